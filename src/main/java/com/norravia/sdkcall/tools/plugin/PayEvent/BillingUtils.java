/*
 * Runs in-app purchases through GoogleBillingUtil. initBilling configures the shared static helper
 * with the SKU array given to setSkus, registers OnMyGoogleBillingListener and starts an in-app
 * inventory query. The listener stores the returned product details in the singleton's SKU
 * dictionary, then hands each owned purchase to GooglePayUtils.confirm; confirm calls back
 * handlePurchase to consume it. purchase and handlePurchase run initBilling themselves when the
 * helper has not been built yet. Failures are turned into result maps, using getResponseMessage
 * for response codes, and handed to ToUnityResult. setSkus has to come before initBilling for the
 * array to reach the helper.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import androidx.annotation.NonNull;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.GoogleBillingUtil;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.OnGoogleBillingListener;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingUtils {
    /**
     * Last non-empty product details list from an inventory query; static so the nested listener
     * can write it.
     */
    private static List<SkuDetails> skuDetails;
    /**
     * Stays null until initBilling builds it; purchase, handlePurchase and the listener all check
     * it and call initBilling when it is null.
     */
    public static GoogleBillingUtil googleBillingUtil;

    private PurchaseInfo purchaseInfo;
    /**
     * SKU id to SkuDetails, filled by onQuerySuccess; created on first getSkuDictionary call.
     */
    private Map<String, Object> skuDictionary;
    /**
     * Static, so setSkus on any instance changes the value initBilling reads.
     */
    private static String[] skus = null;

    private static BillingUtils instance;
    private static boolean isRestart;

    /**
     * Creates the object on the first call; later calls return the same object, so the listener
     * and GooglePayUtils share one SKU dictionary and purchase info.
     */
    public static BillingUtils getInstance() {
        if (instance == null) {
            instance = new BillingUtils();
        }
        return instance;
    }

    /**
     * Writes the static array, and the value takes effect only at the next initBilling.
     */
    public void setSkus(String[] skus) {
        this.skus = skus;
    }

    /**
     * Maps a billing response code to a map holding R_CODE and R_MSG. Each branch tests a
     * different value, so at most one applies; a code not listed keeps R_CODE 100223 and an empty
     * message. Example: 7 gives R_CODE 200280 with the already-owned message, and 0 gives R_CODE 0
     * with "Success.". 8001 and 8002 are outside the billing codes and report setup-level
     * failures.
     */
    public static Map<String, Object> getResponseMessage(int code) {
        int R_CODE = 100223;
        String R_MSG = "";
        if (code == 3) {
            R_CODE = 200240;
            R_MSG = "Billing API version is not supported for the type requested.";
        }
        if (code == 5) {
            R_CODE = 200250;
            R_MSG = "Invalid arguments provided to the API.";
        }
        if (code == 6) {
            R_CODE = 200260;
            R_MSG = "Fatal error during the API action.";
        }
        if (code == -2) {
            R_CODE = 200270;
            R_MSG = "Requested feature is not supported by Play Store on the current device.";
        }
        if (code == 7) {
            R_CODE = 200280;
            R_MSG = "Failure to purchase since item is already owned.";
        }
        if (code == 8) {
            R_CODE = 200290;
            R_MSG = "Failure to consume since item is not owned.";
        }
        if (code == 4) {
            R_CODE = 200300;
            R_MSG = "Requested product is not available for purchase.";
        }
        if (code == 0) {
            R_CODE = 0;
            R_MSG = "Success.";
        }
        if (code == -1) {
            R_CODE = 200310;
            R_MSG = "Play Store service is not connected now - potentially transient state.";
        }
        if (code == 2) {
            R_CODE = 200330;
            R_MSG = "Network connection is down.";
        }
        if (code == 1) {
            R_CODE = 200340;
            R_MSG = "User pressed back or canceled a dialog.";
        }

        if (code == 8001) {
            R_CODE = 200350;
            R_MSG = "Connect playservices success,but sdk get skuid failed.";
        }

        if (code == 8002) {
            R_CODE = 200360;
            R_MSG = "Connect play Services failed.";
        }
        // onFail copies these two keys over the pay result, so the key names must match what that
        // result uses.
        Map<String, Object> value = new HashMap<>();
        value.put("R_CODE", R_CODE);
        value.put("R_MSG", R_MSG);
        return value;
    }

    /**
     * Does nothing while the SDK's static instance is null. The static options are set before
     * getInstance().build so they are in place when the client is built; auto-consume is off so a
     * purchase is consumed only through handlePurchase after confirm.
     */
    public static void initBilling() {
        if (NorraVia.instance != null) {
            GoogleBillingUtil.isDebug(false);
            GoogleBillingUtil.setSkus(skus, null);
            GoogleBillingUtil.setIsAutoConsumeAsync(false);
            googleBillingUtil = GoogleBillingUtil.getInstance()
                                                 .addOnGoogleBillingListener(NorraVia.instance, new OnMyGoogleBillingListener())
                                                 .build(NorraVia.instance);
            if (null != googleBillingUtil) {
                // The query result comes back through onQuerySuccess, which starts the
                // confirmation of owned purchases.
                googleBillingUtil.queryInventoryInApp(NorraVia.instance);
            }
        }
    }

    public static void initBilling(boolean isRestart) {
        BillingUtils.isRestart = isRestart;
        initBilling();
    }

    /**
     * Keeps the purchase info on the singleton and passes it to the helper, so failure callbacks
     * can report its order id and extra data.
     */
    public void purchase(String skuId, PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        LogUtil.e("google pay skuId:" + skuId + "\n" + purchaseInfo.toString());
        if (googleBillingUtil == null) {
            initBilling();
        }
        googleBillingUtil.purchaseInApp(NorraVia.instance, skuId, purchaseInfo);
    }

    /**
     * Never returns null, which lets the listener call containsKey and put directly on the result.
     */
    public Map<String, Object> getSkuDictionary() {
        if (skuDictionary == null) {
            skuDictionary = new HashMap<String, Object>();
        }
        return skuDictionary;
    }

    public void setSkuDictionary(Map<String, Object> skuDictionary) {
        this.skuDictionary = skuDictionary;
    }

    /**
     * Consumes the purchase; GooglePayUtils.confirm calls this after server confirmation, after
     * repeated confirmation failures, or when no order can be matched.
     */
    public void handlePurchase(Purchase purchase) {
        if (googleBillingUtil == null) {
            initBilling();
        }
        googleBillingUtil.consumeAsync(NorraVia.instance, purchase);
    }

    /**
     * Each override calls super first and then adds the SDK behaviour.
     */
    public static class OnMyGoogleBillingListener extends OnGoogleBillingListener {

        @Override
        public void onSetupSuccess(boolean withQueryInventory) {
            super.onSetupSuccess(withQueryInventory);
            LogUtil.e("初始化成功");
        }

        /**
         * Stores the list, adds SKUs not yet in the dictionary, then queries owned in-app
         * purchases and sends each to confirm. A null or empty list returns before the purchase
         * query.
         */
        @Override
        public void onQuerySuccess(@NonNull String itemType, @NonNull List<SkuDetails> inList, boolean withConsumeAsync) {
            super.onQuerySuccess(itemType, inList, withConsumeAsync);
            if (null != inList && inList.size() > 0) {
                skuDetails = inList;
            } else {
                LogUtil.e("SkuDetails: list == null");
                return;
            }
            if (null != skuDetails && skuDetails.size() > 0) {
                for (SkuDetails detail : skuDetails) {
                    // Keeps only digits and dots, so "$4.99" becomes "4.99" and "1,200.00" becomes
                    // "1200.00"; the value is used only in the log line.
                    String price = detail.getPrice().replaceAll("[^\\d.]", "");
                    LogUtil.e("SkuDetails: put sku == " + detail.getSku() + "," + detail.getPrice() + "," + price);
                    // The first SkuDetails stored for a SKU is kept; later queries do not replace
                    // it.
                    if (BillingUtils.getInstance()
                                    .getSkuDictionary()
                                    .containsKey(detail.getSku())) {
                        continue;
                    }
                    BillingUtils.getInstance()
                                .getSkuDictionary()
                                .put(detail.getSku(), detail);
                }
            }

            // Owned purchases not yet consumed are sent for confirmation again; with no helper,
            // initBilling rebuilds it and queries again.
            if (null != googleBillingUtil) {
                List<Purchase> purchases = googleBillingUtil.queryPurchasesInApp(NorraVia.instance);
                if (null != purchases && purchases.size() > 0) {
                    for (int i = 0; i < purchases.size(); i++) {
                        GooglePayUtils.INSTANCE.confirm(purchases.get(i));
                    }
                }
            } else {
                initBilling();
            }
        }

        @Override
        public void onPurchaseSuccess(@NonNull Purchase purchase, boolean isAutoConsume) {
            super.onPurchaseSuccess(purchase, isAutoConsume);
            if (googleBillingUtil == null) {
                initBilling();
            } else {
                LogUtil.e("purchase developToken:" + purchase.getDeveloperPayload());
                List<Purchase> purchases = googleBillingUtil.queryPurchasesInApp(NorraVia.instance);
                for (int i = 0; i < purchases.size(); i++) {
                    GooglePayUtils.INSTANCE.confirm(purchases.get(i));
                }
            }
        }

        @Override
        public void onConsumeSuccess(@NonNull Purchase purchase, boolean isSuccess) {
            super.onConsumeSuccess(purchase, isSuccess);
        }

        @Override
        public void onError(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isRestorePurchase, PurchaseInfo purchaseInfo) {
            super.onError(tag, isRestorePurchase, purchaseInfo);
            LogUtil.d("onError onError onError onError");

            Map<String, Object> ff = ToUnityResult.getInstance().payResult();
            ff.put("R_CODE", 200220);
            ff.put("R_MSG", tag + ", failed");

            if (purchaseInfo != null) {
                ff.put("ORDERID", purchaseInfo.getDevelopOrderId());
                ff.put("EXTRADATA", purchaseInfo.getDevelopExtraData());
            }

            ToUnityResult.getInstance().setCallbackInfo(ff);
        }

        @Override
        public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isRestorePurchase, PurchaseInfo purchaseInfo) {

            super.onFail(tag, responseCode, isRestorePurchase, purchaseInfo);
            LogUtil.d("onFail onFail onFail onFail onFail");
            Map<String, Object> filed = ToUnityResult.getInstance().payResult();
            Map<String, Object> messages = getResponseMessage(responseCode);

            // Failures outside a payment, such as one from the startup inventory query, send no
            // callback.
            if (NorraVia.status != SDKStatus.PAY) {
                return;
            }

            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.COMSUME) {
                return;
            }

            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
                for (String x : messages.keySet()) {
                    filed.put(x, messages.get(x));
                }
            }

            // Runs for every tag that reaches this point, so R_CODE and R_MSG always come from
            // getResponseMessage here.
            for (String x : messages.keySet()) {
                filed.put(x, messages.get(x));
            }

            if (purchaseInfo != null) {
                filed.put("ORDERID", purchaseInfo.getDevelopOrderId());
                filed.put("EXTRADATA", purchaseInfo.getDevelopExtraData());
            }

            ToUnityResult.getInstance().setCallbackInfo(filed);
        }
    }

    /**
     * Releases the helper; the static field keeps its reference.
     */
    public void onDestory() {
        if (googleBillingUtil != null) {
            googleBillingUtil.onDestroy(NorraVia.instance);
        }
    }
}
