/*
 * Declares the two push POST calls for Retrofit; PushService creates it on the push URL, or on the
 * shared client when that is empty, and builds each call's headers from the body's JSON.
 */
package com.taltator.norravia.core.base;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.PushCallbackEntity;
import com.taltator.norravia.core.model.PushCallbackReq;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The push endpoints, on the area's Push_Sdk_Url.
 */
public interface PushServiceApi {

    @POST("push/commit")
    Call<BaseResposeEntity<Object>> commit(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    /**
     * Data parses as a PushCallbackEntity, unlike commit's untyped data.
     */
    @POST("push/callback")
    Call<BaseResposeEntity<PushCallbackEntity>> callback(@HeaderMap Map<String, String> headers, @Body PushCallbackReq req);
}
