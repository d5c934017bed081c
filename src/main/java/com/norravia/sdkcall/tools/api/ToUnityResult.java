/*
 * Builds the result maps for SDK notifications and delivers them through setCallbackInfo. Each map
 * is keyed by METHOD, usually with R_CODE and R_MSG and some fields for that method, and most
 * builders fill in a preset code and empty strings. setCallbackInfo first applies side effects for
 * each METHOD: it clears the paying flag, may record a failed order, replaces R_MSG from R_CODE
 * and caches login details. It then moves the static NorraVia.status out of the matching pending
 * state and sends the JSON either to the native callback or to Unity. Finally it closes the
 * content activity.
 */
package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaConnect;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DeviceUuidFactory;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToUnityResult {

    private ToUnityResult() {
    }

    private static final ToUnityResult ourInstance = new ToUnityResult();

    public static ToUnityResult getInstance() {
        return ourInstance;
    }

    /**
     * Requires METHOD to be present and R_CODE to be an Integer, since both are read without null
     * or type checks on every path.
     */
    public void setCallbackInfo(Map<String, Object> callbackResult) {
        LogUtil.e("NorraViaStatus:" + NorraVia.status + " == " + callbackResult.get("METHOD") + " == " + callbackResult.get("R_CODE"));
        if (callbackResult.get("METHOD").equals("OnBuyNotify")) {
            GooglePayUtils.INSTANCE.setPaying(false);
            // A nonzero code during a pending purchase passes the order id and the caller's own
            // R_MSG to service_set_order_meta, so this has to run before R_MSG is replaced below.
            if ((int) callbackResult.get("R_CODE") != 0) {
                if (NorraVia.status == SDKStatus.PAY) {
                    PayHttpClient.getInstance().service_set_order_meta((String) callbackResult.get("ORDERID"), (String) callbackResult.get("R_MSG"));
                }
            }
        }
        // R_MSG is always rebuilt from R_CODE, so any message a builder or caller set is replaced;
        // for example, amazonResult's literal text becomes the lookup for -1.
        callbackResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo((int) callbackResult.get("R_CODE")));
        // The Twitter login flag is reset for every result, not just for login results.
        TwitterPlugin.getInstance().setLoging(false);
        // This JSON is only logged, and it is built before the login-only fields are added.
        JSONObject callback = new JSONObject(callbackResult);
        LogUtil.e(callback.toString());
        if (callbackResult.get("METHOD").equals("OnLoginNotify")) {
            // getLoginResult() must be non-null here; ISNEW is read from shared preferences with a
            // default of 0.
            callbackResult.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
            callbackResult.put("ISNEW", NorraViaUtils.getInstance().getSp().getSharedPreference("isNew", 0));
            AiriLoginEntity entity = new AiriLoginEntity();
            entity.setAccessToken((String) callbackResult.get("ACCESS_TOKEN"));
            entity.setAiriUID(NorraVia.getInstance().getAiriUid());
            // The cast needs an Integer; 1 means the account can bind a guest, and any other value
            // means it cannot.
            if ((int) callbackResult.get("ISCAN_BIND_GUEST") == 1) {
                entity.setCanBindGuest(true);
            } else {
                entity.setCanBindGuest(false);
            }
            entity.setFacebook_username((String) callbackResult.get("FACEBOOK_NAME"));
            entity.setTwitter_username((String) callbackResult.get("TWITTER_NAME"));
            entity.setTaltator_username((String) callbackResult.get("SDK_NAME"));
            entity.setVirtual(DeviceUuidFactory.isVirtual());
            NorraViaUtils.getInstance().setLoginEntity(entity);
        }
        // This snapshot is taken after the login fields are added, so the delivered payload
        // includes BIRTH and ISNEW.
        JSONObject object = new JSONObject(callbackResult);

        // Leave the matching pending state once its result has been delivered
        if (callbackResult.get("METHOD").equals("OnBuyNotify")) {
            // Status resets only when it matches the result's operation; for example, an
            // OnBuyNotify that arrives while status is LOGIN leaves LOGIN unchanged, and any other
            // METHOD leaves status untouched.
            if (NorraVia.status == SDKStatus.PAY) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (callbackResult.get("METHOD").equals("OnLoginNotify")) {
            if (NorraVia.status == SDKStatus.LOGIN) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (callbackResult.get("METHOD").equals("OnLinkNotify")) {
            LogUtil.e("AmazonRsult:" + object.toString());
            if (NorraVia.status == SDKStatus.LINK) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (callbackResult.get("METHOD").equals("OnUnLinkNotify")) {
            if (NorraVia.status == SDKStatus.UNLINK) {
                NorraVia.status = SDKStatus.Others;
            }
        }
        // Without a native callback the result goes to Unity
        NorraViaConnect.SDKInfoCallback sdkInfoCallback = NorraVia.getInstance().getSdkInfoCallback();
        // Exceptions from the Unity send are caught so that the activity still finishes, but an
        // exception thrown by onSuccess propagates and skips the finish.
        if (sdkInfoCallback == null) {
            try {
                UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sdkInfoCallback.onSuccess(object.toString());
        }

        // Runs after every result, whatever its METHOD.
        if (NorraViaContentActivity.instance != null) {
            NorraViaContentActivity.instance.finish();
        }
    }

    /**
     * Reports the virtual-device flag and whether a cached login exists; with a cache it adds the
     * uid, the platform and a display name chosen by platform, and it sets no R_CODE or R_MSG.
     */
    public Map<String, Object> initResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        result.put("METHOD", "OnInitNotify");
        LoginCache loginEntity = new LoginCache().getCache();
        if (loginEntity == null) {
            result.put("ISCACHE", 0);
        } else {
            result.put("ISCACHE", 1);
            result.put("LOGIN_UID", loginEntity.login_uid);
            result.put("LOGIN_PLATFORM", loginEntity.login_platfrom);
            // Platform 3 maps to the facebook name, 2 twitter, 5 google, 4 taltator; any other value
            // falls back to the uid.
            if (loginEntity.login_platfrom == 3) {
                result.put("LOGIN_NAME", loginEntity.login_facebook);
            } else if (loginEntity.login_platfrom == 2) {
                result.put("LOGIN_NAME", loginEntity.login_twitter);
            } else if (loginEntity.login_platfrom==5){
                result.put("LOGIN_NAME", loginEntity.login_google);
            }else if (loginEntity.login_platfrom==4){
                result.put("LOGIN_NAME", loginEntity.login_taltator);
            }
            else {
                result.put("LOGIN_NAME", loginEntity.login_uid);
            }
        }
        return result;
    }

    /**
     * Starts with code 100100 and its message, empty name and token fields, and a UID read from
     * the "login_uid" preference with a default of "".
     */
    public Map<String, Object> loginResult(int platFrom) {
        Map<String, Object> result = new HashMap<>();
        result.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        result.put("METHOD", "OnLoginNotify");
        result.put("LOGIN_PLATFORM", platFrom);
        result.put("ISCAN_BIND_GUEST", NorraViaUtils.getInstance().isNewAccount());
        result.put("SDK_NAME", "");
        result.put("FACEBOOK_NAME", "");
        result.put("TWITTER_NAME", "");
        result.put("GOOGLE_EMAIL", "");
        result.put("ACCESS_TOKEN", "");
        result.put("MIGRATIONCODE", "");
        result.put("BIRTH", "");
        result.put("AMAZON_NAME", "");
        result.put("UID", NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", ""));
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100100));
        result.put("R_CODE", 100100);
        return result;
    }

    /**
     * Default migration-code result, with code 100140 and an empty code and UID.
     */
    public Map<String, Object> transcodeResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnMigrationCodeNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
        result.put("R_CODE", 100140);
        result.put("MIGRATIONCODE", "");
        result.put("UID", "");
        return result;
    }

    /**
     * Default verification-code result with code 100303.
     */
    public Map<String, Object> taltatorRequestResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
        result.put("R_CODE", 100303);
        result.put("METHOD", "OnVerificationCodeNotify");
        return result;
    }

    /**
     * Link and unlink share code 100112 and the current link platform, and they differ in METHOD
     * and in the ACCESS_TOKEN field; the SOCAIL_NAME key is spelled exactly as receivers must read
     * it.
     */
    public Map<String, Object> linkResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100112);
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
        result.put("SOCAIL_NAME", "");
        result.put("ACCESS_TOKEN", "");
        result.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        result.put("METHOD", "OnLinkNotify");
        return result;
    }

    public Map<String, Object> unlinkResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100112);
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
        result.put("SOCAIL_NAME", "");
        result.put("METHOD", "OnUnLinkNotify");
        result.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        return result;
    }

    /**
     * Uses code -1 and an empty offer_ids array, and its literal R_MSG is replaced in
     * setCallbackInfo.
     */
    public Map<String, Object> amazonResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", -1);
        result.put("METHOD", "OnAmazonPrimNotify");
        result.put("R_MSG", "Unkonw message");
        String[] noPrim = new String[0];
        result.put("offer_ids", noPrim);
        return result;
    }


    /**
     * Code 100170, with BIRTH taken from the current login result, which must be non-null.
     */
    public Map<String, Object> birthRsult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100170);
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
        result.put("METHOD", "OnSetBrithNotify");
        result.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
        return result;
    }

    /**
     * Equivalent to payResult(200120), with an empty order id and empty extra data.
     */
    public Map<String, Object> payResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 200120);
        result.put("METHOD", "OnBuyNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200120));
        result.put("ORDERID", "");
        result.put("EXTRADATA", "");
        return result;
    }

    /**
     * The code drives both R_CODE and the message lookup; in setCallbackInfo a code of 0 skips the
     * order-meta call, and any other code triggers it while status is PAY.
     */
    public Map<String, Object> payResult(int payCode) {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", payCode);
        result.put("METHOD", "OnBuyNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(payCode));
        result.put("ORDERID", "");
        result.put("EXTRADATA", "");
        return result;
    }

    /**
     * Delete and reborn both use code 100110 and differ only in METHOD.
     */
    public Map<String, Object> deleteResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100110);
        result.put("METHOD", "OnDeleteAccountNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
        return result;
    }

    /**
     * Same code as deleteResult, reported under its own METHOD.
     */
    public Map<String, Object> rebornResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100110);
        result.put("METHOD", "OnRebornAccountNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
        return result;
    }

    /**
     * R_MSG holds the Integer 100404 rather than text; setCallbackInfo replaces it with the lookup
     * for that code.
     */
    public Map<String, Object> shopAgreementResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnGetShopAgreementNotify");
        result.put("R_CODE", 100404);
        result.put("R_MSG", 100404);
        result.put("SHOP_AGREEMENT", "");
        return result;
    }

    /**
     * Passes isShow through under the key "isSHOW" and the URL under SHOP_AGREEMENT, with code 0.
     */
    public Map<String, Object> shopUnderAgeAgreement(int isShow, String agreementUrl) {
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnGetUnderAgeAgreementNotify");
        result.put("R_CODE", 0);
        result.put("R_MSG", 0);
        result.put("isSHOW", isShow);
        result.put("SHOP_AGREEMENT", agreementUrl);
        return result;
    }

    /**
     * Code 0; the "success" text is replaced by the lookup for 0 when the map is delivered through
     * setCallbackInfo.
     */
    public Map<String, Object> queryRemoteConfigResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnQueryRemotConfigNotify");
        result.put("R_CODE", 0);
        result.put("R_MSG", "success");
        return result;
    }
}
