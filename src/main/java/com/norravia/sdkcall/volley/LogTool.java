package com.norravia.sdkcall.volley;

import android.util.Log;

/**
 * Log of the net layer; OPEN_LOG follows the SDK's debug setting.
 */
public class LogTool {
    private static final String TAG = "NorraViaNet";
    /**
     * Public and mutable so the debug switch can set it. Stays false until set.
     */
    public static boolean OPEN_LOG = false;

    public static void d(String msg) {
        if (OPEN_LOG) {
            Log.d(TAG, msg);
        }
    }
}
