package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The store's products as the server lists them, cached for the purchase flow.
 */
public class ProductDbHelper extends TableDbHelper {

    /**
     * There is no primary key, so nothing stops the same product being stored twice.
     */
    public ProductDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "products",
                "CREATE TABLE products (productId TEXT, gameProductId TEXT, storeProductId TEXT, name TEXT, description TEXT, price REAL, currencyCode TEXT)");
    }
}
