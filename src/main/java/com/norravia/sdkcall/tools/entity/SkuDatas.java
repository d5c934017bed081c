/*
 * Carries one order row between DBUtils and its callers: a mutable bean whose four fields hold the
 * order_id, sku_id, extra_data and access_token columns, filled by setters when a row is read.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * One locally recorded Google Play order (see DBUtils).
 */
public class SkuDatas {
    private String skuId;
    private String orderId;
    private String extraData;
    private String accessToken;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        // The text leaves accessToken out, so logging the object does not print the token.
        return "SkuDatas{skuId='" + skuId + "', orderId='" + orderId + "', extraData='" + extraData + "'}";
    }
}
