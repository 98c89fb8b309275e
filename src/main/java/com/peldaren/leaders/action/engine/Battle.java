/*
 * Holds a round count and a board for a battle between attacker and attacked unit lists.
 */
package com.peldaren.leaders.action.engine;

import java.util.List;

public class Battle {
    private int rounds = 10;
    private Board board = null;

    private void createDemoScene() {
        // Gives a 5 by 7 board of 100-pixel cells with no context or map.
        board = new Board(500, 700, 100, null, null);
        board.getCells()[0][0] = new BoardCell();
    }

    public void startBattle(List<BoardUnit> attacker, List<BoardUnit> attacked, int attackType) {
        switch (attackType) {
            default:
                return;
        }
    }
}
