/*
 * Carries an order id and extra data, stored as ORDERID and EXTRADATA behind develop-named
 * accessors, and turns a PurchaseInfo into JSON with the Gson instance held by NorraViaUtils.
 */
package com.norravia.sdkcall.tools.entity;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;

public class PurchaseInfo {
    private String ORDERID;
    private String EXTRADATA;

    /**
     * Keeps both arguments as given; null is accepted and later serialised as whatever the shared
     * Gson does with nulls.
     */
    public PurchaseInfo(String develop_order_id, String develop_extra_data) {
        this.ORDERID = develop_order_id;
        this.EXTRADATA = develop_extra_data;
    }
    @Override
    public String toString() {
        return "PurchaseInfo{" +
                "EXTRADATA='" + EXTRADATA + '\'' +
                ", ORDERID='" + ORDERID + '\'' +
                '}';
    }



    public String getDevelopOrderId() {
        return ORDERID;
    }

    public void setDevelopOrderId(String develop_order_id) {
        this.ORDERID = develop_order_id;
    }

    public String getDevelopExtraData() {
        return EXTRADATA;
    }

    public void setDevelopExtraData(String develop_extra_data) {
        this.EXTRADATA = develop_extra_data;
    }

    /**
     * Serialises the argument, not this instance, with the shared Gson from NorraViaUtils; a call
     * on one object with another serialises the argument.
     */
    public  String getPurchaseInfo(PurchaseInfo purchaseInfo) {
        return NorraViaUtils.getInstance().getGs().toJson(purchaseInfo);
    }

}
