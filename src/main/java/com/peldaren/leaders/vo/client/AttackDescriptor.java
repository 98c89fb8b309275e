package com.peldaren.leaders.vo.client;

/**
 * A kind of attack the attack center offers: the unit type it sends, its costs and the gold it
 * brings on success.
 */
public class AttackDescriptor {

    private int type;
    private String title;
    private String description;
    private int image;
    private long resourcesCost;
    private long blackCoinsCost;
    // LAND, AIR or WATER; null sends every attack unit
    private String unitType;
    private int successResources;

    public AttackDescriptor(int type, String title, String description, int image, long resourcesCost, long blackCoinsCost, String unitType, int successResources) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.image = image;
        this.resourcesCost = resourcesCost;
        this.blackCoinsCost = blackCoinsCost;
        this.unitType = unitType;
        this.successResources = successResources;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }

    public long getResourcesCost() {
        return resourcesCost;
    }

    public long getBlackCoinsCost() {
        return blackCoinsCost;
    }

    public String getUnitType() {
        return unitType;
    }

    public int getSuccessResources() {
        return successResources;
    }
}
