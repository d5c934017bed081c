/*
 * Keeps Amazon purchase state in SQLite across two tables. orders holds pending orders keyed by
 * product id, with extra data and order id, and purchases holds one record per receipt with a
 * PurchaseStatus. open must run before any other method, because every query uses the database
 * field it sets. Records move from PAID to FULFILLED through an update conditioned on the current
 * status, and order rows are removed once an order is settled.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.io.File;

public class AmazonPurchaseDataSource {

    private final AmazonSqliteHelper dbHelper;
    private SQLiteDatabase database;
    private final String[] allColumns = {
            "receipt_id",
            "user_id",
            "status",
            "product_id"};

    /**
     * Stored in the status column as the enum name. UNKNOWN is assigned on read when the stored
     * text does not parse.
     */
    public enum PurchaseStatus {

        PAID,
        FULFILLED,
        UNAVAILABLE,
        UNKNOWN
    }

    public AmazonPurchaseDataSource(Context context) {
        dbHelper = new AmazonSqliteHelper(context);
    }

    public void open() throws SQLException {
        LogUtil.e("open:");
        database = dbHelper.getWritableDatabase();

        // When the external file norravia_amzon_receipts.db exists, database is switched to that
        // file, and all later calls use it instead of the helper's database.
        File file = new File(NorraVia.instance.getExternalFilesDir("Database").getPath() + "/norravia_amzon_receipts.db");
        if (file.exists()) {
            database = SQLiteDatabase.openOrCreateDatabase(file.getPath(), null);
        }
    }

    public void close() {

        dbHelper.close();
    }

    /**
     * Checks for an existing record by receipt first. An insert that throws SQLException is logged
     * and dropped, so the first record for a receipt is the one kept.
     */
    public void createPurchase(String receiptId, String userId,
                               PurchaseStatus status, String productId) {

        ContentValues values = new ContentValues();
        AmazonIapManager.PurchaseRecord purchaseRecord = getPurchaseRecord(receiptId, userId);

        LogUtil.e("purchaseRecord:" + purchaseRecord);

        if (purchaseRecord == null) {

            values.put("receipt_id", receiptId);
            values.put("user_id", userId);
            values.put("status", status.toString());
            values.put("product_id", productId);

            try {
                database
                        .insertOrThrow("purchases", null,
                                values);
            } catch (SQLException e) {

                LogUtil.w("A purchase with given receipt id already exists, simply discard the new purchase record");
            }
        } else {

            LogUtil.w("A purchase with given receipt id already exists, simply discard the new purchase record");
        }
    }

    /**
     * The third parameter goes into order_id and dataStr goes into extra_data. On any insert
     * exception it deletes the rows for the product id and calls itself again, so a new order
     * replaces an older one for the same product.
     */
    public void createOrder(String productId, String dataStr, String extraData) {

        ContentValues values = new ContentValues();
        values.put("product_id", productId);
        values.put("extra_data", dataStr);
        values.put("order_id", extraData);

        try {
            database.insertOrThrow("orders", null, values);
        } catch (Exception e) {
            LogUtil.e("A purchase with given product id:" + productId +
                    " already exists, simply discard the new purchase record.");

            LogUtil.e(e.getMessage());

            deleteAmazonPurchase(productId);
            createOrder(productId, dataStr, extraData);
        }
    }

    /**
     * Sets receipt_id on the order rows for the product id. It does nothing when database is null
     * and only logs on errors.
     */
    public void updateOrder(String productId, String receiptId) {
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("receipt_id", receiptId);
            try {
                database.update("orders", values,
                        "product_id = ?", new String[]{productId});
            } catch (Throwable e) {

                LogUtil.e("update order failed. ");
            }
        }
    }

    /**
     * Walks every row and keeps the last one. It returns null on an empty cursor and always closes
     * the cursor.
     */
    private AmazonIapManager.PurchaseRecord cursorToPurchaseRecord(Cursor cursor) {

        AmazonIapManager.PurchaseRecord pr = null;

        while (cursor.moveToNext()) {

            pr = new AmazonIapManager.PurchaseRecord();
            pr.setReceiptID(cursor.getString(cursor
                    .getColumnIndex("receipt_id")));
            pr.setUserID(cursor.getString(cursor
                    .getColumnIndex("user_id")));
            pr.setProductId(cursor.getString(
                    cursor.getColumnIndex("product_id")
            ));
            try {
                pr.setStatus(PurchaseStatus.valueOf(cursor.getString(cursor
                        .getColumnIndex("status"))));
            } catch (Exception e) {

                pr.setStatus(PurchaseStatus.UNKNOWN);
            }
        }

        cursor.close();
        return pr;
    }

    /**
     * If several rows share the product id, the last row wins. The product id comes from the
     * argument, not from the cursor.
     */
    public final AmazonIapManager.PurchaseAmazon getPurchaseAmazon(String productId) {
        AmazonIapManager.PurchaseAmazon amazon = null;

        Cursor cursor = database.query(
                "orders",
                null,
                "product_id = ?",
                new String[]{productId},
                null, null, null);

        while (cursor.moveToNext()) {
            amazon = new AmazonIapManager.PurchaseAmazon();
            amazon.setExtraData(cursor.getString(cursor.getColumnIndex("extra_data")));
            amazon.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
            amazon.setProductId(productId);
        }

        cursor.close();
        return amazon;
    }

    /**
     * Matches on receipt_id only; userId is used just for the log line.
     */
    public final AmazonIapManager.PurchaseRecord getPurchaseRecord(String receiptId, String userId) {

        LogUtil.d("getPurchaseRecord: receiptId (" + receiptId + "), userId (" + userId + ")");

        Cursor cursor = database.query(
                "purchases",
                null,
                "receipt_id = ?",
                new String[]{receiptId},
                null, null, null);

        return cursorToPurchaseRecord(cursor);
    }

    /**
     * A null currentStatus makes the update unconditional. Example: receipt "r1" at PAID with PAID
     * to FULFILLED updates 1 row and returns true. A second identical call finds no PAID row,
     * updates 0 and returns false.
     */
    public boolean updatePurchaseStatus(String receiptId,
                                        PurchaseStatus currentStatus, PurchaseStatus newStatus) {

        String whereClause;
        String[] whereArgs;

        if (currentStatus != null) {
            whereClause = "receipt_id = ?" + " and "
                    + "status"
                    + " = ?";
            whereArgs = new String[]{receiptId, currentStatus.toString()};
        } else {

            whereClause = "receipt_id = ?";
            whereArgs = new String[]{receiptId};
        }

        ContentValues values = new ContentValues();
        values.put("status", newStatus.toString());

        int numUpdated = database.update(
                "purchases", values,
                whereClause, whereArgs);

        return numUpdated > 0;
    }

    /**
     * String.valueOf turns a null product id into the text "null", which matches only rows holding
     * that literal.
     */
    public final boolean deleteAmazonPurchase(String productId) {

        LogUtil.e("amazon delete amazon purchase order ." + productId);

        int numDeleted = database.delete(
                "orders",
                "product_id = ?",
                new String[]{String.valueOf(productId)});

        LogUtil.e("amazon delete 4：" + numDeleted);

        // Returns true when nothing was deleted: 0 rows gives true, 1 or more gives false.
        return numDeleted < 1;
    }
}
