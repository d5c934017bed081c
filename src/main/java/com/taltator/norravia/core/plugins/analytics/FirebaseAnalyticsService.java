package com.taltator.norravia.core.plugins.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.utils.GsonUtils;

/**
 * Logs each SDK event to Firebase Analytics under the event's own name, its arguments as text
 * parameters (a purchase record as one JSON parameter).
 */
public class FirebaseAnalyticsService implements AnalyticsServiceInterface {

    private final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getApplication());

    private void log(String eventName, String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public void ysdk_init() {
        log("ysdk_init");
    }

    @Override
    public void create(String platform, String userId, String passId) {
        log("ysdk_user_create", "platform", platform, "uid", userId, "pass_id", passId);
    }

    @Override
    public void ysdk_user_login(String platform, String userId, String passId) {
        log("ysdk_user_login", "platform", platform, "uid", userId, "pass_id", passId);
    }

    @Override
    public void ysdk_account_bind(String platform) {
        log("ysdk_account_bind", "platform", platform);
    }

    @Override
    public void ysdk_user_switch_account() {
        log("ysdk_user_switch_account");
    }

    @Override
    public void ysdk_user_share_intention(String type, String key) {
        log("ysdk_user_share_intention", "type", type, "key", key);
    }

    @Override
    public void ysdk_user_share(String platform, String type, String key) {
        log("ysdk_user_share", "platform", platform, "type", type, "key", key);
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay commonPay) {
        log("ysdk_user_pay_intention", "data", GsonUtils.gsonToString(commonPay));
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay commonPay) {
        log("ysdk_user_pay_canceled", "data", GsonUtils.gsonToString(commonPay));
    }

    @Override
    public void ysdk_user_open_review() {
        log("ysdk_user_open_review");
    }

    @Override
    public void ysdk_user_open_survey(String referrer) {
        log("ysdk_user_open_survey", "referrer", referrer);
    }

    @Override
    public void ysdk_del_account_intention() {
        log("ysdk_del_account_intention");
    }

    @Override
    public void ysdk_del_account(String message) {
        log("ysdk_del_account", "message", message);
    }

    @Override
    public void ysdk_cancle_del_account(String message) {
        log("ysdk_cancle_del_account", "message", message);
    }

    @Override
    public void ysdk_err(String message) {
        log("ysdk_err", "message", message);
    }

    @Override
    public void yostarsdk_user_paid_level(String level, String partner) {
        log("yostarsdk_user_paid_level", "level", level, "partner", partner);
    }

    @Override
    public void purchase(String orderId, String currency, String price, String extraData, boolean isFirstPurchase, TaltatorLogEventCommonPay commonPay) {
        log(isFirstPurchase ? "ysdk_user_first_purchase" : "ysdk_user_purchase", "order_id", orderId, "currency", currency,
                "price", price, "extra", extraData, "data", GsonUtils.gsonToString(commonPay));
    }

    @Override
    public void retention_2d(String userId) {
        log("retention_2d", "uid", userId);
    }

    @Override
    public void retention_7d(String userId) {
        log("retention_7d", "uid", userId);
    }

    @Override
    public void eventUpload(String eventName, String data) {
        log(eventName, "data", data);
    }

    @Override
    public void yostarsdk_behavior_check(String code, String message, String captchaId, String data) {
        log("yostarsdk_behavior_check", "code", code, "message", message, "captcha_id", captchaId, "data", data);
    }

    @Override
    public void role_info_upload() {
        UserConfig user = UserConfig.getCurrentUser();
        log("role_info_upload", "uid", user.loginUid, "server_id", user.serverId, "role_id", user.roleUid, "role_name", user.roleName);
    }
}
