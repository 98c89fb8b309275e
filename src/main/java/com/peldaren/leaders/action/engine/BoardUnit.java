package com.peldaren.leaders.action.engine;

//The unit standing on a board cell
public class BoardUnit {
    private String name;

    public BoardUnit(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
