import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import backend.NorraViaPayRoutes;
import backend.NorraViaRoutes;
import backend.TaltatorRoutes;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.adjust.sdk.Adjust;
import com.evvivel.bluearchive.XIGNCODE3Plugin;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.norravia.sdkcall.NorraVia;
import net.aihelp.init.AIHelpSupport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host example: plays the Unity game's part. It opens a plain game activity, hands it to the
 * SDKs as UnityPlayer.currentActivity, calls the entry points in the order a game would, and prints
 * what comes back to the game. Run it with {@code mvn test -Dtest=UnityHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any SDK call, because the screens the SDKs start are read off this activity
        // later.
        UnityPlayer.currentActivity = game;

        // anti-cheat: hand over the user info, then read the cookie for a request
        String userInfo = "{\"uid\":\"10001\",\"server\":\"s1\"}";
        // The user info goes in first, since the cookie changes with it.
        XIGNCODE3Plugin._SetUserInfo(userInfo);
        print("XIGNCODE3Plugin._GetCookie2(\"login\") for " + userInfo + " -> " + XIGNCODE3Plugin._GetCookie2("login"));

        playNorraVia();
        playTaltaTor(game);

        // Runs work still queued on the main looper, so late results are in the list before it is
        // printed.
        idle();
        // Each entry holds object, method and payload, in that order.
        for (String[] message : UnityPlayer.messages) {
            print("UnitySendMessage(" + message[0] + ", " + message[1] + ") " + message[2]);
        }
    }

    /**
     * NorraVia SDK, against the backend stand-in, in a game's order: init, agreements, guest login,
     * session facts, birthday, transfer code, a phone account linked with the code "sent" to it,
     * quick login, a Google account linked and signed in with, events, push token, remote config,
     * customer service, share and clipboard, purchases and Prime offers, then deleting, rebirth and
     * clearing the account.
     */
    private void playNorraVia() throws Exception {
        // Init comes first; each later step waits for its own notify before the next call.
        NorraVia.SDKInit(BackendServer.url(), "googleplay", false, true);
        awaitNotify("OnInitNotify");
        print("NorraVia.SDKGetAgreement() -> " + NorraVia.SDKGetAgreement());
        NorraVia.SDKGetAgreementInfo();
        awaitNotify("OnGetAgreementNotify");
        // No notify is awaited for the confirmation, so login follows at once.
        NorraVia.SDKConifrmAgreement();
        // Platform 0 is the device (guest) login.
        NorraVia.SDKLogin(0, "", "", false);
        awaitNotify("OnLoginNotify");
        print("NorraVia.SDKGetDeviceID() -> " + NorraVia.SDKGetDeviceID() + ", GetPresentUID() -> " + NorraVia.GetPresentUID()
                + ", GetPresentAccessToken() -> " + NorraVia.GetPresentAccessToken());
        print("NorraVia.GetSafeAreaImpl() -> " + NorraVia.GetSafeAreaImpl() + ", SDKGetErrorCode(100150) -> " + NorraVia.SDKGetErrorCode(100150));
        // The birthday is given as yyyyMMdd.
        NorraVia.SDKSetBirth("20000101");
        awaitNotify("OnSetBrithNotify");
        NorraVia.SDKGetUnderAgeAgrement();
        awaitNotify("OnGetUnderAgeAgreementNotify");
        NorraVia.SDKGetShopAgreementInfo("SHOP_AGREEMENT_1");
        awaitNotify("OnGetShopAgreementNotify");
        NorraVia.SDKTranscodeReq();
        String code = awaitNotify("OnMigrationCodeNotify").getString("MIGRATIONCODE");
        print("NorraVia.SDKToClipboard(" + code + ") -> " + NorraVia.SDKToClipboard(code));

        String phone = "+819012345678";
        NorraVia.SDKVerificationCodeReq(phone);
        awaitNotify("OnVerificationCodeNotify");
        // The phone link takes the code the backend recorded as sent to that number.
        NorraVia.SDKRegsitLink(phone, NorraViaRoutes.codeSentTo(phone));
        awaitNotify("OnLinkNotify");
        NorraVia.QuickLogin();
        awaitNotify("OnLoginNotify");

        // a Google account: linked to this game account, then signed in with (the player picks it
        // on Google's sign-in screen, which the SDK's own screen opened)
        String google = "player@example.com";
        // Platform 5 opens the SDK's own screen over the game, so both the link and the login need
        // onSignInScreen.
        NorraVia.SDKLink(5, "", "");
        onSignInScreen(SignInHubActivity.EXTRA_ACCOUNT, google);
        awaitNotify("OnLinkNotify");
        NorraVia.SDKLogin(5, "", "", false);
        onSignInScreen(SignInHubActivity.EXTRA_ACCOUNT, google);
        awaitNotify("OnLoginNotify");

        // events, push token, remote config (the game's own defaults), customer service. Not
        // called: SDKServerToServer, which reports ad conversions to a fixed outside address, and
        // SDKNotify, which signs in with Amazon.
        NorraVia.SDKUserEventUpload("tutorial_complete", "{\"stage\":\"1\"}");
        // Reads the last Adjust event, so the upload must have reached Adjust; an empty list would
        // throw.
        print("events: Adjust " + Adjust.events.size() + ", Facebook " + AppEventsLogger.events.size()
                + ", Firebase " + FirebaseAnalytics.events.size() + "; last Adjust token " + Adjust.events.get(Adjust.events.size() - 1).eventToken);
        print("NorraVia.SDKGetFirebaseToken() -> " + NorraVia.SDKGetFirebaseToken());
        // No values are fetched here, so the query below returns this default.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("event_banner", "summer"));
        print("NorraVia.QueryRemoteConfig(\"event_banner\") -> " + NorraVia.QueryRemoteConfig("event_banner"));
        NorraVia.ShowAiHelpFAQs("2.1.45", "s1", "role-7", NorraVia.GetPresentUID(), "12", 0, "[\"faq-12\"]");
        print("AiHelp shows " + ELvaChatServiceSdk.shown.get(ELvaChatServiceSdk.shown.size() - 1));
        NorraVia.SystemShare("Play with me! Code " + code, "");
        awaitNotify("OnSystemShareNotify");

        // purchases on Google Play: prices, then a buy that the store stand-in can't serve (it lists
        // no products), and the same buy again, refused as a repeat; Prime offers; the store page
        NorraVia.QuerySkuDetails("[\"gem_100\",\"gem_500\",\"gem_999\"]");
        awaitNotify("OnQuerySkuDetailsNotify");
        String extraData = "{\"role\":\"r1\",\"server\":\"s1\"}";
        // Only the order id from the first buy is kept; the repeat's reply is awaited but not
        // read.
        NorraVia.SDKBuy("gem_100", "s1", extraData);
        String orderId = awaitNotify("OnBuyNotify").getString("ORDERID");
        NorraVia.SDKBuy("gem_100", "s1", extraData);
        awaitNotify("OnBuyNotify");
        NorraVia.SDKOnPause();
        NorraVia.SDKOnResume();
        NorraVia.SDKGetPrime("1");
        awaitNotify("OnAmazonPrimNotify");
        print("backend order " + orderId + ": confirmed " + NorraViaPayRoutes.order(orderId).confirmed
                + ", meta " + NorraViaPayRoutes.order(orderId).meta);
        NorraVia.SDKStore();
        // getNextStartedActivity takes the intent off the queue, so no earlier start may still be
        // pending.
        print("NorraVia.SDKStore() opened " + shadowOf(UnityPlayer.currentActivity).getNextStartedActivity().getDataString());

        // The result codes are not checked here; NorraViaAccountJobsTest covers the delete,
        // rebirth and clear order.
        NorraVia.SDKDeleteAccount();
        awaitNotify("OnDeleteAccountNotify");
        NorraVia.QuickLogin();
        awaitNotify("OnLoginNotify");
        NorraVia.SDKRebornAccount();
        awaitNotify("OnRebornAccountNotify");
        NorraVia.SDKClearAccount();
        awaitNotify("OnClearAccountInfoNotify");
    }

    /**
     * TaltaTor SDK, against the backend stand-in (SDKConfigSettings.json names it): the areas, init
     * in the suggested one, a guest login on the SDK's login screen, an event, the player's role,
     * the tracking id, customer service, the store page, a share the player closes, prices and
     * purchases.
     */
    private void playTaltaTor(Activity game) throws Exception {
        // Started before any bridge call.
        TaltatorRoutes.start();
        String areas = TaltatorSdkUnityBridge.getAreaServer(game);
        print("TaltatorSdkUnityBridge.getAreaServer() -> " + areas);
        // The area also names the game: an area "kr" gives "KR-GAME".
        String area = new JSONObject(areas).getString("CURRENT_SERVER");
        TaltatorSdkUnityBridge.init(game, "googleplay", area, area.toUpperCase() + "-GAME", TaltatorRoutes.url());
        awaitNotify("init");
        TaltatorSdkUnityBridge.login(game);
        LoginActivity login = startedScreen(game, LoginActivity.class);
        // The guest login button; the login notify follows the click.
        login.findViewById(R.id.ib_login).performClick();
        awaitNotify("login");
        TaltatorSdkUnityBridge.userEventUpload(game, "level_up", "{\"level\":2}");
        TaltatorSdkUnityBridge.roleInfoUpload(game, "s1", "r100", "Hero", "[\"vip\"]", "{\"guild\":\"Blue\"}");
        TaltatorSdkUnityBridge.fetchDeviceTrackingID(game);
        awaitNotify("deviceTrackingID");
        TaltatorSdkUnityBridge.showAiHelp(game);
        TaltatorSdkUnityBridge.requestStoreReview(game);
        // Lets the store review and customer service calls run before their effects are read.
        idle();
        print("TaltatorSdkUnityBridge.requestStoreReview() opened " + shadowOf(game).getNextStartedActivity().getDataString()
                + "; showAiHelp() showed the FAQs to " + AIHelpSupport.userConfig.userName + "; last Firebase event "
                + FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1).first);
        TaltatorSdkUnityBridge.share(game, "{\"structType\":\"webpage\",\"webpageUrl\":\"" + TaltatorRoutes.url() + "\"}");
        idle();
        // Closing the share popup is what sends the share notify.
        shadowOf(game.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_close).performClick();
        awaitNotify("share");

        // purchases: prices, a Google Play buy (the store stand-in lists no products: unavailable),
        // and an online (GMO) order whose payment page (on the stand-in) opens in a browser tab
        TaltatorSdkUnityBridge.querySkuDetails(game, "[\"gem_100\",\"gem_500\"]");
        awaitNotify("querySkuDetails");
        TaltatorSdkUnityBridge.pay(game, "gem_100", "s1", "{\"role\":\"r1\",\"server\":\"s1\"}");
        awaitNotify("pay");
        TaltatorSdkUnityBridge.onlinePay(game, "gem_500", "", 0, TaltatorRoutes.url() + "notify", "{\"role\":\"r1\",\"n\":2}", 1, 0);
        // Its own "pay" result comes after the Google Play one, because seen has already passed
        // that one.
        String orderId = awaitNotify("pay").getString("ORDER_ID");
        // The store review intent was taken off the queue above, so the next one is the payment
        // page.
        print("online order " + orderId + ": its page opened at " + shadowOf(game).getNextStartedActivity().getDataString());
    }

    /** Builds the SDK screen the game's activity was asked to start. */
    private static <T extends Activity> T startedScreen(Activity game, Class<T> type) {
        // Runs the queued start so the intent is there to read.
        idle();
        T screen = Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity()).setup().get();
        // Lets work posted during setup run before the screen is used.
        idle();
        return screen;
    }

    /**
     * Opens the SDK screen that was started over the game, and plays the player on the sign-in
     * screen it started for a result (the name goes under the extra); that result goes back.
     */
    private void onSignInScreen(String extra, String name) throws Exception {
        Intent opened = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        Activity sdkScreen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
                .setup().get();
        Intent request = shadowOf(sdkScreen).getNextStartedActivityForResult().intent;
        // The extra must be on the intent before the sign-in activity is built, because its create
        // reads it.
        request.putExtra(extra, name);
        Activity signIn = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request)
                .create().get();
        // Hands the sign-in result back to the SDK screen as onActivityResult would.
        shadowOf(sdkScreen).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** Idles the main looper until the SDKs' next result carries this METHOD (at most 10 s). */
    private int seen;

    /**
     * Skips every message whose METHOD differs, and seen never moves back. A result that an
     * earlier wait already passed can't be awaited again, so call the SDK before waiting. The
     * limit is 1000 rounds of 10 ms sleep, about 10 s plus idle time.
     */
    private JSONObject awaitNotify(String method) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            while (seen < UnityPlayer.messages.size()) {
                // The payload in slot 2 must be JSON; a non-JSON message fails the wait.
                JSONObject result = new JSONObject(UnityPlayer.messages.get(seen++)[2]);
                if (result.optString("METHOD").equals(method)) {
                    return result;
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
