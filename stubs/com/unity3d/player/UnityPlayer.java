/*
 * Stand-in for the Unity engine's UnityPlayer (the game host that loads this SDK). Unity can't run
 * here: this class holds the game's current activity and records every message sent to the game,
 * so that the host example and the tests can read them.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Every UnitySendMessage call, oldest first, as {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Only records; Unity runs the named method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
    }
}
