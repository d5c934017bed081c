/*
 * Stand-in for Google Play Billing's SkuDetails: a product as the store lists it, read from its
 * JSON (productId, type, price, price_currency_code, title).
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        new JSONObject(jsonSkuDetails);
        originalJson = jsonSkuDetails;
    }

    private JSONObject json() {
        return Purchase.parse(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return json().optString("productId");
    }

    public String getType() {
        return json().optString("type", BillingClient.SkuType.INAPP);
    }

    public String getPrice() {
        return json().optString("price");
    }

    public String getPriceCurrencyCode() {
        return json().optString("price_currency_code");
    }

    public String getTitle() {
        return json().optString("title");
    }
}
