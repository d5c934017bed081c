/*
 * Stand-in for Google Play Billing's BillingClient (library 2.x/3.x API) together with the Play
 * Store it talks to. The store lists only the products a test registered (none otherwise), and a
 * purchase flow ends with USER_CANCELED unless a test's own call set that product's next purchase
 * as paid. Paid purchases stay owned (kept in the app's SharedPreferences, as the real store keeps
 * them per device) until consumed. Every answer reaches its listener on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {

    /**
     * Only some of Play Billing's response codes are defined here; their numbers match the
     * library's.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        /**
         * Play Billing also defines SUBS for subscriptions; this stub offers only in-app products.
         */
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub checks nothing, unlike Play Billing, whose build throws
         * IllegalArgumentException when no listener was set or enablePendingPurchases was not
         * called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static final Map<String, SkuDetails> products = new ConcurrentHashMap<>();
    private static final Set<String> paidNext = ConcurrentHashMap.newKeySet();

    /** Test only: the store lists this product. No main code, start, setting or example calls it. */
    public static void addProductForTest(SkuDetails product) {
        products.put(product.getSku(), product);
    }

    /**
     * Test only: the next purchase flow for this sku is paid instead of cancelled by the user. No
     * main code, start, setting or example calls it.
     */
    public static void setPaidPurchaseForTest(String sku) {
        paidNext.add(sku);
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // This stub connects at once and always reports OK, unlike Play Billing, which binds to
        // the store asynchronously, can finish setup with an error code and may later call
        // onBillingServiceDisconnected.
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            SkuDetails product = products.get(sku);
            if (product != null && product.getType().equals(params.skuType)) {
                found.add(product);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /** Launches the flow; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.skuDetails.getSku();
        if (!products.containsKey(sku)) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        for (Purchase owned : owned()) {
            if (owned.getSku().equals(sku)) {
                mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
                return result(BillingResponseCode.OK);
            }
        }
        if (!paidNext.remove(sku)) {
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        Purchase purchase = newPurchase(sku);
        store().edit().putString(purchase.getPurchaseToken(), purchase.getOriginalJson()).apply();
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = ownedCode(params.purchaseToken);
        if (code == BillingResponseCode.OK) {
            store().edit().remove(params.purchaseToken).apply();
        }
        mainHandler.post(() -> responseListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    /** The owned (not yet consumed) purchases of the type. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned()) {
            SkuDetails product = products.get(purchase.getSku());
            if ((product == null ? SkuType.INAPP : product.getType()).equals(skuType)) {
                found.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), found);
    }

    private int ownedCode(String purchaseToken) {
        if (!ready) {
            return BillingResponseCode.SERVICE_DISCONNECTED;
        }
        return purchaseToken != null && store().contains(purchaseToken)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("billing_stand_in_owned", Context.MODE_PRIVATE);
    }

    private List<Purchase> owned() {
        List<Purchase> purchases = new ArrayList<>();
        for (Object json : store().getAll().values()) {
            purchases.add(purchase((String) json));
        }
        return purchases;
    }

    private Purchase newPurchase(String sku) {
        try {
            return purchase(new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString().replace("-", ""))
                    .put("quantity", 1)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in store holds no key: its "signature" is the Base64 SHA-256 digest of the JSON. */
    private static Purchase purchase(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Response code " + code + ".");
    }
}
