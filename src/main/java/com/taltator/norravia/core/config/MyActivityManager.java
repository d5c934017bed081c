package com.taltator.norravia.core.config;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front, which the SDK's screens and dialogs attach to. Held weakly, so a
 * finished activity is not kept alive.
 */
public class MyActivityManager {

    private static final MyActivityManager instance = new MyActivityManager();
    private WeakReference<Activity> currentActivity;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        // This is null when nothing was set yet or the activity has been collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        // Passing null clears it, since a reference to null also gives null.
        currentActivity = new WeakReference<>(activity);
    }
}
