/*
 * Retrofit declarations of the core endpoints. Each one is a POST of a body with per-call headers
 * and returns its payload wrapped in BaseResposeEntity. The paths are relative, so one interface
 * serves both Retrofit instances that CoreService builds from it.
 */
package com.taltator.norravia.core.plugins.core;

import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.model.CheckTextReq;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.SettingEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The SDK's own endpoints: product settings, region, text check, agreements, error texts.
 */
public interface CoreServiceApi {

    @POST("core/settings")
    Call<BaseResposeEntity<SettingEntity>> settings(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("core/european_union")
    Call<BaseResposeEntity<EuropeanUnionEntity>> european_union(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("core/check_text")
    Call<BaseResposeEntity<CheckTextEntity>> check_text(@HeaderMap Map<String, String> headers, @Body CheckTextReq req);

    @POST("core/agreement")
    Call<BaseResposeEntity<AgreementEntity>> agreement(@HeaderMap Map<String, String> headers, @Body AgreementReq req);

    /**
     * Takes and returns the same types as the agreement endpoint, which lets getUserAgreement
     * switch between the two with a single flag.
     */
    @POST("core/agreement_version")
    Call<BaseResposeEntity<AgreementEntity>> agreement_version(@HeaderMap Map<String, String> headers, @Body AgreementReq req);

    /**
     * CoreService.initAllErrorMsg calls this directly rather than through enqueue.
     */
    @POST("core/error_codes")
    Call<BaseResposeEntity<ErrorCodeEntity>> error_codes(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);
}
