package com.taltator.norravia.core.plugins.analytics;

import com.taltator.norravia.core.plugins.callback.ResaultCallback;

/**
 * The analytics plugin: it hands every event of AnalyticsServiceInterface to each backend, and
 * holds what concerns the plugin as a whole.
 */
public interface IAnalyticsComponent extends AnalyticsServiceInterface {

    void initPlugin();

    /**
     * The tracking id of this install.
     */
    void getDeviceId(ResaultCallback resaultCallback);

    void setAdjustConsentMode(boolean isAccept);

    /**
     * This is outside AnalyticsServiceInterface, so the EventAnalyticsService backends have no
     * event for it.
     */
    void ysdk_confirm_order_failed(String orderId, String channelOrderId, String msg);

    void release();
}
