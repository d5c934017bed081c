/*
 * Keeps one table of purchase events, one row each with sku, order id, extra data, a count index
 * and uid; raising the version drops and recreates the table.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Purchases waiting to be reported to analytics.
 */
public class PurchaseEventDbHelper extends TableDbHelper {

    public PurchaseEventDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "purchase_evnet",
                "CREATE TABLE purchase_evnet (skuId TEXT, orderId TEXT, extra TEXT, count_index INTEGER, uid TEXT)");
    }
}
