package com.norravia.sdkcall.tools.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norravia.sdkcall.tools.entity.SkuDatas;

/**
 * Local record of Google Play orders: one row per SDK order id with the store sku, extra data and
 * access token, so a purchase that comes back without its developer payload can still be matched
 * to its order.
 */
public class DBUtils {
    private static final String TABLE = "sku_orders";
    private static DBUtils instance;
    private SQLiteOpenHelper helper;

    public static DBUtils getInstance() {
        if (instance == null) {
            instance = new DBUtils();
        }
        return instance;
    }

    /**
     * Opens (creating on first use) the database; later calls keep the open one.
     */
    public void creads(Context context) {
        // helper stays null until creads runs; insertData and selectisData need it first.
        if (helper != null) {
            return;
        }
        // The application context, so the helper does not hold on to an activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "norravia_orders.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // order_id is the primary key, so there is one row per order and a repeated id
                // fails to insert.
                db.execSQL("create table " + TABLE + "(order_id text primary key not null, sku_id text not null, "
                        + "extra_data text, access_token text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Returns the new row id, or -1 when the row can't be written (an order id already recorded).
     */
    public long insertData(SkuDatas skuDatas) {
        ContentValues values = new ContentValues();
        values.put("order_id", skuDatas.getOrderId());
        values.put("sku_id", skuDatas.getSkuId());
        values.put("extra_data", skuDatas.getExtraData());
        values.put("access_token", skuDatas.getAccessToken());
        // insert reports a conflict as -1 instead of throwing; a null order id or sku id also
        // gives -1 through the not-null columns.
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The latest order recorded for the sku, or null when there is none.
     */
    public SkuDatas selectisData(String skuId) {
        // Newest first by rowid with limit 1, so with several orders for one sku the last one
        // inserted wins.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "sku_id = ?", new String[]{skuId},
                null, null, "rowid desc", "1");
        SkuDatas skuDatas = null;
        // No row leaves skuDatas null.
        if (cursor.moveToFirst()) {
            skuDatas = new SkuDatas();
            skuDatas.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("order_id")));
            skuDatas.setSkuId(cursor.getString(cursor.getColumnIndexOrThrow("sku_id")));
            skuDatas.setExtraData(cursor.getString(cursor.getColumnIndexOrThrow("extra_data")));
            skuDatas.setAccessToken(cursor.getString(cursor.getColumnIndexOrThrow("access_token")));
        }
        cursor.close();
        return skuDatas;
    }
}
