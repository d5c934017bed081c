package com.taltator.sdk.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.TaltatorNicknameDialog;
import com.unity3d.player.UnityPlayer;

import backend.TaltatorRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the TaltaTor job tests share: the game's activity, init through the bridge against the
 * backend stand-in, a guest login on the SDK's login screen, the SDK screens and dialogs started,
 * and waiting for a result sent to Unity.
 */
abstract class TaltatorJobs {
    /**
     * The plain activity that plays the game; UnityPlayer.currentActivity points at it, so the
     * bridge's messages to Unity land in UnityPlayer.messages.
     */
    protected Activity game;
    /**
     * Indexes into UnityPlayer.messages that await has already answered, so two results of the
     * same METHOD in one test are each returned once and in order. JUnit builds a new instance per
     * test, so it starts empty each time.
     */
    private final Set<Integer> read = new HashSet<>();

    @Before
    public void openGame() {
        TaltatorRoutes.start();
        GameApplication.setApplication(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        // Without this, await could match a result left over from the previous test.
        UnityPlayer.messages.clear();
        // each test is a new app process: the SDK starts uninitialised
        ReflectionHelpers.setStaticField(TaltaTorSDK.class, "mSdkInitFlag", false);
    }

    /**
     * Lets the requests still under way end within this test (at most 10 s). The next test is a
     * new app process: FileProvider forgets the folders of this one.
     */
    @After
    public void settle() throws Exception {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        OkHttpClient client = ReflectionHelpers.getStaticField(BaseService.class, "client");
        // quiet counts idle rounds in a row with no running or queued call. Three in a row (about
        // 30 ms) end the wait, so a call queued just after another ended still gets run.
        int quiet = 0;
        // 1000 rounds of at least 10 ms bound this to about 10 s. When calls are still under way
        // after that, the method returns without an error.
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            idle();
            quiet = client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    protected JSONObject init(String area, String pid) throws Exception {
        TaltatorSdkUnityBridge.init(game, "googleplay", area, pid, TaltatorRoutes.url());
        JSONObject result = await("init");
        // init asks for the notification permission
        shadowOf(game).clearNextStartedActivities();
        return result;
    }

    /** Logs in as this device's guest on the SDK's login screen. */
    protected JSONObject guestLogin() throws Exception {
        TaltatorSdkUnityBridge.login(game);
        started(LoginActivity.class).findViewById(R.id.ib_login).performClick();
        return await("login");
    }

    /** The code the stand-in sent to this address (waits for it, at most 10 s). */
    protected static String codeSentTo(String email) throws Exception {
        // codeSentTo answers null until the code has been sent, so it is read again once the wait
        // succeeds.
        waitFor(() -> TaltatorRoutes.codeSentTo(email) != null);
        return TaltatorRoutes.codeSentTo(email);
    }

    /**
     * Inits the product pid with the e-mail login screen first, and logs in there with a new
     * address, naming the new account "Mail Player". Answers the login result.
     */
    protected JSONObject emailAccount(String pid) throws Exception {
        LoginActivity screen = emailScreen(pid);
        return enterCode(screen, askCode(screen));
    }

    /** Inits the product pid with the e-mail login screen first, and opens it. */
    @SuppressWarnings("unchecked")
    protected LoginActivity emailScreen(String pid) throws Exception {
        ((Map<String, Object>) TaltatorRoutes.storeConfig(pid).get("LOGIN")).put("DEFAULT", "taltator");
        // The area is the pid's first two letters with the second lower-cased: "EN-SOCIAL" gives
        // "En" and "JP-GAME" gives "Jp". A pid shorter than two characters throws. DEFAULT is set
        // before init so the settings init loads already carry it.
        init(pid.substring(0, 1) + pid.substring(1, 2).toLowerCase(), pid);
        TaltatorSdkUnityBridge.login(game);
        return started(LoginActivity.class);
    }

    /** Asks for a code for a new address on the e-mail login screen. Answers the address. */
    protected static String askCode(LoginActivity screen) {
        // nanoTime makes the address new on every call, so each call gets a new account.
        String email = "player" + System.nanoTime() + "@example.com";
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        screen.findViewById(R.id.tv_send_code).performClick();
        return email;
    }

    /**
     * Logs in on the e-mail login screen with the code sent to the address, naming the new account
     * "Mail Player". Answers the login result.
     */
    protected JSONObject enterCode(LoginActivity screen, String email) throws Exception {
        ((EditText) screen.findViewById(R.id.et_email_code)).setText(codeSentTo(email));
        screen.findViewById(R.id.btn_login).performClick();
        // The nickname step is a second LoginActivity started by this screen. Waiting for it keeps
        // started() from reading a null intent and throwing.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Dialog nickname = dialog(started(screen, LoginActivity.class), TaltatorNicknameDialog.class);
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Mail Player");
        nickname.findViewById(R.id.button).performClick();
        return await("login");
    }

    /** Idles the main looper until the game gets a result of this METHOD not read yet (at most 10 s). */
    protected JSONObject await(String method) throws Exception {
        // About 10 s, 1000 rounds of at least 10 ms, before the AssertionError. Each round first
        // runs the main looper's pending work.
        for (int i = 0; i < 1000; i++) {
            idle();
            for (int n = 0; n < UnityPlayer.messages.size(); n++) {
                // The third field of each message is parsed as the JSON result; a field that is
                // not JSON throws here.
                JSONObject result = new JSONObject(UnityPlayer.messages.get(n)[2]);
                // Messages are scanned from the oldest, so the earliest unread result of the
                // method is answered.
                if (!read.contains(n) && result.optString("METHOD").equals(method)) {
                    read.add(n);
                    return result;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method);
    }

    /** Builds the SDK screen the game's activity was asked to start. */
    protected <T extends Activity> T started(Class<T> type) {
        return started(game, type);
    }

    /** Builds the SDK screen this activity was asked to start. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        idle();
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // built only once. With nothing queued the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the screen posted while starting, before the caller touches its views.
        idle();
        return act;
    }

    /** The dialog of the last shown dialog fragment of this type. */
    protected static Dialog dialog(FragmentActivity act, Class<? extends DialogFragment> type) {
        Dialog dialog = dialogOrNull(act, type);
        if (dialog == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return dialog;
    }

    protected static Dialog dialogOrNull(FragmentActivity act, Class<? extends DialogFragment> type) {
        idle();
        Dialog found = null;
        // The loop keeps the last match, so the newest fragment of the type wins. A fragment whose
        // dialog is not created yet is skipped.
        for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                found = ((DialogFragment) fragment).getDialog();
            }
        }
        return found;
    }

    /** Taps the row of the screen's list (R.id.rv_bottom) that shows this text. */
    protected static void clickItem(Activity act, String text) {
        idle();
        RecyclerView list = act.findViewById(R.id.rv_bottom);
        // RecyclerView only creates row views during layout. Measuring 1080 px wide and up to 4000
        // px tall and then laying out makes those rows children; a row below 4000 px is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tv_text);
            // Rows without a tv_text label are skipped rather than failing.
            if (label != null && text.equals(label.getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            // The condition is checked after idling, so work already posted to the main looper has
            // run.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The address the screen's web view (R.id.webView) was given (waits for it, at most 10 s). */
    protected static String loadedUrl(Activity act) throws Exception {
        WebView web = act.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static void idle() {
        // Only runs work on the main looper. OkHttp calls run on other threads, which is why
        // callers loop with sleeps.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
