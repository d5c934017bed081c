/*
 * Bridges the Amazon Appstore in-app purchasing service to the plugin's generic payment interface,
 * turning asynchronous service callbacks into listener results carrying SDK objects and numeric
 * error codes. Requests such as getProductData, purchase and getPurchaseUpdates return at once,
 * and each answer arrives later in the matching on...Response method of this same object, which
 * was registered once in init. Because of that split, each request first stores its listener (and
 * for queries the isQueryAPI mode) in a field that the callback reads. A purchase is a chain: pay
 * queries the product, then buys each returned SKU and records it locally keyed by request id, and
 * onPurchaseResponse attaches the receipt id to that record. consumeAsync finally reports
 * fulfillment for the receipt.
 */
package com.taltator.norravia.plugins.pay.amazonpay;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.IPayHelp;
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.SdkSduDetail;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.model.OrderReceipt;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Error codes used across the callbacks: 200261 for FAILED, 200271 for NOT_SUPPORTED, 200281 for
 * ALREADY_PURCHASED, 200301 for INVALID_SKU and 200351 when a product query succeeds with no
 * products.
 */
public class AmazonPayHelp implements IPayHelp, PurchasingListener {
    private static final String TAG = "AmazonPay ";
    /**
     * Guards listener registration, so repeated init calls register with the purchasing service
     * only the first time.
     */
    private boolean isInit;
    /**
     * Mode of the latest product query. It is true for a plain query and false when the query is
     * the first step of pay. onProductDataResponse reads it to pick the result map builder and to
     * decide whether to fill the reporting fields.
     */
    private boolean isQueryAPI;
    /**
     * Each of the three listener fields holds only the most recently supplied listener, so an
     * answer to an earlier request is delivered to whichever listener was stored last.
     */
    private LoginCallBack<List<SdkSduDetail>> queryProductListener;
    private LoginCallBack<List<SdkPurchase>> payListener;
    private CallBack<List> checkHistoryOrderListener;
    /**
     * Reporting object from the latest pay call. Product data responses fill its original name,
     * amount and currency while it is non-null.
     */
    private TaltatorLogEventCommonPay commonPay;

    @Override
    public void init(Activity activity, CallBack<ResponseMod> callBack) {
        // Registration uses the application context rather than the passed activity, so the
        // listener outlives any single screen.
        if (!isInit) {
            LogUtil.d(TAG + "is_sandbox_mode:" + PurchasingService.IS_SANDBOX_MODE);
            PurchasingService.registerListener(GameApplication.getApplication(), this);
            isInit = true;
        }
        ResponseMod successResponse = new ResponseMod<>(0, "success", null);
        // Success is reported on every call, including repeated ones that skip registration.
        callBack.onSuccess(successResponse);
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // Only logged; no user data request is made anywhere in this class.
        LogUtil.d(TAG + response.toString());
    }

    @Override
    public void checkHistoryOrderNeedConfirm(boolean isShowLoading, CallBack<List> listener) {
        checkHistoryOrderListener = listener;
        // Passing false asks for receipts changed since the previous sync rather than the full
        // purchase history; the answer comes back through onPurchaseUpdatesResponse.
        PurchasingService.getPurchaseUpdates(false);
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        LogUtil.d(TAG + "onPurchaseUpdatesResponse PurchaseUpdatesResponse:" + response.toString());
        ArrayList<SdkPurchase<Receipt>> sdkPurchases = new ArrayList<>();
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                for (Receipt receipt : response.getReceipts()) {
                    // Only consumable receipts become pending purchases; entitlements and
                    // subscriptions in the same page are skipped.
                    if (receipt.getProductType() == ProductType.CONSUMABLE) {
                        LogUtil.d(TAG + "onPurchaseUpdatesResponse receipt:" + receipt.toJSON());
                        // Built with the same argument layout as in onPurchaseResponse, so history
                        // items and fresh purchases look alike to the caller, including the fixed
                        // payload string and the Amazon user id of the response.
                        SdkPurchase<Receipt> sdkPurchase =
                                new SdkPurchase<>(SdkConfig.getAppConfig().APP_GL,
                                        SdkConfig.getSdkPid(),
                                        SdkConfig.getPayStoreId(),
                                        UserConfig.getCurrentUser().loginUid,
                                        UserConfig.getCurrentUser().loginToken,
                                        SdkConfig.getSdkUrl(),
                                        receipt,
                                        receipt.getSku(),
                                        "amazon_payload",
                                        receipt.getReceiptId(),
                                        response.getUserData().getUserId(), 1);
                        sdkPurchases.add(sdkPurchase);
                    }
                }
                LogUtil.d(TAG + "code:" + 0 + " msg:" + "success");
                CallBack<List> listener = checkHistoryOrderListener;
                // With no stored listener the gathered receipts are dropped, but paging below
                // still continues.
                if (listener != null) {
                    ResponseMod successResponse = new ResponseMod<>(0, "success", sdkPurchases);
                    listener.onSuccess(successResponse);
                }
                // Each further page re-enters this method and calls the same stored listener again
                // with just that page's receipts, so a caller can see several success calls for
                // one check.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
                LogUtil.d(TAG + "code:" + 200261 + " msg:" + "onPurchaseUpdatesRespons FAILED");
                resultMap.put("R_CODE", 200261);
                resultMap.put("R_MSG", "onPurchaseUpdatesRespons FAILED");
                CallBack<List> failListener = checkHistoryOrderListener;
                if (failListener != null) {
                    NetResponseMod netResponseMod = new NetResponseMod(
                            200261,
                            "onPurchaseUpdatesRespons FAILED",
                            resultMap,
                            null
                    );
                    failListener.onFail(netResponseMod);
                }
                break;
            case NOT_SUPPORTED:
                LogUtil.d(TAG + "code:" + 200271 + " msg:" + "onPurchaseUpdatesRespon NOT_SUPPORTED");
                resultMap.put("R_CODE", 200271);
                resultMap.put("R_MSG", "onPurchaseUpdatesRespon NOT_SUPPORTED");

                CallBack<List> notsupportListener = checkHistoryOrderListener;
                if (notsupportListener != null) {
                    NetResponseMod netResponseMod = new NetResponseMod(
                            200271,
                            "onPurchaseUpdatesRespon NOT_SUPPORTED",
                            resultMap,
                            null
                    );
                    notsupportListener.onFail(netResponseMod);
                }
                break;
            default:
        }
    }

    @Override
    public void querySkuDetailsAsync(boolean isQueryAPI, String token, ArrayList<String> productList, LoginCallBack<List<SdkSduDetail>> listener) {
        queryProductListener = listener;
        this.isQueryAPI = isQueryAPI;
        // The SKU list becomes a set, so duplicate ids are asked for once. The token argument is
        // not sent anywhere.
        PurchasingService.getProductData(new HashSet<>(productList));
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        LogUtil.d(TAG + "onProductDataResponse isQueryAPI:" + isQueryAPI);
        LogUtil.d(TAG + "onProductDataResponse ProductDataResponse:" + response.toString());
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        // The choice of result map only affects the failure paths below; the success path returns
        // the product list without a map.
        if (isQueryAPI) {
            resultMap = ToUnityResult.buildQuerySkuDetailsResult();
        }
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Map<String, Product> productData = response.getProductData();
                ArrayList<SdkSduDetail> productDetailList = new ArrayList<>();
                // The map's value order is not defined by this code, so the detail list order may
                // differ from the requested order.
                for (Product product : productData.values()) {
                    String price_currencyCode = product.getPrice();
                    // split into the amount (first to last digit) and the currency symbol around it
                    String price = price_currencyCode.replaceAll("^\\D*|\\D*$", "");
                    // For a price such as "1,99 €", the amount is "1,99". Removing it leaves " €",
                    // and dropping ordinary, no-break and narrow no-break spaces gives "€". A
                    // price with no digits yields an empty amount and the whole text as symbol.
                    String currencySymbol = price_currencyCode.replace(price, "").replaceAll("[\\s\\u00A0\\u202F]+", "");
                    String currencyCode = "";
                    // Symbols are compared in the device's default locale, and the first match in
                    // the set's iteration order wins. A symbol shared by several currencies
                    // therefore maps to whichever comes first, and an unmatched symbol leaves the
                    // code empty.
                    Set<Currency> currencyList = Currency.getAvailableCurrencies();
                    for (Currency currencyItem : currencyList) {
                        if (currencyItem.getSymbol().equals(currencySymbol)) {
                            currencyCode = currencyItem.getCurrencyCode();
                            break;
                        }
                    }
                    SdkSduDetail sdkSduDetail = new SdkSduDetail(product, product.getSku(), price, currencyCode);
                    productDetailList.add(sdkSduDetail);
                    if (!isQueryAPI) {//上报用的字段。原始商品数据，未经过应用商品数据的数据
                        // With several products the reporting fields end up holding the last
                        // product processed; pay asks for one SKU, so there it is that product.
                        if (commonPay != null) {
                            commonPay.setOriginal_product_name(product.getTitle());
                            commonPay.setOriginal_amount(price);
                            commonPay.setOriginal_currency(currencyCode);
                        }
                    }
                }
                LogUtil.d(TAG + "code:" + 0 + " msg:" + "success");
                if (queryProductListener != null) {
                    // The list travels in the data slot with a null result map, matching how pay's
                    // callback reads response.data.
                    NetResponseMod successMod = new NetResponseMod<>(0, "success", null, productDetailList);
                    queryProductListener.onSuccess(successMod);
                }
                break;
            case FAILED:
                LogUtil.d(TAG + "code:" + 200261 + " msg:" + "onProductDataResponse FAILED");
                resultMap.put("R_CODE", 200261);
                resultMap.put("R_MSG", "onProductDataResponse FAILED");
                if (queryProductListener != null) {
                    NetResponseMod failMod = new NetResponseMod(
                            200261,
                            "onProductDataResponse FAILED",
                            resultMap, null);
                    queryProductListener.onFail(failMod);
                }
                break;
            case NOT_SUPPORTED:
                LogUtil.d(TAG + "code:" + 200271 + " msg:" + "onProductDataResponse NOT_SUPPORTED");
                resultMap.put("R_CODE", 200271);
                resultMap.put("R_MSG", "onProductDataResponse NOT_SUPPORTED");
                if (queryProductListener != null) {
                    NetResponseMod notsuppotedMod = new NetResponseMod(
                            200271,
                            "onProductDataResponse NOT_SUPPORTED",
                            resultMap,
                            null);
                    queryProductListener.onFail(notsuppotedMod);
                }
                break;
            default:
        }
    }

    @Override
    public void pay(Activity activity, String goodsId, String orderId, String extraString, TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> listener) {
        this.commonPay = commonPay;
        this.payListener = listener;
        ArrayList<String> goodsIdList = new ArrayList<>();
        goodsIdList.add(goodsId);
        // The query runs in pay mode (false) and the purchase itself starts only inside the
        // success callback, so nothing is bought until product data has come back.
        querySkuDetailsAsync(false, extraString, goodsIdList, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> response) {
                List<SdkSduDetail> sdkSduDetailList = response.data;
                // An empty list, for example when the store does not know the SKU, ends the flow
                // with code 200351 instead of attempting a purchase.
                if (sdkSduDetailList != null && sdkSduDetailList.size() > 0) {
                    for (SdkSduDetail sdkSduDetail : sdkSduDetailList) {
                        // Normally one SKU comes back. Each purchase call returns a request id at
                        // once, while the outcome arrives later in onPurchaseResponse.
                        RequestId requestId = PurchasingService
                                .purchase(sdkSduDetail.getSku());
                        // The receipt id is stored empty here and filled in onPurchaseResponse,
                        // which finds this row by the same request id string.
                        OrderReceipt orderReceipt = new OrderReceipt(goodsId, orderId, extraString, requestId.toString(), "");
                        // Saved before the purchase answer comes back, so a local record exists
                        // even if the app stops before the callback arrives.
                        DbService.addOrderReceipt(activity, orderReceipt);
                    }
                } else {
                    HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                    LogUtil.d(TAG + "code:" + 200351
                            + " msg:" + "querySkuDetailsAsync onSuccess, but no data");

                    resultMap.put("R_CODE", 200351);
                    resultMap.put("R_MSG", "querySkuDetailsAsync onSuccess, but no data");
                    listener.onFail(new NetResponseMod(200351,
                            "querySkuDetailsAsync onSuccess, but no data",
                            resultMap,
                            null));
                }
            }

            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> response) {
                // Query failures are passed on to the pay listener with their original code and
                // message, in a fresh pay-style result map.
                HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                int code = response.code;
                String msg = response.msg;
                resultMap.put("R_CODE", code);
                resultMap.put("R_MSG", msg);
                listener.onFail(new NetResponseMod(code, msg, resultMap, null));
            }
        });
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        LogUtil.d(TAG + "onPurchaseResponse PurchaseResponse:" + response.toString());
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // Any product type reaching SUCCESSFUL is wrapped the same way here; unlike the
                // history path, there is no consumable filter.
                final Receipt receipt = response.getReceipt();
                ArrayList<SdkPurchase<Receipt>> purchaseList = new ArrayList<>();
                SdkPurchase<Receipt> sdkPurchase =
                        new SdkPurchase<>(SdkConfig.getAppConfig().APP_GL,
                                SdkConfig.getSdkPid(),
                                SdkConfig.getPayStoreId(),
                                UserConfig.getCurrentUser().loginUid,
                                UserConfig.getCurrentUser().loginToken,
                                SdkConfig.getSdkUrl(),
                                receipt,
                                receipt.getSku(),
                                "amazon_payload",
                                receipt.getReceiptId(),
                                response.getUserData().getUserId(), 1);
                purchaseList.add(sdkPurchase);
                //更新本地订单 map requestId
                String requestId = response.getRequestId().toString();
                // The activity comes from the activity manager because this callback has no
                // activity of its own; both database writes depend on it.
                DbService.updateOrderReceiptId(MyActivityManager.getInstance().getCurrentActivity(), requestId, receipt.getReceiptId());
                //保存对象到本地
                DbService.addPurchase(MyActivityManager.getInstance().getCurrentActivity(), sdkPurchase);
                LogUtil.d(TAG + "code:" + 0 + " msg:" + "success");
                // Both database writes happen before the listener is told, so a caller that reacts
                // to success already finds the purchase stored locally.
                if (payListener != null) {
                    NetResponseMod successMod = new NetResponseMod<>(0, "success", null, purchaseList);
                    payListener.onSuccess(successMod);
                }
                break;
            // The request failed, but the SKU is already owned; no receipt is read or stored, only
            // the code is reported.
            case ALREADY_PURCHASED:
                LogUtil.d(TAG + "code:" + 200281 + " msg:" + "onPurchaseResponse ALREADY_PURCHASED.");
                resultMap.put("R_CODE", 200281);
                resultMap.put("R_MSG", "onPurchaseResponse ALREADY_PURCHASED.");
                if (payListener != null) {
                    NetResponseMod failMod = new NetResponseMod(
                            200281,
                            "onPurchaseResponse ALREADY_PURCHASED.",
                            resultMap, null);

                    payListener.onFail(failMod);
                }
                break;
            case INVALID_SKU:
                LogUtil.d(TAG + "code:" + 200301 + " msg:" + "onPurchaseResponse INVALID_SKU");
                resultMap.put("R_CODE", 200301);
                resultMap.put("R_MSG", "onPurchaseResponse INVALID_SKU");

                if (payListener != null) {
                    NetResponseMod invalidMod = new NetResponseMod(
                            200301,
                            "onPurchaseResponse INVALID_SKU",
                            resultMap, null);

                    payListener.onFail(invalidMod);
                }
                break;
            case FAILED:
                LogUtil.d(TAG + "code:" + 200261 + " msg:" + "onPurchaseResponse FAILED");
                resultMap.put("R_CODE", 200261);
                resultMap.put("R_MSG", "onPurchaseResponse FAILED");

                if (payListener != null) {
                    NetResponseMod failMod = new NetResponseMod(
                            200261,
                            "onPurchaseResponse FAILED",
                            resultMap, null);

                    payListener.onFail(failMod);
                }
                break;
            case NOT_SUPPORTED:
                LogUtil.d(TAG + "code:" + 200271 + " msg:" + "onPurchaseResponse NOT_SUPPORTED");
                resultMap.put("R_CODE", 200271);
                resultMap.put("R_MSG", "onPurchaseResponse NOT_SUPPORTED");

                if (payListener != null) {
                    NetResponseMod notsupportedMod = new NetResponseMod(
                            200271,
                            "onPurchaseResponse NOT_SUPPORTED",
                            resultMap, null);

                    payListener.onFail(notsupportedMod);
                }
                break;
            default:
        }
    }

    @Override
    public void consumeAsync(SdkPurchase payObject, CallBack<Object> listener) {
        // The stored platform object must be an Amazon Receipt, as built by this class; any other
        // type fails the cast. Marking it FULFILLED tells the store the item was delivered.
        PurchasingService.notifyFulfillment(((Receipt) payObject.getPlatformPurchase()).getReceiptId(), FulfillmentResult.FULFILLED);
        // Success is reported right after the fulfillment call, without any confirmation from the
        // store.
        ResponseMod successResponse = new ResponseMod<>(0, "success", payObject);
        listener.onSuccess(successResponse);
    }

    /**
     * Purchases here complete through the purchasing listener callbacks, so no activity result is
     * handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
