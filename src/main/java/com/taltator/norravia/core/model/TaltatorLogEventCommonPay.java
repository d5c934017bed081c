/*
 * Holds the purchase fields as plain strings, every one with a setter. Only partner has a getter,
 * so the other values are only read when the whole object is serialized. The original_ fields form
 * a second set of product id, product name, order number, amount and currency beside the plain
 * ones.
 */
package com.taltator.norravia.core.model;

/**
 * The purchase facts the analytics events carry; serialized whole into the event's data.
 */
public class TaltatorLogEventCommonPay {

    private String product_id;
    private String product_name;
    private String product_count;
    private String order_no;
    /**
     * Amount and currency are strings, so the caller decides how numbers are formatted before
     * setting them.
     */
    private String amount;
    private String currency;
    private String partner;
    private String pay_time;
    /**
     * status and send_status are separate strings; callers set each one on its own.
     */
    private String status;
    private String send_status;
    /**
     * Left null unless set, like every field here, so an event may carry only the plain set.
     */
    private String original_product_id;
    private String original_product_name;
    private String original_order_no;
    private String original_amount;
    private String original_currency;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The one field that code can read back from this object.
     */
    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public void setOriginal_product_id(String original_product_id) {
        this.original_product_id = original_product_id;
    }

    public void setOriginal_product_name(String original_product_name) {
        this.original_product_name = original_product_name;
    }

    public void setOriginal_order_no(String original_order_no) {
        this.original_order_no = original_order_no;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public void setOriginal_currency(String original_currency) {
        this.original_currency = original_currency;
    }
}
