package com.taltator.norravia.core.base;

import android.text.TextUtils;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.PushCallbackEntity;
import com.taltator.norravia.core.model.PushCallbackReq;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The push requests, sent to the area's Push_Sdk_Url (its Sdk_Url when it has none): this
 * device's push token, and what became of each notification.
 */
public class PushService extends BaseService {

    private final PushServiceApi api;

    public PushService() {
        String pushUrl = SdkConfig.getCurrentAssetConfig().getPush_Sdk_Url();
        // Push_Sdk_Url is read only here, and api is final, so a later change of area needs a new
        // PushService.
        api = TextUtils.isEmpty(pushUrl) ? retrofit2.create(PushServiceApi.class) : buildRetrofit(pushUrl).create(PushServiceApi.class);
    }

    /**
     * Registers the Firebase push token for the logged-in user.
     */
    public void pushCommit(CallBack<HashMap<String, Object>> callBack) {
        final Map<String, Object> req = new HashMap<>();
        req.put("PushToken", SdkConfig.getFirebaseToken());
        // The headers are built from the body's JSON, so req must be complete before this line and
        // must not change after it.
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        enqueue(api, null, a -> a.commit(headers, req), "/push/commit", UserConfig.getCurrentUser().loginUid, new HashMap<String, Object>(), BaseService.<Object>toMapCallBack(callBack));
    }

    /**
     * Reports a notification of product pid as received (status 1) or clicked (2); the server
     * answers the notification's id.
     */
    public void pushCallBack(String pid, int notificationId, int status, CallBack<PushCallbackEntity> callBack) {
        final PushCallbackReq req = new PushCallbackReq();
        req.setNotification_id(notificationId);
        req.setStatus(status);
        UserConfig user = UserConfig.getCurrentUser();
        // The headers are built from the JSON of req, so its fields must all be set above.
        final Map<String, String> headers = getHeaderAuth(pid, user.loginUid, user.loginToken, GsonUtils.gsonToString(req));
        enqueue(api, null, a -> a.callback(headers, req), "/push/callback", "", ToUnityResult.buildPushResult(), toCallBack(callBack));
    }
}
