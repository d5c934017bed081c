/*
 * Fixed record of one payment: order id, extra data, numeric currency code, price kept as text,
 * and order count, set once by the constructor and read through getters. The constructor takes its
 * arguments in a different order from the fields: orderId, extraData, currencyCode, price,
 * orderCount.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

public class PayEvent {
    private int currencyCode;
    private int orderCount;
    private String orderId;
    private String price;
    private String extraData;

    public PayEvent( String orderId, String extraData, int currencyCode, String price, int orderCount) {
        this.currencyCode = currencyCode;
        this.orderCount = orderCount;
        this.orderId = orderId;
        this.price = price;
        this.extraData = extraData;
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getExtraData() {
        return extraData;
    }
}
