package com.norravia.sdkcall.tools.api;

import android.app.Activity;

/**
 * Reaches the Unity engine's UnityPlayer by name, so the SDK also loads in a host without Unity.
 */
public class UnityTools {
    private static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";

    /**
     * UnityPlayer's class, or null when Unity is not in the app.
     */
    public static Class<?> getUnityClass() {
        try {
            return Class.forName(UNITY_PLAYER);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The game's activity, UnityPlayer.currentActivity.
     */
    public static Activity getUnityInstance() {
        try {
            // Null when Unity is absent (the null class makes getField throw, which is caught
            // here) or the field is unset.
            return (Activity) getUnityClass().getField("currentActivity").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * UnityPlayer.UnitySendMessage(gameObject, method, message): delivers a result to the game.
     */
    public static void sendUnityMessage(String gameObject, String method, String message) throws Exception {
        // Unlike the getters, this throws when Unity is absent, so callers must catch.
        getUnityClass().getMethod("UnitySendMessage", String.class, String.class, String.class)
                .invoke(null, gameObject, method, message);
    }
}
