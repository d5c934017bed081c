/*
 * Singleton that sends login, purchase, retention and free-form events through the Facebook
 * AppEventsLogger. initFacebookAnalytics configures the SDK from the FACEBOOK_APPID init parameter
 * and creates logger. Every send method checks isInit before building a Bundle, and each Bundle
 * includes the NorraVia user id as "AIRI_UID".
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookAnalyticsPlugin {
    private static FacebookAnalyticsPlugin instance;
    /**
     * Set before setup and cleared only if setup throws; every send method checks it.
     */
    private boolean isInit = false;
    private AppEventsLogger logger;

    public static FacebookAnalyticsPlugin getInstance() {
        if ( instance == null ) {
            instance = new FacebookAnalyticsPlugin();
        }
        return instance;
    }

    public void onRusume(){
    }

    /**
     * Sets the application id, initializes the SDK with NorraVia.instance, then creates the
     * logger; debug mode and APP_EVENTS logging are switched on every time this branch runs.
     */
    public void initFacebookAnalytics() {
        isInit = true;
        try {
            if (NorraViaUtils.getInstance().getInitParams().containsKey("FACEBOOK_APPID")) {
                FacebookSdk.setApplicationId(NorraViaUtils.getInstance().getInitParams().get("FACEBOOK_APPID").toString());
                FacebookSdk.sdkInitialize(NorraVia.instance);
                FacebookSdk.setAutoLogAppEventsEnabled(true);
                logger = AppEventsLogger.newLogger(NorraVia.instance);
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            isInit = false;
        }
    }


    public void loggerForLogin() {
        if (isInit) {
            Bundle params = new Bundle();
            params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
            logger.logEvent("account_create", params);
        }

    }

    /**
     * price is parsed and wrapped in BigDecimal, e.g. "4.99" becomes 4.99; currency_code must be a
     * code Currency.getInstance accepts, or the exception reaches the caller. The order id is sent
     * twice, as the content id and as "ORDER_ID".
     */
    public void loggerPurchaseEventName(String price, String orderid, String currency_code) {
        LogUtil.e("price:" + price);
        if (isInit) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency_code);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderid);
            params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
            params.putString("ORDER_ID", orderid);
            logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(price)), Currency.getInstance(currency_code), params);
        }
    }

    /**
     * eventContent is an optional JSON object, and each entry becomes a string parameter next to
     * AIRI_UID; a JSON key named "AIRI_UID" replaces the user id, because putString overwrites.
     */
    public void loggerForEvent(String eventName, String eventContent) {

        if (isInit) {
            Bundle params = new Bundle();
            params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());

            if (!TextUtils.isEmpty(eventContent)) {
                // Gson yields Double for numbers, so every value is sent as its string.
                Map<String, Object> eventContent_map = NorraViaUtils.getInstance().getGs().fromJson(eventContent, Map.class);
                for (String key : eventContent_map.keySet()) {
                    params.putString(key, String.valueOf(eventContent_map.get(key)));
                }
            }
            logger.logEvent(eventName, params);
        }
    }


    public void retention_2d() {
        if (isInit) {
            Bundle params = new Bundle();
            params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
            logger.logEvent("secondday_retention", params);
        }
    }

    public void retention_7d() {
        if (isInit) {
            Bundle params = new Bundle();
            params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
            logger.logEvent("seventhday_retention", params);
        }
    }

    public AppEventsLogger getLogger() {
        return logger;
    }

    /**
     * Replaces the logger that every send method uses.
     */
    public void setLogger(AppEventsLogger logger) {
        this.logger = logger;
    }
}
