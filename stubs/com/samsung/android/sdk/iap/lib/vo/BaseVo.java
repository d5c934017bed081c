/*
 * Stand-in for Samsung IAP's BaseVo: the product fields every answer carries, read from its JSON
 * (mItemId, mItemName, mItemPrice, mCurrencyCode, mConsumableYN).
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the product fields from the JSON once when it is built and keeps the raw string as well.
 * Absent keys give empty strings or a price of 0. Consumable is true only for "Y" in either case.
 * Unparsable JSON throws IllegalArgumentException through parse, which PurchaseVo also uses.
 */
public class BaseVo {

    private final String itemId;
    private final String itemName;
    private final double itemPrice;
    private final String currencyCode;
    private final boolean consumable;
    private final String jsonString;

    public BaseVo(String jsonString) {
        JSONObject json = parse(jsonString);
        itemId = json.optString("mItemId");
        itemName = json.optString("mItemName");
        itemPrice = json.optDouble("mItemPrice", 0);
        currencyCode = json.optString("mCurrencyCode");
        consumable = "Y".equalsIgnoreCase(json.optString("mConsumableYN"));
        this.jsonString = jsonString;
    }

    static JSONObject parse(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public boolean getIsConsumable() {
        return consumable;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String dump() {
        return "ItemId: " + itemId + "\nItemName: " + itemName + "\nItemPrice: " + itemPrice
                + "\nCurrencyCode: " + currencyCode + "\nConsumable: " + consumable;
    }
}
