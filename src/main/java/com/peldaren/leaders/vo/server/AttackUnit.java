package com.peldaren.leaders.vo.server;

public class AttackUnit extends Unit {

    // Percentage of full health, lowered by attacks and raised again by new units
    private int health = 100;

    public AttackUnit() {
    }

    public AttackUnit(String name, long amount, long resourcesCost, long blackCoinsCost, long buildTime, long worth, int level, int image, String type, String requiredUnit) {
        super(name, amount, resourcesCost, blackCoinsCost, buildTime, worth, level, image, type, requiredUnit);
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }
}
