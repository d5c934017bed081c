/*
 * Obtains an access token and a display name through the Amazon authorization SDK and reports them
 * to the callback given to requestAuthToken. The first request creates a RequestContext and
 * registers one authorize listener; later requests reuse it and only swap the stored callback, so
 * results go to the latest caller. onResume forwards the resume to the SDK and, three seconds
 * later, asks for an existing token as a second route to a result, with needCallBackFlag deciding
 * whether that delayed route may still report.
 */
package com.taltator.norravia.plugins.amazon.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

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
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;

/**
 * <pre>
 *     desc   : 亚马逊授权管理类
 * </pre>
 */
public class AmazonAuthHelp extends BaseThirdAuthHelp {

    private static volatile AmazonAuthHelp mAmazonAuthHelp;
    /**
     * Null until the first requestAuthToken or init call; it carries the authorize listener
     * registered in init.
     */
    private RequestContext mRequestContext;
    /**
     * Replaced on every request; the listeners read it when they fire, not when they are
     * registered.
     */
    private CallBack<ThirdAuthBean> mAuthListen;

    /**
     * 授权结果是否仍需回调，回调一次后置为false
     */
    private boolean needCallBackFlag;

    public static AmazonAuthHelp getInstance() {
        if (mAmazonAuthHelp == null) {
            synchronized (AmazonAuthHelp.class) {
                if (mAmazonAuthHelp == null) {
                    mAmazonAuthHelp = new AmazonAuthHelp();
                }
            }
        }
        return mAmazonAuthHelp;
    }

    @Override
    protected void requestAuthToken(int type, Activity activity, CallBack<ThirdAuthBean> callBack) {
        // Set before authorizing so the delayed token check in onResume may report if the
        // authorize listener has not yet done so.
        needCallBackFlag = true;
        // Lazy setup keeps the listener registration to the first request; calling init again
        // would create a fresh context with a second listener.
        if (mRequestContext == null) {
            init();
        }

        mAuthListen = callBack;
        AuthorizationManager.authorize(
                new AuthorizeRequest.Builder(mRequestContext)
                        .addScopes(ProfileScope.profile(), ProfileScope.postalCode(), ProfileScope.userId())
                        .build()
        );
    }


    @Override
    protected void init() {
        mRequestContext = RequestContext.create(GameApplication.getApplication());
        mRequestContext.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                needCallBackFlag = false;
                if (mAuthListen != null) {
                    User user = result.getUser();
                    // Name is preferred, then email, then user id: with an empty name and a
                    // non-empty email, the email is shown.
                    String displayName = TextUtils.isEmpty(user.getUserName()) ? (TextUtils.isEmpty(user.getUserEmail())?user.getUserId() : user.getUserEmail()) : user.getUserName();
                    // The first bean field is left empty; only the token and display name are
                    // filled.
                    mAuthListen.onSuccess(new ResponseMod<>(0, "Amazon success",
                            new ThirdAuthBean("", result.getAccessToken(), displayName)));
                }
            }

            @Override
            public void onError(AuthError ae) {
                // Error and cancel both report through onFail with no data, using 100221 for an
                // error and 100220 for a cancel.
                needCallBackFlag = false;
                if (mAuthListen != null) {
                    mAuthListen.onFail(new ResponseMod<>(100221, "Amazon error authentication:" + ae.getMessage(), null));
                }
            }

            @Override
            public void onCancel(AuthCancellation ac) {
                needCallBackFlag = false;
                if (mAuthListen != null) {
                    mAuthListen.onFail(new ResponseMod<>(100220, "Amazon cancel authentication:" + ac.getDescription(), null));
                }
            }
        });
    }

    /**
     * 在页面resume的时候请求获取亚马逊是否登录
     */
    @Deprecated
    public void onResume() {
        // Forwarded to the SDK only once a context exists; the delayed check below runs either
        // way.
        if (mRequestContext != null) {
            mRequestContext.onResume();
        }

        // The Handler binds to the calling thread's looper, so onResume must run on a thread that
        // has one; the check fires 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests only the profile and postal code scopes, without the user id scope used
                // in requestAuthToken.
                Scope[] scopes = new Scope[]{ProfileScope.profile(), ProfileScope.postalCode()};
                AuthorizationManager.getToken(GameApplication.getApplication(), scopes, new Listener<AuthorizeResult, AuthError>() {
                    @Override
                    public void onSuccess(AuthorizeResult result) {
                        // A null result or missing token reports nothing and leaves the flag set,
                        // so a later listener callback or resume can still report.
                        if (needCallBackFlag && result != null && result.getAccessToken() != null) {
                            if (mAuthListen != null) {
                                User user = result.getUser();
                                String displayName = TextUtils.isEmpty(user.getUserName()) ? (TextUtils.isEmpty(user.getUserEmail())?user.getUserId() : user.getUserEmail()) : user.getUserName();
                                mAuthListen.onSuccess(new ResponseMod<>(0, "Amazon  success",
                                        new ThirdAuthBean("", result.getAccessToken(), displayName)));
                            }
                            needCallBackFlag = false;
                        }
                    }

                    @Override
                    public void onError(AuthError authError) {
                        if (needCallBackFlag) {
                            if (mAuthListen != null) {
                                mAuthListen.onFail(new ResponseMod<>(100221, authError.getMessage(), null));
                            }
                            needCallBackFlag = false;
                        }
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getThirdPlatformType() {
        return 8;
    }

    @Override
    protected void release() {

    }
}
