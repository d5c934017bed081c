/*
 * Stores the pay plugin's local state in five SQLite database files under the app's external
 * "order" files directory: the cached product catalog, pending store purchases, queued purchase
 * analytics events, order payloads looked up by order hash, and order receipts linked by request
 * and receipt ids. Each database method is synchronized and static, so calls through this class
 * run one at a time. Each one opens a fresh helper, does a single operation, then closes the
 * database and the helper, so no connection is kept between calls. Exceptions are caught and
 * logged as stack traces, so callers get an empty or partial list, a null result or a silent no-op
 * instead of an exception.
 */
package com.taltator.norravia.plugins.pay.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.Purchase;
import com.onestore.iap.api.PurchaseData;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.OrderPayLoad;
import com.taltator.norravia.plugins.pay.model.OrderReceipt;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class DbService {

    /**
     * Each constant names a separate database file, so the five stores are opened and versioned
     * independently of one another.
     */
    private static final String DB_SDK_PRODUCT = "sdk_product.db";
    private static final String DB_PURCHASE_EVENT = "purchase_event.db";
    private static final String DB_ORDER = "order.db";
    private static final String DB_ORDER_RECEIPT = "order_receipt.db";
    private static final String DB_PURCHASE = "purchase.db";

    /**
     * All members are static, so the class is never instantiated.
     */
    private DbService() {
    }

    /**
     * Builds a new helper for the product cache on every call, and the caller must close it
     * together with the database it opens. The existence check is only logged. It passes version
     * 2, while the other four helpers get 1, so changing this number affects only this file.
     */
    private static ProductDbHelper getProductDbHelper(Context context) {
        String path = context.getExternalFilesDir("order") + File.separator + DB_SDK_PRODUCT;
        LogUtil.i("DbService:getProductDbHelper:" + new File(path).exists());
        return new ProductDbHelper(context, path, null, 2);
    }

    private static PurchaseEventDbHelper getPurchaseEventDbHelper(Context context) {
        String path = context.getExternalFilesDir("order") + File.separator + DB_PURCHASE_EVENT;
        LogUtil.i("DbService:getPurchaseEventDbHelper:" + new File(path).exists());
        return new PurchaseEventDbHelper(context, path, null, 1);
    }

    private static OrderDbHelper getOrderDbHelper(Context context) {
        String path = context.getExternalFilesDir("order") + File.separator + DB_ORDER;
        LogUtil.i("DbService:getOrderDbHelper:" + new File(path).exists());
        return new OrderDbHelper(context, path, null, 1);
    }

    private static OrderReceiptDbHelper getOrderReceiptDbHelper(Context context) {
        String path = context.getExternalFilesDir("order") + File.separator + DB_ORDER_RECEIPT;
        LogUtil.i("DbService:getOrderReceiptDbHelper:" + new File(path).exists());
        return new OrderReceiptDbHelper(context, path, null, 1);
    }

    private static PurchaseDbHelper getPurchaseDbHelper(Context context) {
        String path = context.getExternalFilesDir("order") + File.separator + DB_PURCHASE;
        LogUtil.i("DbService:getPurchaseDbHelper:" + new File(path).exists());
        return new PurchaseDbHelper(context, path, null, 1);
    }

    /**
     * Deletes every cached product row, since the null where clause matches all rows. Errors are
     * only logged.
     */
    public synchronized static void clearSdkProduct(Context context) {
        try {
            ProductDbHelper productDbHelper = getProductDbHelper(context);
            SQLiteDatabase writableDatabase = productDbHelper.getWritableDatabase();
            writableDatabase.delete("products", null, new String[0]);
            writableDatabase.close();
            productDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:clearSdkProduct:" + sw);
        }
    }

    /**
     * Replaces the whole product cache with the given list. A null or empty list returns before
     * the database is opened, so the previous cache is kept rather than wiped.
     */
    public synchronized static void replaceSdkProducts(Context context, List<GetProductsEntity.ProductsBean> channelProducts) {
        if (channelProducts == null || channelProducts.size() == 0) return;
        try {
            ProductDbHelper productDbHelper = getProductDbHelper(context);
            SQLiteDatabase writableDatabase = productDbHelper.getWritableDatabase();
            // The delete and the inserts share one transaction. If anything throws inside it,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows
            // stay in place. insert reports a rejected row by returning -1 rather than throwing,
            // so that row is dropped while the rest still commit.
            writableDatabase.beginTransaction();
            try {
                writableDatabase.delete("products", null, new String[0]);
                for (GetProductsEntity.ProductsBean channelProduct : channelProducts) {
                    ContentValues cv = new ContentValues();
                    cv.put("productId", channelProduct.getProductId());
                    cv.put("gameProductId", channelProduct.getGameProductID());
                    cv.put("storeProductId", channelProduct.getStoreProductId());
                    cv.put("name", channelProduct.getName());
                    cv.put("description", channelProduct.getDescription());
                    cv.put("price", channelProduct.getPrice());
                    cv.put("currencyCode", channelProduct.getCurrencyCode());
                    writableDatabase.insert("products", null, cv);
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction sits in finally so the transaction is always ended before close
                // is reached, whether or not an insert failed.
                writableDatabase.endTransaction();
            }
            writableDatabase.close();
            productDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:replaceSdkProducts:" + sw);
        }
    }

    /**
     * Looks up cached products one id at a time and returns them in idList order, leaving out ids
     * with no row: for ids [a, b, c] with only a and c cached, the result is [a, c]. idList must
     * not be null, because its size is read before the try block. On a database error, the
     * products found up to that point are returned.
     */
    @SuppressLint("Range")
    public synchronized static ArrayList<GetProductsEntity.ProductsBean> querySdkProduct(Context context, ArrayList<String> idList, boolean isTaltatorId) {
        ArrayList<GetProductsEntity.ProductsBean> productList = new ArrayList<>(idList.size());
        try {
            ProductDbHelper productDbHelper = getProductDbHelper(context);
            SQLiteDatabase database = productDbHelper.getReadableDatabase();
            for (String id : idList) {
                Cursor cursor;
                // isTaltatorId selects which column the ids are matched against: gameProductId when
                // true, storeProductId when false.
                if (isTaltatorId) {
                    cursor = database.query("products", null, "gameProductId=?",
                            new String[]{id}, null, null, null);
                } else {
                    cursor = database.query("products", null, "storeProductId=?",
                            new String[]{id}, null, null, null);
                }
                // Only the first matching row is used when several rows share the same id.
                if (cursor.moveToFirst()) {
                    GetProductsEntity.ProductsBean product = new GetProductsEntity.ProductsBean();
                    product.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
                    product.setGameProductID(cursor.getString(cursor.getColumnIndex("gameProductId")));
                    product.setStoreProductId(cursor.getString(cursor.getColumnIndex("storeProductId")));
                    product.setName(cursor.getString(cursor.getColumnIndex("name")));
                    product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    product.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                    product.setCurrencyCode(cursor.getString(cursor.getColumnIndex("currencyCode")));
                    productList.add(product);
                }
                cursor.close();
            }
            database.close();
            productDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:querySdkProduct:" + sw);
        }
        return productList;
    }

    /**
     * Stores one pending purchase. A null context or purchase is ignored without any log.
     */
    public synchronized static void addPurchase(Context context, SdkPurchase sdkPurchase) {
        if (context == null) {
            return;
        }
        if (sdkPurchase == null) {
            return;
        }
        try {
            PurchaseDbHelper purchaseDbHelper = getPurchaseDbHelper(context);
            SQLiteDatabase database = purchaseDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("skuId", sdkPurchase.getSku());
            cv.put("uid", sdkPurchase.getmUid());
            cv.put("token", sdkPurchase.getmToken());
            cv.put("purchase_state", sdkPurchase.getPurchaseState());
            cv.put("area", sdkPurchase.getmArea());
            cv.put("pid", sdkPurchase.getmPid());
            cv.put("channel", sdkPurchase.getmChannel());
            cv.put("host", sdkPurchase.getmHost());
            cv.put("payload", sdkPurchase.getPayload());
            cv.put("signature", sdkPurchase.getSignature());
            cv.put("org_json", sdkPurchase.getOriginalJson());
            // The store-specific purchase object is kept as Gson JSON, so queryAllPurchase can
            // rebuild it with the class that matches the active store.
            cv.put("platform_purchase", GsonUtils.gsonToString(sdkPurchase.getPlatformPurchase()));
            // Uses insert rather than the replace used by addOrder and addOrderReceipt.
            database.insert("purchase", null, cv);
            database.close();
            purchaseDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:addPurchase:" + sw);
        }
    }

    /**
     * Returns the stored purchases that belong to the pay store currently set in SdkConfig. A row
     * is kept only when its channel equals that store and the store is Google Play, ONE store,
     * Amazon or Samsung. For example, with Google Play active, a row saved with channel ONESTORE
     * matches no branch and is skipped. Skipped rows stay in the table.
     */
    @SuppressLint("Range")
    public synchronized static ArrayList<SdkPurchase> queryAllPurchase(Context context) {
        ArrayList<SdkPurchase> list = new ArrayList<>();
        try {
            PurchaseDbHelper purchaseDbHelper = getPurchaseDbHelper(context);
            SQLiteDatabase database = purchaseDbHelper.getReadableDatabase();
            Cursor cursor = database.query("purchase", null, null, null, null, null, null);
            // moveToFirst is called before the count check so the do-while starts on the first
            // row. With zero rows the loop is bypassed entirely.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    String skuId = cursor.getString(cursor.getColumnIndex("skuId"));
                    int purchaseState = cursor.getInt(cursor.getColumnIndex("purchase_state"));
                    String area = cursor.getString(cursor.getColumnIndex("area"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String token = cursor.getString(cursor.getColumnIndex("token"));
                    String channel = cursor.getString(cursor.getColumnIndex("channel"));
                    String pid = cursor.getString(cursor.getColumnIndex("pid"));
                    String host = cursor.getString(cursor.getColumnIndex("host"));
                    String payload = cursor.getString(cursor.getColumnIndex("payload"));
                    String sign = cursor.getString(cursor.getColumnIndex("signature"));
                    String orgJson = cursor.getString(cursor.getColumnIndex("org_json"));
                    String platformPurchase = cursor.getString(cursor.getColumnIndex("platform_purchase"));

                    // Each branch parses platform_purchase into that store's own purchase class,
                    // and the static type of that object selects the SdkPurchase constructor
                    // overload.
                    if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore()) &&
                            TextUtils.equals(channel, PayChannel.GOOGLEPLAY.getPayStore())) {
                        // A row whose JSON parses to null is left out of the result but is not
                        // deleted.
                        Purchase purchaseData = GsonUtils.gsonToBean(platformPurchase, Purchase.class);
                        if (purchaseData != null) {
                            list.add(new SdkPurchase(area, pid, channel, uid, token, host,
                                    purchaseData, skuId, payload, sign, orgJson, purchaseState));
                        }
                    } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.ONESTORE.getPayStore()) &&
                            TextUtils.equals(channel, PayChannel.ONESTORE.getPayStore())) {
                        PurchaseData purchaseData = GsonUtils.gsonToBean(platformPurchase, PurchaseData.class);
                        if (purchaseData != null) {
                            list.add(new SdkPurchase(area, pid, channel, uid, token, host,
                                    purchaseData, skuId, payload, sign, orgJson, purchaseState));
                        }
                    } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore()) &&
                            TextUtils.equals(channel, PayChannel.AMAZON.getPayStore())) {
                        Receipt purchaseData = GsonUtils.gsonToBean(platformPurchase, Receipt.class);
                        if (purchaseData != null) {
                            list.add(new SdkPurchase(area, pid, channel, uid, token, host,
                                    purchaseData, skuId, payload, sign, orgJson, purchaseState));
                        }
                    } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.SAMSUNG.getPayStore()) &&
                            TextUtils.equals(channel, PayChannel.SAMSUNG.getPayStore())) {
                        PurchaseVo purchaseData = GsonUtils.gsonToBean(platformPurchase, PurchaseVo.class);
                        if (purchaseData != null) {
                            list.add(new SdkPurchase(area, pid, channel, uid, token, host,
                                    purchaseData, skuId, payload, sign, orgJson, purchaseState));
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
            purchaseDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:queryAllPurchase:" + sw);
        }
        return list;
    }

    /**
     * Deletes every purchase row whose org_json equals orgJson exactly, so the caller must pass
     * the same original JSON that addPurchase stored.
     */
    public synchronized static void removePurchase(Context context, String orgJson) {
        if (context == null) {
            return;
        }
        try {
            PurchaseDbHelper purchaseDbHelper = getPurchaseDbHelper(context);
            SQLiteDatabase database = purchaseDbHelper.getReadableDatabase();
            database.delete("purchase", "org_json=? ",
                    new String[]{orgJson});
            database.close();
            purchaseDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:removePurchase:" + sw);
        }
    }

    /**
     * Queues an analytics purchase event with count_index starting at 0. The table name
     * purchase_evnet is spelled the same way in the query and remove methods and must stay
     * identical in all three.
     */
    public synchronized static void addPurchaseEvent(Context context, PurchaseEvent purchase) {
        try {
            PurchaseEventDbHelper purchaseEventDbHelper = getPurchaseEventDbHelper(context);
            SQLiteDatabase database = purchaseEventDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("skuId", purchase.getSkuId());
            cv.put("orderId", purchase.getOrderId());
            cv.put("extra", purchase.getExtra());
            cv.put("count_index", 0);
            cv.put("uid", purchase.getUid());
            database.insert("purchase_evnet", null, cv);
            database.close();
            purchaseEventDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:addPurchaseEvent:" + sw);
        }
    }

    @SuppressLint("Range")
    public synchronized static ArrayList<PurchaseEvent> queryAllPurchaseEvent(Context context) {
        ArrayList<PurchaseEvent> events = new ArrayList<>();
        try {
            PurchaseEventDbHelper purchaseEventDbHelper = getPurchaseEventDbHelper(context);
            SQLiteDatabase database = purchaseEventDbHelper.getReadableDatabase();
            Cursor cursor = database.query("purchase_evnet", null, null,
                    null, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    String skuId = cursor.getString(cursor.getColumnIndex("skuId"));
                    String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                    String extra = cursor.getString(cursor.getColumnIndex("extra"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    cursor.getInt(cursor.getColumnIndex("count_index"));
                    events.add(new PurchaseEvent(uid, skuId, orderId, extra));
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
            purchaseEventDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:queryAllPurchaseEvent:" + sw);
        }
        return events;
    }

    /**
     * Deletes every queued event with this orderId, for example once the event no longer needs to
     * be kept.
     */
    public synchronized static void removePurchaseEvent(Context context, String orderId) {
        try {
            PurchaseEventDbHelper purchaseEventDbHelper = getPurchaseEventDbHelper(context);
            SQLiteDatabase database = purchaseEventDbHelper.getReadableDatabase();
            database.delete("purchase_evnet",
                    "orderId=? ", new String[]{orderId});
            database.close();
            purchaseEventDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:removePurchaseEvent:" + sw);
        }
    }

    /**
     * Saves an order payload in order.db. replace inserts the row or, when a unique key conflicts,
     * deletes the old row and inserts the new one. It returns -1 on failure, which is logged after
     * the database is closed rather than thrown.
     */
    public synchronized static void addOrder(Context context, OrderPayLoad orderPayLoad) {
        try {
            OrderDbHelper orderDbHelper = getOrderDbHelper(context);
            SQLiteDatabase db = orderDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("skuId", orderPayLoad.getSkuId());
            values.put("orderId", orderPayLoad.getOrderId());
            values.put("orderIdHash", orderPayLoad.getOrderIdHash());
            values.put("extra", orderPayLoad.getExtra());

            long newRowId = db.replace("orderInfo", null, values);
            db.close();
            orderDbHelper.close();
            if (newRowId == -1) {
                LogUtil.e("DbService addOrder error: " + orderPayLoad.toString());
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:addOrder:" + sw);
        }
    }

    /**
     * Finds an order by its hash and builds an OrderPayLoad from the skuId, orderId and extra of
     * the match. Returns null when nothing matches or the query fails.
     */
    @SuppressLint("Range")
    public synchronized static OrderPayLoad queryLastOrder(Context context, String orderIdHash) {
        OrderPayLoad payLoad = null;
        try {
            OrderDbHelper orderDbHelper = getOrderDbHelper(context);
            SQLiteDatabase database = orderDbHelper.getReadableDatabase();
            Cursor cursor = database.query("orderInfo", null,
                    "orderIdHash=? ", new String[]{orderIdHash},
                    null, null, null);
            // Only the first row is read, even if several rows share the hash.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                payLoad = new OrderPayLoad(
                        cursor.getString(cursor.getColumnIndex("skuId")),
                        cursor.getString(cursor.getColumnIndex("orderId")),
                        cursor.getString(cursor.getColumnIndex("extra"))
                );
            }
            cursor.close();
            database.close();
            orderDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:queryLastOrder:" + sw);
        }
        return payLoad;
    }

    /**
     * Starts a receipt record in order_receipt.db. Its table is also named orderInfo but lives in
     * a different file from the one addOrder writes. receiptId is not set here:
     * updateOrderReceiptId fills it in later by requestId, and queryLastOrderReceipt searches by
     * receiptId, so the calls must run in that order for a lookup to succeed.
     */
    public synchronized static void addOrderReceipt(Context context, OrderReceipt orderReceipt) {
        try {
            OrderReceiptDbHelper orderReceiptDbHelper = getOrderReceiptDbHelper(context);
            SQLiteDatabase db = orderReceiptDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("skuId", orderReceipt.getSkuId());
            values.put("orderId", orderReceipt.getOrderId());
            values.put("requestId", orderReceipt.getRequestId());
            values.put("extra", orderReceipt.getExtra());

            long newRowId = db.replace("orderInfo", null, values);
            db.close();
            orderReceiptDbHelper.close();
            if (newRowId == -1) {
                LogUtil.e("DbService addOrderReceipt error: " + orderReceipt.toString());
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:addOrderReceipt:" + sw);
        }
    }

    /**
     * Sets receiptId on every row with the given requestId. The count returned by update is
     * ignored, so an unknown requestId changes nothing and reports nothing.
     */
    public synchronized static void updateOrderReceiptId(Context context, String requestId, String receiptId) {
        try {
            OrderReceiptDbHelper orderReceiptDbHelper = getOrderReceiptDbHelper(context);
            SQLiteDatabase db = orderReceiptDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("receiptId", receiptId);

            String selection = "requestId = ?";
            String[] selectionArgs = {requestId};

            db.update("orderInfo", values, selection, selectionArgs);
            db.close();
            orderReceiptDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:updateOrderReceiptId:" + sw);
        }
    }

    /**
     * Finds a receipt record by receiptId and returns its first match, or null when none matches
     * or an error occurs. Rows whose receiptId was never set cannot be found here.
     */
    @SuppressLint("Range")
    public synchronized static OrderReceipt queryLastOrderReceipt(Context context, String receiptId) {
        OrderReceipt payLoad = null;
        try {
            OrderReceiptDbHelper orderReceiptDbHelper = getOrderReceiptDbHelper(context);
            SQLiteDatabase database = orderReceiptDbHelper.getReadableDatabase();
            Cursor cursor = database.query("orderInfo", null,
                    "receiptId=? ", new String[]{receiptId},
                    null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                payLoad = new OrderReceipt(
                        cursor.getString(cursor.getColumnIndex("skuId")),
                        cursor.getString(cursor.getColumnIndex("orderId")),
                        cursor.getString(cursor.getColumnIndex("extra")),
                        cursor.getString(cursor.getColumnIndex("requestId")),
                        cursor.getString(cursor.getColumnIndex("receiptId"))
                );
            }
            cursor.close();
            database.close();
            orderReceiptDbHelper.close();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("DBService:queryLastOrderReceipt:" + sw);
        }
        return payLoad;
    }

    /**
     * Maps an ISO 4217 numeric currency code to its letter code for four currencies, for example
     * 410 gives KRW. Any other code, such as 978, falls back to CNY rather than failing. This
     * method touches no database and is not synchronized.
     */
    public static String getCurrencyName(int currencyIntCode) {
        if (currencyIntCode == 840) {
            return "USD";
        } else if (currencyIntCode == 392) {
            return "JPY";
        } else if (currencyIntCode == 156) {
            return "CNY";
        } else if (currencyIntCode == 410) {
            return "KRW";
        }
        return "CNY";
    }


}
