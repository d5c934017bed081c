/*
 * Connects Amazon In-App Purchasing results to the game's order flow, using a local SQLite store
 * of pending orders and per-receipt purchase records. initAmazon builds the shared manager on
 * NorraVia.iapManager, opens its data source and registers one AmazonPurchasingListener, which
 * calls back into createPurchase and handleReceipt when Amazon reports purchases. For a consumable
 * receipt, handleConsumablePurchase finds the record and its pending order, asks the server to
 * confirm the order, and then either notifies Amazon directly or moves the record to FULFILLED
 * first. createOrder is expected to run before a purchase, because the listener reads paying_skuId
 * and the order row is looked up by product id.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.app.Activity;
import android.content.Context;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonPurchaseDataSource.PurchaseStatus;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmazonIapManager {

    private final Context context;
    /**
     * Set by createOrder to the product id being bought. The listener uses it to delete that
     * pending order on non-successful responses, so it only ever holds the most recent order.
     */
    public String paying_skuId;
    /**
     * Cached user data. setAmazonUserID replaces it only when the user id changes and clears it
     * when the id is null.
     */
    private AmazonUserData userIapData;
    private final AmazonPurchaseDataSource dataSource;
    private final static String REMAINING = "REMAINING";
    private final static String CONSUMED = "CONSUMED";
    /**
     * Static, so one listener instance survives repeated initAmazon calls. It keeps the manager it
     * was first built with, even if NorraVia.iapManager is later replaced.
     */
    private static AmazonPurchasingListener purchasingListener;

    public AmazonIapManager(Activity activity) {

        // The application context is stored instead of the Activity, so the data source does not
        // hold on to an Activity.
        this.context = activity.getApplicationContext();
        dataSource = new AmazonPurchaseDataSource(context);
    }

    /**
     * Creates the manager once, opens its database on every call, creates the listener once and
     * registers it with PurchasingService. The registration sits outside the try, so it still runs
     * after a caught exception.
     */
    public static void initAmazon() {
        try {
            if (NorraVia.iapManager == null) {
                NorraVia.iapManager = new AmazonIapManager(NorraVia.instance);
            }
            NorraVia.iapManager.activate();
            if (purchasingListener == null) {
                purchasingListener = new AmazonPurchasingListener(NorraVia.iapManager);
            }
        } catch (Exception e) {
            LogUtil.e("amazon 错误:" + e.getMessage());
        }
        PurchasingService.registerListener(NorraVia.instance.getApplicationContext(),
                purchasingListener);
    }

    public void setAmazonUserID(String amazonUserId, String marketplace) {

        if (amazonUserId == null) {
            if (userIapData != null) {
                userIapData = null;
            }
        } else if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
            userIapData = reloadUserData(amazonUserId, marketplace);
        }
    }

    /**
     * Filters the global product list to beans whose store id contains "amazon". It returns null
     * only when the global list is null, and an empty list when nothing matches.
     */
    public List<ProductBeans.ProductsBean> getAmazonProducts() {

        if (NorraViaUtils.getInstance().getProductsBeanList() == null) {
            return null;
        } else {
            List<ProductBeans.ProductsBean> list = new ArrayList<>();

            for (ProductBeans.ProductsBean bean : NorraViaUtils.getInstance().getProductsBeanList()) {
                if (bean.getStoreId().contains("amazon")) {
                    list.add(bean);
                }
            }

            return list;
        }
    }

    /**
     * Maps an internal product id to its Amazon store product id, or returns the input when no
     * bean matches. If several beans share the id, the last match wins. Example: skuId "gem_100"
     * with a bean whose productId is "gem_100" and storeProductId "store.gem100" returns
     * "store.gem100".
     */
    public String getAmazonStoreID(String skuId) {

        if (getAmazonProducts() == null || getAmazonProducts().isEmpty()) {
            return skuId;
        } else {
            String id = skuId;

            for (ProductBeans.ProductsBean bean : getAmazonProducts()) {
                if (bean.getProductId().equals(skuId)) {
                    id = bean.getStoreProductId();
                }
            }

            return id;
        }
    }

    /**
     * Returns true only when Amazon's product data has the store id of the product PayUtils
     * currently holds. The result is not stored anywhere.
     */
    public boolean enablePurcahseForSkus(Map<String, Product> productData) {


        if (productData.containsKey(getAmazonStoreID(PayUtils.getInstance().getProductId()))) {

            return true;
        }

        return false;
    }

    /**
     * The inverse check: returns false only when the store id of PayUtils' current product is in
     * the unavailable set.
     */
    public boolean disablePurchaseForSkus(Set<String> unavailableSkus) {


        if (unavailableSkus.contains(getAmazonStoreID(PayUtils.getInstance().getProductId()))) {

            return false;
        }

        return true;
    }

    /**
     * Looks up the record by receipt id; the data source ignores the user id. It returns false
     * when there is no record, and true only when the status is neither FULFILLED nor UNAVAILABLE,
     * such as PAID or UNKNOWN. So a record the listener left at PAID sends onSuccess straight to
     * notifyFulfillment.
     */
    private boolean receiptAlreadyFulfilled(String receiptId, UserData userData) {

        PurchaseRecord purchaseRecord = dataSource.getPurchaseRecord(receiptId, userData.getUserId());

        if (purchaseRecord == null) {

            LogUtil.e("=====================================================2");
            return false;
        } else if (PurchaseStatus.FULFILLED != purchaseRecord.getStatus() && PurchaseStatus.UNAVAILABLE != purchaseRecord.getStatus()) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Only logs. The purchase record and the pending order are left unchanged for a canceled
     * receipt.
     */
    private void revokeConsumablePurchase(Receipt receipt, UserData userData) {

        LogUtil.d("user cancel pay");
    }

    /**
     * A conditional update that is true only when a row with this receipt id and currentStatus
     * changed. This lets the PAID to FULFILLED move happen at most once per receipt.
     */
    private boolean updatePurchaseStatus(String receiptId, PurchaseStatus currentStatus, PurchaseStatus newStatus) {

        return dataSource.updatePurchaseStatus(receiptId, currentStatus, newStatus);
    }

    /**
     * Saves a PAID record for the receipt. The data source keeps an existing record for the same
     * receipt id, so repeated calls leave the first record in place.
     */
    public void createPurchase(String receiptId, String userId, String productId) {

        LogUtil.e("create purchase start.");
        dataSource.createPurchase(receiptId, userId, PurchaseStatus.PAID, productId);
    }

    /**
     * Remembers the product in paying_skuId and saves the pending order, with orderId stored in
     * the order_id column.
     */
    public void createOrder(String productId, String dataStr, String orderId) {

        paying_skuId = productId;
        dataSource.createOrder(productId, dataStr, orderId);
    }

    /**
     * Despite the parameter name, this deletes every pending order row whose product_id matches
     * skuId.
     */
    public void deleteOrder(String skuId) {
        LogUtil.e("amazon delete order id :" + skuId);
        dataSource.deleteAmazonPurchase(skuId);
    }

    /**
     * Makes sure a PAID record exists, then moves it to FULFILLED. Amazon is notified and the
     * pending order is dropped only if that move succeeds. Exceptions are logged and swallowed,
     * and Amazon is not notified.
     */
    private void grantConsumablePurchase(Receipt receipt, UserData userData, String productId) {

        try {
            createPurchase(receipt.getReceiptId(), userData.getUserId(), productId);

            if (updatePurchaseStatus(receipt.getReceiptId(), PurchaseStatus.PAID, PurchaseStatus.FULFILLED)) {
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

                dataSource.deleteAmazonPurchase(productId);
            } else {
                LogUtil.d("Failed to update purchase from PAID->FULFILLED for receipt id " + receipt.getReceiptId() + ", Status already changed.");
            }
        } catch (Exception e) {

            LogUtil.e("Failed to grant consumable purchase, with error " + e.getMessage());
        }
    }

    /**
     * Only CONSUMABLE receipts are processed; receipts of any other product type are ignored.
     */
    public void handleReceipt(String productId, Receipt receipt, UserData userData) {

        LogUtil.e("=====================================================4");

        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(productId, receipt, userData);
                break;
        }
    }

    /**
     * Takes one of three paths. With no record, it notifies Amazon and drops the order. With a
     * record but no pending order, it notifies, drops the order and reports R_CODE 200220. With
     * both, and unless the receipt is canceled, it confirms with the server and finishes in
     * onSuccess.
     */
    public void handleConsumablePurchase(final String productId, final Receipt receipt, final UserData userData) {
        PurchaseRecord purchaseRecord = dataSource.getPurchaseRecord(
                receipt.getReceiptId(), userData.getUserId());

        // The result map is sent only on the missing-order path.
        final Map<String, Object> resultMap = ToUnityResult.getInstance().payResult();

        try {
            if (purchaseRecord != null) {
                // The pending order is found by the product id stored on the record, while the
                // deletes below use the productId argument.
                final PurchaseAmazon finalPurchaseAmazon = dataSource.getPurchaseAmazon(purchaseRecord.getProductId());

                if (finalPurchaseAmazon == null) {

                    LogUtil.e("purchase amazon is null.");

                    PurchasingService
                            .notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

                    dataSource.deleteAmazonPurchase(productId);
                    resultMap.put("R_CODE", 200220);
                    ToUnityResult.getInstance().setCallbackInfo(resultMap);
                    return;
                }

                if (receipt.isCanceled()) {// cancel pay

                    revokeConsumablePurchase(receipt, userData);
                } else {// confirm order

                    LogUtil.e("amazon delete 2:" + finalPurchaseAmazon.getOrderId());

                    // Sends the saved order id and extra data along with Amazon's receipt and user
                    // id. onFailed is empty, so on failure Amazon is not notified and the pending
                    // order row is kept.
                    PayHttpClient.getInstance().service_confirm_order(finalPurchaseAmazon.getOrderId(),
                            finalPurchaseAmazon.getExtraData(), receipt.getReceiptId(), userData.getUserId(),
                            new PayHttpClient.CCallback() {
                                @Override
                                public void onSuccess() {

                                    LogUtil.e("amazon delete 3:" + finalPurchaseAmazon.getOrderId());
                                    // The order row is removed before deciding how to fulfil, so
                                    // it is gone even if granting later fails.
                                    dataSource.deleteAmazonPurchase(productId);

                                    if (receiptAlreadyFulfilled(receipt.getReceiptId(), userData)) {

                                        PurchasingService
                                                .notifyFulfillment(receipt.getReceiptId(),
                                                        FulfillmentResult.FULFILLED);
                                    } else {

                                        grantConsumablePurchase(receipt, userData, productId);
                                    }
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                }
            } else {

                // With no local record for this receipt, it is reported fulfilled without server
                // confirmation.
                PurchasingService
                        .notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

                dataSource.deleteAmazonPurchase(productId);
            }
        } catch (Throwable t) {

            LogUtil.e("Purchase cannot be completed, please retry." + t.getMessage());
        }
    }

    private AmazonUserData reloadUserData(String amazonUserId, String marketplace) {

        return new AmazonUserData(amazonUserId, marketplace);
    }

    public AmazonUserData getUserIapData() {

        return userIapData;
    }

    public void deactivate() {

        dataSource.close();
    }

    /**
     * Must run before any data-source call, since open sets the database every query uses.
     */
    public void activate() {

        dataSource.open();
    }

    /**
     * One row of the purchases table. Its status becomes UNKNOWN when the stored text is not a
     * PurchaseStatus name.
     */
    public static class PurchaseRecord {

        private PurchaseStatus status;
        private String receiptID;
        private String userID;
        private String productId;

        public PurchaseStatus getStatus() {

            return status;
        }

        public void setStatus(PurchaseStatus status) {

            this.status = status;
        }

        public String getReceiptID() {

            return receiptID;
        }

        public void setReceiptID(String receiptID) {

            this.receiptID = receiptID;
        }

        public String getUserID() {

            return userID;
        }

        public void setUserID(String userID) {

            this.userID = userID;
        }

        public String getProductId() {

            return productId;
        }

        public void setProductId(String productId) {

            this.productId = productId;
        }
    }

    /**
     * One row of the orders table: the pending order whose order id and extra data go to server
     * confirmation.
     */
    public static class PurchaseAmazon {

        private String productId;
        private String extraData;
        private String orderId;


        @Override
        public String toString() {
            return "PurchaseAmazon{" +
                    "productId='" + productId + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", extraData='" + extraData + '\'' +
                    '}';
        }

        public String getOrderId() {

            return orderId;
        }

        public void setOrderId(String orderId) {

            this.orderId = orderId;
        }

        public String getExtraData() {

            return extraData;
        }

        public void setExtraData(String extraData) {

            this.extraData = extraData;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductId() {
            return productId;
        }
    }
}
