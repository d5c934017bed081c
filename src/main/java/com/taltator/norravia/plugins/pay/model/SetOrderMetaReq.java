/*
 * Carries an order ID and an optional JSON error string for recording error metadata against an
 * order, through plain getters and setters.
 */
package com.taltator.norravia.plugins.pay.model;

public class SetOrderMetaReq {

    /**
     * 订单ID
     */
    private String ID;

    /**
     * 记录错误信息的字段(json,可为空).
     */
    private String Error;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

}
