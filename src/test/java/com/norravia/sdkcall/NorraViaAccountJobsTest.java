/*
 * Calls NorraVia's static entry points as a game would and checks the result JSON each one sends
 * back. init and await come from the parent NorraViaJobs; await is given the METHOD name and the
 * call that produces it. Each test starts with init for a store name and signs in before any
 * account call. Later steps depend on the UID, code or state that earlier steps left, so their
 * order matters. The game activity's SharedPreferences, ANDROID_ID and clipboard are changed
 * directly to play a new device or to read what the SDK wrote.
 */
package com.norravia.sdkcall;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import backend.BackendServer;
import backend.NorraViaRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NorraVia's init, device and quick login, transfer code, phone account, account care, agreements
 * and age, share, clipboard, safe area and error text as the game calls them (NorraVia's static
 * methods, results read from UnitySendMessage), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NorraViaAccountJobsTest.AndroidBitmapFactory.class)
public class NorraViaAccountJobsTest extends NorraViaJobs {

    /**
     * With no earlier login, init reports ISCACHE 0. After a platform-0 login, the next init
     * reports ISCACHE 1 with that UID and platform.
     */
    @Test
    public void initTellsWhetherALoginIsCached() throws Exception {
        JSONObject first = init("googleplay");
        assertEquals(0, first.getInt("R_CODE"));
        assertEquals(0, first.getInt("ISCACHE"));

        String uid = await("OnLoginNotify", () -> NorraVia.SDKLogin(0, "", "", false)).getString("UID");
        JSONObject again = init("googleplay");
        assertEquals(1, again.getInt("ISCACHE"));
        assertEquals(uid, again.getString("LOGIN_UID"));
        assertEquals(0, again.getInt("LOGIN_PLATFORM"));
    }

    @Test
    public void deviceLoginQuickLoginAndSessionFacts() throws Exception {
        init("googleplay");
        assertTrue(NorraVia.SDKGetDeviceID().length() > 0);
        JSONObject login = await("OnLoginNotify", () -> NorraVia.SDKLogin(0, "", "", false));
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(0, login.getInt("LOGIN_PLATFORM"));
        assertEquals(login.getString("UID"), NorraVia.GetPresentUID());
        assertEquals(login.getString("ACCESS_TOKEN"), NorraVia.GetPresentAccessToken());

        JSONObject quick = await("OnLoginNotify", NorraVia::QuickLogin);
        assertEquals(0, quick.getInt("R_CODE"));
        assertEquals(login.getString("UID"), quick.getString("UID"));
        // QuickLogin keeps the UID but issues a different access token.
        assertNotEquals(login.getString("ACCESS_TOKEN"), quick.getString("ACCESS_TOKEN"));

        // updateUnityToken returns 0 and replaces both the present token and the UID with the
        // values the game passed.
        assertEquals(0, NorraVia.updateUnityToken("game-token", "42"));
        assertEquals("game-token", NorraVia.GetPresentAccessToken());
        assertEquals("42", NorraVia.GetPresentUID());
    }

    @Test
    public void transferCodeSignsInOnAnotherDeviceOnceWithTheRightCode() throws Exception {
        init("googleplay");
        String uid = await("OnLoginNotify", () -> NorraVia.SDKLogin(0, "", "", false)).getString("UID");
        JSONObject issued = await("OnMigrationCodeNotify", NorraVia::SDKTranscodeReq);
        assertEquals(0, issued.getInt("R_CODE"));
        assertEquals(uid, issued.getString("UID"));
        String code = issued.getString("MIGRATIONCODE");

        // the player's new phone: a fresh install with another device id
        String oldDevice = NorraVia.SDKGetDeviceID();
        // Clearing norravia_shared and setting another ANDROID_ID makes the next init produce a
        // different device ID, which the following assertion checks.
        game.getSharedPreferences("norravia_shared", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        init("googleplay");
        assertNotEquals(oldDevice, NorraVia.SDKGetDeviceID());

        // SDKLogin(1, code, uid): DevicePlugin.TransCodeLogin(code, uid)
        assertEquals(100150, await("OnLoginNotify", () -> NorraVia.SDKLogin(1, "WRONGCODE", uid, false)).getInt("R_CODE"));
        // The right code moves the same UID to this device with LOGIN_PLATFORM 1.
        JSONObject moved = await("OnLoginNotify", () -> NorraVia.SDKLogin(1, code, uid, false));
        assertEquals(0, moved.getInt("R_CODE"));
        assertEquals(1, moved.getInt("LOGIN_PLATFORM"));
        assertEquals(uid, moved.getString("UID"));
        // Using the same code again gets 100150, the same code a wrong code got, so a code signs
        // in only once.
        assertEquals(100150, await("OnLoginNotify", () -> NorraVia.SDKLogin(1, code, uid, false)).getInt("R_CODE"));
    }

    @Test
    public void phoneAccountSignsInMovesToTheDeviceAccountAndLinks() throws Exception {
        init("googleplay");
        String guest = await("OnLoginNotify", () -> NorraVia.SDKLogin(0, "", "", false)).getString("UID");
        // A phone number from nanoTime modulo 100000000 keeps repeated runs from reusing a number
        // already bound to an account.
        String phone = "+8190" + System.nanoTime() % 100000000;

        // a phone account bound to no game account: refused, unless the player asks for a new one
        assertEquals(100180, await("OnLoginNotify", () -> NorraVia.SDKLogin(4, phone, codeFor(phone), false)).getInt("R_CODE"));
        // Passing true as the last argument asks for a new game account: ISNEW is 1 and the UID
        // differs from the guest's.
        JSONObject created = await("OnLoginNotify", () -> NorraVia.SDKLogin(4, phone, codeFor(phone), true));
        assertEquals(0, created.getInt("R_CODE"));
        assertEquals(1, created.getInt("ISNEW"));
        assertNotEquals(guest, created.getString("UID"));
        // SDKRegistLogin with the same phone and a new code returns the same UID, with the phone
        // as SDK_NAME.
        JSONObject again = await("OnLoginNotify", () -> NorraVia.SDKRegistLogin(phone, codeFor(phone)));
        assertEquals(created.getString("UID"), again.getString("UID"));
        assertEquals(phone, again.getString("SDK_NAME"));

        // the phone account moves onto this device's guest account
        JSONObject moved = await("OnLinkNotify", NorraVia::SDKNewAccountLink);
        assertEquals(0, moved.getInt("R_CODE"));
        assertEquals(phone, moved.getString("SOCAIL_NAME"));
        // The phone is unlinked before linking it again, this time as platform 4 on the current
        // account.
        assertEquals(0, await("OnUnLinkNotify", () -> NorraVia.SDKUnLink(4, phone, codeFor(phone))).getInt("R_CODE"));
        JSONObject linked = await("OnLinkNotify", () -> NorraVia.SDKLink(4, phone, codeFor(phone)));
        assertEquals(0, linked.getInt("R_CODE"));
        assertEquals(4, linked.getInt("LOGIN_PLATFORM"));
        // After the link, a phone login lands on the guest UID rather than the account created
        // above.
        assertEquals(guest, await("OnLoginNotify", () -> NorraVia.SDKLogin(4, phone, codeFor(phone), false)).getString("UID"));
        // A code other than the one read through codeFor is refused here with 100303.
        assertEquals(100303, await("OnLinkNotify", () -> NorraVia.SDKRegsitLink(phone, "000000")).getInt("R_CODE"));
    }

    @Test
    public void deletedAccountIsRefusedUntilReborn() throws Exception {
        init("googleplay");
        String uid = signUp();
        assertEquals(0, await("OnDeleteAccountNotify", NorraVia::SDKDeleteAccount).getInt("R_CODE"));
        // Deleting an account that is already deleted returns 100229.
        assertEquals(100229, await("OnDeleteAccountNotify", NorraVia::SDKDeleteAccount).getInt("R_CODE"));
        JSONObject refused = await("OnLoginNotify", NorraVia::QuickLogin);
        assertEquals(100233, refused.getInt("R_CODE"));
        // R_DELETETIME is a millisecond time string that lies after the current time.
        assertTrue(Long.parseLong(refused.getString("R_DELETETIME")) > System.currentTimeMillis());

        assertEquals(0, await("OnRebornAccountNotify", NorraVia::SDKRebornAccount).getInt("R_CODE"));
        // A second rebirth returns 100232, and the following QuickLogin gets the original UID
        // back.
        assertEquals(100232, await("OnRebornAccountNotify", NorraVia::SDKRebornAccount).getInt("R_CODE"));
        assertEquals(uid, await("OnLoginNotify", NorraVia::QuickLogin).getString("UID"));

        String device = NorraVia.SDKGetDeviceID();
        // Clearing the account empties the present UID but keeps the device ID, and the next init
        // no longer reports a cached login.
        JSONObject cleared = await("OnClearAccountInfoNotify", NorraVia::SDKClearAccount);
        assertEquals("Success", cleared.getString("R_MSG"));
        assertEquals("", NorraVia.GetPresentUID());
        assertEquals(device, NorraVia.SDKGetDeviceID());
        assertEquals(0, init("googleplay").getInt("ISCACHE"));
    }

    @Test
    public void agreementsBirthdayAndUnderAgeRule() throws Exception {
        // ONE store: the Korean service, where minors confirm an extra shop agreement
        assertEquals(1, init("onestore").getInt("IS_POPUP_AGREEMENT"));
        // The agreement address is under the test backend's URL.
        assertTrue(NorraVia.SDKGetAgreement().startsWith(BackendServer.url()));
        JSONObject terms = await("OnGetAgreementNotify", NorraVia::SDKGetAgreementInfo);
        assertEquals(2, new JSONArray(terms.getString("Agreements")).length());
        // After confirming, the next init with the same store reports IS_POPUP_AGREEMENT 0.
        NorraVia.SDKConifrmAgreement();
        assertEquals(0, init("onestore").getInt("IS_POPUP_AGREEMENT"));
        JSONObject shop = await("OnGetShopAgreementNotify", () -> NorraVia.SDKGetShopAgreementInfo("SHOP_AGREEMENT_1"));
        assertEquals(1, new JSONArray(shop.getString("SHOP_AGREEMENT")).length());

        signUp();
        // The dashed date is refused with 100170, while the yyyyMMdd date below is accepted.
        assertEquals(100170, await("OnSetBrithNotify", () -> NorraVia.SDKSetBirth("2015-01-01")).getInt("R_CODE"));
        // The birthday is computed from the current date so that the player is ten years old
        // whenever the test runs.
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        String birth = new SimpleDateFormat("yyyyMMdd").format(tenYearsAgo.getTime());
        assertEquals(0, await("OnSetBrithNotify", () -> NorraVia.SDKSetBirth(birth)).getInt("R_CODE"));
        // Setting the birthday a second time returns 100160.
        assertEquals(100160, await("OnSetBrithNotify", () -> NorraVia.SDKSetBirth(birth)).getInt("R_CODE"));

        JSONObject under = await("OnGetUnderAgeAgreementNotify", NorraVia::SDKGetUnderAgeAgrement);
        // For this ten-year-old the under-age agreement is shown, with one shop agreement; after
        // SDKConfrimUnder, isSHOW becomes 0.
        assertEquals(1, under.getInt("isSHOW"));
        assertEquals(1, new JSONArray(under.getString("SHOP_AGREEMENT")).length());
        NorraVia.SDKConfrimUnder();
        assertEquals(0, await("OnGetUnderAgeAgreementNotify", NorraVia::SDKGetUnderAgeAgrement).getInt("isSHOW"));
    }

    @Test
    public void shareClipboardSafeAreaAndErrorText() throws Exception {
        init("googleplay");
        assertEquals(0, await("OnSystemShareNotify", () -> NorraVia.SystemShare("join me", "")).getInt("R_CODE"));
        // The started intent is a chooser; the intent being shared is inside it under
        // EXTRA_INTENT.
        Intent text = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me", text.getStringExtra(Intent.EXTRA_TEXT));

        // A real 4x4 PNG in the cache directory gives the image share a file to send.
        File picture = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(0, await("OnSystemShareNotify", () -> NorraVia.SystemShare("", picture.getPath())).getInt("R_CODE"));
        Intent image = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        // A path to no file gets 300100 with the message "System sharing failed".
        JSONObject missing = await("OnSystemShareNotify", () -> NorraVia.SystemShare("", game.getCacheDir() + "/none.png"));
        assertEquals(300100, missing.getInt("R_CODE"));
        assertEquals("System sharing failed", missing.getString("R_MSG"));

        assertEquals(0, NorraVia.SDKToClipboard("ABCD-1234"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABCD-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // On the test display, the safe area reports no notch.
        assertEquals(0, new JSONObject(NorraVia.GetSafeAreaImpl()).getInt("NOTCH"));
        assertEquals("UID does not match with Transcode", NorraVia.SDKGetErrorCode(100150));
    }

    /** A new phone account, signed in (the player asked for a new game account); its uid. */
    private String signUp() throws Exception {
        // The +8210 prefix keeps these numbers apart from the +8190 numbers in the phone account
        // test.
        String phone = "+8210" + System.nanoTime() % 100000000;
        return await("OnLoginNotify", () -> NorraVia.SDKLogin(4, phone, codeFor(phone), true)).getString("UID");
    }

    /** Asks a verification code for the account and reads it as the player would. */
    private String codeFor(String account) throws Exception {
        // The request must succeed before the code the backend recorded for this account is read.
        assertEquals(0, await("OnVerificationCodeNotify", () -> NorraVia.SDKVerificationCodeReq(account)).getInt("R_CODE"));
        return NorraViaRoutes.codeSentTo(account);
    }

    /** Robolectric's BitmapFactory with Android's answer to a null stream: null, not an exception. */
    @Implements(BitmapFactory.class)
    public static class AndroidBitmapFactory extends ShadowBitmapFactory {
        /**
         * Replaces Robolectric's BitmapFactory.decodeStream so that a null stream returns null.
         */
        @Implementation
        protected static Bitmap decodeStream(InputStream stream) {
            // A non-null stream is passed on to Robolectric's own decoder.
            return stream == null ? null : ShadowBitmapFactory.decodeStream(stream);
        }
    }
}
