/*
 * Handles Firebase Instance ID token refreshes by reading the current token and forwarding it to
 * AdjustPlugin and AiHelpPlugin, logging each step.
 */
package com.norravia.sdkcall.tools.firebase;

import com.norravia.sdkcall.tools.plugin.AppEvents.AdjustPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.AiHelpPlugin;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("start MyFirebaseInstanceIDService ");
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtil.e("start MyFirebaseInstanceIDService :"+refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Both plugins receive the same token string, AdjustPlugin first, and the token is then logged
     * in full.
     */
    private void sendRegistrationToServer(String token) {
        AdjustPlugin.getInstance().adjustPushToken(token);
        AiHelpPlugin.setFcmPushToken(token);
        LogUtil.e( token);
    }
}
