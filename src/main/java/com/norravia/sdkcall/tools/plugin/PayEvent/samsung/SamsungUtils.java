/*
 * Wraps the Samsung IAP helper in a lazily created singleton that is also the listener for its
 * payment, product-detail, consume and owned-list requests. Each public request stores the
 * caller's callback (and, for the order-bound query, an order id) in a field and then passes
 * `this` to the helper. The matching listener method later reads those fields to route the result.
 * Each callback is held in a single field, so a second request of the same kind made before the
 * first answers replaces the earlier callback. The operation mode is fixed once, in the
 * constructor, from SAMSUNG_IAP_MODE_DEBUG.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

public class SamsungUtils implements OnPaymentListener, OnGetProductsDetailsListener, OnConsumePurchasedItemsListener, OnGetOwnedListListener {
    /**
     * Read only in the constructor: true selects test mode and false selects production. It must
     * therefore be set before the first getInstance call, and changing it later has no effect.
     */
    public static boolean SAMSUNG_IAP_MODE_DEBUG;
    private IapHelper mIapHelper;
    /**
     * unConsumeCallback serves the plain owned-list query and unConsumeCallbackPay serves the
     * order-bound one; onGetOwnedProducts picks between them by whether orderId is empty.
     */
    private UnConsumeCallback unConsumeCallback, unConsumeCallbackPay;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SamsungUtils instance = null;
    private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
    private PayResultCallback payResultCallback;
    /**
     * Set by the order-bound query and cleared after every payment result; while it is non-empty,
     * owned-list results go to unConsumeCallbackPay.
     */
    private String orderId;

    private SamsungUtils() {
        // NorraVia.instance must already exist when getInstance first runs.
        mIapHelper = IapHelper.getInstance(NorraVia.instance.getApplicationContext());
        if (SAMSUNG_IAP_MODE_DEBUG) {
            IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
        } else {
            IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
        }
        mIapHelper.setOperationMode(IAP_MODE);
    }

    public static SamsungUtils getInstance() {
        // The outer check skips the lock once the instance is built, and the inner check stops two
        // racing threads from each constructing one.
        if (instance == null) {
            synchronized (SamsungUtils.class) {
                if (instance == null) {
                    instance = new SamsungUtils();
                }
            }
        }
        return instance;
    }

    public void queryNoConsumableProduct(UnConsumeCallback unConsumeCallback) {
        this.unConsumeCallback = unConsumeCallback;
        // orderId is left as it is, so these results reach unConsumeCallback only while no
        // order-bound query has left an id behind.
        mIapHelper.getOwnedList(false, "all", this);
    }

    public void queryNoConsumableProduct(String orderId, UnConsumeCallback unConsumeCallbackPay) {
        this.orderId = orderId;
        this.unConsumeCallbackPay = unConsumeCallbackPay;
        mIapHelper.getOwnedList(true, "all", this);
    }

    public void purchaseProduct(String productId, String orderId, PayResultCallback payResultCallback) {
        this.payResultCallback = payResultCallback;
        // A false return means the request was never sent; otherwise the outcome arrives later in
        // onPayment. The failure report uses the orderId field, not the parameter, and then clears
        // it.
        boolean success = mIapHelper.startPayment(productId, orderId, true, this);
        if (!success) {
            payResultCallback.onFailed(200220, "The request was not sent to server and was not processed.", this.orderId);
            this.orderId = null;
        }
    }

    public void consumePurchase(String purchaseId) {
        // The helper's answer lands in onConsumePurchasedItems, which only logs it.
        mIapHelper.consumePurchasedItems(purchaseId, this);
    }

    public void queryAllProduct() {
        // Item types are passed as one comma-separated string, and the results are only logged by
        // onGetProducts.
        mIapHelper.getProductsDetails("consumable,non-consumable,ARS", this);
    }

    @Override
    public void onGetProducts(ErrorVo errorVO, ArrayList<ProductVo> productList) {
        LogUtil.e("==============================" + errorVO.getErrorCode() + "," + errorVO.getErrorString());

        if (errorVO != null && errorVO.getErrorCode() == 0 && productList != null && productList.size() > 0) {
            for (ProductVo product : productList) {
                LogUtil.e(product);
            }
        }
    }

    @Override
    public void onPayment(ErrorVo errorVO, PurchaseVo purchaseVo) {
        if (errorVO != null) {
            // Success needs both error code 0 and a non-null purchase; any other case is reported
            // with code 200231 and a message carrying the error code and text.
            if ((errorVO.getErrorCode() == 0) && (purchaseVo != null)) {
                payResultCallback.onSuccess(purchaseVo);
            } else {
                String errorString = "Samsung pay failed,ErrorCode[" + errorVO.getErrorCode() + "],ErrorString[" + errorVO.getErrorString() + "]";
                payResultCallback.onFailed(200231, errorString, orderId);
            }
        } else {
            payResultCallback.onFailed(200231, "Samsung pay failed,_errorVO-null", orderId);
        }
        // Cleared after every outcome so that later owned-list results route to the plain
        // callback.
        orderId = null;
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo errorVO, ArrayList<ConsumeVo> consumeVo) {
        String strLog = "Samsung consume purchase items:";
        LogUtil.e(strLog);
    }

    @Override
    public void onGetOwnedProducts(ErrorVo errorVO, ArrayList<OwnedProductVo> ownedList) {
        List<OwnedProductVo> all = new ArrayList<>();
        if (errorVO != null && errorVO.getErrorCode() == 0) {
            if (ownedList != null) {
                for (OwnedProductVo own : ownedList) {
                    // Only consumable items are kept; for example, three owned items with one
                    // consumable give a one-element list. A null list still delivers an empty
                    // list.
                    if (own.getIsConsumable()) {
                        all.add(own);
                    }
                }
            }
            if (TextUtils.isEmpty(orderId)) {
                if (unConsumeCallback != null) {
                    unConsumeCallback.onSuccess(all);
                }
            } else {
                if (unConsumeCallbackPay != null) {
                    unConsumeCallbackPay.onSuccess(all);
                }
            }
        } else {
            // Any nonzero code or null errorVO goes to unConsumeCallback, whichever query was
            // made.
            unConsumeCallback.onFail(errorVO);
        }
    }
}
