/*
 * Stand-in for Amazon IAP's PurchasingService together with the Appstore it talks to. The store
 * lists only the products a test registered (none otherwise); a purchase fails (the customer
 * cancelled) unless a test's own call set that product's next purchase as paid. A paid receipt
 * stays in the app's SharedPreferences until notifyFulfillment(FULFILLED), and getPurchaseUpdates
 * answers those receipts. Every response reaches the registered listener on the main looper;
 * before registerListener the calls do nothing.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PurchasingService {

    /** Purchases here are never charged: the stand-in store is a sandbox. */
    public static final boolean IS_SANDBOX_MODE = true;

    private static final Map<String, Product> products = new ConcurrentHashMap<>();
    private static final Set<String> paidNext = ConcurrentHashMap.newKeySet();
    private static volatile Context context;
    private static volatile PurchasingListener listener;

    private PurchasingService() {
    }

    /** Test only: the store lists this product. No main code, start, setting or example calls it. */
    public static void addProductForTest(Product product) {
        products.put(product.getSku(), product);
    }

    /**
     * Test only: the next purchase of this sku is paid instead of cancelled by the customer. No
     * main code, start, setting or example calls it.
     */
    public static void setPaidPurchaseForTest(String sku) {
        paidNext.add(sku);
    }

    public static void registerListener(Context appContext, PurchasingListener purchasingListener) {
        context = appContext.getApplicationContext();
        listener = purchasingListener;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId requestId = new RequestId();
        if (context == null) {
            return requestId;
        }
        Map<String, Product> found = new HashMap<>();
        Set<String> unavailable = new HashSet<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                found.put(sku, products.get(sku));
            } else {
                unavailable.add(sku);
            }
        }
        deliver(l -> l.onProductDataResponse(new ProductDataResponse(requestId,
                ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable)));
        return requestId;
    }

    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        if (context == null) {
            return requestId;
        }
        Product product = products.get(sku);
        PurchaseResponse.RequestStatus status;
        Receipt receipt = null;
        if (product == null) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else if (paidNext.remove(sku)) {
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
            receipt = new Receipt(UUID.randomUUID().toString(), sku, product.getProductType(), new Date(), null);
            receipts().edit().putString(receipt.getReceiptId(), receipt.toJSON().toString()).apply();
        } else {
            status = PurchaseResponse.RequestStatus.FAILED;
        }
        PurchaseResponse response = new PurchaseResponse(requestId, status, userData(), receipt);
        deliver(l -> l.onPurchaseResponse(response));
        return requestId;
    }

    /**
     * The reset argument is ignored in this stub, and every unfulfilled receipt comes back in one
     * page. The real service uses reset to choose between the whole purchase history and only what
     * changed since the last call.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        if (context == null) {
            return requestId;
        }
        List<Receipt> list = new ArrayList<>();
        try {
            for (Object stored : receipts().getAll().values()) {
                JSONObject json = new JSONObject((String) stored);
                list.add(new Receipt(json.getString("receiptId"), json.getString("sku"),
                        ProductType.valueOf(json.getString("itemType")), new Date(json.getLong("purchaseDate")), null));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, userData(), list, false);
        deliver(l -> l.onPurchaseUpdatesResponse(response));
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
        if (context != null && fulfillmentResult == FulfillmentResult.FULFILLED) {
            receipts().edit().remove(receiptId).apply();
        }
    }

    private interface Delivery {
        void to(PurchasingListener listener);
    }

    private static void deliver(Delivery delivery) {
        PurchasingListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> delivery.to(current));
        }
    }

    /** The customer of the stand-in store: an id for this app, the device's country. */
    private static UserData userData() {
        String app = context.getPackageName();
        return new UserData("amzn1.account." + UUID.nameUUIDFromBytes(app.getBytes(StandardCharsets.UTF_8)),
                Locale.getDefault().getCountry());
    }

    private static SharedPreferences receipts() {
        return context.getSharedPreferences("amazon_iap_stand_in_receipts", Context.MODE_PRIVATE);
    }
}
