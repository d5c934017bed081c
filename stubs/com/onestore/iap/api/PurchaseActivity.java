/*
 * Stand-in for ONE store's payment screen, started by PurchaseClient.launchPurchaseFlowAsync for a
 * result. It has no UI and finishes at once with RESULT_OK and a response code: ITEM_UNAVAILABLE
 * for a product the store does not list, ITEM_ALREADY_OWNED when one is owned and not consumed,
 * USER_CANCELED unless a test set the product's next purchase as paid; when paid, code OK, the
 * purchase JSON (carrying the developer payload) and its signature, and the purchase stays owned.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class PurchaseActivity extends Activity {

    static final String EXTRA_PRODUCT_ID = "productId";
    static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    static final String EXTRA_RESPONSE_CODE = "responseCode";
    static final String EXTRA_PURCHASE_DATA = "purchaseData";
    static final String EXTRA_PURCHASE_SIGNATURE = "purchaseSignature";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        Intent result = new Intent();
        if (!PurchaseClient.products.containsKey(productId)) {
            result.putExtra(EXTRA_RESPONSE_CODE, IapResult.RESULT_ITEM_UNAVAILABLE.getCode());
        } else if (owns(productId)) {
            result.putExtra(EXTRA_RESPONSE_CODE, IapResult.RESULT_ITEM_ALREADY_OWNED.getCode());
        } else if (!PurchaseClient.paidNext.remove(productId)) {
            result.putExtra(EXTRA_RESPONSE_CODE, IapResult.RESULT_USER_CANCELED.getCode());
        } else {
            String purchaseId = UUID.randomUUID().toString().replace("-", "");
            String json = purchaseJson(productId, purchaseId);
            String signature = sign(json);
            PurchaseClient.owned(this).edit().putString(purchaseId, json + "\n" + signature).apply();
            result.putExtra(EXTRA_RESPONSE_CODE, IapResult.RESULT_OK.getCode())
                    .putExtra(EXTRA_PURCHASE_DATA, json)
                    .putExtra(EXTRA_PURCHASE_SIGNATURE, signature);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean owns(String productId) {
        for (PurchaseData purchase : PurchaseClient.ownedPurchases(this)) {
            if (purchase.getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private String purchaseJson(String productId, String purchaseId) {
        try {
            return new JSONObject()
                    .put("orderId", "ONESTORE" + System.currentTimeMillis())
                    .put("packageName", getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseId", purchaseId)
                    .put("purchaseState", 0)
                    .put("developerPayload", getIntent().getStringExtra(EXTRA_DEVELOPER_PAYLOAD))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in store holds no key: its "signature" is the Base64 SHA-256 digest of the JSON. */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
