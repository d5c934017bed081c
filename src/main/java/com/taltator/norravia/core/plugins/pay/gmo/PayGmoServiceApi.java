/*
 * Retrofit declarations of the online-payment calls, each a POST of a free-form JSON body with
 * caller-built headers. Each returns a Call of the server's BaseResposeEntity envelope, and
 * nothing is sent until that Call is executed or enqueued.
 */
package com.taltator.norravia.core.plugins.pay.gmo;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.gmo.GetProductsEntity;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersResp;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailResp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The online (GMO) payment endpoints.
 */
public interface PayGmoServiceApi {

    /**
     * Paths are relative, so they resolve against the base URL of whichever Retrofit instance
     * creates this interface.
     */
    @POST("gmo/products")
    Call<BaseResposeEntity<GetProductsEntity>> products(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("gmo/create_order")
    Call<BaseResposeEntity<GmoCreateOthersResp>> create_order(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("gmo/order_detail")
    Call<BaseResposeEntity<GmoOrderDetailResp>> order_detail(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);
}
