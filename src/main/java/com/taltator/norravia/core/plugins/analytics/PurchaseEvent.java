package com.taltator.norravia.core.plugins.analytics;

/**
 * A purchase to be reported to analytics once its price and first-purchase flag are known; kept
 * in the database until then.
 */
public class PurchaseEvent {

    /**
     * All four fields are set once in the constructor. The price and the first-purchase flag are
     * not held here and come later.
     */
    private final String uid;
    private final String skuId;
    private final String orderId;
    private final String extra;

    public PurchaseEvent(String uid, String skuId, String orderId, String extra) {
        this.uid = uid;
        this.skuId = skuId;
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getUid() {
        return uid;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtra() {
        return extra;
    }
}
