/*
 * Reports an order's status as two flags, FirstPurchase and Delivered, plus a Level string; the
 * flags are primitives, so each reads false until set.
 */
package com.taltator.norravia.core.model.gmo;

public class GmoOrderDetailResp {

    private boolean FirstPurchase;
    private String Level;
    private boolean Delivered;

    public boolean isDelivered() {
        return Delivered;
    }

    public void setDelivered(boolean delivered) {
        Delivered = delivered;
    }

    public boolean isFirstPurchase() {
        return FirstPurchase;
    }

    public void setFirstPurchase(boolean firstPurchase) {
        FirstPurchase = firstPurchase;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }
}
