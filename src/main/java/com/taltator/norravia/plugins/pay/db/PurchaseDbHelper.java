package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Store purchases not yet confirmed with the server, with the account and server they belong to.
 */
public class PurchaseDbHelper extends TableDbHelper {

    /**
     * There is no primary key, so a purchase added twice gives two rows.
     */
    public PurchaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "purchase",
                "CREATE TABLE purchase (skuId TEXT, uid TEXT, token TEXT, purchase_state INTEGER, area TEXT, pid TEXT, channel TEXT, host TEXT, payload TEXT, signature TEXT, org_json TEXT, platform_purchase TEXT)");
    }
}
