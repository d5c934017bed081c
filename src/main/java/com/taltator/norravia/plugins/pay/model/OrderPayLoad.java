/*
 * Bundles one purchase's SKU ID, order ID and extra string, fixed by the public constructor with
 * no setters. getOrderIdHash computes a digest of the order ID on first use and keeps it for later
 * calls.
 */
package com.taltator.norravia.plugins.pay.model;

import android.text.TextUtils;

import com.taltator.norravia.core.utils.DesTool;

public class OrderPayLoad {

    private String skuId;
    private String orderId;
    private String extra;
    private String orderIdHash;

    private OrderPayLoad() {
    }

    public OrderPayLoad(String skuId, String orderId, String extra) {
        this.skuId = skuId;
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderIdHash() {
        // TextUtils.isEmpty treats null and an empty string alike, so the digest is computed on
        // the first call and again on any later call where the stored result is still empty.
        if (TextUtils.isEmpty(orderIdHash)) {
            orderIdHash = DesTool.md5(orderId);
        }
        return orderIdHash;
    }

    @Override
    public String toString() {
        return "OrderPayLoad{" +
                "skuId='" + skuId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
