/*
 * Drives Google Play in-app billing through one shared BillingClient: build connects,
 * queryInventoryInApp caches product details, purchaseInApp opens the purchase screen for a cached
 * product, and the purchases listener and consumeAsync finish the purchase. ready tracks the
 * connection, queryWaiting holds a query asked for before it, and purchaseInfo holds the order of
 * the purchase started last. build must run first; an early query runs once setup succeeds, while
 * purchase and consume fail with 8002 until then.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.util;

import android.app.Activity;

import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play in-app purchases on the BillingClient: connect (build), look up the products set by
 * setSkus (queryInventoryInApp), buy one (purchaseInApp), list the owned ones and consume them.
 * Every outcome goes to the listener.
 */
public class GoogleBillingUtil {
    /** Store connected, but it has no details of the product. */
    private static final int NO_SKU_DETAILS = 8001;
    /** Store not connected. */
    private static final int NOT_CONNECTED = 8002;
    /**
     * The only instance, as the constructor is private; debug, the sku list and the auto-consume
     * flag are static, and the rest lives on this object.
     */
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static boolean debug;
    /**
     * Never null: setSkus turns null into an empty array, so queryInventory can always wrap it in
     * a list.
     */
    private static String[] inAppSkus = new String[0];
    /**
     * When true this class consumes each paid or owned purchase itself, and listener calls say so
     * through their boolean argument.
     */
    private static boolean isAutoConsumeAsync = true;

    private BillingClient billingClient;
    /**
     * True only from a successful setup until a disconnect or onDestroy; purchase and consume
     * check it first.
     */
    private boolean ready;
    private boolean queryWaiting;
    /**
     * A listener whose methods do nothing, so callbacks never hit null before
     * addOnGoogleBillingListener runs.
     */
    private OnGoogleBillingListener listener = new OnGoogleBillingListener();
    /**
     * Product details by store sku from the queries so far; purchaseInApp can only buy skus found
     * here, and this class only adds to it.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private PurchaseInfo purchaseInfo;

    public enum GoogleBillingListenerTag {
        SETUP,
        QUERY,
        PURCHASE,
        COMSUME
    }

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public static void isDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * The in-app products to look up; subscriptions are not sold here.
     */
    public static void setSkus(String[] inAppSkus, String[] subsSkus) {
        GoogleBillingUtil.inAppSkus = inAppSkus == null ? new String[0] : inAppSkus;
    }

    public static void setIsAutoConsumeAsync(boolean autoConsume) {
        isAutoConsumeAsync = autoConsume;
    }

    private static void log(String msg) {
        if (debug) {
            LogUtil.e("GoogleBilling: " + msg);
        }
    }

    /**
     * Replaces the listener for every later callback, including those of steps already under way;
     * the activity is not used.
     */
    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Connects to the store unless already connected.
     */
    public GoogleBillingUtil build(Activity activity) {
        if (billingClient == null) {
            // Results of the purchase screen arrive at purchasesUpdatedListener; with pending
            // purchases enabled the store may also report pending ones, which that listener passes
            // over.
            billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        }
        if (!ready) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    log("setup " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        listener.onFail(GoogleBillingListenerTag.SETUP, billingResult.getResponseCode(), false, null);
                        return;
                    }
                    ready = true;
                    // The waiting flag is read and cleared before calling out, so the waiting
                    // query runs once here and a later setup does not repeat it.
                    boolean withQuery = queryWaiting;
                    queryWaiting = false;
                    listener.onSetupSuccess(withQuery);
                    if (withQuery) {
                        queryInventory();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Until build connects again, purchase and consume fail with 8002 and a query
                    // waits for the next setup.
                    ready = false;
                }
            });
        }
        return this;
    }

    /**
     * Looks up the products set by setSkus; waits for the connection when it is not up yet.
     */
    public void queryInventoryInApp(Activity activity) {
        if (ready) {
            queryInventory();
        } else {
            queryWaiting = true;
        }
    }

    private void queryInventory() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(inAppSkus))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                log("query " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onFail(GoogleBillingListenerTag.QUERY, billingResult.getResponseCode(), true, null);
                    return;
                }
                for (SkuDetails details : list) {
                    skuDetails.put(details.getSku(), details);
                }
                listener.onQuerySuccess(BillingClient.SkuType.INAPP, list, isAutoConsumeAsync);
                // Owned purchases not consumed yet are consumed here one by one, each reported
                // through onConsumeSuccess or onFail.
                if (isAutoConsumeAsync) {
                    for (Purchase purchase : queryPurchasesInApp(null)) {
                        consumeAsync(null, purchase);
                    }
                }
            }
        });
    }

    /**
     * Starts the store's purchase screen for a product looked up before; purchaseInfo is the SDK
     * order it belongs to.
     */
    public void purchaseInApp(Activity activity, String skuId, PurchaseInfo purchaseInfo) {
        // Stored before the checks, so failures from the purchases listener later on carry this
        // order too.
        this.purchaseInfo = purchaseInfo;
        if (!ready) {
            listener.onFail(GoogleBillingListenerTag.PURCHASE, NOT_CONNECTED, false, purchaseInfo);
            return;
        }
        SkuDetails details = skuDetails.get(skuId);
        // A sku missing from the cache fails with 8001, for instance when purchaseInApp runs
        // before onQuerySuccess has arrived.
        if (details == null) {
            listener.onFail(GoogleBillingListenerTag.PURCHASE, NO_SKU_DETAILS, false, purchaseInfo);
            return;
        }
        try {
            // OK here only means the screen opened; the purchase outcome comes later through
            // purchasesUpdatedListener.
            BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
            log("purchase " + skuId + " " + result.getResponseCode());
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onFail(GoogleBillingListenerTag.PURCHASE, result.getResponseCode(), false, purchaseInfo);
            }
        } catch (RuntimeException e) {
            // A runtime exception while launching has no response code, so it goes to onError
            // instead of onFail.
            LogUtil.e("launch billing flow failed: " + e.getMessage());
            listener.onError(GoogleBillingListenerTag.PURCHASE, false, purchaseInfo);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            log("purchases updated " + billingResult.getResponseCode());
            // A cancel or error, or OK without any purchase, is reported as a purchase failure
            // with the order of the last purchaseInApp.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                listener.onFail(GoogleBillingListenerTag.PURCHASE, billingResult.getResponseCode(), false, purchaseInfo);
                return;
            }
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped: the listener only hears of paid ones, and only
                // those are consumed here.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    listener.onPurchaseSuccess(purchase, isAutoConsumeAsync);
                    if (isAutoConsumeAsync) {
                        consumeAsync(null, purchase);
                    }
                }
            }
        }
    };

    /**
     * The paid purchases not consumed yet; empty when the store is not connected.
     */
    public List<Purchase> queryPurchasesInApp(Activity activity) {
        List<Purchase> purchases = null;
        // Asked only when build has made the client; otherwise, or when the store gives no list,
        // the caller gets an empty list, never null.
        if (billingClient != null) {
            purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        }
        return purchases == null ? new ArrayList<Purchase>() : purchases;
    }

    public void consumeAsync(Activity activity, final Purchase purchase) {
        // Without a connection nothing is sent; the consume fails with 8002 and the purchase stays
        // unconsumed.
        if (!ready) {
            listener.onFail(GoogleBillingListenerTag.COMSUME, NOT_CONNECTED, false, null);
            return;
        }
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        log("consume " + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listener.onConsumeSuccess(purchase, isAutoConsumeAsync);
                        } else {
                            listener.onFail(GoogleBillingListenerTag.COMSUME, billingResult.getResponseCode(), false, null);
                        }
                    }
                });
    }

    /**
     * Closes the store connection; the next build connects again.
     */
    public void onDestroy(Activity activity) {
        // Ending and dropping the client makes the next build create and connect a new one; ready
        // is cleared even with no client.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        ready = false;
    }
}
