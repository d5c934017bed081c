/*
 * Holds a platform SKU detail object of type T with its SKU, price and currency code, all set once
 * in the constructor.
 */
package com.taltator.norravia.plugins.pay;

public class SdkSduDetail<T> {

    private T mPlatformSkuDetail;

    private String sku;

    /**
     * Kept as the string given, not parsed as a number.
     */
    private String price;

    private String priceCurrencyCode;

    private SdkSduDetail() {
    }

    public SdkSduDetail(T platformSkuDetail, String sku, String price, String priceCurrencyCode) {
        this.mPlatformSkuDetail = platformSkuDetail;
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }


    public T getPlatformSkuDetail() {
        return mPlatformSkuDetail;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

}
