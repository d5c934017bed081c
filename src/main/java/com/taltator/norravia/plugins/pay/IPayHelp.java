package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.ResponseMod;

import java.util.ArrayList;
import java.util.List;

/**
 * One store's billing, as PayComponent drives it: connect, list purchases still to be finished,
 * query products, buy, consume.
 */
public interface IPayHelp {

    /**
     * Connects to the store; the callback reports success or the store's error.
     */
    void init(Activity activity, CallBack<ResponseMod> callBack);

    /**
     * The store's purchases that are paid but not yet consumed, as a List of SdkPurchase.
     */
    void checkHistoryOrderNeedConfirm(boolean flag, CallBack<List> callBack);

    /**
     * The products with these store ids, as SdkSduDetail.
     */
    void querySkuDetailsAsync(boolean isQueryAPI, String productId, ArrayList<String> productIds, LoginCallBack<List<SdkSduDetail>> callBack);

    /**
     * Buys productId for the server order orderId; the purchases come back as SdkPurchase.
     */
    void pay(Activity activity, String productId, String orderId, String extraData, TaltatorLogEventCommonPay commonPay,
             LoginCallBack<List<SdkPurchase>> callBack);

    /**
     * Finishes a purchase with the store, after which checkHistoryOrderNeedConfirm no longer lists
     * it.
     */
    void consumeAsync(SdkPurchase purchase, CallBack<Object> callBack);

    /**
     * For stores that answer through an activity result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
