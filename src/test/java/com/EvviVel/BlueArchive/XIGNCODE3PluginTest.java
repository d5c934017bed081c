/*
 * Plain JUnit with no Robolectric. It checks that _GetCookie2 gives a non-empty cookie that is the
 * same on a repeat call, and that the cookie changes when either the parameter or the user info
 * set by _SetUserInfo changes.
 */
package com.EvviVel.BlueArchive;

import com.evvivel.bluearchive.XIGNCODE3Plugin;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

public class XIGNCODE3PluginTest {

    @Test
    public void cookieFollowsUserInfoAndParam() {
        XIGNCODE3Plugin._SetUserInfo("{\"uid\":\"1\"}");
        String first = XIGNCODE3Plugin._GetCookie2("login");
        assertFalse(first.isEmpty());
        assertEquals(first, XIGNCODE3Plugin._GetCookie2("login"));
        assertNotEquals(first, XIGNCODE3Plugin._GetCookie2("pay"));

        XIGNCODE3Plugin._SetUserInfo("{\"uid\":\"2\"}");
        assertNotEquals(first, XIGNCODE3Plugin._GetCookie2("login"));
    }
}
