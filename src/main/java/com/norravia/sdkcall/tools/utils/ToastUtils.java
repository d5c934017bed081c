package com.norravia.sdkcall.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Test-environment notices: shown only while the SDK debug log is on, always on the main thread.
 */
public class ToastUtils {

    public static void showLong(final String text) {
        // Nothing is shown before Utils.init has set a context.
        if (!LogUtil.DEBUG || Utils.getApp() == null) {
            return;
        }
        // Posting to the main looper lets callers on network or worker threads use this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
