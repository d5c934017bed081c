/*
 * Pairs two receipt strings, receiptData and receiptInfo, which the constructor sets together and
 * the setters can replace one at a time; nothing checks them, so either may be null.
 */
package com.norravia.sdkcall.tools.entity;

public class AuPaySuccessBean {

    private String receiptData;

    private String receiptInfo;

    public AuPaySuccessBean(String receiptData, String receiptInfo) {
        this.receiptData = receiptData;
        this.receiptInfo = receiptInfo;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public String getReceiptInfo() {
        return receiptInfo;
    }

    public void setReceiptInfo(String receiptInfo) {
        this.receiptInfo = receiptInfo;
    }
}
