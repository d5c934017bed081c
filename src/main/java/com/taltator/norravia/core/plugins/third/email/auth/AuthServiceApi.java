/*
 * Retrofit declarations behind AuthService: each call POSTs a body with caller-built headers and
 * yields a Call of the BaseResposeEntity envelope. The code requests take typed request objects,
 * while authorize takes a plain map and is the only call with a typed payload, a ThirdAuthBean.
 */
package com.taltator.norravia.core.plugins.third.email.auth;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.ChangeEmailCodeReq;
import com.taltator.norravia.core.model.TaltatorAuthChangeReq;
import com.taltator.norravia.core.model.TaltatorCodeReq;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The e-mail account endpoints: codes sent by mail and their checks.
 */
public interface AuthServiceApi {

    /**
     * This call and request_change_bind_captcha are the ones whose request objects can carry a
     * solved captcha, as randstr and ticket.
     */
    @POST("auth/request_captcha")
    Call<BaseResposeEntity<Object>> request_captcha(@HeaderMap Map<String, String> headers, @Body TaltatorCodeReq req);

    @POST("auth/authorize")
    Call<BaseResposeEntity<ThirdAuthBean>> authorize(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("auth/request_change_bind_captcha")
    Call<BaseResposeEntity<Object>> request_change_bind_captcha(@HeaderMap Map<String, String> headers, @Body ChangeEmailCodeReq req);

    @POST("auth/authorize_change")
    Call<BaseResposeEntity<Object>> authorize_change(@HeaderMap Map<String, String> headers, @Body TaltatorAuthChangeReq req);
}
