/*
 * Wraps the One Store in-app purchase client for in-app product purchases. init must run first: it
 * builds the PurchaseClient from a public key in app metadata, connects, and reports success only
 * after billing support is confirmed, and the other methods use that shared client. Each async
 * store call is adapted to a small listener interface whose onError carries an SDK code from
 * getErrorCode plus a message, while the update-required case is passed through on its own
 * callback. Login and purchase screens report back through onActivityResult, which the owner must
 * forward.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.oneStore;

import android.app.Activity;
import android.content.Intent;

import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneStoreIapHelper {

    /**
     * onActivityResult routes results by these codes; PURCHASE_REQUEST_CODE is the one handed to
     * launchPurchaseFlowAsync in pay.
     */
    private static final int LOGIN_REQUEST_CODE = 1001;
    private static final int PURCHASE_REQUEST_CODE = 2001;
    /**
     * API version sent with every PurchaseClient call made in this class.
     */
    private static final int IAP_API_VERSION = 5;

    /**
     * Null until init runs, and the other methods call it directly, so init has to come first.
     */
    private PurchaseClient purchaseClient;

    public OneStoreIapHelper() { }

    /**
     * Only RESULT_OK results for the two known request codes are handed to the client;
     * cancellations are logged, and other request codes fall through the switch with no action.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A false return from handleLoginData is only logged; no listener hears about
                    // it.
                    if (purchaseClient.handleLoginData(data) == false) {
                        LogUtil.d("onActivityResult handleLoginData false ");
                    }
                } else {
                    LogUtil.d("onActivityResult user canceled");
                }
                break;
            case PURCHASE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A false return from handlePurchaseData is only logged here.
                    if (purchaseClient.handlePurchaseData(data) == false) {
                        LogUtil.d("onActivityResult handlePurchaseData false ");
                    }
                } else {
                    LogUtil.d("onActivityResult user canceled");
                }
                break;
        }
    }

    /**
     * The key comes from the manifest metadata entry oneStore_publicKey; each call builds a new
     * client and overwrites the field.
     */
    public void init(Activity activity, OnInitListener initListener) {
        String publicKeyProvider = NorraViaUtils.getInstance().getApplicationMateData(activity,"oneStore_publicKey");
        purchaseClient = new PurchaseClient(activity, publicKeyProvider);
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                LogUtil.d("oneStore onConnected");
                // Connecting alone does not count as success; the listener is told only after the
                // billing support check passes.
                checkBillingSupportedAndLoadPurchases(initListener);
            }

            @Override
            public void onDisconnected() {
                LogUtil.d("oneStore connect onDisconnected");
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d("oneStore connect onErrorNeedUpdateException");
                initListener.onErrorNeedUpdateException();
            }
        });
    }

    private void checkBillingSupportedAndLoadPurchases(OnInitListener initListener) {
        purchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {

            @Override
            public void onSuccess() {
                initListener.onSuccess();
            }
            @Override
            public void onError(IapResult result) {
                // Known store results map to fixed codes; any other result falls back to 200260,
                // the same code the exception callbacks use.
                int code = getErrorCode(result, 200260);
                String message = "isBillingSupportedAsync  onError " + result.getCode() + ": " + result.getDescription();
                initListener.onError(code,message);
            }
            @Override
            public void onErrorRemoteException() {
                int code = 200260;
                String message = "isBillingSupportedAsync  onErrorRemoteException";
                initListener.onError(code,message);
            }
            @Override
            public void onErrorSecurityException() {
                int code = 200260;
                String message = "isBillingSupportedAsync  onErrorSecurityException";
                initListener.onError(code,message);
            }
            @Override
            public void onErrorNeedUpdateException() {
                initListener.onErrorNeedUpdateException();
            }
        });
    }

    /**
     * Queries owned in-app purchases; nextPageParam is dropped, so only the purchases returned by
     * this single call reach the listener.
     */
    public void queryPurchasesAsync(OnQueryPurchasesListener listener){
        purchaseClient.queryPurchasesAsync(IAP_API_VERSION, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onError(IapResult result) {
                int code = getErrorCode(result, 200260);
                String message = "queryPurchasesAsync  onError  " + result.getCode() + ": " + result.getDescription();
                listener.onError(code,message);
            }

            @Override
            public void onErrorRemoteException() {
                int code = 200260;
                String message = "queryPurchasesAsync  onErrorRemoteException";
                listener.onError(code,message);
            }

            @Override
            public void onErrorSecurityException() {
                int code = 200260;
                String message = "queryPurchasesAsync  onErrorSecurityException";
                listener.onError(code,message);
            }


            @Override
            public void onErrorNeedUpdateException() {
                listener.onErrorNeedUpdateException();
            }

            @Override
            public void onSuccess(List<PurchaseData> purchases, String nextPageParam) {
                listener.onSuccess(purchases);
            }
        });
    }

    /**
     * Callbacks for init; onSuccess fires only after both the connection and the billing support
     * check succeed.
     */
    interface OnInitListener{
        void onSuccess();
        void onError(int code,String message);
        void onErrorNeedUpdateException();
    }

    interface OnQueryPurchasesListener{
        void onSuccess(List<PurchaseData> list);
        void onError(int code,String message);
        void onErrorNeedUpdateException();
    }


    /**
     * The developer order id and extra data are packed by PurchaseInfo into the purchase payload,
     * which OneStorePayPlugin later parses back from getDeveloperPayload to confirm the order with
     * the server.
     */
    public void pay(Activity activity,String skuId,String developOrderId,String developExtraData,OnPayListener listener){
        PurchaseInfo pinfo=new PurchaseInfo(developOrderId,developExtraData);
        purchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, activity,
                PURCHASE_REQUEST_CODE, skuId, "",
                IapEnum.ProductType.IN_APP.getType(), pinfo.getPurchaseInfo(pinfo), "", false, new PurchaseClient.PurchaseFlowListener() {

                    @Override
                    public void onSuccess(PurchaseData purchaseData) {
                        listener.onSuccess(purchaseData);
                    }

                    @Override
                    public void onError(IapResult result) {
                        // Purchase errors outside the mapping fall back to 200231 instead of
                        // 200260, while the exception callbacks still use 200260.
                        int code = getErrorCode(result, 200231);
                        String message = "launchPurchaseFlowAsync onError " + result.getCode() + ":  " + result.getDescription();
                        listener.onError(code,message);
                    }

                    @Override
                    public void onErrorRemoteException() {
                        int code = 200260;
                        String message = "launchPurchaseFlowAsync  onErrorRemoteException";
                        listener.onError(code,message);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        int code = 200260;
                        String message = "launchPurchaseFlowAsync  onErrorSecurityException";
                        listener.onError(code,message);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        listener.onErrorNeedUpdateException();
                    }
                });
    }

    /**
     * Callbacks for pay; onSuccess receives the PurchaseData of the completed purchase.
     */
    interface OnPayListener{
        void onSuccess(PurchaseData purchaseData);
        void onError(int code,String message);
        void onErrorNeedUpdateException();
    }


    /**
     * Consumes the given purchase; every callback is empty, so the caller gets no signal about the
     * outcome.
     */
    public void consumeAsync(PurchaseData purchaseData){
        purchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
            }

            @Override
            public void onError(IapResult result) {
            }

            @Override
            public void onErrorRemoteException() {

            }

            @Override
            public void onErrorSecurityException() {

            }

            @Override
            public void onErrorNeedUpdateException() {

            }
        });
    }

    public void queryProductsAsync(ArrayList<String> skuIds, OnQueryProductsListener listener) {
        purchaseClient.queryProductsAsync(IAP_API_VERSION ,
                skuIds, IapEnum.ProductType.IN_APP.getType(),  new PurchaseClient.QueryProductsListener() {
                    @Override
                    public void onSuccess(List<ProductDetail> productDetailList) {
                        // Re-keys the returned details by product id so each sku can be looked up
                        // directly; if two details share an id the later one wins, and skus the
                        // store did not return are absent from the map.
                        HashMap<String, ProductDetail> resultMap=new HashMap<>(productDetailList.size());
                        for(ProductDetail productDetail:productDetailList){
                            resultMap.put(productDetail.getProductId(), productDetail);
                        }
                        listener.onSuccess(resultMap);
                    }

                    @Override
                    public void onError(IapResult result) {
                        // Product query errors outside the mapping fall back to 200350.
                        int code = getErrorCode(result, 200350);
                        String message = "queryProductsAsync  onError " + result.getCode() + ": " + result.getDescription();
                        listener.onError(code,message);
                    }

                    @Override
                    public void onErrorRemoteException() {
                        int code = 200260;
                        String message = "queryProductsAsync  onErrorSecurityException";
                        listener.onError(code,message);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        int code = 200260;
                        String message = "queryProductsAsync  onErrorSecurityException";
                        listener.onError(code,message);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        listener.onErrorNeedUpdateException();
                    }
                });
    }

    /**
     * Callbacks for queryProductsAsync; the map passed to onSuccess is keyed by product id.
     */
    interface OnQueryProductsListener{
        void onSuccess(HashMap<String,ProductDetail> listData);
        void onError(int code,String message);
        void onErrorNeedUpdateException();
    }

    // Maps a One Store result to the SDK's error code, falling back to def
    private int getErrorCode(final IapResult reason, int def) {
        // Switches on the IapResult constant: for example RESULT_USER_CANCELED yields 200340,
        // RESULT_DEVELOPER_ERROR and RESULT_ERROR both yield 200250, and a constant not listed
        // returns def.
        switch (reason) {
            // 공통 오류 코드
            case RESULT_OK:
                return 0;
            case RESULT_NEED_LOGIN:
                return 100307;
            case RESULT_USER_CANCELED:
                return 200340;
            case RESULT_SERVICE_UNAVAILABLE:
                return 200330;
            case RESULT_BILLING_UNAVAILABLE:
                return 200240;
            case RESULT_ITEM_UNAVAILABLE:
                return 200300;
            case RESULT_DEVELOPER_ERROR:
                return 200250;
            case RESULT_ERROR:
                return 200250;
            case RESULT_ITEM_ALREADY_OWNED:
                return 200280;
            case RESULT_ITEM_NOT_OWNED:
                return 200290;
            case RESULT_NEED_UPDATE:
                return 200270;

            // 기타 오류 코드
            default:
                return def;
        }
    }

}
