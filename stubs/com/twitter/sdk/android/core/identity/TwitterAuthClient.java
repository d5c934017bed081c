/*
 * Stand-in for Twitter Kit's TwitterAuthClient. authorize starts the OAuthActivity stand-in for a
 * result (request code 140) from the given activity; that activity's onActivityResult must pass
 * the result on to onActivityResult here, which calls the callback: the session on RESULT_OK, the
 * TwitterAuthException in extra "auth_error" if there is one, else an authorization failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private Callback<TwitterSession> pending;

    public boolean isAuthorizeInProgress() {
        return pending != null;
    }

    public void cancelAuthorize() {
        pending = null;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (isAuthorizeInProgress()) {
            callback.failure(new TwitterAuthException("Authorize already in progress"));
            return;
        }
        String consumerKey = Twitter.getInstance().getTwitterAuthConfig().getConsumerKey();
        pending = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class)
                .putExtra(OAuthActivity.EXTRA_CONSUMER_KEY, consumerKey), TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(OAuthActivity.EXTRA_TOKEN)) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra(OAuthActivity.EXTRA_TOKEN),
                    data.getStringExtra(OAuthActivity.EXTRA_SECRET));
            // The session goes only to the callback here; Twitter Kit also saves it as the active
            // session.
            callback.success(new Result<>(new TwitterSession(token,
                    data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0), data.getStringExtra(OAuthActivity.EXTRA_SCREEN_NAME))));
        } else if (data != null && data.getSerializableExtra("auth_error") instanceof TwitterAuthException) {
            callback.failure((TwitterAuthException) data.getSerializableExtra("auth_error"));
        } else {
            callback.failure(new TwitterAuthException("Authorization failed, request was canceled."));
        }
    }
}
