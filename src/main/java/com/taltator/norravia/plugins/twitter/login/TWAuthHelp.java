/*
 * Wraps the Twitter Android SDK login flow behind the BaseThirdAuthHelp contract. The constructor
 * initializes Twitter from the store config key and secret. Only when both are non-empty does it
 * create the TwitterAuthClient and one session callback. requestAuthToken stores the caller's
 * CallBack and starts authorization; the session callback turns the resulting Twitter session into
 * a ThirdAuthBean, or a failure response, and reports it to whichever CallBack was stored last.
 * Activity results are passed on to the auth client.
 */
package com.taltator.norravia.plugins.twitter.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;

public class TWAuthHelp extends BaseThirdAuthHelp {

    /**
     * Set by init; false when the key or secret is missing, which skips client creation and makes
     * requestAuthToken fail at once.
     */
    private boolean initFlag = false;
    private volatile TwitterAuthClient mTwitterAuthClient;
    private volatile Callback<TwitterSession> sessionCallback;
    /**
     * Replaced on each requestAuthToken, so only the latest caller hears the result of an
     * authorize.
     */
    private CallBack<ThirdAuthBean> mAuthCallback;

    public TWAuthHelp() {
        init();
        // Without a successful init, mTwitterAuthClient and sessionCallback stay null.
        if (!initFlag) return;
        if (mTwitterAuthClient == null) {
            synchronized (TWAuthHelp.class) {
                if (mTwitterAuthClient == null) {
                    mTwitterAuthClient = new TwitterAuthClient();
                }
            }
        }
        callback();
    }

    private void callback() {
        if (sessionCallback == null) {
            synchronized (TWAuthHelp.class) {
                if (sessionCallback == null) {
                    sessionCallback = new Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> twitterSessionResult) {
                            if (mAuthCallback != null) {
                                // The numeric id is sent as text, e.g. 12345L becomes "12345". The
                                // token and secret both come from the session's auth token.
                                long userId = twitterSessionResult.data.getId();
                                String userName = twitterSessionResult.data.getUserName();
                                String secret = twitterSessionResult.data.getAuthToken().secret;
                                String token = twitterSessionResult.data.getAuthToken().token;
                                ThirdAuthBean bean = new ThirdAuthBean(userId + "", token, userName);
                                // The secret is set separately because the bean constructor takes
                                // only id, token and name.
                                bean.setTwitterAuthSecret(secret);
                                mAuthCallback.onSuccess(new ResponseMod<>(0, "Twitter auth success.", bean));
                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                            if (mAuthCallback != null) {
                                // The exception message is appended right after the period, with
                                // no space between them.
                                mAuthCallback.onFail(new ResponseMod<>(100220, "Twitter auth failed." + e.getMessage(), null));
                            }
                        }
                    };
                }
            }
        }
    }

    @Override
    protected void init() {
        String key = SdkConfig.getStoreConfig().TWITTER_KEY;
        String secret = SdkConfig.getStoreConfig().TWITTER_SECRET;
        // TextUtils.isEmpty counts both null and "" as missing, so either value absent leaves
        // Twitter uninitialized.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            initFlag = false;
            return;
        }
        TwitterAuthConfig authConfig = new TwitterAuthConfig(key, secret);
        TwitterConfig config = new TwitterConfig.Builder(GameApplication.getApplication())
                .logger(new DefaultLogger(Log.INFO))
                .twitterAuthConfig(authConfig)//pass the created app Consumer KEY and Secret also called API Key and Secret
                .debug(false)
                .build();
        Twitter.initialize(config);
        initFlag = true;
    }

    @Override
    protected void release() {

    }

    /**
     * With init failed, the caller gets an immediate failure response and no authorize starts.
     */
    @Override
    public void requestAuthToken(int thirdPlatformType, Activity activity, CallBack<ThirdAuthBean> callBack) {
        if (!initFlag) {
            if (callBack != null) {
                callBack.onFail(new ResponseMod<>(100220, "Twitter init failed.", null));
            }
            return;
        }

        // Any authorize still in progress is cancelled before a new one starts, and the stored
        // callback is then swapped to the new caller.
        if (mTwitterAuthClient != null && mTwitterAuthClient.isAuthorizeInProgress()) {
            mTwitterAuthClient.cancelAuthorize();
        }
        mAuthCallback = callBack;
        mTwitterAuthClient.authorize(activity, sessionCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getThirdPlatformType() {
        // Fixed platform type value this helper reports.
        return 2;
    }
}
