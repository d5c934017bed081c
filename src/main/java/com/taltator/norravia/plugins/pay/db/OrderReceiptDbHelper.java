package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Amazon's orders: the server order, the purchase request and, once known, its receipt id.
 */
public class OrderReceiptDbHelper extends TableDbHelper {

    /**
     * receiptId stays empty until the receipt is known. orderId is the key.
     */
    public OrderReceiptDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "orderInfo",
                "CREATE TABLE orderInfo (skuId TEXT, orderId TEXT PRIMARY KEY, requestId TEXT, extra TEXT, receiptId TEXT)");
    }
}
