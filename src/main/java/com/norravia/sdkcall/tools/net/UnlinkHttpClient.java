/*
 * Sends requests to a server to unlink a Facebook, Twitter, Taltator or Google account from the
 * current user, then reports the outcome to ToUnityResult. Each unlink method takes a result map
 * from ToUnityResult and builds a fresh parameter map holding the current access token and the
 * account's credentials. It then posts that map to a path under baseUrl. The callback turns the
 * server's numeric result, or a missing or failed response, into an R_CODE and R_MSG pair in that
 * map. On success it also clears the locally cached binding for that platform. All four methods
 * follow the same steps and differ only in their parameter keys, endpoint, stored-name key and
 * platform number.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑帐号接口请求类
 */
public class UnlinkHttpClient {

    /**
     * Created lazily by getInstance; this class has no other static state.
     */
    private static UnlinkHttpClient instance = null;
    /**
     * Read once in the constructor and never reassigned here, so every endpoint URL is built from
     * the value HttpClient returned at that moment.
     */
    private String baseUrl;
    /**
     * Replaced with a new HashMap on every unlink call before posting, so one call's keys never
     * carry over into the next call's map.
     */
    private Map<String, Object> params;

    /**
     * Builds the instance on the first call and returns that same object afterwards. The
     * constructor is public, so other instances can still be created, each with its own baseUrl
     * reading.
     */
    public static UnlinkHttpClient getInstance() {
        if (instance == null)
            instance = new UnlinkHttpClient();
        return instance;
    }

    /**
     * Depends on HttpClient's singleton being usable when this runs.
     */
    public UnlinkHttpClient() {
        baseUrl = HttpClient.getInstance().getBaseUrl();
    }

    /**
     * 解绑facebook
     */
    public void service_facebook_unlink(final String uid, final String token,
            final String username) {
        // The result map is fetched before the request and captured by the callback. Every branch
        // adds at least R_CODE and R_MSG and then passes the map to setCallbackInfo, so the caller
        // gets exactly one report per response path.
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("facebook_uid", uid);
        params.put("facebook_token", token);

        // No separator is added, so baseUrl must already end with one for "user/facebook_unlink"
        // to join as a path.
        String url = baseUrl + "user/facebook_unlink";

        // The response body is read as a DeviceCrateEntity, but only its getResult() value is used
        // to pick a branch.
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // A null entity is reported with the same code as a transport failure, 100404, so
                // the caller cannot tell the two apart.
                if (entity == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }else {
                    // The server result is translated into SDK codes: 0 becomes 0, 1 becomes
                    // 100210, 2 becomes 100190, 3 becomes 100213 and 1000 becomes 100140. Each
                    // R_MSG comes from AiriErrorUtils for that same code.
                    if (entity.getResult() == 0) {
                        map.put("R_CODE", 0);
                        map.put("SOCAIL_NAME", username);
                        // The stored Facebook name is blanked only when getLoginPlatfrom() returns
                        // 0. For any other value, the shared preference keeps its value.
                        if (NorraViaUtils.getInstance().getLoginPlatfrom()==0)
                        NorraViaUtils.getInstance().getSp()
                                .put("SHARED_DEVICE_FACEBOOK_NAME", "");
                        // A new LoginCache is made just to reach its cache. The value 3 passed to
                        // unlink is the same number reported below as LOGIN_PLATFORM.
                        LoginCache loginCache = new LoginCache();
                        loginCache.getCache().unlink(3);
                        map.put("LOGIN_PLATFORM",3);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);

                    } else if (entity.getResult() == 1) {
                        map.put("R_CODE", 100210);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 2) {
                        map.put("R_CODE", 100190);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 3) {
                        map.put("R_CODE", 100213);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100213));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }else if (entity.getResult() == 1000) {
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        // Catches every result not listed above, for example 7 or -5, and reports
                        // it as -1.
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                // The exception is not inspected; every failure maps to 100404.
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    /**
     * 解绑推特
     */
    public void service_twiiter_unlink(final String uid, final String username,
            final String secret_token, final String auth_key) {
        // Same flow as the Facebook unlink, but four credential values are sent, and the username
        // is sent to the server as well as echoed back as SOCAIL_NAME.
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("twitter_id", uid);
        params.put("twitter_username", username);
        params.put("twitter_authToken", secret_token);
        params.put("twitter_authSecret", auth_key);

        // As with the other endpoints, this relies on baseUrl ending in a separator.
        String url = baseUrl + "user/twitter_unlink";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }else {
                    // Same mapping of server results as the Facebook case: 0 to 0, 1 to 100210, 2
                    // to 100190, 3 to 100213, 1000 to 100140, and anything else to -1.
                    if (entity.getResult() == 0) {
                        map.put("R_CODE", 0);
                        map.put("SOCAIL_NAME", username);
                        // Only the Twitter name key is blanked, and only when getLoginPlatfrom()
                        // is 0.
                        if (NorraViaUtils.getInstance().getLoginPlatfrom()==0)
                            NorraViaUtils.getInstance().getSp()
                                .put("SHARED_DEVICE_TWITTER_NAME", "");
                        LoginCache loginCache = new LoginCache();
                        // Platform number 2 is used both for the cache unlink and for
                        // LOGIN_PLATFORM, so the two stay consistent.
                        loginCache.getCache().unlink(2);
                        map.put("LOGIN_PLATFORM",2);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 1) {
                        map.put("R_CODE", 100210);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 2) {
                        map.put("R_CODE", 100190);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 3) {
                        map.put("R_CODE", 100213);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100213));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }else if (entity.getResult() == 1000) {
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        // For example, a result of 4 lands here and is reported as -1.
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                // Transport failures and null bodies both end in 100404, as in the other methods.
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    /**
     * 解绑Yostar
     */
    public void service_taltator_unlink(final String uid, final String token,
            final String username) {
        // Follows the same flow as the other unlinks, but sends the Taltator uid, token and
        // username.
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        // The username is sent in the request here too, under taltator_username, and echoed back
        // as SOCAIL_NAME on success.
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("taltator_uid", uid);
        params.put("taltator_token", token);
        params.put("taltator_username", username);

        String url = baseUrl + "user/taltator_unlink";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // The null check comes first so that getResult() is never called on a missing
                // body.
                if (entity == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }else {
                    if (entity.getResult() == 0) {
                        map.put("R_CODE", 0);
                        map.put("SOCAIL_NAME", username);
                        if (NorraViaUtils.getInstance().getLoginPlatfrom()==0)
                            NorraViaUtils.getInstance().getSp()
                                .put("SHARED_DEVICE_TALTATOR_NAME", "");
                        // Platform number 4 is used for Taltator in the cache. Unlike the other
                        // three success branches, this one puts no LOGIN_PLATFORM into the result
                        // map.
                        LoginCache loginCache = new LoginCache();
                        loginCache.getCache().unlink(4);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 1) {
                        map.put("R_CODE", 100210);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 2) {
                        map.put("R_CODE", 100190);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 3) {
                        map.put("R_CODE", 100213);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100213));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }else if (entity.getResult() == 1000) {
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        // Any server result outside 0, 1, 2, 3 and 1000 is reported as -1.
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    /**
     * 解绑google,同时传，id，用户名，token
     */
    public void google_unlink(String... values) {
        // The values array must hold at least three entries, in the order id, username, token.
        // With fewer, indexing throws ArrayIndexOutOfBoundsException before any request is sent.
        // Entries past the third are ignored.
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("google_id", values[0]);
        params.put("google_username", values[1]);
        params.put("google_idToken", values[2]);
        // The access token is added last here, but HashMap keeps no insertion order, so its
        // position makes no difference to what is posted.
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());

        // The path segment is googleplay_unlink, which is not the same as the key prefix google_
        // used in the parameters.
        String url = baseUrl + "user/googleplay_unlink";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // A null body gets 100404, the same code used in onFailed.
                if (entity == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }else {
                    if (entity.getResult() == 0) {
                        map.put("R_CODE", 0);
                        // The username is taken from values[1], the same entry sent as
                        // google_username.
                        map.put("SOCAIL_NAME", values[1]);
                        // When getLoginPlatfrom() is 0, the key blanked here is
                        // SHARED_GOOGLE_FACEBOOK_NAME, used exactly as written.
                        if (NorraViaUtils.getInstance().getLoginPlatfrom()==0)
                            NorraViaUtils.getInstance().getSp()
                                .put("SHARED_GOOGLE_FACEBOOK_NAME", "");
                        LoginCache loginCache = new LoginCache();
                        // Platform number 5 is passed to the cache unlink and reported again as
                        // LOGIN_PLATFORM.
                        loginCache.getCache().unlink(5);
                        map.put("LOGIN_PLATFORM",5);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);

                    } else if (entity.getResult() == 1) {
                        map.put("R_CODE", 100210);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 2) {
                        map.put("R_CODE", 100190);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (entity.getResult() == 3) {
                        map.put("R_CODE", 100213);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100213));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }else if (entity.getResult() == 1000) {
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        // For example, a result of 500 falls through to here and is reported as
                        // -1.
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                // The SdkException is not inspected, so every failure gives the caller the same
                // 100404 code and message.
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });

    }

}
