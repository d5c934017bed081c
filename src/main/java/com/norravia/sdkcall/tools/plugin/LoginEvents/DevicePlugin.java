/*
 * Starts account requests on HttpClient, TwitterClient and the Google and Amazon plugins, reading
 * tokens, uids and the last login platform from NorraViaUtils and its preferences. Device login
 * and token login choose between creating an account and logging in by whether a stored token
 * exists. Relink dispatches on the stored platform number. setBirthDay checks a yyyyMMdd string
 * before caching and sending it.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.TwitterClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Lazily created, unsynchronized singleton that sends device, transcode, Taltator, relink and
 * birthday requests to the HTTP clients.
 */
public class DevicePlugin {

    private static DevicePlugin instance;

    private DevicePlugin() {

    }

    public static DevicePlugin getInstance() {
        if (instance == null) {
            instance = new DevicePlugin();
        }
        return instance;
    }

    public void DeviceLogin() {
        // The platform is set to DEVICE before the request, so a later LoginWithLoginToken reads
        // that platform's index.
        NorraViaUtils.getInstance().setLoginPlatfrom(Platform.DEVICE.getIndex());
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_token", "");
        // With no stored device token a device account is created; otherwise the stored uid and
        // token log in with platform argument 0.
        if (TextUtils.isEmpty(token)) {
            HttpClient.getInstance().service_device_create();
        } else {
            String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", "");
            HttpClient.getInstance().service_norravia_login(0, uid, token);
        }
    }

    public void LoginWithLoginToken() {
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");

        // An empty login token falls back to device login; otherwise the stored platform index,
        // uid and token are sent.
        if (TextUtils.isEmpty(token)) {
            DeviceLogin();
        } else {
            int platform = NorraViaUtils.getInstance().getLoginPlatfrom();
            HttpClient.getInstance().service_norravia_login(platform, uid, token);
        }
    }

    public void DeleteAccount() {
        HttpClient.getInstance().service_destroy();
    }

    /**
     * 图码登录
     *
     * @param code
     */
    public void TransCodeLogin(String code, String device_id) {
        HttpClient.getInstance().service_transcode_login(device_id, code);
    }

    /**
     * 图码请求
     */
    public void TranscodeRequest() {
        HttpClient.getInstance().service_transcode_request();
    }

    /**
     * 请求yostar验证码
     */
    public void TaltatorRequestCode(String account) {
        HttpClient.getInstance().service_taltator_request(account);
    }

    /**
     * yostar登录
     */
    public void TaltatorLogin(String account, String code) {
        // Login, link and unlink all call service_taltator_submit and differ only in the third
        // argument: 10001, 10002 or 10003.
        HttpClient.getInstance().service_taltator_submit(account, code, 10001);
    }

    public void TaltatorLink(String account, String code) {
        HttpClient.getInstance().service_taltator_submit(account, code, 10002);
    }

    public void TaltatorUnlink(String account, String code) {
        HttpClient.getInstance().service_taltator_submit(account, code, 10003);
    }

    //taltatorRelink
    public void TaltatorReLink() {
        // Relinks whichever platform was stored last. Platform 3 sends the cached Facebook user id
        // and token, and 2 sends the Twitter id, user name, token and secret. Platform 4 sends the
        // cached Taltator uid, token and account, 5 and 8 go to the Google plugin, and 10 goes to
        // the Amazon plugin. Any other value does nothing.
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 3) {
            HttpClient.getInstance().service_facebook_re_link(NorraViaUtils.getInstance().getFacebookResult().getAccessToken().getUserId(), NorraViaUtils.getInstance().getFacebookResult().getAccessToken().getToken());
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 2) {
            HttpClient.getInstance().service_twitter_re_link(((TwitterSession) (NorraViaUtils.getInstance().getTwitterResult().data)).getId() + "", ((TwitterSession) (NorraViaUtils.getInstance().getTwitterResult().data)).getUserName(), ((TwitterAuthToken) ((TwitterSession) (NorraViaUtils.getInstance().getTwitterResult().data)).getAuthToken()).token, ((TwitterAuthToken) ((TwitterSession) (NorraViaUtils.getInstance().getTwitterResult().data)).getAuthToken()).secret);
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 4) {
            HttpClient.getInstance().service_taltator_re_link(NorraViaUtils.getInstance().getTaltatorParams().getTaltator_uid(), NorraViaUtils.getInstance().getTaltatorParams().getTaltator_token(), NorraViaUtils.getInstance().getTaltatorParams().getTaltator_account());
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 5) {
            GoogleLoginPlugin.getInstance().relink();
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 8) {
            GoogleLoginPlugin.getInstance().relink();
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 10) {
            AmazonStorePlugin.getInstance().relink();
        }
    }

    private static boolean isValidDate(String str) {
        boolean convertSuccess = true;
        // With leniency off, an out-of-range field such as month 13 makes parse throw
        // ParseException, which turns the result into false.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            format.setLenient(false);
            format.parse(str);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    public void setBirthDay(String bir) {
        LoginResult loginResult = NorraViaUtils.getInstance().getLoginResult();

        // A null or empty birthday skips the check and is cached and sent as is. A non-empty
        // string that fails the check sends error 100170 with its message to Unity and returns
        // before any cache update or request.
        if (!TextUtils.isEmpty(bir) && !isValidDate(bir)) {
            Map<String, Object> dict = ToUnityResult.getInstance().birthRsult();
            dict.put("R_CODE", 100170);
            dict.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
            ToUnityResult.getInstance().setCallbackInfo(dict);
            return;
        }
        // The cached login result is updated before the server request is made, so it holds the
        // new birthday whatever that request returns.
        loginResult.setBirth(bir);
        NorraViaUtils.getInstance().setLoginResult(loginResult);

        HttpClient.getInstance().service_birth_set(bir);
    }


    public void rebornAccount() {
        TwitterClient.getInstance().reborn();
    }

}
