package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

/**
 * Outcome of one Samsung payment: the purchase, or an SDK error code, its text and the order id.
 */
public interface PayResultCallback {
    void onSuccess(PurchaseVo purchaseVo);

    /**
     * orderId tells which order failed, as the code alone does not.
     */
    void onFailed(int code, String message, String orderId);
}
