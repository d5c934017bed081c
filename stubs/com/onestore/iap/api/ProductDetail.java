/* Stand-in for ONE store IAP's ProductDetail (a product as the store lists it, from its JSON). */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail {

    private final String productId;
    private final String type;
    private final String price;
    private final String title;

    /** @param json with productId, type ("inapp"), price, title */
    public ProductDetail(String json) {
        try {
            JSONObject object = new JSONObject(json);
            productId = object.getString("productId");
            type = object.optString("type", IapEnum.ProductType.IN_APP.getType());
            price = object.optString("price");
            title = object.optString("title");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ProductDetail{productId=" + productId + ", type=" + type + ", price=" + price + ", title=" + title + "}";
    }
}
