/*
 * Runs the SDK's purchase flow for each store (Google Play, Amazon, Samsung, ONE store, au), plus
 * SKU queries, the store page and Prime offers, through NorraVia's static calls and the results
 * sent to UnityPlayer. Each test first calls signIn to create a new player with a birthday and to
 * wait for the product list. It then registers a product and a paid purchase through the store's
 * test hooks and awaits OnBuyNotify. assertPaidAndConfirmed checks the backend's order by its
 * ORDERID. An idle() afterwards lets the consume or fulfil step run, so the test can check that
 * the store keeps nothing unconsumed.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.UnConsumeCallback;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.GoogleBillingUtil;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.kddi.market.alml.lib.ALMLClient;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseActivity;
import com.onestore.iap.api.PurchaseClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import backend.NorraViaPayRoutes;
import backend.NorraViaRoutes;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NorraVia purchases, one test a store, and Twitch Prime rewards, as the game calls them
 * (NorraVia's static methods, results read from UnitySendMessage), against the backend and store
 * stand-ins. Each paid purchase is set by the test's own call on the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NorraViaPayJobsTest extends NorraViaJobs {

    /**
     * GoogleBillingUtil is reached through getInstance and so outlives the test, while openGame
     * builds a new game activity for every test; onDestroy with this test's activity runs after
     * every test, whatever store it used.
     */
    @After
    public void closeStore() {
        GoogleBillingUtil.getInstance().onDestroy(game);
    }

    @Test
    public void googlePlayPurchaseIsConfirmedAndConsumed() throws Exception {
        // The store lists gp_gem_100 while the game buys gem_100; the product list loaded in
        // signIn links the two, and the order keeps the game's id, as assertPaidAndConfirmed
        // checks.
        BillingClient.addProductForTest(new SkuDetails("{\"productId\":\"gp_gem_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_currency_code\":\"USD\"}"));
        signIn("googleplay", "19900101");
        // Set before SDKBuy, so the store's flow answers with a paid purchase of this store id.
        BillingClient.setPaidPurchaseForTest("gp_gem_100");
        JSONObject paid = await("OnBuyNotify", () -> NorraVia.SDKBuy("gem_100", "s1", extraData()));
        assertPaidAndConfirmed(paid, "gem_100");
        // Runs the consume posted after the confirm, so the store's query below finds no open
        // purchase.
        idle();
        assertTrue(GoogleBillingUtil.getInstance().queryPurchasesInApp(game).isEmpty());
    }

    @Test
    public void amazonPurchaseIsConfirmedAndFulfilled() throws Exception {
        // The package is installed before signIn, so it is already on the device when
        // init("amazon") runs.
        PackageInfo appstore = new PackageInfo();
        appstore.packageName = "com.amazon.venezia";
        shadowOf(game.getPackageManager()).installPackage(appstore);
        PurchasingService.addProductForTest(new Product("amzn_gem_500", ProductType.CONSUMABLE, "$4.99", "500 gems"));
        signIn("amazon", "19900101");
        PurchasingService.setPaidPurchaseForTest("amzn_gem_500");
        JSONObject paid = await("OnBuyNotify", () -> NorraVia.SDKBuy("gem_500", "s1", extraData()));
        assertPaidAndConfirmed(paid, "gem_500");
        idle();
        // Fulfilment is seen as an empty receipts preference file, which the store keeps per
        // unfulfilled purchase.
        assertTrue(game.getSharedPreferences("amazon_iap_stand_in_receipts", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void samsungPurchaseIsConfirmedAndConsumed() throws Exception {
        IapHelper.addProductForTest(new ProductVo("{\"mItemId\":\"ss_gem_100\",\"mItemName\":\"100 gems\",\"mItemPrice\":0.99,"
                + "\"mCurrencyCode\":\"USD\",\"mConsumableYN\":\"Y\"}"));
        signIn("samsung", "19900101");
        IapHelper.setPaidPurchaseForTest("ss_gem_100");
        JSONObject paid = await("OnBuyNotify", () -> NorraVia.SDKBuy("gem_100", "s1", extraData()));
        assertPaidAndConfirmed(paid, "gem_100");
        idle();
        List<OwnedProductVo> owned = new ArrayList<>();
        // The callback may be posted to the main looper, so owned is read only after the idle()
        // below; onFail turns a store error into a test failure.
        SamsungUtils.getInstance().queryNoConsumableProduct(new UnConsumeCallback() {
            @Override
            public void onSuccess(List<OwnedProductVo> list) {
                owned.addAll(list);
            }

            @Override
            public void onFail(ErrorVo errorVo) {
                throw new AssertionError(errorVo.getErrorString());
            }
        });
        idle();
        assertTrue(owned.isEmpty());
    }

    @Test
    public void oneStorePurchaseRunsThroughTheStoreScreenAndIsConsumed() throws Exception {
        // Here the store's id equals the game's id gem_100, so no mapping is involved.
        PurchaseClient.addProductForTest(new ProductDetail("{\"productId\":\"gem_100\",\"price\":\"1200\",\"title\":\"100 gems\"}"));
        signIn("onestore", "19900101");
        PurchaseClient.setPaidPurchaseForTest("gem_100");
        // Not awaited: the result comes only after the store screen's result reaches the pay
        // screen, which the steps below drive.
        NorraVia.SDKBuy("gem_100", "s1", extraData());
        // payScreen builds the pay screen the SDK asked the game to start, and storeScreen waits
        // for that screen to start PurchaseActivity for a result.
        ActivityController<NorraViaContentActivity> host = payScreen();
        ShadowActivity.IntentForResult store = storeScreen(host.get());
        // Building PurchaseActivity with the request plays the store's payment; its result code
        // and intent are then handed to the host inside await.
        ShadowActivity paid = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, store.intent).setup().get());
        JSONObject result = await("OnBuyNotify", () -> shadowOf(host.get()).receiveResult(store.intent, paid.getResultCode(), paid.getResultIntent()));
        assertPaidAndConfirmed(result, "gem_100");
        idle();
        assertTrue(oneStoreOwned().isEmpty());
    }

    @Test
    public void auPurchaseIsConfirmedWithTheMarketsSignedReceipt() throws Exception {
        // A fresh RSA pair plays the au market's key: the backend gets the public half as
        // APP_AUKEY (Base64, NO_WRAP), and sign uses the private half.
        KeyPair market = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        NorraViaPayRoutes.configureStore("au", "APP_AUKEY", Base64.encodeToString(market.getPublic().getEncoded(), Base64.NO_WRAP));
        NorraViaPayRoutes.configureStore("au", "APP_AUPACKAGENAME", game.getPackageName());
        signIn("au", "19900101");
        // nanoTime gives each run a new receipt number, so the receipt is never one the backend
        // has seen.
        String receipt = "{\"itemId\":\"au_gem_100\",\"receiptNo\":\"" + System.nanoTime() + "\"}";
        ALMLClient.setPaidReceiptForTest("au_gem_100", receipt, sign(receipt, market));
        JSONObject paid = await("OnBuyNotify", () -> NorraVia.SDKBuy("gem_100", "s1", extraData()));
        assertPaidAndConfirmed(paid, "gem_100");
        // the au helper reports the confirmed purchase once more
        skipResults();

        // SDKAuBuy: the SDK's pay screen starts the au purchase; unpaid, the market cancels it
        NorraVia.SDKAuBuy("gem_500", "s1", extraData());
        // SDKAuBuy has already asked for the pay screen, so await gets an empty call and only
        // waits for that screen's OnBuyNotify.
        payScreen();
        JSONObject cancelled = await("OnBuyNotify", () -> { });
        assertEquals(200220, cancelled.getInt("R_CODE"));
        // An order was made for the cancelled buy, and the test expects it to stay unconfirmed.
        assertFalse(NorraViaPayRoutes.order(cancelled.getString("ORDERID")).confirmed);
    }

    @Test
    public void purchaseLeftPendingWhenThePayScreenClosedIsConfirmedOnResume() throws Exception {
        PurchaseClient.addProductForTest(new ProductDetail("{\"productId\":\"gem_500\",\"price\":\"5900\",\"title\":\"500 gems\"}"));
        signIn("onestore", "19900101");
        PurchaseClient.setPaidPurchaseForTest("gem_500");
        NorraVia.SDKBuy("gem_500", "s1", extraData());
        ActivityController<NorraViaContentActivity> host = payScreen();
        // The store screen is built and pays, but its result is never delivered to the host.
        Robolectric.buildActivity(PurchaseActivity.class, storeScreen(host.get()).intent).setup();
        // the system closes the SDK's screen before the store's result reaches it: reported cancelled
        JSONObject lost = await("OnBuyNotify", () -> host.pause().stop().destroy());
        assertEquals(200340, lost.getInt("R_CODE"));
        String orderId = lost.getString("ORDERID");
        // The paid item is still owned and unconsumed after the lost result, as the resume below
        // needs.
        assertEquals(1, oneStoreOwned().size());

        NorraVia.SDKOnPause();
        // SDKOnPause comes first, then the resume is awaited; the confirm must carry the same
        // ORDERID, with exactly one meta entry on the order.
        JSONObject confirmed = await("OnBuyNotify", NorraVia::SDKOnResume);
        assertEquals(0, confirmed.getInt("R_CODE"));
        assertEquals(orderId, confirmed.getString("ORDERID"));
        assertTrue(NorraViaPayRoutes.order(orderId).confirmed);
        assertEquals(1, NorraViaPayRoutes.order(orderId).meta.size());
        idle();
        assertTrue(oneStoreOwned().isEmpty());
    }

    @Test
    public void repeatedExtraDataIsRefusedWithoutAnOrder() throws Exception {
        signIn("googleplay", "19900101");
        String extraData = extraData();
        // No product or paid purchase is set: only an order under the returned ORDERID is checked.
        JSONObject first = await("OnBuyNotify", () -> NorraVia.SDKBuy("gem_100", "s1", extraData));
        assertNotNull(NorraViaPayRoutes.order(first.getString("ORDERID")));
        // refused at once, before any order or store
        NorraVia.SDKBuy("gem_100", "s1", extraData);
        // The newest message is read with no idle or await, which shows the refusal was sent
        // during the SDKBuy call itself.
        JSONObject repeated = new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
        assertEquals("OnBuyNotify", repeated.getString("METHOD"));
        assertEquals(200370, repeated.getInt("R_CODE"));
        assertEquals(extraData, repeated.getString("EXTRADATA"));
        assertEquals("", repeated.getString("ORDERID"));
    }

    @Test
    public void minorsInKoreaBuyOnlyAfterConfirmingTheUnderAgeAgreement() throws Exception {
        // The birthday is ten years before today, written yyyyMMdd (eight digits: year, month,
        // day).
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        signIn("onestore", new SimpleDateFormat("yyyyMMdd").format(tenYearsAgo.getTime()));
        String extraData = extraData();
        assertEquals(200380, await("OnBuyNotify", () -> NorraVia.SDKBuy("gem_100", "s1", extraData)).getInt("R_CODE"));
        // The refusal starts no screen.
        assertNull(shadowOf(game).getNextStartedActivity());

        // the refusal did not use up the extra data: once confirmed, the same buy reaches the store
        NorraVia.SDKConfrimUnder();
        NorraVia.SDKBuy("gem_100", "s1", extraData);
        // After SDKConfrimUnder the same buy starts the pay screen.
        assertEquals(NorraViaContentActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skuDetailsOfKnownIdsAndStorePage() throws Exception {
        BillingClient.addProductForTest(new SkuDetails("{\"productId\":\"gp_gem_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_currency_code\":\"USD\"}"));
        signIn("googleplay", "19900101");
        // Three ids: the store's gp_gem_100, the game's gem_500 and gem_999; only two come back,
        // and gem_999 alone gives 200120.
        JSONObject found = await("OnQuerySkuDetailsNotify", () -> NorraVia.QuerySkuDetails("[\"gp_gem_100\",\"gem_500\",\"gem_999\"]"));
        assertEquals(0, found.getInt("R_CODE"));
        JSONArray skus = found.getJSONArray("R_SKUS");
        assertEquals(2, skus.length());
        // the store's price for a product it lists, the backend's for one it does not
        assertEquals("gp_gem_100 0.99 $", sku(skus.getJSONObject(0)));
        assertEquals("gp_gem_500 4.99 $", sku(skus.getJSONObject(1)));
        assertEquals(200120, await("OnQuerySkuDetailsNotify", () -> NorraVia.QuerySkuDetails("[\"gem_999\"]")).getInt("R_CODE"));

        NorraVia.SDKStore();
        // SDKStore starts a market link with the game's package name.
        assertEquals("market://details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void primeOffersOfTheGame() throws Exception {
        signIn("googleplay", "19900101");
        // Offers "1" has two offer ids; "404" gives R_CODE -1 with an empty array.
        JSONObject offers = await("OnAmazonPrimNotify", () -> NorraVia.SDKGetPrime("1"));
        assertEquals(0, offers.getInt("R_CODE"));
        assertEquals(2, offers.getJSONArray("offer_ids").length());
        JSONObject none = await("OnAmazonPrimNotify", () -> NorraVia.SDKGetPrime("404"));
        assertEquals(-1, none.getInt("R_CODE"));
        assertEquals(0, none.getJSONArray("offer_ids").length());
    }

    /**
     * Joins ID, PRICE and CURRENCY with spaces: the store's "$0.99" in USD gives "gp_gem_100 0.99
     * $".
     */
    private static String sku(JSONObject sku) throws Exception {
        return sku.getString("ID") + " " + sku.getString("PRICE") + " " + sku.getString("CURRENCY");
    }

    /**
     * Checks R_CODE 0, then that the backend's order under ORDERID has the game's product id and
     * the same extra data as the result, and is confirmed.
     */
    private static void assertPaidAndConfirmed(JSONObject result, String productId) throws Exception {
        assertEquals(0, result.getInt("R_CODE"));
        NorraViaPayRoutes.Order order = NorraViaPayRoutes.order(result.getString("ORDERID"));
        assertEquals(productId, order.productId);
        assertEquals(result.getString("EXTRADATA"), order.extraData);
        assertTrue(order.confirmed);
    }

    /** Extra data the game has not used before (the SDK refuses a repeat). */
    private static String extraData() {
        // nanoTime makes each value differ within the run.
        return "{\"role\":\"r1\",\"n\":" + System.nanoTime() + "}";
    }

    /**
     * Init with the store, a new player of that store (a new phone account) signed in, and the
     * player's birthday (which purchases need).
     */
    private void signIn(String store, String birth) throws Exception {
        assertEquals(0, init(store).getInt("R_CODE"));
        // nanoTime modulo 100000000 gives at most eight digits, so each signIn has a new phone
        // number.
        String phone = "+8190" + System.nanoTime() % 100000000;
        assertEquals(0, await("OnVerificationCodeNotify", () -> NorraVia.SDKVerificationCodeReq(phone)).getInt("R_CODE"));
        // Logs in with platform 4, the phone and the code the backend sent to that phone.
        assertEquals(0, await("OnLoginNotify", () -> NorraVia.SDKLogin(4, phone, NorraViaRoutes.codeSentTo(phone), true)).getInt("R_CODE"));
        assertEquals(0, await("OnSetBrithNotify", () -> NorraVia.SDKSetBirth(birth)).getInt("R_CODE"));
        // Polls up to 1000 rounds of about 10 ms until the product list is set; it does not fail
        // if the list never comes.
        for (int i = 0; i < 1000 && !NorraViaUtils.getInstance().isSetProducts(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** The SDK's pay screen that the game was asked to start, created. */
    private ActivityController<NorraViaContentActivity> payScreen() {
        // Takes the next intent started on the game and fails unless it is the pay screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NorraViaContentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NorraViaContentActivity.class, intent).setup();
    }

    /** Waits until the pay screen starts the store's payment screen for a result. */
    private ShadowActivity.IntentForResult storeScreen(Activity host) throws Exception {
        // Up to 1000 rounds of idle and 10 ms sleep; each round drains every for-result start and
        // drops any that is not PurchaseActivity.
        for (int i = 0; i < 1000; i++) {
            idle();
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(host).getNextStartedActivityForResult()) != null) {
                if (new ComponentName(host, PurchaseActivity.class).equals(started.intent.getComponent())) {
                    return started;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no store screen");
    }

    private List<?> oneStoreOwned() {
        // Owned items are the values of the ONE store's preference file.
        return new ArrayList<>(game.getSharedPreferences("onestore_iap_stand_in_owned", Context.MODE_PRIVATE).getAll().values());
    }

    /** The au market's signature of a receipt: its MD5 (hex) encrypted with the market's private key. */
    private static String sign(String receipt, KeyPair market) throws Exception {
        // BigInteger(1, …) reads the digest as positive, and %032x keeps leading zeros: a digest
        // starting 0x0a gives "0a…", 32 hex digits, not 31.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(receipt.getBytes(StandardCharsets.UTF_8))));
        // Encrypting with the private key under PKCS1 padding gives the signature over the hex
        // text's UTF-8 bytes; NO_WRAP keeps the Base64 on one line.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, market.getPrivate());
        return Base64.encodeToString(cipher.doFinal(md5.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static void idle() {
        // Runs only what is already due on the main looper, without moving its clock the way await
        // does.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
