/*
 * For each map in the list, reads the boolean Firebase Remote Config value named by "config_key"
 * after a fetch-and-activate, and logs the Firebase Analytics event named by "event_name" when
 * that value is true. A null or empty list returns before any fetch.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import androidx.annotation.NonNull;

import com.norravia.sdkcall.volley.LogTool;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Map;

public class RemoteConfigPlugin {

    public static void fetchData(final ArrayList<Map<String, String>> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        getFirebaseRemoteConfig().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // onComplete runs whether the fetch succeeded or failed, and the task is not
                // checked, so a failed fetch reads whatever values are already active; a key with
                // no value reads as false and sends nothing.
                for (Map<String, String> map : arrayList) {
                    String config_key = map.get("config_key");
                    String event_name = map.get("event_name");
                    boolean res = getFirebaseRemoteConfig().getBoolean(config_key);
                    LogTool.d("configKey: " + config_key + "  eventName" + event_name + "  value:" + res);
                    if (res) {
                        FirebaseAnalyticsPlugin.getInstance().remoteConfigEvent(event_name);
                    }
                }
            }
        });
    }

    private static FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }


}
