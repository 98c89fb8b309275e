/*
 * A production unit that passes its eight values to Unit with type and requiredUnit both null.
 */
package com.peldaren.leaders.vo.server;

public class ProductionUnit extends Unit {

    public ProductionUnit() {
    }

    public ProductionUnit(String name, long amount, long resourcesCost, long blackCoinsCost, long buildTime, long worth, int level, int image) {
        super(name, amount, resourcesCost, blackCoinsCost, buildTime, worth, level, image, null, null);
    }
}
