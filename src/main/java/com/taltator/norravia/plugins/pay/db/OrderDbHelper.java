package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The server orders a store purchase was started for, found again by the payload (orderIdHash).
 */
public class OrderDbHelper extends TableDbHelper {

    /**
     * orderId is the primary key, so there is one row per server order.
     */
    public OrderDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "orderInfo",
                "CREATE TABLE orderInfo (skuId TEXT, orderId TEXT PRIMARY KEY, orderIdHash TEXT, extra TEXT)");
    }
}
