/*
 * Wraps Twitter kit sign-in for the SDK. initTwitter configures the kit from the SDK init params.
 * startTwitter runs an authorization on the shared content activity, then uses its numeric action
 * to hand the user id, name and tokens to the login, link or unlink HTTP client, or to report a
 * failure map through ToUnityResult. The lazily created auth client is shared by both authorize
 * paths. onActivityResult must be forwarded here for the client to finish the flow, which it only
 * does after a successful init. Both callback paths close the content activity when done.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class TwitterPlugin {

    /**
     * Created lazily by getTwitterAuthClient. It is volatile so the double-checked creation
     * publishes the client to other threads.
     */
    volatile TwitterAuthClient authClient;
    private static TwitterPlugin instance = null;

    public static TwitterPlugin getInstance() {
        if (instance == null) {
            instance = new TwitterPlugin();
        }
        return instance;
    }

    /**
     * Set only by initTwitter. It gates whether activity results are forwarded to the auth client.
     */
    private boolean isInit = false;
    /**
     * Set true when startTwitter begins and exposed through isLoging and setLoging.
     */
    private boolean isLoging = false;

    TwitterAuthClient getTwitterAuthClient() {
        if (authClient == null) {
            synchronized (NorraVia.class) {
                if (authClient == null)
                    authClient = new TwitterAuthClient();
            }
        }
        return authClient;
    }

    private TwitterPlugin() {

    }

    public boolean initTwitter(Activity act) {
        try {
            TwitterConfig.Builder builder = new TwitterConfig.Builder(act);
            builder.logger(new DefaultLogger(Log.INFO));
            Map<String, Object> paramsMap = NorraViaUtils.getInstance().getInitParams();
            // A missing TWITTER_KEY or TWITTER_SECRET entry makes get return null, so toString
            // throws and the catch below makes initTwitter return false.
            String twitter_key =   paramsMap.get("TWITTER_KEY").toString();
            String twitter_secret =   paramsMap.get("TWITTER_SECRET").toString();
            builder.twitterAuthConfig(new TwitterAuthConfig(twitter_key,twitter_secret));//pass the created app Consumer KEY and Secret also called API Key and Secret
            builder.debug(false);
            Twitter.initialize(builder.build());
            isInit = true;
            LogUtil.i("twitter init config finish");
        } catch (Exception e) {
            isInit = false;
            LogUtil.e(e.toString());
        }
        return isInit;
    }

    public void startTwitterAuth(Activity activity, Callback<TwitterSession> callback) {
        LogUtil.i("startTwitterAuth");
        // Cancels any authorization still pending on the shared client before starting a new one.
        getTwitterAuthClient().cancelAuthorize();
        getTwitterAuthClient().authorize(activity,callback);
    }

    public void startTwitter(final int action) {
        setLoging(true);
        LogUtil.e(" ------ twitter login call authorize");

        getTwitterAuthClient().cancelAuthorize();
        getTwitterAuthClient().authorize(NorraViaContentActivity.instance, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                long userId = result.data.getId();

                String screenName = result.data.getUserName();
                String authToken = result.data.getAuthToken().token;
                String secretToken = result.data.getAuthToken().secret;

                // Action 10001 stores the result and calls the device create-login service, 10002
                // the link service and 10003 the unlink service. Any other value makes no request
                // but still closes the activity. The id is sent as its decimal string, e.g. 12345
                // becomes "12345".
                if (action == 10001) {
                    NorraViaUtils.getInstance().setTwitterResult(result);
                    HttpClient.getInstance().service_device_twitter_create_login("" + userId, screenName, authToken, secretToken);
                }

                if (action == 10002) {
                    LinkHttpClient.getInstance().service_twitter_link("" + userId, screenName, authToken, secretToken);
                }

                if (action == 10003) {
                    UnlinkHttpClient.getInstance().service_twiiter_unlink("" + userId, screenName, authToken, secretToken);
                }
                NorraViaContentActivity.instance.finish();
            }

            @Override
            public void failure(TwitterException e) {

                // Starts from a login result map so that an action outside 10001 to 10003 still
                // reports. Link and unlink replace it with their own maps, and all of them get
                // code 100222 with the kit's error message appended.
                Map<String, Object> map = ToUnityResult.getInstance().loginResult(2);
                if (action == 10001) {
                    map = ToUnityResult.getInstance().loginResult(2);
                }

                if (action == 10002) {
                    map = ToUnityResult.getInstance().linkResult();
                }

                if (action == 10003) {
                    map = ToUnityResult.getInstance().unlinkResult();
                }
                map.put("R_CODE", 100222);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100222) + ":" + e.getMessage());
                ToUnityResult.getInstance().setCallbackInfo(map);
                NorraViaContentActivity.instance.finish();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("twitter init onActivityResult"+isInit);
        // Results that arrive before a successful initTwitter are dropped instead of being passed
        // to the client.
        if (isInit)
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
    }


    public boolean isLoging() {
        return isLoging;
    }

    public void setLoging(boolean loging) {
        isLoging = loging;
    }
}
