package com.norravia.sdkcall.tools.utils;

import android.content.Context;

/**
 * Keeps the application context for the helpers that need one (SPUtils, ToastUtils).
 */
public class Utils {
    private static Context app;

    public static void init(Context context) {
        // The application context outlives any activity. getApp returns null until this runs.
        app = context.getApplicationContext();
    }

    public static Context getApp() {
        return app;
    }
}
