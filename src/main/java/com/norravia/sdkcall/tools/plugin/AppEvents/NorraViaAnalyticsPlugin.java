/*
 * Front end that passes each analytics call on to Adjust, Facebook and Firebase, in that order.
 * The first getInstance call builds all three plugins and runs the Adjust and Facebook
 * initialization once. Most methods wrap the three calls in one try block, so an exception from an
 * earlier backend skips the later ones for that call and is only logged. Numeric currency codes
 * become currency strings through getCurrency before they reach the backends.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorraViaAnalyticsPlugin {
    private static NorraViaAnalyticsPlugin instance;

    /**
     * The plugins are set up only here, on first creation; FirebaseAnalyticsPlugin.getInstance is
     * called only so its analytics handle is built now.
     */
    public static NorraViaAnalyticsPlugin getInstance() {
        if ( instance == null ) {
            LogUtil.e("统计模块初始化");
            instance = new NorraViaAnalyticsPlugin();
            AdjustPlugin.getInstance().initAdjust();
            FacebookAnalyticsPlugin.getInstance().initFacebookAnalytics();
            FirebaseAnalyticsPlugin.getInstance();
        }
        return instance;
    }

    public void enventLogIn() {
        LogUtil.e("event login");
        try {
            AdjustPlugin.getInstance().adjustForLogin();
            FacebookAnalyticsPlugin.getInstance().loggerForLogin();
            FirebaseAnalyticsPlugin.getInstance().create();
        } catch (Exception e) {
            LogUtil.e("adjust push event login failed." + e.getMessage());
        }
    }


    /**
     * The currency is resolved once, and the same string and the unparsed price go to all three
     * backends.
     */
    public void eventPurchurce(String orderid, int currencyCode, String price) {
        String currency = getCurrency(currencyCode);
        ToastUtils.showLong("测试环境统计支付：" + orderid + "  支付单位：" + currency + "  商品价格：" + price);
        try {
            AdjustPlugin.getInstance().adjustForPay(orderid, currency, price);
            FacebookAnalyticsPlugin.getInstance().loggerPurchaseEventName(price, orderid, currency);
            FirebaseAnalyticsPlugin.getInstance().purchase(orderid, currency, price);
        } catch (Exception e) {
            LogUtil.e("adjust push event pay failed.");
        }
    }

    /**
     * Sends only when purCode is 0. The fields are packed into JSON and go through the generic
     * event paths, so they arrive as string parameters ORDERID, PRICE, CURRENCY and EXTRADATA.
     * Adjust sends it only if getEventId has a token for "first_purchase_sdk". With no try block
     * here, an exception from any backend reaches the caller.
     */
    public void eventFirstPurchase(String orderid, String price, int currencyCode, String extra, int purCode) {

        LogUtil.e("call first purchase.pur_code:" + purCode);
        if (purCode == 0) {
            String currency = getCurrency(currencyCode);
            Map<String, String> eventContent = new HashMap<>();
            eventContent.put("ORDERID",orderid);
            eventContent.put("PRICE",price);
            eventContent.put("CURRENCY",currency);
            eventContent.put("EXTRADATA",extra);
            JSONObject object = new JSONObject(eventContent);
            AdjustPlugin.getInstance().adjustEvent("first_purchase_sdk", object.toString());
            FacebookAnalyticsPlugin.getInstance().loggerForEvent("first_purchase_sdk", object.toString());
            FirebaseAnalyticsPlugin.getInstance().event("first_purchase_sdk", object.toString());
            LogUtil.e("call first purchase finsh");
        }
    }

    public void retention_2d() {
        LogUtil.e("call retention_2d 次日留存");
        try {
            AdjustPlugin.getInstance().retention_2d();
            FacebookAnalyticsPlugin.getInstance().retention_2d();
            FirebaseAnalyticsPlugin.getInstance().retention_2d();
        } catch (Exception e) {
            LogUtil.e("failed retention_2d " + e.getMessage());
        }

    }

    public void retention_7d() {
        LogUtil.e("call retention_7d 七日留存");
        try {
            AdjustPlugin.getInstance().retention_7d();
            FacebookAnalyticsPlugin.getInstance().retention_7d();
            FirebaseAnalyticsPlugin.getInstance().retention_7d();
        } catch (Exception e) {
            LogUtil.e("failed retention_7d " + e.getMessage());
        }

    }

    /**
     * Adjust drops events that have no token in getEventId, while Facebook and Firebase use the
     * event name directly.
     */
    public void enventApplication(String event, String eventContent) {
        ToastUtils.showLong("测试环境测试打点数据：" + event + ",对应的Token：" + NorraViaUtils.getInstance().getEventId(event)+"\n打点内容：" + eventContent);
        try {
            AdjustPlugin.getInstance().adjustEvent(event, eventContent);
            FacebookAnalyticsPlugin.getInstance().loggerForEvent(event, eventContent);
            FirebaseAnalyticsPlugin.getInstance().event(event, eventContent);
        } catch (Exception e) {
            LogUtil.e("adjust push event " + event + " failed.");
        }
    }

    /**
     * Null or empty tokens return early, and only Adjust receives the token.
     */
    public void pushToken(String pushToken) {
        LogUtil.e("push token");
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        AdjustPlugin.getInstance().adjustPushToken(pushToken);
    }

    /**
     * For example 840 gives "USD" and 410 gives "KRW"; 156 and any unlisted code give "CNY".
     */
    public String getCurrency(int currencyCode) {
        if (currencyCode == 840) {
            return "USD";
        } else if (currencyCode == 392) {
            return "JPY";
        } else if (currencyCode == 156) {
            return "CNY";
        } else if (currencyCode == 410) {
            return "KRW";
        } else {
            return "CNY";
        }
    }
}
