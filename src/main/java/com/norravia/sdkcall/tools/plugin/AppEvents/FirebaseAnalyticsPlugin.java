/*
 * Singleton that logs login, purchase, retention and custom events to Firebase Analytics, plus
 * bare named events through remoteConfigEvent. It has no init step or enabled flag: every method
 * logs straight through the handle taken when the instance is built. Every method except
 * remoteConfigEvent adds the NorraVia user id as "AIRI_UID".
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * The Firebase handle is fetched at construction, so NorraVia.instance must already be set.
 */
public class FirebaseAnalyticsPlugin {
    private static FirebaseAnalyticsPlugin instance;
    private FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(NorraVia.instance);



    public static FirebaseAnalyticsPlugin getInstance() {
        if ( instance == null ) {
            instance = new FirebaseAnalyticsPlugin();
        }
        return instance;
    }

    public void create(){
        Bundle params = new Bundle();
        params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        mFirebaseAnalytics.logEvent("account_create",params);
    }

    /**
     * The price is sent twice: "value" as a parsed double, e.g. "4.99" becomes 4.99, and "price"
     * as the original string. A non-numeric price throws NumberFormatException before anything is
     * logged.
     */
    public void purchase(String orderid,String currency, String price){
        Bundle params = new Bundle();
        params.putDouble("value",Double.parseDouble(price));
        params.putString("price",price);
        params.putString("currency",currency);
        params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        params.putString("ORDER_ID",orderid);
        mFirebaseAnalytics.logEvent("purchase",params);
    }

    public void retention_2d(){
        Bundle params = new Bundle();
        params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        mFirebaseAnalytics.logEvent("secondday_retention",params);
    }

    public void retention_7d(){
        Bundle params = new Bundle();
        params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        mFirebaseAnalytics.logEvent("seventhday_retention",params);
    }

    /**
     * json must decode to an object, or fromJson does not yield a Map; an empty or null json sends
     * only AIRI_UID.
     */
    public void event(String eventName,String json){
        Bundle params = new Bundle();
        params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        if (!TextUtils.isEmpty(json)){
            Map<String,Object> eventContent = NorraViaUtils.getInstance().getGs().fromJson(json, Map.class);
            // For "confirm_order" only, a "value" key is sent as a double with a currency derived
            // from the locale. Every other key, and every other event, sends its values as strings.
            if (eventName.equalsIgnoreCase("confirm_order")){
                for (String key:eventContent.keySet()){
                    if (key.equalsIgnoreCase("value")){
                        // Gson already gives a Double, which is turned into text and parsed back,
                        // e.g. 3 becomes 3.0; a non-numeric value throws before logging.
                        params.putDouble(key,Double.parseDouble(String.valueOf(eventContent.get(key))));
                        params.putString("currency",getCurrencyWithID());
                    }else {
                        params.putString(key,String.valueOf(eventContent.get(key)));
                    }
                }
            }else {
                for (String key:eventContent.keySet()){
                    params.putString(key,String.valueOf(eventContent.get(key)));
                }
            }
        }
        mFirebaseAnalytics.logEvent(eventName,params);
    }

    /**
     * Logs the name with an empty Bundle, without even the user id.
     */
    public void remoteConfigEvent(String name){
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent(name,params);
    }

    /**
     * Maps the location string to a currency: "en" gives USD, "ja" JPY, "kr" KRW, and "cn" or any
     * other value CNY; a null location throws NullPointerException.
     */
    private String getCurrencyWithID() {
        String loacation = NorraViaUtils.getInstance().getLoacation();
        if (loacation.equalsIgnoreCase("en")) {
            return "USD";
        }else if (loacation.equalsIgnoreCase("ja")){
            return "JPY";
        }if (loacation.equalsIgnoreCase("cn")){
            return "CNY";
        }if (loacation.equalsIgnoreCase("kr")){
            return "KRW";
        }
        return "CNY";
    }

}
