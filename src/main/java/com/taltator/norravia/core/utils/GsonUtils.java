package com.taltator.norravia.core.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltator.norravia.core.model.LoginQuickItem;
import com.taltator.norravia.core.model.PushNotificationBeen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * JSON to and from the SDK's models. An empty or null string parses to null.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String gsonToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Malformed JSON throws JsonSyntaxException, so it is not caught here.
     */
    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * The stored push notifications, keyed by notification id; empty when none are stored.
     */
    public static HashMap<Integer, PushNotificationBeen> gsonToHashMaps(String json) {
        // Gson reads the JSON object's string keys as Integers; a non-numeric key throws.
        HashMap<Integer, PushNotificationBeen> map = gson.fromJson(json, new TypeToken<HashMap<Integer, PushNotificationBeen>>() {
        }.getType());
        // Null from empty input becomes an empty map that callers can add to.
        return map != null ? map : new HashMap<>();
    }

    /**
     * The stored quick-login accounts, keyed by uid, in login order.
     */
    public static LinkedHashMap<String, LoginQuickItem> gsonToLinkedHashMaps(String json) {
        // Unlike gsonToHashMaps, empty or null input gives null here. LinkedHashMap keeps the
        // order of the JSON.
        return gson.fromJson(json, new TypeToken<LinkedHashMap<String, LoginQuickItem>>() {
        }.getType());
    }

    /**
     * The text of a file in the app's assets, or "" when it cannot be read.
     */
    public static String getAssetJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream, whatever the file size.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get "" and cannot tell a missing file from an empty one.
            return "";
        }
    }
}
