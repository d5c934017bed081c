/*
 * Drives GoogleBillingUtil against the test BillingClient through one listener that records each
 * callback as a short string. The expected strings check both the outcomes and their order. The
 * main looper is idled after each step to deliver queued callbacks. The singleton keeps its
 * connection across tests, so it is torn down after each one.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.os.Looper;

import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.GoogleBillingUtil;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.OnGoogleBillingListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Play purchase steps on the billing stand-in: a purchase needs the connection and the
 * product looked up, a cancelled flow fails with the order, a paid one is reported and stays owned until
 * consumed.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingUtilTest {
    /**
     * Callback log in arrival order, for example "PURCHASE 8002 o0" for a failure with tag, code
     * and developer order ID.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Paid purchases, kept so the same Purchase can be passed to consumeAsync later.
     */
    private final List<Purchase> bought = new ArrayList<>();

    @After
    public void disconnect() {
        // onDestroy(null) ends the singleton's connection so the next test starts with a new
        // build.
        GoogleBillingUtil.getInstance().onDestroy(null);
    }

    @Test
    public void purchaseNeedsLookupAndReportsEachOutcome() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the only product the test billing client will list, gem_100 at $0.99 USD.
        BillingClient.addProductForTest(new SkuDetails("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_currency_code\":\"USD\"}"));
        // Only gem_100 is looked up, so buying gem_999 later fails with 8001.
        GoogleBillingUtil.setSkus(new String[]{"gem_100"}, null);
        // With auto-consume off, a paid purchase stays owned until consumeAsync is called, which
        // the purchase-query assertions rely on.
        GoogleBillingUtil.setIsAutoConsumeAsync(false);
        GoogleBillingUtil util = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(activity, new OnGoogleBillingListener() {
            @Override
            public void onSetupSuccess(boolean withQueryInventory) {
                events.add("setup " + withQueryInventory);
            }

            @Override
            public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean withConsumeAsync) {
                events.add("query " + list.size());
            }

            @Override
            public void onPurchaseSuccess(Purchase purchase, boolean isAutoConsume) {
                events.add("paid " + purchase.getSku());
                bought.add(purchase);
            }

            @Override
            public void onConsumeSuccess(Purchase purchase, boolean isAutoConsume) {
                events.add("consumed " + purchase.getSku());
            }

            @Override
            public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isRestorePurchase, PurchaseInfo purchaseInfo) {
                events.add(tag + " " + responseCode + " " + (purchaseInfo == null ? null : purchaseInfo.getDevelopOrderId()));
            }
        });

        // bought before the store connected (8002), the query waits for the connection
        util.build(activity);
        // The purchase is made before the connection is set up, so its 8002 failure comes first;
        // the query waits and runs after "setup true".
        util.purchaseInApp(activity, "gem_100", new PurchaseInfo("o0", ""));
        util.queryInventoryInApp(activity);
        idle();
        // The order shows the purchase failed at once while the inventory query was deferred until
        // setup finished.
        assertEquals("[PURCHASE 8002 o0, setup true, query 1]", events.toString());

        // a product that was not looked up (8001), then the listed one cancelled by the player
        events.clear();
        util.purchaseInApp(activity, "gem_999", new PurchaseInfo("o1", "x"));
        // A listed product whose flow ends with code 1, BillingClient's user-cancelled response,
        // reported with order o1.
        util.purchaseInApp(activity, "gem_100", new PurchaseInfo("o1", "x"));
        idle();
        assertEquals("[PURCHASE 8001 o1, PURCHASE 1 o1]", events.toString());

        events.clear();
        // Makes the next purchase flow for gem_100 end as paid.
        BillingClient.setPaidPurchaseForTest("gem_100");
        util.purchaseInApp(activity, "gem_100", new PurchaseInfo("o2", "x"));
        idle();
        assertEquals("[paid gem_100]", events.toString());
        // Unconsumed, the purchase is still returned by queryPurchasesInApp.
        assertEquals(1, util.queryPurchasesInApp(activity).size());

        util.consumeAsync(activity, bought.get(0));
        idle();
        assertEquals("[paid gem_100, consumed gem_100]", events.toString());
        // After consumption the same query returns an empty list.
        assertTrue(util.queryPurchasesInApp(activity).isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
