/*
 * Stand-in for the ELva customer-service SDK. There is no service to reach: it keeps the push
 * token and user id it is given, and each screen asked for, oldest first, in `shown` (the screen's
 * name and the context map), so tests can read them.
 */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ELvaChatServiceSdk {

    public static final List<Pair<String, HashMap<String, Object>>> shown = Collections.synchronizedList(new ArrayList<>());
    public static volatile String pushToken;
    public static volatile String userId;

    public static void init(Activity activity, String appKey, String domain, String appId) {
    }

    public static void setName(String gameName) {
    }

    public static void setPushToken(String token, int platform) {
        pushToken = token;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserName(String roleName) {
    }

    public static void setServerId(String id) {
    }

    public static void showFAQs(HashMap<String, Object> config) {
        shown.add(new Pair<>("FAQs", config));
    }

    public static void showElva(String playerName, String serverId, String playerUid, String playerParseId,
                                HashMap<String, Object> config) {
        shown.add(new Pair<>("Elva", config));
    }

    public static void showConversation(String playerUid, String serverId, HashMap<String, Object> config) {
        shown.add(new Pair<>("Conversation", config));
    }
}
