/*
 * Binds a Facebook, Twitter, taltator or Google account on the server, one endpoint per platform,
 * and reports each outcome to Unity through ToUnityResult.setCallbackInfo with a map from
 * linkResult. Every method follows the same path: it builds params from the stored access token
 * and the platform's fields, posts them with SdkClient, then maps the reply's result code to an
 * R_CODE and R_MSG pair. On result 0 each method writes the platform name and index into
 * LoginCache, saves it, calls checkGeust and replies with SOCAIL_NAME and LOGIN_PLATFORM. When the
 * current login platform is 0, it also stores the name in shared preferences. The base URL is
 * taken from HttpClient once, when the single instance is built.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no base class and no initSDK step; its URLs depend entirely on the baseUrl field copied from
 * HttpClient.
 */
public class LinkHttpClient {

    /**
     * Created on the first getInstance call and reused afterwards, so all link calls share one
     * baseUrl and one params field.
     */
    private static LinkHttpClient instance;
    /**
     * Replaced with a new HashMap at the start of every link method, so one request's body never
     * includes another platform's fields.
     */
    private Map<String, Object> params;
    /**
     * Read once, when the instance is constructed; a base URL that HttpClient holds later does not
     * reach this client.
     */
    private String baseUrl = HttpClient.getInstance().getBaseUrl();

    public static LinkHttpClient getInstance() {
        if (instance == null) {
            instance = new LinkHttpClient();
        }
        return instance;
    }

    /**
     * facebook绑定
     */
    public void service_facebook_link(final String facebook_uid, final String facebook_token, final String facebook_username) {
        // Every branch of the callback below fills this one map and sends it once through
        // setCallbackInfo.
        final Map<String, Object> map = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        // facebook_username is not part of the request; it is used only after success, for the
        // cache, the stored name and SOCAIL_NAME.
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("facebook_uid", facebook_uid); //从相应平台获取成功后传输给airiSDK服务器
        params.put("facebook_token", facebook_token); //从相应平台获取成功后传输给airiSDK服务器
        String url = baseUrl + "user/facebook_link";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                // A failed request and a null body both report R_CODE 100404, so Unity sees the
                // same code for either case.
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity object) {
                if (object == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                    return;
                }
                if (object.getResult() == 0) {
                    map.put("R_CODE", 0);
                    // The name is written to shared preferences only when getLoginPlatfrom()
                    // returns 0; for any other platform only the LoginCache is updated.
                    if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_FACEBOOK_NAME", facebook_username);
                    }
                    // A new LoginCache is built only to call getCache. The returned object is
                    // changed and saved before checkGeust runs, so the new name and platform are
                    // stored before that call.
                    LoginCache cache = new LoginCache().getCache();
                    cache.login_facebook = facebook_username;
                    // Platform indices used in this class: 2 Twitter, 3 Facebook, 4 Taltator, 5
                    // Google, and the same number goes into LOGIN_PLATFORM.
                    cache.login_platfrom = 3;
                    cache.save();
                    cache.checkGeust();
                    // The success message comes from the same AiriErrorUtils lookup as the
                    // failures, using code 0.
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    map.put("SOCAIL_NAME", facebook_username);
                    // LOGIN_PLATFORM reports the platform just linked, 3, matching
                    // cache.login_platfrom, not the value getLoginPlatfrom() returned above.
                    map.put("LOGIN_PLATFORM", 3);

                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 1) {
                    // All four link methods map failures the same way: 1 to 100200, 2 to 100190, 5
                    // to 100228, 1000 to 100140. Anything else, such as 3, reaches the last branch
                    // and reports -1.
                    map.put("R_CODE", 100200);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100200));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 2) {
                    map.put("R_CODE", 100190);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 5) {
                    map.put("R_CODE", 100228);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }else if (object.getResult() == 1000) {
                    map.put("R_CODE", 100140);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            }
        });
    }

    /**
     * twitter绑定
     */
    public void service_twitter_link(final String twitter_id, final String twitter_username,
                                     final String twitter_authToken, final String twitter_authSecret) {
        // Unlike the Facebook link, the username is sent to the server here together with the auth
        // token and secret.
        final Map<String, Object> map = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("twitter_id", twitter_id);
        params.put("twitter_username", twitter_username);
        params.put("twitter_authToken", twitter_authToken);
        params.put("twitter_authSecret", twitter_authSecret);
        String url = baseUrl + "user/twitter_link";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity object) {
                if (object == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                    return;
                }
                // Same success path as Facebook, but it uses platform index 2 and the
                // SHARED_DEVICE_TWITTER_NAME key, and SOCAIL_NAME is put before the cache is
                // updated.
                if (object.getResult() == 0) {
                    map.put("R_CODE", 0);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    map.put("SOCAIL_NAME", twitter_username);
                    if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TWITTER_NAME", twitter_username);
                    }
                    LoginCache cache = new LoginCache().getCache();
                    cache.login_twitter = twitter_username;
                    // The cache's platform and the LOGIN_PLATFORM value put below must stay equal;
                    // both are 2 for Twitter.
                    cache.login_platfrom = 2;
                    cache.save();
                    cache.checkGeust();
                    map.put("LOGIN_PLATFORM", 2);
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 1) {
                    map.put("R_CODE", 100200);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100200));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 2) {
                    map.put("R_CODE", 100190);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 5) {
                    map.put("R_CODE", 100228);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }else if (object.getResult() == 1000) {
                    map.put("R_CODE", 100140);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            }
        });
    }

    /**
     * yostar绑定
     */
    public void service_taltator_link(final String taltator_uid, final String taltator_token, final String taltator_username) {
        // All three taltator values are sent, including the username, which is reused after
        // success as the stored name.
        final Map<String, Object> map = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("taltator_uid", taltator_uid);
        params.put("taltator_token", taltator_token);
        params.put("taltator_username", taltator_username);
        String url = baseUrl + "user/taltator_link";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity object) {
                if (object == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                    return;
                }
                // Success uses platform index 4 and the SHARED_DEVICE_TALTATOR_NAME key; otherwise
                // it matches the Twitter branch step for step.
                if (object.getResult() == 0) {
                    map.put("R_CODE", 0);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    map.put("SOCAIL_NAME", taltator_username);
                    if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TALTATOR_NAME", taltator_username);
                    }
                    LoginCache cache = new LoginCache().getCache();
                    cache.login_taltator = taltator_username;
                    // Kept equal to the LOGIN_PLATFORM value reported to Unity just below.
                    cache.login_platfrom = 4;
                    cache.save();
                    cache.checkGeust();
                    map.put("LOGIN_PLATFORM", 4);
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 1) {
                    map.put("R_CODE", 100200);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100200));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 2) {
                    map.put("R_CODE", 100190);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 5) {
                    map.put("R_CODE", 100228);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 1000) {
                    map.put("R_CODE", 100140);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            }
        });
    }

    /**
     * 谷歌绑定
     */
    public void google_link(final String... values) {

        // values must hold at least google_id, google_username and google_idToken in that order;
        // values[1] is also the name stored and returned on success.
        final Map<String, Object> map = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        params.put("google_id", values[0]);
        params.put("google_username", values[1]);
        params.put("google_idToken", values[2]);
        // The access token is read from NorraViaUtils when the call is made, not passed in by the
        // caller, unlike the three Google fields.
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        String url = baseUrl + "user/googleplay_link";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity object) {
                if (object == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                    return;
                }
                // The whole reply is logged before its result is checked, so every non-null reply
                // is logged whether it succeeded or not.
                LogUtil.e("link:" + object.toString());
                if (object.getResult() == 0) {
                    map.put("R_CODE", 0);
                    if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                        // Stored under SHARED_GOOGLE_FACEBOOK_NAME; any code that reads the Google
                        // name back must use this exact key.
                        NorraViaUtils.getInstance().getSp().put("SHARED_GOOGLE_FACEBOOK_NAME", values[1]);
                    }
                    // LOGIN_PLATFORM is put before the cache update here, but the map is sent only
                    // at the end of the branch, so this order does not change what Unity receives.
                    map.put("LOGIN_PLATFORM", 5);
                    LoginCache cache = new LoginCache().getCache();
                    cache.login_google = values[1];
                    cache.login_platfrom = 5;
                    cache.save();
                    cache.checkGeust();
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    map.put("SOCAIL_NAME", values[1]);
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 1) {
                    map.put("R_CODE", 100200);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100200));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 2) {
                    map.put("R_CODE", 100190);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (object.getResult() == 5) {
                    map.put("R_CODE", 100228);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }else if (object.getResult() == 1000) {
                    map.put("R_CODE", 100140);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    // Covers every result not listed above, for example 3 or 4, with R_CODE -1.
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            }
        });
    }


}
