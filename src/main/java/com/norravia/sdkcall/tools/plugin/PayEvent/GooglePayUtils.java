/*
 * Enum singleton that carries a payment from order creation to consumption. pay asks the server to
 * create an order, stores SKU, order id, extra data and access token through DBUtils, then starts
 * the store purchase through BillingUtils. confirm is called by the billing listener for owned
 * purchases: it finds the order id from the developer payload or the local record, asks the server
 * to confirm, and consumes through BillingUtils.handlePurchase on success. Failed confirmations
 * are counted per store order id in shared preferences, and once the stored count is above 3 the
 * purchase is consumed anyway. The static isConfirm flag makes confirm return at once while it is
 * true.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.SharedPreferencesHelper;
import com.android.billingclient.api.Purchase;

import java.util.Map;

public enum GooglePayUtils {
    INSTANCE;

    /**
     * Order id from the last successful create-order call; getOrderID turns null into "".
     */
    private String orderID;
    private boolean isPaying;
    private boolean isInit;
    /**
     * Guard for confirm; public and static, so code outside this enum can read or reset it.
     */
    public static boolean isConfirm = false;

    /**
     * getInstance is called first so the BillingUtils singleton exists before the static
     * initBilling runs.
     */
    public void initGooglePay() {
        BillingUtils.getInstance();
        BillingUtils.initBilling();
    }

    public void initGooglePay(boolean isRestart) {
        BillingUtils.getInstance();
        BillingUtils.initBilling(isRestart);
    }

    public void onDestory() {
        BillingUtils.getInstance()
                    .onDestory();
    }


    /**
     * ext1 and ext2 go only to the create-order request. The same store product id from
     * getGoogleStoreProductID is used for the local record and for the purchase, so confirm can
     * find that record by the purchase's SKU.
     */
    public void pay(final String productId, final String extData, String ext1, String ext2) {
        PayHttpClient.getInstance()
                     .service_create_order(productId, extData, ext1, ext2, new PayHttpClient.CreateCallback() {
                         @Override
                         public void onSuccess(String orderId, String data) {
                             GooglePayUtils.INSTANCE.setOrderID(orderId);
                             PurchaseInfo purchaseInfo = new PurchaseInfo(orderId, extData);
                             purchaseInfo.getPurchaseInfo(purchaseInfo);
                             SkuDatas skuDatas = new SkuDatas();
                             skuDatas.setSkuId(NorraViaUtils.getInstance()
                                                           .getGoogleStoreProductID(productId));
                             skuDatas.setExtraData(extData);
                             skuDatas.setOrderId(orderId);
                             skuDatas.setAccessToken(NorraViaUtils.getInstance()
                                                                 .getAccessToken());
                             // An insert result of -1 stops the flow: the caller gets R_CODE
                             // 200280 with the order id and extra data, and no purchase starts.
                             if (DBUtils.getInstance()
                                        .insertData(skuDatas) == -1) {
                                 Map<String, Object> ff = ToUnityResult.getInstance()
                                                                       .payResult();
                                 ff.put("R_CODE", 200280);
                                 ff.put("ORDERID", orderId);
                                 ff.put("EXTRADATA", extData);
                                 ToUnityResult.getInstance()
                                              .setCallbackInfo(ff);
                             } else {
                                 BillingUtils.getInstance()
                                             .purchase(NorraViaUtils.getInstance()
                                                                   .getGoogleStoreProductID(productId), purchaseInfo);
                             }
                         }

                         @Override
                         public void onFailure(Throwable throwable) {
                             LogUtil.e(throwable.getMessage());

                         }
                     });
    }

    // 验证订单并且消单
    public void confirm(final Purchase purchase) {
        if (isConfirm) {
            return;
        }
        // Set before any lookup, so while it stays true a later call returns at the guard above.
        isConfirm = true;
        // 先在本地查找充值记录
        SkuDatas skuDatas = DBUtils.getInstance()
                                   .selectisData(purchase.getSku());
        LogUtil.e(skuDatas == null ? "没有充值记录" : "充值记录:" + skuDatas.toString());

        // 取developtoken，如果有，证明可能是sdk发的数据
        String developerLoad = purchase.getDeveloperPayload();
        // A non-empty payload is first read as PurchaseInfo JSON to get the order id and extra
        // data.
        if (!TextUtils.isEmpty(developerLoad)) {
            // 尝试获取绑定单号，获取不到证明非sdk单号
            try {
                final PurchaseInfo purchaseInfo = NorraViaUtils.getInstance()
                                                              .getGs()
                                                              .fromJson(developerLoad, PurchaseInfo.class);
                PayHttpClient.getInstance()
                             .service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                                 @Override
                                 public void onSuccess() {
                                     BillingUtils.getInstance()
                                                 .handlePurchase(purchase);
                                 }

                                 @Override
                                 public void onFailed() {
                                     // Failure count keyed by the store order id, defaulting to 0.
                                     // Trace: four failures read 0, 1, 2, 3 and store 1, 2, 3, 4;
                                     // the fifth reads 4, which is above 3, and consumes. Each
                                     // attempt needs a new call to confirm.
                                     int integer = (int) NorraViaUtils.getInstance()
                                                                     .getSp()
                                                                     .getSharedPreference(purchase.getOrderId(), 0);
                                     PayHttpClient.getInstance()
                                                  .service_set_order_meta(purchaseInfo.getDevelopOrderId(), "订单确认失败.");
                                     if (integer > 3)
                                         BillingUtils.getInstance()
                                                     .handlePurchase(purchase);
                                     else
                                         NorraViaUtils.getInstance()
                                                     .getSp()
                                                     .put(purchase.getOrderId(), ++integer);
                                 }
                             });
            } catch (Exception e) {
                // Any exception in the try block, such as a payload that is not PurchaseInfo JSON,
                // leads here: the raw payload is sent as the order id with empty extra data.
                PayHttpClient.getInstance()
                             .service_confirm_order(developerLoad, "", purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                                 @Override
                                 public void onSuccess() {
                                     BillingUtils.getInstance()
                                                 .handlePurchase(purchase);
                                 }

                                 @Override
                                 public void onFailed() {
                                     int integer = (int) NorraViaUtils.getInstance()
                                                                     .getSp()
                                                                     .getSharedPreference(purchase.getOrderId(), 0);
                                     PayHttpClient.getInstance()
                                                  .service_set_order_meta(developerLoad, "订单确认失败.");
                                     if (integer > 3)
                                         BillingUtils.getInstance()
                                                     .handlePurchase(purchase);
                                     else
                                         NorraViaUtils.getInstance()
                                                     .getSp()
                                                     .put(purchase.getOrderId(), ++integer);
                                 }
                             });
            }
        } else if (skuDatas != null) {
            // No payload, but a local record for this SKU: its stored order id and extra data are
            // used.
            PayHttpClient.getInstance()
                         .service_confirm_order(skuDatas.getOrderId(), skuDatas.getExtraData(), purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                             @Override
                             public void onSuccess() {
                                 BillingUtils.getInstance()
                                             .handlePurchase(purchase);
                             }

                             @Override
                             public void onFailed() {
                                 int integer = (int) NorraViaUtils.getInstance()
                                                                 .getSp()
                                                                 .getSharedPreference(purchase.getOrderId(), 0);
                                 PayHttpClient.getInstance()
                                              .service_set_order_meta(skuDatas.getOrderId(), "订单确认失败.");

                                 if (integer > 3)
                                     BillingUtils.getInstance()
                                                 .handlePurchase(purchase);
                                 else
                                     NorraViaUtils.getInstance()
                                                 .getSp()
                                                 .put(purchase.getOrderId(), ++integer);
                             }
                         });
        } else {
            // With neither a payload nor a record there is no order to confirm, so the purchase is
            // consumed directly.
            BillingUtils.getInstance()
                        .handlePurchase(purchase);
        }

    }

    /**
     * Never returns null.
     */
    public String getOrderID() {
        if (TextUtils.isEmpty(orderID)) {
            return "";
        }
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public boolean isPaying() {
        return isPaying;
    }

    public void setPaying(boolean paying) {
        isPaying = paying;
    }

}
