/*
 * Holds one store pack as five values fixed by the constructor and read only through getters, so
 * an instance never changes after it is built.
 */
package com.peldaren.leaders.vo.client;

/**
 * A pack the in-app store sells: gold (GOLD) or crystals (DARK).
 */
public class InAppItem {

    private String sku;
    private String category;
    private String title;
    private long amount;
    /**
     * Kept as text rather than a number, so this class does no arithmetic or formatting on it.
     */
    private String price;

    public InAppItem(String sku, String category, String title, long amount, String price) {
        this.sku = sku;
        this.category = category;
        this.title = title;
        this.amount = amount;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public long getAmount() {
        return amount;
    }

    public String getPrice() {
        return price;
    }
}
