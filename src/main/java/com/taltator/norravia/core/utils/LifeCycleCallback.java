/*
 * Counts activities that are started but not yet stopped, as an
 * Application.ActivityLifecycleCallbacks, and reports events to an OnAppStatusListener. Create and
 * resume events go straight to the listener, and onFront fires when the count rises to 1. A count
 * of 0 after a stop marks the app as in the background. Destroying the activity that
 * GameApplication holds clears that reference.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taltator.norravia.core.config.GameApplication;

public class LifeCycleCallback implements Application.ActivityLifecycleCallbacks{
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. Android starts the next
     * activity before it stops the previous one, so switching screens keeps the count at 1 or
     * more: A started gives 1, B started gives 2, A stopped gives 1, and onFront fires only once.
     */
    private int actCountInStack = 0;
    private OnAppStatusListener listener;
    /**
     * Private, so every instance gets a listener; the callbacks use it without a null check.
     */
    private LifeCycleCallback(){}

    public interface OnAppStatusListener {
        void onActivityCreated(Activity activity);
        void onFront(Activity activity);
        void onResume(Activity activity);
    }

    public LifeCycleCallback(OnAppStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.i("Created: " + activity.toString());
        listener.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.i("Started: " + activity.toString());
        actCountInStack++;
        activityStarted(activity);

    }

    /**
     * Fires onFront only when the count is exactly 1, meaning the first visible activity; calling
     * it from elsewhere while one activity is started would fire it again.
     */
    public void activityStarted(Activity activity) {
        if (actCountInStack == 1) {
            LogUtil.i("游戏 进入前台");
            listener.onFront(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.i("Resumed: " + activity.toString());
        listener.onResume(activity);
        isGameActivity(activity);//判断是否是游戏Activity
        LogUtil.i("actCountInStack: " + actCountInStack);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.i("Paused: " + activity.toString());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.i("Stop: " + activity.toString());
        actCountInStack--;
        // This only logs; the listener gets no call when the app goes to the background.
        if (isRunningBackground()) {
            LogUtil.i("游戏 进入后台");
        }
        LogUtil.i("actCountInStack: " + actCountInStack);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.i("Destroy: " + activity.toString());
        if (isRunningBackground() && isGameActivity(activity)) {
            LogUtil.i("游戏 退出");
        }
        // Compared by reference; clearing the static field keeps it from holding a destroyed
        // activity.
        if (activity == GameApplication.getGameActivity()) {
            GameApplication.setGameActivity(null);
        }
    }

    /**
     * Also true before any activity has started, because the count begins at 0.
     */
    public boolean isRunningBackground() {
        return actCountInStack == 0;
    }

    private boolean isGameActivity(Activity activity) {
        return false;
    }
}
