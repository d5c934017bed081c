package com.taltator.norravia.core.plugins.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * The store-purchase plugin.
 */
public abstract class IPayComponent {

    /**
     * Buys the game's product storeProductId; the server is told payNotifyUrl and the game's extraData.
     */
    public abstract void pay(Activity activity, String storeProductId, String payNotifyUrl, String extraData);

    /**
     * productIds: the game's product ids, a JSON array.
     */
    public abstract void querySkuDetails(Activity activity, String productIds);

    /**
     * The agreement types are passed through as given, one per agreement to show.
     */
    public abstract void showAgreement(Activity activity, String[] agreementTypes);

    /**
     * The host activity must forward its results here so that the store's result reaches the
     * plugin.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Finishes purchases the store still holds (paid but not yet confirmed or consumed).
     */
    public abstract void onResume(Activity activity);
}
