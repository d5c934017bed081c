/*
 * Declares the account calls for Retrofit. Each method POSTs its body to a path relative to the
 * base URL, because the paths have no leading slash, and sends the caller's header map. It returns
 * a Call that has not run yet, whose BaseResposeEntity wraps the typed data. Request bodies are
 * either model classes or free maps whose keys the caller builds.
 */
package com.taltator.norravia.core.base;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.DeleteAccountEntity;
import com.taltator.norravia.core.model.DestroyReq;
import com.taltator.norravia.core.model.DeviceListEntity;
import com.taltator.norravia.core.model.GenKMCUrlEntity;
import com.taltator.norravia.core.model.LoginEntity;
import com.taltator.norravia.core.model.LoginReq;
import com.taltator.norravia.core.model.LoginThirdReq;
import com.taltator.norravia.core.model.PGSOauthReq;
import com.taltator.norravia.core.model.SurveyEntity;
import com.taltator.norravia.core.model.SurveyReq;
import com.taltator.norravia.core.model.TaltatorPassTokenReq;
import com.taltator.norravia.core.model.TaltatorPassTokenUrlEntity;
import com.taltator.norravia.core.model.TokenMigrateEntity;
import com.taltator.norravia.core.model.TokenMigrateReq;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.model.UserSetReq;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The account endpoints (JSON bodies, the BaseService headers naming the user).
 */
public interface UserServiceApi {

    /**
     * Login takes a LoginThirdReq and answers a LoginEntity, while quick_login and detail below
     * take map bodies and answer a UserDetailEntity.
     */
    @POST("user/login")
    Call<BaseResposeEntity<LoginEntity>> login(@HeaderMap Map<String, String> headers, @Body LoginThirdReq req);

    @POST("user/quick_login")
    Call<BaseResposeEntity<UserDetailEntity>> quick_login(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("user/detail")
    Call<BaseResposeEntity<UserDetailEntity>> detail(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("user/token_migrate")
    Call<BaseResposeEntity<TokenMigrateEntity>> token_migrate(@HeaderMap Map<String, String> headers, @Body TokenMigrateReq req);

    /**
     * pass_token and pass_token_unlogin share the same request and response types, and only the
     * path differs between them.
     */
    @POST("user/pass_token")
    Call<BaseResposeEntity<TaltatorPassTokenUrlEntity>> pass_token(@HeaderMap Map<String, String> headers, @Body TaltatorPassTokenReq req);

    @POST("user/pass_token_unlogin")
    Call<BaseResposeEntity<TaltatorPassTokenUrlEntity>> pass_token_unlogin(@HeaderMap Map<String, String> headers, @Body TaltatorPassTokenReq req);

    @POST("user/survey")
    Call<BaseResposeEntity<SurveyEntity>> survey(@HeaderMap Map<String, String> headers, @Body SurveyReq req);

    /**
     * Both this and set_nickname post a UserSetReq to user/set and differ only in how data is
     * parsed: as BirthdayLimit here, left untyped for the nickname.
     */
    @POST("user/set")
    Call<BaseResposeEntity<BirthdayLimit>> set_birthday(@HeaderMap Map<String, String> headers, @Body UserSetReq req);

    @POST("user/set")
    Call<BaseResposeEntity<Object>> set_nickname(@HeaderMap Map<String, String> headers, @Body UserSetReq req);

    /**
     * delete takes a DestroyReq and answers a DeleteAccountEntity, while reborn below sends a
     * plain map.
     */
    @POST("user/delete")
    Call<BaseResposeEntity<DeleteAccountEntity>> delete(@HeaderMap Map<String, String> headers, @Body DestroyReq req);

    /**
     * Map bodies here and below carry whatever keys the caller puts in, and nothing in this
     * interface checks them.
     */
    @POST("user/reborn")
    Call<BaseResposeEntity<Object>> reborn(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("user/kmc_url")
    Call<BaseResposeEntity<GenKMCUrlEntity>> kmc_url(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("user/devices")
    Call<BaseResposeEntity<DeviceListEntity>> devices(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    @POST("user/remove_device")
    Call<BaseResposeEntity<Object>> remove_device(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);

    /**
     * link and unlink share LoginReq and both answer a UserDetailEntity.
     */
    @POST("user/link")
    Call<BaseResposeEntity<UserDetailEntity>> link(@HeaderMap Map<String, String> headers, @Body LoginReq req);

    @POST("user/unlink")
    Call<BaseResposeEntity<UserDetailEntity>> unlink(@HeaderMap Map<String, String> headers, @Body LoginReq req);

    /**
     * pgs_bind and pgs_rebind take the same PGSOauthReq and leave data untyped.
     */
    @POST("user/pgs_bind")
    Call<BaseResposeEntity<Object>> pgs_bind(@HeaderMap Map<String, String> headers, @Body PGSOauthReq req);

    @POST("user/pgs_rebind")
    Call<BaseResposeEntity<Object>> pgs_rebind(@HeaderMap Map<String, String> headers, @Body PGSOauthReq req);

    /**
     * Returns only the nested UserInfoBean as data, not a whole UserDetailEntity.
     */
    @POST("user/transcode")
    Call<BaseResposeEntity<UserDetailEntity.UserInfoBean>> transcode(@HeaderMap Map<String, String> headers, @Body Map<String, Object> req);
}
