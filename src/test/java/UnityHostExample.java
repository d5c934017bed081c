import android.app.Activity;
import android.os.Looper;

import backend.BackendServer;
import com.evvivel.bluearchive.XIGNCODE3Plugin;
import com.norravia.sdkcall.NorraVia;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host example: plays the Unity game's part. It opens a plain game activity, hands it to the
 * SDKs as UnityPlayer.currentActivity, calls the entry points in the order a game would, and prints
 * what comes back to the game. Run it with {@code mvn test -Dtest=UnityHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;

        // anti-cheat: hand over the user info, then read the cookie for a request
        String userInfo = "{\"uid\":\"10001\",\"server\":\"s1\"}";
        XIGNCODE3Plugin._SetUserInfo(userInfo);
        print("XIGNCODE3Plugin._GetCookie2(\"login\") for " + userInfo + " -> " + XIGNCODE3Plugin._GetCookie2("login"));

        playNorraVia();

        idle();
        for (String[] message : UnityPlayer.messages) {
            print("UnitySendMessage(" + message[0] + ", " + message[1] + ") " + message[2]);
        }
    }

    /** NorraVia SDK, against the backend stand-in: init, then a device (guest) login. */
    private void playNorraVia() {
        NorraVia.SDKInit(BackendServer.url(), "googleplay", false, true);
        awaitNotify("OnInitNotify");
        NorraVia.SDKLogin(0, "", "", false);
        awaitNotify("OnLoginNotify");
        print("NorraVia.GetPresentUID() -> " + NorraVia.GetPresentUID());
    }

    /** Idles the main looper until NorraVia's next result carries this METHOD (at most 10 s). */
    private int seen;

    private void awaitNotify(String method) {
        for (int i = 0; i < 1000; i++) {
            idle();
            while (seen < UnityPlayer.messages.size()) {
                if (UnityPlayer.messages.get(seen++)[2].contains("\"METHOD\":\"" + method + "\"")) {
                    return;
                }
            }
            sleep();
        }
        throw new AssertionError("no " + method);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }
}
