package com.taltator.sdk.bridge;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseActivity;
import com.onestore.iap.api.PurchaseClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.plugins.pay.PayComponent;
import com.taltator.norravia.plugins.pay.PayContentAct;

import backend.TaltatorPayRoutes;
import backend.TaltatorRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaltaTor store purchases, one test a store, and online (GMO) purchases, as the game calls them
 * (TaltatorSdkUnityBridge, results read from UnitySendMessage), against the backend and store
 * stand-ins. Each paid purchase is set by the test's own call on the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaltatorPayJobsTest extends TaltatorJobs {

    /**
     * JUnit runs this after the base class's openGame. restart also calls it, so it must do no
     * more than reset this field.
     */
    @Before
    public void newProcess() {
        // each test is a new app process: the pay plugin picks its store again
        ReflectionHelpers.setStaticField(PayComponent.class, "payComponent", null);
    }

    /** Each store lists gem_100 and gem_500 (not gem_8000), under its own product ids. */
    @Before
    public void storesList() throws Exception {
        // Each row is a product, its dollar price, and a third value used only by the os_ entries.
        // Ids get a per-store prefix (gp_, amzn_, ss_, os_), and every setPaidPurchaseForTest call
        // must use it: gem_100 on Google Play is gp_gem_100.
        for (String[] p : new String[][]{{"gem_100", "0.99", "1200"}, {"gem_500", "4.99", "5900"}}) {
            // Prices are JSON strings here ("$0.99"); the ss_ entry below writes mItemPrice as a
            // bare number.
            BillingClient.addProductForTest(new SkuDetails("{\"productId\":\"gp_" + p[0] + "\",\"type\":\"inapp\",\"price\":\"$"
                    + p[1] + "\",\"price_currency_code\":\"USD\"}"));
            PurchasingService.addProductForTest(new Product("amzn_" + p[0], ProductType.CONSUMABLE, "$" + p[1], p[0]));
            IapHelper.addProductForTest(new ProductVo("{\"mItemId\":\"ss_" + p[0] + "\",\"mItemName\":\"" + p[0] + "\",\"mItemPrice\":"
                    + p[1] + ",\"mCurrencyCode\":\"USD\",\"mConsumableYN\":\"Y\"}"));
            PurchaseClient.addProductForTest(new ProductDetail("{\"productId\":\"os_" + p[0] + "\",\"price\":\"" + p[2]
                    + "\",\"title\":\"" + p[0] + "\"}"));
        }
    }

    @Test
    public void googlePlayPurchaseIsConfirmedConsumedAndRecorded() throws Exception {
        signIn("googleplay");
        BillingClient.setPaidPurchaseForTest("gp_gem_100");
        // buy only awaits the pay result; the paid purchase must be set on the store beforehand.
        assertPaidAndRecorded(buy("gem_100"), "gem_100", "billing_stand_in_owned");
    }

    @Test
    public void amazonPurchaseIsConfirmedFulfilledAndRecorded() throws Exception {
        signIn("amazon");
        PurchasingService.setPaidPurchaseForTest("amzn_gem_500");
        assertPaidAndRecorded(buy("gem_500"), "gem_500", "amazon_iap_stand_in_receipts");
    }

    @Test
    public void samsungPurchaseIsConfirmedConsumedAndRecorded() throws Exception {
        signIn("samsung");
        IapHelper.setPaidPurchaseForTest("ss_gem_100");
        assertPaidAndRecorded(buy("gem_100"), "gem_100", "samsung_iap_stand_in_owned");
    }

    @Test
    public void oneStorePurchaseRunsOnThePayScreenAndIsConfirmedConsumedAndRecorded() throws Exception {
        signIn("onestore");
        PurchaseClient.setPaidPurchaseForTest("os_gem_100");
        // ONE store pays through the SDK's pay screen, which starts the store's PurchaseActivity
        // for a result.
        TaltatorSdkUnityBridge.pay(game, "gem_100", "s1", extraData());
        ActivityController<PayContentAct> host = payScreen();
        ShadowActivity.IntentForResult store = storeScreen(host.get());
        // Building PurchaseActivity from the pay screen's intent plays the store screen. Its
        // result code and intent are then handed to the pay screen by hand through receiveResult.
        ShadowActivity paid = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, store.intent).setup().get());
        shadowOf(host.get()).receiveResult(store.intent, paid.getResultCode(), paid.getResultIntent());
        assertPaidAndRecorded(await("pay"), "gem_100", "onestore_iap_stand_in_owned");
    }

    @Test
    public void unpaidPurchaseReachesTheGameWithTheStoresCodeAndIsNotedOnTheOrder() throws Exception {
        signIn("googleplay");
        String extra = extraData();
        // No paid purchase is set, so the store answers unpaid and its own code must reach the
        // game.
        TaltatorSdkUnityBridge.pay(game, "gem_500", "s1", extra);
        assertUnpaid(200401, extra);
        // the same extra data again is refused at once, as a repeat
        TaltatorSdkUnityBridge.pay(game, "gem_500", "s1", extra);
        assertEquals(200370, await("pay").getInt("R_CODE"));

        restart("amazon");
        // Each store gets new extra data, since reusing the earlier one would be refused as a
        // repeat.
        extra = extraData();
        TaltatorSdkUnityBridge.pay(game, "gem_500", "s1", extra);
        assertUnpaid(200261, extra);
        restart("samsung");
        extra = extraData();
        TaltatorSdkUnityBridge.pay(game, "gem_500", "s1", extra);
        assertUnpaid(200500, extra);
        restart("onestore");
        extra = extraData();
        TaltatorSdkUnityBridge.pay(game, "gem_500", "s1", extra);
        ActivityController<PayContentAct> host = payScreen();
        ShadowActivity.IntentForResult store = storeScreen(host.get());
        // No paid purchase is set for ONE store, so the store screen ends cancelled.
        ShadowActivity cancelled = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, store.intent).setup().get());
        shadowOf(host.get()).receiveResult(store.intent, cancelled.getResultCode(), cancelled.getResultIntent());
        assertUnpaid(200600, extra);
    }

    @Test
    public void purchaseLeftUnfinishedIsConfirmedAtTheNextStart() throws Exception {
        signIn("onestore");
        PurchaseClient.setPaidPurchaseForTest("os_gem_500");
        String extra = extraData();
        TaltatorSdkUnityBridge.pay(game, "gem_500", "s1", extra);
        ActivityController<PayContentAct> host = payScreen();
        // Only set up: its result is never handed to the pay screen.
        Robolectric.buildActivity(PurchaseActivity.class, storeScreen(host.get()).intent).setup();
        // the app is closed before the store's result reaches it: the purchase stays with the store
        host.pause().stop().destroy();
        // The same Order object is polled after restart, so paid turning true there means the
        // backend updated that object in place.
        TaltatorPayRoutes.Order order = TaltatorPayRoutes.orderWithExtraData(extra);
        assertFalse(order.paid);
        // The store still holds the unconsumed purchase.
        assertFalse(nothingOwned("onestore_iap_stand_in_owned"));

        // the next start: init finds the purchase with the store and finishes it
        restart("onestore");
        waitFor(() -> order.paid && nothingOwned("onestore_iap_stand_in_owned"));
    }

    @Test
    public void orderOverAMinorsMonthlyLimitIsRefusedAfterTheBirthdayAsked() throws Exception {
        init("Jp", "JP-GAME");
        guestLogin();
        String extra = extraData();
        // gem_8000 is in none of the store lists set in storesList.
        TaltatorSdkUnityBridge.pay(game, "gem_8000", "s1", extra);
        // Japan asks the birthday before the first purchase
        enterBirthday(10);
        // 9800 yen is over the 5000 a month of a player under 16
        assertEquals(200110, await("pay").getInt("R_CODE"));
        // The refusal comes before any order is made, so no order carries this extra data.
        assertNull(TaltatorPayRoutes.orderWithExtraData(extra));
    }

    @Test
    public void skuDetailsOfKnownAndUnknownIds() throws Exception {
        signIn("googleplay");
        // gem_999 is known to neither the store nor the backend and is left out of SKUS.
        TaltatorSdkUnityBridge.querySkuDetails(game, "[\"gem_100\",\"gem_8000\",\"gem_999\"]");
        JSONObject found = await("querySkuDetails");
        assertEquals(0, found.getInt("R_CODE"));
        JSONArray skus = found.getJSONArray("SKUS");
        assertEquals(2, skus.length());
        // the store's price for a product it lists, the backend's for one it does not
        assertEquals("gem_100 $0.99 USD", sku(skus.getJSONObject(0)));
        assertEquals("gem_8000 99.99 USD", sku(skus.getJSONObject(1)));
        TaltatorSdkUnityBridge.querySkuDetails(game, "[\"gem_999\"]");
        JSONObject none = await("querySkuDetails");
        assertEquals(0, none.getInt("R_CODE"));
        // When no id is found, SKUS is an empty string rather than an empty array.
        assertEquals("", none.getString("SKUS"));
    }

    @Test
    public void onlinePurchaseIsPaidOnItsPageInTheWebView() throws Exception {
        adultInJapan();
        String extra = extraData();
        TaltatorSdkUnityBridge.onlinePay(game, "gem_500", "", 0, "http://127.0.0.1/notify", extra, 0, 0);
        // Waiting for the start request keeps started() from reading a null intent.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        BackgroundAct screen = started(BackgroundAct.class);
        WebView web = screen.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(pageUrl.startsWith(TaltatorRoutes.url()));
        // the player pays on the page, whose last link leads back to the game
        String paidPage = get(new URL(new URL(pageUrl), link(get(pageUrl), "pay")).toString());
        // Passing the back link to the SDK's web view client acts as the player's tap on it; the
        // client then sends the pay result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(paidPage, "back"));
        JSONObject result = await("pay");
        assertEquals(200180, result.getInt("R_CODE"));
        assertEquals(extra, result.getString("EXTRA_DATA"));
        TaltatorPayRoutes.Order order = TaltatorPayRoutes.order(result.getString("ORDER_ID"));
        assertTrue(order.paid);
        assertEquals("500 gems", order.name);
        // With delta 0 the price must equal 610 exactly.
        assertEquals(610, order.price, 0);
    }

    @Test
    public void onlineOrderWithoutProductIdIsNamedAndPricedToTheCent() throws Exception {
        adultInJapan();
        String extra = extraData();
        // paid later at a shop: the game polls the order
        TaltatorSdkUnityBridge.pay(game, "", "Event pack", 12.346, "http://127.0.0.1/notify", extra, 1, 2);
        JSONObject result = await("pay");
        assertEquals(200180, result.getInt("R_CODE"));
        TaltatorPayRoutes.Order order = TaltatorPayRoutes.order(result.getString("ORDER_ID"));
        assertEquals("Event pack", order.name);
        // 12.346 is rounded to two decimals, 12.35. Delta 0 requires that exact double.
        assertEquals(12.35, order.price, 0);
        assertFalse(order.paid);

        // without a product id the name is needed

        TaltatorSdkUnityBridge.pay(game, "", "", 9.99, "http://127.0.0.1/notify", extraData(), 1, 2);
        assertEquals(100600, await("pay").getInt("R_CODE"));
    }

    /** Inits in the En area with this store, and logs in as guest. */
    private void signIn(String store) throws Exception {
        start(store);
        assertEquals(0, guestLogin().getInt("R_CODE"));
    }

    private void start(String store) throws Exception {
        // The En area and EN-GAME product are fixed. As in init(), the started activity left by
        // init is cleared so started() later reads the SDK's own screen.
        TaltatorSdkUnityBridge.init(game, store, "En", "EN-GAME", TaltatorRoutes.url());
        assertEquals(0, await("init").getInt("R_CODE"));
        shadowOf(game).clearNextStartedActivities();
    }

    /** A guest of the Japanese product who has entered an adult's birthday. */
    private void adultInJapan() throws Exception {
        init("Jp", "JP-GAME");
        guestLogin();
        TaltatorSdkUnityBridge.setBirthday(game);
        enterBirthday(30);
        assertEquals(0, await("setBirthday").getInt("R_CODE"));
    }

    /** Enters a birthday this many years ago on the birthday screen shown, and accepts its limit. */
    private void enterBirthday(int age) throws Exception {
        BackgroundAct screen = started(BackgroundAct.class);
        screen.findViewById(R.id.tv_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(Calendar.getInstance().get(Calendar.YEAR) - age);
        picker.findViewById(R.id.btn_picker_submit).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        // The tip appears only after the birthday is sent. Its right button accepts the limit it
        // states.
        waitFor(() -> dialogOrNull(screen, TipErrorDialog.class) != null);
        dialog(screen, TipErrorDialog.class).findViewById(R.id.btn_right).performClick();
    }

    /** The app starts again (a new process) with this store; the player stays logged in. */
    private void restart(String store) throws Exception {
        // As in openGame and newProcess. UnityPlayer.messages and read are kept, so results
        // already awaited stay read.
        ReflectionHelpers.setStaticField(TaltaTorSDK.class, "mSdkInitFlag", false);
        newProcess();
        start(store);
    }

    /** The game heard the store's code for the purchase with this extra data, noted on its order. */
    private void assertUnpaid(int code, String extra) throws Exception {
        assertEquals(code, await("pay").getInt("R_CODE"));
        TaltatorPayRoutes.Order order = TaltatorPayRoutes.orderWithExtraData(extra);
        // The store's code may be noted on the order after the game hears it; the wait covers that
        // gap.
        waitFor(() -> !order.meta.isEmpty());
        assertFalse(order.paid);
    }

    private JSONObject buy(String productId) throws Exception {
        // New extra data per purchase, so two buys are never refused as repeats.
        TaltatorSdkUnityBridge.pay(game, productId, "s1", extraData());
        return await("pay");
    }

    /**
     * The game heard R_CODE 0 for the product; its order is paid on the backend, the purchase used up
     * at the store (whose owned purchases the stand-in keeps under ownedPrefs), and recorded.
     */
    private void assertPaidAndRecorded(JSONObject result, String productId, String ownedPrefs) throws Exception {
        assertEquals(0, result.getInt("R_CODE"));
        String orderId = result.getString("ORDER_ID");
        TaltatorPayRoutes.Order order = TaltatorPayRoutes.order(orderId);
        assertEquals(productId, order.gameProductId);
        assertEquals(result.getString("EXTRA_DATA"), order.extraData);
        assertTrue(order.paid);
        // The regex accepts ysdk_user_purchase and ysdk_user_first_purchase alike. The order_id
        // ties the event to this order.
        waitFor(() -> FirebaseAnalytics.events.stream().anyMatch(e -> e.first.matches("ysdk_user_(first_)?purchase")
                && orderId.equals(e.second.getString("order_id"))));
        // recorded after the store's consume answered
        assertTrue(nothingOwned(ownedPrefs));
    }

    /** Whether the store stand-in's owned purchases (kept under this name) are all used up. */
    private boolean nothingOwned(String prefs) {
        return game.getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll().isEmpty();
    }

    /** The SDK's pay screen the game was asked to start, shown (its window has focus). */
    private ActivityController<PayContentAct> payScreen() throws Exception {
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PayContentAct.class, shadowOf(game).getNextStartedActivity()).setup().windowFocusChanged(true);
    }

    /** Waits until the pay screen starts the store's payment screen for a result. */
    private static ShadowActivity.IntentForResult storeScreen(PayContentAct host) throws Exception {
        // A one-element array lets the lambda keep the match. The loop drains the for-result
        // starts until PurchaseActivity's and drops the others.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult started;
            while (found[0] == null && (started = shadowOf(host).getNextStartedActivityForResult()) != null) {
                if (PurchaseActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String sku(JSONObject sku) throws Exception {
        return sku.getString("GAMEA_PRODUCT_ID") + " " + sku.getString("PRICE") + " " + sku.getString("CURRENCY");
    }

    private static String extraData() {
        // nanoTime makes each extra data new, since a repeated one is refused with 200370.
        return "{\"role\":\"r1\",\"n\":" + System.nanoTime() + "}";
    }

    private static String get(String url) throws Exception {
        // A plain HTTP GET of the page; the stream is closed even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String link(String page, String id) {
        // The id attribute must come right before href, both in double quotes. id goes into the
        // pattern unescaped, so it must hold no regex characters. assertTrue fails when no link
        // matches.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(m.find());
        return m.group(1);
    }
}
