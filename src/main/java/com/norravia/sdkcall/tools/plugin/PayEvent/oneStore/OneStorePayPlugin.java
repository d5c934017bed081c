/*
 * Runs the One Store purchase flow for the Unity side through one enum instance that shares a
 * single OneStoreIapHelper. pay first creates a server order, then initializes the store client
 * and checks for owned purchases. It either confirms those with the server or launches a new
 * purchase that is then confirmed the same way, and each purchase the server accepts is consumed.
 * Failures become a result map handed to ToUnityResult. checkOrder repeats the owned-purchase
 * confirmation on its own, and querySkuDetails builds price info from the store with a local
 * fallback.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.oneStore;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public enum  OneStorePayPlugin {

    INSTANCE;

    /**
     * Shared by every call; querySkuDetails calls no init, so a pay or checkOrder must have
     * initialized this helper before it.
     */
    private OneStoreIapHelper iapHelper = new OneStoreIapHelper();

    /**
     * 执行支付
     * @param activity
     * @param productid
     * @param OrderOption
     * @param customerid
     * @param extraData
     */
    public void pay(final Activity activity, final String productid, final String OrderOption, final String customerid, final String extraData) {
        // The server's identifier becomes the order id carried in the purchase payload,
        // OrderOption is passed on as the extra data, and customerid and extraData are used only
        // to create the server order; a failure here is only logged, so no result reaches Unity.
        PayHttpClient.getInstance().service_create_order(productid,OrderOption,customerid,extraData, new PayHttpClient.CreateCallback() {
            @Override
            public void onSuccess(String identifier, String callbackUrl) {
                init(activity, productid, OrderOption, identifier);
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtil.e(e.getMessage());
            }
        });

    }



    private void init(final Activity activity, final String skuid, final String extraData, final String orderId) {
        iapHelper.init(activity, new OneStoreIapHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                fixOrderAndPay(activity, skuid, orderId, extraData);
            }

            @Override
            public void onError(int code, String message) {
                onErrorResponse(code, message, orderId, extraData);

            }

            @Override
            public void onErrorNeedUpdateException() {
                onErrorNeedUpdateExceptionResponse(activity, orderId, extraData);
            }
        });
    }


    private void fixOrderAndPay(final Activity activity, final String skuid, final String orderId, final String extraData) {
        iapHelper.queryPurchasesAsync(new OneStoreIapHelper.OnQueryPurchasesListener() {
            @Override
            public void onSuccess(List<PurchaseData> list) {
                // With no owned purchases a new purchase starts; otherwise the owned ones are
                // confirmed instead and no purchase flow is launched for skuid.
                if(list == null || list.size() <=0){
                     startPay(activity, skuid, orderId, extraData);
                }else {
                    // confirmOrder
                    confirmOrder(list);
                }
            }

            @Override
            public void onError(int code, String message) {
                onErrorResponse(code, message, orderId, extraData);

            }

            @Override
            public void onErrorNeedUpdateException() {
                onErrorNeedUpdateExceptionResponse(activity, orderId, extraData);

            }
        });
    }

    private void startPay(final Activity activity, final String skuid, final String orderId, final String extraData) {
        iapHelper.pay(activity, skuid, orderId, extraData, new OneStoreIapHelper.OnPayListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                // Wraps the single purchase in a list so it goes through the same confirmation
                // path as purchases found by the query.
                List<PurchaseData> orderList = new ArrayList<>(1);
                orderList.add(purchaseData);
                confirmOrder(orderList);
            }

            @Override
            public void onError(int code, String message) {
                onErrorResponse(code, message, orderId, extraData);

            }

            @Override
            public void onErrorNeedUpdateException() {
                onErrorNeedUpdateExceptionResponse(activity, orderId, extraData);
            }
        });
    }

    private void confirmOrder(final List<PurchaseData> orderList) {

        for (final PurchaseData purchase : orderList) {
            final String developerPayload=purchase.getDeveloperPayload();
            // The payload is the JSON written by PurchaseInfo in OneStoreIapHelper.pay, read back
            // with fromJson to recover the order id and extra data sent to the server.
            final PurchaseInfo pinfo = NorraViaUtils.getInstance().getGs().fromJson(developerPayload,PurchaseInfo.class);
            PayHttpClient.getInstance().service_confirm_order(pinfo.getDevelopOrderId(),pinfo.getDevelopExtraData(),purchase.getSignature(),purchase.getPurchaseData(), new PayHttpClient.CCallback() {
                @Override
                public void onSuccess() {
                    // Consumption happens only after the server accepts the receipt, so a purchase
                    // the server rejects stays unconsumed.
                    iapHelper.consumeAsync(purchase);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }


    /**
     * Confirms any owned purchases without starting a new one; it returns early when offline, and
     * no failure along the way is reported to Unity.
     */
    public void checkOrder(Activity activity) {
            if(! isOnline(activity)){
                return;
            }
            iapHelper.init(activity, new OneStoreIapHelper.OnInitListener() {
                @Override
                public void onSuccess() {
                    iapHelper.queryPurchasesAsync(new OneStoreIapHelper.OnQueryPurchasesListener() {
                        @Override
                        public void onSuccess(List<PurchaseData> list) {
                            // confirmOrder
                            confirmOrder(list);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onErrorNeedUpdateException() {

                        }
                    });

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onErrorNeedUpdateException() {

                }
            });
    }


    private boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as offline, as does an active network that is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Fills the pay result map from ToUnityResult with code, message, order id and extra data,
     * then hands it to setCallbackInfo.
     */
    private void onErrorResponse(int code, String message, String orderId, String extraData) {
        final Map<String, Object> callbackInfo = ToUnityResult.getInstance().payResult();
        callbackInfo.put("R_CODE",code);
        callbackInfo.put("R_MSG",message);
        callbackInfo.put("ORDERID",orderId);
        callbackInfo.put("EXTRADATA",extraData);
        ToUnityResult.getInstance().setCallbackInfo(callbackInfo);
    }

    private void onErrorNeedUpdateExceptionResponse(Activity activity, String orderId, String extraData) {
        final Map<String, Object> callbackInfo = ToUnityResult.getInstance().payResult();
        // Update-required errors use the fixed code 200270, the same code getErrorCode gives
        // RESULT_NEED_UPDATE.
        callbackInfo.put("R_CODE",200270);
        callbackInfo.put("R_MSG","Requested feature is not supported by One Store on the current device.");
        callbackInfo.put("ORDERID",orderId);
        callbackInfo.put("EXTRADATA",extraData);
        ToUnityResult.getInstance().setCallbackInfo(callbackInfo);
    }


    /**
     * Expects a JSON array of sku id strings, such as ["gem_10","gem_50"]; if parsing fails
     * partway, the ids read so far are still queried.
     */
    public void querySkuDetails(String skuJsons){
        final ArrayList<String> skuIdArray = new ArrayList<>();
        try{
            JSONArray jsonArray = new JSONArray(skuJsons);
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                String o = jsonArray.getString(i);
                skuIdArray.add(o);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        iapHelper.queryProductsAsync(skuIdArray, new OneStoreIapHelper.OnQueryProductsListener() {
            @Override
            public void onSuccess(HashMap<String, ProductDetail> listData) {
                        querySkuDetailsFromLoc(skuIdArray,listData);
            }
            @Override
            public void onError(int code, String message) {
                // On any store failure every sku falls back to locally stored details.
                querySkuDetailsFromLoc(skuIdArray,null);
            }

            @Override
            public void onErrorNeedUpdateException() {
                querySkuDetailsFromLoc(skuIdArray,null);
            }
        });
    }

    /**
     * Builds one entry per requested sku, using store details when the store map has the sku and
     * local details otherwise; skus found in neither are left out.
     */
    private void querySkuDetailsFromLoc(ArrayList<String> skuIds,HashMap<String,ProductDetail> skudetailsInfos){
        List<Map<String,Object>> skudetails=new ArrayList<>();
        final Map<String,Object> localSkudetails= NorraViaUtils.getInstance().getStoreSkudetails();
        for(String likeskuid:skuIds){
            Map<String,Object> skuInfo=new HashMap<>();
            // A sku present as a key in the store map never falls back to local data, even when
            // its value is null.
            if(skudetailsInfos != null && skudetailsInfos.containsKey(likeskuid)){
                    ProductDetail product=skudetailsInfos.get(likeskuid);
                    if(null!=product) {
                        skuInfo.put("ID", product.getProductId());
                        // Keeps only digits and dots of the store price, so "₩1,200" becomes
                        // "1200", and the currency is fixed to the won sign.
                        skuInfo.put("PRICE", product.getPrice().replaceAll("[^\\d.]", ""));
                        skuInfo.put("CURRENCY", "₩");
                        skudetails.add(skuInfo);
                    }
            }else{
                SDKSkudetails sdkSkudetails=(SDKSkudetails)localSkudetails.get(likeskuid);
                if(null!=sdkSkudetails) {
                    skuInfo.put("ID", sdkSkudetails.getProductStoreId());
                    skuInfo.put("PRICE", "" + sdkSkudetails.getPrice());
                    // The stored currency code goes through java.util.Currency, so "USD" gives its
                    // symbol for the default locale, and an unknown code makes getInstance throw.
                    skuInfo.put("CURRENCY", Currency.getInstance(sdkSkudetails.getCurrency()).getSymbol());
                    skudetails.add(skuInfo);
                }
            }
        }

        final Map<String, Object> callbackInfo = new HashMap<>();
        // An empty result, for example when no requested sku is known, is reported as 200120 with
        // R_SKUS as an empty string rather than an empty array.
        if (skudetails.size() == 0) {
            callbackInfo.put("R_CODE", 200120);
            callbackInfo.put("R_SKUS", "");
            callbackInfo.put("R_MSG", "failed.");
        } else {
            callbackInfo.put("R_CODE", 0);
            callbackInfo.put("R_SKUS", new JSONArray(skudetails));
            callbackInfo.put("R_MSG", "success.");
        }
        callbackInfo.put("METHOD", "OnQuerySkuDetailsNotify");
        ToUnityResult.getInstance().setCallbackInfo(callbackInfo);
    }

    /**
     * Must be called from the host activity's result handler so the helper's login and purchase
     * flows can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        iapHelper.onActivityResult(requestCode, resultCode, data);
    }

}
