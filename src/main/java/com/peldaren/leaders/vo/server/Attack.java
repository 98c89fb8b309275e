/*
 * Describes one attack between two armies as a mutable bean: who attacked whom, its type and time,
 * whether it succeeded and which defender units it destroyed. The updated flag marks whether the
 * attack has been applied, and its getter hides a null value.
 */
package com.peldaren.leaders.vo.server;

import java.util.LinkedHashMap;

public class Attack {

    /**
     * There are two outcomes; attackResult stays null until setAttackResult gives it one.
     */
    public enum AttackResult {
        SUCCESS, FAILURE
    }

    private String id;
    private int type;
    private String attackerId;
    private String attackerName;
    private String defenderId;
    private long time;
    private AttackResult attackResult;
    // Units of the defender destroyed by the attack, by name
    private LinkedHashMap<String, Long> units;
    // Set once the defender's game has applied the attack
    private Boolean updated = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAttackerId() {
        return attackerId;
    }

    public void setAttackerId(String attackerId) {
        this.attackerId = attackerId;
    }

    public String getAttackerName() {
        return attackerName;
    }

    public void setAttackerName(String attackerName) {
        this.attackerName = attackerName;
    }

    public String getDefenderId() {
        return defenderId;
    }

    public void setDefenderId(String defenderId) {
        this.defenderId = defenderId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public AttackResult getAttackResult() {
        return attackResult;
    }

    public void setAttackResult(AttackResult attackResult) {
        this.attackResult = attackResult;
    }

    /**
     * Returns the map itself, so a caller's changes show up in this attack; a LinkedHashMap keeps
     * entries in the order they were put in.
     */
    public LinkedHashMap<String, Long> getUnits() {
        return units;
    }

    public void setUnits(LinkedHashMap<String, Long> units) {
        this.units = units;
    }

    public Boolean getUpdated() {
        // Maps a null flag to false, so callers can unbox the result without a null check even
        // after setUpdated(null).
        return updated != null && updated;
    }

    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }
}
