/*
 * Supplies a fixed board layout as a grid of integer cell codes. Callers get it either directly or
 * through a random draw, which returns the grid when the draw is 1 and null for any other value.
 */
package com.peldaren.leaders.action.landscapes;

import com.peldaren.leaders.utils.MathUtils;

public class LandscapeFactory {

	// cell type code for each board cell, row by row
	private static int[][] landscape1 = new int[][] {
												{1,1,1,1,1,1,1,1,1,1},
												{4,4,1,1,1,1,1,1,4,4},
												{4,4,1,1,1,1,1,1,4,4},
												{4,4,1,1,2,2,1,1,4,4},
												{4,4,1,1,2,2,1,1,4,4},
												{4,4,1,1,2,2,1,1,4,4},
												{4,4,1,1,2,2,1,1,4,4},
												{4,4,1,1,1,1,1,1,4,4},
												{4,4,1,1,1,1,1,1,4,4},
												{4,4,4,1,2,2,1,4,4,4},
												{4,4,4,1,2,2,1,4,4,4},
												{4,4,4,1,2,2,1,4,4,4},
												{4,4,4,1,2,2,1,4,4,4},
												{4,4,4,1,2,2,1,4,4,4},
												{4,4,4,1,2,2,1,4,4,4},
												{4,4,4,1,2,2,1,4,4,4},
												{1,1,1,1,1,1,1,1,1,1},
	};
	
	public static int[][] getRandomLandscape(){
		int number = MathUtils.getRandom(1,2);
		if(number == 1)
			return landscape1;
		else
			return null;
	}

	public static int[][] getLandscape1() {
		return landscape1;
	}
}
