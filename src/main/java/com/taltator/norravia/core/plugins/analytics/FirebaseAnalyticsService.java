/*
 * Sends each SDK event to Firebase Analytics, copying the alternating name and value strings into
 * a Bundle of text parameters.
 */
package com.taltator.norravia.core.plugins.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.config.GameApplication;

/**
 * Logs each SDK event to Firebase Analytics, its parameters as text.
 */
public class FirebaseAnalyticsService extends EventAnalyticsService {

    private final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getApplication());

    @Override
    protected void event(String eventName, String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Steps two at a time and runs only while a full pair remains, so an odd trailing name is
        // dropped: three strings yield one parameter.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
