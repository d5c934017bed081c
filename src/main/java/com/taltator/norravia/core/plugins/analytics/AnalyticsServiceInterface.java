package com.taltator.norravia.core.plugins.analytics;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;

/**
 * One analytics backend (Adjust, Firebase, ...) receiving the SDK's events.
 */
public interface AnalyticsServiceInterface {

    /**
     * The method names match the event names EventAnalyticsService sends. Those names are separate
     * string literals, so renaming a method changes nothing that is sent.
     */
    void ysdk_init();

    /**
     * An account was created: platform name, uid, pass id.
     */
    void create(String platform, String userId, String passId);

    void ysdk_user_login(String platform, String userId, String passId);

    void ysdk_account_bind(String platform);

    void ysdk_user_switch_account();

    void ysdk_user_share_intention(String type, String key);

    void ysdk_user_share(String platform, String type, String key);

    void ysdk_user_pay_intention(TaltatorLogEventCommonPay commonPay);

    void ysdk_user_pay_canceled(TaltatorLogEventCommonPay commonPay);

    void ysdk_user_open_review();

    void ysdk_user_open_survey(String referrer);

    void ysdk_del_account_intention();

    void ysdk_del_account(String message);

    void ysdk_cancle_del_account(String message);

    void ysdk_err(String message);

    void yostarsdk_user_paid_level(String level, String partner);

    /**
     * A finished purchase: order id, currency, price, the game's extra data, whether it is the
     * user's first.
     */
    void purchase(String orderId, String currency, String price, String extraData, boolean isFirstPurchase, TaltatorLogEventCommonPay commonPay);

    /**
     * Each retention event carries only the uid, nothing else.
     */
    void retention_2d(String userId);

    void retention_7d(String userId);

    /**
     * This event is free-form: eventName is sent as it is, with data as its single parameter.
     */
    void eventUpload(String eventName, String data);

    void yostarsdk_behavior_check(String code, String message, String captchaId, String data);

    /**
     * The game role stored in UserConfig was updated.
     */
    void role_info_upload();
}
