package com.taltator.norravia.core.plugins.analytics;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;

/**
 * The analytics plugin: the events of AnalyticsServiceInterface, handed to every backend, and
 * what concerns the plugin as a whole.
 */
public interface IAnalyticsComponent {

    void initPlugin();

    /**
     * The tracking id of this install.
     */
    void getDeviceId(ResaultCallback resaultCallback);

    void setAdjustConsentMode(boolean isAccept);

    void release();

    void ysdk_init();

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

    void ysdk_confirm_order_failed(String orderId, String channelOrderId, String msg);

    void ysdk_err(String message);

    void yostarsdk_user_paid_level(String level, String partner);

    void purchase(String orderId, String currency, String price, String extraData, boolean isFirstPurchase, TaltatorLogEventCommonPay commonPay);

    void retention_2d(String userId);

    void retention_7d(String userId);

    void eventUpload(String eventName, String data);

    void yostarsdk_behavior_check(String code, String message, String captchaId, String data);

    void role_info_upload();
}
