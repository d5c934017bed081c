/*
 * Defines the SQLite schema for locally kept Amazon receipts and orders. The helper opens one
 * database file under external storage. On first creation it builds a purchases table keyed by
 * receipt id and an orders table keyed by product id, with every column as non-null text. The
 * upgrade hook only logs the version change, so existing tables are left as they are.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.annotation.Nullable;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;

public class AmazonSqliteHelper extends SQLiteOpenHelper {

    /**
     * The database file sits under the app's external "Database" files directory, resolved once
     * when the class loads, so NorraVia.instance must already be set by then.
     */
    private static final String DATABASE_NAME = NorraVia.instance.getExternalFilesDir("Database").getPath()+"/norravia_amzon_receipts.db";
    /**
     * Raising this makes onUpgrade run on existing databases, but onUpgrade changes nothing, so
     * edits to the create statements would not reach databases that already exist.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_PURCHASES = "purchases";
    public static final String COLUMN_PRODUCTID = "product_id";
    public static final String COLUMN_RECEIPT_ID = "receipt_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_STATUS = "status";

    public static final String TABLE_ORDERS = "orders";
    public static final String COLUMN_ORDERID = "order_id";
    public static final String COLUMN_EXTRADATA = "extra_data";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_PURCHASES + "(" + COLUMN_RECEIPT_ID
            + " text primary key not null, " + COLUMN_USER_ID
            + " text not null, " + COLUMN_PRODUCTID
            + " text not null, " + COLUMN_STATUS
            + " text not null "+ ");";

    /**
     * Product id is the primary key here, so at most one order row can exist per product, and a
     * second insert for the same product collides with the first.
     */
    private static final String DATABASE_CREATE_ORDERS = "create table "
            + TABLE_ORDERS + "(" + COLUMN_PRODUCTID
            + " text primary key not null, " + COLUMN_ORDERID
            + " text not null, " + COLUMN_EXTRADATA
            + " text not null " + ");";


    public AmazonSqliteHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs when the database file does not yet exist, and creates both tables in the same
        // call.
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE_ORDERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(AmazonSqliteHelper.class.getName() + " : Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
