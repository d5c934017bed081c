package com.taltator.norravia.core.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Holds the application context the SDK works in, set from the game's activity at the first
 * entry point, and the game activity for the lifecycle callbacks.
 */
public class GameApplication {

    private static Application application;
    private static Activity gameActivity;

    /**
     * Before the game hands over its activity, falls back to the process's application, so
     * storage and logging work from the first call.
     */
    public static Application getApplication() {
        if (application == null) {
            try {
                // If the lookup fails or gives null, application stays null, and each later call
                // tries again until setApplication is called.
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    public static void setApplication(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }
}
