/*
 * Wraps one BillingClient for the PayComponent flow. init connects it, pay looks the product up
 * and launches the purchase screen, and onPurchasesUpdated delivers the outcome to the callback
 * that pay left in payListener. init must run first, because every other method uses billingClient
 * and only init creates it. Purchases become SdkPurchase objects carrying the current user and SDK
 * config and are written to the database; checkHistoryOrderNeedConfirm reads them back to fill in
 * payloads Google does not return.
 */
package com.taltator.norravia.plugins.pay.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.utils.DesTool;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.IPayHelp;
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.SdkSduDetail;
import com.taltator.norravia.plugins.pay.db.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Google Play billing (one-time products). A purchase's payload is the MD5 of the server order id
 * it was bought for, by which PayComponent finds the order again; it is kept with the purchase in
 * the database until the purchase is confirmed. Google's response codes reach the game as 2004xx:
 * 200400 + the code, or 200410 + its magnitude for the negative ones (user cancel is 200401).
 */
public class GooglePayHelp implements IPayHelp, PurchasesUpdatedListener {

    private static final String TAG = "GooglePay ";
    private BillingClient billingClient;
    /**
     * The callback of the one purchase in flight. pay sets it just before launching, and it is
     * cleared on launch failure and whenever it is read, so a later update with no pay pending is
     * ignored.
     */
    private LoginCallBack<List<SdkPurchase>> payListener;
    /**
     * The server order of that purchase; its MD5 becomes the payload of each resulting purchase.
     */
    private String payOrderId;
    /**
     * The analytics data of the last pay, used for the cancel event and to record Google's order
     * number; it is not cleared after use.
     */
    private TaltatorLogEventCommonPay commonPay;

    private static int errorCode(BillingResult result) {
        int code = result.getResponseCode();
        // Examples: USER_CANCELED (1) gives 200401, ITEM_UNAVAILABLE (4) gives 200404,
        // SERVICE_DISCONNECTED (-1) gives 200411 and FEATURE_NOT_SUPPORTED (-2) gives 200412.
        return code < 0 ? 200410 - code : 200400 + code;
    }

    private static SdkPurchase toSdkPurchase(Purchase purchase, String payload) {
        // User, token and server URL are read at conversion time, so a purchase belongs to whoever
        // is logged in when it is converted.
        return new SdkPurchase<>(SdkConfig.getAppConfig().APP_GL, SdkConfig.getSdkPid(), SdkConfig.getPayStoreId(),
                UserConfig.getCurrentUser().loginUid, UserConfig.getCurrentUser().loginToken, SdkConfig.getSdkUrl(),
                purchase, purchase.getSku(), payload, purchase.getSignature(), purchase.getOriginalJson(), purchase.getPurchaseState());
    }

    @Override
    public void init(Activity activity, final CallBack<ResponseMod> callBack) {
        // One client per instance, reused by later init calls. The billing library requires
        // enablePendingPurchases before build.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(GameApplication.getApplication()).setListener(this).enablePendingPurchases().build();
        }
        // When already connected, init answers at once without a second startConnection.
        if (billingClient.isReady()) {
            callBack.onSuccess(new ResponseMod<>(0, "success", null));
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callBack.onSuccess(new ResponseMod<>(0, "success", null));
                } else {
                    callBack.onFail(new ResponseMod<>(errorCode(billingResult), "startConnection:" + billingResult.getDebugMessage(), null));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged. No callback fires, and the next init call
                // reconnects because isReady is then false.
                LogUtil.d(TAG + "billing service disconnected");
            }
        });
    }

    /**
     * The owned purchases; one without its own payload gets the payload kept with it when it was
     * bought here.
     */
    @Override
    public void checkHistoryOrderNeedConfirm(boolean flag, CallBack<List> callBack) {
        // queryPurchases is synchronous and reads the Play Store's local cache of owned in-app
        // products.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            callBack.onFail(new ResponseMod<>(errorCode(result.getBillingResult()), "queryPurchases:" + result.getBillingResult().getDebugMessage(), null));
            return;
        }
        // Loaded once here and scanned for each owned purchase.
        ArrayList<SdkPurchase> stored = DbService.queryAllPurchase(GameApplication.getApplication());
        List<SdkPurchase> purchases = new ArrayList<>();
        for (Purchase purchase : result.getPurchasesList()) {
            String payload = purchase.getDeveloperPayload();
            for (SdkPurchase sdkPurchase : stored) {
                // A stored purchase with the same token supplies the payload only while the
                // payload is still empty, so the first match wins. Example: owned token T with no
                // payload and a stored T with payload P gives P.
                if (TextUtils.isEmpty(payload) && TextUtils.equals(purchase.getPurchaseToken(), ((Purchase) sdkPurchase.getPlatformPurchase()).getPurchaseToken())) {
                    payload = sdkPurchase.getPayload();
                }
            }
            // A purchase with no payload and no stored match is still returned, with that empty
            // payload.
            purchases.add(toSdkPurchase(purchase, payload));
        }
        callBack.onSuccess(new ResponseMod<List>(0, "success", purchases));
    }

    @Override
    public void querySkuDetailsAsync(final boolean isQueryAPI, String productId, ArrayList<String> productIds,
                                     final LoginCallBack<List<SdkSduDetail>> callBack) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The result map is named by the caller: querySkuDetails for a game query, pay
                // when pay looks up its product.
                HashMap<String, Object> resultMap = isQueryAPI ? ToUnityResult.buildQuerySkuDetailsResult() : ToUnityResult.buildPayResult();
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    int code = errorCode(billingResult);
                    String msg = "querySkuDetailsAsync:" + billingResult.getDebugMessage();
                    resultMap.put("R_CODE", code);
                    resultMap.put("R_MSG", msg);
                    // The failure carries the map with R_CODE and R_MSG overwritten, ready to hand
                    // to the game.
                    callBack.onFail(new NetResponseMod<List<SdkSduDetail>>(code, msg, resultMap, null));
                    return;
                }
                List<SdkSduDetail> details = new ArrayList<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Each SdkSduDetail keeps the SkuDetails object itself, which pay needs later
                    // to launch the flow.
                    details.add(new SdkSduDetail<>(skuDetails, skuDetails.getSku(), skuDetails.getPrice(), skuDetails.getPriceCurrencyCode()));
                }
                callBack.onSuccess(new NetResponseMod<>(0, "success", resultMap, details));
            }
        });
    }

    /**
     * Buys productId for the server order orderId.
     */
    @Override
    public void pay(final Activity activity, final String productId, final String orderId, String extraData,
                    TaltatorLogEventCommonPay commonPay, final LoginCallBack<List<SdkPurchase>> callBack) {
        this.commonPay = commonPay;
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        querySkuDetailsAsync(false, productId, productIds, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> response) {
                // An OK answer with no products is turned into ITEM_UNAVAILABLE, which is 200404.
                if (response.data.isEmpty()) {
                    fail(callBack, 200400 + BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "querySkuDetailsAsync: no product " + productId);
                    return;
                }
                // Listener and order are set before launchBillingFlow, because the purchase
                // outcome arrives later through onPurchasesUpdated, not through this call.
                payListener = callBack;
                payOrderId = orderId;
                SkuDetails skuDetails = (SkuDetails) response.data.get(0).getPlatformSkuDetail();
                BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    payListener = null;
                    // When the launch fails, the listener is cleared first so that no late update
                    // can answer the same callback a second time.
                    fail(callBack, errorCode(result), "launchBillingFlow:" + result.getDebugMessage());
                }
            }

            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> response) {
                // Product-query failures already carry a 2004xx code and are passed through, with
                // a fresh pay result map.
                fail(callBack, response.code, response.msg);
            }
        });
    }

    /**
     * Every pay failure goes out through here, with METHOD pay and the code and message in the
     * map.
     */
    private static void fail(LoginCallBack<List<SdkPurchase>> callBack, int code, String msg) {
        LogUtil.d(TAG + "code:" + code + " msg:" + msg);
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        resultMap.put("R_CODE", code);
        resultMap.put("R_MSG", msg);
        callBack.onFail(new NetResponseMod<List<SdkPurchase>>(code, msg, resultMap, null));
    }

    /**
     * The outcome of the purchase flow started by pay.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LoginCallBack<List<SdkPurchase>> callBack = payListener;
        // Taken and cleared first, so each pay gets at most one answer.
        payListener = null;
        if (callBack == null) {
            return;
        }
        // purchases can be null even with OK; that case is treated as a failure with code 200400.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            // A user cancel also sends the cancel analytics event, when analytics is loaded and
            // pay left commonPay.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null && commonPay != null) {
                    analyticsComponent.ysdk_user_pay_canceled(commonPay);
                }
            }
            fail(callBack, errorCode(billingResult), "onPurchasesUpdated:" + billingResult.getDebugMessage());
            return;
        }
        List<SdkPurchase> sdkPurchases = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (commonPay != null) {
                // Google's order number is written into commonPay for the later purchase report;
                // with several purchases, the last one's number stays.
                commonPay.setOriginal_order_no(purchase.getOrderId());
            }
            SdkPurchase sdkPurchase = toSdkPurchase(purchase, DesTool.md5(payOrderId));
            // Stored before success is reported, so checkHistoryOrderNeedConfirm can restore this
            // payload by token later.
            DbService.addPurchase(GameApplication.getApplication(), sdkPurchase);
            sdkPurchases.add(sdkPurchase);
        }
        // Unlike failures, success carries no result map, only the purchases.
        callBack.onSuccess(new NetResponseMod<>(0, "success", null, sdkPurchases));
    }

    @Override
    public void consumeAsync(SdkPurchase purchase, final CallBack<Object> callBack) {
        String token = ((Purchase) purchase.getPlatformPurchase()).getPurchaseToken();
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Success hands back the consumed purchase token as data.
                    callBack.onSuccess(new ResponseMod<Object>(0, "success", purchaseToken));
                } else {
                    callBack.onFail(new ResponseMod<Object>(errorCode(billingResult), "consumeAsync:" + billingResult.getDebugMessage(), null));
                }
            }
        });
    }

    /**
     * Empty because Google Play billing reports results through onPurchasesUpdated, not through
     * activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
