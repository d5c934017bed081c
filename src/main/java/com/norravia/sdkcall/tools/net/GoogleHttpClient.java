/*
 * Sends Google Play create-login, login and relink requests to the server and answers Unity with a
 * result map. Each request builds a fresh params map, posts it through SdkClient and handles the
 * reply in an anonymous SdkHttpCallback. A failure, a null body or a nonzero result code is
 * answered at once with an R_CODE and R_MSG pair. Result 0 instead passes the returned uid and
 * token to HttpClient.service_norravia_login. Link and unlink are handed unchanged to
 * LinkHttpClient and UnlinkHttpClient, and callers share the single instance from getInstance
 * along with its params field.
 */
package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play account client: each method posts one request and reports back to Unity through
 * ToUnityResult, either directly for errors or through HttpClient.service_norravia_login on
 * success.
 */
public class GoogleHttpClient extends YClient {

    /**
     * Created on the first getInstance call and then reused, so every caller that goes through
     * getInstance shares this object's params field and baseUrl.
     */
    private static GoogleHttpClient instance;
    /**
     * Body of the most recent request; each method that posts replaces it with a new HashMap
     * first, so no keys carry over from an earlier call.
     */
    private Map<String, Object> params;

    public static GoogleHttpClient getInstance() {
        if (instance == null) {
            instance = new GoogleHttpClient();
        }
        return instance;
    }

    public GoogleHttpClient() {
        // Only runs initSDK when isInit is false, so the base URL is read from NorraViaUtils once;
        // a later change to it will not reach an already initialised client.
        if (!isInit) {
            initSDK(NorraViaUtils.getInstance().getBaseUrl());
        }
    }

    /**
     * 创建谷歌登陆
     * @param values  google_id,google_username,google_idToken,deviceId,createNew
     */
    @Override
    public void service_device_create_login(final String... values) {
        // The result map is created before the request so every callback branch fills the same
        // map; 5 is the platform index also passed to service_norravia_login below.
        final Map<String, Object> loginResult = ToUnityResult.getInstance().loginResult(5);
        // A values array shorter than five throws ArrayIndexOutOfBoundsException while params is
        // being filled, before any request is sent or any result reaches Unity.
        params = new HashMap<>();
        params.put("google_id", values[0]);
        params.put("google_username", values[1]);
        params.put("google_idToken", values[2]);
        params.put("deviceId", values[3]);
        // createNew is sent as an int, so values[4] must be a decimal integer string such as "1";
        // any other text, or null, makes Integer.parseInt throw NumberFormatException and nothing
        // is posted.
        params.put("createNew", Integer.parseInt(values[4]));
        String id = NorraViaUtils.getInstance().getPay_storeId();
        // TextUtils.isEmpty is true for both null and "", so channelId is left out of the request
        // entirely when no store id is set, rather than being sent blank.
        if(!TextUtils.isEmpty(id)){
            params.put("channelId", id);
        }
        // The path is joined to the inherited baseUrl with no separator, so baseUrl must already
        // end in '/' for the request URL to be well formed.
        String url = baseUrl + "user/googleplay_createlogin";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onFailed(SdkException e) {
                // A failed request and a null body (below) report the same R_CODE 100404, so the
                // Unity side cannot tell the two apart.
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }

            @Override
            public void onSuccess(CreateLoginParams object) {
                if (object == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    return;
                }
                LogUtil.e(object.getResult());
                if (object.getResult() == 0) {
                    // isNew is stored for every reply with result 0, whatever its value, before
                    // the login chain continues.
                    NorraViaUtils.getInstance().getSp().put("isNew", object.getIsNew());
                    // The uid is pushed into NorraVia and the analytics login event fires only
                    // when isNew is exactly 1; any other value skips both steps.
                    if(object.getIsNew() == 1){
                        NorraVia.getInstance().setAiriUid(object.getUid());
                        NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                    }
                    // Both the successful platform and the current login platform are set to
                    // Google before service_norravia_login is called, so they are already set
                    // while that call runs.
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.GOOGLE.getIndex());
                    NorraViaUtils.getInstance().setLoginPlatfrom(Platform.GOOGLE.getIndex());
                    // On success no callback is sent from here; Unity's reply comes from
                    // service_norravia_login, which must therefore always report back.
                    HttpClient.getInstance().service_norravia_login(5, object.getUid(), object.getToken());
                } else if (object.getResult() == 1) {
                    // Result codes map one to one onto R_CODE values: 1 to 100111, 2 to 100190, 3
                    // to 100180, 1000 to 100112. An unlisted result such as 4 falls to the last
                    // branch and reports -1.
                    loginResult.put("R_CODE", 100111);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else if (object.getResult() == 2) {
                    loginResult.put("R_CODE", 100190);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else if (object.getResult() == 3) {
                    loginResult.put("R_CODE", 100180);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                }else if (object.getResult() == 1000) {
                    loginResult.put("R_CODE", 100112);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    loginResult.put("R_CODE", -1);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                }
            }
        });
    }

    /**
     * 谷歌登陆
     */
    @Override
    public void service_device_login(final String... values) {
        // Only values[0] to values[2] are read, so extra entries are ignored and fewer than three
        // throws ArrayIndexOutOfBoundsException.
        final Map<String, Object> loginResult = ToUnityResult.getInstance().loginResult(5);
        params = new HashMap<>();
        params.put("google_id", values[0]);
        params.put("google_username", values[1]);
        params.put("google_idToken", values[2]);
        // Unlike create-login, no deviceId, createNew or channelId is sent to this endpoint, and
        // the reply is parsed as DeviceCrateEntity rather than CreateLoginParams.
        String url = baseUrl + "user/googleplay_login";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }

            @Override
            public void onSuccess(DeviceCrateEntity object) {
                if (object == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    return;
                }
                // On result 0 only the two platform fields are set before the chain moves on;
                // unlike create-login, no isNew is stored and no analytics event fires.
                if (object.getResult() == 0) {
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.GOOGLE.getIndex());
                    NorraViaUtils.getInstance().setLoginPlatfrom(Platform.GOOGLE.getIndex());
                    HttpClient.getInstance().service_norravia_login(5, object.getUid(), object.getToken());
                } else if (object.getResult() == 1) {
                    // This mapping differs from create-login: result 1 gives 100180 here, and 3
                    // has no branch of its own, so a result of 3 reports -1 like any unknown code.
                    loginResult.put("R_CODE", 100180);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else if (object.getResult() == 2) {
                    loginResult.put("R_CODE", 100190);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    loginResult.put("R_CODE", -1);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                }
            }
        });
    }

    /**
     * 谷歌绑定
     */
    @Override
    public void service_device_link(String... values) {
        // The values array is passed on unchanged; GoogleHttpClient posts no link request of its
        // own.
        LinkHttpClient.getInstance().google_link(values);
    }

    /**
     * 谷歌解绑
     */
    @Override
    public void service_device_unlink(String... values) {
        // As with linking, the values are forwarded as they are and no request is built here.
        UnlinkHttpClient.getInstance().google_unlink(values);

    }

    /**
     * 谷歌重绑
     */
    @Override
    public void service_device_relink(String... values) {
        // Relink fills the map from linkResult rather than loginResult, so its errors are reported
        // in the link-shaped result map.
        final Map<String, Object> map_linkResult = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        params.put("google_id", values[0]);
        params.put("google_username", values[1]);
        params.put("google_idToken", values[2]);
        // Five values are required: the three Google fields, then uid and token, which are sent as
        // plain strings; the reply uses the same CreateLoginParams type as create-login.
        params.put("uid", values[3]);
        params.put("token", values[4]);
        String url = baseUrl + "user/googleplay_re_link";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onFailed(SdkException e) {
                map_linkResult.put("R_CODE", 100404);
                map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
            }

            @Override
            public void onSuccess(CreateLoginParams object) {
                if (object == null) {
                    map_linkResult.put("R_CODE", 100404);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    return;
                }
                if (object.getResult() == 0) {
                    // The extra argument 10004 is passed through to service_norravia_login; success
                    // is reported to Unity from there, not from this callback.
                    HttpClient.getInstance().service_norravia_login(5, object.getUid(), object.getToken(), 10004);
                } else if (object.getResult() == 1) {
                    // Relink's own mapping: 1 to 100210, 2 to 100190, 3 to 100110, 5 to 100228. A
                    // result of 4, for example, has no branch and reports -1.
                    map_linkResult.put("R_CODE", 100210);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (object.getResult() == 2) {
                    map_linkResult.put("R_CODE", 100190);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (object.getResult() == 3) {
                    map_linkResult.put("R_CODE", 100110);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (object.getResult() == 5) {
                    map_linkResult.put("R_CODE", 100228);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else {
                    map_linkResult.put("R_CODE", -1);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                }
            }
        });
    }


}
