/*
 * Guesses whether the app runs on an emulator by testing fixed Build fields for prefixes and
 * substrings found in emulator builds.
 */
package com.norravia.sdkcall.tools.utils;

import android.os.Build;

/**
 * Tells an emulator from a real device by the build properties.
 */
public class DeviceUuidFactory {

    public static boolean isVirtual() {
        // True as soon as any one test matches; the brand test counts only when the device name
        // also starts with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk");
    }
}
