package com.norravia.sdkcall.tools.plugin.PayEvent.util;

import androidx.annotation.NonNull;

import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Outcomes of GoogleBillingUtil's steps; override the ones needed. purchaseInfo is the SDK order of
 * the purchase under way, null outside a purchase. isRestorePurchase is true when the step was the
 * inventory query that restores owned purchases rather than a new purchase.
 */
public class OnGoogleBillingListener {

    /**
     * Connected to the store; withQueryInventory tells whether a waiting inventory query runs now.
     */
    public void onSetupSuccess(boolean withQueryInventory) {
    }

    /**
     * The store's details of the products; withConsumeAsync tells whether owned purchases are
     * consumed by the util right after.
     */
    public void onQuerySuccess(@NonNull String skuType, @NonNull List<SkuDetails> list, boolean withConsumeAsync) {
    }

    /**
     * A paid purchase; isAutoConsume tells whether the util consumes it itself.
     */
    public void onPurchaseSuccess(@NonNull Purchase purchase, boolean isAutoConsume) {
    }

    /**
     * The store consumed the purchase, so the same product can be bought again. isAutoConsume is
     * the util's setting when the reply came: true means the util started the consume, false means
     * the caller did.
     */
    public void onConsumeSuccess(@NonNull Purchase purchase, boolean isAutoConsume) {
    }

    /**
     * The step could not be carried out at all.
     */
    public void onError(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isRestorePurchase, PurchaseInfo purchaseInfo) {
    }

    /**
     * The store answered the step with responseCode (a BillingResponseCode, or 8001 when the store
     * has no details of the product, 8002 when the store is not connected).
     */
    public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isRestorePurchase, PurchaseInfo purchaseInfo) {
    }
}
