/*
 * Stand-in for Google Play Billing's Purchase: a purchase as the store reports it, read from its
 * JSON (orderId, packageName, productId, purchaseTime, purchaseState, purchaseToken,
 * developerPayload) with the store's signature of that JSON.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    /** Answer to BillingClient.queryPurchases. */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        /** Null unless the query succeeded. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    private JSONObject json() {
        return parse(originalJson);
    }

    /** Parses JSON this package already checked when it took it in. */
    static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json().optString("orderId");
    }

    public String getSku() {
        return json().optString("productId");
    }

    public String getPurchaseToken() {
        return json().optString("purchaseToken");
    }

    /** The JSON's purchaseState 0 is a completed purchase. */
    public int getPurchaseState() {
        // This stub has no PENDING state (2 in the library). Any JSON state other than 0, a
        // missing one included, gives UNSPECIFIED_STATE.
        return json().optInt("purchaseState", -1) == 0 ? PurchaseState.PURCHASED : PurchaseState.UNSPECIFIED_STATE;
    }

    public String getDeveloperPayload() {
        return json().optString("developerPayload");
    }
}
