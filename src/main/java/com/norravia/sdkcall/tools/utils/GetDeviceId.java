package com.norravia.sdkcall.tools.utils;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device id string: a UUID derived from ANDROID_ID, or a random one where the device has none (or
 * the known shared value of some old devices).
 */
public class GetDeviceId {

    public interface Callback {
        void onSuccess(String id);
    }

    public static void getDeviceStringId(Activity activity, Callback callback) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid;
        // The fixed value is the ANDROID_ID that the class note says some old devices share; it
        // counts as missing.
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            uuid = UUID.randomUUID();
        } else {
            // A name-based (MD5, version 3) UUID: the same ANDROID_ID always gives the same id,
            // while the random one changes on every call.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        }
        // The callback runs at once on the calling thread.
        callback.onSuccess(uuid.toString());
    }
}
