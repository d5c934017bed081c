/*
 * Declares the order endpoints as a Retrofit interface. Each method returns an unsent Call whose
 * body is a BaseResposeEntity wrapping that endpoint's entity. Paths are relative, so the host
 * comes from the Retrofit instance that creates this interface, and the caller supplies the
 * headers on each call.
 */
package com.taltator.norravia.plugins.pay;

import com.taltator.norravia.core.model.BaseResposeEntity;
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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The store-purchase order endpoints (JSON bodies, the BaseService headers).
 */
public interface PayServiceApi {

    /**
     * Each Call must be executed or enqueued to reach the server, and a Call can run only once.
     */
    @POST("order/create")
    Call<BaseResposeEntity<CreateOrderEntity>> create_order(@HeaderMap Map<String, String> headers, @Body CreateOrderReq req);

    @POST("order/meta")
    Call<BaseResposeEntity<SetOrderMetaEntity>> set_order_meta(@HeaderMap Map<String, String> headers, @Body SetOrderMetaReq req);

    @POST("order/confirm")
    Call<BaseResposeEntity<ConfirmOrderEntity>> confirm_order(@HeaderMap Map<String, String> headers, @Body ConfirmOrderReq req);

    @POST("order/products")
    Call<BaseResposeEntity<GetProductsEntity>> get_products(@HeaderMap Map<String, String> headers, @Body GetProductsReq req);

    @POST("order/detail")
    Call<BaseResposeEntity<OrderDetailEntity>> order_detail(@HeaderMap Map<String, String> headers, @Body OrderDetailReq req);
}
