/*
 * Records three details of an order: whether it was delivered, whether it was a first purchase,
 * and a level string. The two flags read false until they are set.
 */
package com.taltator.norravia.plugins.pay.model;

public class OrderDetailEntity {

    private boolean Delivered;

    private boolean FirstPurchase;

    private String Level;

    public boolean isDelivered() {
        return Delivered;
    }

    public void setDelivered(boolean delivered) {
        this.Delivered = delivered;
    }

    public boolean isFirstPurchase() {
        return FirstPurchase;
    }

    public void setFirstPurchase(boolean firstPurchase) {
        this.FirstPurchase = firstPurchase;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        this.Level = level;
    }
}
