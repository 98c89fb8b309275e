/*
 * A defence unit that passes its nine values to Unit and sets requiredUnit to null.
 */
package com.peldaren.leaders.vo.server;

public class DefenceUnit extends Unit {

    public DefenceUnit() {
    }

    public DefenceUnit(String name, long amount, long resourcesCost, long blackCoinsCost, long buildTime, long worth, int level, int image, String type) {
        super(name, amount, resourcesCost, blackCoinsCost, buildTime, worth, level, image, type, null);
    }
}
