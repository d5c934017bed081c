/*
 * Sends Amazon-account create-login, login, link, unlink and relink requests to the SDK backend
 * and turns each reply into an R_CODE in a result map handed to ToUnityResult.setCallbackInfo. The
 * singleton passes HttpClient's base URL to initSDK once, and the inherited baseUrl prefixes every
 * endpoint. Each method copies its positional string arguments into the shared params map, posts
 * it through SdkClient, and maps the server result in the callback. Transport failures and null
 * responses both give 100404. For login, create-login and relink, result 0 is handed to
 * HttpClient.service_norravia_login and nothing is reported from this class.
 */
package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AmazonClient extends YClient{


    /**
     * volatile keeps the double-checked locking in getInstance from publishing a partly built
     * instance to another thread.
     */
    private volatile static AmazonClient INSTANCE;
    /**
     * params is a shared field, replaced on every call; each callback fills the result map held
     * locally by its own call.
     */
    private Map<String, Object> params;

    /**
     * The outer check skips locking once the instance exists. The inner check, under the class
     * lock, stops two racing threads from each creating one.
     */
    public static AmazonClient getInstance() {
        if (INSTANCE == null) {
            synchronized (AmazonClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AmazonClient();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The base URL is read from HttpClient here only, once, when the singleton is built.
     */
    private AmazonClient() {
        initSDK(HttpClient.getInstance().getBaseUrl());
    }

    @Override
    public void service_device_create_login(String... params){
        // The access token is masked in the log, while the other arguments are printed as given.
        LogUtil.e("amazon create login "+"params [ access token:" + "***" + ",deviceId:" + params[1] + ",createNew:" + params[2] + ",amazon_username:" + params[3]+"]");
        // resDict is local and final, so the callback fills the map belonging to this call rather
        // than the shared params field.
        final Map<String, Object> resDict = ToUnityResult.getInstance().loginResult(10);
        this.params = new HashMap<String, Object>();
        this.params.put("amazon_accesstoken", params[0]);
        this.params.put("deviceId", params[1]);
        this.params.put("createNew", Integer.parseInt(params[2]));
        this.params.put("amazon_username", params[3]);
        // channelId is sent only when the store id is non-empty, so null and "" both leave the key
        // out.
        String thirdChannelId = NorraViaUtils.getInstance().getPay_storeId();
        if (!TextUtils.isEmpty(thirdChannelId)){
            this.params.put("channelId", thirdChannelId);
        }
        String url = baseUrl + "user/amazon_createlogin";
        //登陆
        SdkClient.getInstance().post(url, this.params, new SdkHttpCallback<DeviceCrateEntity>() {
            //登陆失败
            @Override
            public void onFailed(SdkException t) {
                resDict.put("R_CODE", 100404);
                //请求登陆错误
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            //登陆成功
            @Override
            public void onSuccess(DeviceCrateEntity t) {
                // A null body is treated like a transport failure and reported as 100404.
                if (t == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    // On result 0 the platform is recorded as 10 and uid/token go to
                    // service_norravia_login. The early return skips setCallbackInfo, so no result
                    // is sent from here.
                    if (t.getResult() == 0) {
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(10);
                        HttpClient.getInstance().service_norravia_login(10, t.getUid(), t.getToken());
                        return;
                    } else if (t.getResult() == 1) {
                        // Results 1 and 3 both map to 100111, and 1000 maps to 100112. Any other
                        // value, for example 4, falls through to -1.
                        resDict.put("R_CODE", 100111);
                    } else if (t.getResult() == 2) {
                        resDict.put("R_CODE", 100190);
                    } else if (t.getResult() == 3) {
                        resDict.put("R_CODE", 100111);
                    } else if (t.getResult() == 1000) {
                        resDict.put("R_CODE", 100112);
                    } else {
                        resDict.put("R_CODE", -1);
                    }
                }
                //请求登陆错误
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }
    @Override
    public void service_device_login(String... params){
        final Map<String, Object> resDict = ToUnityResult.getInstance().loginResult(10);
        this.params = new HashMap<String, Object>();
        this.params.put("amazon_accesstoken", params[0]);
        this.params.put("amazon_username", params[1]);
        String url = baseUrl + "user/amazon_login";
        SdkClient.getInstance().post(url, this.params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException t) {
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity t) {
                if (t == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    LogUtil.e(t.toString());
                    if (t.getResult() == 0) {
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(10);
                        HttpClient.getInstance().service_norravia_login(10, t.getUid(), t.getToken());
                        return;
                    } else if (t.getResult() == 1) {
                        // In this method result 1 maps to 100180, not 100111 as in create-login.
                        // Only 0, 1 and 2 are recognised, so 3 gives -1.
                        resDict.put("R_CODE", 100180);
                    } else if (t.getResult() == 2) {
                        resDict.put("R_CODE", 100190);
                    } else {
                        resDict.put("R_CODE", -1);
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }
    @Override
    public void service_device_link(String... params){
        final Map<String, Object> resDict = ToUnityResult.getInstance().linkResult();
        this.params = new HashMap<String, Object>();
        this.params.put("amazon_accesstoken", params[0]);
        this.params.put("accessToken", params[1]);
        this.params.put("amazon_username", params[2]);
        String url = baseUrl + "user/amazon_link";
        SdkClient.getInstance().post(url, this.params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException t) {
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity t) {
                if (t == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    if (t.getResult() == 0) {
                        resDict.put("R_CODE", 0);
                        // Inside the callback, params is the method's varargs argument, which
                        // shadows the field, so params[2] is the username passed in.
                        resDict.put("SOCAIL_NAME", params[2]);
                        // The username goes into shared preferences only when the current login
                        // platform is 0. Otherwise it is kept only in LoginCache below.
                        if (NorraViaUtils.getInstance().getLoginPlatfrom()==0)
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_AMAZON_NAME",params[2]);
                        // The cache records the Amazon name and platform 10 and is saved before
                        // checkGeust is called on it.
                        LoginCache cache = new LoginCache().getCache();
                        cache.login_amazon = params[2];
                        cache.login_platfrom = 10;
                        cache.save();
                        cache.checkGeust();
                    } else if (t.getResult() == 1) {
                        resDict.put("R_CODE", 100200);

                    } else if (t.getResult() == 2) {
                        resDict.put("R_CODE", 100190);

                    } else if (t.getResult() == 5) {
                        // Result 5 maps to 100229; unknown values such as 3 give -1.
                        resDict.put("R_CODE", 100229);
                    } else {
                        resDict.put("R_CODE", -1);
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });

    }
    @Override
    public void service_device_unlink(String... params){
        final Map<String, Object> resDict = ToUnityResult.getInstance().unlinkResult();
        this.params = new HashMap<String, Object>();
        this.params.put("amazon_accesstoken", params[0]);
        this.params.put("accessToken", params[1]);
        this.params.put("amazon_username", params[2]);
        String url = baseUrl + "user/amazon_unlink";
        SdkClient.getInstance().post(url, this.params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException t) {
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity t) {
                if (t == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    if (t.getResult() == 0) {
                        resDict.put("R_CODE", 0);
                        resDict.put("SOCAIL_NAME", params[2]);
                        // unlink(10) removes platform 10 from the cached login. The stored
                        // preference name is blanked to "" only when the login platform is 0.
                        new LoginCache().getCache().unlink(10);
                        if (NorraViaUtils.getInstance().getLoginPlatfrom()==0)
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_AMAZON_NAME","");
                    } else if (t.getResult() == 1) {
                        resDict.put("R_CODE", 100200);

                    } else if (t.getResult() == 2) {
                        resDict.put("R_CODE", 100190);

                    } else if (t.getResult() == 3) {
                        // Result 3 maps to 100213 and 1000 to 100140, codes that are distinct from
                        // the link and login mappings.
                        resDict.put("R_CODE", 100213);
                    } else if (t.getResult() ==1000){
                        resDict.put("R_CODE", 100140);
                    }else {
                        resDict.put("R_CODE", -1);
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }

    @Override
    public void service_device_relink(String... params){
        final Map<String, Object> resDict = ToUnityResult.getInstance().linkResult();
        this.params = new HashMap<String, Object>();
        this.params.put("amazon_accesstoken", params[0]);
        this.params.put("uid", params[1]);
        this.params.put("token", params[2]);
        this.params.put("amazon_username", params[3]);
        String url = baseUrl + "user/amazon_re_link";
        SdkClient.getInstance().post(url, this.params, new SdkHttpCallback<DeviceCrateEntity>() {

            @Override
            public void onFailed(SdkException t) {
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity t) {
                if (t == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    if (t.getResult() == 0) {
                        // Success passes the extra argument 10004 to service_norravia_login and
                        // returns, so this callback sends nothing to Unity.
                        HttpClient.getInstance().service_norravia_login(10, t.getUid(), t.getToken(),10004);
                        return;
                    } else if (t.getResult() == 1) {
                        resDict.put("R_CODE", 100200);
                    } else if (t.getResult() == 2) {
                        resDict.put("R_CODE", 100190);

                    } else if (t.getResult() == 3) {
                        // Result 3 maps to 100130 and 5 to 100229. Anything outside 0–3 and 5
                        // gives -1.
                        resDict.put("R_CODE", 100130);
                    } else if (t.getResult() == 5) {
                        resDict.put("R_CODE", 100229);
                    } else {
                        resDict.put("R_CODE", -1);
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }
}
