/*
 * Connects the pay plugin interface to the Samsung in-app purchase library through one IapHelper,
 * which init must create before any other call. pay first looks up the product with
 * querySkuDetailsAsync, then starts a Samsung payment for each product returned. A paid consumable
 * becomes an SdkPurchase that is stored through DbService and handed to the caller.
 * checkHistoryOrderNeedConfirm wraps owned consumables the same way, and consumeAsync consumes
 * either kind by purchase ID. The commonPay data for one payment is filled in step by step: the
 * product lookup adds name, price and currency, and the payment callback adds the order number.
 */
package com.taltator.norravia.plugins.pay.samsung;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.taltator.norravia.core.config.GameApplication;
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
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.SdkSduDetail;
import com.taltator.norravia.plugins.pay.db.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SamsungPayHelp implements IPayHelp {
    private static final String TAG = "SamsungPay ";
    /**
     * Created by init from the application object; every other method calls it without a null
     * check, so init has to have run first.
     */
    private IapHelper mIapHelper;
    /**
     * Keeps repeated init calls from fetching the helper and setting the operation mode again;
     * nothing resets it.
     */
    private boolean isInit;
    /**
     * Set by pay and read by the querySkuDetailsAsync callback at the moment that callback runs;
     * the callbacks inside pay use pay's parameter of the same name instead of this field.
     */
    private TaltatorLogEventCommonPay commonPay;

    /**
     * Success is reported on every call, including later calls that skip setup. The sandbox flag
     * from the store config selects the test operation mode, otherwise production.
     */
    @Override
    public void init(Activity activity, CallBack<ResponseMod> callBack) {
        if (!isInit) {
            HelperDefine.OperationMode operationMode;
            if (SdkConfig.getStoreConfig().SAMSUNG_SANDBOX_MODE) {
                operationMode = HelperDefine.OperationMode.OPERATION_MODE_TEST;
            } else {
                operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
            }
            LogUtil.d("SamsungPay is_sandbox_mode:" + operationMode);
            // Takes the application object from GameApplication; the activity argument is not used
            // by init.
            mIapHelper = IapHelper.getInstance(GameApplication.getApplication());
            mIapHelper.setOperationMode(operationMode);
            isInit = true;
        }
        callBack.onSuccess(new ResponseMod<>(0, "success", null));

    }

    /**
     * Asks Samsung for all owned items and returns the consumable ones as SdkPurchase entries,
     * filled with the current app, store, user and SDK URL settings. The boolean passed to
     * getOwnedList is the inverse of is_sandbox_mode.
     */
    @Override
    public void checkHistoryOrderNeedConfirm(boolean is_sandbox_mode, CallBack<List> listener) {
        boolean isSuccess = mIapHelper.getOwnedList(!is_sandbox_mode, "all", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVO, ArrayList<OwnedProductVo> ownedProductVos) {
                List<SdkPurchase> ret = new ArrayList<>();
                int resCode = 0;
                String msg = "success";
                if (errorVO != null) {
                    if (errorVO.getErrorCode() == 0) {
                        if (ownedProductVos != null) {
                            for (OwnedProductVo ownedProductVo : ownedProductVos) {
                                // Only consumables are returned; if ownedProductVos is null or has
                                // none, the listener still succeeds, with an empty list.
                                if (ownedProductVo.getIsConsumable()) {
                                    LogUtil.d("SamsungPay onGetOwnedProducts ownprodctVo:" + ownedProductVo.getJsonString());
                                    ret.add(new SdkPurchase(SdkConfig.getAppConfig().APP_GL,
                                            SdkConfig.getSdkPid(),
                                            SdkConfig.getPayStoreId(),
                                            UserConfig.getCurrentUser().loginUid,
                                            UserConfig.getCurrentUser().loginToken,
                                            SdkConfig.getSdkUrl(),
                                            ownedProductVo, ownedProductVo.getItemId(), ownedProductVo.getPassThroughParam(), ownedProductVo.getJsonString(), ownedProductVo.getPurchaseDate(),
                                            1));

                                }
                            }
                        }
                        LogUtil.d("SamsungPay onGetOwnedProducts code:" + resCode + " msg:" + msg);
                        listener.onSuccess(new ResponseMod<>(resCode, msg, ret));

                    } else {
                        // Samsung's code is mapped by getErrorCode and the full ErrorVo dump goes
                        // into the message; for example, -1003 is reported as 200503.
                        resCode = getErrorCode(errorVO.getErrorCode());
                        msg = "onGetOwnedProducts:_errorVO:" + errorVO.dump();
                        LogUtil.d("SamsungPay onGetOwnedProducts code:" + resCode + " msg:" + msg);
                        listener.onFail(new ResponseMod<>(resCode, msg, null));

                    }

                }
            }
        });

        // A false return from getOwnedList is reported straight away as 200516.
        if (!isSuccess) {
            listener.onFail(new NetResponseMod<>(200516, "checkHistoryOrderNeedConfirm error", null, null));
        }

    }

    /**
     * Looks up every ID in prodIDs in one request and turns each returned ProductVo into an
     * SdkSduDetail holding its ID, its price as text and its currency code. The result map is a
     * query result when isQueryAPI is true and a pay result otherwise, so pay receives pay-shaped
     * maps.
     */
    @Override
    public void querySkuDetailsAsync(boolean isQueryAPI, String prodID, ArrayList<String> prodIDs, LoginCallBack<List<SdkSduDetail>> listener) {
        // IDs are joined with commas; for example, ["a", "b"] becomes "a,b".
        String productIds = String.join(",", prodIDs);
        mIapHelper.getProductsDetails(productIds, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVO, ArrayList<ProductVo> productVos) {

                LogUtil.d("SamsungPay onGetProducts isQueryAPI:" + isQueryAPI);
                LogUtil.d("SamsungPay onGetProducts ProductVo:" + (productVos == null ? "null" : productVos.toString()));
                // buildPayResult is called first and then replaced when isQueryAPI is true, so
                // query callers get the map from buildQuerySkuDetailsResult.
                HashMap retResult = ToUnityResult.buildPayResult();
                if (isQueryAPI) {
                    retResult = ToUnityResult.buildQuerySkuDetailsResult();
                }
                int resCode = 0;
                String msg = "success";
                List<SdkSduDetail> ret = new ArrayList<>();
                if (errorVO != null) {
                    if (errorVO.getErrorCode() == 0) {
                        // A null or empty product list still reaches onSuccess, with an empty ret
                        // list; pay turns that case into 200517.
                        if (productVos != null && productVos.size() > 0) {
                            for (ProductVo productVo : productVos) {
                                ret.add(new SdkSduDetail(productVo, productVo.getItemId(), String.valueOf(productVo.getItemPrice()), productVo.getCurrencyCode()));
                            }
                            // Report fields are filled only for a pay lookup that returned exactly
                            // one product while commonPay is set; a lookup that returns several
                            // products leaves them unchanged.
                            if (!isQueryAPI && productVos.size() == 1 && commonPay != null) {
                                ProductVo productVo = productVos.get(0);
                                if (productVo != null) {
                                    commonPay.setOriginal_product_name(productVo.getItemName());
                                    commonPay.setOriginal_amount(String.valueOf(productVo.getItemPrice()));
                                    commonPay.setOriginal_currency(productVo.getCurrencyCode());
                                }
                            }
                        }
                        LogUtil.d("SamsungPay onGetProducts code:" + resCode + " msg:" + msg);
                        // The map is returned without R_CODE or R_MSG entries, as on the failure
                        // branch below; pay adds those itself when it fails.
                        listener.onSuccess(new NetResponseMod<>(resCode, msg, retResult, ret));

                    } else {
                        // For example, Samsung code 1 becomes 200500.
                        resCode = getErrorCode(errorVO.getErrorCode());
                        msg = "onGetProducts:_errorVO:" + errorVO.dump();
                        LogUtil.d("SamsungPay onGetProducts code:" + resCode + " msg:" + msg);
                        listener.onFail(new NetResponseMod<>(resCode, msg, retResult, null));

                    }

                }
            }
        });
    }

    /**
     * This class receives all of its results through IapHelper listeners, so activity results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Runs a purchase in two steps: a detail lookup for productId, then startPayment for each
     * detail returned, each with its own OnPaymentListener that reports to listener. Every failure
     * path passes listener a pay result map carrying R_CODE and R_MSG.
     */
    @Override
    public void pay(Activity activity, String productId, String transactionID, String prodID, TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> listener) {
        // Stored before the lookup starts so the lookup callback can add the product's name, price
        // and currency.
        this.commonPay = commonPay;
        ArrayList<String> strs = new ArrayList<>();
        strs.add(productId);
        // Passing false selects the pay-shaped result map and lets the lookup fill in commonPay.
        querySkuDetailsAsync(false, prodID, strs, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> responseVoNetResponseMod) {
                List<SdkSduDetail> sdkSduDetails = responseVoNetResponseMod.data;
                if (sdkSduDetails != null && sdkSduDetails.size() > 0) {
                    // A payment is started for every detail returned, so several details mean
                    // several payments and several listener calls.
                    for (SdkSduDetail sdkSduDetail : sdkSduDetails) {
                        String itemId = sdkSduDetail.getSku();
                        String pass_through_param = transactionID;
                        boolean is_consumable = true;
                        // Each item is started as a consumable, with the MD5 of transactionID as
                        // the pass-through parameter; if startPayment returns false, the item is
                        // reported as 200518 below.
                        if (!mIapHelper.startPayment(itemId, DesTool.md5(pass_through_param), is_consumable, new OnPaymentListener() {
                            @Override
                            public void onPayment(ErrorVo errorVO, PurchaseVo purchaseVo) {
                                if (errorVO != null) {
                                    if (errorVO.getErrorCode() == 0) {
                                        if (purchaseVo != null) {
                                            // Only a consumable purchase leads to onSuccess.
                                            if (purchaseVo.getIsConsumable()) {
                                                LogUtil.d("SamsungPay onPayment:_purchaseVO" + purchaseVo.getJsonString());
                                                if (commonPay != null) {
                                                    commonPay.setOriginal_order_no(purchaseVo.getOrderId());
                                                }
                                                SdkPurchase sdkPurchase = new SdkPurchase(SdkConfig.getAppConfig().APP_GL,
                                                        SdkConfig.getSdkPid(),
                                                        SdkConfig.getPayStoreId(),
                                                        UserConfig.getCurrentUser().loginUid,
                                                        UserConfig.getCurrentUser().loginToken,
                                                        SdkConfig.getSdkUrl(),
                                                        purchaseVo, purchaseVo.getItemId(), purchaseVo.getPassThroughParam(), purchaseVo.getJsonString(), purchaseVo.getPurchaseDate(), 1);
                                                List<SdkPurchase> ret = new ArrayList<>();
                                                ret.add(sdkPurchase);
                                                // The purchase is saved through DbService, against
                                                // the current activity, before listener is told of
                                                // it.
                                                DbService.addPurchase(MyActivityManager.getInstance().getCurrentActivity(), sdkPurchase);
                                                listener.onSuccess(new NetResponseMod<>(0, "success", null, ret));
                                            }
                                        }
                                    } else {

                                        // The mapped code and the ErrorVo dump go into the message
                                        // and into the R_CODE and R_MSG map entries.
                                        HashMap retResult = ToUnityResult.buildPayResult();
                                        int resCode = getErrorCode(errorVO.getErrorCode());
                                        String msg = "onPayment _errorVO:" + errorVO.dump();
                                        LogUtil.d("SamsungPay onPayment code:" + resCode + " msg:" + msg);
                                        retResult.put("R_CODE", resCode);
                                        retResult.put("R_MSG", msg);
                                        listener.onFail(new NetResponseMod<>(resCode, msg, retResult, null));
                                        // 200500: the user canceled the payment
                                        if (resCode == 200500) {
                                            // The cancel event goes to analytics only after
                                            // listener has been told of the failure, and only when
                                            // an analytics component is loaded and commonPay is
                                            // set.
                                            IAnalyticsComponent analyticComponent = PluginManage.loadAnalyticsComponent();
                                            if (analyticComponent != null && commonPay != null) {
                                                analyticComponent.ysdk_user_pay_canceled(commonPay);
                                            }
                                        }
                                    }
                                }
                            }
                        })) {
                            // A false return from startPayment is reported as 200518, and the loop
                            // goes on to the next detail.
                            HashMap retResult = ToUnityResult.buildPayResult();
                            int resCode = 200518;
                            String msg = "consumeAsync:_errorVO:" + resCode;
                            LogUtil.d("SamsungPay consumeAsync code:" + resCode + " msg:" + msg);
                            retResult.put("R_CODE", resCode);
                            retResult.put("R_MSG", msg);
                            listener.onFail(new NetResponseMod<>(resCode, msg, retResult, null));
                        }

                    }
                } else {
                    // A lookup that succeeds but returns no details fails the payment with 200517.
                    HashMap retResult = ToUnityResult.buildPayResult();
                    int resCode = 200517;
                    String msg = "querySkuDetailsAsync onSuccess, but no data";
                    LogUtil.d("SamsungPay querySkuDetailsAsync code:" + resCode + " msg:" + msg);
                    retResult.put("R_CODE", resCode);
                    retResult.put("R_MSG", msg);
                    listener.onFail(new NetResponseMod<>(resCode, msg, retResult, null));
                }
            }

            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> responseVoNetResponseMod) {
                // Keeps the code and message produced by querySkuDetailsAsync, already mapped by
                // getErrorCode, but rebuilds them with a pay result map holding R_CODE and R_MSG.
                HashMap retResult = ToUnityResult.buildPayResult();
                int resCode = responseVoNetResponseMod.code;
                String msg = responseVoNetResponseMod.msg;
                retResult.put("R_CODE", resCode);
                retResult.put("R_MSG", msg);
                listener.onFail(new NetResponseMod<>(resCode, msg, retResult, null));
            }
        });
    }


    /**
     * Consumes one purchase by its Samsung purchase ID. The ID comes from a PurchaseVo created by
     * pay or an OwnedProductVo created by checkHistoryOrderNeedConfirm. Any other platform object
     * fails with 200519 before Samsung is called. On success the callback receives the ConsumeVo
     * list as its data.
     */
    @Override
    public void consumeAsync(SdkPurchase sdkPurchase, CallBack<Object> callBack) {
        // Reads the platform object's class name, so sdkPurchase and its platform purchase must
        // both be non-null.
        LogUtil.v("SamsungPay consumeAsync sdkPurchase:" + sdkPurchase.getPlatformPurchase().getClass().getSimpleName());
        String purchaseId;
        // The same ID getter is called on either type; which type is present depends on whether
        // the purchase came from pay or from the owned-items check.
        if (sdkPurchase.getPlatformPurchase() instanceof PurchaseVo) {
            purchaseId = ((PurchaseVo) (sdkPurchase.getPlatformPurchase())).getPurchaseId();
        } else if (sdkPurchase.getPlatformPurchase() instanceof OwnedProductVo) {
            purchaseId = ((OwnedProductVo) (sdkPurchase.getPlatformPurchase())).getPurchaseId();
        } else {
            LogUtil.d("SamsungPay consumeAsync sdkPurchase is not PurchaseVo or OwnedProductVo");
            HashMap retResult = ToUnityResult.buildPayResult();
            int resCode = 200519;
            String msg = "consumeAsync:_errorVO:" + resCode;
            LogUtil.d("SamsungPay consumeAsync code:" + resCode + " msg:" + msg);
            retResult.put("R_CODE", resCode);
            retResult.put("R_MSG", msg);
            callBack.onFail(new NetResponseMod<>(resCode, msg, retResult, null));
            return;
        }
        // A false return from consumePurchasedItems is also reported as 200519, so it shares a
        // code with an unknown purchase type; only the log line tells the two apart.
        boolean isException = mIapHelper.consumePurchasedItems(purchaseId, new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo errorVO, ArrayList<ConsumeVo> consumeVos) {
                if (errorVO != null) {
                    if (errorVO.getErrorCode() == 0) {
                        if (consumeVos != null) {
                            for (ConsumeVo consumeVo : consumeVos) {
                                LogUtil.d("SamsungPay onConsumePurchasedItems item:" + consumeVo.getJsonString());
                            }
                        }

                        // The ConsumeVo list is passed through as received and may be null.
                        callBack.onSuccess(new NetResponseMod<>(0, "success", null, consumeVos));
                    } else {
                        HashMap retResult = ToUnityResult.buildPayResult();
                        int resCode = getErrorCode(errorVO.getErrorCode());
                        String msg = "onConsumePurchasedItems:_errorVO:" + errorVO.dump();
                        LogUtil.d("SamsungPay onConsumePurchasedItems code:" + resCode + " msg:" + msg);
                        retResult.put("R_CODE", resCode);
                        retResult.put("R_MSG", msg);
                        callBack.onFail(new NetResponseMod<>(resCode, msg, retResult, null));
                    }
                }
            }
        });
        if (!isException) {
            LogUtil.d("SamsungPay consumeAsync sdkPurchase isException false");
            HashMap retResult = ToUnityResult.buildPayResult();
            int resCode = 200519;
            String msg = "consumeAsync:_errorVO:" + resCode;
            LogUtil.d("SamsungPay consumeAsync code:" + resCode + " msg:" + msg);
            retResult.put("R_CODE", resCode);
            retResult.put("R_MSG", msg);
            callBack.onFail(new NetResponseMod<>(resCode, msg, retResult, null));
        }
    }


    // Maps Samsung IAP result codes to SDK result codes; unknown codes pass through unchanged.
    private int getErrorCode(int samSungCode) {
        int retCode = 0;
        // Code 1 and codes -1001 to -1014 map to 200500 and 200501 to 200514 in order, and -1000
        // maps to 200515; for example, -1007 gives 200507.
        switch (samSungCode) {
            case 1:
                retCode = 200500;
                break;
            case -1000:
                retCode = 200515;
                break;
            case -1001:
                retCode = 200501;
                break;
            case -1002:
                retCode = 200502;
                break;
            case -1003:
                retCode = 200503;
                break;
            case -1004:
                retCode = 200504;
                break;
            case -1005:
                retCode = 200505;
                break;
            case -1006:
                retCode = 200506;
                break;
            case -1007:
                retCode = 200507;
                break;
            case -1008:
                retCode = 200508;
                break;
            case -1009:
                retCode = 200509;
                break;
            case -1010:
                retCode = 200510;
                break;
            case -1011:
                retCode = 200511;
                break;
            case -1012:
                retCode = 200512;
                break;
            case -1013:
                retCode = 200513;
                break;
            case -1014:
                retCode = 200514;
                break;
            // Any other code, such as -1015, is returned unchanged, so callers can receive raw
            // Samsung codes.
            default:
                retCode = samSungCode;
        }
        return retCode;

    }
}
