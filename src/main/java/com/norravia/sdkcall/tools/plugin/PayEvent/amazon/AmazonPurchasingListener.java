/*
 * Receives Amazon IAP callbacks, passes them to the AmazonIapManager it was built with, and
 * reports outcomes through ToUnityResult by putting an R_CODE into the payResult map. A successful
 * purchase records the receipt as PAID and passes it to handleReceipt. Every other purchase status
 * deletes the pending order for paying_skuId and reports its own code. Purchase updates replay
 * each returned receipt the same way and request more pages while hasMore is set.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonPurchasingListener implements PurchasingListener {

    private final AmazonIapManager amazonIapManager;
    /**
     * Replaced on every purchase response, so each response reports through a fresh payResult map.
     */
    private Map<String, Object> map;

    public AmazonPurchasingListener(AmazonIapManager amazonIapManager) {

        LogUtil.e("amazon manager init.");
        this.amazonIapManager = amazonIapManager;
    }

    /**
     * The results of the enable and disable checks are discarded. FAILED and NOT_SUPPORTED only
     * log.
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {

        LogUtil.e("amazon:" + response.toString());

        final ProductDataResponse.RequestStatus status = response.getRequestStatus();

        if (status == ProductDataResponse.RequestStatus.SUCCESSFUL) {

            final Set<String> unavailableSkus = response.getUnavailableSkus();

            amazonIapManager.enablePurcahseForSkus(response.getProductData());
            amazonIapManager.disablePurchaseForSkus(unavailableSkus);
        } else if (status == ProductDataResponse.RequestStatus.FAILED) {
            try {
                LogUtil.e("商品信息获取失败:" + response.toJSON().toString());
            } catch (Exception exception) {

                LogUtil.e("e:::" + exception.getMessage());
            }
        } else if (status == ProductDataResponse.RequestStatus.NOT_SUPPORTED) {

            LogUtil.d("onProductDataResponse: failed, should retry request");
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {

        LogUtil.e("amazon:" + response.toString());
        LogUtil.e("onPurchaseResponse onResume " + PayPlugin.getInstance().isAmazonPurchasing());
        // The purchasing flag is cleared before the status is checked, so any response ends the
        // in-progress state.
        PayPlugin.getInstance().setAmazonPurchasing(false);

        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        // This product id is used only by the non-successful branches; the success branch uses the
        // receipt's SKU.
        final String productId = this.amazonIapManager.paying_skuId;

        map = ToUnityResult.getInstance().payResult();

        if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {

            Receipt receipt = response.getReceipt();
            String productId2 = receipt.getSku();

            // The record is stored as PAID before handleReceipt, so the lookup in
            // handleConsumablePurchase finds it.
            amazonIapManager.createPurchase(response.getReceipt().getReceiptId(), userId, productId2);

            this.amazonIapManager.setAmazonUserID(response.getUserData().getUserId(),
                    response.getUserData().getMarketplace());

            amazonIapManager.handleReceipt(productId2, receipt, response.getUserData());
        } else if (status == PurchaseResponse.RequestStatus.ALREADY_PURCHASED) {

            // Each non-successful status drops the pending order and reports its own code:
            // ALREADY_PURCHASED 200280, INVALID_SKU 200120, FAILED 200220, NOT_SUPPORTED 200130,
            // and anything else -1.
            amazonIapManager.deleteOrder(productId);

            map.put("R_CODE", 200280);
            ToUnityResult.getInstance().setCallbackInfo(map);
        } else if (status == PurchaseResponse.RequestStatus.INVALID_SKU) {

            Set<String> unavailableSkus = new HashSet<>();
            unavailableSkus.add(productId);
            // The check compares the store id of PayUtils' current product against this set, and
            // its result is ignored.
            amazonIapManager.disablePurchaseForSkus(unavailableSkus);

            map.put("R_CODE", 200120);
            amazonIapManager.deleteOrder(productId);
            ToUnityResult.getInstance().setCallbackInfo(map);
        } else if (status == PurchaseResponse.RequestStatus.FAILED) {

            amazonIapManager.deleteOrder(productId);
            map.put("R_CODE", 200220);
            ToUnityResult.getInstance().setCallbackInfo(map);
        } else if (status == PurchaseResponse.RequestStatus.NOT_SUPPORTED) {

            amazonIapManager.deleteOrder(productId);
            map.put("R_CODE", 200130);
            ToUnityResult.getInstance().setCallbackInfo(map);
        } else {
            amazonIapManager.deleteOrder(productId);
            map.put("R_CODE", -1);
            ToUnityResult.getInstance().setCallbackInfo(map);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {

        LogUtil.e("amazon:" + response.toString());

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();

        if (status == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {

            this.amazonIapManager.setAmazonUserID(response.getUserData().getUserId(),
                    response.getUserData().getMarketplace());

            // Runs only on the first update after start. With no receipts and an amazon pay store
            // id, it makes sure the manager exists, resumes PayPlugin, clears the flag and drops
            // the pending order. With receipts, it only clears the flag. With no receipts and a
            // non-amazon store, the flag stays set.
            if (NorraVia.isFromStart) {

                if (response.getReceipts().size() == 0) {

                    if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {

                        //由SDK初始化吊起, 无任何 Receipt

                        if (NorraVia.iapManager == null) {

                            AmazonIapManager.initAmazon();
                        }

                        PayPlugin.getInstance().onResume();

                        NorraVia.isFromStart = false;

                        amazonIapManager.deleteOrder(amazonIapManager.paying_skuId);
                    }
                } else {

                    NorraVia.isFromStart = false;
                }
            }

            // Each receipt is recorded as PAID and then handled using its own SKU; paying_skuId is
            // not involved.
            for (final Receipt receipt : response.getReceipts()) {


                amazonIapManager.createPurchase(receipt.getReceiptId(), response.getUserData().getUserId(),
                        receipt.getSku());

                amazonIapManager.handleReceipt(receipt.getSku(), receipt, response.getUserData());
            }

            if (response.hasMore()) {

                // Requests the next page, which comes back through this same method.
                PurchasingService.getPurchaseUpdates(false);
            }
        } else if (status == PurchaseUpdatesResponse.RequestStatus.FAILED) {
            try {
                LogUtil.e("支付结果更新获取失败:" + response.toJSON().toString());
            } catch (Exception e) {
                LogUtil.e("e::::::" + e.getMessage());
            }
        } else if (status == PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED) {

            LogUtil.d("PurchaseUpdatesResponse: failed, should retry request");
        }
    }

    /**
     * Left empty; user data is taken from the purchase and update responses instead.
     */
    @Override
    public void onUserDataResponse(final UserDataResponse response) {


    }
}
