package com.taltator.sdk.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.TaltatorNicknameDialog;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;

import backend.TaltatorRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaltaTor jobs T1-T4 as the game calls them (TaltatorSdkUnityBridge, results read from
 * UnitySendMessage), the SDK's own screens driven, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaltatorAccountJobsTest extends TaltatorJobs {
    @Test
    public void areasInitErrorTextsAndTheCachedUser() throws Exception {
        JSONObject areas = new JSONObject(TaltatorSdkUnityBridge.getAreaServer(game));
        assertEquals("[\"En\",\"Kr\",\"Jp\",\"Tw\",\"Mn\"]", areas.getJSONArray("SUPPORT_SERVERS").toString());
        assertEquals("En", areas.getString("CURRENT_SERVER"));
        assertEquals(100601, init("Jp", "GAME").getInt("R_CODE"));

        assertEquals(0, init("Jp", "JP-GAME").getInt("R_CODE"));
        assertEquals("Jp", new JSONObject(TaltatorSdkUnityBridge.getAreaServer(game)).getString("CURRENT_SERVER"));
        String text = "";
        for (int i = 0; i < 500 && text.isEmpty(); i++) {
            idle();
            Thread.sleep(10);
            text = TaltatorSdkUnityBridge.queryErrorMsg(game, 100132);
        }
        assertEquals("Login was cancelled", text);
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
        guestLogin();
        assertTrue(TaltatorSdkUnityBridge.checkUserCacheExist(game));
    }

    @Test
    public void notificationTapsReachTheGameAndTheServer() throws Exception {
        // the tap that opened the game arrives before init
        Intent tap = new Intent().putExtra("pid", "JP-GAME").putExtra("notification_id", "7001").putExtra("extend_msg", "gift");
        Activity opened = Robolectric.buildActivity(Activity.class, tap).setup().get();
        TaltatorSdkUnityBridge.onCreate(opened, null);
        idle();
        init("Jp", "JP-GAME");
        JSONObject first = await("pushClick");
        assertEquals("7001", first.getString("NOTIFICATION_ID"));
        assertEquals("gift", first.getString("EXTRA"));

        TaltatorSdkUnityBridge.onNewIntent(game, new Intent().putExtra("pid", "JP-GAME").putExtra("notification_id", "7002"));
        JSONObject second = await("pushClick");
        assertEquals("7002", second.getString("NOTIFICATION_ID"));
        assertEquals("", second.getString("EXTRA"));
        for (int i = 0; i < 500 && TaltatorRoutes.pushStatus(7002) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(2), TaltatorRoutes.pushStatus(7001));
        assertEquals(Integer.valueOf(2), TaltatorRoutes.pushStatus(7002));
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

    @Test
    public void aCachedUserLogsInWithoutTheScreenUntilTheAccountIsSwitched() throws Exception {
        init("En", "EN-GAME");
        String uid = guestLogin().getString("UID");
        TaltatorSdkUnityBridge.login(game);
        JSONObject again = await("login");
        assertEquals(0, again.getInt("R_CODE"));
        assertEquals(uid, again.getString("UID"));
        assertNull(shadowOf(game).getNextStartedActivity());

        TaltatorSdkUnityBridge.showSwitchAccount(game);
        BackgroundAct tip = started(BackgroundAct.class);
        dialog(tip, TipDialog.class).findViewById(R.id.btn_right).performClick();
        assertEquals(0, await("logout").getInt("R_CODE"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
        // the saved account is offered on the next login
        TaltatorSdkUnityBridge.login(game);
        LoginActivity quick = started(LoginActivity.class);
        assertEquals("Guest " + uid, text(quick.findViewById(R.id.tv_quick_name)));
        quick.findViewById(R.id.btn_quick_login).performClick();
        assertEquals(uid, await("login").getString("UID"));
    }

    @Test
    public void closingTheLoginScreenCancelsTheLogin() throws Exception {
        init("En", "EN-GAME");
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        screen.findViewById(R.id.iv_close).performClick();
        JSONObject cancelled = await("login");
        assertEquals(100132, cancelled.getInt("R_CODE"));
        assertEquals(-1, cancelled.getInt("PLATFORM"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailLoginWithTheCodeSentThenTheNickname() throws Exception {
        Map<String, Object> login = (Map<String, Object>) TaltatorRoutes.storeConfig("EN-MAIL").get("LOGIN");
        login.put("DEFAULT", "taltator");
        init("En", "EN-MAIL");
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        String email = "player" + System.nanoTime() + "@example.com";
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        screen.findViewById(R.id.tv_send_code).performClick();
        String code = null;
        for (int i = 0; i < 500 && code == null; i++) {
            idle();
            Thread.sleep(10);
            code = TaltatorRoutes.codeSentTo(email);
        }
        ((EditText) screen.findViewById(R.id.et_email_code)).setText("000000".equals(code) ? "111111" : "000000");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().isEmpty() || dialogOrNull(screen, TipErrorDialog.class) != null);
        ((EditText) screen.findViewById(R.id.et_email_code)).setText(code);
        screen.findViewById(R.id.btn_login).performClick();

        // a new account-center pass asks for its nickname
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Dialog nickname = dialog(started(screen, LoginActivity.class), TaltatorNicknameDialog.class);
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Mail Player");
        nickname.findViewById(R.id.button).performClick();
        JSONObject result = await("login");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(4, result.getInt("PLATFORM"));
        assertEquals(email, result.getString("USER_NAME"));
    }

    @Test
    public void transferCodeMovesTheAccountToAnotherDevice() throws Exception {
        init("Jp", "JP-GAME");
        String uid = guestLogin().getString("UID");
        TaltatorSdkUnityBridge.showUserCenter(game, "", "", "");
        BackgroundAct center = started(BackgroundAct.class);
        clickItem(center, "Transfer code");
        center.findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> text(center.findViewById(R.id.et_transcode)).length() > 0);
        String code = text(center.findViewById(R.id.et_transcode));

        // the player's new phone: a fresh install
        RuntimeEnvironment.getApplication().getSharedPreferences(SdkConfig.FILE_NAME_SINGLE, Context.MODE_PRIVATE).edit().clear().commit();
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        screen.findViewById(R.id.ib_login2).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.et_input_uid)).setText(uid);
        ((EditText) screen.findViewById(R.id.et_input_transcode)).setText(code);
        screen.findViewById(R.id.btn_login_transcode).performClick();
        JSONObject moved = await("login");
        assertEquals(0, moved.getInt("R_CODE"));
        assertEquals(1, moved.getInt("PLATFORM"));
        assertEquals(uid, moved.getString("UID"));
    }
}
