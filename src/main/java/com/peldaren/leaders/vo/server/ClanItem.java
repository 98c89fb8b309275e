/*
 * Carries one clan's id, name, rank, member count, symbol id and worth for a list row. The
 * six-argument constructor fixes these values. The empty constructor leaves strings null and
 * numbers 0, and no setters exist to change them later.
 */
package com.peldaren.leaders.vo.server;

/**
 * One clan as the clans list shows it.
 */
public class ClanItem {

    private String id;
    private String name;
    private long rank;
    private int membersCount;
    private int symbolId;
    private long worth;

    public ClanItem() {
    }

    public ClanItem(String id, String name, long rank, int membersCount, int symbolId, long worth) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.membersCount = membersCount;
        this.symbolId = symbolId;
        this.worth = worth;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getRank() {
        return rank;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public int getSymbolId() {
        return symbolId;
    }

    public long getWorth() {
        return worth;
    }
}
