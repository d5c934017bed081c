/*
 * Starts in-app purchases for several stores from one shared object: Google Play billing, Samsung
 * IAP, Amazon IAP, au, and a separate activity opened by startAiriActivity. Each pay method first
 * stores extraData and serverTag here and the product id in PayUtils. Most of them first call
 * service_get_product when NorraViaUtils reports that products are not set, and continue in its
 * success callback. For Samsung, Amazon and au a backend order from service_create_order comes
 * before the store purchase, and Samsung purchases are consumed only after service_confirm_order
 * succeeds. amazonPay sets isAmazonPurchasing, which onResume reports and clears; results go back
 * as ToUnityResult maps.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.AuMarketHelper;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.PayResultCallback;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.UnConsumeCallback;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.List;
import java.util.Map;

public class PayPlugin {
    /**
     * Private so getInstance, which creates the object on its first call, is the only way to get
     * one.
     */
    private PayPlugin() {
    }

    private static PayPlugin instance;

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    /**
     * Set by initAuBuy; auBuyStar calls Bind on it after order creation, so initAuBuy must run
     * first.
     */
    public AuMarketHelper auMarketHelper;

    public void initAuBuy() {
        auMarketHelper = new AuMarketHelper();
        // Both init params APP_AUKEY and APP_AUPACKAGENAME must be present, because toString is
        // called on the map values directly.
        auMarketHelper.Init(NorraViaUtils.getInstance().getInitParams().get("APP_AUKEY").toString(), NorraViaUtils.getInstance().getInitParams().get("APP_AUPACKAGENAME").toString());
    }

    public AuMarketHelper getAuMarketHelper() {
        return auMarketHelper;
    }

    /**
     * Set true when amazonPay starts; onResume reports it and sets it back to false.
     */
    private boolean isAmazonPurchasing;

    /**
     * No backend order is created here; GooglePayUtils.pay gets the product, extraData, the
     * "googleplay" store name and serverTag. When products are not set, it fetches them first and
     * pays in the success callback; the failure branch reports nothing.
     */
    public void googlePay(final String productId, final String serverTag, final String extraData) {

        LogUtil.d(productId + ",,," + serverTag + ",,," + extraData);
        // getInstance() returns this same shared object, so these calls set this object's fields.
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);

        if (NorraViaUtils.getInstance().isSetProducts()) {
            GooglePayUtils.INSTANCE.pay(productId, extraData, "googleplay", serverTag);
        } else {
            PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                @Override
                public void onSuccess(Purchase purchase) {
                    GooglePayUtils.INSTANCE.pay(productId, extraData, "googleplay", serverTag);
                }

                @Override
                public void onFailure(int code) {

                }
            }, 100051);
        }
    }


    /**
     * Finds Samsung products that were bought but not consumed. Each one's pass-through param is
     * parsed as PurchaseInfo JSON to get the developer order id and extra data, then confirmed
     * with the backend. It is consumed only after the backend confirms, so a failed confirmation
     * leaves it unconsumed and a later query returns it again.
     */
    public void samsungCheckOrder() {
        LogUtil.d("samsungCheckOrder");
        SamsungUtils.getInstance().queryNoConsumableProduct(new UnConsumeCallback() {
            @Override
            public void onSuccess(List<OwnedProductVo> list) {
                LogUtil.d("samsungCheckOrder onSuccess");


                for (final OwnedProductVo owned : list) {
                    LogUtil.d("确认订单:" + owned.dump());
                    PurchaseInfo purchaseInfo = NorraViaUtils.getInstance().getGs().fromJson(owned.getPassThroughParam(), PurchaseInfo.class);
                    PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), owned.getJsonString(), owned.getPurchaseDate(), new PayHttpClient.CCallback() {
                        @Override
                        public void onSuccess() {
                            SamsungUtils.getInstance().consumePurchase(owned.getPurchaseId());
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            }

            @Override
            public void onFail(ErrorVo err_vo) {

            }
        });
    }
    public void samgsungPay(final String productId, final String serverTag, final String extraData) {
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);

        // Looked up by the game's product id; getProductStoreId gives the Samsung-side id that
        // purchaseProduct needs.
        final SDKSkudetails skudetails = (SDKSkudetails) NorraViaUtils.getInstance().getStoreSkudetails().get(productId);
        // Handles the result of the store purchase. On success it confirms, then consumes, as in
        // samsungCheckOrder; on failure it returns the store's code, message, order and the
        // extraData passed to samgsungPay.
        final PayResultCallback paymentUpdateCallback = new PayResultCallback() {

            @Override
            public void onSuccess(final PurchaseVo purchaseVo) {
                PurchaseInfo purchaseInfo = NorraViaUtils.getInstance().getGs().fromJson(purchaseVo.getPassThroughParam(), PurchaseInfo.class);
                PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), purchaseVo.getJsonString(), purchaseVo.getPurchaseDate(), new PayHttpClient.CCallback() {
                    @Override
                    public void onSuccess() {
                        SamsungUtils.getInstance().consumePurchase(purchaseVo.getPurchaseId());
                    }

                    @Override
                    public void onFailed() {

                    }
                });

            }

            @Override
            public void onFailed(int i, String s, String order) {
                LogUtil.e("samsung pay failed:" + i);
                Map<String, Object> map = ToUnityResult.getInstance().payResult();
                map.put("R_CODE", i);
                map.put("R_MSG", s);
                map.put("ORDERID", order);
                map.put("EXTRADATA", extraData);
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        };


        // After the backend order exists, it queries unconsumed products for that orderId. Any
        // that are found are confirmed and consumed instead of starting a new purchase.
        final PayHttpClient.CreateCallback createCallback = new PayHttpClient.CreateCallback() {
            @Override
            public void onSuccess(final String orderId, String orderInfo) {
                SamsungUtils.getInstance().queryNoConsumableProduct(orderId, new UnConsumeCallback() {
                    @Override
                    public void onSuccess(final List<OwnedProductVo> list) {

                        for (final OwnedProductVo owned : list) {
                            LogUtil.d("确认订单:" + owned.dump());
                            PurchaseInfo purchaseInfo = NorraViaUtils.getInstance().getGs().fromJson(owned.getPassThroughParam(), PurchaseInfo.class);
                            PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), owned.getJsonString(), owned.getPurchaseDate(), new PayHttpClient.CCallback() {
                                @Override
                                public void onSuccess() {

                                    SamsungUtils.getInstance().consumePurchase(owned.getPurchaseId());
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                        }
                        // Only an empty list starts a new purchase. PurchaseInfo(orderId,
                        // extraData) is serialized as the pass-through param, and Samsung returns
                        // it later through getPassThroughParam for confirmation.
                        if(list.size() == 0) {
                            PurchaseInfo purchaseInfo = new PurchaseInfo(orderId, extraData);
                            SamsungUtils.getInstance().purchaseProduct(skudetails.getProductStoreId(), purchaseInfo.getPurchaseInfo(purchaseInfo), paymentUpdateCallback);
                        }
                    }

                    @Override
                    public void onFail(ErrorVo err_vo) {

                        // A failed query is reported with R_CODE 200400, Samsung's error string,
                        // the backend orderId and extraData.
                        Map<String, Object> map = ToUnityResult.getInstance().payResult();
                        map.put("R_CODE", 200400);
                        map.put("R_MSG", err_vo.getErrorString());
                        map.put("ORDERID", orderId);
                        map.put("EXTRADATA", extraData);
                        ToUnityResult.getInstance().setCallbackInfo(map);

                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {

            }
        };


        // Used only when products are not set: it loads them, then creates the Samsung order.
        final PayHttpClient.PurchaseCallback purchaseCallback = new PayHttpClient.PurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                PayHttpClient.getInstance().service_create_order(productId, extraData, "samsung", serverTag, createCallback);
            }

            @Override
            public void onFailure(int code) {

            }
        };

        if (NorraViaUtils.getInstance().isSetProducts()) {

            PayHttpClient.getInstance().service_create_order(productId, extraData, "samsung", serverTag, createCallback);

        } else {
            PayHttpClient.getInstance().service_get_product(purchaseCallback, 100051);
        }
    }


    /**
     * Creates no backend order here: getPayBundle builds a bundle from the product, serverTag and
     * extraData, and startAiriActivity receives it.
     */
    public void oneStorePay(String productId, final String serverTag, String extraData) {
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);
        Bundle bundle = NorraVia.getInstance().getPayBundle(productId, serverTag, extraData);
        NorraVia.getInstance().startAiriActivity(bundle);
    }


    public boolean isAmazonPurchasing() {
        return isAmazonPurchasing;
    }

    public void setAmazonPurchasing(boolean amazonPurchasing) {
        isAmazonPurchasing = amazonPurchasing;
    }

    public void onResume() {
        LogUtil.d("onResume " + isAmazonPurchasing);


        // Runs only when the pay store id contains "amazon". getPurchaseUpdates(false) asks Amazon
        // for updates since the last sync rather than the full history.
        if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
            PurchasingService.getPurchaseUpdates(false);
            // If a purchase started by amazonPay is still flagged, it reports R_CODE 200230 and
            // clears the flag so the report happens once.
            if (isAmazonPurchasing) {
                Map<String, Object> data = ToUnityResult.getInstance().payResult();
                data.put("R_CODE", 200230);
                ToUnityResult.getInstance().setCallbackInfo(data);
                isAmazonPurchasing = false;
            }
        }
    }

    public void amazonPay(final String productID, final String serverTag, final String extraData) {
        // The flag is set before any check, so onResume sees it even when this method returns
        // early.
        setAmazonPurchasing(true);
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productID);
        final SDKSkudetails skudetails = (SDKSkudetails) NorraViaUtils.getInstance().getStoreSkudetails().get(productID);
        // When the package com.amazon.venezia is not installed, it reports payResult(200240),
        // removes iapManager's order for the store id, and stops.
        if (!NorraViaUtils.getInstance().checkAppInstalled(NorraVia.instance, "com.amazon.venezia")) {
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().payResult(200240));
            NorraVia.iapManager.deleteOrder(skudetails.getProductStoreId());
            return;
        }

        PurchasingService.getPurchaseUpdates(false);
        if (NorraViaUtils.getInstance().isSetProducts()) {

            PayHttpClient.getInstance().service_create_order(productID, extraData, "amazon", serverTag, new PayHttpClient.CreateCallback() {
                @Override
                public void onSuccess(String orderId, String orderInfo) {

                    // The store purchase starts first; then iapManager records the store id,
                    // extraData and backend orderId.
                    PurchasingService.purchase(skudetails.getProductStoreId());
                    NorraVia.iapManager.createOrder(skudetails.getProductStoreId(), extraData, orderId);
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtil.d("t:" + t.getMessage());
                }
            });
        } else {
            PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                @Override
                public void onSuccess(Purchase purchase) {

                    // Looked up again here because the earlier skudetails was read before the
                    // product list was loaded.
                    final SDKSkudetails tempSku = (SDKSkudetails) NorraViaUtils.getInstance().getStoreSkudetails().get(productID);
                    PayHttpClient.getInstance().service_create_order(productID, extraData, "amazon", serverTag, new PayHttpClient.CreateCallback() {
                        @Override
                        public void onSuccess(String orderId, String orderInfo) {
                            PurchasingService.purchase(tempSku.getProductStoreId());
                            NorraVia.iapManager.createOrder(tempSku.getProductStoreId(), extraData, orderId);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            LogUtil.e("t:" + t.getMessage());
                        }
                    });
                }

                @Override
                public void onFailure(int code) {

                }
            }, 100051);
        }
        // Runs as soon as the async calls above start, not after they finish.
        LogUtil.d("IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    public void auBuyStar(final String productId, final String serverTag, String extraData) {
        // setInitPayPlugin is called before the fields are stored. After the order is created,
        // only Bind is called on the helper; orderId is not passed to it.
        PayUtils.getInstance().setInitPayPlugin();
        LogUtil.d("call auBuyStar.");
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);
        if (NorraViaUtils.getInstance().isSetProducts()) {

            PayHttpClient.getInstance().service_create_order(productId, extraData, "au", serverTag, new PayHttpClient.CreateCallback() {
                @Override
                public void onSuccess(String orderId, String orderInfo) {
                    LogUtil.d("call au pay market helper.");
                    auMarketHelper.Bind();
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                @Override
                public void onSuccess(Purchase purchase) {
                    PayHttpClient.getInstance().service_create_order(productId, extraData, "au", serverTag, new PayHttpClient.CreateCallback() {
                        @Override
                        public void onSuccess(String orderId, String orderInfo) {
                            LogUtil.d("call au pay market helper.");
                            auMarketHelper.Bind();
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });

                }

                @Override
                public void onFailure(int code) {

                }
            }, 100051);
        }
    }


    private String extraData;

    /**
     * Returns "" for both null and empty values.
     */
    public String getExtraData() {
        return TextUtils.isEmpty(extraData) ? "" : extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    private String serverTag;

    public String getServerTag() {
        // Returns "" for both null and empty values, like getExtraData.
        return TextUtils.isEmpty(serverTag) ? "" : serverTag;
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }
}
