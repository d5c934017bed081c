/*
 * Exercises the NorraViaUtils singleton and LoginCache against a fresh Robolectric activity and a
 * preferences store named norravia_shared. Before each test, freshStore points NorraVia.instance
 * at a new activity, binds the singleton's store to it and clears the login result, so values a
 * previous test left in the shared singleton do not carry over. The tests cover the saved login
 * round trip, the under-age flag taken from the birth date in the login result, the map from
 * product to store details, and day arithmetic on yyyyMMdd strings.
 */
package com.norravia.sdkcall;

import android.app.Activity;

import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SDK state that the NorraVia jobs rest on: the stored login that init and quick login read,
 * the Korean under-age purchase rule, the store details built from the products and the retention
 * dates.
 */
@RunWith(RobolectricTestRunner.class)
public class NorraViaUtilsTest {
    private NorraViaUtils utils;

    @Before
    public void freshStore() {
        // A set-up activity is the context both for NorraVia.instance and for the preferences
        // helper handed to the singleton.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NorraVia.instance = activity;
        utils = NorraViaUtils.getInstance();
        utils.setSp(new SharedPreferencesHelper(activity, "norravia_shared"));
        // With the login result cleared there is no birth date, which the first under-age
        // assertion relies on.
        utils.setLoginResult(null);
    }

    @Test
    public void storedLoginFollowsSaveUnlinkAndClear() {
        // With nothing saved yet, getCache returns null rather than an empty LoginCache.
        assertNull(new LoginCache().getCache());

        // The token goes into the store directly, apart from the LoginCache fields that loginSave
        // writes.
        utils.getSp().put("login_token", "t1");
        LoginCache cache = new LoginCache();
        cache.login_uid = "u1";
        cache.login_platfrom = 5;
        cache.login_google = "g@example.com";
        cache.login_twitter = "tw";
        cache.loginSave();
        LoginCache stored = new LoginCache().getCache();
        assertEquals("u1", stored.login_uid);
        assertEquals(5, stored.login_platfrom);
        // The platform read through NorraViaUtils and the UID read through NorraVia both match the
        // cached values, so those readers see what loginSave wrote.
        assertEquals(5, utils.getLoginPlatfrom());
        assertEquals("u1", NorraVia.GetPresentUID());

        // unlinking Google falls back to the next linked platform, Twitter (2)
        stored.unlink(5);
        assertEquals(2, new LoginCache().getCache().login_platfrom);
        assertEquals(2, utils.getLoginPlatfrom());
        // Unlinking blanks the Google field to an empty string, not to null.
        assertEquals("", new LoginCache().getCache().login_google);

        // clearLogin drops the saved login, so getCache is null again and GetPresentUID gives an
        // empty string, not null.
        utils.getSp().clearLogin();
        assertNull(new LoginCache().getCache());
        assertEquals("", NorraVia.GetPresentUID());
    }

    @Test
    public void underAgeRuleHoldsUntilConfirmed() {
        assertFalse(utils.getUnder());

        // A birth 30 years back is not under age. A birth 12 years back is under age until
        // SDKConfrimUnder is called, after which getUnder is false for the same birth date.
        setBirthYearsAgo(30);
        assertFalse(utils.getUnder());

        setBirthYearsAgo(12);
        assertTrue(utils.getUnder());
        NorraVia.SDKConfrimUnder();
        assertFalse(utils.getUnder());
    }

    @Test
    public void storeDetailsComeFromProductsByProductId() {
        // Currency codes arrive as ISO 4217 numbers (840 and 392); the details for gem_500 report
        // 392 as JPY.
        ProductBeans products = utils.getGs().fromJson("{\"result\":0,\"products\":["
                + "{\"productId\":\"gem_100\",\"storeProductId\":\"com.game.gem100\",\"storeId\":\"googleplay\",\"price\":\"0.99\",\"currencyCode\":840},"
                + "{\"productId\":\"gem_500\",\"storeProductId\":\"com.game.gem500\",\"storeId\":\"googleplay\",\"price\":\"1200\",\"currencyCode\":392}]}",
                ProductBeans.class);
        utils.setProductsBeanList(products.getProducts());
        // initProductSkuDetail builds the detail map from the list set just before it, after which
        // isSetProducts is true.
        utils.initProductSkuDetail();
        assertTrue(utils.isSetProducts());

        // The map is keyed by productId (gem_500), not by storeProductId.
        SDKSkudetails gem500 = (SDKSkudetails) utils.getStoreSkudetails().get("gem_500");
        assertEquals("com.game.gem500", gem500.getProductStoreId());
        assertEquals("1200", gem500.getPrice());
        assertEquals("JPY", gem500.getCurrency());
        assertEquals("com.game.gem100", utils.getGoogleStoreProductID("gem_100"));
        // An unknown productId comes back unchanged from getGoogleStoreProductID.
        assertEquals("unknown", utils.getGoogleStoreProductID("unknown"));
    }

    @Test
    public void retentionDatesCountCalendarDays() {
        // Adding days crosses month and year ends: 20240228 plus 1 gives the leap day 20240229,
        // and 20241228 plus 7 gives 20250104. An empty date gives an empty string.
        assertEquals("20240229", utils.getDayTime("20240228", 1));
        assertEquals("20250104", utils.getDayTime("20241228", 7));
        assertEquals("", utils.getDayTime("", 1));
    }

    /**
     * Sets as the current login result a LoginResult whose birth is today's date moved back the
     * given number of years, formatted yyyyMMdd.
     */
    private void setBirthYearsAgo(int years) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -years);
        LoginResult result = new LoginResult();
        result.setBirth(new SimpleDateFormat("yyyyMMdd").format(birth.getTime()));
        utils.setLoginResult(result);
    }
}
