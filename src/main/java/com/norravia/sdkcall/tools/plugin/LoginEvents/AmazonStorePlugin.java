/*
 * Drives Login with Amazon for login, account creation, link, unlink, relink, Prime check and
 * Prime notify, using one shared request context and a status field that records which request the
 * next token is for. init stores the activity and creates the context with a listener that feeds
 * onSuccessToken, onFailed or onCanceled. Most public actions set status, and for link, login,
 * unlink and createNew also a result map, then start authorization. onSuccessToken fetches the
 * Amazon user, picks an id, calls the server request matching status and resets it to Default.
 * onStart also requests a token in the background a few seconds after start.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.AmazonClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.Map;

public class AmazonStorePlugin implements CyLogin {

    /**
     * Created once by init and reused afterwards; while it is null, onResume does nothing.
     */
    private RequestContext requestContext = null;

    private static volatile AmazonStorePlugin INSTANCE;

    /**
     * Activity stored by init and used by the delayed token request in onStart.
     */
    private Activity mActivity;

    /**
     * Result map sent to Unity by onFailed and onCanceled; link, login, unlink and createNew
     * replace it, and other calls leave the previous map in place.
     */
    private Map<String, Object> resDict;

    /**
     * Selects what onSuccessToken does with the next token; the success, failure and cancel paths
     * all set it back to Default.
     */
    private Status status;

    /**
     * Saved by notify so the offer id is still available when the token arrives asynchronously.
     */
    private String offerId;

    /**
     * Last token passed to onSuccessToken; notify reuses it to skip a new authorization, and
     * relink sends it.
     */
    private String amazonAccessToken;

    /**
     * INIT, RELINK and Default have no branch in onSuccessToken, so a token arriving in those
     * states only updates the cached token and fetches the user.
     */
    enum Status {
        Default,
        INIT,
        LOGIN,
        LINK,
        UNLINK,
        RELINK,
        PRIME,
        notify
    }

    /**
     * Double-checked locking on the volatile field gives a single instance even when the first
     * calls come from several threads.
     */
    public static AmazonStorePlugin getInstance() {
        if (INSTANCE == null) {
            synchronized (AmazonStorePlugin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AmazonStorePlugin();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Does anything only after init has created the context: it resumes the context and reruns the
     * delayed token request.
     */
    public void onResume() {
        if (requestContext != null) {
            requestContext.onResume();
            onStart();
        }


    }

    public void onStart() {

        // Runs only when the store id contains "amazon".
        if (!NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
            return;
        }
        try {
            // new Handler() binds to the calling thread's Looper and throws on a thread without
            // one; the Throwable catch below swallows that, so the token request is then skipped.
            Handler handler = new Handler();//延时执行一下自动登录
            // After 2500 ms, asks AuthorizationManager.getToken for a profile and postal code
            // token. status is not changed here, so the token is handled under the current status;
            // right after init that is INIT and nothing is dispatched.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Scope[] scopes = new Scope[]{ProfileScope.profile(), ProfileScope.postalCode()};
                    AuthorizationManager.getToken(mActivity, scopes, new Listener<AuthorizeResult, AuthError>() {
                        @Override
                        public void onSuccess(final AuthorizeResult result) {
                            LogUtil.e("AmazonRsult onStart:" + result.getAccessToken());
                            // A success result with a null token is treated as a cancellation.
                            if (result.getAccessToken() != null) {
                                onSuccessToken(result.getAccessToken(), "");
                            } else {
                                onCanceled();
                            }
                        }

                        @Override
                        public void onError(final AuthError e) {
                            onFailed();
                        }
                    });
                }
            }, 2500);
        } catch (Throwable e) {

        }

    }

    private void onSuccessToken(String accessToken, String s) {
        amazonAccessToken = accessToken;
        User.fetch(NorraVia.instance, new Listener<User, AuthError>() {
            public void onSuccess(final User user) {
                String userId = "";
                if (TextUtils.isEmpty(user.getUserName())) {
                    if (TextUtils.isEmpty(user.getUserEmail())) {
                        userId = user.getUserId();
                    } else {
                        userId = user.getUserEmail();
                    }
                } else {
                    userId = user.getUserName();
                }

                if (status == Status.LOGIN) {
                    // login and createNew both set LOGIN, so they differ only through this stored
                    // flag, which becomes "1" or "0" for the create-or-login request.
                    boolean isCreateNew = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
                    int create_new = isCreateNew ? 1 : 0;
                    AmazonClient.getInstance().service_device_create_login(accessToken, NorraVia.SDKGetDeviceID(), create_new + "", userId);
                }

                if (status == Status.LINK) {
                    // Link and unlink send both the Amazon token and the SDK's own access token.
                    AmazonClient.getInstance().service_device_link(accessToken, NorraViaUtils.getInstance().getAccessToken(), userId);
                }

                if (status == Status.UNLINK) {
                    LogUtil.e("+++ userId unlink");
                    AmazonClient.getInstance().service_device_unlink(accessToken, NorraViaUtils.getInstance().getAccessToken(), userId);
                }

                if (status == Status.PRIME) {
                    PrimeHttpRqe.getInstance().checkPrimeFaceID(accessToken);
                }

                if (status == Status.notify) {
                    PrimeHttpRqe.getInstance().notfiy_prime(accessToken,offerId);
                }

                // Reset after dispatch so a later token, for example from onStart's delayed
                // request, does not repeat the same server request.
                status = Status.Default;

            }

            @Override
            public void onError(final AuthError authError) {
                // A failed user fetch is reported the same way as an authorization error.
                onFailed();
            }
        });
    }

    /**
     * Both result methods write into resDict, which is only set by link, login, unlink or
     * createNew; after only prime, notify or the silent start it is still null and nothing is sent.
     */
    private void onFailed() {
        status = Status.Default;
        if (resDict != null) {
            resDict.put("R_CODE", 100221);
            ToUnityResult.getInstance().setCallbackInfo(resDict);
        }
    }

    private void onCanceled() {
        status = Status.Default;
        if (resDict != null) {
            resDict.put("R_CODE", 100220);
            ToUnityResult.getInstance().setCallbackInfo(resDict);
        }
    }

    /**
     * mActivity and status are updated on every call, but the context and its listener are created
     * only on the first call.
     */
    @Override
    public void init(Activity act) {

        mActivity = act;
        status = Status.INIT;
        if (requestContext != null) {
            return;
        }
        requestContext = RequestContext.create(act.getApplicationContext());
        requestContext.registerListener(new AuthorizeListener() {
            /* Authorization was completed successfully. */
            @Override
            public void onSuccess(final AuthorizeResult result) {
                String r = result.getAccessToken();
                LogUtil.e("AmazonRsult onSuccess:" + r);
                onSuccessToken(r, "");

            }

            /* There was an error during the attempt to authorize the
             * application. */
            @Override
            public void onError(final AuthError ae) {
                onFailed();
            }

            /* Authorization was cancelled before it could be completed. */
            @Override
            public void onCancel(final AuthCancellation cancellation) {
                onCanceled();
            }
        });
    }

    @Override
    public void link() {
        status = Status.LINK;
        resDict = ToUnityResult.getInstance().linkResult();
        startAmazon();
    }

    @Override
    public void login() {
        status = Status.LOGIN;
        resDict = ToUnityResult.getInstance().loginResult(10);
        startAmazon();
    }

    @Override
    public void unlink() {
        LogUtil.e("call unlink");
        status = Status.UNLINK;
        resDict = ToUnityResult.getInstance().unlinkResult();
        startAmazon();
    }

    /**
     * No result map is set; the Prime check itself runs in onSuccessToken once the token arrives.
     */
    public void prime() {
        status = Status.PRIME;
        startAmazon();
    }

    /**
     * With a cached token, notifies at once and resets status; otherwise it authorizes first, and
     * onSuccessToken sends the notify with the saved offerId.
     */
    public void notify(String offerId) {
        status = Status.notify;
        this.offerId = offerId;
        if (TextUtils.isEmpty(amazonAccessToken)) {
            startAmazon();
        } else {
            PrimeHttpRqe.getInstance().notfiy_prime(amazonAccessToken, offerId);
            status = Status.Default;
        }

    }

    /**
     * Starts no authorization: it sends the cached Amazon token with the login token, uid and
     * device name from shared preferences, and status stays RELINK until a later result resets it.
     */
    @Override
    public void relink() {
        status = Status.RELINK;
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        String name = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("SHARED_DEVICE_AMAZON_NAME", "");
        AmazonClient.getInstance().service_device_relink(amazonAccessToken, uid, token, name);
    }

    @Override
    public void createNew() {
        status = Status.LOGIN;
        resDict = ToUnityResult.getInstance().loginResult(10);
        startAmazon();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The result reaches the listener registered in init, not this method; an exception while
     * building or starting the request is logged and reported through onFailed.
     */
    private void startAmazon() {
        try {
            final AuthorizeRequest authRequest = new AuthorizeRequest.Builder(requestContext)
                    .addScopes(ProfileScope.profile(), ProfileScope.postalCode(), ProfileScope.userId())
                    .build();
            AuthorizationManager.authorize(authRequest);

        } catch (Exception e) {
            LogUtil.e("onFailed:" + e.getMessage());
            onFailed();
        }
    }
}
