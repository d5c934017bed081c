package com.taltator.sdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.unity3d.player.UnityPlayer;

import backend.TaltatorRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaltaTor jobs T1-T4 as the game calls them (TaltatorSdkUnityBridge, results read from
 * UnitySendMessage), the SDK's own screens driven, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaltatorAccountJobsTest {
    private Activity game;
    private int seen;

    @Before
    public void openGame() {
        TaltatorRoutes.start();
        GameApplication.setApplication(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        UnityPlayer.messages.clear();
    }

    @Test
    public void guestLogsInOnTheLoginScreen() throws Exception {
        assertEquals(0, init("En", "EN-GAME").getInt("R_CODE"));
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        screen.findViewById(R.id.ib_login).performClick();
        JSONObject login = await("login");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(0, login.getInt("PLATFORM"));
    }

    private JSONObject init(String area, String pid) throws Exception {
        TaltatorSdkUnityBridge.init(game, "googleplay", area, pid, TaltatorRoutes.url());
        return await("init");
    }

    /** Builds the SDK screen the game's activity was asked to start. */
    private <T extends Activity> T started(Class<T> type) {
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return act;
    }

    /** Idles the main looper until the game gets the next result of this METHOD (at most 10 s). */
    private JSONObject await(String method) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            while (seen < UnityPlayer.messages.size()) {
                JSONObject result = new JSONObject(UnityPlayer.messages.get(seen++)[2]);
                if (result.optString("METHOD").equals(method)) {
                    return result;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
