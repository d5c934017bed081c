package com.taltator.norravia.core.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.net.RetryInterceptor;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DesTool;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the SDK's server services. retrofit2 talks to the area's Sdk_Url and retrofit2BL to its
 * backup Sdk_Url_Lb (null when the area has none); both go through RetryInterceptor, which
 * repeats 502/504 answers and then moves the request to the backup URL. Callbacks arrive on the
 * main thread.
 */
public abstract class BaseService {

    /**
     * One client is shared by every service and both base URLs, so they share one pool and one
     * RetryInterceptor. Connect, read and write each time out after 10 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new RetryInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    protected Retrofit retrofit2;
    protected Retrofit retrofit2BL;

    protected BaseService() {
        // SdkConfig's asset config must be loaded before any service is built.
        retrofit2 = buildRetrofit(SdkConfig.getCurrentAssetConfig().getSdk_Url());
        String urlLB = SdkConfig.getCurrentAssetConfig().getSdk_Url_LB();
        // A null or empty backup URL leaves retrofit2BL null. enqueue then gets no apiBL and never
        // moves a request.
        if (!TextUtils.isEmpty(urlLB)) {
            retrofit2BL = buildRetrofit(urlLB);
        }
    }

    protected static Retrofit buildRetrofit(String baseUrl) {
        // Retrofit delivers callbacks through this executor, which posts them to the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * Headers for a request of the logged-in user of this game.
     */
    protected Map<String, String> getHeaderAuth(String json) {
        UserConfig user = UserConfig.getCurrentUser();
        // Signs with the stored session of the current user. A null uid or token is sent as "".
        return getHeaderAuth(SdkConfig.getSdkPid(), user.loginUid, user.loginToken, json);
    }

    /**
     * Headers naming the game (PID), the user and session (UID, Token, empty when logged out), the
     * device, store, platform and language, and Sign, the MD5 of the JSON body followed by the
     * token.
     */
    protected Map<String, String> getHeaderAuth(String game, String uid, String token, String json) {
        Map<String, String> headers = new HashMap<>();
        // PID, UID, Token and Channel pass through nonNull, so a logged-out user sends empty UID
        // and Token.
        headers.put("PID", nonNull(game));
        headers.put("UID", nonNull(uid));
        headers.put("Token", nonNull(token));
        headers.put("DeviceID", DeviceUtils.getDeviceId());
        headers.put("Channel", nonNull(SdkConfig.getPayStoreId()));
        headers.put("Platform", "android");
        headers.put("Lang", AppUtils.getAppLanguageDiff());
        // The body and token are joined, then hashed. With json "{}" and token "abc" this is
        // md5("{}abc"); with no token it is md5 of the JSON alone. json must be the same text that
        // is sent as the body.
        headers.put("Sign", DesTool.md5(nonNull(json) + nonNull(token)));
        return headers;
    }

    /**
     * Records a failed request in the SDK log (uploaded when log upload is on).
     */
    protected void postLog(int code, String path, String msg) {
        LogUtil.e("request failed: " + path + " code:" + code + " msg:" + msg);
    }

    /**
     * One request of an API interface, so it can be made again on the backup URL.
     */
    protected interface Request<A, T> {
        Call<BaseResposeEntity<T>> call(A api);
    }

    /**
     * Sends the request. A reply with Code 200 succeeds with code 0 and the reply's Data; any other
     * code (with the reply's Data), or a transport failure, fails with that code and its local
     * error text, and is logged under path. 100610 (timeouts used up on the main URL) sends the
     * request once more through apiBL when there is one. resultMap, the result for the game, gets
     * R_CODE and R_MSG.
     */
    protected <A, T> void enqueue(final A api, final A apiBL, final Request<A, T> request, final String path,
                                  final String headerUID, final HashMap<String, Object> resultMap, final LoginCallBack<T> callBack) {
        request.call(api).enqueue(new HttpCallBack<BaseResposeEntity<T>>(headerUID) {
            @Override
            public void onResponse(BaseResposeEntity entity) {
                // Only 200 counts as success. The game sees R_CODE 0, not 200.
                if (entity.Code == 200) {
                    resultMap.put("R_CODE", 0);
                    resultMap.put("R_MSG", "success");
                    callBack.onSuccess(new NetResponseMod<>(0, "success", resultMap, (T) entity.Data));
                } else {
                    // A server error has no local message, so R_MSG falls back to the error text
                    // for this code.
                    fail(entity.Code, "", (T) entity.Data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(code, msg, null);
            }

            private void fail(int code, String msg, T data) {
                // The backup call is given null as its apiBL. A second 100610 therefore fails
                // normally instead of looping.
                if (code == 100610 && apiBL != null) {
                    // Same resultMap and callBack, so the game gets a single answer for both
                    // tries.
                    enqueue(apiBL, null, request, path, headerUID, resultMap, callBack);
                    return;
                }
                // The local error text always goes into the response. R_MSG prefers the
                // transport's own msg when it has one.
                String errorMsg = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code);
                resultMap.put("R_CODE", code);
                resultMap.put("R_MSG", TextUtils.isEmpty(msg) ? errorMsg : msg);
                callBack.onFail(new NetResponseMod<T>(code, errorMsg, resultMap, data));
                // Logged after the callback has run.
                postLog(code, path, msg);
            }
        });
    }

    /**
     * Hands a server result on to a step that takes the payload.
     */
    protected static <T> LoginCallBack<T> toCallBack(final CallBack<T> callBack) {
        return new LoginCallBack<T>() {
            @Override
            public void onSuccess(NetResponseMod<T> response) {
                // Only code, message and payload go on; resultMap is dropped.
                callBack.onSuccess(new ResponseMod<>(response.code, response.msg, response.data));
            }

            @Override
            public void onFail(NetResponseMod<T> response) {
                callBack.onFail(new ResponseMod<>(response.code, response.msg, response.data));
            }
        };
    }

    /**
     * Hands a server result on to a step that takes the result map for the game.
     */
    protected static <T> LoginCallBack<T> toMapCallBack(final CallBack<HashMap<String, Object>> callBack) {
        return new LoginCallBack<T>() {
            @Override
            public void onSuccess(NetResponseMod<T> response) {
                // The map form carries resultMap with its R_CODE and R_MSG.
                callBack.onSuccess(response.toResponseMod());
            }

            @Override
            public void onFail(NetResponseMod<T> response) {
                callBack.onFail(response.toResponseMod());
            }
        };
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
