import android.app.Activity;
import android.os.Looper;

import com.evvivel.bluearchive.XIGNCODE3Plugin;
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

        idle();
        for (String[] message : UnityPlayer.messages) {
            print("UnitySendMessage(" + message[0] + ", " + message[1] + ") " + message[2]);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }
}
