/*
 * Runs Facebook sign-in for three flows that an integer action selects: login (10001), link
 * (10002) and unlink (10003). init must run first. It sets the app id, initialises the SDK, and
 * creates the event logger and the CallbackManager. startFacebook registers a callback on that
 * manager and opens the login screen from NorraViaContentActivity.instance; the host activity must
 * forward onActivityResult so the manager can send the outcome to the callback. On success, a
 * Graph request reads the user's name and passes the user id, token and name to the HTTP client
 * for that flow. On cancel or error, a result map gets an error code and goes to ToUnityResult.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Map;

/**
 * The private constructor and getInstance give every caller the same object, so init,
 * startFacebook and onActivityResult all work on one callbackManager.
 */
public class FacebookPlugin implements CyLogin {
    /**
     * Stays null until init runs; startFacebook and onActivityResult both use it, so neither may
     * run before init.
     */
    private CallbackManager callbackManager;
    private AppEventsLogger logger;
    private static FacebookPlugin instance;
    private FacebookPlugin() {
    }

    public static FacebookPlugin getInstance() {
        if (null == instance) {
            instance = new FacebookPlugin();
        }
        return instance;
    }

    /**
     * Facebook登录流程（登录/绑定/解绑）
     *
     */
    public void startFacebook(final int action) {
        // The anonymous callback captures action, so its outcome is sent to the login, link or
        // unlink path that this call asked for.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    // Declared but not read in the shown methods.
                    private ProfileTracker mProfileTracker;

                    //Facebook登录回调
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A one-element array lets the async Graph callback store the name. It
                        // stays "" if the response has no name or parsing throws.
                        final String[] fb_name = {""};
                        GraphRequest request = GraphRequest.newGraphPathRequest(
                                AccessToken.getCurrentAccessToken(),
                                loginResult.getAccessToken().getUserId(),
                                new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse response) {
                                        // Any failure here is swallowed, for example an error
                                        // response with no JSON object. The flow then goes on to
                                        // the server call with an empty name.
                                        try {
                                            fb_name[0] = response.getJSONObject().getString("name");
                                            response.getJSONObject().getString("email");
                                        } catch (Throwable throwable) {
                                        }
                                        //接口需要的数据
                                        String login_id = loginResult.getAccessToken().getUserId();
                                        String access_token = loginResult.getAccessToken().getToken();
                                        // Three separate checks. An action outside 10001 to 10003
                                        // sends nothing to the server but still closes the
                                        // activity below.
                                        if (action == 10001) {
                                            //普通登录
                                            NorraViaUtils.getInstance().setFacebookResult(loginResult);
                                            HttpClient.getInstance().service_divce_facebook_create_login(login_id, access_token);
                                        }
                                        if (action == 10002) {
                                            //绑定
                                            LinkHttpClient.getInstance().service_facebook_link(login_id, access_token, fb_name[0]);
                                        }
                                        if (action == 10003) {
                                            //解绑
                                            UnlinkHttpClient.getInstance().service_facebook_unlink(login_id, access_token, fb_name[0]);
                                        }
                                        // Runs only after the async Graph response arrives, so the
                                        // content activity stays open while the name is fetched.
                                        NorraViaContentActivity.instance.finish();
                                    }
                                });
                        //设置字段名
                        Bundle parameters = new Bundle();
                        // Asks for id, first_name, name and email, but the callback above reads
                        // only name and email.
                        parameters.putString("fields", "id,first_name,name,email");
                        request.setParameters(parameters);
                        // executeAsync returns at once, so onSuccess ends before onCompleted runs
                        // and before any server request is made.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Starts from the login-shaped map, so an action outside the three known
                        // values still reports in login form.
                        Map<String, Object> loginResultMap = ToUnityResult.getInstance().loginResult(3);
                        if (action == 10001) {
                            loginResultMap = ToUnityResult.getInstance().loginResult(3);
                        }
                        if (action == 10002) {
                            loginResultMap = ToUnityResult.getInstance().linkResult();
                        }
                        if (action == 10003) {
                            loginResultMap = ToUnityResult.getInstance().unlinkResult();
                        }
                        // 100220 is the code used for cancellation; its text comes from
                        // AiriErrorUtils.
                        loginResultMap.put("R_CODE", 100220);
                        loginResultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100220));
                        ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
                        // Unlike the other paths, cancellation checks for null first, so an
                        // activity that is already gone does not throw here.
                        if (NorraViaContentActivity.instance != null) {
                            NorraViaContentActivity.instance.finish();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Map<String, Object> loginResultMap = ToUnityResult.getInstance().loginResult(3);
                        if (action == 10001) {
                            loginResultMap = ToUnityResult.getInstance().loginResult(3);
                        }
                        if (action == 10002) {
                            loginResultMap = ToUnityResult.getInstance().linkResult();
                        }
                        if (action == 10003) {
                            loginResultMap = ToUnityResult.getInstance().unlinkResult();
                        }
                        loginResultMap.put("R_CODE", 100221);
                        // The text is the looked-up message for 100221 followed by a colon and the
                        // SDK's own error message.
                        loginResultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100221) + ":" + error.getMessage());
                        // On an authorization error with a current token, the code logs out and
                        // starts a new login with only public_profile. The registered callback
                        // stays in place, so the retry's outcome arrives through it, and this
                        // error is not reported.
                        if (error instanceof FacebookAuthorizationException) {
                            // 已经登录 //再次登录
                            if (AccessToken.getCurrentAccessToken() != null) {
                                //先退出登录
                                LoginManager.getInstance().logOut();
                                //再次登录
                                LoginManager.getInstance().logInWithReadPermissions(NorraViaContentActivity.instance, Arrays.asList("public_profile"));
                            } else {
                                // Without a current token, the error is reported but the content
                                // activity is not closed.
                                ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
                            }
                        } else {
                            ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
                            NorraViaContentActivity.instance.finish();
                        }
                    }
                });
        // The result does not come back here; it arrives through the host's onActivityResult and
        // callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(
                NorraViaContentActivity.instance, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity that started the login; otherwise none of the callbacks
        // in startFacebook fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Facebook takes no part in create-new or relink, so both are left empty.
     */
    @Override
    public void createNew() {

    }

    @Override
    public void relink() {

    }

    /**
     * Returns null until init has created the logger.
     */
    public AppEventsLogger getLogger() {
        return logger;
    }

    /**
     * Facebook初始化
     *
     * @param activity 上下文环境
     */
    @Override
    public void init(Activity activity) {
        // Writes the default id into the shared init-params map itself, so later readers of
        // FACEBOOK_APPID see the same value.
        if (!NorraViaUtils.getInstance().getInitParams().containsKey("FACEBOOK_APPID")){
            NorraViaUtils.getInstance().getInitParams().put("FACEBOOK_APPID", "YOUR_FACEBOOK_APP_ID");
        }
        FacebookSdk.setApplicationId(NorraViaUtils.getInstance().getInitParams().
                get("FACEBOOK_APPID").toString());
        // The SDK and logger are given NorraVia.instance as their context, not the activity passed
        // in.
        FacebookSdk.sdkInitialize(NorraVia.instance);

        logger = AppEventsLogger.newLogger(NorraVia.instance);


        //开启调试模式
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Created last in init. Until init has finished, startFacebook and onActivityResult would
        // use a null manager.
        callbackManager = CallbackManager.Factory.create();

    }

    @Override
    public void link() {
        // link, login and unlink differ only in the action they pass to startFacebook.
        startFacebook(10002);
    }

    @Override
    public void login() {
        startFacebook(10001);
    }

    @Override
    public void unlink() {
        startFacebook(10003);
    }
}
