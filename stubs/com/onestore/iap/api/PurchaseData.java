/*
 * Stand-in for ONE store IAP's PurchaseData: a purchase as the store reports it, read from its
 * JSON (orderId, productId, purchaseId, purchaseTime, purchaseState, developerPayload) with the
 * store's signature of that JSON.
 */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the purchase JSON once in the constructor and keeps a few of its fields, along with the
 * raw JSON and the signature, for the getters. Malformed JSON, or a missing productId or
 * purchaseId, throws IllegalArgumentException, while a missing purchaseState reads as 0.
 */
public class PurchaseData {

    private final String orderId;
    private final String productId;
    private final String purchaseId;
    private final int purchaseState;
    private final String developerPayload;
    private final String purchaseData;
    private final String signature;

    public PurchaseData(String purchaseData, String signature) {
        try {
            JSONObject json = new JSONObject(purchaseData);
            orderId = json.optString("orderId");
            productId = json.getString("productId");
            purchaseId = json.getString("purchaseId");
            purchaseState = json.optInt("purchaseState");
            developerPayload = json.optString("developerPayload");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getProductId() {
        return productId;
    }

    String getPurchaseId() {
        return purchaseId;
    }

    /** 0 is purchased. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseData{orderId=" + orderId + ", productId=" + productId + ", purchaseId=" + purchaseId
                + ", purchaseState=" + purchaseState + ", developerPayload=" + developerPayload + "}";
    }
}
