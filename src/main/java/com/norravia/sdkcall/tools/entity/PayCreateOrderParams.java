package com.norravia.sdkcall.tools.entity;

/**
 * pay/createOrder reply: result code, the SDK order id and its creation time.
 */
public class PayCreateOrderParams {
    private int result;
    /**
     * The SDK's own order id, not the store's.
     */
    private String orderId;
    private String createTime;

    public int getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }
}
