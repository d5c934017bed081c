/*
 * End-to-end tests that drive the SDK the way the game does, through the static calls of
 * TaltatorSdkUnityBridge on the game activity. Each test first sets up the backend routes for a
 * product ID through TaltatorRoutes where needed, then calls init with an area and that product,
 * then login, the user center or another entry point. The screens those calls start are built and
 * tapped through their view IDs, and each call's result is read by its name with await as a JSON
 * object holding R_CODE and fields such as UID and PLATFORM. State that outlives a step, like the
 * cached user or the SDK's preferences file, is cleared by hand where a test plays a fresh
 * install.
 */
package com.taltator.sdk.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.CaptchaActivity;
import com.taltator.norravia.core.fragment.DeleteDialog;
import com.taltator.norravia.core.fragment.EmailDialog;
import com.taltator.norravia.core.fragment.InitDialog;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.TaltatorNicknameDialog;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;

import backend.BackendServer;
import backend.TaltatorRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaltaTor's init, login screens, user and account center, agreements and birthday as the game
 * calls them (TaltatorSdkUnityBridge, results read from UnitySendMessage), the SDK's own screens
 * driven, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaltatorAccountJobsTest extends TaltatorJobs {
    @Test
    public void areasInitErrorTextsAndTheCachedUser() throws Exception {
        // Before any init the area list is read as JSON with the supported servers and the current
        // one.
        JSONObject areas = new JSONObject(TaltatorSdkUnityBridge.getAreaServer(game));
        assertEquals("[\"En\",\"Kr\",\"Jp\",\"Tw\",\"Mn\"]", areas.getJSONArray("SUPPORT_SERVERS").toString());
        assertEquals("En", areas.getString("CURRENT_SERVER"));
        // Init with the product "GAME" fails with 100601, whereas "JP-GAME" succeeds and switches
        // the current area to Jp.
        assertEquals(100601, init("Jp", "GAME").getInt("R_CODE"));

        assertEquals(0, init("Jp", "JP-GAME").getInt("R_CODE"));
        assertEquals("Jp", new JSONObject(TaltatorSdkUnityBridge.getAreaServer(game)).getString("CURRENT_SERVER"));
        String text = "";
        // Error texts come in after init, and until then queryErrorMsg returns an empty string, so
        // this polls for up to 500 rounds of 10 ms, about five seconds, idling the looper each
        // round.
        for (int i = 0; i < 500 && text.isEmpty(); i++) {
            idle();
            Thread.sleep(10);
            text = TaltatorSdkUnityBridge.queryErrorMsg(game, 100132);
        }
        assertEquals("Login was cancelled", text);
        // No user is cached until a login has been made.
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
        guestLogin();
        assertTrue(TaltatorSdkUnityBridge.checkUserCacheExist(game));
    }

    @Test
    public void initThatFailsOffersTheNetworkTestOnItsLeftButton() throws Exception {
        // the backend errs on this product's settings, which JSON can't hold
        TaltatorRoutes.storeConfig("EN-DOWN").put("BROKEN", Double.NaN);
        TaltatorSdkUnityBridge.init(game, "googleplay", "En", "EN-DOWN", TaltatorRoutes.url());
        // Waits for a start that names an activity; starts without a component are taken off the
        // queue so that the screen behind them can be reached.
        waitFor(() -> {
            Intent next = shadowOf(game).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // init asks for the notification permission
                shadowOf(game).getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        BackgroundAct tip = started(BackgroundAct.class);
        // A failed init shows an InitDialog on a BackgroundAct started over the game.
        Dialog retry = dialog(tip, InitDialog.class);
        retry.findViewById(R.id.btn_left).performClick();
        idle();
        // the network test opens on the same screen
        assertNotNull(tip.findViewById(R.id.btn_check));
    }

    @Test
    public void notificationTapsReachTheGameAndTheServer() throws Exception {
        // the tap that opened the game arrives before init
        Intent tap = new Intent().putExtra("pid", "JP-GAME").putExtra("notification_id", "7001").putExtra("extend_msg", "gift");
        // The activity is built with the tap's extras as its intent, and onCreate passes it to the
        // SDK with no saved state.
        Activity opened = Robolectric.buildActivity(Activity.class, tap).setup().get();
        TaltatorSdkUnityBridge.onCreate(opened, null);
        idle();
        init("Jp", "JP-GAME");
        // The tap that came before init is reported only once init has run, under "pushClick".
        JSONObject first = await("pushClick");
        assertEquals("7001", first.getString("NOTIFICATION_ID"));
        assertEquals("gift", first.getString("EXTRA"));

        // A tap arriving through onNewIntent is reported right away; with no "extend_msg" extra,
        // EXTRA comes back empty.
        TaltatorSdkUnityBridge.onNewIntent(game, new Intent().putExtra("pid", "JP-GAME").putExtra("notification_id", "7002"));
        JSONObject second = await("pushClick");
        assertEquals("7002", second.getString("NOTIFICATION_ID"));
        assertEquals("", second.getString("EXTRA"));
        // The server records taps apart from the game's callback, so this polls for up to about
        // five seconds until the second tap is known.
        for (int i = 0; i < 500 && TaltatorRoutes.pushStatus(7002) == null; i++) {
            Thread.sleep(10);
        }
        // Both taps end with status 2 on the server.
        assertEquals(Integer.valueOf(2), TaltatorRoutes.pushStatus(7001));
        assertEquals(Integer.valueOf(2), TaltatorRoutes.pushStatus(7002));
    }

    @Test
    public void guestLogsInOnTheLoginScreen() throws Exception {
        assertEquals(0, init("En", "EN-GAME").getInt("R_CODE"));
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        // The ib_login button performs the guest login in this product's setup.
        screen.findViewById(R.id.ib_login).performClick();
        JSONObject login = await("login");
        assertEquals(0, login.getInt("R_CODE"));
        // A guest login reports PLATFORM 0.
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
        // With a cached user, login answers without starting any screen.
        assertNull(shadowOf(game).getNextStartedActivity());

        TaltatorSdkUnityBridge.showSwitchAccount(game);
        BackgroundAct tip = started(BackgroundAct.class);
        // Switching the account asks for confirmation in a TipDialog; its right button goes on and
        // logs out.
        dialog(tip, TipDialog.class).findViewById(R.id.btn_right).performClick();
        assertEquals(0, await("logout").getInt("R_CODE"));
        // The logout also drops the cached user, so the next login shows the screen again.
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
        // the saved account is offered on the next login
        TaltatorSdkUnityBridge.login(game);
        LoginActivity quick = started(LoginActivity.class);
        // The quick login screen names the former guest by its UID.
        assertEquals("Guest " + uid, text(quick.findViewById(R.id.tv_quick_name)));
        quick.findViewById(R.id.btn_quick_login).performClick();
        assertEquals(uid, await("login").getString("UID"));
    }

    @Test
    public void aKoreanGuestGivesABirthdayBeforeTheLoginEnds() throws Exception {
        init("Kr", "KR-GAME");
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        screen.findViewById(R.id.ib_login).performClick();
        // For a Korean guest the birthday form appears on the login screen after the guest tap,
        // and it may come in later, so the test waits for it.
        waitFor(() -> screen.findViewById(R.id.tv_birthday) != null);
        // a language without a date form of its own shows the English one
        SdkConfig.setSdkLang("zh");
        screen.findViewById(R.id.tv_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(2000);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.np_day)).setValue(1);
        picker.findViewById(R.id.btn_picker_submit).performClick();
        assertEquals("01/01/2000", text(screen.findViewById(R.id.tv_birthday)));
        screen.findViewById(R.id.btn_confirm).performClick();
        // Confirming this birthday brings a tip mentioning under 14, and the login ends only after
        // its button is tapped.
        Dialog confirm = dialog(screen, TipErrorDialog.class);
        assertTrue(text(confirm.findViewById(R.id.tv_text)).contains("under 14"));
        confirm.findViewById(R.id.btn_right).performClick();
        String uid = await("login").getString("UID");

        // the birthday is kept: the next login asks nothing
        TaltatorSdkUnityBridge.login(game);
        assertEquals(uid, await("login").getString("UID"));
    }

    @Test
    public void aNorraViaAccountMovesToTaltatorAtTheFirstLogin() throws Exception {
        // the game's earlier SDK left its account in its preferences
        JSONObject old;
        // An account is made straight on the backend for a device ID, without going through the
        // SDK.
        try (InputStream in = new URL(BackendServer.url() + "user/create?deviceId=old-phone").openStream()) {
            old = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        SharedPreferences earlier = game.getSharedPreferences("norravia_shared", Context.MODE_PRIVATE);
        // commit writes at once, so the preferences hold the account before init reads them.
        earlier.edit().putString("login_uid", old.getString("uid")).putString("login_token", old.getString("token")).commit();

        init("En", "EN-GAME");
        TaltatorSdkUnityBridge.login(game);
        JSONObject moved = await("login");
        assertEquals(0, moved.getInt("R_CODE"));
        // The old account logs in with no screen started.
        assertNull(shadowOf(game).getNextStartedActivity());
        // After the move the old UID is left as an empty string, not removed.
        assertEquals("", earlier.getString("login_uid", null));
        // moved once: a fresh install with the same old account finds the same account
        RuntimeEnvironment.getApplication().getSharedPreferences(SdkConfig.FILE_NAME_SINGLE, Context.MODE_PRIVATE).edit().clear().commit();
        // The cleared SDK file plays a new install; putting the same old account back must lead to
        // the same Taltator UID, not to a second account.
        earlier.edit().putString("login_uid", old.getString("uid")).putString("login_token", old.getString("token")).commit();
        TaltatorSdkUnityBridge.login(game);
        assertEquals(moved.getString("UID"), await("login").getString("UID"));
    }

    @Test
    public void closingTheLoginScreenCancelsTheLogin() throws Exception {
        init("En", "EN-GAME");
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        screen.findViewById(R.id.iv_close).performClick();
        JSONObject cancelled = await("login");
        // Closing the screen reports 100132 with PLATFORM -1 and finishes the screen.
        assertEquals(100132, cancelled.getInt("R_CODE"));
        assertEquals(-1, cancelled.getInt("PLATFORM"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailLoginWithTheCodeSentThenTheNickname() throws Exception {
        JSONObject result = emailAccount("EN-MAIL");
        assertEquals(0, result.getInt("R_CODE"));
        // An e-mail login reports PLATFORM 4, and its user name is the address.
        assertEquals(4, result.getInt("PLATFORM"));
        assertTrue(result.getString("USER_NAME").endsWith("@example.com"));
        assertTrue(TaltatorSdkUnityBridge.checkUserCacheExist(game));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTaltatorEntryOfTheGuestPageOpensTheEmailLogin() throws Exception {
        ((Map<String, Object>) TaltatorRoutes.storeConfig("EN-ENTRY").get("LOGIN")).put("SORT", new ArrayList<>(List.of("device", "taltator")));
        init("En", "EN-ENTRY");
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        screen.findViewById(R.id.ib_login2).performClick();
        idle();
        String email = askCode(screen);
        JSONObject result = enterCode(screen, email);
        assertEquals(4, result.getInt("PLATFORM"));
        // The UID matches the one the backend gave that address.
        assertEquals(TaltatorRoutes.uidOfEmail(email), result.getString("UID"));
    }

    @Test
    public void withTheCaptchaOnTheCodeIsSentForTheSolvedCaptcha() throws Exception {
        // Turning on the captcha for this product makes asking for a code open CaptchaActivity
        // first.
        TaltatorRoutes.appConfig("EN-CAPTCHA").put("CAPTCHA_ENABLED", true);
        LoginActivity screen = emailScreen("EN-CAPTCHA");
        String email = askCode(screen);
        CaptchaActivity captcha = started(screen, CaptchaActivity.class);
        // the captcha script's part: the solved captcha's result through the page's bridge
        WebView page = captcha.findViewById(R.id.webview);
        ((CaptchaActivity.JsBridge) shadowOf(page).getJavascriptInterface("jsBridge"))
                .getData("{\"ret\":0,\"ticket\":\"t-" + System.nanoTime() + "\",\"randstr\":\"@r1\"}");
        assertTrue(captcha.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so it is handed
        // to the login screen here.
        shadowOf(screen).receiveResult(captcha.getIntent(), shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        JSONObject result = enterCode(screen, email);
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(4, result.getInt("PLATFORM"));
    }

    @Test
    public void transferCodeMovesTheAccountToAnotherDevice() throws Exception {
        init("Jp", "JP-GAME");
        String uid = guestLogin().getString("UID");
        TaltatorSdkUnityBridge.showUserCenter(game, "", "", "");
        BackgroundAct center = started(BackgroundAct.class);
        // The transfer code page is reached from the user center list by its item text.
        clickItem(center, "Transfer code");
        // The code is made only on refresh; the field fills once the answer arrives.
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
        // UID and code are typed on the transfer login page, opened through ib_login2.
        screen.findViewById(R.id.btn_login_transcode).performClick();
        JSONObject moved = await("login");
        assertEquals(0, moved.getInt("R_CODE"));
        // A transfer code login reports PLATFORM 1 and keeps the same UID.
        assertEquals(1, moved.getInt("PLATFORM"));
        assertEquals(uid, moved.getString("UID"));
    }

    @Test
    public void userCenterLinksAnEmailThenARecoveryEmailOnTheLinkScreen() throws Exception {
        init("En", "EN-GAME");
        String uid = guestLogin().getString("UID");
        TaltatorSdkUnityBridge.showUserCenter(game, "", "", "");
        BackgroundAct center = started(BackgroundAct.class);
        // The center fills its UID line once the user details arrive, in the form "UID:" followed
        // by the ID.
        waitFor(() -> text(center.findViewById(R.id.tv_uid)).equals("UID:" + uid));
        // The link screen entry stays hidden until an e-mail is linked.
        assertEquals(View.GONE, center.findViewById(R.id.rl_bind_third).getVisibility());

        String email = "linked" + System.nanoTime() + "@example.com";
        center.findViewById(R.id.rl_bind_email).performClick();
        enterEmailCode(dialog(center, EmailDialog.class), email);
        waitFor(() -> center.findViewById(R.id.rl_bind_third).getVisibility() == View.VISIBLE);
        assertEquals(email, text(center.findViewById(R.id.tv_bind_email)));

        center.findViewById(R.id.rl_bind_third).performClick();
        idle();
        assertEquals(View.VISIBLE, center.findViewById(R.id.ll_facebook).getVisibility());
        // On the link screen Facebook is offered and Steam is not.
        assertEquals(View.GONE, center.findViewById(R.id.ll_steam).getVisibility());
        assertEquals("Not linked", text(center.findViewById(R.id.tv_recovery_email)));
        // a recovery address: first the linked address proves it is the player, then the new one
        center.findViewById(R.id.btn_recovery_email).performClick();
        Dialog verify = dialog(center, EmailDialog.class);
        verify.findViewById(R.id.tv_send_code).performClick();
        String code = codeSentTo(email);
        ((EditText) verify.findViewById(R.id.et_email_code)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.button).performClick();
        waitFor(() -> dialogOrNull(center, TipErrorDialog.class) != null);
        // The wrong code gives a tip starting with 100303, and the dialog stays open for a second
        // try.
        assertTrue(text(dialog(center, TipErrorDialog.class).findViewById(R.id.tv_text)).startsWith("100303:"));
        ((EditText) verify.findViewById(R.id.et_email_code)).setText(code);
        // Runs the main-thread work due within the next second before retrying with the right
        // code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        verify.findViewById(R.id.button).performClick();
        String recovery = "backup" + System.nanoTime() + "@example.com";
        // The new address gets its own EmailDialog, told apart from the first by identity.
        waitFor(() -> dialogOrNull(center, EmailDialog.class) != null && dialogOrNull(center, EmailDialog.class) != verify);
        enterEmailCode(dialog(center, EmailDialog.class), recovery);
        waitFor(() -> text(center.findViewById(R.id.tv_recovery_email)).equals(recovery));
    }

    @Test
    public void anEmailAccountRenamesItselfInTheUserCenter() throws Exception {
        String email = emailAccount("EN-MAIL2").getString("USER_NAME");
        TaltatorSdkUnityBridge.showUserCenter(game, "", "", "");
        BackgroundAct center = started(BackgroundAct.class);
        // The center's UID line ends with the nickname in brackets, here "Mail Player" for this
        // account.
        waitFor(() -> text(center.findViewById(R.id.tv_uid)).endsWith("(Mail Player)"));
        // For an e-mail account the nickname field shows the address.
        assertEquals(email, text(center.findViewById(R.id.tv_nickname)));
        clickItem(center, "Edit nickname");
        Dialog rename = dialog(center, TaltatorNicknameDialog.class);
        assertEquals("Mail Player", text(rename.findViewById(R.id.et_nickname)));
        ((EditText) rename.findViewById(R.id.et_nickname)).setText("x");
        rename.findViewById(R.id.button).performClick();
        waitFor(() -> dialogOrNull(center, TipErrorDialog.class) != null);
        assertTrue(text(dialog(center, TipErrorDialog.class).findViewById(R.id.tv_text)).startsWith("100400:"));
        ((EditText) rename.findViewById(R.id.et_nickname)).setText("Renamed");
        rename.findViewById(R.id.button).performClick();
        // After the valid rename the UID line shows the new name.
        waitFor(() -> text(center.findViewById(R.id.tv_uid)).endsWith("(Renamed)"));
    }

    @Test
    public void removingThisDeviceLogsOut() throws Exception {
        init("En", "EN-GAME");
        guestLogin();
        TaltatorSdkUnityBridge.showUserCenter(game, "", "", "");
        BackgroundAct center = started(BackgroundAct.class);
        clickItem(center, "Manage devices");
        RecyclerView devices = center.findViewById(R.id.rview);
        waitFor(() -> devices.getAdapter() != null);
        // The freshly logged-in guest has exactly one device.
        assertEquals(1, devices.getAdapter().getItemCount());
        // The list makes its rows only on layout, so it is measured and laid out by hand before
        // its first row is read.
        devices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        devices.layout(0, 0, 1080, 2000);
        View row = devices.getChildAt(0);
        // The current device's row carries the current device mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_current_device).getVisibility());
        row.findViewById(R.id.iv_device_delete).performClick();
        dialog(center, TipDialog.class).findViewById(R.id.btn_right).performClick();
        // Removing the current device logs out with 100110 and drops the cached user.
        assertEquals(100110, await("logout").getInt("R_CODE"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
    }

    @Test
    public void aDeletedAccountCanBeRestoredAtTheNextLogin() throws Exception {
        init("En", "EN-GAME");
        String uid = guestLogin().getString("UID");
        // The two URLs and "role=7" are passed to the user center on this call.
        TaltatorSdkUnityBridge.showUserCenter(game, TaltatorRoutes.url() + "deleted", TaltatorRoutes.url() + "restored", "role=7");
        BackgroundAct center = started(BackgroundAct.class);
        clickItem(center, "Delete account");
        Dialog warning = dialog(center, DeleteDialog.class);
        // The first delete step stays disabled until its checkbox is ticked.
        assertFalse(warning.findViewById(R.id.btn_left).isEnabled());
        ((CheckBox) warning.findViewById(R.id.cb_agreement)).setChecked(true);
        warning.findViewById(R.id.btn_left).performClick();
        Dialog confirm = dialog(center, DeleteDialog.class);
        ((EditText) confirm.findViewById(R.id.et_delete)).setText("DELETE");
        confirm.findViewById(R.id.btn_left).performClick();
        waitFor(() -> dialogOrNull(center, TipErrorDialog.class) != null);
        // The closing tip must be confirmed before the deleteAccount result comes, and the center
        // closes after it.
        dialog(center, TipErrorDialog.class).findViewById(R.id.btn_right).performClick();
        assertEquals(0, await("deleteAccount").getInt("R_CODE"));
        assertTrue(center.isFinishing());
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));

        // the saved account is still offered; logging in with it offers the restore
        TaltatorSdkUnityBridge.login(game);
        LoginActivity quick = started(LoginActivity.class);
        quick.findViewById(R.id.btn_quick_login).performClick();
        // Logging in with the deleted account brings a tip; its right button restores it and ends
        // the login with the same UID.
        waitFor(() -> dialogOrNull(quick, TipErrorDialog.class) != null);
        dialog(quick, TipErrorDialog.class).findViewById(R.id.btn_right).performClick();
        JSONObject restored = await("login");
        assertEquals(0, restored.getInt("R_CODE"));
        assertEquals(uid, restored.getString("UID"));
    }

    @Test
    public void accountCenterOpensTheAccountPageLoggedInOrNot() throws Exception {
        init("En", "EN-GAME");
        TaltatorSdkUnityBridge.showAccountCenter(game);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Without a login the account page opens with the product ID in its URL.
        assertEquals(TaltatorRoutes.url() + "pass?pid=EN-GAME", loadedUrl(started(BackgroundAct.class)));

        guestLogin();
        TaltatorSdkUnityBridge.showAccountCenter(game);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Once logged in, the page URL carries a web token instead.
        assertTrue(loadedUrl(started(BackgroundAct.class)).startsWith(TaltatorRoutes.url() + "pass?web_token="));
    }

    @Test
    public void agreementsShowTheServersTexts() throws Exception {
        init("En", "EN-GAME");
        TaltatorSdkUnityBridge.showAgreement(game, "[\"privacy_agreement\"]");
        BackgroundAct one = started(BackgroundAct.class);
        // The title comes from the backend's agreement text, so the test waits for it.
        waitFor(() -> text(one.findViewById(R.id.tv_title)).equals("Privacy Policy"));

        TaltatorSdkUnityBridge.showAgreement(game, "[\"user_agreement\",\"refund_agreement\"]");
        BackgroundAct two = started(BackgroundAct.class);
        // With two agreements asked for, the screen opens on the user agreement.
        waitFor(() -> text(two.findViewById(R.id.tv_title)).equals("Terms of Service"));
        // A list that is not JSON starts no screen at all.
        TaltatorSdkUnityBridge.showAgreement(game, "not json");
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void birthdayIsSetOnceInJapanAfterItsLimitIsConfirmed() throws Exception {
        // In the En area setBirthday shows only a 101600 tip and reports the same code.
        init("En", "EN-GAME");
        TaltatorSdkUnityBridge.setBirthday(game);
        BackgroundAct tip = started(BackgroundAct.class);
        assertTrue(text(tip.findViewById(R.id.tv_text)).startsWith("101600:"));
        tip.findViewById(R.id.btn_right).performClick();
        assertEquals(101600, await("setBirthday").getInt("R_CODE"));

        init("Jp", "JP-GAME");
        guestLogin();
        TaltatorSdkUnityBridge.setBirthday(game);
        BackgroundAct screen = started(BackgroundAct.class);
        screen.findViewById(R.id.tv_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Ten years before the current year makes the player ten, which brings the limit tip
        // mentioning 5000 that must be confirmed.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 10;
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.np_day)).setValue(1);
        picker.findViewById(R.id.btn_picker_submit).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> dialogOrNull(screen, TipErrorDialog.class) != null);
        Dialog limit = dialog(screen, TipErrorDialog.class);
        assertTrue(text(limit.findViewById(R.id.tv_text)).contains("5000"));
        limit.findViewById(R.id.btn_right).performClick();
        JSONObject set = await("setBirthday");
        assertEquals(0, set.getInt("R_CODE"));
        // BIRTH is the chosen year followed by 0101.
        assertEquals(year + "0101", set.getString("BIRTH"));
    }

    /** Types the address into the e-mail dialog, sends the code and enters the one that came. */
    private static void enterEmailCode(Dialog dialog, String email) throws Exception {
        ((EditText) dialog.findViewById(R.id.et_email)).setText(email);
        // The code is read only after the send tap, since it is looked up for this address.
        dialog.findViewById(R.id.tv_send_code).performClick();
        ((EditText) dialog.findViewById(R.id.et_email_code)).setText(codeSentTo(email));
        // The dialog's button submits the address and the code together.
        dialog.findViewById(R.id.button).performClick();
    }

}
