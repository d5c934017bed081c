/* Stand-in for Samsung IAP's ProductVo (a product as Galaxy Store lists it). */
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo extends BaseVo {

    public ProductVo(String jsonString) {
        super(jsonString);
    }

    @Override
    public String toString() {
        return dump();
    }
}
