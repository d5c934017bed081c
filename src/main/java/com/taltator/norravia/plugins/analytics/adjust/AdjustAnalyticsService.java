package com.taltator.norravia.plugins.analytics.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.internal.LinkedTreeMap;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.utils.GsonUtils;

/**
 * Tracks the SDK's events with Adjust. Adjust starts with the store config's ADJUST_APPID when
 * ADJUST_ENABLED is 1 (sandbox when ADJUST_ISDEBUG is 1); an event is tracked only when
 * ADJUST_EVENTTOKENS holds a token for its name, a purchase with ADJUST_CHARGEEVENTTOKEN and the
 * revenue.
 */
public class AdjustAnalyticsService implements AnalyticsServiceInterface {

    public AdjustAnalyticsService() {
        SettingEntity.StoreConfig storeConfig = SdkConfig.getStoreConfig();
        if (storeConfig.ADJUST_ENABLED == 1 && !TextUtils.isEmpty(storeConfig.ADJUST_APPID)) {
            Adjust.onCreate(new AdjustConfig(GameApplication.getApplication(), storeConfig.ADJUST_APPID,
                    storeConfig.ADJUST_ISDEBUG == 1 ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
        }
    }

    private void track(String eventName, String... keysAndValues) {
        LinkedTreeMap<String, String> tokens = SdkConfig.getAdjustTokens();
        String token = tokens != null ? tokens.get(eventName) : null;
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            event.addCallbackParameter(keysAndValues[i], keysAndValues[i + 1]);
        }
        Adjust.trackEvent(event);
    }

    @Override
    public void ysdk_init() {
        track("ysdk_init");
    }

    @Override
    public void create(String platform, String userId, String passId) {
        track("ysdk_user_create", "platform", platform, "uid", userId, "pass_id", passId);
    }

    @Override
    public void ysdk_user_login(String platform, String userId, String passId) {
        track("ysdk_user_login", "platform", platform, "uid", userId, "pass_id", passId);
    }

    @Override
    public void ysdk_account_bind(String platform) {
        track("ysdk_account_bind", "platform", platform);
    }

    @Override
    public void ysdk_user_switch_account() {
        track("ysdk_user_switch_account");
    }

    @Override
    public void ysdk_user_share_intention(String type, String key) {
        track("ysdk_user_share_intention", "type", type, "key", key);
    }

    @Override
    public void ysdk_user_share(String platform, String type, String key) {
        track("ysdk_user_share", "platform", platform, "type", type, "key", key);
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay commonPay) {
        track("ysdk_user_pay_intention", "data", GsonUtils.gsonToString(commonPay));
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay commonPay) {
        track("ysdk_user_pay_canceled", "data", GsonUtils.gsonToString(commonPay));
    }

    @Override
    public void ysdk_user_open_review() {
        track("ysdk_user_open_review");
    }

    @Override
    public void ysdk_user_open_survey(String referrer) {
        track("ysdk_user_open_survey", "referrer", referrer);
    }

    @Override
    public void ysdk_del_account_intention() {
        track("ysdk_del_account_intention");
    }

    @Override
    public void ysdk_del_account(String message) {
        track("ysdk_del_account", "message", message);
    }

    @Override
    public void ysdk_cancle_del_account(String message) {
        track("ysdk_cancle_del_account", "message", message);
    }

    @Override
    public void ysdk_err(String message) {
        track("ysdk_err", "message", message);
    }

    @Override
    public void yostarsdk_user_paid_level(String level, String partner) {
        track("yostarsdk_user_paid_level", "level", level, "partner", partner);
    }

    @Override
    public void purchase(String orderId, String currency, String price, String extraData, boolean isFirstPurchase, TaltatorLogEventCommonPay commonPay) {
        String token = SdkConfig.getStoreConfig().ADJUST_CHARGEEVENTTOKEN;
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        try {
            event.setRevenue(Double.parseDouble(price), currency);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        event.setOrderId(orderId);
        event.addCallbackParameter("first_purchase", isFirstPurchase ? "1" : "0");
        event.addCallbackParameter("uid", UserConfig.getCurrentUser().loginUid);
        Adjust.trackEvent(event);
    }

    @Override
    public void retention_2d(String userId) {
        track("retention_2d", "uid", userId);
    }

    @Override
    public void retention_7d(String userId) {
        track("retention_7d", "uid", userId);
    }

    @Override
    public void eventUpload(String eventName, String data) {
        track(eventName, "data", data);
    }

    @Override
    public void yostarsdk_behavior_check(String code, String message, String captchaId, String data) {
        track("yostarsdk_behavior_check", "code", code, "message", message, "captcha_id", captchaId, "data", data);
    }

    @Override
    public void role_info_upload() {
        UserConfig user = UserConfig.getCurrentUser();
        track("role_info_upload", "uid", user.loginUid, "server_id", user.serverId, "role_id", user.roleUid, "role_name", user.roleName);
    }
}
