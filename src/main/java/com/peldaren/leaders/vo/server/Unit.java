package com.peldaren.leaders.vo.server;

/**
 * A unit of the army: its costs, build time, worth and how many the army owns. Production,
 * defence and attack units share these fields.
 */
public class Unit {

    private String name;
    private long amount;
    private long resourcesCost;
    private long blackCoinsCost;
    private long buildTime;
    private long worth;
    private int level;
    private int image;
    // LAND, AIR or WATER for attack and defence units
    private String type;
    // The production unit that must be owned before this unit can be built
    private String requiredUnit;

    public Unit() {
    }

    public Unit(String name, long amount, long resourcesCost, long blackCoinsCost, long buildTime, long worth, int level, int image, String type, String requiredUnit) {
        this.name = name;
        this.amount = amount;
        this.resourcesCost = resourcesCost;
        this.blackCoinsCost = blackCoinsCost;
        this.buildTime = buildTime;
        this.worth = worth;
        this.level = level;
        this.image = image;
        this.type = type;
        this.requiredUnit = requiredUnit;
    }

    public String getName() {
        return name;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getResourcesCost() {
        return resourcesCost;
    }

    public long getBlackCoinsCost() {
        return blackCoinsCost;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public long getWorth() {
        return worth;
    }

    public int getLevel() {
        return level;
    }

    public int getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getRequiredUnit() {
        return requiredUnit;
    }
}
