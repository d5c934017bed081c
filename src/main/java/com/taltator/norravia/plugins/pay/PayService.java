/*
 * Wraps the pay backend's order endpoints: product lookup, order creation, order confirmation,
 * order detail and order meta. Each call serializes its request to JSON to sign the auth header
 * and enqueues it on a Retrofit client. It then turns the server's Code into either
 * callBack.onSuccess with R_CODE 0, or onFailure. onFailure fills R_CODE and R_MSG, reports text
 * from TaltaTorSDK.queryErrorMsg and posts a log for the endpoint. Every call except createOrder
 * reruns itself once on the backup client when it fails with code 100610. The rerun builds its own
 * result map, so only the last attempt reaches the callback.
 */
package com.taltator.norravia.plugins.pay;

import android.content.Context;
import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderEntity;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderReq;
import com.taltator.norravia.plugins.pay.model.CreateOrderEntity;
import com.taltator.norravia.plugins.pay.model.CreateOrderReq;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.GetProductsReq;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailReq;
import com.taltator.norravia.plugins.pay.model.SetOrderMetaEntity;
import com.taltator.norravia.plugins.pay.model.SetOrderMetaReq;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class PayService extends BaseService {
    private PayServiceApi payServiceApi;
    private PayServiceApi payServiceApiBL; //后备用服务

    private PayService() {
    }

    /**
     * The backup client is created only when the inherited retrofit2BL exists, so payServiceApiBL
     * stays null otherwise.
     */
    public PayService(Context context) {
        payServiceApi = retrofit2.create( PayServiceApi.class );
        if (retrofit2BL != null) {
            payServiceApiBL = retrofit2BL.create( PayServiceApi.class );
        }
    }

    /**
     * Creates an order for productId. There is no backup rerun here, so a 100610 failure goes
     * straight to callBack.onFail. On code 200120 the whole SDK product table in the local
     * database is cleared before failing.
     */
    public void createOrder(final Context context, String productId, String extraData, String notifyUrl, final LoginCallBack<CreateOrderEntity> callBack) {
        // One result map per request. Whichever path finishes fills its R_CODE and R_MSG, and it
        // reaches the caller inside NetResponseMod.
        final HashMap mapResult = ToUnityResult.buildPayResult();
        CreateOrderReq req = new CreateOrderReq();
        req.setProductId( productId );
        req.setExtraData( extraData );
        req.setNotifyURL( notifyUrl );
        // The request is serialized here only to build the auth header; the request object itself
        // is sent as the body.
        String json = GsonUtils.gsonToString( req );
        payServiceApi.create_order( getHeaderAuth( json ), req ).enqueue( new HttpCallBack<BaseResposeEntity<CreateOrderEntity>>( UserConfig.getCurrentUser().loginUid ) {
            @Override
            public void onResponse(BaseResposeEntity entity) {
                int code = entity.Code;
                try {
                    // Server code 200 is reported to the caller as R_CODE 0 with the message "
                    // success ", spaces included.
                    if (code == 200) {
                        CreateOrderEntity datas = (CreateOrderEntity) entity.Data;
                        mapResult.put( "R_CODE", 0 );
                        mapResult.put( "R_MSG", " success " );
                        NetResponseMod<CreateOrderEntity> responseMod = new NetResponseMod<>( 0, " success ", mapResult, datas );
                        callBack.onSuccess( responseMod );
                    } else {
                        // Codes not listed below keep an empty errMsg but still fail with the
                        // server's code, e.g. code 500 reaches onFailure(500, "").
                        String errMsg = "";
                        switch (code) {
                            case 200100:
                                code = 200100;
                                errMsg = "failed to create order - user birthday not set";
                                break;
                            case 200110:
                                code = 200110;
                                errMsg = "failed to create order - User's monthly recharge has exceeded the protection limit";
                                break;
                            case 200120:
                                code = 200120;
                                errMsg = "failed to create order - Order information is incorrect / item does not exist";
                                //创建订单失败,清除sdk数据库里的商品表信息(全部清除)
                                DbService.clearSdkProduct( context );
                                break;
                            case 200130:
                                code = 200130;
                                errMsg = "failed to create order - Incorrect order information / payment channel does not exist";
                                break;
                        }
                        onFailure(code, errMsg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace( new PrintWriter( sw ) );
                    onFailure( code, sw.toString() );
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mapResult.put( "R_CODE", code );
                mapResult.put("R_MSG", msg);
                callBack.onFail(new NetResponseMod<CreateOrderEntity>(code,
                        TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code),
                        mapResult,
                        null) );
                PayService.this.postLog( code, "/order/create", msg );
            }
        } );
    }


    /**
     * Takes no callback, and a successful response is ignored; only code 100610 on the primary
     * client leads to a second attempt.
     */
    public void setOrderMate( final String orderId,  final String error){
        setOrderMate( orderId, error, false );
    }
    public void setOrderMate(final String orderId, final String error, final boolean isChBL ) {
        SetOrderMetaReq req = new SetOrderMetaReq();
        req.setID( orderId );
        req.setError( error );
        String json = GsonUtils.gsonToString( req );
        PayServiceApi api = isChBL ? payServiceApiBL  : payServiceApi;
        api.set_order_meta( getHeaderAuth( json ), req ).enqueue( new HttpCallBack<BaseResposeEntity<SetOrderMetaEntity>>( UserConfig.getCurrentUser().loginUid ) {

            @Override
            public void onResponse(BaseResposeEntity entity) {
            }

            @Override
            public void onFailure(int code, String msg) {
                // Retries once on the backup client with isChBL true.
                if (code == 100610 && !isChBL) {
                    setOrderMate( orderId, error, true );
                }
            }
        } );
    }

    public void confirmOrder(final String game, final String uid, final String token, final String receipt, final String rawData, final String orderId, final String extraData, final LoginCallBack<ConfirmOrderEntity> callBack ) {
        confirmOrder( game, uid, token, receipt, rawData, orderId, extraData, callBack, false );
    }
    /**
     * Confirms orderId with the store receipt and raw purchase data. Unlike createOrder, the auth
     * header is built by the four-argument getHeaderAuth from the game, uid and token passed in.
     */
    public void confirmOrder(final String game, final String uid, final String token, final String receipt, final String rawData, final String orderId, final String extraData, final LoginCallBack<ConfirmOrderEntity> callBack, final boolean isChBL) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        // ORDER_ID and EXTRA_DATA go into the map before the request, so both success and failure
        // results echo them back.
        mapResult.put( "ORDER_ID", orderId );
        mapResult.put( "EXTRA_DATA", extraData );
        ConfirmOrderReq req = new ConfirmOrderReq();
        req.setID( orderId );
        req.setReceipt( receipt );
        req.setRawData( rawData );
        String json = GsonUtils.gsonToString( req );
        PayServiceApi api = isChBL ? payServiceApiBL  : payServiceApi;
        api.confirm_order( getHeaderAuth( game, uid, token, json ), req ).enqueue( new HttpCallBack<BaseResposeEntity<ConfirmOrderEntity>>( UserConfig.getCurrentUser().loginUid ) {

            @Override
            public void onResponse(BaseResposeEntity entity) {
                int code = entity.Code;
                try {
                    // 200152 is handled exactly like 200, giving R_CODE 0 and the entity's data.
                    if (code == 200 || code == 200152) {
                        ConfirmOrderEntity datas = (ConfirmOrderEntity) entity.Data;
                        mapResult.put( "R_CODE", 0 );
                        mapResult.put("R_MSG", " success ");
                        NetResponseMod<ConfirmOrderEntity> responseMod = new NetResponseMod<>( 0, " success ", mapResult, datas );
                        callBack.onSuccess( responseMod );
                    } else {
                        String errMsg = "";
                        switch (code) {
                            case 200150:
                                code = 200150;
                                errMsg = "payment receipt verification failed";
                                break;
                            case 200151:
                                code = 200151;
                                errMsg = "receipt and order do not match";
                                break;
                            case 200160:
                                code = 200160;
                                errMsg = "illegal purchase request (user token error, order, goods do not exist, etc.)";
                                break;
                            case 200429:
                                code = 200429;
                                errMsg = "Frequent order confirmation requests";
                                break;
                        }
                        onFailure( code, errMsg );
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace( new PrintWriter( sw ) );
                    onFailure( code, sw.toString() );
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the first attempt can reroute. A 100610 on the primary calls this method
                // again with isChBL true, which builds a fresh map. If the backup also answers
                // 100610, the else branch reports it, so the callback fires once, from the final
                // attempt.
                if (code == 100610 && !isChBL) {
                    confirmOrder( game, uid, token, receipt, rawData, orderId, extraData, callBack, true );
                }else {
                    mapResult.put( "R_CODE", code );
                    mapResult.put( "R_MSG", msg );
                    callBack.onFail( new NetResponseMod<ConfirmOrderEntity>( code, TaltaTorSDK.queryErrorMsg( GameApplication.getApplication(), code ), mapResult, null ) );
                    PayService.this.postLog( code, "/order/confirm", msg );
                }
            }
        } );
    }

    public void querySdkProduct( final boolean isQueryAPI,final Context context, final ArrayList<String> lis, final boolean isGameProductID, final String extraData, final LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> callBack) {
        querySdkProduct( isQueryAPI, context, lis, isGameProductID, extraData, callBack, false);
    }
    /**
     * Fetches the whole product list for the configured store and keeps only entries whose ID
     * appears in lis. isGameProductID picks which ID is compared, and isQueryAPI decides whether
     * an empty match counts as success.
     */
    public void querySdkProduct( final boolean isQueryAPI,final Context context, final ArrayList<String> lis, final boolean isGameProductID, final String extraData, final LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> callBack, final boolean isSdkUrlBL) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        // EXTRA_DATA is only echoed when non-empty, whereas confirmOrder and getOrderDetail always
        // set it.
        if (!TextUtils.isEmpty( extraData )) {
            mapResult.put( "EXTRA_DATA", extraData );
        }

        // Request building runs on a pooled thread and the HTTP call is still enqueued, so the
        // method returns at once and results arrive only through HttpCallBack.
        ThreadUtils.getCachedThreadPool().execute( new Runnable() {
            @Override
            public void run() {
                    GetProductsReq req = new GetProductsReq();
                    req.setStoreName( SdkConfig.getPayStoreId() );
                    String json = GsonUtils.gsonToString( req );
                    PayServiceApi api = isSdkUrlBL ? payServiceApiBL : payServiceApi;
                    api.get_products( getHeaderAuth( json ), req ).enqueue( new HttpCallBack<BaseResposeEntity<GetProductsEntity>>( UserConfig.getCurrentUser().loginUid ) {
                        @Override
                        public void onResponse(BaseResposeEntity entity) {
                            int code = entity.Code;
                            try {
                                if (code == 200) {
                                    GetProductsEntity datas = (GetProductsEntity) entity.Data;
                                    ArrayList<GetProductsEntity.ProductsBean> productsBeans = datas.getProducts();
                                    ArrayList<GetProductsEntity.ProductsBean> productsBeanArrayList = new ArrayList<>( );
                                    if( productsBeans != null && !productsBeans.isEmpty()) {
                                        for (GetProductsEntity.ProductsBean productsBean : productsBeans) {
                                            // Game product IDs are matched when isGameProductID is
                                            // true, store product IDs otherwise.
                                            String productId = isGameProductID ? productsBean.getGameProductID() : productsBean.getStoreProductId();
                                            // Every ID in lis is checked, so a repeated ID adds
                                            // the product again: lis of ["a", "a"] with one
                                            // product "a" yields a list of two.
                                            for(String id : lis){
                                                if( TextUtils.equals( id, productId ) ){
                                                    productsBeanArrayList.add( productsBean );
                                                }
                                            }
                                        }
                                    }
                                    // With isQueryAPI false, no match is an error: it fails with
                                    // 200120, which is not 100610, so it is reported without a
                                    // rerun. With isQueryAPI true, an empty list is returned as
                                    // success.
                                    if(!isQueryAPI && productsBeanArrayList.size() == 0){
                                        onFailure( 200120, "failed to create order - Order information is incorrect / item does not exist" );
                                    }else {
                                        mapResult.put( "R_CODE", 0 );
                                        mapResult.put( "R_MSG", " success " );
                                        NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> responseMod = new NetResponseMod<>( 0, " success ", mapResult, productsBeanArrayList );
                                        callBack.onSuccess( responseMod );
                                    }
                                } else {
                                    // Non-200 codes fail with an empty message; unlike
                                    // createOrder, there is no per-code text.
                                    onFailure( code, "" );
                                }
                            } catch (Exception e) {
                                StringWriter sw = new StringWriter();
                                e.printStackTrace( new PrintWriter( sw ) );
                                onFailure( code, sw.toString() );
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (code == 100610 && !isSdkUrlBL) {
                                querySdkProduct( isQueryAPI, context, lis, isGameProductID, extraData, callBack, true );
                            }else {
                                mapResult.put( "R_CODE", code );
                                mapResult.put( "R_MSG", msg );
                                // Error text here is looked up with the caller's context instead
                                // of GameApplication.getApplication().
                                NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> responseMod = new NetResponseMod<>( code, TaltaTorSDK.queryErrorMsg( context, code ), mapResult, null );
                                callBack.onFail( responseMod );
                                PayService.this.postLog( code, "/order/products", msg );
                            }
                        }
                    } );
            }
        } );

    }

    public void getOrderDetail(final String game, final String uid, final String token, final Context context, final String orderId, final String extraData, final LoginCallBack<OrderDetailEntity> callBack) {
        getOrderDetail( game, uid, token, context, orderId, extraData, callBack, false);
    }

    /**
     * Fetches server data for one order, authenticated with the given game, uid and token. Like
     * confirmOrder, it echoes ORDER_ID and EXTRA_DATA in every result.
     */
    public void getOrderDetail(final String game, final String uid, final String token, final Context context, final String orderId, final String extraData, final LoginCallBack<OrderDetailEntity> callBack, final boolean isChBL) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        mapResult.put( "ORDER_ID", orderId );
        mapResult.put( "EXTRA_DATA", extraData );
        OrderDetailReq req = new OrderDetailReq();
        req.setID( orderId );
        String json = GsonUtils.gsonToString( req );
        PayServiceApi api = isChBL? payServiceApiBL : payServiceApi;
        api.order_detail( getHeaderAuth( game, uid, token, json ), req ).enqueue( new HttpCallBack<BaseResposeEntity<OrderDetailEntity>>( UserConfig.getCurrentUser().loginUid ) {
            @Override
            public void onResponse(BaseResposeEntity entity) {
                int code = entity.Code;
                try {
                    if (code == 200) {
                        OrderDetailEntity datas = (OrderDetailEntity) entity.Data;
                        mapResult.put( "R_CODE", 0 );
                        mapResult.put( "R_MSG", " success " );
                        NetResponseMod<OrderDetailEntity> responseMod = new NetResponseMod<>( 0, " success ", mapResult, datas );
                        callBack.onSuccess( responseMod );
                    } else {
                        // Any non-200 code goes through onFailure with an empty message, and there
                        // a 100610 is rerun on the backup.
                        onFailure( code, "" );
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace( new PrintWriter( sw ) );
                    onFailure( code, sw.toString() );
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610 && !isChBL) {
                    getOrderDetail( game, uid, token, context, orderId, extraData, callBack, true );
                }else {
                    mapResult.put( "R_CODE", code );
                    mapResult.put( "R_MSG", msg );
                    NetResponseMod<OrderDetailEntity> responseMod = new NetResponseMod<>( code, TaltaTorSDK.queryErrorMsg( context, code ), mapResult, null );
                    callBack.onFail( responseMod );
                    PayService.this.postLog( code, "/order/detail", msg );
                }
            }
        } );
    }
}
