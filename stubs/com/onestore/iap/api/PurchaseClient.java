/*
 * Stand-in for ONE store IAP's PurchaseClient together with the store. The store lists only the
 * products a test registered (none otherwise). A purchase starts the PurchaseActivity stand-in
 * (the store's payment screen) for a result; the host activity passes that result to
 * handlePurchaseData, which calls the purchase listener. The payment is cancelled by the user
 * unless a test's own call set that product's next purchase as paid. Paid purchases stay owned
 * (in the app's SharedPreferences) until consumed. Other answers reach their listeners on the
 * main looper.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseClient {

    /** The failures every request can end in besides its own onError. */
    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface QueryProductsListener extends ErrorListener {
        void onSuccess(List<ProductDetail> productDetailList);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    static final Map<String, ProductDetail> products = new ConcurrentHashMap<>();
    static final Set<String> paidNext = ConcurrentHashMap.newKeySet();

    /** Test only: the store lists this product. No main code, start, setting or example calls it. */
    public static void addProductForTest(ProductDetail product) {
        products.put(product.getProductId(), product);
    }

    /**
     * Test only: the next purchase of this product is paid instead of cancelled by the user. No
     * main code, start, setting or example calls it.
     */
    public static void setPaidPurchaseForTest(String productId) {
        paidNext.add(productId);
    }

    private final Context context;
    private final String base64PublicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PurchaseFlowListener pendingPurchase;

    public PurchaseClient(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    static SharedPreferences owned(Context context) {
        return context.getSharedPreferences("onestore_iap_stand_in_owned", Context.MODE_PRIVATE);
    }

    /** Each owned purchase is stored under its id as its JSON, a newline, and its signature. */
    static List<PurchaseData> ownedPurchases(Context context) {
        List<PurchaseData> list = new ArrayList<>();
        for (Object stored : owned(context).getAll().values()) {
            String[] dataAndSignature = ((String) stored).split("\n", 2);
            list.add(new PurchaseData(dataAndSignature[0], dataAndSignature[1]));
        }
        return list;
    }

    public void connect(ServiceConnectionListener listener) {
        // This stub always reports a connection; the real ONE store client binds to the store's
        // service and can report onDisconnected or onErrorNeedUpdateException.
        mainHandler.post(listener::onConnected);
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        mainHandler.post(listener::onSuccess);
    }

    public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType,
                                   QueryProductsListener listener) {
        List<ProductDetail> found = new ArrayList<>();
        for (String productId : productIds) {
            ProductDetail product = products.get(productId);
            if (product != null && product.getType().equals(productType)) {
                found.add(product);
            }
        }
        mainHandler.post(() -> listener.onSuccess(found));
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        List<PurchaseData> found = ownedPurchases(context);
        mainHandler.post(() -> listener.onSuccess(found, productType));
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String developerPayload,
                                        String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        pendingPurchase = listener;
        activity.startActivityForResult(new Intent(activity, PurchaseActivity.class)
                .putExtra(PurchaseActivity.EXTRA_PRODUCT_ID, productId)
                .putExtra(PurchaseActivity.EXTRA_DEVELOPER_PAYLOAD, developerPayload), requestCode);
    }

    /** Returns false when no purchase flow waits for this result. */
    public boolean handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = pendingPurchase;
        if (listener == null || data == null) {
            return false;
        }
        pendingPurchase = null;
        IapResult result = IapResult.getResult(data.getIntExtra(PurchaseActivity.EXTRA_RESPONSE_CODE,
                IapResult.RESULT_ERROR.getCode()));
        if (result == IapResult.RESULT_OK) {
            listener.onSuccess(new PurchaseData(data.getStringExtra(PurchaseActivity.EXTRA_PURCHASE_DATA),
                    data.getStringExtra(PurchaseActivity.EXTRA_PURCHASE_SIGNATURE)));
        } else {
            listener.onError(result);
        }
        return true;
    }

    /** No login flow is ever started here, so there is never login data to handle. */
    public boolean handleLoginData(Intent data) {
        return false;
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        boolean owned = owned(context).contains(purchaseData.getPurchaseId());
        owned(context).edit().remove(purchaseData.getPurchaseId()).apply();
        mainHandler.post(() -> {
            if (owned) {
                listener.onSuccess(purchaseData);
            } else {
                listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
            }
        });
    }
}
