/*
 * Holds a store product's currency, price and ids. getCurrency turns a numeric currency string
 * into a three-letter code through getCurrencyWithID, and getPrice and getStore_id substitute
 * defaults for empty values.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

public class SDKSkudetails {

    private String currency;
    private String price;
    private String store_id;
    private String productStoreId;
    private String productId;

    /**
     * Example: "392" gives JPY. "EUR" or null fails to parse and falls back to 840, which gives
     * USD. A number outside the switch, such as "978", gives CNY.
     */
    public String getCurrency() {
        int currencyId = 0;
        try {
            currencyId = Integer.parseInt(currency);
            return getCurrencyWithID(currencyId);
        }catch (Throwable t) {
            return getCurrencyWithID(840);
        }

    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Writes "0" back into the field when it is null or empty.
     */
    public String getPrice() {
        if (TextUtils.isEmpty(price)){
            price = "0";
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStore_id() {
        if (TextUtils.isEmpty(store_id)){
            store_id="";
        }
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }


    public String getProductStoreId() {
        return productStoreId;
    }

    public void setProductStoreId(String productStoreId) {
        this.productStoreId = productStoreId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * CNY is both the starting value and the result for case 156, so any id not listed also gives
     * CNY.
     */
    public String getCurrencyWithID(int id){
        String value = "CNY";
        switch(id){
            case 840:
                value = "USD";
                break;
            case 392:
                value = "JPY";
                break;
            case 156:
                value = "CNY";
                break;
            case 410:
                value = "KRW";
                break;
            default:
                break;
        }

        return value;
    }

}
