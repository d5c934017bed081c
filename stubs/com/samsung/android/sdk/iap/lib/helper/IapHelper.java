/*
 * Stand-in for Samsung IAP's IapHelper together with Galaxy Store. The store lists only the
 * products a test registered (none otherwise); a payment is cancelled by the user (result 1)
 * unless a test's own call set that product's next payment as paid, whatever the operation mode.
 * Paid purchases stay owned (in the app's SharedPreferences) until consumed. Every answer reaches
 * its listener on the main looper.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IapHelper {

    private static final Map<String, ProductVo> products = new ConcurrentHashMap<>();
    private static final Set<String> paidNext = ConcurrentHashMap.newKeySet();

    /** Test only: the store lists this product. No main code, start, setting or example calls it. */
    public static void addProductForTest(ProductVo product) {
        products.put(product.getItemId(), product);
    }

    /**
     * Test only: the next payment for this item is paid instead of cancelled by the user. No main
     * code, start, setting or example calls it.
     */
    public static void setPaidPurchaseForTest(String itemId) {
        paidNext.add(itemId);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IapHelper getInstance(Context context) {
        // This stub gives a new helper on every call, unlike Samsung IAP, whose getInstance
        // returns one shared helper.
        return new IapHelper(context);
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        // The mode is kept but never read here, so test mode does not make payments succeed as it
        // does in Samsung IAP.
        operationMode = mode;
    }

    /** @param productIds comma-separated item ids; empty for every listed product */
    public boolean getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        List<String> ids = Arrays.asList(productIds.split(","));
        ArrayList<ProductVo> found = new ArrayList<>();
        for (ProductVo product : products.values()) {
            if (productIds.isEmpty() || ids.contains(product.getItemId())) {
                found.add(product);
            }
        }
        mainHandler.post(() -> listener.onGetProducts(ok(), found));
        return true;
    }

    public boolean startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, OnPaymentListener listener) {
        ProductVo product = products.get(itemId);
        ErrorVo error;
        PurchaseVo purchase = null;
        if (product == null) {
            error = new ErrorVo(HelperDefine.IAP_ERROR_PRODUCT_DOES_NOT_EXIST, "The product does not exist in this store.");
        } else if (owns(itemId)) {
            error = new ErrorVo(HelperDefine.IAP_ERROR_ALREADY_PURCHASED, "The product is already owned.");
        } else if (!paidNext.remove(itemId)) {
            error = new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "The payment was cancelled.");
        } else {
            try {
                String purchaseId = UUID.randomUUID().toString().replace("-", "");
                String json = new JSONObject(product.getJsonString())
                        .put("mPurchaseId", purchaseId)
                        .put("mOrderId", "S" + System.currentTimeMillis())
                        .put("mPurchaseDate", System.currentTimeMillis())
                        .put("mPassThroughParam", passThroughParam).toString();
                owned().edit().putString(purchaseId, json).apply();
                purchase = new PurchaseVo(json);
                error = ok();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        PurchaseVo paid = purchase;
        mainHandler.post(() -> listener.onPayment(error, paid));
        return true;
    }

    public boolean getOwnedList(boolean showErrorDialog, String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> list = new ArrayList<>();
        for (Object json : owned().getAll().values()) {
            list.add(new OwnedProductVo((String) json));
        }
        mainHandler.post(() -> listener.onGetOwnedProducts(ok(), list));
        return true;
    }

    /** @param purchaseIds comma-separated purchase ids */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            boolean owned = owned().contains(purchaseId);
            owned().edit().remove(purchaseId).apply();
            consumed.add(new ConsumeVo("{\"mPurchaseId\":" + JSONObject.quote(purchaseId) + ",\"mStatusCode\":"
                    + (owned ? 0 : 1) + ",\"mStatusString\":\"" + (owned ? "success" : "not owned") + "\"}"));
        }
        mainHandler.post(() -> listener.onConsumePurchasedItems(ok(), consumed));
        return true;
    }

    private boolean owns(String itemId) {
        for (Object json : owned().getAll().values()) {
            if (new OwnedProductVo((String) json).getItemId().equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    private SharedPreferences owned() {
        return context.getSharedPreferences("samsung_iap_stand_in_owned", Context.MODE_PRIVATE);
    }

    private static ErrorVo ok() {
        return new ErrorVo(HelperDefine.IAP_ERROR_NONE, "");
    }
}
