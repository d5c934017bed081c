/*
 * Sends the SDK's payment requests to the server and turns each reply into a result map for Unity.
 * The requests cover the product list, order creation, order confirmation and order metadata. Each
 * request method builds a fresh params map holding the stored access token and posts it through
 * SdkClient to baseUrl plus a "pay/" path. In the callback it maps the server's result code to an
 * SDK code, whose message comes from AiriErrorUtils, and hands the map to
 * ToUnityResult.setCallbackInfo. Successful steps also leave state behind: the product list in
 * NorraViaUtils and BillingUtils, the created order in PayUtils, and confirmed purchases in
 * PayEventManage.
 */
package com.norravia.sdkcall.tools.net;

import android.os.Handler;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.plugin.AppEvents.PayEvent;
import com.norravia.sdkcall.tools.plugin.AppEvents.PayEventManage;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayHttpClient {

    /**
     * Captured once in the private constructor from HttpClient; every request URL is this string
     * with a path such as "pay/createOrder" joined by plain concatenation, e.g. a base ending in
     * "/api/" gives "/api/pay/createOrder".
     */
    private String baseUrl;// url基地址
    private static PayHttpClient instance;
    /**
     * Request body shared by the request methods; each request replaces it with a new map before
     * posting rather than clearing the old one.
     */
    private Map<String, Object> params;

    private PayHttpClient() {
        baseUrl = HttpClient.getInstance().getBaseUrl();
    }

    /**
     * Creates the single instance on first use and returns that same object on every later call.
     */
    public static PayHttpClient getInstance() {
        if (null == instance) {
            instance = new PayHttpClient();
        }
        return instance;
    }

    /**
     * 获取支付产品信息
     */
    public void service_get_product(final PurchaseCallback purchaseCallback, int action) {
        // Result map from ToUnityResult that the failure branches fill with R_CODE and R_MSG; the
        // success branch leaves it untouched and reports only through purchaseCallback.
        Map map_payResult = ToUnityResult.getInstance().payResult();
        params = new HashMap<String, Object>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        final String url = baseUrl + "pay/getProducts";
        // Kept as a final local for the callback; only action 100051 lets a failure reach Unity,
        // so any other action fails silently.
        final int temp_action = action;
        // Network failure and a null reply both give 100404, result 1000 gives 100140, and any
        // other non-zero result gives -1.
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<ProductBeans>() {
            @Override
            public void onFailed(SdkException e) {
                if (temp_action == 100051) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                }
            }

            @Override
            public void onSuccess(ProductBeans productBeans) {

                if (null == productBeans) {
                    if (temp_action == 100051) {
                        map_payResult.put("R_CODE", 100404);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                } else {

                    if (productBeans.getResult() == 0) {
                        // The product list is stored before the SKU work below, because
                        // initProductSkuDetail reads it from NorraViaUtils rather than taking it as
                        // an argument.
                        NorraViaUtils.getInstance().setProductsBeanList(productBeans.getProducts());
                        List<ProductBeans.ProductsBean> productsBeanList = productBeans.getProducts();
                        // skuArr keeps every store product id in server order, duplicates
                        // included, while the Amazon set collapses repeats; e.g. ids [a, b, a]
                        // give an array of 3 and a set of 2.
                        String[] skuArr = new String[productsBeanList.size()];
                        Set<String> skus = new HashSet<>();
                        for (int i = 0; i < productsBeanList.size(); i++) {
                            // The store check is a substring test, so any configured store id
                            // containing "amazon" takes this path; it gives the same answer on
                            // every iteration.
                            if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                                skus.add(productsBeanList.get(i).getStoreProductId());
                            }
                            skuArr[i] = productsBeanList.get(i).getStoreProductId();
                        }
                        if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                            // Any Throwable from the Amazon request, including an Error, is only
                            // logged, so the SKU setup below still runs and the caller still gets
                            // onSuccess.
                            try {
                                PurchasingService.getProductData(skus);
                            } catch (Throwable e) {
                                LogUtil.e("amazon error:" + e.getMessage());
                            }
                        }
                        // SKU details are built from the list stored above, and then BillingUtils
                        // receives the full id array.
                        NorraViaUtils.getInstance().initProductSkuDetail();
                        BillingUtils.getInstance().setSkus(skuArr);//设置skus
                        purchaseCallback.onSuccess(null);
                    } else if (productBeans.getResult() == 1000) {
                        if (temp_action == 100051) {
                            map_payResult.put("R_CODE", 100140);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        }
                    } else {
                        if (temp_action == 100051) {
                            map_payResult.put("R_CODE", -1);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        }
                    }
                }
            }
        });
    }


    /**
     * 创建订单，获取订单id和创建时间
     *
     * @param productId    产品Id
     * @param extraData    透传参数
     * @param storeId      应用商店标识
     * @param serverTag    订单发放服务器tag
     * @param payCallback  支付回调
     */
    public void service_create_order(String productId, final String extraData, String storeId,
                                     String serverTag, final CreateCallback payCallback) {
        Map map_payResult = ToUnityResult.getInstance().payResult();
        params = new HashMap<String, Object>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("productId", productId);
        params.put("extraData", extraData);
        params.put("storeId", storeId);
        params.put("serverTag", serverTag);
        final String url = baseUrl + "pay/createOrder";
        // Result 0 is the only success. Results 1 to 6 map to 200100, 200110, 200120, 200130,
        // 200140 and 100228. Result 1000 maps to 100140, and anything else maps to -1.
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<PayCreateOrderParams>() {
            @Override
            public void onFailed(SdkException e) {
                // Network failure and an empty reply both report 100404 to Unity only; payCallback
                // is not called in either case.
                map_payResult.put("R_CODE", 100404);
                map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_payResult);
            }

            @Override
            public void onSuccess(final PayCreateOrderParams payCreateOrderParams) {

                if (null == payCreateOrderParams) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else {

                    if (payCreateOrderParams.getResult() == 0) {
                        // Stored first, so the order is already held by PayUtils when payCallback
                        // runs with its id and create time.
                        PayUtils.getInstance().setPayCreateOrderParams(payCreateOrderParams);
                        payCallback.onSuccess(payCreateOrderParams.getOrderId(), payCreateOrderParams.getCreateTime());
                    } else if (payCreateOrderParams.getResult() == 1) {
                        map_payResult.put("R_CODE", 200100);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200100));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (payCreateOrderParams.getResult() == 2) {
                        map_payResult.put("R_CODE", 200110);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200110));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (payCreateOrderParams.getResult() == 3) {
                        map_payResult.put("R_CODE", 200120);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200120));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (payCreateOrderParams.getResult() == 4) {
                        map_payResult.put("R_CODE", 200130);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200130));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (payCreateOrderParams.getResult() == 5) {
                        map_payResult.put("R_CODE", 200140);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200140));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (payCreateOrderParams.getResult() == 6) {
                        map_payResult.put("R_CODE", 100228);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (payCreateOrderParams.getResult() == 1000) {
                        map_payResult.put("R_CODE", 100140);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else {
                        map_payResult.put("R_CODE", -1);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                }
            }
        });
    }

    /**
     * 确认订单
     *
     * @param orderId 订单ID
     * @param extraData 透传参数
     * @param cCallback 确定回调
     */
    public void service_confirm_order(final String orderId, final String extraData,
                                      String receiptData, final String receiptInfo,
                                      final CCallback cCallback) {
        Map map_payResult = ToUnityResult.getInstance().payResult();
        params = new HashMap<String, Object>();
        // extraData is not sent to the server; it is only echoed back to Unity as EXTRADATA in
        // each result branch.
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("orderId", orderId);
        params.put("receiptData", receiptData);
        params.put("receiptInfo", receiptInfo);
        final String url = baseUrl + "pay/confirmOrder";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                // isConfirm is reset to false on both the failure and the success path.
                GooglePayUtils.isConfirm = false;
                map_payResult.put("R_CODE", 100404);
                map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                map_payResult.put("EXTRADATA", extraData);
                ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                // Only a network failure reaches cCallback.onFailed; server-side rejections still
                // end in cCallback.onSuccess below.
                cCallback.onFailed();
            }

            @Override
            public void onSuccess(DeviceCrateEntity deviceCrateEntity) {
                GooglePayUtils.isConfirm = false;
                // Any open NorraViaContentActivity is finished as soon as a reply arrives, before
                // the result is examined.
                if (null != NorraViaContentActivity.instance) {
                    NorraViaContentActivity.instance.finish();
                }
                // A null reply reports 100404 like a network failure, but this branch also
                // includes ORDERID.
                if (null == deviceCrateEntity) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("ORDERID", orderId);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    map_payResult.put("EXTRADATA", extraData);
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else {

                    // Results 0 and 4 both record a PayEvent. Results 1, 2 and 3 map to 200150,
                    // 200160 and 200170, result 4 to 200180, 1000 to 100140, and others to -1.
                    if (deviceCrateEntity.getResult() == 0) {
                        map_payResult.put("R_CODE", 0);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("EXTRADATA", extraData);
                        // The event takes the currency and price of the product bean held by
                        // PayUtils, with the price turned into a string, and purch_cnt parsed as
                        // an int, e.g. "3" becomes 3. A non-numeric count throws
                        // NumberFormatException before Unity is notified.
                        PayEvent payEvent = new PayEvent(
                                orderId,
                                extraData,
                                PayUtils.getInstance().getPayProductBean().getCurrencyCode(),
                                PayUtils.getInstance().getPayProductBean().getPrice() + "",
                                Integer.parseInt(deviceCrateEntity.getPurch_cnt()));
                        PayEventManage.addPayEvent(payEvent);
                        // For result 0 the event is queued before Unity is notified; in the
                        // result-4 branch below Unity is notified first.
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);

                    } else if (deviceCrateEntity.getResult() == 1) {
                        map_payResult.put("R_CODE", 200150);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("EXTRADATA", extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200150));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (deviceCrateEntity.getResult() == 2) {
                        map_payResult.put("R_CODE", 200160);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("EXTRADATA", extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200160));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (deviceCrateEntity.getResult() == 3) {
                        map_payResult.put("R_CODE", 200170);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("EXTRADATA", extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200170));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (deviceCrateEntity.getResult() == 4) {
                        map_payResult.put("R_CODE", 200180);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("EXTRADATA", extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200180));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        PayEvent payEvent = new PayEvent(
                                orderId,
                                extraData,
                                PayUtils.getInstance().getPayProductBean().getCurrencyCode(),
                                PayUtils.getInstance().getPayProductBean().getPrice() + "",
                                Integer.parseInt(deviceCrateEntity.getPurch_cnt()));
                        PayEventManage.addPayEvent(payEvent);
                    } else if (deviceCrateEntity.getResult() == 1000) {
                        map_payResult.put("R_CODE", 100140);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("EXTRADATA", extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else {
                        map_payResult.put("R_CODE", -1);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("EXTRADATA", extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                }
                // Runs for every received reply, including rejections and the null case.
                cCallback.onSuccess();
            }
        });
    }

    /**
     * 定时查询订单状态
     */
    public void startTimer(final String orderId, final int i) {
        // The delay depends on the attempt number i. Any i up to 10, zero and negatives included,
        // waits 1 s, 11 to 15 wait 20 s to 60 s in 10 s steps, and anything above 15 returns
        // without scheduling. E.g. i=3 waits 1000 ms and i=13 waits 40000 ms.
        int time = 0;
        if (i <= 10) { //每秒检查一次
            time = 1000;
        } else if (i == 11) {//检查20秒
            time = 20000;
        } else if (i == 12) { // 检查30秒
            time = 30000;
        } else if (i == 13) { // 检查40秒
            time = 40000;
        } else if (i == 14) { // 检查50秒
            time = 50000;
        } else if (i == 15) {// 检查60秒
            time = 60000;
        } else {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so startTimer must be called on a
        // thread that has one, such as the main thread; otherwise the constructor throws.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                service_get_order_status(orderId, i);
            }
        }, time);
    }


    public void service_get_order_status(String orderId, final int i) {
        LogUtil.e("service_get_order_status");
    }


    /**
     * 上传订单附加信息
     */
    public void service_set_order_meta(String orderId, final String meta_data) {
        // The order id and metadata are logged before the empty check, so a call that is skipped
        // still shows in the log.
        LogUtil.e("set order meta:" + orderId + " = " + meta_data);
        // TextUtils.isEmpty treats null and "" alike; either one returns without sending a
        // request.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        params = new HashMap<String, Object>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("orderId", orderId);
        params.put("meta", meta_data);
        final String url = baseUrl + "pay/setOrderMeta";
        // A Throwable thrown while the post is being queued is swallowed without a log; failures
        // reported through onFailed are only logged.
        try {
            SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
                @Override
                public void onFailed(SdkException e) {
                    LogUtil.e(e.getMessage());
                }

                @Override
                public void onSuccess(DeviceCrateEntity deviceCrateEntity) {
                    // Only result 0 counts as uploaded; the outcome is logged with the metadata
                    // and never sent to Unity.
                    if (deviceCrateEntity.getResult() == 0) {
                        LogUtil.d("setOrderMeta 错误信息:“" + meta_data + "”上传成功");
                    } else {
                        LogUtil.d("错误信息:“" + meta_data + " 上传失败");
                    }
                }
            });
        } catch (Throwable e) {
        }

    }

    public interface PayCallback {
        void onSuccess(List<ProductBeans.ProductsBean> productsBeanList);
    }

    /**
     * service_create_order's success branch passes the server's order id as number, together with
     * its create time.
     */
    public interface CreateCallback {
        void onSuccess(String number, String createTime);

        void onFailure(Throwable error);
    }

    public interface CCallback {
        void onSuccess();

        void onFailed();
    }


    /**
     * service_get_product calls onSuccess with a null Purchase once the product list is loaded.
     */
    public interface PurchaseCallback {

        void onSuccess(Purchase purchase);

        void onFailure(int type);
    }

    public interface InitCallback {

        void onSuccess();

        void onFailure(int type);
    }
}
