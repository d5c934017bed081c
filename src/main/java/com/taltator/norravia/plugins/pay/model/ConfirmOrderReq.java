/*
 * Carries what is needed to confirm an order: the order ID and two receipt strings. Plain getters
 * and setters store and return each value unchanged, with no checks, and any field left unset
 * stays null.
 */
package com.taltator.norravia.plugins.pay.model;

public class ConfirmOrderReq {

    /**
     * 订单ID
     */
    private String ID;

    /**
     * 支付平台生成的收据数据
     */
    private String Receipt;

    /**
     * 支付平台生成的收据数据
     */
    private String RawData;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getReceipt() {
        return Receipt;
    }

    public void setReceipt(String receipt) {
        Receipt = receipt;
    }

    public String getRawData() {
        return RawData;
    }

    public void setRawData(String rawData) {
        RawData = rawData;
    }
}
