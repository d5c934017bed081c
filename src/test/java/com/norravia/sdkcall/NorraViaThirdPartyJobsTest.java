/*
 * Runs the SDK's third-party flows: Facebook, Twitter, Google, Play Games and Amazon sign-in, link
 * and unlink, then event upload, push token, remote config and customer service. In onScreen, a
 * call makes the SDK start a screen on the game. The test builds it, and that screen starts the
 * platform's sign-in activity for a result. The test then builds that activity with a user name
 * extra, or none to back out, and hands its result back. The Amazon sign-in is started from the
 * application, so amazon and amazonScreen handle it. Event, push and config tests check the static
 * state that Adjust, Facebook, Firebase and AiHelp record.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amazon.identity.auth.device.api.authorization.AuthorizationActivity;
import com.facebook.FacebookActivity;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.norravia.sdkcall.tools.firebase.MyFirebaseInstanceIDService;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.twitter.sdk.android.core.identity.OAuthActivity;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * NorraVia's third-party sign-in, link and unlink through the SDK's sign-in screens and the
 * platforms' sign-in stand-ins, events, push token, remote config and customer service as the game
 * calls them, against the backend stand-in. SDKServerToServer is left out: it reports to a fixed
 * outside address.
 */
@RunWith(RobolectricTestRunner.class)
public class NorraViaThirdPartyJobsTest extends NorraViaJobs {

    /**
     * LoginManager.getInstance() keeps its state across tests, so it is logged out before each
     * one; JUnit runs the superclass's openGame first.
     */
    @Before
    public void signOutOfFacebook() {
        // a new app process: nobody is signed in to Facebook
        LoginManager.getInstance().logOut();
    }

    @Test
    public void facebookLinksToTheGuestSignsInAndUnlinks() throws Exception {
        // A guest is created first, so the Facebook link below binds to that guest's UID.
        init();
        String guest = guestLogin();
        String name = "Mia " + System.nanoTime();
        JSONObject linked = onScreen("OnLinkNotify", () -> NorraVia.SDKLink(3, "", ""), FacebookActivity.EXTRA_USER_NAME, name);
        assertEquals(0, linked.getInt("R_CODE"));
        assertEquals(name, linked.getString("SOCAIL_NAME"));
        // A Facebook login with the linked name returns the guest's UID, with LOGIN_PLATFORM 3.
        JSONObject login = onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(3, "", "", false), FacebookActivity.EXTRA_USER_NAME, name);
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(guest, login.getString("UID"));
        assertEquals(3, login.getInt("LOGIN_PLATFORM"));
        assertEquals(0, onScreen("OnUnLinkNotify", () -> NorraVia.SDKUnLink(3, "", ""), FacebookActivity.EXTRA_USER_NAME, name).getInt("R_CODE"));
        // now bound to no game account
        assertEquals(100180, onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(3, "", "", false), FacebookActivity.EXTRA_USER_NAME, name).getInt("R_CODE"));
    }

    @Test
    public void twitterAccountOfItsOwnCannotDropItsOnlyWayIn() throws Exception {
        init();
        String name = "kai" + System.nanoTime();
        // Here an account is created by Twitter itself: ISNEW is 1.
        JSONObject created = onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(2, "", "", true), OAuthActivity.EXTRA_SCREEN_NAME, name);
        assertEquals(0, created.getInt("R_CODE"));
        assertEquals(1, created.getInt("ISNEW"));
        assertEquals(name, created.getString("TWITTER_NAME"));
        JSONObject linked = onScreen("OnLinkNotify", () -> NorraVia.SDKLink(2, "", ""), OAuthActivity.EXTRA_SCREEN_NAME, name);
        assertEquals(0, linked.getInt("R_CODE"));
        assertEquals(2, linked.getInt("LOGIN_PLATFORM"));
        // Linking the same Twitter name succeeds, but unlinking it is expected to give 100213.
        assertEquals(100213, onScreen("OnUnLinkNotify", () -> NorraVia.SDKUnLink(2, "", ""), OAuthActivity.EXTRA_SCREEN_NAME, name).getInt("R_CODE"));
    }

    @Test
    public void googleSignInIsCachedForTheNextStart() throws Exception {
        init();
        String guest = guestLogin();
        String mail = "ren" + System.nanoTime() + "@example.com";
        JSONObject linked = onScreen("OnLinkNotify", () -> NorraVia.SDKLink(5, "", ""), SignInHubActivity.EXTRA_ACCOUNT, mail);
        assertEquals(0, linked.getInt("R_CODE"));
        assertEquals(mail, linked.getString("SOCAIL_NAME"));
        JSONObject login = onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(5, "", "", false), SignInHubActivity.EXTRA_ACCOUNT, mail);
        assertEquals(guest, login.getString("UID"));
        assertEquals(mail, login.getString("GOOGLE_EMAIL"));

        // A second init reports the cached Google sign-in, with platform 5 and the mail as
        // LOGIN_NAME.
        JSONObject start = init();
        assertEquals(5, start.getInt("LOGIN_PLATFORM"));
        assertEquals(mail, start.getString("LOGIN_NAME"));
        assertEquals(0, onScreen("OnUnLinkNotify", () -> NorraVia.SDKUnLink(5, "", ""), SignInHubActivity.EXTRA_ACCOUNT, mail).getInt("R_CODE"));
    }

    @Test
    public void playGamesAccountIsTheGoogleAccountOfTheSameAddress() throws Exception {
        init();
        String mail = "ivo" + System.nanoTime() + "@example.com";
        // Platform 8 creates the account; a platform 5 login with the same mail must then return
        // its UID.
        JSONObject created = onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(8, "", "", true), SignInHubActivity.EXTRA_ACCOUNT, mail);
        assertEquals(0, created.getInt("R_CODE"));
        assertEquals(1, created.getInt("ISNEW"));
        assertEquals(mail, created.getString("GOOGLE_EMAIL"));
        JSONObject google = onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(5, "", "", false), SignInHubActivity.EXTRA_ACCOUNT, mail);
        assertEquals(created.getString("UID"), google.getString("UID"));
        // its only way in
        assertEquals(100213, onScreen("OnUnLinkNotify", () -> NorraVia.SDKUnLink(8, "", ""), SignInHubActivity.EXTRA_ACCOUNT, mail).getInt("R_CODE"));
    }

    @Test
    public void amazonNotifySignsInOnceThenLinksSignsInAndUnlinks() throws Exception {
        init();
        String guest = guestLogin();
        String name = "Ada " + System.nanoTime();
        // backing out of the Amazon sign-in that SDKNotify opened sends nothing and breaks nothing
        amazon(() -> NorraVia.SDKNotify("prime_gem_pack"), null);
        skipResults();
        // no Amazon token yet: SDKNotify opens the Amazon sign-in and claims the offer; later calls
        // reuse its token
        JSONObject claimed = await("OnAmazonPrimNotify", () -> amazon(() -> NorraVia.SDKNotify("prime_gem_pack"), name));
        assertEquals(0, claimed.getInt("R_CODE"));
        assertEquals("prime_gem_pack", claimed.getJSONArray("offer_ids").getString(0));
        // A repeat claim of the same offer gives -1 and opens no sign-in, since the token is
        // reused.
        assertEquals(-1, await("OnAmazonPrimNotify", () -> NorraVia.SDKNotify("prime_gem_pack")).getInt("R_CODE"));
        assertNull(shadowOf(application()).getNextStartedActivity());

        assertEquals(0, await("OnLinkNotify", () -> amazon(() -> NorraVia.SDKLink(10, "", ""), name)).getInt("R_CODE"));
        JSONObject login = await("OnLoginNotify", () -> amazon(() -> NorraVia.SDKLogin(10, "", "", false), name));
        assertEquals(guest, login.getString("UID"));
        assertEquals(name, login.getString("AMAZON_NAME"));
        // A new init reports platform 10 as the last sign-in.
        assertEquals(10, init().getInt("LOGIN_PLATFORM"));
        assertEquals(0, await("OnUnLinkNotify", () -> amazon(() -> NorraVia.SDKUnLink(10, "", ""), name)).getInt("R_CODE"));
        // After unlinking, a link that backs out expects 100220, the same code as the Facebook
        // cancel below.
        assertEquals(100220, await("OnLinkNotify", () -> amazon(() -> NorraVia.SDKLink(10, "", ""), null)).getInt("R_CODE"));
    }

    @Test
    public void cancelledSignInsReportTheirCodes() throws Exception {
        init();
        // Each platform backs out with a null name and expects its own code.
        assertEquals(100220, onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(3, "", "", false), FacebookActivity.EXTRA_USER_NAME, null).getInt("R_CODE"));
        assertEquals(100222, onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(2, "", "", false), OAuthActivity.EXTRA_SCREEN_NAME, null).getInt("R_CODE"));
        assertEquals(100225, onScreen("OnLoginNotify", () -> NorraVia.SDKLogin(5, "", "", false), SignInHubActivity.EXTRA_ACCOUNT, null).getInt("R_CODE"));
    }

    @Test
    public void unlinkingAnAccountThatIsNotLinkedIsRefused() throws Exception {
        init();
        guestLogin();
        String mail = "noa" + System.nanoTime() + "@example.com";
        // The guest has no Google link, so unlinking this mail expects 100210 and this message.
        JSONObject refused = onScreen("OnUnLinkNotify", () -> NorraVia.SDKUnLink(5, "", ""), SignInHubActivity.EXTRA_ACCOUNT, mail);
        assertEquals(100210, refused.getInt("R_CODE"));
        assertEquals("The third party account does not match with the one bound to this account", refused.getString("R_MSG"));
    }

    @Test
    public void userEventsGoToAdjustFacebookAndFirebase() throws Exception {
        init();
        String uid = guestLogin();
        // The recorded events are static lists, so they are cleared to count only this test's
        // uploads.
        Adjust.events.clear();
        AppEventsLogger.events.clear();
        FirebaseAnalytics.events.clear();
        NorraVia.SDKUserEventUpload("tutorial_complete", "{\"stage\":\"3\"}");
        // an event without an Adjust token in the settings goes to Facebook and Firebase only
        NorraVia.SDKUserEventUpload("boss_defeated", "{\"boss\":\"golem\"}");

        // Only tutorial_complete reaches Adjust, with token ev0006, its parameters and the guest's
        // uid as AIRI_UID.
        assertEquals(1, Adjust.events.size());
        AdjustEvent adjust = Adjust.events.get(0);
        assertEquals("ev0006", adjust.eventToken);
        assertEquals("3", adjust.callbackParameters.get("stage"));
        assertEquals(uid, adjust.callbackParameters.get("AIRI_UID"));
        // Facebook and Firebase each get both events in call order.
        for (List<Pair<String, Bundle>> events : Arrays.asList(AppEventsLogger.events, FirebaseAnalytics.events)) {
            assertEquals(2, events.size());
            assertEquals("tutorial_complete", events.get(0).first);
            assertEquals("3", events.get(0).second.getString("stage"));
            assertEquals("golem", events.get(1).second.getString("boss"));
        }
    }

    @Test
    public void eventValuesThatAreNotTextAreSentAsText() throws Exception {
        init();
        guestLogin();
        Adjust.events.clear();
        AppEventsLogger.events.clear();
        FirebaseAnalytics.events.clear();
        // A JSON boolean false must arrive as the text "false" in all three.
        NorraVia.SDKUserEventUpload("tutorial_complete", "{\"skipped\":false}");

        assertEquals("false", Adjust.events.get(0).callbackParameters.get("skipped"));
        assertEquals("false", AppEventsLogger.events.get(0).second.getString("skipped"));
        assertEquals("false", FirebaseAnalytics.events.get(0).second.getString("skipped"));
    }

    @Test
    public void pushTokenReachesAdjustAndAiHelpAndRemoteConfigAnswersTheGamesDefaults() throws Exception {
        init();
        String token = NorraVia.SDKGetFirebaseToken();
        assertFalse(token.isEmpty());
        // Firebase tells the service the app declares for the token event
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(game.getPackageName());
        ResolveInfo declared = game.getPackageManager().resolveService(event, 0);
        assertEquals(MyFirebaseInstanceIDService.class.getName(), declared.serviceInfo.name);
        // Cleared first, so the checks below show that the service set them.
        Adjust.pushToken = null;
        ELvaChatServiceSdk.pushToken = null;
        // Runs the service's create, then one start with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        assertEquals(token, Adjust.pushToken);
        assertEquals(token, ELvaChatServiceSdk.pushToken);

        Map<String, Object> defaults = new HashMap<>();
        defaults.put("event_banner", "summer");
        // QueryRemoteConfig returns the default for a known key and "" for an unknown one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        assertEquals("summer", NorraVia.QueryRemoteConfig("event_banner"));
        assertEquals("", NorraVia.QueryRemoteConfig("shop_sale"));
    }

    @Test
    public void customerServiceIsTheAiHelpFaqUnlessTheSettingsNameAPage() throws Exception {
        init();
        String uid = guestLogin();
        ELvaChatServiceSdk.shown.clear();
        // The tags are the array's entries followed by "s1"; uid becomes sdk-uid, and "role-7"
        // becomes the chat user id.
        NorraVia.ShowAiHelpFAQs("2.1.45", "s1", "role-7", uid, "12", 3, "[\"faq-12\",\"faq-31\"]");
        assertEquals(1, ELvaChatServiceSdk.shown.size());
        assertEquals("FAQs", ELvaChatServiceSdk.shown.get(0).first);
        Map<?, ?> metadata = (Map<?, ?>) ELvaChatServiceSdk.shown.get(0).second.get("elva-custom-metadata");
        assertEquals(Arrays.asList("faq-12", "faq-31", "s1"), metadata.get("elva-tags"));
        assertEquals(uid, metadata.get("sdk-uid"));
        assertEquals("role-7", ELvaChatServiceSdk.userId);

        String page = BackendServer.url() + "other/page?name=customer_service";
        // Puts a page under CUSTOMER_SERVICE in the init params, so the next call opens that page.
        NorraViaUtils.getInstance().getInitParams().put("CUSTOMER_SERVICE", page);
        NorraVia.ShowAiHelpFAQs("2.1.45", "s1", "role-7", uid, "12", 3, "[\"faq-12\"]");
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(WebCustormerServiceActivity.class, started).setup().get();
        // The WebView is the first child of the content view; the AiHelp count stays at 1.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(1, ELvaChatServiceSdk.shown.size());
    }

    private JSONObject init() throws Exception {
        // Uses googleplay as the store.
        return init("googleplay");
    }

    private String guestLogin() throws Exception {
        // Guest login with platform 0 returns the new account's UID.
        return await("OnLoginNotify", () -> NorraVia.SDKLogin(0, "", "", false)).getString("UID");
    }

    /**
     * Runs the call, opens the SDK screen it started over the game, and plays the user on the
     * platform's sign-in screen that one started for a result: signs in with the name under the
     * extra, or backs out (null); the sign-in screen's result goes back to the SDK screen.
     */
    private JSONObject onScreen(String method, Call call, String extra, String name) throws Exception {
        // The whole screen play runs inside await, so the result is read only after the host gets
        // the sign-in result.
        return await(method, () -> {
            call.run();
            Intent opened = shadowOf(game).getNextStartedActivity();
            // Builds whatever class the SDK started; asSubclass throws if it is not an Activity.
            Activity host = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
                    .setup().get();
            Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
            if (name != null) {
                // The name must be on the request before the sign-in activity is built, since
                // create() reads it.
                request.putExtra(extra, name);
            }
            Activity signIn = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request)
                    .create().get();
            // The sign-in activity is only created, and its result code and intent are read right
            // away.
            shadowOf(host).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        });
    }

    /** Runs the call and plays the user on the Login with Amazon screen it opened (null: backs out). */
    private void amazon(Call call, String name) throws Exception {
        // The screen is handled only after the call has started it.
        call.run();
        amazonScreen(name);
    }

    private void amazonScreen(String name) {
        // The Amazon screen is started from the application, not the game, so it is taken there.
        Intent request = shadowOf(application()).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), request.getComponent().getClassName());
        if (name != null) {
            request.putExtra(AuthorizationActivity.EXTRA_USER_NAME, name);
        }
        // Only create() runs, and the test hands no result back.
        Robolectric.buildActivity(AuthorizationActivity.class, request).create();
    }

    private static Application application() {
        // Amazon's sign-in is started on this context.
        return RuntimeEnvironment.getApplication();
    }
}
