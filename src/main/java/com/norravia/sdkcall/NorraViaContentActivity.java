/*
 * Acts as a bridge screen that reads an action and a login platform from its intent extras and
 * hands the request to the matching plugin singleton. A pay request first stores product, extra
 * data and server tag in the pay plugins, then may start a OneStore or au purchase. Login, link
 * and unlink go to the Facebook, Twitter, Google or Google Play plugin, chosen by platform code.
 * Every activity result is forwarded to all plugins. If the screen is destroyed before any result
 * arrives, onDestroy feeds a made-up failure to the active plugin.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GoogleLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GooglePlayLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.oneStore.OneStorePayPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.common.api.Status;
import com.twitter.sdk.android.core.TwitterAuthException;

public class NorraViaContentActivity extends Activity {

    /**
     * Points at the live activity from onCreate until the end of onDestroy and is null otherwise;
     * the Twitter plugin is initialised with it.
     */
    public static NorraViaContentActivity instance = null;
    private int action;
    /**
     * True from onCreate until any activity result arrives; onDestroy only sends a made-up result
     * while it is still true.
     */
    private boolean loginFlag;
    private int platform;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        loginFlag = true;
        Bundle tParam = getIntent().getExtras();
        // With no extras, platform falls back to 0, which matches none of the login branches
        // below.
        if (tParam == null) {
            tParam = new Bundle();
        }
        action = tParam.getInt(NorraViaCommon.ACTION_KEY, 0);
        platform = tParam.getInt("LOGIN_PLATFORM", 0);
        if (action == NorraViaCommon.ACTION_PAY) {
            String payload_id = tParam.getString("PRODUCTID");
            String payload_data = tParam.getString("EXTRADATA");
            String payload_server = tParam.getString("SERVERNO");
            // The payload is stored before the store checks, so the plugins hold it even when
            // neither purchase branch fires.
            PayPlugin.getInstance().setExtraData(payload_data);
            PayPlugin.getInstance().setServerTag(payload_server);
            PayUtils.getInstance().setProductId(payload_id);
            // The "onestore" store pays from here, and an au purchase (SDKAuBuy's platform 100052)
            // starts here; any other request just returns with the payload data stored.
            if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")) {
                OneStorePayPlugin.INSTANCE.pay(this, payload_id, payload_data, "onestore", payload_server);
                return;
            }
            if (platform == 100052) {
                PayPlugin.getInstance().auBuyStar(payload_id, payload_server, payload_data);
            }
            return;
        }
        // Platform codes are 3 for Facebook, 2 for Twitter, 5 for Google sign-in and 8 for Google
        // Play games; any other code starts nothing and leaves the activity open.
        if (platform == 3) {
            FacebookPlugin.getInstance().startFacebook(action);
        }
        if (platform == 2) {
            LogUtil.e("begin call twitter login.");
            TwitterPlugin.getInstance().initTwitter(instance);
            // A new Twitter login starts only when the plugin reports that none is in progress.
            if (!TwitterPlugin.getInstance().isLoging()) {
                TwitterPlugin.getInstance().startTwitter(action);
            }
        }
        if (platform == 5) {
            GoogleLoginPlugin.getInstance().init(this);
            // Actions other than login, link and unlink initialise the plugin but start nothing.
            if (action == NorraViaCommon.ACTION_LOGIN) {
                GoogleLoginPlugin.getInstance().login();
            }
            if (action == NorraViaCommon.ACTION_LINK) {
                GoogleLoginPlugin.getInstance().link();
            }
            if (action == NorraViaCommon.ACTION_UNLINK) {
                GoogleLoginPlugin.getInstance().unlink();
            }
        }
        if (platform == 8) {
            GooglePlayLoginPlugin.getInstance().init(this);
            LogUtil.e("call LOGINPLATFORM_GOOGLE_GAME_PLAY");
            if (action == NorraViaCommon.ACTION_LOGIN) {
                GooglePlayLoginPlugin.getInstance().login();
            }
            if (action == NorraViaCommon.ACTION_LINK) {
                GooglePlayLoginPlugin.getInstance().link();
            }
            if (action == NorraViaCommon.ACTION_UNLINK) {
                GooglePlayLoginPlugin.getInstance().unlink();
            }
        }
    }

    /**
     * When no result came back, the plugin that was in use is fed a failure result so its caller
     * still gets an answer. For example, Twitter gets request 140, result 1 and an auth_error
     * exception.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            Intent data = new Intent();
            if (loginFlag) {
                if (action == NorraViaCommon.ACTION_PAY) {
                    // Only the OneStore pay path gets a made-up result (request 2001, result -1,
                    // responseCode 1); an au purchase gets none.
                    if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")) {
                        data.putExtra("responseCode", 1);
                        OneStorePayPlugin.INSTANCE.onActivityResult(2001, -1, data);
                    }
                } else {
                    if (platform == 2) {
                        data.putExtra("auth_error", new TwitterAuthException("Failed to get authorization, bundle incomplete"));
                        TwitterPlugin.getInstance().onActivityResult(140, 1, data);
                    }
                    if (platform == 3) {
                        data.putExtra("com.facebook.LoginFragment:Result", "");
                        FacebookPlugin.getInstance().onActivityResult(64206, 0, data);
                    }
                    // Both Google platforms report through GoogleLoginPlugin, with a Status of
                    // code 12501 under request 121212.
                    if (platform == 5 || platform == 8) {
                        data.putExtra("googleSignInStatus", new Status(12501, null));
                        GoogleLoginPlugin.getInstance().onActivityResult(121212, 0, data);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        instance = null;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginFlag = false;
        // Results go to all five plugins, whatever the platform or request code.
        FacebookPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlayLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        OneStorePayPlugin.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }
}
