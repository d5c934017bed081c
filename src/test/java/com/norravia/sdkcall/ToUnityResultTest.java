/*
 * Checks that a result built by ToUnityResult reaches the game as one UnitySendMessage call,
 * recorded in UnityPlayer.messages. The test first sets up the activity, the preferences store and
 * the error code table, then clears earlier messages so that exactly one message is counted.
 */
package com.norravia.sdkcall;

import android.app.Activity;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.SharedPreferencesHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Every NorraVia result reaches the game as UnitySendMessage("NorraViaNativeCallBack", "CallBack",
 * json), with R_MSG the text of its R_CODE.
 */
@RunWith(RobolectricTestRunner.class)
public class ToUnityResultTest {

    @Test
    public void resultReachesUnityWithItsErrorText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NorraVia.instance = activity;
        NorraViaUtils.getInstance().setSp(new SharedPreferencesHelper(activity, "norravia_shared"));
        // initErrorCode fills the table that R_MSG is looked up in by R_CODE.
        AiriErrorUtils.getInstance().initErrorCode();
        UnityPlayer.messages.clear();

        // shopAgreementResult builds the OnGetShopAgreementNotify result with code 100404, and
        // setCallbackInfo turns it into the JSON that is sent.
        ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().shopAgreementResult());

        assertEquals(1, UnityPlayer.messages.size());
        String[] message = UnityPlayer.messages.get(0);
        assertEquals("NorraViaNativeCallBack", message[0]);
        assertEquals("CallBack", message[1]);
        JSONObject json = new JSONObject(message[2]);
        assertEquals("OnGetShopAgreementNotify", json.getString("METHOD"));
        // Code 100404 maps to the text Network error.
        assertEquals(100404, json.getInt("R_CODE"));
        assertEquals("Network error", json.getString("R_MSG"));
    }
}
