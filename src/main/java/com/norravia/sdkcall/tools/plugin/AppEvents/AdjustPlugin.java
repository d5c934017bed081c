/*
 * Wraps the Adjust SDK in a singleton created on first use. initAdjust reads the init parameter
 * map from NorraViaUtils, builds an AdjustConfig and starts Adjust. The other methods build
 * AdjustEvent objects from token tables and send them. isInitAdjust records whether initAdjust
 * found a usable app id without throwing, and the pause, resume and push-token methods check it.
 * Every event carries the NorraVia user id as the "AIRI_UID" callback parameter. The Google ad id
 * is read asynchronously and stored back into NorraViaUtils.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.ToastUtils;

import java.util.Map;

public class AdjustPlugin {

    /**
     * Created by the first getInstance call and never reset, so plugin state is shared by all
     * callers.
     */
    private static AdjustPlugin instance;
    /**
     * True only after initAdjust finished with an app id that is neither empty nor the literal
     * "none" and nothing threw.
     */
    private boolean isInitAdjust = false;
    /**
     * Set when ADJUST_ISDEBUG selects sandbox; makes adjustForLogin show a toast with the user id.
     */
    private boolean isSandboxAdjust = false;

    public static AdjustPlugin getInstance() {
        if ( instance == null ) {
            instance = new AdjustPlugin();
        }
        return instance;
    }

    public void initAdjust() {
        try {
            // The flag is parsed as a double, so both "1" and a Gson-decoded 1.0 select sandbox
            // and any other number selects production; a missing key fails on toString and lands
            // in the catch with isInitAdjust false.
            String environment = Double.parseDouble(NorraViaUtils.getInstance().getInitParams()
                    .get("ADJUST_ISDEBUG").toString()) == 1 ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            isSandboxAdjust = AdjustConfig.ENVIRONMENT_SANDBOX.equals(environment);
            // Assumed true, then cleared when the app id is empty or "none"; in that case the
            // config is still built and Adjust.onCreate still runs.
            isInitAdjust = true;
            if (TextUtils.isEmpty((String) NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID"))) {
                isInitAdjust = false;
            } else {
                if (NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID").equals("none")) {
                    isInitAdjust = false;
                }
            }
            AdjustConfig config = new AdjustConfig(NorraVia.instance, (String) NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID"), environment);
            // The listener only logs the attribution fields; nothing is stored or forwarded.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    LogUtil.e("Adjust call aiitribute changed.");
                    LogUtil.e("adjust_net_work" + attribution.network);
                    LogUtil.e("adjust_campaign" + attribution.campaign);
                    LogUtil.e("adjust_adgroup" + attribution.adgroup);
                    LogUtil.e("adjust_creative" + attribution.creative);
                    LogUtil.e("adjust_adid" + attribution.adid);
                    LogUtil.e("adjust_trackerName" + attribution.trackerName);
                    LogUtil.e("adjust_trackerToken" + attribution.trackerToken);
                    LogUtil.e("adjust_clickLabel" + attribution.clickLabel);
                }
            });
            // The secret block is optional; when present it needs an "android" map holding five
            // numeric strings, or a cast, null or parse failure jumps to the catch before
            // Adjust.onCreate is reached.
            if (NorraViaUtils.getInstance().getInitParams().containsKey("app_adjust_init_script")) {
                Map<String, Object> adjustSecret = (Map<String, Object>) NorraViaUtils.getInstance().getInitParams().get("app_adjust_init_script");
                Map<String, Object> adjustSecretMap = (Map<String, Object>) adjustSecret.get("android");
                String secretIdString = (String) adjustSecretMap.get("secretId");
                String info1String = (String) adjustSecretMap.get("info1");
                String info2String = (String) adjustSecretMap.get("info2");
                String info3String = (String) adjustSecretMap.get("info3");
                String info4String = (String) adjustSecretMap.get("info4");
                config.setAppSecret(Long.parseLong(secretIdString), Long.parseLong(info1String), Long.parseLong(info2String),
                        Long.parseLong(info3String), Long.parseLong(info4String));
            }
            config.setSendInBackground(true);
            Adjust.onCreate(config);
            // Runs after onCreate and answers later; the "" + concatenation stores a null id as
            // the text "null".
            Adjust.getGoogleAdId(NorraVia.instance, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    LogUtil.e("Adjust:" + googleAdId);
                    NorraViaUtils.getInstance().setGsID("" + googleAdId);
                }
            });
        } catch (Exception e) {
            // Any failure above leaves the pause, resume and push-token methods doing nothing;
            // Adjust state already set up is left as is.
            isInitAdjust = false;
            LogUtil.e("---------");
        }
    }


    /**
     * Forwards the activity pause to Adjust only when initialization succeeded; adjustOnResume
     * does the same for resume.
     */
    public void adjustOnPause() {
        if (isInitAdjust) {
            LogUtil.e("adjustOnPause");
            Adjust.onPause();
        }
    }

    public void adjustOnResume() {
        if (isInitAdjust) {
            LogUtil.e("adjustOnResume");
            Adjust.onResume();
        }
    }

    /**
     * Empty tokens are already filtered out by NorraViaAnalyticsPlugin.pushToken before this is
     * called.
     */
    public void adjustPushToken(String token) {
        if (isInitAdjust) {
            LogUtil.e("adjustPushToken");
            Adjust.setPushToken(token, NorraVia.instance);
        }

    }

    /**
     * Uses the "account_create" entry of getAdjustEventTokens; a missing entry throws on toString,
     * and enventLogIn catches it. This method does not check isInitAdjust.
     */
    public void adjustForLogin() {
        if (isSandboxAdjust) {
            ToastUtils.showLong("测试环境统计创建:" + NorraVia.getInstance().getAiriUid());
        }
        LogUtil.e("adjustForLogin:UID:" + NorraVia.getInstance().getAiriUid());
        AdjustEvent event = new AdjustEvent(NorraViaUtils.getInstance().getAdjustEventTokens().get("account_create").toString());
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
        Adjust.trackEvent(event);
    }

    /**
     * price is parsed for revenue, e.g. "4.99" with "USD" records 4.99 USD; a non-numeric price
     * throws NumberFormatException before trackEvent. The order id goes out both as a callback
     * parameter and as Adjust's order id.
     */
    public void adjustForPay(String orderid, String currency, String price) {
        AdjustEvent event = new AdjustEvent(NorraViaUtils.getInstance().getAdjustEventTokens().get("purchase").toString());
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
        event.addCallbackParameter("ORDER_ID", orderid);
        event.setRevenue(Double.parseDouble(price), currency);
        event.setOrderId(orderid);
        Adjust.trackEvent(event);
    }

    /**
     * Token key "secondday_retention"; retention_7d uses "seventhday_retention" the same way.
     */
    public void retention_2d() {
        AdjustEvent event = new AdjustEvent(NorraViaUtils.getInstance().getAdjustEventTokens().get("secondday_retention").toString());
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());

        Adjust.trackEvent(event);
    }

    public void retention_7d() {
        AdjustEvent event = new AdjustEvent(NorraViaUtils.getInstance().getAdjustEventTokens().get("seventhday_retention").toString());
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
        Adjust.trackEvent(event);
    }



    /**
     * The token comes from getEventId by event name, and an empty or null token drops the event
     * without notice. eventContent is a JSON object whose entries become extra callback
     * parameters, e.g. {"level":5} adds level="5.0".
     */
    public void adjustEvent(String event, String eventContent) {
        String token_string = NorraViaUtils.getInstance().getEventId(event);
        if (!TextUtils.isEmpty(token_string)) {
            AdjustEvent event_1 = new AdjustEvent(token_string);
            event_1.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
            if (!TextUtils.isEmpty(eventContent)) {
                // Gson maps JSON numbers to Double, so every value is sent as its string.
                Map<String, Object> eventContent_map = NorraViaUtils.getInstance().getGs().fromJson(eventContent, Map.class);
                LogUtil.e("adjust:" + eventContent_map.toString());
                for (String key : eventContent_map.keySet()) {
                    event_1.addCallbackParameter(key, String.valueOf(eventContent_map.get(key)));
                }
            }
            LogUtil.e("adjust: event:" + event);
            Adjust.trackEvent(event_1);
        }

    }
}
