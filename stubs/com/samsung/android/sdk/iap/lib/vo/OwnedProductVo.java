/*
 * Stand-in for Samsung IAP's OwnedProductVo (a purchase owned and not yet consumed), read from the
 * same JSON as a PurchaseVo.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo extends PurchaseVo {

    public OwnedProductVo(String jsonString) {
        super(jsonString);
    }
}
