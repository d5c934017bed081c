/*
 * Drives the SDK's Unity bridge entry points under Robolectric and checks what each one produces:
 * started activities, web view link routing, JSON results, scheduled alarms, posted notifications
 * and remote config values. Each test first calls init with a language and game code. It then
 * calls static TaltatorSdkUnityBridge methods on the game context inherited from TaltatorJobs.
 * Before asserting, it uses idle, waitFor or await so that queued or asynchronous work has
 * finished. The class-level Config registers a bitmap factory shadow that is declared in another
 * test class.
 */
package com.taltator.sdk.bridge;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norravia.sdkcall.NorraViaAccountJobsTest;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;

import backend.TaltatorRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaltaTor's survey, web page, network test, text check, system share, local notifications and
 * remote config as the game calls them
 * (TaltatorSdkUnityBridge, results read from UnitySendMessage), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NorraViaAccountJobsTest.AndroidBitmapFactory.class)
public class TaltatorServiceJobsTest extends TaltatorJobs {

    @Test
    public void surveyAndWebPagesOpenInTheSdksWebView() throws Exception {
        init("En", "EN-GAME");
        // An empty URL should open nothing, so after idling no activity may be queued on the game
        // context.
        TaltatorSdkUnityBridge.showWebView(game, "News", "", "EN-GAME");
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        TaltatorSdkUnityBridge.showWebView(game, "News", TaltatorRoutes.url() + "pass", "EN-GAME");
        BackgroundAct page = started(BackgroundAct.class);
        assertEquals(TaltatorRoutes.url() + "pass", loadedUrl(page));
        assertEquals("News", text(page.findViewById(R.id.tv_title)));
        // a link on the page's own site stays in the web view, one to another site opens in the browser
        WebView web = page.findViewById(R.id.webView);
        // Returning false lets the WebView load the URL itself. Returning true means the client
        // handled the link, which here is done by starting an ACTION_VIEW intent from the page
        // activity.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, TaltatorRoutes.url() + "survey"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());
        page.findViewById(R.id.iv_close).performClick();

        guestLogin();
        TaltatorSdkUnityBridge.showWebView(game, "News", TaltatorRoutes.url() + "pass", "EN-GAME");
        // Once a guest is logged in, the page URL gains a web_token query parameter that depends
        // on earlier backend work. The test therefore polls until an activity is started instead
        // of idling once.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        BackgroundAct logged = started(BackgroundAct.class);
        assertTrue(loadedUrl(logged).startsWith(TaltatorRoutes.url() + "pass?web_token="));
        logged.findViewById(R.id.iv_close).performClick();
        // The page that loads is the survey route with a token, not the answered URL passed in.
        // The title shown is "Survey" rather than a caller-supplied one.
        TaltatorSdkUnityBridge.showSurvey(game, "spring-2024", "role-7", TaltatorRoutes.url() + "answered", "server=3");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        BackgroundAct survey = started(BackgroundAct.class);
        assertTrue(loadedUrl(survey).startsWith(TaltatorRoutes.url() + "survey?token="));
        assertEquals("Survey", text(survey.findViewById(R.id.tv_title)));
    }

    @Test
    public void networkTestPingsTheServersFromHereAndLogsTheResults() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reporting an active, connected LTE mobile network is what makes the check screen show
        // "4G" as the network type.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        init("En", "EN-GAME");
        TaltatorSdkUnityBridge.showNetworkTest(game, TaltatorRoutes.url());
        BackgroundAct check = started(BackgroundAct.class);
        assertEquals("4G", text(check.findViewById(R.id.tv_net_type)));
        // Clicking relabels the button while the pings run. Because the work finishes
        // asynchronously, the test polls until the button is enabled again before reading its
        // final label.
        check.findViewById(R.id.btn_check).performClick();
        assertEquals("Checking…", text(check.findViewById(R.id.btn_check)));
        waitFor(() -> check.findViewById(R.id.btn_check).isEnabled());
        assertEquals("Check again", text(check.findViewById(R.id.btn_check)));
        // The pattern only requires the report id to end in thirteen digits, whatever comes before
        // them.
        assertTrue(text(check.findViewById(R.id.tv_report_id)).matches(".*\\d{13}"));
        // the results go to the log store with the SDK's other log lines
        waitFor(() -> TaltatorRoutes.logLines().stream().anyMatch(line -> line.contains("result ping")));
    }

    @Test
    public void textLegalityComesWithTheCensoredText() throws Exception {
        init("En", "EN-GAME");
        // Both queries report under the same callback name, so each await is expected to return
        // the result of the call just made.
        TaltatorSdkUnityBridge.queryTextLegality(game, "Nice game");
        JSONObject clean = await("queryTextLegality");
        assertTrue(clean.getBoolean("LEGALITY"));
        assertEquals("Nice game", clean.getString("SOURCE_TEXT"));
        TaltatorSdkUnityBridge.queryTextLegality(game, "you CHEAT");
        JSONObject banned = await("queryTextLegality");
        // R_CODE stays 0 for rejected text because the query itself succeeded and legality is a
        // separate flag. The mask replaces the word letter for letter, so the five letters of
        // CHEAT become five asterisks.
        assertEquals(0, banned.getInt("R_CODE"));
        assertFalse(banned.getBoolean("LEGALITY"));
        assertEquals("you *****", banned.getString("CENSORED_TEXT"));
    }

    @Test
    public void systemShareSendsTextOrAnImage() throws Exception {
        init("En", "EN-GAME");
        // With neither text nor an image path, the share fails with a non-zero code.
        TaltatorSdkUnityBridge.systemShare(game, "", "");
        assertEquals(100600, await("share").getInt("R_CODE"));

        TaltatorSdkUnityBridge.systemShare(game, "Join my guild!", "");
        assertEquals(0, await("share").getInt("R_CODE"));
        // The started activity wraps the actual send intent in EXTRA_INTENT, so the shared text is
        // read from that inner intent.
        Intent text = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my guild!", text.getStringExtra(Intent.EXTRA_TEXT));

        File picture = new File(game.getFilesDir(), "shot.png");
        // Writing a real 4x4 PNG into the files directory gives the share call an existing file to
        // point at.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TaltatorSdkUnityBridge.systemShare(game, "", picture.getPath());
        assertEquals(0, await("share").getInt("R_CODE"));
        Intent image = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The image is shared as a content URI from the app's file provider, mapping
        // filesDir/shot.png to a files/ path, not as a raw file path.
        assertEquals(Uri.parse("content://com.EvviVel.BlueArchive.fileprovider/files/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
        // A path to a file that was never written gives a different error code than the
        // empty-arguments case.
        TaltatorSdkUnityBridge.systemShare(game, "", new File(game.getFilesDir(), "gone.png").getPath());
        assertEquals(300100, await("share").getInt("R_CODE"));
    }

    @Test
    public void localNotificationIsPostedWhenItsAlarmFiresUnlessDeleted() throws Exception {
        init("En", "EN-GAME");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // The trigger time is a minute ahead, so both alarms stay pending until the test fires one
        // by hand.
        long at = System.currentTimeMillis() + 60_000;
        TaltatorSdkUnityBridge.buildLocalNotification(game, 41, "Stamina full", "Come back and play", at);
        assertEquals(41, await("localNotification").getInt("IDENTIFIER"));
        TaltatorSdkUnityBridge.buildLocalNotification(game, 42, "Event", "The event starts", at);
        await("localNotification");
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Identifiers are passed as a JSON-style array string. Deleting 42 should cancel only its
        // alarm and leave the one for 41 in place.
        TaltatorSdkUnityBridge.deleteLocalNotification(game, "[42]");
        idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Firing the remaining alarm and then idling lets the notification for 41 be posted, and
        // it is checked through its title extra.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Stamina full", shadowOf(notifications).getNotification(41).extras.getString("android.title"));

        // With notifications disabled, building reports a non-zero code that still echoes the
        // identifier. The test expects no scheduled alarm at all afterwards.
        shadowOf(notifications).setNotificationsEnabled(false);
        TaltatorSdkUnityBridge.buildLocalNotification(game, 43, "Off", "Not sent", at);
        JSONObject off = await("localNotification");
        assertEquals(301000, off.getInt("R_CODE"));
        assertEquals(43, off.getInt("IDENTIFIER"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void remoteConfigValuesAndTheCrashTest() throws Exception {
        init("En", "EN-GAME");
        // A key with no value comes back as an empty string, not null.
        assertEquals("", TaltatorSdkUnityBridge.queryRemoteConfig(game, "double_exp"));
        // Setting a default is enough for the bridge to return that value; no fetch is made first.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("double_exp", "on"));
        assertEquals("on", TaltatorSdkUnityBridge.queryRemoteConfig(game, "double_exp"));

        TaltatorSdkUnityBridge.crashTest(game);
        // The crash work only runs when the looper is idled, so the ArithmeticException surfaces
        // from idle rather than from crashTest.
        assertThrows(ArithmeticException.class, TaltatorJobs::idle);
    }

}
