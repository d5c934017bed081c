package com.norravia.sdkcall.tools.utils;

import android.util.Log;

/**
 * SDK log. OPEN_LOG switches e, i and w; DEBUG switches d. Both start off and are set from the
 * init call and the server's app_debug setting.
 */
public class LogUtil {
    private static final String TAG = "NorraVia";
    /**
     * Public and mutable; NorraViaUtils.setLogger sets both of these together with the network
     * LogTool.
     */
    public static boolean OPEN_LOG = false;
    public static boolean DEBUG = false;

    /**
     * Takes any object; null logs as "null".
     */
    public static void e(Object msg) {
        if (OPEN_LOG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (OPEN_LOG) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (OPEN_LOG) {
            Log.w(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
