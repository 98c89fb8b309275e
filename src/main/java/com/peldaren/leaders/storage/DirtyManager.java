/*
 * Process-wide flags, one per area (HQ, production, defence, forces, ranks, clans), that mark data
 * as needing an update. updateAll raises every flag at once.
 */
package com.peldaren.leaders.storage;

public class DirtyManager {

	public static boolean updateHq = false;
	public static boolean updateProduction = false;
	public static boolean updateDefence = false;
	public static boolean updateAttackForces = false;
	public static boolean updateSpecialForces = false;
	public static boolean updateRanks = false;
	public static boolean updateClans = false;
	public static boolean updateMyClan= false;


	public static void updateAll() {
		// Sets all eight flags. A newly added flag is covered only if it is also set here.
		updateProduction = true;
		updateDefence = true;
		updateAttackForces = true;
		updateSpecialForces = true;
		updateRanks = true;
		updateClans = true;
		updateMyClan = true;
		updateHq = true;
	}

}
