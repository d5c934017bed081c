package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taltator.norravia.core.plugins.core.CoreComponent;

import java.util.UUID;

/**
 * Device facts the SDK sends to its server. The device id is made once per install and kept in the
 * SDK's storage; guest accounts are tied to it.
 */
public class DeviceUtils {

    private static final String DEVICE_ID = "device_id";

    /**
     * synchronized so that two first calls cannot create and store two different ids.
     */
    public static synchronized String getDeviceId() {
        String deviceId = SPUtils.getInstance().getString(DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory value updates at once, so the next
            // call reads this id.
            SPUtils.getInstance().put(DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * Makes sure the device id exists, then hands it on.
     */
    public static void initDeviceId(Activity activity, CoreComponent.OnProcessCallback callback) {
        // Answers at once on the caller's thread; activity is not used.
        callback.onProcessNext(getDeviceId());
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5f rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5, which
        // truncates to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
