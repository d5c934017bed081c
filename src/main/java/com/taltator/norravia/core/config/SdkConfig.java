/*
 * Reads and writes the SDK's cached settings as static calls over SharedPreferences-backed SPUtils
 * stores. Most settings go to the FILE_NAME store or the no-argument SPUtils instance. Agreement
 * versions and the minors-shop flag each live in their own store, keyed by the current user's
 * loginUid, and the three charge flags and the first-init time each have a store named after their
 * key. Store, app and region configs are kept as Gson JSON strings and rebuilt on each read.
 * getCurrentAihelp needs setCurrentAssetConfig to have stored a region first, and reads that
 * region's block chosen by the stored pay store id.
 */
package com.taltator.norravia.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;

import java.util.HashMap;

/**
 * Easy to read and write to local cached configuration information
 */
public class SdkConfig {

    /**
     * Name of the SharedPreferences store shared by most settings here, by the Context overload of
     * getPayStoreId, and by the JSON-serialized store, app and region configs.
     */
    public static final String FILE_NAME = "norravia_config_info_multi_area";
    public static final String FILE_NAME_SINGLE = "norravia_config_info";
    /**
     * The store names below double as keys: for example the junior charge flag is kept under
     * NORRAVIA_CHARGE_JUNIOR inside a store of that same name.
     */
    public static final String NORRAVIA_FIRST_INIT = "first_init";
    public static final String NORRAVIA_CHARGE_JUNIOR = "charge_junior";
    public static final String NORRAVIA_CHARGE_MEDIUM = "charge_medium";
    public static final String NORRAVIA_CHARGE_SENIOR = "charge_senior";
    public static final String NORRAVIA_SHARED = "norravia_shared";
    public static final String NORRAVIA_AGREEMENT_USER = "norravia_agreement_user";
    public static final String NORRAVIA_AGREEMENT_PRIVACY = "norravia_agreement_privacy";
    public static final String NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION = "norravia_agreement_credit_investigation";
    public static final String NORRAVIA_AGREEMENT_MINORS_SHOP = "norravia_agreement_minors_shop";

    private static final String SDK_ERRORCODE_VERSION = "errorcode_version";
    private static final String SDK_URL = "sdk_url";
    private static final String SDK_PID = "sdk_pid";
    private static final String PAY_STORE_ID = "pay_store_id";
    private static final String NEW_DEVICE = "new_device";
    private static final String USER_AGREEMENT_VERSION = "user_agreement_version";
    private static final String PRIVACY_AGREEMENT_VERSION = "privacy_agreement_version";
    private static final String CREDIT_AGREEMENT_VERSION = "credit_agreement_version";
    private static final String CP_LANGUAGE = "cp_language";
    private static final String CP_COUNTRY = "cp_country";
    private static final String EXTRA_DATA = "extraData";
    private static final String SDK_LANG = "sdk_lang";
    private static final String PGS_BIND_30 = "pgs_bind_30";
    private static final String PGS_NOTBIND_30 = "pgs_notbind_30";
    private static final String AUTO_ACCOUNT_RECOVERY = "auto_account_recovery";

    public static String getErrorcodeVersion() {
        return SPUtils.getInstance(FILE_NAME).getString(SDK_ERRORCODE_VERSION);
    }

    public static void setErrorcodeVersion(String errorCodeVersion) {
        SPUtils.getInstance(FILE_NAME).put(SDK_ERRORCODE_VERSION, errorCodeVersion);
    }

    public static String getSdkUrl() {
        return SPUtils.getInstance(FILE_NAME).getString(SDK_URL);
    }

    public static void setSdkUrl(String sdkUrl) {
        SPUtils.getInstance(FILE_NAME).put(SDK_URL, sdkUrl);
    }

    public static String getSdkPid() {
        return SPUtils.getInstance(FILE_NAME).getString(SDK_PID);
    }

    public static void setSdkPid(String pid) {
        SPUtils.getInstance(FILE_NAME).put(SDK_PID, pid);
    }

    /**
     * Returns the GOOGLEPLAY pay store value when nothing has been stored, so getCurrentAihelp
     * treats an unset store id as that channel.
     */
    public static String getPayStoreId() {
        return SPUtils.getInstance(FILE_NAME).getString(PAY_STORE_ID, PayChannel.GOOGLEPLAY.getPayStore());
    }

    /**
     * Reads the same key from the same file straight through the Context, with "" rather than the
     * GOOGLEPLAY value as the fallback, so the two overloads differ when no id was saved.
     */
    public static String getPayStoreId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PAY_STORE_ID, "");
    }

    public static void setPayStoreId(String payStoreId) {
        SPUtils.getInstance(FILE_NAME).put(PAY_STORE_ID, payStoreId);
    }

    public static boolean isNewDevice() {
        return SPUtils.getInstance(FILE_NAME).getBoolean(NEW_DEVICE);
    }

    public static void setNewDevice(boolean isNewDevice) {
        SPUtils.getInstance(FILE_NAME).put(NEW_DEVICE, isNewDevice);
    }

    /**
     * True when the user-agreement version saved for the current loginUid differs, ignoring case,
     * from the server's; a null argument or null field counts as "". Example: saved "1.0" and
     * server "1.1" gives true, while saved "V2" and server "v2" gives false.
     */
    public static boolean isUserAgreementUpdate(AgreementVersion agreementVersion) {
        return !getCurrentUserAgreementVersion().equalsIgnoreCase(agreementVersion != null && agreementVersion.getUser() != null ?
                agreementVersion.getUser() : "");
    }

    /**
     * Same comparison as isUserAgreementUpdate, made against the privacy version from getPri and
     * the privacy store.
     */
    public static boolean isPrivacyAgreementUpdate(AgreementVersion agreementVersion) {
        return !getCurrentPrivacyAgreementVersion().equalsIgnoreCase(agreementVersion != null && agreementVersion.getPri() != null ?
                agreementVersion.getPri() : "");
    }

    /**
     * Same comparison again, made against the credit version from getCredit and the
     * credit-investigation store.
     */
    public static boolean isCreditAgreementUpdate(AgreementVersion agreementVersion) {
        return !getCurrentCreditAgreementVersion().equalsIgnoreCase(agreementVersion != null && agreementVersion.getCredit() != null ?
                agreementVersion.getCredit() : "");
    }

    /**
     * Returns "" when this user has never saved a version, so any non-empty server version then
     * counts as an update.
     */
    public static String getCurrentUserAgreementVersion() {
        return SPUtils.getInstance(NORRAVIA_AGREEMENT_USER).getString(UserConfig.getCurrentUser().loginUid, "");
    }

    /**
     * Saves the server's user version for the current loginUid, so the next isUserAgreementUpdate
     * with the same AgreementVersion returns false; agreementVersion is dereferenced and must not
     * be null.
     */
    public static void setUserAgreement(AgreementVersion agreementVersion) {
        String now = getAppConfig().USER_AGREEMENT;

        SPUtils.getInstance(NORRAVIA_AGREEMENT_USER).put(UserConfig.getCurrentUser().loginUid, agreementVersion.getUser());
    }

    public static String getCurrentPrivacyAgreementVersion() {
        return SPUtils.getInstance(NORRAVIA_AGREEMENT_PRIVACY).getString(UserConfig.getCurrentUser().loginUid, "");
    }

    /**
     * Saves getPri for the current loginUid in the privacy store; agreementVersion must not be
     * null.
     */
    public static void setPrivacyAgreement(AgreementVersion agreementVersion) {
        String now = getAppConfig().PRIVACY_AGREEMENT;

        SPUtils.getInstance(NORRAVIA_AGREEMENT_PRIVACY).put(UserConfig.getCurrentUser().loginUid, agreementVersion.getPri());
    }

    public static String getCurrentCreditAgreementVersion() {
        return SPUtils.getInstance(NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION).getString(UserConfig.getCurrentUser().loginUid, "");
    }

    /**
     * Saves getCredit for the current loginUid in the credit-investigation store; agreementVersion
     * must not be null.
     */
    public static void setCreditAgreement(AgreementVersion agreementVersion) {
        String now = getAppConfig().CREDIT_INVESTIGATION;

        SPUtils.getInstance(NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION).put(UserConfig.getCurrentUser().loginUid, agreementVersion.getCredit());
    }

    /**
     * Stored as Gson JSON under "store_config"; getStoreConfig rebuilds a new object from it on
     * each call.
     */
    public static void setStoreConfig(SettingEntity.StoreConfig storeConfig) {
        String storeConfigStr = new Gson().toJson(storeConfig);
        SPUtils.getInstance(FILE_NAME).put("store_config", storeConfigStr);
    }

    /**
     * An empty or missing value yields a new default StoreConfig rather than null; malformed JSON
     * surfaces as the exception thrown by Gson.fromJson.
     */
    public static SettingEntity.StoreConfig getStoreConfig() {
        String storeConfigStr = SPUtils.getInstance(FILE_NAME).getString("store_config", "");
        if (TextUtils.isEmpty(storeConfigStr)) {
            return new SettingEntity.StoreConfig();
        } else {
            return new Gson().fromJson(storeConfigStr, SettingEntity.StoreConfig.class);
        }
    }

    public static void setAppConfig(SettingEntity.AppConfig appConfig) {
        String appConfigStr = new Gson().toJson(appConfig);
        SPUtils.getInstance(FILE_NAME).put("app_config", appConfigStr);
    }

    /**
     * As with getStoreConfig, an absent "app_config" yields a default AppConfig, so callers always
     * get an object back from the empty case.
     */
    public static SettingEntity.AppConfig getAppConfig() {
        String appConfigStr = SPUtils.getInstance(FILE_NAME).getString("app_config", "");
        if (TextUtils.isEmpty(appConfigStr)) {
            return new SettingEntity.AppConfig();
        } else {
            return new Gson().fromJson(appConfigStr, SettingEntity.AppConfig.class);
        }
    }

    public static void setEuropeUnion(boolean europeUnion) {
        SPUtils.getInstance(FILE_NAME).put("europeUnion", europeUnion);
    }

    public static boolean getEuropeUnion() {
        return SPUtils.getInstance(FILE_NAME).getBoolean("europeUnion", false);
    }

    /**
     * Parses the bundled SDKConfigSettings.json asset on every call, with no caching. It throws
     * IllegalArgumentException when the application is null or the asset is empty, and
     * ClassCastException when GsonUtils returns no bean.
     */
    public static AssetConfigEntity getAssetConfig() {
        if (GameApplication.getApplication() != null) {
            String json = GsonUtils.getAssetJson(GameApplication.getApplication(), "SDKConfigSettings.json");
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("SDKConfigSettings.json is null!");
            }
            AssetConfigEntity assetConfigEntity = GsonUtils.gsonToBean(json, AssetConfigEntity.class);
            if (assetConfigEntity != null) {
                return assetConfigEntity;
            } else {
                throw new ClassCastException("SDKConfigSettings.json conversion exception!");
            }
        } else {
            throw new IllegalArgumentException("GameApplication is null!");
        }
    }

    /**
     * Writes area into the caller's areaBean before serializing it, so the passed object is
     * changed as well as stored.
     */
    public static void setCurrentAssetConfig(AssetConfigEntity.RegionsBean.AreaBean areaBean, String area) {
        areaBean.setArea(area);
        String areaStr = new Gson().toJson(areaBean);
        SPUtils.getInstance(FILE_NAME).put("current_asset_config", areaStr);
    }

    /**
     * Returns null until setCurrentAssetConfig has run, and callers that chain on the result, such
     * as getCurrentAihelp, depend on it having been set.
     */
    public static AssetConfigEntity.RegionsBean.AreaBean getCurrentAssetConfig() {
        String areaStr = SPUtils.getInstance(FILE_NAME).getString("current_asset_config", "");
        if (!TextUtils.isEmpty(areaStr)) {
            return GsonUtils.gsonToBean(areaStr, AssetConfigEntity.RegionsBean.AreaBean.class);
        }
        return null;
    }

    /**
     * Returns whatever map the stored StoreConfig holds, or the default StoreConfig's field when
     * no store config has been saved.
     */
    public static LinkedTreeMap<String, String> getAdjustTokens() {
        SettingEntity.StoreConfig storeConfig = SdkConfig.getStoreConfig();
        return storeConfig.ADJUST_EVENTTOKENS;
    }

    /**
     * Uses the no-argument SPUtils instance rather than FILE_NAME, like most settings from here
     * on.
     */
    public static String getFirebaseToken() {
        return SPUtils.getInstance().getString("firebase_token", "");
    }

    public static void setFirebaseToken(String token) {
        SPUtils.getInstance().put("firebase_token", token);
    }

    /**
     * Reads a manifest meta-data value for this app's own package; returns null when the package
     * lookup throws NameNotFoundException.
     */
    public static String getAppMateData(String key) {
        try {
            ApplicationInfo appInfo = GameApplication.getApplication().getPackageManager()
                    .getApplicationInfo(GameApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * EN渠道.
     */
    public static boolean isEnChannel() {
        // The channel checks compare the static CURRENT_AREA ignoring case; a null CURRENT_AREA
        // makes each of them false.
        return "En".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * Jp渠道.
     */
    public static boolean isJpChannel() {
        return "Jp".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * Kr渠道.
     */
    public static boolean isKrChannel() {
        return "Kr".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * Tw渠道.
     */
    public static boolean isTwChannel() {
        return "Tw".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * Mn渠道.
     */
    public static boolean isMnChannel() {
        return "Mn".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * 获取未成年人商店是否同意
     */
    public static boolean getUnderAgeAgrement() {
        // Per-user flag keyed by the current loginUid; false until setUnderAgeAgrement runs, and
        // nothing shown resets it.
        return SPUtils.getInstance(NORRAVIA_AGREEMENT_MINORS_SHOP).getBoolean(UserConfig.getCurrentUser().loginUid, false);
    }

    /**
     * 设置未成年人商店同意
     */
    public static void setUnderAgeAgrement() {
        // Only ever stores true for the current loginUid; there is no argument to clear it.
        SPUtils.getInstance(NORRAVIA_AGREEMENT_MINORS_SHOP).put(UserConfig.getCurrentUser().loginUid, true);
    }

    public static String getCPLanguage() {
        return SPUtils.getInstance(FILE_NAME).getString(CP_LANGUAGE);
    }

    public static void setCPLanguage(String cpLanguage) {
        SPUtils.getInstance(FILE_NAME).put(CP_LANGUAGE, cpLanguage);
    }

    public static String getCPCountry() {
        return SPUtils.getInstance(FILE_NAME).getString(CP_COUNTRY);
    }

    public static void setCPCountry(String cpCountry) {
        SPUtils.getInstance(FILE_NAME).put(CP_COUNTRY, cpCountry);
    }

    /**
     * Free-form string with no parsing here; getExtraData returns "" when nothing has been saved.
     */
    public static void setExtraData(String data) {
        SPUtils.getInstance().put(EXTRA_DATA, data);
    }


    public static String getExtraData() {
        return SPUtils.getInstance().getString(EXTRA_DATA, "");
    }

    /**
     * 设置SDK原语言
     *
     * @param lang 语言字符串
     */
    public static void setSdkLang(String lang) {
        SPUtils.getInstance().put(SDK_LANG, lang);
    }

    public static String getSdkLang() {
        return SPUtils.getInstance().getString(SDK_LANG, "");
    }

    /**
     * 设置PG绑定查询时间
     */
    public static void setPGSBind30() {
        // Records the current time in milliseconds as the start of the 30-day window checked by
        // isOverPGSBind30.
        SPUtils.getInstance().put(PGS_BIND_30, System.currentTimeMillis());
    }

    /**
     * PGS绑定查询超过 30天
     */
    public static boolean isOverPGSBind30() {

        // A missing timestamp reads as 0, so the check is true until setPGSBind30 has run once.
        long bind30 = SPUtils.getInstance().getLong(PGS_BIND_30, 0);

        // The window is 30*24*60*60*1000L = 2,592,000,000 ms; the int product 2,592,000 is widened
        // by the long 1000L, so nothing overflows. Example: a save 31 days ago gives about
        // 2,678,400,000 ms, which is over the limit, so true.
        return (System.currentTimeMillis() - bind30 > 30 * 24 * 60 * 60 * 1000L);
    }

    /**
     * 设置PG未绑定查询时间
     */
    public static void setPGSNotbind30() {
        // Starts the separate 30-day window for the not-bound case read by isOverPGSNotbind30.
        SPUtils.getInstance().put(PGS_NOTBIND_30, System.currentTimeMillis());
    }

    /**
     * PGS未绑定查询超过 30天
     */
    public static boolean isOverPGSNotbind30() {

        // Same rule as isOverPGSBind30 but on PGS_NOTBIND_30: unset reads as 0 and gives true.
        long bind30 = SPUtils.getInstance().getLong(PGS_NOTBIND_30, 0);

        return (System.currentTimeMillis() - bind30 > 30 * 24 * 60 * 60 * 1000L);
    }

    /**
     * 设置推送通知列表
     */
    public static void setPushNotifications(HashMap<Integer, PushNotificationBeen> map) {

        // A null map is replaced by an empty one, so an empty map is serialized rather than null.
        if (null == map) {
            map = new HashMap<>();
        }

        String json = GsonUtils.gsonToString(map);

        SPUtils.getInstance().put("push_notifications", json);
    }

    /**
     * 获取推送通知列表
     */
    public static HashMap<Integer, PushNotificationBeen> getPushNotifications() {

        // Parsing of the stored JSON into Integer-keyed entries is left to
        // GsonUtils.gsonToHashMaps.
        String json = SPUtils.getInstance().getString("push_notifications");

        return GsonUtils.gsonToHashMaps(json);
    }

    public static String  getPushExtra(){
       return SPUtils.getInstance().getString("push_extra","");
    }

    public static void setPushExtra(String extra){
        SPUtils.getInstance().put("push_extra",extra);
    }

    public static String getAccountDeleteNotifyUrl(){
       return SPUtils.getInstance().getString("account_delete_notify_url", "");
    }

    public static void setAccountDeleteNotifyUrl(String url){
        SPUtils.getInstance().put("account_delete_notify_url", url);
    }

    public static String getAccountRecoveredNotifyUrl(){
        return SPUtils.getInstance().getString("account_recovered_notify_url", "");
    }

    public static void setAccountRecoveredNotifyUrl(String url){
        SPUtils.getInstance().put("account_recovered_notify_url", url);
    }

    public static String getDeleteExtraData(){
        return SPUtils.getInstance().getString("delete_extra_data", "");
    }

    public static void setDeleteExtraData(String extraData){
        SPUtils.getInstance().put("delete_extra_data", extraData);
    }

    public static void setNetCheckUrl(String url){
        SPUtils.getInstance().put("net_check_url", url);
    }

    public static String getNetCheckUrl(){
        return SPUtils.getInstance().getString("net_check_url", "");
    }

    /**
     * Stored as the string "true" or "false", so getLogEnable returns "" when it was never set and
     * callers can tell unset apart from false.
     */
    public static void setLogEnable(boolean enable){
        String e = String.valueOf(enable);
        SPUtils.getInstance().put("log_enable_1", e);
    }

    public static String getLogEnable(){
        return SPUtils.getInstance().getString("log_enable_1", "");
    }

    public static void setAccessKeyId(String accessKeyId) {
        SPUtils.getInstance().put("accessKeyId", accessKeyId);
    }

    public static String getAccessKeyId() {
        return SPUtils.getInstance().getString("accessKeyId", "");
    }

    public static void setAccessKeySecret(String accessKeySecret) {
        SPUtils.getInstance().put("accessKeySecret", accessKeySecret);
    }

    public static String getAccessKeySecret() {
        return SPUtils.getInstance().getString("accessKeySecret", "");
    }

    /**
     * The int is kept as its decimal string, for example 1 becomes "1"; getAihelpEnable returns ""
     * when unset.
     */
    public static void setAihelpEnable(int e){
        String a = String.valueOf(e);
        SPUtils.getInstance().put("aihelp_enable", a);
    }

    public static String getAihelpEnable(){
        return SPUtils.getInstance().getString("aihelp_enable", "");
    }

    public static void setAihelpAppID(String appID){
        SPUtils.getInstance().put("aihelp_app_id", appID);
    }

    public static String getAihelpAppID(){
        return SPUtils.getInstance().getString("aihelp_app_id", "");
    }

    public static void setAihelpAppKey(String appKey){
        SPUtils.getInstance().put("aihelp_app_key", appKey);
    }

    public static String getAihelpAppKey(){
        return SPUtils.getInstance().getString("aihelp_app_key", "");
    }

    public static void setAihelpDomain(String domain){
        SPUtils.getInstance().put("aihelp_domain", domain);
    }

    public static String getAihelpDomain(){
        return SPUtils.getInstance().getString("aihelp_domain", "");
    }

    public static void setCustomerServiceURL(String url){
        SPUtils.getInstance().put("customer_service_url", url);
    }

    public static String getCustomerServiceURL(){
        return SPUtils.getInstance().getString("customer_service_url", "");
    }



    /**
     * One flag per uid, with the uid appended to the key prefix; false when that uid has none.
     */
    public static void setKR14Checked(String uid, boolean isChecked){
        SPUtils.getInstance().put("kr_14_checked_" + uid, isChecked);
    }

    public static boolean getKR14Checked(String uid){
        return SPUtils.getInstance().getBoolean("kr_14_checked_" + uid, false);
    }

    public static void setENNews(String uid, boolean isChecked){
        SPUtils.getInstance().put("en_news_" + uid, isChecked);
    }

    public static boolean getENNews(String uid){
        return SPUtils.getInstance().getBoolean("en_news_" + uid, false);
    }

    /**
     * Lets callers tell a uid with no saved choice apart from one that saved false, which
     * getENNews alone cannot.
     */
    public static boolean isContainENNews(String uid){
        return SPUtils.getInstance().isContain("en_news_" + uid);
    }

    /**
     * Saves a caller-given time per email address; isOverLoginLinkEmail7 measures its 7-day window
     * from this value.
     */
    public static void setLoginLinkEmail7(String email, long time){
        SPUtils.getInstance().put("login_link_email_time_" + email, time);
    }

    public static boolean isOverLoginLinkEmail7(String email){

        long loginLinkEmailTime7 = SPUtils.getInstance().getLong("login_link_email_time_" + email, 0);

        // Seven days is 604,800,000 ms; an email with no saved time reads as 0, so the result is
        // true.
        return (System.currentTimeMillis() - loginLinkEmailTime7 > 7 * 24 * 60 * 60 * 1000L);
    }

    public static void setIsPortrait(boolean isPortrait){
        SPUtils.getInstance(FILE_NAME).put("is_portrait", isPortrait);
    }

    public static boolean getIsPortrait(){
        return SPUtils.getInstance(FILE_NAME).getBoolean("is_portrait", false);
    }

    /**
     * Writes "" under login_uid in the shared store, clearing it; getLoginUid2 then returns "".
     */
    public static void setLoginUid2(){
        SPUtils.getInstance(NORRAVIA_SHARED).put("login_uid", "");
    }

    public static String getLoginUid2 (){
        return SPUtils.getInstance(NORRAVIA_SHARED).getString("login_uid", "");
    }

    /**
     * Writes "" under login_token in the shared store, clearing it as setLoginUid2 does for the
     * uid.
     */
    public static void setLoginToken2(){
        SPUtils.getInstance(NORRAVIA_SHARED).put("login_token", "");
    }

    public static String getLoginToken2 (){
        return SPUtils.getInstance(NORRAVIA_SHARED).getString("login_token", "");
    }

    /**
     * One-way flag: only true is ever written, and getR1 returns false until then; setR2 and setR3
     * work the same way on their own stores.
     */
    public static void setR1(){
        SPUtils.getInstance(NORRAVIA_CHARGE_JUNIOR).put(NORRAVIA_CHARGE_JUNIOR, true);
    }

    public static boolean getR1(){
        return SPUtils.getInstance(NORRAVIA_CHARGE_JUNIOR).getBoolean(NORRAVIA_CHARGE_JUNIOR, false);
    }

    public static void setR2(){
        SPUtils.getInstance(NORRAVIA_CHARGE_MEDIUM).put(NORRAVIA_CHARGE_MEDIUM, true);
    }

    public static boolean getR2(){
        return SPUtils.getInstance(NORRAVIA_CHARGE_MEDIUM).getBoolean(NORRAVIA_CHARGE_MEDIUM, false);
    }

    public static void setR3(){
        SPUtils.getInstance(NORRAVIA_CHARGE_SENIOR).put(NORRAVIA_CHARGE_SENIOR, true);
    }

    public static boolean getR3(){
        return SPUtils.getInstance(NORRAVIA_CHARGE_SENIOR).getBoolean(NORRAVIA_CHARGE_SENIOR, false);
    }

    /**
     * Kept in its own store; getFirstInitTime returns 0 when nothing was saved.
     */
    public static void setFirstInitTime(long time){
        SPUtils.getInstance(NORRAVIA_FIRST_INIT).put(NORRAVIA_FIRST_INIT, time);
    }

    public static long getFirstInitTime(){
        return SPUtils.getInstance(NORRAVIA_FIRST_INIT).getLong(NORRAVIA_FIRST_INIT, 0L);
    }

    /**
     * Picks the Aihelp_Enable value from the stored region's block for the current pay store:
     * ONESTORE, GOOGLEPLAY, AMAZON or SAMSUNG. Because getPayStoreId falls back to GOOGLEPLAY, an
     * unset id reads the googlePlay block. Any other store id returns 0, and the stored region
     * from setCurrentAssetConfig must exist.
     */
    public static int getCurrentAihelp() {

        if(TextUtils.equals(getPayStoreId(), PayChannel.ONESTORE.getPayStore())){
           return SdkConfig.getCurrentAssetConfig().getOneStore().getAihelp_Enable();
        }else if(TextUtils.equals(getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())){
            return SdkConfig.getCurrentAssetConfig().getGooglePlay().getAihelp_Enable();
        }else if(TextUtils.equals(getPayStoreId(), PayChannel.AMAZON.getPayStore())){
            return SdkConfig.getCurrentAssetConfig().getAmazon().getAihelp_Enable();
        }else if(TextUtils.equals(getPayStoreId(), PayChannel.SAMSUNG.getPayStore())){
            return SdkConfig.getCurrentAssetConfig().getSamsung().getAihelp_Enable();
        }

        return 0;
    }

    /**
     * False when never saved.
     */
    public static boolean getAutoAccountRecovery(){
        return SPUtils.getInstance().getBoolean(AUTO_ACCOUNT_RECOVERY, false);
    }

    public static void setAutoAccountRecovery(boolean autoAccountRecovery){
        SPUtils.getInstance().put(AUTO_ACCOUNT_RECOVERY, autoAccountRecovery);
    }
}
