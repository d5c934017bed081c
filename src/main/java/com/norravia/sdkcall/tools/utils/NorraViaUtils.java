/*
 * Keeps the SDK's process-wide state in one lazily made instance: preference values for account,
 * platform and agreement, the server settings map loaded after app/getSettings, the logged-in
 * session with each platform's sign-in result, the product list with its per-product store
 * details, and facts about the device and the game window. Many getters return a default such as
 * "", 0, an empty map or an empty LoginResult instead of null, so callers may read before init or
 * login finish. Preferences, the app version and the notch data are read through
 * NorraVia.instance, which must be set before they are used. initProductSkuDetail must run after
 * each setProductsBeanList to rebuild the store details.
 */
package com.norravia.sdkcall.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.entity.TaltatorParams;
import com.norravia.sdkcall.volley.LogTool;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's state: the account preferences ("norravia_shared"), the server settings from
 * app/getSettings, the session of the logged-in account, the store's products and device facts.
 * Settings read here besides those the plugins read: AGREEMENT_URL, AGREEMENT_VERSION,
 * CUSTOMER_SERVICE and LOCATION (the service region: en, ja, kr, cn).
 */
public class NorraViaUtils {
    /**
     * Preference key read by getUnder: a stored 0 makes getUnder false whatever the birthday,
     * while the default 1 lets the age check run.
     */
    private static final String SHARED_UNDER_AGE = "under_age_agreement";
    /** Age below which a Korean player must confirm the under-age shop agreement. */
    private static final int KR_ADULT_AGE = 19;
    private static NorraViaUtils instance;

    private final Gson gs = new Gson();
    private SharedPreferencesHelper sp;
    private String pay_storeId;
    private String baseUrl;
    /**
     * Server settings by key; setInitParams replaces the whole map, and a read before that creates
     * an empty one.
     */
    private Map<String, Object> initParams;
    private Map settingMap;
    /**
     * Event tokens by event name; values may be of any type and getEventId turns them into text.
     */
    private Map ADJUST_EVENTTOKENS;
    private boolean newDevice;
    private LoginResult loginResult;
    private AiriLoginEntity loginEntity;
    private TaltatorParams taltatorParams;
    private Result<TwitterSession> twitterResult;
    private com.facebook.login.LoginResult facebookResult;
    private List<ProductBeans.ProductsBean> productsBeanList;
    /**
     * SDK product id to SDKSkudetails; the one map is cleared and refilled, so holders of
     * getStoreSkudetails see each rebuild.
     */
    private final Map<String, Object> storeSkudetails = new HashMap<>();
    private String gsID;
    /**
     * JSON built by notchToSDK; null until first built, "" when building it failed.
     */
    private String notchCallback;

    private NorraViaUtils() {
    }

    public static NorraViaUtils getInstance() {
        if (instance == null) {
            instance = new NorraViaUtils();
        }
        return instance;
    }

    public Gson getGs() {
        return gs;
    }

    /**
     * Opened on first use with NorraVia.instance, so it can be read before the init request.
     */
    public SharedPreferencesHelper getSp() {
        if (sp == null) {
            // NorraVia.instance is the context the preferences open with, so it must be set before
            // the first read.
            sp = new SharedPreferencesHelper(NorraVia.instance, "norravia_shared");
        }
        return sp;
    }

    public void setSp(SharedPreferencesHelper sp) {
        this.sp = sp;
    }

    /**
     * One switch for every log flag: both LogUtil levels and the network log.
     */
    public void setLogger(boolean log) {
        LogUtil.OPEN_LOG = log;
        LogUtil.DEBUG = log;
        LogTool.OPEN_LOG = log;
    }

    public String getPay_storeId() {
        return pay_storeId == null ? "" : pay_storeId;
    }

    public void setPay_storeId(String pay_storeId) {
        this.pay_storeId = pay_storeId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---- server settings ----

    /**
     * The "settings" object of app/getSettings; empty before init succeeds.
     */
    public Map<String, Object> getInitParams() {
        if (initParams == null) {
            initParams = new HashMap<>();
        }
        return initParams;
    }

    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams;
    }

    public void setSettingMap(Map settingMap) {
        this.settingMap = settingMap;
    }

    public void setADJUST_EVENTTOKENS(Map tokens) {
        ADJUST_EVENTTOKENS = tokens;
    }

    public Map getAdjustEventTokens() {
        return ADJUST_EVENTTOKENS == null ? new HashMap() : ADJUST_EVENTTOKENS;
    }

    /**
     * The Adjust token for an event name, "" when there is none.
     */
    public String getEventId(String event) {
        Object token = getAdjustEventTokens().get(event);
        // Example: with tokens {purchase: abc} the result is "abc" for purchase and "" for any
        // other name.
        return token == null ? "" : token.toString();
    }

    /**
     * Values are turned to text with toString, so a number 2 gives "2"; a missing key or settings
     * not loaded give "".
     */
    private String setting(String key) {
        Object value = getInitParams().get(key);
        return value == null ? "" : value.toString();
    }

    public String getAgreementUrl() {
        return setting("AGREEMENT_URL");
    }

    public String getAgentVersion() {
        return setting("AGREEMENT_VERSION");
    }

    public String getCustomrService() {
        return setting("CUSTOMER_SERVICE");
    }

    public String getLoacation() {
        return setting("LOCATION");
    }

    /**
     * The agreement version the player last accepted.
     */
    public String getSpAgreementVersion() {
        // The cast needs a String under this key, as confirmAgreement stores; "" when nothing was
        // accepted yet.
        return (String) getSp().getSharedPreference(NorraViaCommon.SHARED_AGREEMENT_VESION, "");
    }

    public void confirmAgreement() {
        // Stores the server's current AGREEMENT_VERSION, which getSpAgreementVersion returns from
        // then on; "" is stored if settings are not loaded.
        getSp().put(NorraViaCommon.SHARED_AGREEMENT_VESION, getAgentVersion());
    }

    /**
     * True for a player younger than 19 by the account's birthday (yyyyMMdd) who has not yet
     * confirmed the under-age agreement; an unknown birthday counts as not under age.
     */
    public boolean getUnder() {
        String birth = getLoginResult().getBirth();
        // Stops early on an empty birthday or a stored 0; the (int) cast needs this key stored as
        // an int, as putUnderAgeAgreementInt does.
        if (TextUtils.isEmpty(birth) || (int) getSp().getSharedPreference(SHARED_UNDER_AGE, 1) == 0) {
            return false;
        }
        try {
            Calendar adult = Calendar.getInstance();
            // Parsed with the device's default time zone; text that does not parse goes to the
            // catch and counts as not under age.
            adult.setTime(new SimpleDateFormat("yyyyMMdd").parse(birth));
            adult.add(Calendar.YEAR, KR_ADULT_AGE);
            // The birthday moved 19 years on is the moment of adulthood: born on the 15th of
            // March, the player counts as under age until midnight of the 15th of March 19 years
            // later.
            return adult.after(Calendar.getInstance());
        } catch (ParseException e) {
            return false;
        }
    }

    public void putUnderAgeAgreementInt(boolean under) {
        // true stores 1, false stores 0, which turns getUnder off.
        getSp().put(SHARED_UNDER_AGE, under ? 1 : 0);
    }

    // ---- session ----

    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
    }

    /**
     * 1 when the game started the SDK as a new device (the guest account may still be bound), else 0.
     */
    public int isNewAccount() {
        return newDevice ? 1 : 0;
    }

    /**
     * The last login reply; an empty one before any login.
     */
    public LoginResult getLoginResult() {
        if (loginResult == null) {
            // Kept once made, so updateToken before any login writes into this empty object.
            loginResult = new LoginResult();
        }
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public String getAccessToken() {
        return getLoginResult().getAccessToken();
    }

    /**
     * A new access token and uid handed over by the game.
     */
    public void updateToken(String token, String uid) {
        // Only the token goes into the session; the uid is written to preferences under
        // SHARED_LOGIN_UID.
        getLoginResult().setAccessToken(token);
        getSp().put(NorraViaCommon.SHARED_LOGIN_UID, uid);
    }

    public String getDeviceUid() {
        return (String) getSp().getSharedPreference(NorraViaCommon.SHARED_DEVICE_UID, "");
    }

    public String getDeviceToken() {
        return (String) getSp().getSharedPreference(NorraViaCommon.SHARED_DEVICE_TOKEN, "");
    }

    public int getLoginPlatfrom() {
        // 0 when nothing was stored; the (int) cast needs an int, which setLoginPlatfrom stores,
        // and the success and link platforms below work the same way.
        return (int) getSp().getSharedPreference(NorraViaCommon.SHARED_LOGINPLATFORM, 0);
    }

    public void setLoginPlatfrom(int platform) {
        getSp().put(NorraViaCommon.SHARED_LOGINPLATFORM, platform);
    }

    /**
     * The platform of the last successful sign-in, which quick login reuses.
     */
    public int getSuccessPlatfrom() {
        return (int) getSp().getSharedPreference(NorraViaCommon.SHARED_SUCCESS_LOGINPLATFORM, 0);
    }

    public void setLoginSuccessPlatfrom(int platform) {
        getSp().put(NorraViaCommon.SHARED_SUCCESS_LOGINPLATFORM, platform);
    }

    public int getLinkPlatfrom() {
        return (int) getSp().getSharedPreference(NorraViaCommon.SHARED_LINKPLATFORM, 0);
    }

    public void setLinkPlatfrom(int platform) {
        getSp().put(NorraViaCommon.SHARED_LINKPLATFORM, platform);
    }

    public AiriLoginEntity getLoginEntity() {
        return loginEntity;
    }

    public void setLoginEntity(AiriLoginEntity loginEntity) {
        this.loginEntity = loginEntity;
    }

    public TaltatorParams getTaltatorParams() {
        return taltatorParams;
    }

    public void setTaltatorParams(TaltatorParams taltatorParams) {
        this.taltatorParams = taltatorParams;
    }

    public Result<TwitterSession> getTwitterResult() {
        return twitterResult;
    }

    public void setTwitterResult(Result<TwitterSession> twitterResult) {
        this.twitterResult = twitterResult;
    }

    public com.facebook.login.LoginResult getFacebookResult() {
        return facebookResult;
    }

    public void setFacebookResult(com.facebook.login.LoginResult facebookResult) {
        this.facebookResult = facebookResult;
    }

    /**
     * The date (yyyyMMdd) days after the given one; "" when the date is empty or not yyyyMMdd.
     */
    public String getDayTime(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            Calendar calendar = Calendar.getInstance();
            // Days are added on the calendar, so month and year ends roll over: 3 days after the
            // 30th of a 30-day month give the 3rd of the next; a negative count goes back.
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    // ---- products ----

    public List<ProductBeans.ProductsBean> getProductsBeanList() {
        return productsBeanList;
    }

    public void setProductsBeanList(List<ProductBeans.ProductsBean> productsBeanList) {
        this.productsBeanList = productsBeanList;
    }

    public boolean isSetProducts() {
        // False when the list was never set or came back empty, so callers can tell whether
        // products are loaded.
        return productsBeanList != null && !productsBeanList.isEmpty();
    }

    /**
     * Rebuilds the store details (SDKSkudetails by SDK product id) from the product list.
     */
    public void initProductSkuDetail() {
        // Cleared first so dropped products lose their details; productsBeanList must be set, as
        // the loop reads it directly.
        storeSkudetails.clear();
        for (ProductBeans.ProductsBean bean : productsBeanList) {
            SDKSkudetails details = new SDKSkudetails();
            details.setProductId(bean.getProductId());
            details.setProductStoreId(bean.getStoreProductId());
            details.setStore_id(bean.getStoreId());
            details.setPrice(bean.getPrice());
            // The currency stays the numeric ISO 4217 code as text, so 392 becomes "392", not a
            // letter code.
            details.setCurrency(String.valueOf(bean.getCurrencyCode()));
            storeSkudetails.put(bean.getProductId(), details);
        }
    }

    public Map<String, Object> getStoreSkudetails() {
        return storeSkudetails;
    }

    private ProductBeans.ProductsBean findProduct(String productId) {
        if (productsBeanList != null) {
            for (ProductBeans.ProductsBean bean : productsBeanList) {
                if (bean.getProductId().equals(productId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public ProductBeans.ProductsBean getAuProductbean(String productId) {
        return findProduct(productId);
    }

    /**
     * The product's id in the store, or the given id when the product is unknown.
     */
    public String getGoogleStoreProductID(String productId) {
        ProductBeans.ProductsBean bean = findProduct(productId);
        // An unknown id, or an unset list, comes back unchanged instead of null.
        return bean == null ? productId : bean.getStoreProductId();
    }

    // ---- device ----

    /**
     * Brings the security provider up to date through Google Play services before any request.
     */
    public void installGooglePlayServicesProvider(Activity activity) {
        try {
            // Failures are only logged, so the caller goes on with the current provider.
            ProviderInstaller.installIfNeeded(activity);
        } catch (Exception e) {
            LogUtil.e("provider install failed: " + e.getMessage());
        }
    }

    /**
     * A &lt;meta-data&gt; value of the application, "" when absent.
     */
    public String getApplicationMateData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Any meta-data type becomes text, e.g. an integer 10 becomes "10"; a missing bundle
            // or key gives "".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra package data; NameNotFoundException means the package is
            // not installed or not visible.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getGsID() {
        return gsID;
    }

    public void setGsID(String gsID) {
        this.gsID = gsID;
    }

    public String getAppVersion() {
        try {
            // Reads the versionName of NorraVia.instance's package; "" only when the package
            // lookup fails.
            return NorraVia.instance.getPackageManager().getPackageInfo(NorraVia.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Now, in seconds.
     */
    public String getTimesTamp() {
        // The milliseconds with a scale of 3 read as seconds: 1234567 ms gives "1234.567";
        // toPlainString keeps it free of exponent notation.
        return BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString();
    }

    /**
     * Reads the game window's display cutout (notch): {"NOTCH":0|1,"TOP","BOTTOM","LEFT","RIGHT"},
     * the safe insets in pixels, all 0 without a cutout.
     */
    public void notchToSDK() {
        int top = 0, bottom = 0, left = 0, right = 0;
        // Display cutouts exist in the API from Android 9 (API 28); older versions report all
        // zeros.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null while the decor view is not attached, and then all values stay
            // 0.
            WindowInsets insets = NorraVia.instance.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                top = cutout.getSafeInsetTop();
                bottom = cutout.getSafeInsetBottom();
                left = cutout.getSafeInsetLeft();
                right = cutout.getSafeInsetRight();
            }
        }
        try {
            // NOTCH is 1 when any side has a nonzero inset: top 80 with the rest 0 gives NOTCH 1,
            // TOP 80 and 0 for the others.
            notchCallback = new JSONObject().put("NOTCH", top + bottom + left + right > 0 ? 1 : 0)
                    .put("TOP", top).put("BOTTOM", bottom).put("LEFT", left).put("RIGHT", right).toString();
        } catch (JSONException e) {
            notchCallback = "";
        }
    }

    public String getNotchCallback() {
        // Built on first read and then kept; later window changes show only after notchToSDK runs
        // again.
        if (notchCallback == null) {
            notchToSDK();
        }
        return notchCallback;
    }
}
