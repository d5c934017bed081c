package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;

import java.util.HashMap;

/**
 * A sign-in plugin (Twitter, Amazon, ...): init gives it the activity and the callback for its
 * login, link and unlink results.
 */
public interface IThirdComponent {

    void init(Activity activity, CallBack<HashMap<String, Object>> callBack);

    /**
     * login, linkSocial and unLinkSocial report through the callback given to init, so init comes
     * first.
     */
    void login();

    void linkSocial();

    void unLinkSocial();

    /**
     * For plugins whose sign-in returns through an activity result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    /**
     * The plugin's analytics service, or null when it has none.
     */
    AnalyticsServiceInterface getService();
}
