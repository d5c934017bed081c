/*
 * Tracks push notifications and hands their taps to the game. Each receipt or tap is recorded in a
 * map that SdkConfig keeps, keyed by notification id, with status 1 for received or 2 for tapped,
 * and each entry is reported to the server through PushService. An entry leaves the map only when
 * a success response carries its id. A tap also sends the notification id and extra to the game
 * callback, or is saved as JSON in SdkConfig if the SDK is not initialised yet. onInit, called
 * after initialisation, delivers that saved tap and sends the reports that waited.
 */
package com.taltator.norravia.core.plugins.push;

import android.app.Activity;
import android.os.Bundle;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.PushService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.PushCallbackEntity;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.model.PushResaultEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;
import java.util.Map;

public class PushComponent {

    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static PushComponent mPushComponent;
    /**
     * Created on first use by onPushCommit or onPushCallBack, then reused for every later request.
     */
    private PushService mPushService;
    private Activity mActivity;

    public static PushComponent getInstance() {
        if (mPushComponent == null) {
            mPushComponent = new PushComponent();

        }

        return mPushComponent;
    }

    private PushComponent() {
    }

    /**
     * 尝试发送点击/发送推送状态
     */
    public void onPushCommit() {
        if (mPushService == null) {
            mPushService = new PushService();
        }
        mPushService.pushCommit(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
            }
            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
            }
        });

    }

    /**
     * 推送触发
     */
    public void onPushClick(Activity activity, Bundle extras) {

        // A tap with no extras bundle is only logged; nothing is recorded or reported.
        if (extras == null) {
            LogUtil.d("TaltatorSDK:onPush:bundle" + (Bundle) null);
            return;
        }
        String pid = extras.getString("pid");
        // A missing extend_msg becomes "" here, while onPushReceived leaves it null.
        String extendMsg = extras.getString("extend_msg", "");
        String notificationId = extras.getString("notification_id");

        // 缺少 pid 或 notification_id 的推送不处理
        if (pid == null || notificationId == null) {
            return;
        }
        // The id must parse as an int before anything else happens; for a non-numeric id such as
        // "12a" the game gets no callback and the tap is not recorded.
        int notificationIdInt = 0;
        try {
            notificationIdInt = Integer.parseInt(notificationId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // Once the SDK is initialised, the click goes straight to the game callback; before that,
        // it is saved as JSON in SdkConfig until onInit hands it on.
        if (TaltaTorSDK.isInit()) {
            //上报点击事件
            HashMap<String, Object> map = ToUnityResult.buildPushResult();
            // The game callback receives the id as the original string, not the parsed int.
            map.put("NOTIFICATION_ID", notificationId);
            map.put("EXTRA", extendMsg);

            SdkCallBackManager.getCallBack(map).onCallBack(map);
        } else {
            PushResaultEntity pushResaultEntity = new PushResaultEntity();
            pushResaultEntity.setNotificationID(notificationId);
            pushResaultEntity.setExtra(extendMsg);
            // Only one tap is kept: a second tap before init overwrites the saved JSON of the
            // first.
            SdkConfig.setPushExtra(GsonUtils.gsonToString(pushResaultEntity));
        }

        // 状态 2: 点击
        addPush(notificationIdInt, pid, 2, extendMsg);
    }

    /**
     * After init: a tap kept from before it goes to the game, and the waiting reports to the server.
     */
    public void onInit() {
        // Reads back the tap saved by onPushClick before init; a null result means nothing is
        // delivered.
        PushResaultEntity saved = GsonUtils.gsonToBean(SdkConfig.getPushExtra(), PushResaultEntity.class);
        if (saved != null) {
            // The saved value is replaced before the game callback runs.
            SdkConfig.setPushExtra("");
            HashMap<String, Object> map = ToUnityResult.buildPushResult();
            map.put("NOTIFICATION_ID", saved.getNotificationID());
            map.put("EXTRA", saved.getExtra());
            SdkCallBackManager.getCallBack(map).onCallBack(map);
        }
        // Sends the reports that onPushCallBack stored while no current asset config existed.
        onPushCallBack(SdkConfig.getPushNotifications());
    }

    /**
     * 收到推送,记录后发送服务器
     */
    public void onPushReceived(Map<String, String> message) {
        // A null or empty message is ignored.
        if (message == null || message.size() <= 0) {

            return;
        }

        String pid = message.get("pid");
        String extendMsg = message.get("extend_msg");
        String notificationId = message.get("notification_id");

        if (notificationId == null || pid == null){

            return;
        }

        int notificationIdInt = 0;
        try {
            notificationIdInt = Integer.parseInt(message.get("notification_id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // 状态 1: 接收
        addPush(notificationIdInt, pid, 1, extendMsg);
    }

    /**
     * Records the latest status per notification id, then sends the whole map. A later status
     * replaces an earlier one: a receipt (1) and then a tap (2) for id 7 leave only {7: status 2}.
     * Every pending entry is sent again, not just the new one.
     */
    public void addPush(int notificationId, String pid, int status, String extend) {
        LogUtil.i("TaltatorSDK:onPush:notificationId:" + notificationId + "pid:" + pid + "status:" + status + "extra:" + extend);
        // The entry goes into the map SdkConfig returns. It is written back only inside
        // onPushCallBack, either while reports wait or after a confirmed send.
        HashMap<Integer, PushNotificationBeen> mapPush = SdkConfig.getPushNotifications();
        PushNotificationBeen pushNotificationBeen = new PushNotificationBeen();
        pushNotificationBeen.setPid(pid);
        pushNotificationBeen.setStatus(status);
        mapPush.put(notificationId, pushNotificationBeen);
        onPushCallBack(mapPush);
    }

    /**
     * 发送推送点击/接收事件
     *
     * @param mapPush
     */
    public void onPushCallBack(HashMap<Integer, PushNotificationBeen> mapPush) {
        // Before the first init no area names the server: the reports wait for onInit.
        if (SdkConfig.getCurrentAssetConfig() == null) {
            // Keeps the whole map, including the new entry, for onInit to send later.
            SdkConfig.setPushNotifications(mapPush);
            return;
        }
        if (mPushService == null) {
            mPushService = new PushService();
        }
        // One request per entry; no entry is removed here.
        for (Map.Entry<Integer, PushNotificationBeen> entry : mapPush.entrySet()) {

            mPushService.pushCallBack(entry.getValue().getPid(), entry.getKey(), entry.getValue().getStatus(), new CallBack<PushCallbackEntity>() {
                @Override
                public void onSuccess(ResponseMod<PushCallbackEntity> response) {
                    // The entry to drop is chosen by the id in the response, not by the loop
                    // entry, so it leaves the map only when the server echoes its id.
                    int notificationId = response.data.getNotificationId();
                    if (mapPush.containsKey(notificationId)) {
                        mapPush.remove(notificationId);
                        // Saves the smaller map so a later addPush or onInit does not send the
                        // confirmed entry again.
                        SdkConfig.setPushNotifications(mapPush);
                    }
                }
                @Override
                public void onFail(ResponseMod<PushCallbackEntity> response) {

                }
            });
        }
    }
}
