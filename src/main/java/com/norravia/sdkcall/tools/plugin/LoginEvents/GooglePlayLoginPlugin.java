/*
 * Runs Google Sign-In for games through one shared plugin object. init builds a sign-in client
 * from a server client ID and adds a popup container to the content activity. login, link and
 * unlink each store an action code and launch the sign-in intent; the host activity must forward
 * results to onActivityResult. A successful sign-in goes to onConnected, which stores the
 * account's id, ID token and email and, 2 seconds later, the handler sends them to the backend
 * call chosen by the stored action. A failure goes to onDisconnected, which builds a result map
 * with an error code and message and hands it to ToUnityResult; relink skips sign-in and reuses
 * the stored fields.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.GoogleHttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public class GooglePlayLoginPlugin implements CyLogin {
    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static GooglePlayLoginPlugin loginPlugin = null;

    public static GooglePlayLoginPlugin getInstance() {
        if (loginPlugin == null) {
            loginPlugin = new GooglePlayLoginPlugin();
        }
        return loginPlugin;
    }

    private GoogleSignInClient mGoogleSignInClient;
    private PlayersClient mPlayersClient;

    /**
     * These three stay null until onConnected has run; the handler and relink read them.
     */
    private String googleId;
    private String googleIdToken;
    private String googleName;
    /**
     * onConnected posts this with a 2000 ms delay; all it does is send message 1 so the handler
     * does the backend work.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);

        }
    };
    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates
     * this object. It reads action when the message is handled, not when the account connected, so
     * a login, link or unlink call inside the 2-second window changes which request goes out;
     * action 10004 sends nothing here.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (action == 10001) {
                // The "isCreateNew" preference becomes the last argument as a string: true gives
                // "1", false or unset gives "0".
                boolean isCreateOrder = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
                int i;
                if (isCreateOrder) {
                    i = 1;
                } else {
                    i = 0;
                }
                GoogleHttpClient.getInstance().service_device_create_login(googleId, googleName, googleIdToken, NorraVia.getInstance().getDeviceId(NorraVia.instance), i + "");
            }
            if (action == 10002) {
                GoogleHttpClient.getInstance().service_device_link(googleId, googleName, googleIdToken);
            }
            if (action == 10003) {
                GoogleHttpClient.getInstance().service_device_unlink(googleId, googleName, googleIdToken);
            }
        }
    };

    private FrameLayout fragment;

    @Override
    public void init(Activity activity) {
        // The server client ID comes from the ANDROID_SERVER_CLIENT_ID init param first, then the
        // server_client_id string resource, and otherwise the literal on the next line.
        Object id = NorraViaUtils.getInstance().getInitParams().get("ANDROID_SERVER_CLIENT_ID");
        String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        if (id != null) {
            serverClientId = NorraViaUtils.getInstance().getInitParams().get("ANDROID_SERVER_CLIENT_ID").toString();
        } else {
            try {
                // 从string.xml文件获取
                Resources resources = activity.getResources();
                // getIdentifier returns 0 when the resource is absent, and getString(0) then
                // throws; the catch below absorbs it and keeps the earlier value.
                int resourceId = resources.getIdentifier("server_client_id", "string", activity.getPackageName());
                String tempId = activity.getString(resourceId);
                if (!TextUtils.isEmpty(tempId)) {
                    //如果在xml静态设置了ID,使用静态ID
                    serverClientId = tempId;
                }
            } catch (Exception e) {

            }

        }

        LogUtil.e(serverClientId);
        // Starts from the games default sign-in and adds email, the lite games scope and an ID
        // token for the server client ID; that token becomes googleIdToken for the backend calls.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestEmail()
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .requestIdToken(serverClientId)
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);


        // An empty full-width container over the content activity; onConnected gives it to
        // setViewForPopups so Games popups have a view to draw in.
        // NorraViaContentActivity.instance must already be set when init runs.
        fragment = new FrameLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        NorraViaContentActivity.instance.addContentView(fragment, params);


    }

    @Override
    public void link() {
        action = 10002;
        startSignInIntent();
    }

    /**
     * Checks the account Google Sign-In has cached for the content activity, not the fields of
     * this class.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(NorraViaContentActivity.instance) != null;
    }

    /**
     * Returns early when no account is cached. Otherwise the sign-out result goes through
     * onDisconnected, so the caller gets a result map built for the current action.
     */
    private void signOut() {
        LogUtil.e("signOut()");

        if (!isSignedIn()) {
            LogUtil.e("signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(NorraViaContentActivity.instance,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        LogUtil.e("signOut(): " + (successful ? "success" : "failed"));

                        onDisconnected((ApiException) task.getException());
                    }
                });
    }

    /**
     * Signs in without UI; success follows the same onConnected path as the interactive flow, and
     * failure goes to onDisconnected.
     */
    private void signInSilently() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(NorraViaContentActivity.instance,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            LogUtil.e("signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            LogUtil.e("signInSilently(): failure" + task.getException());
                            onDisconnected((ApiException) task.getException());
                        }
                    }
                });
    }

    /**
     * Request code that onActivityResult matches, so only this plugin's sign-in results are
     * handled there.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Started from the shared content activity, so that activity's onActivityResult must pass
     * results on to this plugin.
     */
    private void startSignInIntent() {
        Intent intent = mGoogleSignInClient.getSignInIntent();
        NorraViaContentActivity.instance.startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    public void login() {
        action = 10001;
        startSignInIntent();
    }

    @Override
    public void unlink() {
        action = 10003;
        startSignInIntent();
    }

    /**
     * Starts no sign-in: sends the stored Google fields with the saved login_uid and login_token
     * (empty strings when unset) to the relink service.
     */
    @Override
    public void relink() {
        action = 10004;
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        GoogleHttpClient.getInstance().service_device_relink(googleId, googleName, googleIdToken, uid, token);
    }

    @Override
    public void createNew() {

    }

    /**
     * Chosen flow: login 10001 (also the default), link 10002, unlink 10003, relink 10004. The
     * handler and onDisconnected read it to pick the backend call or the result map.
     */
    private int action = 10001;

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        LogUtil.e("onConnected(): connected to Google APIs ," + googleSignInAccount.getEmail());
        // The Games client below is built from the cached last signed-in account, not from the
        // parameter.
        mPlayersClient = Games.getPlayersClient(NorraViaContentActivity.instance, googleSignInAccount);


        Games.getGamesClient(NorraViaContentActivity.instance, GoogleSignIn.getLastSignedInAccount(NorraViaContentActivity.instance))
                .setViewForPopups(fragment);


        googleId = googleSignInAccount.getId();
        googleIdToken = googleSignInAccount.getIdToken();
        // googleName holds the account's email, not its display name.
        googleName = googleSignInAccount.getEmail();
        // Each call posts another run, so two connections within 2 seconds send two requests, both
        // using the latest fields.
        mHandler.postDelayed(mRunnable, 2000);
    }

    private void onDisconnected(ApiException e) {
        LogUtil.e("onDisconnected()");
        mPlayersClient = null;
        // Starts from the login map; unlink and link replace it, and action 10004 keeps the login
        // map. Then the status code sets R_CODE: cancelled gives 100225, in progress 100226,
        // failed 100227, and any other code 100223 with the getStatusMessage text, e.g. code 7
        // gives 100223 with the network-error sentence.
        Map<String, Object> map = ToUnityResult.getInstance().loginResult(5);
        if (action == 10001) {
            map = ToUnityResult.getInstance().loginResult(5);
        }
        if (action == 10003) {
            map = ToUnityResult.getInstance().unlinkResult();
        }
        if (action == 10002) {
            map = ToUnityResult.getInstance().linkResult();
        }
        if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            map.put("R_CODE", 100225);
            map.put("R_MSG", "The sign in was cancelled by the user.");
            ToUnityResult.getInstance().setCallbackInfo(map);
        } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
            map.put("R_CODE", 100226);
            map.put("R_MSG", "A sign in process is currently in progress and the current one cannot continue.");
            ToUnityResult.getInstance().setCallbackInfo(map);
        } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
            map.put("R_CODE", 100227);
            map.put("R_MSG", "The sign in attempt didn't succeed with the current account.");
            ToUnityResult.getInstance().setCallbackInfo(map);

        } else {
            map.put("R_CODE", 100223);
            map.put("R_MSG", getStatusMessage(e.getStatusCode()));
            ToUnityResult.getInstance().setCallbackInfo(map);
        }

    }


    /**
     * Chained conditional that maps each listed status code to a fixed English sentence and falls
     * back to CommonStatusCodes.getStatusCodeString for the rest; for example 15 gives "Timed out
     * while awaiting the result."
     */
    public String getStatusMessage(int i) {
        return i == 17 ? "The client attempted to call a method from an API that failed to connect." : i == 16 ? "The result was canceled either due to client disconnect or cancel()." : i == 10 ? "The application is misconfigured. This error is not recoverable and will be treated as fatal. The developer should look at the logs after this to determine more actionable information." : i == 13 ? "The operation failed with no more detailed information." : i == 8 ? "An internal error occurred. Retrying should resolve the problem." : i == 14 ? "A blocking call was interrupted while waiting and did not run to completion." : i == 5 ? "The client attempted to connect to the service with an invalid account name specified." : i == 7 ? "A network error occurred. Retrying should resolve the problem." : i == 6 ? "Completing the operation requires some form of resolution." : i == 3 ? "The installed version of Google Play services has been disabled on this device." : i == 2 ? "The installed version of Google Play services is out of date." : i == 4 ? "The client attempted to connect to the service but the user is not signed in." : i == 0 ? "The operation was successful." : i == -1 ? "The operation was successful, but was used the device's cache." : i == 15 ? "Timed out while awaiting the result." : CommonStatusCodes.getStatusCodeString(i);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. getResult(ApiException.class) rethrows a failed sign-in
        // as ApiException, which goes to onDisconnected instead of onConnected.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                onDisconnected(apiException);
            }
        }
    }
}
