package com.norravia.sdkcall;

import android.app.Activity;
import android.os.Looper;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.unity3d.player.UnityPlayer;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the NorraVia job tests share: the game's activity, NorraVia's init against the backend
 * stand-in, and waiting for a result sent to Unity.
 */
abstract class NorraViaJobs {
    protected Activity game;
    /**
     * Index in UnityPlayer.messages of the first result no await has read yet. It only grows
     * within a test, and results of other methods read on the way are dropped.
     */
    private int seen;

    @Before
    public void openGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        UnityPlayer.messages.clear();
        // each test is a new app process: the SDK's preference store opens on its files, and the
        // product list is fetched anew
        NorraViaUtils.getInstance().setSp(null);
        NorraViaUtils.getInstance().setProductsBeanList(null);
    }

    protected JSONObject init(String store) throws Exception {
        return await("OnInitNotify", () -> NorraVia.SDKInit(BackendServer.url(), store, false, true));
    }

    interface Call {
        void run() throws Exception;
    }

    /**
     * Runs the call, then lets the main looper's clock run until a result with this METHOD comes
     * (10 s at most).
     */
    protected JSONObject await(String method, Call call) throws Exception {
        call.run();
        // This runs up to 1000 rounds of 10 ms of looper time plus 10 ms of real sleep, so about
        // 10 s of each. The sleep gives other threads time to post back.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            while (seen < UnityPlayer.messages.size()) {
                // Element 2 of each message is the result's JSON text.
                JSONObject result = new JSONObject(UnityPlayer.messages.get(seen++)[2]);
                if (result.getString("METHOD").equals(method)) {
                    return result;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method);
    }

    /** Passes over the results that came so far and were not read. */
    protected void skipResults() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idle first, so that results posted but not yet run are counted as seen too.
        seen = UnityPlayer.messages.size();
    }
}
