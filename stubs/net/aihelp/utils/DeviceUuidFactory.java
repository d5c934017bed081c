/* Stand-in for AIHelp's DeviceUuidFactory: a random id made once per install, kept in preferences. */
package net.aihelp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUuidFactory {

    public static synchronized String id(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aihelp_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("device_uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_uuid", id).apply();
        }
        return id;
    }
}
