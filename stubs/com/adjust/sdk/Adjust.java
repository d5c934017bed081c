/*
 * Stand-in for the Adjust SDK. It sends nothing: every tracked event is kept, oldest first, in
 * `events`, the push token in `pushToken`, so tests can read them; third-party sharing settings
 * go nowhere. onCreate gives this install a random Adjust id and reports it as an organic install
 * to the attribution listener; the Google advertising id is a random UUID made once. Listeners
 * are called on the main looper.
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Adjust {

    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<>());
    public static volatile String pushToken;

    private static volatile String adid;
    private static final String googleAdId = UUID.randomUUID().toString();

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (listener != null) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.trackerName = "Organic";
            attribution.network = "Organic";
            attribution.adid = adid;
            // Always Organic and immediate; Adjust gets attribution from its servers.
            post(() -> listener.onAttributionChanged(attribution));
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /**
     * Only kept in events; Adjust would send it to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        post(() -> listener.onGoogleAdIdRead(googleAdId));
    }

    /** Answers null until onCreate has run. */
    public static void getAdid(OnAdidReadListener listener) {
        String current = adid;
        post(() -> listener.onAdidRead(current));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
