/*
 * Stand-in for Samsung IAP's PurchaseVo (a purchase just paid), read from its JSON: the product fields
 * and mPurchaseId, mOrderId, mPurchaseDate (epoch milliseconds, shown through VoUtil), mPassThroughParam.
 */
package com.samsung.android.sdk.iap.lib.vo;

import com.samsung.android.sdk.iap.lib.vo.util.VoUtil;

import org.json.JSONObject;

public class PurchaseVo extends BaseVo {

    private final String purchaseId;
    private final String orderId;
    private final String purchaseDate;
    private final String passThroughParam;

    public PurchaseVo(String jsonString) {
        super(jsonString);
        JSONObject json = parse(jsonString);
        purchaseId = json.optString("mPurchaseId");
        orderId = json.optString("mOrderId");
        purchaseDate = VoUtil.getDateString(json.optLong("mPurchaseDate"));
        passThroughParam = json.optString("mPassThroughParam");
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    @Override
    public String dump() {
        return super.dump() + "\nPurchaseId: " + purchaseId + "\nPurchaseDate: " + purchaseDate
                + "\nPassThroughParam: " + passThroughParam;
    }
}
