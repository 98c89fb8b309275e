/*
 * Holds one clan as a mutable bean: id, name, about text, symbol id, founder, rank, worth, and two
 * lists of ArmyItem entries for members and managers. Each field is set through its own setter and
 * read back unchanged. Until a setter runs, strings and lists are null and numbers are 0.
 */
package com.peldaren.leaders.vo.server;

import java.util.List;

public class Clan {

    private String id;
    private String name;
    private String about;
    private int symbolId;
    private String founder;
    /**
     * Set separately from founder, so nothing here keeps the two consistent.
     */
    private String founderId;
    private long rank;
    private long worth;
    /**
     * Both setters keep the caller's list object rather than a copy, so later edits to that list
     * show through getMembers and getManagers.
     */
    private List<ArmyItem> members;
    private List<ArmyItem> managers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public int getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(int symbolId) {
        this.symbolId = symbolId;
    }

    public String getFounder() {
        return founder;
    }

    public void setFounder(String founder) {
        this.founder = founder;
    }

    public String getFounderId() {
        return founderId;
    }

    public void setFounderId(String founderId) {
        this.founderId = founderId;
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

    public List<ArmyItem> getMembers() {
        return members;
    }

    public void setMembers(List<ArmyItem> members) {
        this.members = members;
    }

    public List<ArmyItem> getManagers() {
        return managers;
    }

    public void setManagers(List<ArmyItem> managers) {
        this.managers = managers;
    }
}
