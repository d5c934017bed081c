/*
 * Forwards the SDK's analytics calls to Adjust. The constructor starts Adjust from the store
 * config when a new instance is created. event and purchase each build an AdjustEvent only when a
 * token is configured, and otherwise return without sending anything.
 */
package com.taltator.norravia.plugins.analytics.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.internal.LinkedTreeMap;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.analytics.EventAnalyticsService;

/**
 * Tracks the SDK's events with Adjust. Adjust starts with the store config's ADJUST_APPID when
 * ADJUST_ENABLED is 1 (sandbox when ADJUST_ISDEBUG is 1); an event is tracked only when
 * ADJUST_EVENTTOKENS holds a token for its name, a purchase with ADJUST_CHARGEEVENTTOKEN and the
 * revenue.
 */
public class AdjustAnalyticsService extends EventAnalyticsService {

    public AdjustAnalyticsService() {
        SettingEntity.StoreConfig storeConfig = SdkConfig.getStoreConfig();
        if (storeConfig.ADJUST_ENABLED == 1 && !TextUtils.isEmpty(storeConfig.ADJUST_APPID)) {
            // Uses the application context, so construction needs no activity.
            Adjust.onCreate(new AdjustConfig(GameApplication.getApplication(), storeConfig.ADJUST_APPID,
                    storeConfig.ADJUST_ISDEBUG == 1 ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
        }
    }

    @Override
    protected void event(String eventName, String... keysAndValues) {
        LinkedTreeMap<String, String> tokens = SdkConfig.getAdjustTokens();
        String token = tokens != null ? tokens.get(eventName) : null;
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        // Reads keys and values in pairs, key first, and drops an odd trailing key. Example:
        // ("level", "5", "mode") sends only level=5.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            event.addCallbackParameter(keysAndValues[i], keysAndValues[i + 1]);
        }
        Adjust.trackEvent(event);
    }

    @Override
    public void purchase(String orderId, String currency, String price, String extraData, boolean isFirstPurchase, TaltatorLogEventCommonPay commonPay) {
        // Purchases use their own token from the store config, not the name-to-token map used by
        // event.
        String token = SdkConfig.getStoreConfig().ADJUST_CHARGEEVENTTOKEN;
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        try {
            // An unparsable price is logged and the event is still sent, only without revenue; a
            // parsed price goes with its currency code.
            event.setRevenue(Double.parseDouble(price), currency);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        event.setOrderId(orderId);
        // first_purchase is sent as the string 1 or 0.
        event.addCallbackParameter("first_purchase", isFirstPurchase ? "1" : "0");
        // uid is read from the current user at tracking time.
        event.addCallbackParameter("uid", UserConfig.getCurrentUser().loginUid);
        Adjust.trackEvent(event);
    }
}
