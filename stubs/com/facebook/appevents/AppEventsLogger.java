/*
 * Stand-in for the Facebook SDK's AppEventsLogger. It uploads nothing: every logged event is
 * kept, oldest first, in `events` (name and parameters) so tests can read it. A purchase is the
 * standard purchase event with the amount (_valueToSum) and currency code added.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /**
     * This stub never clears the list, so events from earlier tests stay unless a test clears it.
     */
    public static final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Pair<>(eventName, parameters == null ? new Bundle() : new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putDouble(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, purchaseAmount.doubleValue());
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        events.add(new Pair<>(AppEventsConstants.EVENT_NAME_PURCHASED, params));
    }
}
