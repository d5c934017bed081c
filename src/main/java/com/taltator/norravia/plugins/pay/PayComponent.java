/*
 * Runs in-app purchases through one store helper, picked at construction from the configured pay
 * store id, and reports every outcome to the game as a result map through SdkCallBackManager. A
 * purchase goes through these steps: a region check in beforePay, store init, a check for
 * unfinished purchases, product lookup, server order creation, the store purchase, server
 * confirmation, store consumption, and finally the order detail and a recorded purchase event.
 * Unfinished purchases found at pay time or on resume go through the same confirmOrder path; on
 * resume, errors are kept from the game. The commonPay field is shared mutable state that carries
 * analytics fields from order creation to consumption. The class also shows agreement pages and
 * merges server and store prices for sku queries.
 */
package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.AgreementListUnorderedFragment;
import com.taltator.norravia.core.fragment.AgreementSpinnerFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.amazonpay.AmazonPayHelp;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.db.OrderDbExpand;
import com.taltator.norravia.plugins.pay.googlepay.GooglePayHelp;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderEntity;
import com.taltator.norravia.plugins.pay.model.CreateOrderEntity;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;
import com.taltator.norravia.plugins.pay.model.OrderPayLoad;
import com.taltator.norravia.plugins.pay.model.OrderReceipt;
import com.taltator.norravia.plugins.pay.onepay.OneStorePayHelp;
import com.taltator.norravia.plugins.pay.samsung.SamsungPayHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class PayComponent extends IPayComponent {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static PayComponent payComponent;
    /**
     * Static and replaced with a new PayService on every getInstance call. Callbacks read this
     * field when they run, so they use whichever instance is current at that moment.
     */
    public static PayService payService;
    /**
     * Rebuilt together with payService in getInstance, so it always wraps the latest service.
     */
    public static PurchaseEventRecord eventRecord;
    //根据不同商店id，去实例化channelPayHelp
    public IPayHelp channelPayHelp;
    //渠道支付前置回调
    private BaseThirdChannel baseThirdChannel;
    /**
     * Analytics payload for the purchase in progress. pay replaces it with an empty object once
     * beforePay passes, and createOrderBeforePay refills it only when an analytics component is
     * loaded. startPay, the paid-level report and consumeOrder read it later. It can still be null
     * when onResume confirms purchases before any pay call.
     */
    private TaltatorLogEventCommonPay commonPay;

    private PayComponent() {
        // The store id from SdkConfig is turned into a channel index, and init picks the matching
        // helper from it. For an index matching none of the four channels, channelPayHelp stays
        // null; onActivityResult checks for that case.
        int index = PayChannel.getIndex(SdkConfig.getPayStoreId());
        init(index);
    }

    /**
     * Returns the singleton, but both static services are rebuilt on each call, whether or not the
     * instance already existed.
     */
    public static PayComponent getInstance() {
        if (payComponent == null) {
            payComponent = new PayComponent();
        }
        // Uses the application context rather than an activity, so the service does not hold on to
        // any one screen.
        payService = new PayService(GameApplication.getApplication());
        eventRecord = new PurchaseEventRecord(payService);
        return payComponent;
    }

    /**
     * Maps the index to a helper by comparing it with each PayChannel constant in turn. The first
     * match wins, and no match leaves the field untouched.
     */
    private void init(int index) {
        //初始化
        if (index == PayChannel.GOOGLEPLAY.getIndex()) {
            channelPayHelp = new GooglePayHelp();
        } else if (index == PayChannel.SAMSUNG.getIndex()) {
            channelPayHelp = new SamsungPayHelp();
        } else if (index == PayChannel.ONESTORE.getIndex()) {
            channelPayHelp = new OneStorePayHelp();
        }else if (index==PayChannel.AMAZON.getIndex()){
            channelPayHelp=new AmazonPayHelp();
        }
    }

    @Override
    public void pay(final Activity activity, String storeProductId, String payNotifyUrl, final String extraData) {
        // checkExtra has already sent the error callback when it returns true, so nothing else is
        // done here.
        if (checkExtra(activity, extraData)) return;
        //支付前置回调
        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity);
        } else if (SdkConfig.isTwChannel()) {
            baseThirdChannel = new ThirdChannelTw(activity);
        } else if (SdkConfig.isMnChannel()) {
            baseThirdChannel = new ThirdChannelMn(activity);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity);
        }
        baseThirdChannel.beforePay(extraData, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> modResponseMod) {
                // Replaces the analytics payload of any earlier purchase with an empty one before
                // the store flow starts.
                commonPay = new TaltatorLogEventCommonPay();
                toPayInit(activity, storeProductId, payNotifyUrl, extraData);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> modResponseMod) {
                // When the gate fails, the localized message for its code is shown, and the gate's
                // own data map is passed back to the game as the result.
                String errorMsg = TaltaTorSDK.queryErrorMsg(activity, modResponseMod.code);
                TipUtil.getInstance().showError(modResponseMod.code, errorMsg);
                SdkCallBackManager.getCallBack(modResponseMod.data).onCallBack(modResponseMod.data);
            }
        });
    }

    /**
     * Opens the store connection and checks for purchases that are still unfinished, using
     * ignoreError false. If there are any, they are confirmed instead, and the requested product
     * is not bought in this call. If none are found, or the check fails, the flow goes on to order
     * creation.
     */
    private void toPayInit(final Activity activity, final String storeProductId, final String payNotifyUrl, final String extraData) {
        //初始化支付
        TipUtil.getInstance().showProgressView();
        channelPayHelp.init(activity, new CallBack<ResponseMod>() {
            @Override
            public void onSuccess(ResponseMod responseMod) {
                //初始化成功后，先查询历史订单，重复消耗的时候给个提示
                channelPayHelp.checkHistoryOrderNeedConfirm(false, new CallBack<List>() {
                    @Override
                    public void onSuccess(ResponseMod<List> listResponseMod) {
                        List<SdkPurchase> purchases = listResponseMod.data;
                        if (purchases != null && purchases.size() > 0) {
                            // Errors from these older purchases reach the game, and the new
                            // purchase does not start; the game has to call pay again.
                            confirmOrder(activity, purchases, false);
                        } else {
                            createOrderBeforePay(activity, storeProductId, payNotifyUrl, extraData);
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<List> listResponseMod) {
                        createOrderBeforePay(activity, storeProductId, payNotifyUrl, extraData);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod responseMod) {
                TipUtil.getInstance().dismissProgressView();
                // Init failures are reported in the standard pay result map, with the helper's
                // code and message.
                HashMap<String, Object> buildPayResult = ToUnityResult.buildPayResult();
                buildPayResult.put("R_CODE", responseMod.code);
                buildPayResult.put("R_MSG", responseMod.msg);
                SdkCallBackManager.getCallBack(buildPayResult).onCallBack(buildPayResult);
            }
        });
    }

    /**
     * Looks up the single requested store product on the server, creates a server order for it,
     * saves that order locally and then starts the store purchase. Any failure here ends the flow
     * with a callback to the game, except the jp retry described below.
     */
    private void createOrderBeforePay(final Activity activity, final String storeProductId, final String payNotifyUrl, final String extraData) {
        // A one-element list, because querySdkProduct takes a list; its size later fills
        // product_count, which is therefore always 1.
        final ArrayList<String> skuIdArray = new ArrayList<>();
        skuIdArray.add(storeProductId);
        payService.querySdkProduct(false, activity, skuIdArray, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> netResponseMod) {
                // Only the first returned product is used, since exactly one id was requested.
                GetProductsEntity.ProductsBean productsBean = netResponseMod.data.get(0);
                // The server's own product id is sent, not the store product id the caller passed
                // in.
                payService.createOrder(activity, productsBean.getProductId(), extraData, payNotifyUrl, new LoginCallBack<CreateOrderEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<CreateOrderEntity> orderEntityNetResponseMod) {
                        final CreateOrderEntity.OrderEntity order = orderEntityNetResponseMod.data.getOrder();

                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        // The intention event is only built when an analytics component is loaded.
                        // Without one, commonPay keeps the empty object set in pay.
                        if (analyticsComponent != null) {
                            //埋点payStart
                            commonPay = new TaltatorLogEventCommonPay();
                            commonPay.setOrder_no(order.getID());
                            commonPay.setOriginal_order_no(order.getStoreProductID());
                            commonPay.setProduct_id(productsBean.getGameProductID());
                            commonPay.setOriginal_product_id(productsBean.getStoreProductId());
                            commonPay.setProduct_name(productsBean.getName());
                            commonPay.setOriginal_product_name("");
                            commonPay.setProduct_count(String.valueOf(skuIdArray.size()));
                            commonPay.setAmount(String.valueOf(productsBean.getPrice()));
                            commonPay.setOriginal_amount("");
                            commonPay.setCurrency(productsBean.getCurrencyCode());
                            commonPay.setOriginal_currency("");
                            commonPay.setStatus("");
                            commonPay.setSend_status("");
                            commonPay.setPay_time("");
                            commonPay.setSend_status("");
                            commonPay.setPartner(SdkConfig.getPayStoreId());
                            analyticsComponent.ysdk_user_pay_intention(commonPay);
                        }

                        // Saves the store product id, server order id and extra data, so that
                        // confirmOrder can later look up this order from the store purchase and
                        // send the right order id to the server.
                        DbService.addOrder(activity, new OrderPayLoad(order.getStoreProductID(), order.getID(), order.getGameExtraData()));
                        String loginUid = UserConfig.getCurrentUser().loginUid;
                        // Links the new order to the logged-in user's uid in a separate local
                        // table.
                        OrderDbExpand.addOrderExpand(activity, loginUid, order.getID());
                        // The store purchase uses the store product id and extra data as returned
                        // in the server order, not the caller's copies.
                        startPay(activity, order.getStoreProductID(), order.getID(), order.getGameExtraData());
                    }

                    @Override
                    public void onFail(NetResponseMod<CreateOrderEntity> orderEntityNetResponseMod) {
                        // The intention event is still reported on failure, with empty order
                        // numbers, because no server order exists.
                        TipUtil.getInstance().dismissProgressView();

                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            //埋点payStart
                            commonPay = new TaltatorLogEventCommonPay();
                            commonPay.setOrder_no("");
                            commonPay.setOriginal_order_no("");
                            commonPay.setProduct_id(productsBean.getGameProductID());
                            commonPay.setOriginal_product_id(productsBean.getStoreProductId());
                            commonPay.setProduct_name(productsBean.getName());
                            commonPay.setOriginal_product_name("");
                            commonPay.setProduct_count(String.valueOf(skuIdArray.size()));
                            commonPay.setAmount(String.valueOf(productsBean.getPrice()));
                            commonPay.setOriginal_amount("");
                            commonPay.setCurrency(productsBean.getCurrencyCode());
                            commonPay.setOriginal_currency("");
                            commonPay.setStatus("");
                            commonPay.setSend_status("");
                            commonPay.setPay_time("");
                            commonPay.setSend_status("");
                            commonPay.setPartner(SdkConfig.getPayStoreId());
                            analyticsComponent.ysdk_user_pay_intention(commonPay);
                        }


                        // For code 200100 on the jp channel, the saved birth value is cleared and
                        // saved, and the beforePay gate runs again. If it passes, the flow
                        // restarts at toPayInit rather than pay, so checkExtra is not run a second
                        // time; otherwise that check would reject the same extraData.
                        if (orderEntityNetResponseMod.code == 200100 && baseThirdChannel != null && baseThirdChannel instanceof ThirdChannelJp) {
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            userConfig.birth = "";
                            userConfig.save();
                            baseThirdChannel.beforePay(extraData, new CallBack<HashMap<String, Object>>() {
                                @Override
                                public void onSuccess(ResponseMod<HashMap<String, Object>> modResponseMod) {
                                    toPayInit(activity, storeProductId, payNotifyUrl, extraData);
                                }

                                @Override
                                public void onFail(ResponseMod<HashMap<String, Object>> modResponseMod) {
                                    String errorMsg = TaltaTorSDK.queryErrorMsg(activity, modResponseMod.code);
                                    TipUtil.getInstance().showError(modResponseMod.code, errorMsg);
                                    SdkCallBackManager.getCallBack(modResponseMod.data).onCallBack(modResponseMod.data);
                                }
                            });

                            // The retry path sends its own callbacks, so the generic error below
                            // is skipped.
                            return;
                        }
                        // Any other order creation failure shows the server's message and passes
                        // the server's result map to the game.
                        TipUtil.getInstance().showError(orderEntityNetResponseMod.code, orderEntityNetResponseMod.msg);
                        SdkCallBackManager.getCallBack(orderEntityNetResponseMod.resultMap).onCallBack(orderEntityNetResponseMod.resultMap);
                    }
                });
            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> netResponseMod) {
                // When the product lookup fails, the server's message is shown, and the flow ends
                // before any order is created.
                TipUtil.getInstance().dismissProgressView();
                TaltaTorSDK.queryErrorMsg(activity, netResponseMod.code);
                TipUtil.getInstance().showError(netResponseMod.code, netResponseMod.msg);
                SdkCallBackManager.getCallBack(netResponseMod.resultMap).onCallBack(netResponseMod.resultMap);
            }
        });
    }


    /**
     * 同一 extraData 重复发起支付时拦截并回调错误，否则记录本次 extraData
     */
    private boolean checkExtra(Activity activity, String gameExtraData) {
        // TextUtils.equals treats two nulls as equal, so a null extraData is rejected when the
        // stored value is also null. For example, pay("A") stores A; a second pay("A") fails with
        // 200370 and EXTRA_DATA "A"; pay("B") then goes ahead and stores B.
        boolean isEquals = TextUtils.equals(gameExtraData, SdkConfig.getExtraData());
        if (isEquals) {
            TipUtil.getInstance().dismissProgressView();
            int errorCode = 200370;
            String errorMsg = TaltaTorSDK.queryErrorMsg(activity, errorCode);
            TipUtil.getInstance().showError(errorCode, errorMsg);
            HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
            resultMap.put("EXTRA_DATA", gameExtraData);
            resultMap.put("R_CODE", errorCode);
            resultMap.put("R_MSG", "appstorepay Repeat");
            SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
        } else {
            // The value is stored before beforePay even runs, so any later call with the same
            // extraData is rejected, even if this attempt fails.
            SdkConfig.setExtraData(gameExtraData);
        }
        return isEquals;
    }

    /**
     * Hands the server order to the store helper together with the analytics payload. A successful
     * purchase result goes to confirmOrder with errors shown to the game.
     */
    private void startPay(final Activity activity, final String storeProductId, final String orderId, final String extraData) {
        channelPayHelp.pay(activity, storeProductId, orderId, extraData, commonPay, new LoginCallBack<List<SdkPurchase>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkPurchase>> listNetResponseMod) {
                //支付结果查询
                confirmOrder(activity, listNetResponseMod.data, false);
            }

            @Override
            public void onFail(NetResponseMod<List<SdkPurchase>> netResponseMod) {
                TipUtil.getInstance().dismissProgressView();
                //支付失败的订单，上报后台
                payService.setOrderMate(orderId, netResponseMod.msg);
                String errorMsg = TaltaTorSDK.queryErrorMsg(activity, netResponseMod.code);
                TipUtil.getInstance().showError(netResponseMod.code, errorMsg);
                SdkCallBackManager.getCallBack(netResponseMod.resultMap).onCallBack(netResponseMod.resultMap);
            }
        });
    }

    /**
     * For each store purchase, this finds the server order id and extra data, confirms paid
     * purchases with the server, and consumes them in the store. Each server confirmation is
     * asynchronous and sends its own callback, so one call can lead to several callbacks to the
     * game. With ignoreError true, no error reaches the game and the order-detail result is not
     * sent.
     */
    private void confirmOrder(final Activity activity, final List<SdkPurchase> sdkPurchases, final boolean ignoreError) {
        for (final SdkPurchase sdkPurchase : sdkPurchases) {
            final String orderId;
            final String extraData;
            // On Amazon, the local receipt is found by the purchase signature. The other stores
            // find the local order through the purchase payload instead.
            if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())) {
                OrderReceipt orderReceipt = DbService.queryLastOrderReceipt(activity, sdkPurchase.getSignature());
                if (orderReceipt != null) {
                    orderId = orderReceipt.getOrderId();
                    extraData = orderReceipt.getExtra();
                } else {
                    // With no receipt, both values are empty, so the check below treats the
                    // purchase as unmatched.
                    orderId = extraData = "";
                }
                // An unmatched purchase is still consumed, with empty ids, so consumeOrder's
                // failure path sends no setOrderMate. The event goes to analytics, and the loop
                // moves on.
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(extraData)) {
                    LogUtil.d("amazon confirmOrder OrderPayLoad is null " + sdkPurchase.getSignature());
                    consumeOrder(activity, sdkPurchase, "", "");

                    analyticConfirmPreConsume("", sdkPurchase.getOriginalJson(), "confirmOrder OrderPayLoad is null");
                    continue;
                }
            } else {


                String payload = sdkPurchase.getPayload();
                // A Google Play purchase with no payload has no local order to look up, so
                // createCodeOrder builds and confirms a server order for it on its own.
                if (TextUtils.isEmpty(payload) && TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())) {
                    LogUtil.i("CodeOrder orderIdHash " + sdkPurchase);
                    createCodeOrder(activity, sdkPurchase);
                    continue;
                }

                // The stored OrderPayLoad found here provides the server order id and the game's
                // extra data for this purchase.
                OrderPayLoad order = DbService.queryLastOrder(activity, payload);
                if (order == null) {
                    LogUtil.d(SdkConfig.getPayStoreId() + " confirmOrder OrderPayLoad is null " + sdkPurchase.getOriginalJson());
                    consumeOrder(activity, sdkPurchase, "", "");

                    analyticConfirmPreConsume("", sdkPurchase.getOriginalJson(), "confirmOrder OrderPayLoad is null");
                    continue;
                }
                orderId = order.getOrderId();
                extraData = order.getExtra();
            }


            int state = sdkPurchase.getPurchaseState();
            // 1 表示已支付
            if (state == 1) {
                final String pid = sdkPurchase.getmPid();
                final String uid = sdkPurchase.getmUid();
                final String token = sdkPurchase.getmToken();
                // The user's pid, uid and token come from the purchase itself, so the confirmation
                // works without depending on the current login.
                payService.confirmOrder(pid, uid, token, sdkPurchase.getSignature(), sdkPurchase.getOriginalJson(), orderId, extraData,
                        new LoginCallBack<ConfirmOrderEntity>() {
                            @Override
                            public void onSuccess(NetResponseMod<ConfirmOrderEntity> stringNetResponseMod) {
                                TipUtil.getInstance().dismissProgressView();

                                // The purchase is consumed only after the server has accepted it.
                                // Consuming it first would remove it from the store before the
                                // server had recorded it.
                                consumeOrder(activity, sdkPurchase, orderId, extraData);

                                //从本地订单列表中移除该订单
                                DbService.removePurchase(activity, sdkPurchase.getOriginalJson());

                                payService.getOrderDetail(pid, uid, token, activity, orderId, extraData,
                                        new LoginCallBack<OrderDetailEntity>() {
                                            @Override
                                            public void onSuccess(NetResponseMod<OrderDetailEntity> orderDetailEntityNetResponseMod) {
                                                // Background confirmations (ignoreError true) stop
                                                // here, so the game only gets callbacks for
                                                // purchases it started.
                                                if (ignoreError) {
                                                    return;
                                                }

                                                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                                String level = orderDetailEntityNetResponseMod.data.getLevel();
                                                // The paid level is reported only when the server
                                                // sends one, analytics is loaded and commonPay
                                                // exists. The partner value is taken from commonPay.
                                                if (!TextUtils.isEmpty(level) && analyticsComponent != null && commonPay != null) {
                                                    analyticsComponent.yostarsdk_user_paid_level(level, commonPay.getPartner());

                                                }

                                                boolean delivered = orderDetailEntityNetResponseMod.data.isDelivered();
                                                HashMap<String, Object> resultMap = orderDetailEntityNetResponseMod.resultMap;
                                                // If the server has not yet delivered the goods, the
                                                // result is rewritten to 200180, which tells the
                                                // game to poll later instead of treating the
                                                // purchase as done.
                                                if (!delivered) {
                                                    resultMap.put("R_CODE", 200180);
                                                    resultMap.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
                                                }
                                                SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
                                            }

                                            @Override
                                            public void onFail(NetResponseMod<OrderDetailEntity> netResponseMod) {
                                                SdkCallBackManager.getCallBack(netResponseMod.resultMap).onCallBack(netResponseMod.resultMap);
                                            }
                                        });
                            }

                            @Override
                            public void onFail(NetResponseMod<ConfirmOrderEntity> netResponseMod) {
                                TipUtil.getInstance().dismissProgressView();

                                payService.setOrderMate(orderId, netResponseMod.msg);

                                // With code 100404, the purchase is left unconsumed, so it stays
                                // with the store for a later history check. With every other
                                // failure code, it is consumed and the event goes to analytics.
                                if (netResponseMod.code != 100404) {
                                    consumeOrder(activity, sdkPurchase, orderId, extraData);

                                    analyticConfirmPreConsume(orderId, sdkPurchase.getOriginalJson(), "confirmOrder onFail." + GsonUtils.gsonToString(netResponseMod));
                                }
                                // The server is told about the failure and the purchase is
                                // consumed before this check, so both happen even in background
                                // mode.
                                if (ignoreError) {
                                    return;
                                }

                                String errorMsg = TaltaTorSDK.queryErrorMsg(activity, netResponseMod.code);
                                TipUtil.getInstance().showError(netResponseMod.code, errorMsg);

                                SdkCallBackManager.getCallBack(netResponseMod.resultMap).onCallBack(netResponseMod.resultMap);
                            }
                        });
            } else {
                // A purchase that is not paid is consumed, the event goes to analytics, and the
                // server order is flagged. These steps run whatever ignoreError is.
                consumeOrder(activity, sdkPurchase, orderId, extraData);
                analyticConfirmPreConsume(orderId, sdkPurchase.getOriginalJson(),
                        "confirmOrder state != SdkPurchase.PurchaseState.PURCHASED.state:" + state);

                LogUtil.d("confirmOrder PurchaseState is not pay " + sdkPurchase.getOriginalJson());
                //后台设置订单异常
                payService.setOrderMate(orderId, "confirmOrder PurchaseState is not pay " + sdkPurchase.getOriginalJson());

                if (ignoreError) {
                    // In background mode, the loop moves on to the next purchase.
                    continue;
                }
                // 200220 is sent with the purchase's extra data, so the game can tell which order
                // failed.
                int errorCode = 200220;
                String errorMsg = TaltaTorSDK.queryErrorMsg(activity, errorCode);
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(errorCode, errorMsg);
                HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                resultMap.put("R_CODE", errorCode);
                resultMap.put("R_MSG", errorMsg);
                resultMap.put("EXTRA_DATA", extraData);
                SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
                // Stops the loop, so any purchases later in the list are not handled in this call.
                break;
            }
        }
    }

    /**
     * Handles a Google Play purchase that carries no payload. It looks up the product by sku,
     * creates a server order with empty extra data and no notify url, confirms the purchase
     * against that new order, and consumes it only if the confirmation succeeds. No branch here
     * sends a callback to the game; failures are only logged or reported to the server.
     */
    private void createCodeOrder(final Activity activity, final SdkPurchase sdkPurchase) {
        String sku = sdkPurchase.getSku();
        ArrayList<String> list = new ArrayList<>();
        list.add(sku);
        payService.querySdkProduct(false, activity, list, false, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> netResponseMod) {
                ArrayList<GetProductsEntity.ProductsBean> beanArrayList = netResponseMod.data;
                // The first product returned for the single requested sku is used.
                GetProductsEntity.ProductsBean productsBean = beanArrayList.get(0);
                LogUtil.i("CodeOrder querySdkProduct onSuccess storeProductId " + productsBean.getStoreProductId());
                payService.createOrder(activity, productsBean.getProductId(), "", "", new LoginCallBack<CreateOrderEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<CreateOrderEntity> orderEntityNetResponseMod) {
                        final CreateOrderEntity.OrderEntity order = orderEntityNetResponseMod.data.getOrder();
                        String pid = sdkPurchase.getmPid();
                        String uid = sdkPurchase.getmUid();
                        String token = sdkPurchase.getmToken();
                        final String orderIdF = order.getID();
                        LogUtil.i("CodeOrder createOrder onSuccess orderId" + orderIdF);
                        payService.confirmOrder(pid, uid, token, sdkPurchase.getSignature(), sdkPurchase.getOriginalJson(), orderIdF, "",
                                new LoginCallBack<ConfirmOrderEntity>() {
                                    @Override
                                    public void onSuccess(NetResponseMod<ConfirmOrderEntity> stringNetResponseMod) {
                                        LogUtil.i("CodeOrder confirmOrder onSuccess");
                                        // Consumed with the new order id, so the purchase event
                                        // recorded on success refers to the server order just
                                        // created.
                                        consumeOrder(activity, sdkPurchase, orderIdF, "");
                                    }

                                    @Override
                                    public void onFail(NetResponseMod<ConfirmOrderEntity> netResponseMod) {
                                        LogUtil.i("CodeOrder confirmOrder onFail errorCode " + netResponseMod.msg);
                                        // When the confirmation fails, the failure is reported
                                        // under the new order id, and the purchase is left
                                        // unconsumed.
                                        payService.setOrderMate(orderIdF, netResponseMod.msg);
                                    }
                                });
                    }

                    @Override
                    public void onFail(NetResponseMod<CreateOrderEntity> orderEntityNetResponseMod) {
                        LogUtil.i("CodeOrder createOrder onFail errorCode " + orderEntityNetResponseMod.code);

                    }
                });
            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> netResponseMod) {
                LogUtil.i("CodeOrder querySdkProduct onFail errorCode " + netResponseMod.code);
            }
        });
    }

    /**
     * Sends analytics an event for a purchase that was consumed without a successful confirmation.
     * It does nothing when no analytics component is loaded.
     */
    public void analyticConfirmPreConsume(String orderId, String purchaseJson, String errorMsg) {
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.ysdk_confirm_order_failed(orderId, purchaseJson, errorMsg);
        }
    }

    /**
     * Consumes the purchase in the store. After a successful consume, it records a purchase event,
     * but only for paid purchases. The event uses commonPay as it stands when the callback runs.
     */
    private void consumeOrder(Context context, final SdkPurchase sdkPurchase, final String orderId, final String extraData) {
        // The state is read before the asynchronous consume starts and kept in a final local
        // variable, which the callback checks.
        final int state = sdkPurchase.getPurchaseState();
        channelPayHelp.consumeAsync(sdkPurchase, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> objectResponseMod) {
                // 仅已支付（1）的订单记录购买事件
                if (state != 1) {
                    // Unpaid purchases are consumed only to clear them from the store, so no
                    // purchase event is recorded for them.
                    return;
                }
                PurchaseEvent purchaseEvent = new PurchaseEvent(sdkPurchase.getmUid(), sdkPurchase.getSku(), orderId, extraData);
                eventRecord.recordPurchaseEvent(sdkPurchase.getmPid(), sdkPurchase.getmUid(), sdkPurchase.getmToken(), context, purchaseEvent, commonPay);
            }

            @Override
            public void onFail(ResponseMod<Object> responseMod) {
                // Unmatched purchases carry an empty order id, and there is then no server order
                // to flag.
                if (!TextUtils.isEmpty(orderId)) {
                    payService.setOrderMate(orderId, SdkConfig.getPayStoreId() + " 接口超时,订单消耗失败");
                }

            }
        });
    }


    /**
     * 用户协议显示接口
     *
     * @param activity        当前的{@link Activity}
     * @param agreementTypies 协议类型
     */
    @Override
    public void showAgreement(Activity activity, String[] agreementTypies) {
        // A null activity, a null array or an empty array all return without showing anything.
        if (activity == null) {
            return;
        }
        if (agreementTypies == null) {
            return;
        }
        if (agreementTypies.length == 0) {
            return;
        }
        if (agreementTypies.length == 1) {
            Bundle bundle = new Bundle();
            // A single type is passed as a String under "agreement_type". The branch below passes
            // a String[] under the same key, so each fragment reads the type that matches the path
            // that chose it.
            bundle.putString("agreement_type", agreementTypies[0]);
            AgreementViewFragment fmt = new AgreementViewFragment();
            fmt.setArguments(bundle);
            BackgroundAct.showFragment(activity, fmt);
        } else {
            Bundle bundle = new Bundle();
            bundle.putStringArray("agreement_type", agreementTypies);
            AbsFragment fmt;
            // With several types, portrait layouts get a spinner picker, and any other orientation
            // gets a list.
            if (SdkConfig.getIsPortrait()) {
                fmt = new AgreementSpinnerFragment();
            } else {
                fmt = new AgreementListUnorderedFragment();
            }
            fmt.setArguments(bundle);
            BackgroundAct.showFragment(activity, fmt);
        }
    }

    /**
     * @param activity 当前的{@link Activity}
     * @param skuJson  查询详情
     */
    @Override
    public void querySkuDetails(final Activity activity, String skuJson) {
        // An empty or null input returns success with an empty SKUS string instead of an error.
        if (TextUtils.isEmpty(skuJson)) {
            HashMap<String, Object> resultMap = ToUnityResult.buildQuerySkuDetailsResult();
            resultMap.put("R_CODE", 0);
            resultMap.put("R_MSG", "success");
            resultMap.put("SKUS", "");
            SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
            return;
        }
        final ArrayList<String> storeProductIds = new ArrayList<>();
        try {
            // Reads a JSON array of store product ids; for example, ["a","b"] gives the list a, b.
            // A parse error jumps to the catch block below.
            JSONArray skuArray = new JSONArray(skuJson);
            int length = skuArray.length();
            for (int i = 0; i < length; i++) {
                String storeProductId = skuArray.getString(i);
                storeProductIds.add(storeProductId);
            }

            // The cached products are cleared before the server query, which then receives the
            // parsed ids.
            DbService.clearSdkProduct(activity);
            payService.querySdkProduct(true, activity, storeProductIds, true, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
                @Override
                public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> netNetResponseMod) {
                    ArrayList<GetProductsEntity.ProductsBean> data = netNetResponseMod.data;
                    // When the server knows none of the ids, the result is the same empty success
                    // as for empty input.
                    if (data == null || data.size() == 0) {
                        netNetResponseMod.resultMap = ToUnityResult.buildQuerySkuDetailsResult();
                        netNetResponseMod.resultMap.put("R_CODE", 0);
                        netNetResponseMod.resultMap.put("R_MSG", "success");
                        netNetResponseMod.resultMap.put("SKUS", "");
                        SdkCallBackManager.getCallBack(netNetResponseMod.resultMap).onCallBack(netNetResponseMod.resultMap);
                        return;
                    }

                    querySkuDetailsFromDd(activity, data);

                }

                @Override
                public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> netResponseMod) {
                    String errorMsg = TaltaTorSDK.queryErrorMsg(activity, netResponseMod.code);
                    TipUtil.getInstance().showError(netResponseMod.code, errorMsg);
                    SdkCallBackManager.getCallBack(netResponseMod.resultMap).onCallBack(netResponseMod.resultMap);
                }
            });
        } catch (Exception e) {
            // Malformed input is still reported as success with empty SKUS, so the game never gets
            // an error code from this path.
            e.printStackTrace();
            HashMap<String, Object> resultMap = ToUnityResult.buildQuerySkuDetailsResult();
            resultMap.put("R_CODE", 0);
            resultMap.put("R_MSG", "success");
            resultMap.put("SKUS", "");
            SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
        }
    }

    /**
     * Builds one price entry per server product, in the server's order. The store's price and
     * currency replace the server's when the store returns a detail with a matching sku. For
     * example, a server product x at 4.99 in USD becomes the store's price and currency for x if
     * the store returns x; a product the store does not return keeps 4.99 and USD.
     */
    private void querySkuDetailsFromDd(final Activity activity, final ArrayList<GetProductsEntity.ProductsBean> data) {
        ArrayList<String> productsBeanList = new ArrayList<>();
        for (GetProductsEntity.ProductsBean bean : data) {
            productsBeanList.add(bean.getStoreProductId());
        }

        // A fallback list with server prices only, built up front so the store failure branch can
        // return it unchanged.
        final ArrayList<HashMap<String, String>> skuListNet = new ArrayList<>();
        for (GetProductsEntity.ProductsBean bean : data) {
            String gameProductID = bean.getGameProductID();
            // Sized for the three keys each entry holds.
            HashMap<String, String> map = new HashMap<>(3);
            map.put("GAMEA_PRODUCT_ID", gameProductID);
            map.put("PRICE", String.valueOf(bean.getPrice()));
            map.put("CURRENCY", bean.getCurrencyCode());
            skuListNet.add(map);
        }

        channelPayHelp.querySkuDetailsAsync(true, "", productsBeanList, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> netResponseMod) {
                List<SdkSduDetail> gResults = netResponseMod.data;
                ArrayList<HashMap<String, String>> skuList = new ArrayList<>();
                for (GetProductsEntity.ProductsBean dBean : data) {
                    String gameProductID = dBean.getGameProductID();
                    HashMap<String, String> map = new HashMap<>(3);
                    map.put("GAMEA_PRODUCT_ID", gameProductID);
                    map.put("PRICE", String.valueOf(dBean.getPrice()));
                    map.put("CURRENCY", dBean.getCurrencyCode());
                    if (gResults != null) {
                        for (SdkSduDetail skuDetails : gResults) {
                            // The first store detail whose sku equals the server's store product
                            // id wins. Store prices come as strings, while server prices are
                            // numbers turned into strings.
                            if (TextUtils.equals(dBean.getStoreProductId(), skuDetails.getSku())) {
                                map.put("PRICE", skuDetails.getPrice());
                                map.put("CURRENCY", skuDetails.getPriceCurrencyCode());
                                break;
                            }
                        }
                    }
                    skuList.add(map);

                }
                netResponseMod.resultMap = ToUnityResult.buildQuerySkuDetailsResult();
                netResponseMod.resultMap.put("R_CODE", 0);
                netResponseMod.resultMap.put("R_MSG", "success");
                netResponseMod.resultMap.put("SKUS", skuList);
                SdkCallBackManager.getCallBack(netResponseMod.resultMap).onCallBack(netResponseMod.resultMap);
            }

            // A failed store query still reports R_CODE 0, but with the server-priced fallback
            // list.
            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> netResponseMod) {
                HashMap<String, Object> resultMap = ToUnityResult.buildQuerySkuDetailsResult();
                resultMap.put("R_CODE", 0);
                resultMap.put("R_MSG", "success");
                resultMap.put("SKUS", skuListNet);
                SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
            }
        });
    }

    @Override
    public void onResume(final Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtil.d("GooglePayComponent onResume");
        channelPayHelp.init(activity, new CallBack<ResponseMod>() {
            @Override
            public void onSuccess(ResponseMod responseMod) {
                //初始化成功后，先查询历史订单并确认
                channelPayHelp.checkHistoryOrderNeedConfirm(true, new CallBack<List>() {
                    @Override
                    public void onSuccess(ResponseMod<List> listResponseMod) {
                        List<SdkPurchase> purchases = listResponseMod.data;
                        if (purchases != null && purchases.size() > 0) {
                            confirmOrder(activity, purchases, true);
                        }

                        // Purchases are removed from the local table only after a successful
                        // server confirmation, so this picks up any that were left over from
                        // earlier attempts.
                        List<SdkPurchase> allPurchases = DbService.queryAllPurchase(activity);
                        if (allPurchases != null && allPurchases.size() > 0) {
                            confirmOrder(activity, allPurchases, true);
                        }
                    }

                    // Failures on resume are ignored silently; the next resume or pay call tries
                    // again.
                    @Override
                    public void onFail(ResponseMod<List> listResponseMod) {

                    }
                });
            }

            @Override
            public void onFail(ResponseMod responseMod) {

            }
        });

        String sdkPid = SdkConfig.getSdkPid();             //sdk账号
        String logUid = UserConfig.getCurrentUser().loginUid; //用户id，发放凭证
        String loginToken = UserConfig.getCurrentUser().loginToken; //用户授权token

        // Saved events are resent only when the SDK pid, login uid and login token are all
        // non-empty.
        if (TextUtils.isEmpty(sdkPid) || TextUtils.isEmpty(logUid) || TextUtils.isEmpty(loginToken)) {
            return;
        }
        // commonPay is not passed here; null is sent in its place.
        eventRecord.sendAllPurchaseEvent(sdkPid, logUid, loginToken, activity, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channelPayHelp != null) {
            channelPayHelp.onActivityResult(requestCode, resultCode, data);
        }
    }
}
