package com.peldaren.leaders.action.engine;

//Holds the current battle board
public class BattleManager {

    /**
     * Shared static reference, null until a board is assigned.
     */
    public static Board board = null;

}
