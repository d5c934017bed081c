/*
 * Drives the game-facing bridge calls for events, role info, tracking id, store review, customer
 * service, share and Twitter or Amazon sign-in. It checks what reaches the static recorders of
 * Adjust, Firebase and AIHelp, the intents started, and the results read back with await. Before
 * init, a test edits the backend config of its own product id through TaltatorRoutes.storeConfig,
 * so the settings it needs apply only to that product. The recorders are static and live across
 * tests, so each test either clears them after init or counts them before the call under test.
 */
package com.taltator.sdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amazon.identity.auth.device.api.authorization.AuthorizationActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.plugins.analytics.AnalyticsComponent;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.unity3d.player.UnityPlayer;

import net.aihelp.init.AIHelpSupport;

import backend.TaltatorRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaltaTor's events, role info, store review, customer service, share and third-party sign-in as
 * the game calls them (TaltatorSdkUnityBridge, results read from UnitySendMessage), through the
 * plugins PluginManage loads: analytics (Adjust, Firebase), AIHelp, Twitter and Amazon, on their
 * stand-ins and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaltatorPluginJobsTest extends TaltatorJobs {

    /** A new app process: the analytics plugin is built anew from the settings of its first init. */
    @Before
    public void newAnalytics() {
        // Clearing the singleton makes the next init in this test build it again, so a token map
        // set by another test cannot leak in.
        ReflectionHelpers.setStaticField(AnalyticsComponent.class, "instance", null);
    }

    @Test
    public void gameEventsGoToFirebaseAndToAdjustWhereTheSettingsNameAToken() throws Exception {
        // Map.of is immutable; the HashMap copy makes the token map mutable.
        TaltatorRoutes.storeConfig("EN-EVENTS").put("ADJUST_EVENTTOKENS", new HashMap<>(Map.of("level_up", "lvlup1")));
        init("En", "EN-EVENTS");
        // Cleared after init, so only the two uploads below are counted.
        Adjust.events.clear();
        FirebaseAnalytics.events.clear();
        // Only level_up has an Adjust token, so Adjust gets one event while Firebase gets both.
        TaltatorSdkUnityBridge.userEventUpload(game, "level_up", "{\"level\":5}");
        TaltatorSdkUnityBridge.userEventUpload(game, "tutorial_done", "{}");
        idle();
        assertEquals(1, Adjust.events.size());
        AdjustEvent adjust = Adjust.events.get(0);
        assertEquals("lvlup1", adjust.eventToken);
        // The game's JSON reaches Adjust unchanged as the "data" callback parameter.
        assertEquals("{\"level\":5}", adjust.callbackParameters.get("data"));
        assertEquals("{\"level\":5}", event("level_up").getString("data"));
        assertEquals("{}", event("tutorial_done").getString("data"));
    }

    @Test
    public void roleInfoIsKeptOnTheUserThenUploaded() throws Exception {
        init("En", "EN-GAME");
        // The guest's UID is kept to match the uid of the role upload event.
        String uid = guestLogin().getString("UID");
        FirebaseAnalytics.events.clear();
        TaltatorSdkUnityBridge.roleInfoUpload(game, "s1", "r100", "Hero", "[\"vip\"]", "{\"guild\":\"Blue\"}");
        idle();
        // The role is first stored on the current user, then sent as a Firebase event.
        UserConfig user = UserConfig.getCurrentUser();
        assertEquals("s1", user.serverId);
        assertEquals("r100", user.roleUid);
        assertEquals("Hero", user.roleName);
        Bundle upload = event("role_info_upload");
        assertEquals(uid, upload.getString("uid"));
        assertEquals("s1", upload.getString("server_id"));
        assertEquals("r100", upload.getString("role_id"));
        assertEquals("Hero", upload.getString("role_name"));
    }

    @Test
    public void deviceTrackingIdIsThisInstallsAdjustId() throws Exception {
        init("En", "EN-GAME");
        TaltatorSdkUnityBridge.fetchDeviceTrackingID(game);
        JSONObject first = await("deviceTrackingID");
        assertEquals(0, first.getInt("R_CODE"));
        // The id is 32 lowercase hex digits.
        assertTrue(first.getString("DATA").matches("[0-9a-f]{32}"));
        // A second request answers the same id.
        TaltatorSdkUnityBridge.fetchDeviceTrackingID(game);
        assertEquals(first.getString("DATA"), await("deviceTrackingID").getString("DATA"));
    }

    @Test
    public void storeReviewOpensTheGamesStorePage() throws Exception {
        init("En", "EN-GAME");
        FirebaseAnalytics.events.clear();
        TaltatorSdkUnityBridge.requestStoreReview(game);
        idle();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The review opens the market page of the game's own package.
        assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
        // event throws when no such event was logged, so this line is an assertion.
        event("ysdk_user_open_review");
    }

    @Test
    public void customerServiceShowsTheFaqsForThePlayersRoleOrSaysItIsOff() throws Exception {
        init("En", "EN-GAME");
        guestLogin();
        TaltatorSdkUnityBridge.roleInfoUpload(game, "s1", "r100", "Hero", "[\"vip\"]", "{\"guild\":\"Blue\"}");
        // The FAQ list is static and never cleared here, so only its growth is checked.
        int shown = AIHelpSupport.shownFaqs.size();
        TaltatorSdkUnityBridge.showAiHelp(game);
        idle();
        assertEquals(shown + 1, AIHelpSupport.shownFaqs.size());
        assertEquals("r100", AIHelpSupport.userConfig.userId);
        assertEquals("s1", AIHelpSupport.userConfig.serverId);
        // The role's tags and its server id are joined with a comma: "vip" and "s1" give "vip,s1".
        assertEquals("vip,s1", AIHelpSupport.userConfig.userTags);
        assertEquals("Blue", new JSONObject(AIHelpSupport.userConfig.customData).getString("guild"));

        // the operator turns customer service off for another product
        TaltatorRoutes.storeConfig("EN-NOHELP").put("AI_HELP", new HashMap<>(Map.of("Enable", 0)));
        // A second product, EN-NOHELP, whose config turns AI_HELP off.
        init("En", "EN-NOHELP");
        TaltatorSdkUnityBridge.showAiHelp(game);
        BackgroundAct tip = started(BackgroundAct.class);
        // With help off, the SDK shows an error screen whose text starts with the code 101603.
        assertTrue(text(dialog(tip, TipErrorDialog.class).findViewById(R.id.tv_text)).startsWith("101603:"));
        // The count is unchanged, so no FAQ was shown this time.
        assertEquals(shown + 1, AIHelpSupport.shownFaqs.size());
    }

    @Test
    public void shareAnImageOrAWebPageThroughTheSharePanel() throws Exception {
        init("En", "EN-GAME");
        int messages = UnityPlayer.messages.size();
        // The latest popup is taken before the call, so an unchanged reference after it proves no
        // panel opened.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The "video" struct type opens no panel and sends the game nothing.
        TaltatorSdkUnityBridge.share(game, "{\"structType\":\"video\",\"webpageUrl\":\"" + TaltatorRoutes.url() + "\"}");
        idle();
        assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(messages, UnityPlayer.messages.size());

        // The Twitter package is made to look installed in the package manager before its share is
        // tried.
        installed("com.twitter.android");
        File image = new File(game.getFilesDir(), "screenshot.png");
        // Four bytes are enough; only the file's path is handed to the share.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        TaltatorSdkUnityBridge.share(game, "{\"structType\":\"image\",\"imageData\":\"" + image.getPath() + "\"}");
        shareIcon(R.drawable.icon_twitter_x).performClick();
        assertEquals(0, await("share").getInt("R_CODE"));
        // The started intent carries the actual share intent in EXTRA_INTENT.
        Intent tweet = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        Uri stream = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI of the app's package + ".fileprovider" authority,
        // not as a file path.
        assertEquals(game.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/screenshot.png"));
        assertEquals("twitter", event("ysdk_user_share").getString("platform"));

        installed("com.facebook.katana");
        String page = TaltatorRoutes.url() + "event";
        TaltatorSdkUnityBridge.share(game, "{\"structType\":\"webpage\",\"webpageUrl\":\"" + page + "\"}");
        shareIcon(R.drawable.icon_facebook).performClick();
        assertEquals(0, await("share").getInt("R_CODE"));
        Intent post = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", post.getPackage());
        // A webpage is shared as the page address in EXTRA_TEXT.
        assertEquals(page, post.getStringExtra(Intent.EXTRA_TEXT));

        // the player closes the panel
        TaltatorSdkUnityBridge.share(game, "{\"structType\":\"webpage\",\"webpageUrl\":\"" + page + "\"}");
        // Closing the panel answers the game 300103.
        shareIcon(R.drawable.icon_close).performClick();
        assertEquals(300103, await("share").getInt("R_CODE"));
    }

    @Test
    public void twitterSignsInLinksAndUnlinks() throws Exception {
        // For Twitter: login icon iv_login2, expected PLATFORM 2, linked name read from
        // twitter_username.
        thirdPartyAccount(R.id.iv_login2, R.id.btn_twitter, R.id.tv_twitter, 2, () -> UserConfig.getCurrentUser().twitter_username,
                (host, name) -> {
                    // The SDK screen starts Twitter's sign-in for a result.
                    Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
                    if (name != null) {
                        // A screen name makes the sign-in succeed; without one, the result is a
                        // back-out.
                        request.putExtra(OAuthActivity.EXTRA_SCREEN_NAME, name);
                    }
                    Activity signIn = Robolectric.buildActivity(OAuthActivity.class, request).create().get();
                    // The sign-in's result is fed back to the host screen as its activity result.
                    shadowOf(host).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
                });
    }

    /** Login with Amazon's request context lives as long as the app: all Amazon steps are here. */
    @Test
    public void amazonSignsInLinksAndUnlinks() throws Exception {
        // For Amazon: login icon iv_login3, expected PLATFORM 8, linked name read from
        // amazon_username.
        thirdPartyAccount(R.id.iv_login3, R.id.btn_amazon, R.id.tv_amazon, 8, () -> UserConfig.getCurrentUser().amazon_username,
                (host, name) -> {
                    // Amazon's authorization screen is started from the application, not from the
                    // host, so it is taken from the application's shadow.
                    Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    assertEquals(AuthorizationActivity.class.getName(), request.getComponent().getClassName());
                    if (name != null) {
                        request.putExtra(AuthorizationActivity.EXTRA_USER_NAME, name);
                    }
                    // Only created; unlike Twitter, no result is passed back to the host here.
                    Robolectric.buildActivity(AuthorizationActivity.class, request).create();
                });
    }

    /** Plays the player on the platform's sign-in screen the SDK screen HOST opened (null: backs out). */
    private interface SignInScreen {
        void play(Activity host, String name);
    }

    /**
     * A player of an e-mail account links the platform's account on the link screen (after backing
     * out once), signs in with it on the login screen after switching account (again after backing
     * out once) and gets the same account, then unlinks it.
     */
    private void thirdPartyAccount(int loginIcon, int linkButton, int linkedName, int platform, Supplier<String> linked,
                                   SignInScreen signIn) throws Exception {
        // All settings go on EN-SOCIAL, so other products keep their plain login.
        Map<String, Object> store = TaltatorRoutes.storeConfig("EN-SOCIAL");
        store.put("TWITTER_KEY", "taltatorconsumerkey");
        store.put("TWITTER_SECRET", "taltatorconsumersecret");
        Map<String, Object> login = (Map<String, Object>) store.get("LOGIN");
        // SORT lists both platforms, so their icons appear on the login screen.
        login.put("SORT", new ArrayList<>(List.of("taltator", "twitter", "amazon")));
        login.put("ICON_SIZE", "small");
        // Each run makes a new e-mail account, whose UID the platform sign-in must later return.
        String uid = emailAccount("EN-SOCIAL").getString("UID");
        // nanoTime keeps the platform name unique, so earlier runs' links cannot match it.
        String name = "Ada " + System.nanoTime();

        BackgroundAct links = linkScreen();
        assertTrue(links.findViewById(linkButton).isEnabled());
        links.findViewById(linkButton).performClick();
        // Backing out of the platform's sign-in shows an error starting with 100220.
        playSignIn(signIn, links, null);
        assertTrue(text(dialog(links, TipErrorDialog.class).findViewById(R.id.tv_text)).startsWith("100220:"));
        links.findViewById(linkButton).performClick();
        playSignIn(signIn, links, name);
        waitFor(() -> name.equals(text(links.findViewById(linkedName))));
        assertEquals(name, linked.get());
        // Once linked, the button text becomes the unbind string.
        assertEquals(links.getString(R.string.unbind), text(links.findViewById(linkButton)));

        // Switching account asks for confirmation, and confirming logs out.
        TaltatorSdkUnityBridge.showSwitchAccount(game);
        dialog(started(BackgroundAct.class), TipDialog.class).findViewById(R.id.btn_right).performClick();
        await("logout");
        TaltatorSdkUnityBridge.login(game);
        LoginActivity screen = started(LoginActivity.class);
        // tv_login_other reveals the third-party sign-in icons.
        screen.findViewById(R.id.tv_login_other).performClick();
        idle();
        assertTrue(screen.findViewById(loginIcon).isShown());
        screen.findViewById(loginIcon).performClick();
        playSignIn(signIn, screen, null);
        assertTrue(text(dialog(screen, TipErrorDialog.class).findViewById(R.id.tv_text)).startsWith("100220:"));
        // One second passes on the system clock before the second tap on the icon.
        SystemClock.sleep(1000);
        screen.findViewById(loginIcon).performClick();
        playSignIn(signIn, screen, name);
        JSONObject signedIn = await("login");
        assertEquals(0, signedIn.getInt("R_CODE"));
        assertEquals(platform, signedIn.getInt("PLATFORM"));
        // Signing in with the linked name gives back the e-mail account's UID, with the platform's
        // code and name.
        assertEquals(uid, signedIn.getString("UID"));
        assertEquals(name, signedIn.getString("USER_NAME"));

        BackgroundAct again = linkScreen();
        again.findViewById(linkButton).performClick();
        // Unlinking asks for confirmation, then for the platform's sign-in again.
        dialog(again, TipDialog.class).findViewById(R.id.btn_right).performClick();
        playSignIn(signIn, again, name);
        // The linked name becomes empty once the unlink is done.
        waitFor(() -> linked.get().isEmpty());
        assertEquals(again.getString(R.string.unbound), text(again.findViewById(linkedName)));
    }

    /** The user center's link screen (offered once the account has an e-mail). */
    private BackgroundAct linkScreen() throws Exception {
        TaltatorSdkUnityBridge.showUserCenter(game, "", "", "");
        BackgroundAct center = started(BackgroundAct.class);
        // The link row is tapped only once it is visible.
        waitFor(() -> center.findViewById(R.id.rl_bind_third).isShown());
        center.findViewById(R.id.rl_bind_third).performClick();
        idle();
        return center;
    }

    private static void playSignIn(SignInScreen signIn, Activity host, String name) {
        // Idling first lets the host post its start request, and idling after lets it handle the
        // result.
        idle();
        signIn.play(host, name);
        idle();
    }

    /** The icon of the share panel just shown that shows this drawable. */
    private static View shareIcon(int drawable) {
        idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ViewGroup icons = panel.getContentView().findViewById(R.id.ll_share);
        // Only ImageView children of ll_share count, matched by the resource id they were drawn
        // from.
        for (int i = 0; i < icons.getChildCount(); i++) {
            View icon = icons.getChildAt(i);
            if (icon instanceof ImageView && shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId() == drawable) {
                return icon;
            }
        }
        throw new AssertionError("no share icon " + drawable);
    }

    private static void installed(String app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        // Registers the package with the shadow package manager, so the SDK finds the app
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The parameters of the last Firebase event of this name. */
    private static Bundle event(String name) {
        Bundle found = null;
        // Loops over a copy of the events, and since it never breaks, the last match wins.
        for (Pair<String, Bundle> event : new ArrayList<>(FirebaseAnalytics.events)) {
            if (event.first.equals(name)) {
                found = event.second;
            }
        }
        if (found == null) {
            throw new AssertionError("no event " + name);
        }
        return found;
    }
}
