/*
 * Runs Google Sign-In for login, link, unlink and relink, chosen by the shared action field. init
 * builds sign-in options that ask for an ID token for a server client id and the email, then
 * creates the client. login, link and unlink set action and call goGoogle, which signs out and
 * starts the sign-in intent with RC_SIGN_IN. The host forwards onActivityResult to
 * handleSignInResult. A returned account goes to googleGo, which stores its id, email and token
 * and calls the GoogleHttpClient method for the current action; a failure becomes an error map for
 * ToUnityResult. relink opens no sign-in and reuses the values stored by the last successful
 * sign-in.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.GoogleHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

/**
 * The constructor is public, so an object built with new keeps its own client and action, separate
 * from the one getInstance returns.
 */
public class GoogleLoginPlugin implements CyLogin {
    private static GoogleLoginPlugin instance;
    private GoogleSignInOptions gso;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * onActivityResult acts only on this request code and ignores all others.
     */
    public final int RC_SIGN_IN = 121212;
    /**
     * Set by each entry point before the sign-in screen opens and read again when the result
     * returns. An entry point called in between changes where that result is routed.
     */
    private int action = 10001;

    /**
     * Set only in googleGo. They stay null until the first successful sign-in, and relink sends
     * them as they are.
     */
    private String googleId, googleName, googleIdToken;

    public GoogleLoginPlugin() {
    }

    public static GoogleLoginPlugin getInstance() {
        if (null == instance) {
            instance = new GoogleLoginPlugin();
        }
        return instance;
    }

    @Override
    public void createNew() {

    }

    @Override
    public void init(Activity activity) {
        // clientId is used only as the fallback for serverClientId and in the log messages below.
        String clientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
        // 出错时退回到clientId
        String serverClientId = clientId;

        try {
            // Order of choice: the ANDROID_SERVER_CLIENT_ID init param, then the app's
            // server_client_id string resource, then a fixed default. If the resource is missing,
            // getIdentifier returns 0 and getString(0) throws, so the inner catch picks the
            // default.
            if (NorraViaUtils.getInstance().getInitParams().get("ANDROID_SERVER_CLIENT_ID") != null) {
                serverClientId = NorraViaUtils.getInstance().getInitParams().get("ANDROID_SERVER_CLIENT_ID").toString();
            } else {
                try {
                    serverClientId = activity.getString(
                            activity.getResources().getIdentifier("server_client_id", "string", activity.getPackageName()));
                    if (TextUtils.isEmpty(serverClientId)) {
                        serverClientId = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com";
                    }
                } catch (Exception e) {
                    serverClientId = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com";
                }
            }
        } catch (Exception e) {
            // The outer catches only log. serverClientId keeps whatever was last assigned, at
            // worst clientId, and the options are still built below.
            LogUtil.e("clientID:" + clientId + ", e:" + e.getMessage());
        } catch (Error e) {
            LogUtil.e("clientID:" + clientId + ", e:" + e.getMessage());
        } catch (Throwable e) {
            LogUtil.e("clientID:" + clientId + ", e:" + e.getMessage());
        }

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();

        // The client is bound to the activity given to init.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    @Override
    public void link() {
        action = 10002;
        goGoogle();
    }

    private void goGoogle() {
        // Before init the client is null, so nothing happens and no result is ever sent.
        if (mGoogleSignInClient != null) {
            // Signing out first makes the account picker show on each attempt instead of reusing
            // the last account silently; the sign-out task is not waited on.
            mGoogleSignInClient.signOut();
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            NorraViaContentActivity.instance.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    private void googleGo(GoogleSignInAccount account) {
        // 获取个人信息
        String idToken = account.getIdToken();
        String email = account.getEmail();
        String id = account.getId();
        googleId = id;
        googleIdToken = idToken;
        googleName = email;
        // Any other action value, including 10004, reaches no server call here.
        if (action == 10001) {
            // The isCreateNew preference defaults to false and is sent as the string "1" or "0";
            // for example, true becomes "1".
            int is_create_new = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false) ? 1 : 0;
            GoogleHttpClient.getInstance().service_device_create_login(id, email, idToken,
                    NorraVia.getInstance().getDeviceId(NorraVia.instance), is_create_new + "");
        }
        if (action == 10002) {
            GoogleHttpClient.getInstance().service_device_link(id, email, idToken);
        }
        if (action == 10003) {
            GoogleHttpClient.getInstance().service_device_unlink(id, email, idToken);
        }

    }

    /**
     * google认证回调处理
     *
     * @param completedTask 认证结果
     */
    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed; the catch below reports it.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                googleGo(account);

            } else {
                // A null account without an exception is reported as 100223, with text from
                // AiriErrorUtils.
                Map<String, Object> loginResultMap = ToUnityResult.getInstance().loginResult(5);
                if (action == 10001) {
                    loginResultMap = ToUnityResult.getInstance().loginResult(5);
                }
                if (action == 10003) {
                    loginResultMap = ToUnityResult.getInstance().unlinkResult();
                }
                if (action == 10002) {
                    loginResultMap = ToUnityResult.getInstance().linkResult();
                }
                loginResultMap.put("R_CODE", 100223);
                loginResultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100223));
                ToUnityResult.getInstance().setCallbackInfo(loginResultMap);

            }

        } catch (ApiException e) {
            Map<String, Object> loginResultMap = ToUnityResult.getInstance().loginResult(5);
            if (action == 10001) {
                loginResultMap = ToUnityResult.getInstance().loginResult(5);
            }
            if (action == 10003) {
                loginResultMap = ToUnityResult.getInstance().unlinkResult();
            }
            if (action == 10002) {
                loginResultMap = ToUnityResult.getInstance().linkResult();
            }
            // Cancelled, in progress and failed each get their own code (100225, 100226, 100227)
            // and a fixed message. Any other status gets 100223, with GooglePlayLoginPlugin's text
            // for that status followed by the numeric code.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                loginResultMap.put("R_CODE", 100225);
                loginResultMap.put("R_MSG", "The sign in was cancelled by the user.");
                ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                loginResultMap.put("R_CODE", 100226);
                loginResultMap.put("R_MSG", "A sign in process is currently in progress and the current one cannot continue.");
                ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                loginResultMap.put("R_CODE", 100227);
                loginResultMap.put("R_MSG", "The sign in attempt didn't succeed with the current account.");
                ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
            } else {
                loginResultMap.put("R_CODE", 100223);
                loginResultMap.put("R_MSG", GooglePlayLoginPlugin.getInstance().getStatusMessage(e.getStatusCode()) + "error code:" + e.getStatusCode());
                ToUnityResult.getInstance().setCallbackInfo(loginResultMap);

            }
        }
    }

    //登录
    @Override
    public void login() {
        action = 10001;
        goGoogle();
    }

    @Override
    public void unlink() {
        action = 10003;
        goGoogle();
    }

    @Override
    public void relink() {
        // relink needs the googleId, googleName and googleIdToken from an earlier sign-in in this
        // object. It adds the login token and uid saved in preferences, each "" when absent.
        action = 10004;
        String access_token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        GoogleHttpClient.getInstance().service_device_relink(googleId, googleName, googleIdToken, uid, access_token);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e(resultCode + "===========================");
        if (requestCode == RC_SIGN_IN) {
            // The task is parsed whatever resultCode is, so a cancelled or failed sign-in reaches
            // the caller through the ApiException branch.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * [Google登出]
     */
    public void signOut() {
        // Needs init to have run; the completion listener is empty, so nothing is reported when
        // sign-out ends.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(NorraViaContentActivity.instance, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }
}
