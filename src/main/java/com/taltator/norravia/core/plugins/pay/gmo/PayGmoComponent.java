/*
 * Runs an online (GMO) purchase in two server steps. First, when a game product id is given, its
 * name, price and currency are looked up in the server's product list. Then an order is created
 * through PayGmoService. A progress view is shown at the start and dismissed on every outcome, and
 * every failure goes through fail. Once the order exists, the analytics plugin is told of the pay
 * intention if it is present, and the payment mode decides where the page opens.
 */
package com.taltator.norravia.core.plugins.pay.gmo;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.norravia.core.config.PaymentMode;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.model.gmo.GetProductsEntity;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersResp;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * Online (GMO) purchase: the order is made on the server, and its payment page opens in the SDK's
 * web view (which reports the outcome to the game) or in a browser tab. An order without a
 * payment page (paid later at a shop) and a page in the browser are reported to the game as in
 * progress (200180) with the order id, to be polled.
 */
public class PayGmoComponent {

    private static final String PARTNER = "gmo";
    /**
     * Created on the first getInstance call and reused afterwards; the component holds no other
     * state.
     */
    private static PayGmoComponent instance;

    private PayGmoComponent() {
    }

    public static PayGmoComponent getInstance() {
        if (instance == null) {
            instance = new PayGmoComponent();
        }
        return instance;
    }

    public void pay(Activity activity, String productId, String productName, double productPrice, String notifyUrl, String extraData,
                    int paymentModeIndex, int paymentMethodCode) {
        // Only reorders the arguments for the main overload: the pay method and the mode index
        // swap places.
        pay(activity, paymentMethodCode, paymentModeIndex, productId, productName, productPrice, notifyUrl, extraData);
    }

    /**
     * Buys the game's product productId, or without one, productName at productPrice (in the area's
     * currency). payMethod is a GMOPayMethod code, paymentModeIndex a PaymentMode index.
     */
    public void pay(final Activity activity, final int payMethod, final int paymentModeIndex, final String productId, final String productName,
                    final double productPrice, final String notifyUrl, final String extraData) {
        // The progress view is dismissed in createOrder's success callback or in fail, so each
        // path below ends in one of them.
        TipUtil.getInstance().showProgressView();
        final PayGmoService service = new PayGmoService();
        // Without a product id the lookup is skipped. The order then uses an empty id, the given
        // name and price, and the device's local currency code.
        if (TextUtils.isEmpty(productId)) {
            createOrder(activity, service, payMethod, paymentModeIndex, "", productName, productPrice, AppUtils.getCurrencyCodeLocal(), notifyUrl, extraData);
            return;
        }
        service.getProducts(new LoginCallBack<GetProductsEntity>() {
            @Override
            public void onSuccess(NetResponseMod<GetProductsEntity> response) {
                if (response.data.getProducts() != null) {
                    // The first product whose game product id matches is used, with the server's
                    // name, price and currency. The caller's name and price are ignored on this
                    // path.
                    for (GetProductsEntity.ProductsBean product : response.data.getProducts()) {
                        if (TextUtils.equals(product.getGameProductID(), productId)) {
                            createOrder(activity, service, payMethod, paymentModeIndex, productId, product.getName(), product.getPrice(),
                                    product.getCurrencyCode(), notifyUrl, extraData);
                            return;
                        }
                    }
                }
                // No match, or no product list at all, becomes error 200120. The code and message
                // are written into both the response and its result map, because fail shows the
                // former and hands the latter to the game.
                response.code = 200120;
                response.msg = "failed to create order - Order information is incorrect / item does not exist";
                response.resultMap.put("R_CODE", response.code);
                response.resultMap.put("R_MSG", response.msg);
                response.resultMap.put("EXTRA_DATA", extraData);
                fail(response);
            }

            @Override
            public void onFail(NetResponseMod<GetProductsEntity> response) {
                fail(response);
            }
        });
    }

    private void createOrder(final Activity activity, PayGmoService service, int payMethod, final int paymentModeIndex, final String productId,
                             final String productName, final double price, final String currency, String notifyUrl, final String extraData) {
        service.createOrder(productId, productName, price, payMethod, notifyUrl, extraData, new LoginCallBack<GmoCreateOthersResp>() {
            @Override
            public void onSuccess(NetResponseMod<GmoCreateOthersResp> response) {
                TipUtil.getInstance().dismissProgressView();
                // A missing order or gateway part gives an empty id or URL instead of an error.
                String orderId = response.data.getOrder() != null ? response.data.getOrder().getID() : "";
                String url = response.data.getGmo() != null ? response.data.getGmo().getRedirectURL() : "";
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    TaltatorLogEventCommonPay commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setOrder_no(orderId);
                    commonPay.setProduct_id(productId);
                    commonPay.setProduct_name(productName);
                    // The intention record always counts one item and carries the price and
                    // currency chosen above; a price of 4.99 gives the amount "4.99".
                    commonPay.setProduct_count("1");
                    commonPay.setAmount(String.valueOf(price));
                    commonPay.setCurrency(currency);
                    commonPay.setPartner(PARTNER);
                    analyticsComponent.ysdk_user_pay_intention(commonPay);
                }
                // The web view is used only when there is a payment page and the mode is anything
                // but Browser. It reports the outcome itself, so this path returns without a
                // result. A page URL in Browser mode instead opens a browser tab below, and no URL
                // at all skips both.
                if (!TextUtils.isEmpty(url) && paymentModeIndex != PaymentMode.Browser.getIndex()) {
                    CoreComponent.getInstance().replacePayWebView(activity, AppUtils.getAppName(activity), url, true,
                            extraData, productId, productName, currency, price, orderId, PARTNER);
                    return;
                }
                if (!TextUtils.isEmpty(url)) {
                    CoreComponent.getInstance().showCustomTab(activity, url);
                }
                // Both the browser-tab case and the no-page case end here. The game gets 200180
                // with the order id and its extra data, so it can poll the order.
                HashMap<String, Object> result = ToUnityResult.buildPayResult();
                result.put("R_CODE", 200180);
                result.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
                result.put("EXTRA_DATA", extraData);
                result.put("ORDER_ID", orderId);
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }

            @Override
            public void onFail(NetResponseMod<GmoCreateOthersResp> response) {
                fail(response);
            }
        });
    }

    /**
     * Shared failure ending: closes the progress view, shows the code and message to the user, and
     * passes the response's result map to the game callback chosen for that map.
     */
    private static void fail(NetResponseMod<?> response) {
        TipUtil.getInstance().dismissProgressView();
        TipUtil.getInstance().showError(response.code, response.msg);
        SdkCallBackManager.getCallBack(response.resultMap).onCallBack(response.resultMap);
    }
}
