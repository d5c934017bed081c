/*
 * Stand-in for the Facebook SDK's FacebookSdk settings. It keeps the app id (the login screen
 * stand-in signs users in to it); there is no SDK to start, debug or log, so the other settings
 * are taken and go nowhere.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /**
     * Empty here, unlike the SDK, which sets itself up.
     */
    public static void sdkInitialize(Context context) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
