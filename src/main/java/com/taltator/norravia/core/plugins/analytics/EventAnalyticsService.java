/*
 * Turns every AnalyticsServiceInterface callback into one call of the single abstract event
 * method, so a backend only has to supply that method. Each callback picks a fixed event name and
 * lays its arguments out as alternating name and value strings. Payment records are serialized to
 * JSON first. The role upload reads the current user instead of taking arguments.
 */
package com.taltator.norravia.core.plugins.analytics;

import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.utils.GsonUtils;

/**
 * An analytics backend that takes each SDK event as a name with text parameters (a purchase
 * record as one JSON parameter "data"); the event names are those of the methods, an account's
 * creation is "ysdk_user_create" and a purchase "ysdk_user_purchase" / "ysdk_user_first_purchase".
 */
public abstract class EventAnalyticsService implements AnalyticsServiceInterface {

    /**
     * keysAndValues: parameter names and values, alternating.
     */
    protected abstract void event(String eventName, String... keysAndValues);

    @Override
    public void ysdk_init() {
        event("ysdk_init");
    }

    @Override
    public void create(String platform, String userId, String passId) {
        // Uses the same three parameter names as the login event below, so the two events carry
        // matching fields.
        event("ysdk_user_create", "platform", platform, "uid", userId, "pass_id", passId);
    }

    @Override
    public void ysdk_user_login(String platform, String userId, String passId) {
        event("ysdk_user_login", "platform", platform, "uid", userId, "pass_id", passId);
    }

    @Override
    public void ysdk_account_bind(String platform) {
        event("ysdk_account_bind", "platform", platform);
    }

    @Override
    public void ysdk_user_switch_account() {
        event("ysdk_user_switch_account");
    }

    @Override
    public void ysdk_user_share_intention(String type, String key) {
        event("ysdk_user_share_intention", "type", type, "key", key);
    }

    @Override
    public void ysdk_user_share(String platform, String type, String key) {
        event("ysdk_user_share", "platform", platform, "type", type, "key", key);
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay commonPay) {
        // The whole payment record becomes one JSON string under "data", because every parameter
        // passed to event is text.
        event("ysdk_user_pay_intention", "data", GsonUtils.gsonToString(commonPay));
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay commonPay) {
        event("ysdk_user_pay_canceled", "data", GsonUtils.gsonToString(commonPay));
    }

    @Override
    public void ysdk_user_open_review() {
        event("ysdk_user_open_review");
    }

    @Override
    public void ysdk_user_open_survey(String referrer) {
        event("ysdk_user_open_survey", "referrer", referrer);
    }

    @Override
    public void ysdk_del_account_intention() {
        event("ysdk_del_account_intention");
    }

    @Override
    public void ysdk_del_account(String message) {
        event("ysdk_del_account", "message", message);
    }

    @Override
    public void ysdk_cancle_del_account(String message) {
        event("ysdk_cancle_del_account", "message", message);
    }

    @Override
    public void ysdk_err(String message) {
        event("ysdk_err", "message", message);
    }

    @Override
    public void yostarsdk_user_paid_level(String level, String partner) {
        event("yostarsdk_user_paid_level", "level", level, "partner", partner);
    }

    @Override
    public void purchase(String orderId, String currency, String price, String extraData, boolean isFirstPurchase, TaltatorLogEventCommonPay commonPay) {
        // The flag only chooses the event name: true gives "ysdk_user_first_purchase" and false
        // gives "ysdk_user_purchase". Both carry the same five parameters, the last one being the
        // payment record as JSON.
        event(isFirstPurchase ? "ysdk_user_first_purchase" : "ysdk_user_purchase", "order_id", orderId, "currency", currency,
                "price", price, "extra", extraData, "data", GsonUtils.gsonToString(commonPay));
    }

    @Override
    public void retention_2d(String userId) {
        event("retention_2d", "uid", userId);
    }

    @Override
    public void retention_7d(String userId) {
        event("retention_7d", "uid", userId);
    }

    @Override
    public void eventUpload(String eventName, String data) {
        // The event name is the caller's own rather than a fixed one, and the data string is
        // passed through unchanged under "data".
        event(eventName, "data", data);
    }

    @Override
    public void yostarsdk_behavior_check(String code, String message, String captchaId, String data) {
        event("yostarsdk_behavior_check", "code", code, "message", message, "captcha_id", captchaId, "data", data);
    }

    @Override
    public void role_info_upload() {
        // The role fields are read from the current user at the moment of the call, so they must
        // already be stored in UserConfig. The uid sent is the login uid.
        UserConfig user = UserConfig.getCurrentUser();
        event("role_info_upload", "uid", user.loginUid, "server_id", user.serverId, "role_id", user.roleUid, "role_name", user.roleName);
    }
}
