package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * One row of the per-unit bill (ConsumptionUnitListFragment), a local model. No equals
 * override: rows compare by reference, so several blank rows can sit in a unique list.
 */
public class Consumption implements Serializable {

    public String name;
    /**
     * count and price hold the row's text, so a blank row can carry null or empty values; parse
     * them before any arithmetic.
     */
    public String count;
    public String price;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
}
