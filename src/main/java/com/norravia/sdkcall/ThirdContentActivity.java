/*
 * Runs a Twitter login, link or unlink in its own screen, started through startAct with a bundle
 * holding platform and action. On the first resume it reads those extras and, for platform 2,
 * initialises the Twitter plugin and starts authorisation with a callback. On success the
 * session's id, user name, token and secret go to the login, link or unlink HTTP client chosen by
 * action. On failure, or when initialisation fails, an error map with code 100222 goes to
 * ToUnityResult. Activity results go to the Twitter plugin, and onDestroy reports a made-up
 * failure when none arrived.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Map;

public class ThirdContentActivity extends Activity {
    /**
     * Action values are read from the action extra, and login is the default.
     */
    public static final int ACTION_LINK = 10002;
    public static final int ACTION_LOGIN = 10001;
    public static final int ACTION_UNLINK = 10003;
    public static final String ARG_ACTION_PARAM = "action";
    public static final String ARG_PLATFORM_PARAM = "platform";
    /**
     * Only this platform code triggers any work in onResume.
     */
    public static final int PLATFORM_TW = 2;
    private int action;
    /**
     * Set once any activity result arrives; when it is true, onDestroy skips its made-up failure.
     */
    private boolean haveResult = false;
    /**
     * Guards onResume so the extras are read and authorisation starts only once, not again on
     * later resumes.
     */
    private boolean initFlag = false;
    private int platform;

    /**
     * Copies the caller's bundle into the intent extras, so its platform and action keys become
     * this activity's parameters.
     */
    public static void startAct(Activity activity, Bundle payload) {
        Intent tIntent = new Intent();
        tIntent.putExtras(payload);
        tIntent.setClass(activity, ThirdContentActivity.class);
        activity.startActivity(tIntent);
    }

    protected void onResume() {
        super.onResume();
        if (!this.initFlag) {
            Bundle tParam = getIntent().getExtras();
            if (tParam == null) {
                // With no extras there is nothing to do, so the screen closes at once.
                LogUtil.e("platforms is null in ThirdContentFragment");
                finish();
                return;
            }
            // The defaults are platform 3 and login. A platform other than 2 starts nothing here
            // but still decides what onDestroy reports.
            this.platform = tParam.getInt(ARG_PLATFORM_PARAM, 3);
            this.action = tParam.getInt(ARG_ACTION_PARAM, ACTION_LOGIN);
            if (this.platform == 2) {
                doTwitterAction();
            }
            // Set after dispatch whatever the platform, so later resumes never repeat it.
            this.initFlag = true;
        }
    }

    private void doTwitterAction() {
        if (!TwitterPlugin.getInstance().initTwitter(this)) {
            // loginResult(2) is the fallback map, kept when action is none of the three known
            // values.
            Map<String, Object> tMap = ToUnityResult.getInstance().loginResult(2);
            if (this.action == ACTION_LOGIN) {
                tMap = ToUnityResult.getInstance().loginResult(2);
            }
            if (this.action == ACTION_LINK) {
                tMap = ToUnityResult.getInstance().linkResult();
            }
            if (this.action == ACTION_UNLINK) {
                tMap = ToUnityResult.getInstance().unlinkResult();
            }
            // The map gets code 100222 and the error text for that code with a suffix naming the
            // init failure. It is then passed on as callback info before the screen closes.
            tMap.put("R_CODE", Integer.valueOf(100222));
            tMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100222) + ": initTwitter  fail");
            ToUnityResult.getInstance().setCallbackInfo(tMap);
            finish();
            return;
        }
        // Each callback below reports or dispatches its outcome and then finishes the activity.
        TwitterPlugin.getInstance().startTwitterAuth(this, new Callback<TwitterSession>() {
            public void success(Result<TwitterSession> payload) {
                // The numeric id is sent as a decimal string; for example, id 123 becomes "123".
                long tid = payload.data.getId();
                String tName = payload.data.getUserName();
                String tSecret = payload.data.getAuthToken().secret;
                String tToken = payload.data.getAuthToken().token;
                if (ThirdContentActivity.this.action == ACTION_LOGIN) {
                    // Only the login path also keeps the whole session result in NorraViaUtils.
                    NorraViaUtils.getInstance().setTwitterResult(payload);
                    HttpClient.getInstance().service_device_twitter_create_login(tid + "", tName, tToken, tSecret);
                }
                if (ThirdContentActivity.this.action == ACTION_LINK) {
                    LinkHttpClient.getInstance().service_twitter_link(tid + "", tName, tToken, tSecret);
                }
                if (ThirdContentActivity.this.action == ACTION_UNLINK) {
                    UnlinkHttpClient.getInstance().service_twiiter_unlink(tid + "", tName, tToken, tSecret);
                }
                // No result map is set on success; the activity closes right after the HTTP call
                // is made.
                ThirdContentActivity.this.finish();
            }

            public void failure(TwitterException ex) {
                // This builds the same error map as the init failure, but the message ends with
                // the exception text, as in "<info>:<message>".
                Map<String, Object> tMap = ToUnityResult.getInstance().loginResult(2);
                if (ThirdContentActivity.this.action == ACTION_LOGIN) {
                    tMap = ToUnityResult.getInstance().loginResult(2);
                }
                if (ThirdContentActivity.this.action == ACTION_LINK) {
                    tMap = ToUnityResult.getInstance().linkResult();
                }
                if (ThirdContentActivity.this.action == ACTION_UNLINK) {
                    tMap = ToUnityResult.getInstance().unlinkResult();
                }
                tMap.put("R_CODE", Integer.valueOf(100222));
                tMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100222) + ":" + ex.getMessage());
                ToUnityResult.getInstance().setCallbackInfo(tMap);
                ThirdContentActivity.this.finish();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Fires only when no activity result reached this screen. Platform 2 gets request 140 and
        // result 1 with an auth_error, and the default platform 3 gets Facebook request 64206 and
        // result 0 with an empty result extra.
        if (!this.haveResult) {
            try {
                Intent data = new Intent();
                if (this.platform == 2) {
                    data.putExtra("auth_error", new TwitterAuthException("Failed to get authorization, bundle incomplete"));
                    TwitterPlugin.getInstance().onActivityResult(140, 1, data);
                }
                if (this.platform == 3) {
                    data.putExtra("com.facebook.LoginFragment:Result", "");
                    FacebookPlugin.getInstance().onActivityResult(64206, 0, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike NorraViaContentActivity, this screen passes results to the Twitter plugin only.
        this.haveResult = true;
        TwitterPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
