/*
 * Wraps the ONE store in-app billing client and turns its asynchronous callbacks into the SDK's
 * CallBack and LoginCallBack results, for one-time (IN_APP) products. init creates the
 * PurchaseClient and marks the helper ready only after the store reports that billing is
 * supported; every other method uses that client, so init has to succeed first. pay saves the
 * analytics record and pay listener in fields, checks the product with querySkuDetailsAsync, then
 * launches the purchase flow from a helper activity whose result must be forwarded through
 * onActivityResult. Store results are mapped by getErrorCode into codes 200600 to 200616, and
 * local failures use 200617 to 200621.
 */
package com.taltator.norravia.plugins.pay.onepay;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.taltator.norravia.core.config.MyActivityManager;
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
import com.taltator.norravia.plugins.pay.PayContentAct;
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.SdkSduDetail;
import com.taltator.norravia.plugins.pay.db.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance holds one client and one in-flight purchase context, since each pay call overwrites
 * mCommonPay and payListener.
 */
public class OneStorePayHelp implements IPayHelp {
    
    private static final String TAG = "OneStorePay ";
    
    /**
     * Set only in the billing-supported success path, so a failed or unfinished init leaves it
     * false and the next init builds and connects a new client.
     */
    private boolean isInit;
    /**
     * Passed as the API version to every client call here: the billing check, both queries, the
     * purchase flow and consume.
     */
    private static final int IAP_API_VERSION = 5;
    /**
     * Given to launchPurchaseFlowAsync and matched again in onActivityResult, so both uses must
     * keep the same value.
     */
    private static final int PURCHASE_REQUEST_CODE = 2001;
    /**
     * Assigned only in init; calling any other method before init reaches a null client and throws
     * NullPointerException.
     */
    private PurchaseClient purchaseClient;
    /**
     * Analytics record of the current purchase, set by pay; the single-product query fills its
     * name, amount and currency, and a user cancel is reported with it. It stays from the previous
     * pay until the next one replaces it.
     */
    private TaltatorLogEventCommonPay mCommonPay;
    /**
     * The purchase-flow callbacks read this field when they fire, not when the flow starts, so a
     * second pay before the first ends sends the first purchase's result to the new listener.
     */
    private LoginCallBack<List<SdkPurchase>> payListener;
    
    public OneStorePayHelp() {
    
    }
    
    /**
     * Answers success at once when already initialized; otherwise the result arrives later through
     * the connection callbacks. If the client reports a disconnect after a successful init,
     * initListener gets onFail with 200618 at that later time too.
     */
    @Override
    public void init(Activity activity, CallBack initListener) {
        if (isInit) {
            initListener.onSuccess(new ResponseMod<>(0, "success", null));
        } else {
            // The store license key from the store config is handed to the client as its public
            // key.
            String mBase64PublicKey = SdkConfig.getStoreConfig().ONE_STORE_LICENSE_KEY;
            purchaseClient = new PurchaseClient(activity, mBase64PublicKey);
            // connect is asynchronous, so init returns before initListener is called on this path.
            purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
                @Override
                public void onConnected() {
                    LogUtil.d(TAG + "onConnected");
                    // Connection alone does not finish init; the billing-support check decides
                    // success or failure.
                    checkBillingSupportedAndLoadPurchases(initListener);
                }
                
                @Override
                public void onDisconnected() {
                    LogUtil.d(TAG + "onDisconnected");
                    initListener.onFail(new ResponseMod(200618, "onDisconnected", null));
                }
                
                @Override
                public void onErrorNeedUpdateException() {
                    LogUtil.d(TAG + "onErrorNeedUpdateException");
                    initListener.onFail(new ResponseMod(200621, "onErrorNeedUpdateException", null));
                }
            });
        }
    }
    
    /**
     * Asks the store whether billing at API version 5 is supported and ends init through
     * initListener: success marks the helper ready, and each error reaches onFail with a mapped
     * store code or a local code.
     */
    private void checkBillingSupportedAndLoadPurchases(CallBack<ResponseMod> initListener) {
        purchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG + "isBillingSupportedAsync onSuccess");
                initListener.onSuccess(new ResponseMod(0, "success", null));
                // The flag is set after the listener runs, so it still reads false while the
                // listener's onSuccess executes.
                isInit = true;
            }
            
            @Override
            public void onError(IapResult result) {
                // The store result is mapped, e.g. RESULT_BILLING_UNAVAILABLE becomes 200602, and
                // the message quotes the same mapped code.
                int errorCode = getErrorCode(result);
                String msg = "isBillingSupportedAsync onError " + errorCode + ": " + result.getDescription();
                LogUtil.d(TAG + msg);
                initListener.onFail(new ResponseMod(errorCode, msg, null));
            }
            
            @Override
            public void onErrorRemoteException() {
                LogUtil.d(TAG + 200619 + ":" + "isBillingSupportedAsync onErrorRemoteException");
                initListener.onFail(new ResponseMod(200619, "isBillingSupportedAsync onErrorRemoteException", null));
            }
            
            @Override
            public void onErrorSecurityException() {
                LogUtil.d(TAG + 200620 + ":" + "isBillingSupportedAsync onErrorSecurityException");
                initListener.onFail(new ResponseMod(200620, "isBillingSupportedAsync onErrorSecurityException", null));
            }
            
            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + 200621 + ":" + "isBillingSupportedAsync onErrorNeedUpdateException");
                initListener.onFail(new ResponseMod(200621, "isBillingSupportedAsync onErrorNeedUpdateException", null));
            }
        });
    }
    
    /**
     * Lists the in-app purchases the store still holds for the account, each wrapped as an
     * SdkPurchase that also carries the current user's uid and token, so a current user must be
     * set before this runs.
     */
    @Override
    public void checkHistoryOrderNeedConfirm(boolean isCheckFinished, CallBack<List> queryPurchaseListener) {
        // 查询该账号未消耗商品 在有消耗性的商品时
        purchaseClient.queryPurchasesAsync(IAP_API_VERSION, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List result, String productType) {
                List<SdkPurchase> purchaseList = new ArrayList<>();
                // The listener hands back a raw List, which is cast so each entry can be read as
                // PurchaseData.
                List<PurchaseData> purchaseDataList = (List<PurchaseData>) result;
                // A null or empty result is not an error: the listener still gets success, with an
                // empty list.
                if (purchaseDataList != null && purchaseDataList.size() > 0) {
                    for (PurchaseData purchaseData : purchaseDataList) {
                        LogUtil.d(TAG + "queryPurchasesAsync purchaseData:" + purchaseData.toString());
                        boolean isFinish = false;
                        // Purchase state 0 becomes 1 in the last SdkPurchase argument; any other
                        // state becomes 0.
                        if (purchaseData.getPurchaseState() == 0) {
                            isFinish = true;
                        }
                        // Besides the store fields (product id, payload, signature and raw
                        // purchase data string) each entry records the app, pid, store id, user
                        // login and SDK URL as read at this moment.
                        SdkPurchase purchase = new SdkPurchase(
                                SdkConfig.getAppConfig().APP_GL,
                                SdkConfig.getSdkPid(),
                                SdkConfig.getPayStoreId(),
                                UserConfig.getCurrentUser().loginUid,
                                UserConfig.getCurrentUser().loginToken,
                                SdkConfig.getSdkUrl(),
                                purchaseData,
                                purchaseData.getProductId(),
                                purchaseData.getDeveloperPayload(),
                                purchaseData.getSignature(),
                                purchaseData.getPurchaseData(),
                                isFinish ? 1 : 0);
                        purchaseList.add(purchase);
                    }
                }
                
                queryPurchaseListener.onSuccess(new ResponseMod(0, "success", purchaseList));
            }
            
            @Override
            public void onError(IapResult result) {
                // The response code is the mapped one while the message quotes the store's raw
                // code; a user cancel, for instance, gives code 200600 with the raw store code in
                // the text.
                int errorCode = getErrorCode(result);
                String msg = "queryPurchasesAsync onError " + result.getCode() + ":" + result.getDescription();
                queryPurchaseListener.onFail(new ResponseMod(errorCode, msg, null));
            }
            
            @Override
            public void onErrorRemoteException() {
                LogUtil.d(TAG + 200619 + ":" + "queryPurchasesAsync onErrorRemoteException");
                queryPurchaseListener.onFail(new ResponseMod(200619,
                        "queryPurchasesAsync onErrorRemoteException",
                        null));
            }
            
            @Override
            public void onErrorSecurityException() {
                LogUtil.d(TAG + 200620 + ":" + "queryPurchasesAsync onErrorSecurityException");
                queryPurchaseListener.onFail(new ResponseMod(200620,
                        "queryPurchasesAsync onErrorSecurityException",
                        null));
            }
            
            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + 200621 + ":" + "queryPurchasesAsync onErrorNeedUpdateException");
                queryPurchaseListener.onFail(new ResponseMod(200621,
                        "queryPurchasesAsync onErrorNeedUpdateException",
                        null));
            }
        });
    }
    
    /**
     * Fetches store details for the given ids and turns each into an SdkSduDetail with a stripped
     * price and a fixed KRW currency. When pay calls it (isQueryAPI false) and exactly one product
     * comes back, it also fills the current mCommonPay.
     */
    @Override
    public void querySkuDetailsAsync(boolean isQueryAPI, String goodTitle, ArrayList<String> skuList, LoginCallBack<List<SdkSduDetail>> listener) {
        // Only IN_APP products are requested, so the result covers only that product type.
        purchaseClient.queryProductsAsync(IAP_API_VERSION, skuList, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryProductsListener() {
            @Override
            public void onSuccess(List<ProductDetail> result) {
                LogUtil.d(TAG + "queryProductsAsync isQueryAPI:" + isQueryAPI);
                LogUtil.d(TAG + "queryProductsAsync ProductDetail:" + (result == null ? "null" : result.toString()));
                // Sized from the result so a null result gives an empty list rather than an error.
                List<SdkSduDetail> skuDetails = new ArrayList<>(result == null ? 0 : result.size());
                if (result != null) {
                    for (ProductDetail productDetail : result) {
                        // Only digits, dots and commas survive, e.g. a price text of "KRW 1,200"
                        // gives "1,200"; the currency is KRW whatever the product.
                        SdkSduDetail sdkSduDetail = new SdkSduDetail(productDetail, productDetail.getProductId(), productDetail.getPrice().replaceAll("[^\\d.,]", ""), "KRW");
                        skuDetails.add(sdkSduDetail);
                    }
                    // Analytics fields are filled only for a single-product query from pay with a
                    // pay record present; the amount stored there is the unstripped store price
                    // text, unlike the SdkSduDetail price.
                    if (!isQueryAPI && result.size() == 1 && mCommonPay != null) {
                        ProductDetail productDetail = result.get(0);
                        if (productDetail != null) {
                            mCommonPay.setOriginal_product_name(productDetail.getTitle());
                            mCommonPay.setOriginal_amount(productDetail.getPrice());
                            mCommonPay.setOriginal_currency("KRW");
                        }
                    }
                }
                // Success is reported even when the result is null, with an empty detail list.
                listener.onSuccess(new NetResponseMod<>(0, "", null, skuDetails));
            }
            
            @Override
            public void onError(IapResult result) {
                int errorCode = getErrorCode(result);
                String msg = "queryProductsAsync onError " + result.getCode() + ":" + result.getDescription();
                listener.onFail(new NetResponseMod(errorCode, msg, null, null));
            }
            
            @Override
            public void onErrorRemoteException() {
                LogUtil.d(TAG + 200619 + ":" + "queryProductsAsync onErrorRemoteException");
                listener.onFail(new NetResponseMod(200619, "queryProductsAsync onErrorRemoteException", null, null));
            }
            
            @Override
            public void onErrorSecurityException() {
                LogUtil.d(TAG + 200620 + ":" + "queryProductsAsync onErrorSecurityException");
                listener.onFail(new NetResponseMod(200620, "queryProductsAsync onErrorSecurityException", null, null));
            }
            
            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + 200621 + ":" + "queryProductsAsync onErrorNeedUpdateException");
                listener.onFail(new NetResponseMod(200621, "queryProductsAsync onErrorNeedUpdateException",
                        null, null));
            }
        });
    }
    
    /**
     * Starts a purchase of one product: saves commonPay and payListener in fields, queries that
     * single id, and opens the purchase flow only after the query succeeds. developerPayload goes
     * only into the query's title argument; the payload sent to the store is computed from orderId
     * in toPay.
     */
    @Override
    public void pay(Activity activity, String goodProductId, String orderId, String developerPayload, TaltatorLogEventCommonPay commonPay,
                    LoginCallBack<List<SdkPurchase>> payListener) {
        mCommonPay = commonPay;
        this.payListener = payListener;
        ArrayList<String> skuList = new ArrayList();
        skuList.add(goodProductId);
        querySkuDetailsAsync(false, developerPayload, skuList, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> result) {
                // The detail list is not checked, so a successful query with no products still
                // leads on to the purchase flow.
                toPay(activity, goodProductId, orderId);
            }
            
            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> errorResult) {
                // A failed product check never opens the purchase flow; the caller gets 200617
                // both as the response code and inside the pay result map.
                HashMap<String, Object> ysdkPayParam = ToUnityResult.buildPayResult();
                ysdkPayParam.put("R_CODE", 200617);
                ysdkPayParam.put("R_MSG", "querySkuDetailsAsync  onfail");
                // Names the field explicitly because the pay parameter with the same name shadows
                // it here; the field holds the listener stored at the start of pay unless another
                // pay has replaced it.
                OneStorePayHelp.this.payListener.onFail(new NetResponseMod(200617, "querySkuDetailsAsync  onfail", ysdkPayParam,
                        null));
            }
        });
    }
    
    /**
     * Opens PayContentAct and, once that activity is created, starts the store purchase flow from
     * it with request code 2001, so that activity's result has to reach onActivityResult. All
     * outcomes are reported to the payListener field.
     */
    private void toPay(Activity activity, String goodProductId, String orderId) {
        // The purchase flow is launched from a dedicated content activity
        PayContentAct.startContentAct(activity, new PayContentAct.onCreatedListener() {
            @Override
            public void onCreated(Activity onCreatedActivity) {
                // The store payload is the MD5 of orderId, so the order id itself is not sent and
                // the same orderId always yields the same payload.
                String developerPayload = DesTool.md5(orderId);
                purchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION,
                        onCreatedActivity, PURCHASE_REQUEST_CODE, goodProductId, "",
                        IapEnum.ProductType.IN_APP.getType(), developerPayload, "",
                        false, new PurchaseClient.PurchaseFlowListener() {
                            @Override
                            public void onSuccess(PurchaseData purchaseData) {
                                // 1. 구매 성공
                                LogUtil.d(TAG + "launchPurchaseFlowAsync onSuccess " + purchaseData.toString());
                                List<SdkPurchase> purchaseList = new ArrayList<>();
                                boolean isFinish = false;
                                // Same state rule as the history query: state 0 gives 1, anything
                                // else 0.
                                if (purchaseData.getPurchaseState() == 0) {
                                    isFinish = true;
                                }
                                SdkPurchase sdkPurchase = new SdkPurchase(
                                        SdkConfig.getAppConfig().APP_GL,
                                        SdkConfig.getSdkPid(),
                                        SdkConfig.getPayStoreId(),
                                        UserConfig.getCurrentUser().loginUid,
                                        UserConfig.getCurrentUser().loginToken,
                                        SdkConfig.getSdkUrl(),
                                        purchaseData,
                                        purchaseData.getProductId(),
                                        purchaseData.getDeveloperPayload(),
                                        purchaseData.getSignature(),
                                        purchaseData.getPurchaseData(),
                                        isFinish ? 1 : 0);
                                purchaseList.add(sdkPurchase);
                                
                                // The purchase is saved locally before the listener hears of it,
                                // using whichever activity is current at that moment rather than
                                // the content activity.
                                DbService.addPurchase(MyActivityManager.getInstance().getCurrentActivity(), sdkPurchase);
                                payListener.onSuccess(new NetResponseMod<>(0, "success", null, purchaseList));
                            }
                            
                            @Override
                            public void onError(IapResult result) {
                                // 2. 구매 실패
                                HashMap<String, Object> ysdkPayParam = ToUnityResult.buildPayResult();
                                // 200600 is the mapped user cancel; only that code sends a cancel
                                // event, and only when an analytics component is loaded and a pay
                                // record exists.
                                int errorCode = getErrorCode(result);
                                if (errorCode == 200600) {
                                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                    if (analyticsComponent != null && mCommonPay != null) {
                                        analyticsComponent.ysdk_user_pay_canceled(mCommonPay);
                                    }
                                }
                                String msg = "launchPurchaseFlowAsync onError " + result.getCode() + ":" + result.getDescription();
                                // The pay result map carries the same code and message as the
                                // response, so both reach the caller.
                                ysdkPayParam.put("R_CODE", errorCode);
                                ysdkPayParam.put("R_MSG", msg);
                                LogUtil.d(TAG + errorCode + ":" + msg);
                                payListener.onFail(new NetResponseMod(errorCode, msg, ysdkPayParam, null));
                            }
                            
                            @Override
                            public void onErrorRemoteException() {
                                // 3. 구매시도 실패
                                HashMap<String, Object> ysdkPayParam = ToUnityResult.buildPayResult();
                                // Exceptions from the store service are given local codes (200619
                                // remote, 200620 security, 200621 update) instead of going through
                                // getErrorCode.
                                ysdkPayParam.put("R_CODE", 200619);
                                ysdkPayParam.put("R_MSG", "launchPurchaseFlowAsync onErrorRemoteException");
                                LogUtil.d(TAG + 200619 + ":" + "launchPurchaseFlowAsync onErrorRemoteException");
                                payListener.onFail(new NetResponseMod(200619, "launchPurchaseFlowAsync onErrorRemoteException",
                                        ysdkPayParam, null));
                            }
                            
                            @Override
                            public void onErrorSecurityException() {
                                // 구매 시도 실패
                                HashMap<String, Object> ysdkPayParam = ToUnityResult.buildPayResult();
                                ysdkPayParam.put("R_CODE", 200620);
                                ysdkPayParam.put("R_MSG", "launchPurchaseFlowAsync onErrorSecurityException");
                                LogUtil.d(TAG + 200620 + ":" + "launchPurchaseFlowAsync onErrorSecurityException");
                                payListener.onFail(new NetResponseMod(200620, "launchPurchaseFlowAsync onErrorSecurityException",
                                        ysdkPayParam, null));
                            }
                            
                            @Override
                            public void onErrorNeedUpdateException() {
                                // 구매 시도 실패
                                HashMap<String, Object> ysdkPayParam = ToUnityResult.buildPayResult();
                                ysdkPayParam.put("R_CODE", 200621);
                                ysdkPayParam.put("R_MSG", "launchPurchaseFlowAsync onErrorNeedUpdateException");
                                LogUtil.d(TAG + 200621 + ":" + "launchPurchaseFlowAsync onErrorNeedUpdateException");
                                payListener.onFail(new NetResponseMod(200621,
                                        "launchPurchaseFlowAsync onErrorNeedUpdateException",
                                        ysdkPayParam, null));
                            }
                        });
            }
        });
    }
    
    /**
     * Asks the store to consume a purchase and reports the consumed PurchaseData as the success
     * data. The purchase's platform object must be a PurchaseData, or the cast throws
     * ClassCastException.
     */
    @Override
    public void consumeAsync(SdkPurchase purchase, CallBack<Object> listener) {
        PurchaseData purchaseData = (PurchaseData) purchase.getPlatformPurchase();
        purchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                LogUtil.d(TAG + "0" + ":" + "consumeAsync onSuccess");
                listener.onSuccess(new ResponseMod(0, "consumeAsync onSuccess", purchaseData));
            }
            
            @Override
            public void onError(IapResult result) {
                // 아이템 사용 실패
                int errorCode = getErrorCode(result);
                // As in the queries, the response code is mapped while the message keeps the
                // store's raw code.
                String msg = "consumeAsync onError " + result.getCode() + ":" + result.getDescription();
                listener.onFail(new ResponseMod(errorCode, msg, null));
            }
            
            @Override
            public void onErrorRemoteException() {
                LogUtil.d(TAG + 200619 + ":" + "consumeAsync onErrorRemoteException");
                listener.onFail(new ResponseMod(200619, "consumeAsync onErrorRemoteException", null));
            }
            
            @Override
            public void onErrorSecurityException() {
                LogUtil.d(TAG + 200620 + ":" + "consumeAsync onErrorSecurityException");
                listener.onFail(new ResponseMod(200620, "consumeAsync onErrorSecurityException", null));
            }
            
            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + 200621 + ":" + "consumeAsync onErrorNeedUpdateException");
                listener.onFail(new ResponseMod(200621, "consumeAsync onErrorNeedUpdateException",
                        null));
            }
        });
    }
    
    /**
     * The hosting activity must forward its results here for purchases to complete; any request
     * code other than 2001 is ignored without logging.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PURCHASE_REQUEST_CODE:
                // Only RESULT_OK hands the data to the client, which dispatches it to the
                // PurchaseFlowListener. A false return or a non-OK result is only logged. In those
                // cases no pay listener is called from here.
                if (resultCode == Activity.RESULT_OK) {
                    boolean result = purchaseClient.handlePurchaseData(data);
                    if (!result) {
                        LogUtil.d("onActivityResult handlePurchaseData false ");
                    }
                } else {
                    LogUtil.d("onActivityResult user canceled");
                }
                break;
        }
    }
    
    /**
     * Turns a store result into this SDK's codes: RESULT_OK gives 0 and each listed error a fixed
     * code from 200600 to 200616, e.g. RESULT_ITEM_ALREADY_OWNED gives 200606. Codes 200617 to
     * 200621 never come from here; other methods use them for a failed product check in pay, a
     * disconnect, and remote, security and update exceptions.
     */
    private int getErrorCode(IapResult result) {
        // Starts from the store's own code, which is what any result not matched below returns
        // unchanged.
        int errorCode = result.getCode();
        switch (result) {
            case RESULT_OK:
                errorCode = 0;
                break;
            case RESULT_USER_CANCELED:
                errorCode = 200600;
                break;
            case RESULT_SERVICE_UNAVAILABLE:
                errorCode = 200601;
                break;
            case RESULT_BILLING_UNAVAILABLE:
                errorCode = 200602;
                break;
            case RESULT_ITEM_UNAVAILABLE:
                errorCode = 200603;
                break;
            case RESULT_DEVELOPER_ERROR:
                errorCode = 200604;
                break;
            case RESULT_ERROR:
                errorCode = 200605;
                break;
            case RESULT_ITEM_ALREADY_OWNED:
                errorCode = 200606;
                break;
            case RESULT_ITEM_NOT_OWNED:
                errorCode = 200607;
                break;
            case RESULT_FAIL:
                errorCode = 200608;
                break;
            case RESULT_NEED_LOGIN:
                errorCode = 200609;
                break;
            case RESULT_NEED_UPDATE:
                errorCode = 200610;
                break;
            case RESULT_SECURITY_ERROR:
                errorCode = 200611;
                break;
            case IAP_ERROR_DATA_PARSING:
                errorCode = 200612;
                break;
            case IAP_ERROR_SIGNATURE_VERIFICATION:
                errorCode = 200613;
                break;
            case IAP_ERROR_ILLEGAL_ARGUMENT:
                errorCode = 200614;
                break;
            case IAP_ERROR_UNDEFINED_CODE:
                errorCode = 200615;
                break;
            case IAP_ERROR_SIGNATURE_NOT_VALIDATION:
                errorCode = 200616;
                break;
        }
        return errorCode;
    }
}
