/*
 * Keeps the latest GTCaptchaEntity in a static field, so every caller sees the same value whether
 * or not it goes through the lazily created instance.
 */
package com.taltator.norravia.core.config;

import com.taltator.norravia.core.model.GTCaptchaEntity;

public class SdkData {
    private static String TAG = SdkData.class.getSimpleName();
    private static volatile SdkData instance = null;

    /**
     * Double-checked locking on the volatile field creates the instance once, even under
     * concurrent first calls.
     */
    public static SdkData getInstance() {
        if (instance == null) {
            synchronized (SdkData.class) {
                if (instance == null) {
                    instance = new SdkData();
                }
            }
        }
        return instance;
    }

    private static GTCaptchaEntity captchaEntity;

    public static void setGTCaptchaEntity(GTCaptchaEntity gtCaptchaEntity) {
        captchaEntity = gtCaptchaEntity;
    }

    public static GTCaptchaEntity getGTCaptchaEntity() {
        return captchaEntity;
    }
}
