/*
 * Configuration tree with two branches, StoreConfig and AppConfig, each made of public upper-case
 * fields and nested static classes for grouped settings such as login, payment filters, sharing
 * and network detection. Only the two top-level branches have getters, so callers read nested
 * values directly and must null-check each level. LinkedTreeMap is Gson's own map type, so the
 * fields declared with it tie this class to Gson.
 */
package com.taltator.norravia.core.model;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class SettingEntity {

    /**
     * Null when the config lacks this branch, and getStoreConfig returns it without a check.
     */
    public StoreConfig StoreConfig;
    public AppConfig AppConfig;

    public StoreConfig getStoreConfig() {
        return StoreConfig;
    }

    public AppConfig getAppConfig() {
        return AppConfig;
    }

    public static class StoreConfig {
        /**
         * Integer settings read 0 when not supplied and booleans read false, so an absent key
         * looks the same as an explicit 0 or false.
         */
        public int GUEST_CREATE_METHOD;
        public String GMO_CC_KEY;
        public List<RemoteConfig> REMOTE_CONFIG;
        public String FACEBOOK_APPID;
        public String FACEBOOK_SECRET;
        public String FACEBOOK_CLIENTTOKEN;
        public String APP_ANDROIDKEY;
        public String TWITTER_KEY;
        public String TWITTER_SECRET;
        public int FIREBASE_ENABLED;
        /** 是否重置生日 */
        public Double APP_BIRTHSET_ENABLED;
        public LoginSetting LOGIN;
        public String ONE_STORE_LICENSE_KEY;
        public boolean SAMSUNG_SANDBOX_MODE;
        public int APP_FIRE;
        public int ADJUST_ENABLED;
        public String ADJUST_APPID;
        public int ADJUST_ISDEBUG;
        public String ADJUST_CHARGEEVENTTOKEN;
        /**
         * Loose maps with no fixed keys. Because amazon holds Object values, nested JSON objects
         * inside it come back from Gson as maps rather than typed classes.
         */
        public LinkedTreeMap<String, Object> amazon;
        public LinkedTreeMap<String, String> ADJUST_EVENTTOKENS;
        /**
         * 是否开启gmo充值
         */
        public boolean GMO_PAY_ENABLED;
        /**
         * 是否过滤gmo渠道
         */
        public GMOPayChannel GMO_PAY_CHANNEL;
        public String GOOGLE_CLIENT_ID;
        public AiHelp AI_HELP;
    }

    /**
     * Each boolean marks whether that GMO channel is filtered, and all of them default to false
     * when absent.
     */
    public static class GMOPayChannel{
        /**
         * 是否过滤paypal
         */
        public boolean GMOPaypal;
        /**
         * 是否过滤paypay
         */
        public boolean GMOPaypay;
        /**
         * 是否过滤CVS
         */
        public boolean GMOCvs;

        /**
         * 是否过滤Au
         */
        public boolean GMOAu;
        /**
         * 是否过滤Creditcard
         */
        public boolean GMOCreditcard;
        /**
         * 是否过滤Docomo
         */
        public boolean GMODocomo;
        /**
         * 是否过滤Softbank
         */
        public boolean GMOSoftbank;
    }

    /**
     * Login options: SORT is an ordered list of method names and DEFAULT names one method.
     * QUICK_ENABLE and ICON_SIZE are Strings, not booleans or numbers.
     */
    public static class LoginSetting {
        /** 登录方式排序 */
        public ArrayList<String> SORT;
        /** 默认登录方式 */
        public String DEFAULT;
        public String ICON_SIZE;
        /**
         * 是否启用快速登录
         */
        public String QUICK_ENABLE;
    }

    /**
     * Pairs one event_name with one config_key, and StoreConfig keeps a list of these pairs in
     * REMOTE_CONFIG.
     */
    public static class RemoteConfig {
        public String event_name;
        public String config_key;
    }

    public static class AppConfig {
        /** 意见反馈入口 */
        public String SURVEY_POPUP_TYPE;
        /** 协议弹窗的样式 */
        public String AGREEMENT_POPUP_TYPE;
        public boolean GEETEST_ENABLE;
        public String GEETEST_ID;
        public String FILE_DOMAIN;
        /**
         * Starts as en, so it keeps that value unless something assigns another; it is the only
         * field in AppConfig with an initial value.
         */
        public String APP_GL = "en";
        public boolean ENABLE_AGREEMENT;
        public String USER_AGREEMENT;
        public String PRIVACY_AGREEMENT;
        public boolean ENABLE_MULTI_LANG_AGREEMENT;
        public int LOGIN_AGE_LIMIT_MIN;
        public RechargeLimit RECHARGE_LIMIT;
        public Share SHARE;
        public String TALTATOR_PREFIX;
        public String CREDIT_INVESTIGATION;
        public boolean AGREEMENT_USER_AGE_CHECK;
        public ArrayList<String> APP_CLIENT_LANG;
        public int APP_DEBUG;

        public String NICKNAME_REG;
        public ArrayList<String> BIND_METHOD;
        public SLSAliLog SLS;
        public AdjustInitScript APP_ADJUST_INIT_SCRIPT;
        public int DESTROY_USER_ENABLE;
        public int DESTROY_USER_DAYS;
        public NicknameTitle POPUP;
        public boolean MIGRATE_POPUP;
        public boolean CAPTCHA_ENABLED;
        public String CAPTCHA_ID;
        /**
         * ERROR_CODE is kept as one String, so any structure inside it must be parsed separately.
         */
        public String ERROR_CODE;
        public DetectionAddress DETECTION_ADDRESS;
        public AccountRetrieval ACCOUNT_RETRIEVAL;

    }

    /**
     * Enable is an int, while Mode and DisplayType are free Strings with no constants defined for
     * them here.
     */
    public static class AiHelp {
        public String AihelpDomain;
        public String AihelpAppID;
        public String AihelpAppKey;
        public String CustomerServiceURL;
        public String Mode;
        public String DisplayType;
        public int Enable;
    }

    public static class AccountRetrieval {
        public boolean FIRST_LOGIN_POPUP;

        public boolean LOGIN_POPUP;

        public String PAGE_URL;

    }

    public static class DetectionAddress {

        public boolean ENABLE;
        public String INTERNET;
        public AutoAddress AUTO;
        public boolean ENABLE_MANUAL;
        public String NETWORK_ENDPORINT;
        public String NETWORK_PROJECT;
        public String NETWORK_SECRET_KEY;

        /**
         * Holds one list of address Strings per probe kind named by each field, and any list can
         * be null when its key is missing.
         */
        public static class AutoAddress {
            public ArrayList<String> HTTP;
            public ArrayList<String> PING;
            public ArrayList<String> TCP;
            public ArrayList<String> MTR;
            public ArrayList<String> DNS;

        }

    }

    public static class SLSAliLog {
        public boolean ENABLE;
        public String ACCESS_KEY_ID;
        public String ACCESS_KEY_SECRET;
    }

    public static class AdjustInitScript {
        public LinkedTreeMap<String, String> android;
    }

    /**
     * Data holds one Text per Lang entry, and nothing here removes duplicates or picks an entry.
     */
    public static class NicknameTitle {
        public boolean Enable;
        public ArrayList<NicknameTitleInfo> Data;

        public static class NicknameTitleInfo {
            public String Lang;
            public String Text;
        }
    }

    /**
     * Items holds LimitInfo rows of three ints, Amount, Min and Max, and each reads 0 when absent.
     */
    public static class RechargeLimit {
        public boolean Enable;
        public ArrayList<LimitInfo> Items;

        public static class LimitInfo {
            public int Amount;
            public int Min;
            public int Max;
        }
    }

    /**
     * Three platform toggles, of which only Facebook also carries an AppID.
     */
    public static class Share {
        public Facebook Facebook;
        public Instagram Instagram;
        public Twitter Twitter;

        public static class Twitter {
            public boolean Enabled;
        }

        public static class Instagram {
            public boolean Enabled;
        }

        public static class Facebook {
            public boolean Enabled;
            public String AppID;
        }

    }

}
