/*
 * Reports each purchase to the analytics plugin at most once per order id, keeping the ids already
 * seen as a JSON array string in SharedPreferences under "event_config". addPayEvent checks and
 * records the id, then send fires the purchase and first-purchase events.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.content.Context;
import android.content.SharedPreferences;

import com.norravia.sdkcall.NorraVia;

import org.json.JSONArray;
import org.json.JSONException;

public class PayEventManage {

    private static final String EVENT_CONFIG = "event_config";

    public static void addPayEvent(PayEvent payEvent) {
        SharedPreferences sp = NorraVia.instance.getPreferences(Context.MODE_PRIVATE);
        String config = sp.getString(EVENT_CONFIG, "[]");
        // If the order id text occurs anywhere in the stored JSON string, the order counts as
        // already reported and nothing is recorded or sent.
        if (config.contains(payEvent.getOrderId())) {
            //已经存在
            return;
        }
        try {
            //向sp添加该数据
            JSONArray array = new JSONArray(config);

            array.put(payEvent.getOrderId());

            String config_Result = array.toString();
            sp.edit().putString(EVENT_CONFIG, config_Result).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the events are still sent when the stored JSON failed to parse
        // and the id was not recorded.
        send(payEvent);
    }

    private static void removePayEvent(String orderId) {
    }

    private static void send(PayEvent payEvent) {
        if (payEvent != null) {
            NorraViaAnalyticsPlugin.getInstance().eventPurchurce(payEvent.getOrderId(), payEvent.getCurrencyCode(), payEvent.getPrice());

            NorraViaAnalyticsPlugin.getInstance().eventFirstPurchase(payEvent.getOrderId(), payEvent.getPrice(), payEvent.getCurrencyCode(), payEvent.getExtraData(), payEvent.getOrderCount());
            removePayEvent(payEvent.getOrderId());
        }

    }
}
