/*
 * Holds one purchase's SKU ID, order ID, extra string, request ID and receipt ID. All five are set
 * once in the constructor, and with no setters they cannot change afterwards.
 */
package com.taltator.norravia.plugins.pay.model;

public class OrderReceipt {

    private String skuId;
    private String orderId;
    private String extra;
    private String requestId;
    private String receiptId;

    /**
     * Stores the five values exactly as given, with no null checks, so any getter may return null.
     */
    public OrderReceipt(String skuId, String orderId, String extra, String requestId, String receiptId) {
        this.skuId = skuId;
        this.orderId = orderId;
        this.extra = extra;
        this.requestId = requestId;
        this.receiptId = receiptId;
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

    public String getRequestId() {
        return requestId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    @Override
    public String toString() {
        return "OrderReceiptID{" +
                "skuId='" + skuId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", extra='" + "" + '\'' +
                ", requestId='" + requestId +
                ", receiptId='" + receiptId + '\'' +
                '}';
    }
}
