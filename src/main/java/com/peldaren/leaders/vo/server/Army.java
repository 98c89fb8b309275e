/*
 * Holds the whole state of one army as a mutable bean: identity, counters such as rank, worth,
 * level, resources and power, the clan link, three unit lists by kind and the attacks received.
 * Apart from plain accessors, only selectiveClone does any work, building a detached snapshot. The
 * setters store the given lists themselves, so the caller and the army share them.
 */
package com.peldaren.leaders.vo.server;

import java.util.ArrayList;
import java.util.List;

public class Army {

    private String id;
    private String accessToken;
    private String name;
    private long lastUpdate;
    private long rank;
    private long worth;
    private int level;
    private long resources;
    private long blackCoins;
    private long power;
    private int aggressiveRank;
    private long totalSuccessfullAttacks;
    private String clanId;
    private long joinedClanDate;
    /**
     * The three unit lists must be non-null before selectiveClone runs, because it iterates each
     * one without a null check.
     */
    private List<ProductionUnit> productionUnits;
    private List<DefenceUnit> defenceUnits;
    private List<AttackUnit> attackUnits;
    // Attacks made on this army, handed back by the server on update
    private List<Attack> attacks;

    /**
     * A copy holding only what HQ compares the new state against: rank, worth and the amount of
     * each unit.
     */
    public Army selectiveClone() {
        // Every field not assigned below keeps its Java default, so the clone has a null id, name
        // and attacks and zero resources, power and level.
        Army clone = new Army();
        clone.rank = rank;
        clone.worth = worth;
        // New lists and new unit objects mean that later setAmount calls on this army's units
        // leave the clone's amounts unchanged; an empty source list gives an empty clone list.
        clone.productionUnits = new ArrayList<ProductionUnit>();
        for (ProductionUnit unit : productionUnits) {
            // Only name and amount carry over; costs, build time, worth, level and image are all
            // set to 0.
            clone.productionUnits.add(new ProductionUnit(unit.getName(), unit.getAmount(), 0, 0, 0, 0, 0, 0));
        }
        clone.defenceUnits = new ArrayList<DefenceUnit>();
        for (DefenceUnit unit : defenceUnits) {
            // Type is passed as null, so cloned defence units lose their LAND, AIR or WATER kind.
            clone.defenceUnits.add(new DefenceUnit(unit.getName(), unit.getAmount(), 0, 0, 0, 0, 0, 0, null));
        }
        clone.attackUnits = new ArrayList<AttackUnit>();
        for (AttackUnit unit : attackUnits) {
            // Type and required unit are null, and health is not copied, so each cloned attack
            // unit starts at the default 100 whatever the original's health is.
            clone.attackUnits.add(new AttackUnit(unit.getName(), unit.getAmount(), 0, 0, 0, 0, 0, 0, null, null));
        }
        return clone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public long getWorth() {
        return worth;
    }

    public void setWorth(long worth) {
        this.worth = worth;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getResources() {
        return resources;
    }

    public void setResources(long resources) {
        this.resources = resources;
    }

    public long getBlackCoins() {
        return blackCoins;
    }

    public void setBlackCoins(long blackCoins) {
        this.blackCoins = blackCoins;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getAggressiveRank() {
        return aggressiveRank;
    }

    public void setAggressiveRank(int aggressiveRank) {
        this.aggressiveRank = aggressiveRank;
    }

    public long getTotalSuccessfullAttacks() {
        return totalSuccessfullAttacks;
    }

    public void setTotalSuccessfullAttacks(long totalSuccessfullAttacks) {
        this.totalSuccessfullAttacks = totalSuccessfullAttacks;
    }

    public String getClanId() {
        return clanId;
    }

    public void setClanId(String clanId) {
        this.clanId = clanId;
    }

    public long getJoinedClanDate() {
        return joinedClanDate;
    }

    public void setJoinedClanDate(long joinedClanDate) {
        this.joinedClanDate = joinedClanDate;
    }

    public List<ProductionUnit> getProductionUnits() {
        return productionUnits;
    }

    public void setProductionUnits(List<ProductionUnit> productionUnits) {
        this.productionUnits = productionUnits;
    }

    public List<DefenceUnit> getDefenceUnits() {
        return defenceUnits;
    }

    public void setDefenceUnits(List<DefenceUnit> defenceUnits) {
        this.defenceUnits = defenceUnits;
    }

    public List<AttackUnit> getAttackUnits() {
        return attackUnits;
    }

    public void setAttackUnits(List<AttackUnit> attackUnits) {
        this.attackUnits = attackUnits;
    }

    public List<Attack> getAttacks() {
        return attacks;
    }

    public void setAttacks(List<Attack> attacks) {
        this.attacks = attacks;
    }
}
