package com.peldaren.leaders.vo.client;

import com.peldaren.leaders.vo.server.Unit;

/**
 * A build in progress: which unit, of which kind (CountersManager's PRODUCTION, DEFENCE or
 * ATTACK), since when and how many.
 */
public class BuildCounter {

    private Unit unit;
    private String type;
    private long startTime;
    private long buildAmount;
    private boolean finishNow;

    public BuildCounter(Unit unit, String type, long startTime, long buildAmount) {
        this.unit = unit;
        this.type = type;
        this.startTime = startTime;
        this.buildAmount = buildAmount;
    }

    public Unit getUnit() {
        return unit;
    }

    public String getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getBuildAmount() {
        return buildAmount;
    }

    public boolean isFinishNow() {
        return finishNow;
    }

    public void setFinishNow(boolean finishNow) {
        this.finishNow = finishNow;
    }
}
