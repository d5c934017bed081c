package com.taltator.norravia.core.plugins.third;

import android.app.Activity;

/**
 * The customer-service plugin.
 */
public interface ICustomerServiceComponent {

    void init(Activity activity);

    /**
     * Hands the plugin this device's Firebase Cloud Messaging token.
     */
    void setFcmPushToken(String token);

    /**
     * Opens the FAQ / support conversation; traceId ties it to a network report.
     */
    void showAiHelpFAQs(Activity activity, String traceId);
}
