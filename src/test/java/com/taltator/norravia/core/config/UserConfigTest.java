/*
 * Checks UserConfig as written by UserDetailEntity.saveUser in the Robolectric application, with
 * each test reading the user back through UserConfig.getCurrentUser. One test reads with nothing
 * saved. Another saves a guest with first argument 0 and then removes it, and the last saves an
 * account with 2 and linked keys.
 */
package com.taltator.norravia.core.config;

import com.taltator.norravia.core.model.LoginQuickItem;
import com.taltator.norravia.core.model.UserDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stored user the login jobs read back: a saved login, the guest kept apart from the current
 * user, the quick-login list and the names taken from the account's linked keys.
 */
@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    @Before
    public void useThisTestsApplication() {
        // The stored user lives in this application's storage, which Robolectric creates fresh for
        // each test, so nothing carries over between tests.
        GameApplication.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nothingStoredMeansNoUser() {
        UserConfig user = UserConfig.getCurrentUser();
        // With nothing saved the uid is null, and such a user counts as a guest.
        assertNull(user.loginUid);
        assertTrue(user.isGuestUser());
        // The push notification list from SdkConfig is empty rather than null.
        assertTrue(SdkConfig.getPushNotifications().isEmpty());
    }

    @Test
    public void guestSurvivesRemovalOfTheCurrentUser() {
        UserDetailEntity.UserInfoBean info = new UserDetailEntity.UserInfoBean();
        info.setID("1001");
        info.setToken("tok-1001");
        info.setBirthday("2000-01-02");
        // Saved with 0, the account counts as a local guest and also enters the quick-login list,
        // keyed by its uid.
        new UserDetailEntity().saveUser(0, info, null, false);

        UserConfig user = UserConfig.getCurrentUser();
        assertEquals("1001", user.loginUid);
        assertEquals("tok-1001", user.loginToken);
        assertEquals("2000-01-02", user.birth);
        assertTrue(user.isLoginLocalGuest());
        LinkedHashMap<String, LoginQuickItem> quick = user.getLoginQuick();
        assertEquals("tok-1001", quick.get("1001").getToken());

        // Removing the current user sets loginToken to an empty string but keeps the uid and token
        // in the guest fields.
        user.removeCurrentUser();
        UserConfig after = UserConfig.getCurrentUser();
        assertEquals("", after.loginToken);
        assertEquals("1001", after.loginGuestUid);
        assertEquals("tok-1001", after.loginGuestToken);

        // The quick-login entry is removed on its own, by uid, leaving the list empty.
        after.removeLoginQuickItem("1001");
        assertTrue(UserConfig.getCurrentUser().getLoginQuick().isEmpty());
    }

    @Test
    public void linkedAccountNamesComeFromTheKeys() {
        List<UserDetailEntity.KeysBean> keys = new ArrayList<>();
        keys.add(key("taltator", "me@example.com", "k-mail"));
        keys.add(key("twitter", "@me", "k-tw"));
        UserDetailEntity detail = new UserDetailEntity();
        detail.setKeys(keys);
        UserDetailEntity.UserInfoBean info = new UserDetailEntity.UserInfoBean();
        info.setID("2002");
        info.setToken("tok-2002");
        // Saved with 2 and both keys: loginUserName takes the twitter nickname, taltator_username
        // takes the taltator one, and the missing facebook key gives an empty string.
        detail.saveUser(2, info, null, false);

        UserConfig user = UserConfig.getCurrentUser();
        assertEquals("@me", user.loginUserName);
        assertEquals("me@example.com", user.taltator_username);
        assertEquals("", user.facebook_username);
        assertFalse(user.isGuestUser());
        LinkedHashMap<String, LoginQuickItem> quick = user.getLoginQuick();
        // The quick-login entry records the 2 passed to saveUser as its platform.
        assertEquals(2, quick.get("2002").getPlatform());
    }

    /**
     * Builds a linked key from its type, nickname and key value.
     */
    private static UserDetailEntity.KeysBean key(String type, String name, String key) {
        UserDetailEntity.KeysBean bean = new UserDetailEntity.KeysBean();
        bean.setType(type);
        bean.setNickName(name);
        bean.setKey(key);
        return bean;
    }
}
