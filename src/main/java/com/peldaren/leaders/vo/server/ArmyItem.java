/*
 * Carries an army's id, name, rank and worth for list display. The no-argument constructor leaves
 * them null or 0, and only id can be changed afterwards, through setId.
 */
package com.peldaren.leaders.vo.server;

/**
 * One army as the ranks and clan member lists show it.
 */
public class ArmyItem {

    private String id;
    private String name;
    private long rank;
    private long worth;

    public ArmyItem() {
    }

    public ArmyItem(String id, String name, long rank, long worth) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.worth = worth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getRank() {
        return rank;
    }

    public long getWorth() {
        return worth;
    }
}
