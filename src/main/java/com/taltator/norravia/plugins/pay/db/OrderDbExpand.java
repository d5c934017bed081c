/*
 * Maps order ids to uids in the private "order_expand" SharedPreferences file: addOrderExpand
 * stores the uid under the order id, overwriting any earlier value, and querySdkUid returns it, or
 * an empty string if absent.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.Context;

public class OrderDbExpand {
    private static final String KEY_ORDER_EXPAND = "order_expand";

    public static String querySdkUid(Context context, String key) {
        return context.getSharedPreferences(KEY_ORDER_EXPAND, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void addOrderExpand(Context context, String uid, String orderId) {
        context.getSharedPreferences(KEY_ORDER_EXPAND, Context.MODE_PRIVATE).edit().putString(orderId, uid).apply();
    }
}
