/*
 * Holds only constants for the SDK: int error and result codes, login platform ids, action ids,
 * and String keys, request paths and callback names. Nothing is computed. Under Java's rules for
 * compile-time constants, each value is copied into every class that uses it, so a changed value
 * needs those classes rebuilt too. The ints fall into groups by value: SUCCESS at 0 and ERROR_UN
 * at -1, account and login errors in 100xxx, payment errors in 200xxx, one share error at 300100,
 * platform ids from 0 to 10, and actions at 1000x and 10005x.
 */
package com.norravia.sdkcall.tools.entity;

public class NorraViaCommon {

    // 公共
    public static final int ERROR_UN = -1;
    /**
     * Every other error code in this class is a positive six-digit number, and no two share a
     * value, so one code maps to one case. Values are not declared in order, so check the whole
     * class before adding one.
     */
    public static final int SUCCESS = 0;
    /**
     * For the String keys from here on, the value is what counts, not the Java name. Two constants
     * with equal values, such as SDK_LOGINPLATFORM and SDK_CACHE_LOGIN_PLATFROM, are the same key.
     */
    public static final String SDK_MSG = "R_MSG";
    public static final String SDK_CODE = "R_CODE";
    public static final String SDK_HAS_CACHE = "ISCACHE";
    public static final String SDK_SHOW_LOG = "SHOW_LOG";
    public static final String META_DATA_HELP_APPID = "aihelp_appId";
    public static final String META_DATA_HELP_APIKEY= "aihelp_apiKey";
    public static final String META_DATA_HELP_DEMAIN = "aihelp_demain";
    public static final String META_DATA_ONE_STORE_PUBLIC_KEY = "oneStore_publicKey";
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String SDK_ORDERID = "ORDERID";

    /**
     * Declaration order does not follow value: ERROR_DEVICE_LOCKED (100100) is listed after
     * 100115, ERROR_BIRTHDAY_SETTED (100160) comes after 100170, and ERROR_ACCESSTOKEN (100140)
     * sits much further down beside the platform ids.
     */
    public static final int ERROR_UID_TOKEN = 100110;
    public static final int ERROR_CRATE = 100111;
    public static final int ERROR_LINK = 100112;
    public static final int ERROR_RELINK_UID_TOKEN = 100113;
    public static final int ERROR_RELINK_IP = 100114;
    public static final int ERROR_RELINK_DEVICE = 100115;
    public static final int ERROR_DEVICE_LOCKED = 100100;
    public static final int ERROR_RELINK_UID = 100116;
    // sdk参数错误
    public static final int ERROR_IP = 100120;
    public static final int ERROR_UID = 100130;
    public static final int ERROR_TRANSCODE = 100150;
    public static final int ERROR_BIRTHDAY_FORMAT = 100170;
    public static final int ERROR_BIRTHDAY_SETTED = 100160;
    //平台未绑定
    public static final int ERROR_NOT_BIND = 100180;
    // facebook错误码
    public static final int ERROR_FACEBOOK_PARAMS = 100190;
    public static final int ERROR_FACEBOOK_LINK_OTHERS = 100200;
    public static final int ERROR_FACEBOOK_NOT_MATCHS = 100210;
    public static final int ERROR_CANTUNLINK = 100213;
    public static final int ERROR_FACEBOOK_CACNCEL= 100220;
    public static final int ERROR_FACEBOOK_FAILED= 100221;
    //twitter错误码
    public static final int ERROR_TWITTER_FAILED= 100222;
    //google错误码
    public static final int ERROR_GOOGLE_FAILE= 100223;

    public static final int GOOGLE_PLAY_INVALD = 100224;
    public static final int ERROR_GOOGLE_SIGN_IN_CANCELLED = 100225;
    public static final int ERROR_GOOGLE_SIGN_IN_CURRENTLY_IN_PROGRESS = 100226;
    public static final int ERROR_GOOGLE_SIGN_IN_FAILED = 100227;
    /**
     * The 1003xx codes follow 100227, and the 100228 to 100234 block comes after them.
     * ERROR_MORE_SEND_TIME (100302) is declared after 100305, 100306 is unused, and
     * ERROR_NET_REQUEST is 100404.
     */
    public static final int ERROR_REQUEST_TIMEOUT = 100303;
    public static final int ERROR_REQUEST_TEN_TIMES= 100304;
    public static final int ERROR_ACCOUNT = 100305;
    public static final int ERROR_MORE_SEND_TIME = 100302;
    public static final int ERROR_ONE_STORE_NEED_LOGIN = 100307;
    public static final int ERROR_NET_REQUEST = 100404;
    //账号删除已经有了一个倒计时,获得重复请求
    public static final int ERROR_USER_DELETE = 100228;
    //用户已经注销了账号,需要发生临时令牌进行重生
    public static final int ERROR_HAD_DELETE = 100229;
    //没有初始化
    public static final int ERROR_INIT_FAIL = 100230;
    //账号重生失败
    public static final int ERROR_REBORN_FAILED = 100231;
    //重生失败，需要再调一次
    public static final int ERROR_REBORN_FAILED_NO_DELETE = 100232;
    public static final int ERROR_LOGIN_FAILED_DELETE = 100233;
    public static final int ERROR_LOGIN_FAILED_CANT_LOGIN = 100234;
    /**
     * Has the same value as SDK_CACHE_LOGIN_PLATFROM below, so in a shared map, storing under
     * either constant overwrites what was stored under the other.
     */
    public static final String SDK_LOGINPLATFORM = "LOGIN_PLATFORM";
    /**
     * Platform ids are not declared in numeric order: Facebook is 3 and Taltator is 4. Values 6, 7
     * and 9 are not used here. Compare by the constant, never by position.
     */
    public static final int  LOGINPLATFORM_DEVICE = 0;
    /**
     * Platform ids reuse small ints that result codes also use, LOGINPLATFORM_DEVICE being 0 like
     * SUCCESS, so a platform id and a result code can't be told apart by value; keep them in
     * separate variables.
     */
    public static final int LOGINPLATFORM_TRANSCODE  = 1;
    public static final int  LOGINPLATFORM_TWITTER = 2;
    public static final int  LOGINPLATFORM_TALTATOR = 4;
    public static final int  LOGINPLATFORM_FACEBOOK = 3;
    public static final int  LOGINPLATFORM_GOOGLE_EMAIL = 5;
    public static final int  LOGINPLATFROM_AMAZON = 10;
    public static final int  LOGINPLATFORM_GOOGLE_GAME_PLAY = 8;
    public static final String SDK_GOOGLE_EMAIL = "GOOGLE_EMAIL";
    public static final int ERROR_ACCESSTOKEN = 100140;

    public static final String SDK_BIRTH = "BIRTH";

    /**
     * Differs from SDK_ISNEW only by letter case. Java string comparison is case-sensitive, so
     * isNew and ISNEW are two keys, and a value stored under one is not found under the other.
     */
    public static final String SHARED_ISNEW = "isNew";

    public static final String SHARED_LOGINPLATFORM = "login_platfrom";

    public static final String SHARED_LINKPLATFORM = "link_platfrom";

    public static final String SHARED_ACCESSTOKEN = "ACCESSTOKEN";

    public static final String SHARED_DEVICE_UID = "device_uid";

    public static final String SHARED_DEVICE_TOKEN = "device_token";

    public static final String SHARED_DEVICE_AMAZON_NAME = "SHARED_DEVICE_AMAZON_NAME";
    public static final String SHARED_DEVICE_FACEBOOK_NAME = "SHARED_DEVICE_FACEBOOK_NAME";
    /**
     * Unlike its four neighbours, its value is not the same as its constant name, and it shares no
     * value with SHARED_DEVICE_FACEBOOK_NAME. Lookups go by the value, so changing it means
     * entries stored under the old string are no longer found.
     */
    public static final String SHARED_DEVICE_GOOGLE_NAME = "SHARED_GOOGLE_FACEBOOK_NAME";
    public static final String SHARED_DEVICE_TWITTER_NAME = "SHARED_DEVICE_TWITTER_NAME";
    public static final String SHARED_DEVICE_TALTATOR_NAME = "SHARED_DEVICE_TALTATOR_NAME";

    public static final String SHARED_DECICE_LOGIN_TOKNE = "device_login_token";

    public static final String SHARED_LOGIN_UID = "login_uid";

    public static final String SHARED_LOGIN_TOKEN = "login_token";

    public static final String SHARED_AGREEMENT_VESION = "agreement_version";

    public static final String SHARED_FIRETOKEN = "FireToken";

    public static final String SHARED_PRODUCTS = "sdk_products";

    public static final String SDK_ISNEW = "ISNEW";

    public static final String SDK_SKUS = "R_SKUS";

    public static final String SDK_AIRI_NAME = "SDK_NAME";

    public static final String SDK_SOCAIL_NAME = "SOCAIL_NAME";

    public static final String SDK_FACEBOOK_USERNAME ="FACEBOOK_NAME";

    public static final String SDK_TWITTER_USERNAME ="TWITTER_NAME";

    public static final String SDK_TRANSCODE ="MIGRATIONCODE";

    public static final String SDK_TRANSCODE_UID ="UID";

    public static final String SDK_SHOW = "isSHOW";

    /**
     * Same value as ACTION_PAY_EXTRADATA near the end, so both constants name one key, and a pay
     * request's extra data and this entry cannot both sit in one map.
     */
    public static final String SDK_EXTRADATA = "EXTRADATA";

    //cache登陆新增数据
    public static final String SDK_CACHE_LOGIN_NAME = "LOGIN_NAME";
    public static final String SDK_CACHE_LOGIN_PLATFROM = "LOGIN_PLATFORM";
    /**
     * Has the same letters as SHARED_LOGIN_UID but a different case, so LOGIN_UID and login_uid
     * are separate keys.
     */
    public static final String SDK_CACHE_LOGIN_UID = "LOGIN_UID";

    /**
     * ACCESS_TOKEN, with its underscore, differs from SHARED_ACCESSTOKEN's ACCESSTOKEN, so the two
     * never collide.
     */
    public static final String SDK_ACCESSTOKEN = "ACCESS_TOKEN";
    public static final String SDK_AGREEMENT_LATEST = "IS_POPUP_AGREEMENT";
    public static final String  SDK_ISCANBIND = "ISCAN_BIND_GUEST";
    public static final String SDK_AGREEMENT_INFO = "Agreements";
    //shop协议
    public static final String SDK_SHOPAGREEMENT = "SHOP_AGREEMENT";
    public static final String SDK_CONFIG_KEY ="CONFIG_KEY";
    public static final String SDK_CONFIG_VALUE = "CONFIG_VALUE";
    /**
     * Its key text is R_VIRTUAL, so a search for it by value must use that string, not DEVICE.
     */
    public static final String SDK_DEVICE = "R_VIRTUAL";
    public static final String SDK_DELETE_TIME = "R_DELETETIME";

    public static final String SDK_AMAZON_USERNAME = "AMAZON_NAME";
    public static final String SDK_METHOD_KEY = "METHOD";



    //授权平台
    public static final String  SHARED_SUCCESS_LOGINPLATFORM = "login_success_platfrom";
    public static final String SHARED_ISCREATE_NEW = "isCreateNew";
    /**
     * Paths here are relative and begin with a slash. They are grouped by first segment into user,
     * app, pay and account routes, with link and re_link variants, plus unlink for Facebook and
     * Twitter.
     */
    public static final String NET_SERVICE_USER_CREATE = "/user/create";
    public static final String NET_SERVICE_USER_LOGIN = "/user/login";
    public static final String NET_SERVICE_USER_FACEBOOK_CREATE_LOGIN = "/user/facebook_createlogin";
    public static final String NET_SERVICE_USER_FACEBOOK_LINK = "/user/facebook_link";
    public static final String NET_SERVICE_USER_FACEBOOK_RELINK = "/user/facebook_re_link";
    public static final String NET_SERVICE_USER_FACEBOOK_UNLINK = "/user/facebook_unlink";

    public static final String NET_SERVICE_USER_TALTATOR_CREATE_LOGIN = "/user/taltator_createlogin";
    public static final String NET_SERVICE_USER_TALTATOR_LINK = "/user/taltator_link";
    public static final String NET_SERVICE_USER_TALTATOR_RELINK = "/user/taltator_re_link";

    public static final String NET_SERVICE_USER_TWITTER_CREATE_LOGIN = "/user/twitter_createlogin";
    public static final String NET_SERVICE_USER_TWITTER_LINK = "/user/twitter_link";
    public static final String NET_SERVICE_USER_TWITTER_RELINK = "/user/twitter_re_link";
    public static final String NET_SERVICE_USER_TWITTER_UNLINK = "/user/twitter_unlink";
    public static final String NET_SERVICE_USER_TRANSCODE_REQUEST = "/user/transcode_request";
    public static final String NET_SERVICE_USER_TRANSCODE_VERTIFY = "/user/transcode_verify";
    public static final String NET_SERVICE_USER_BIRTH_SET = "/user/birth_set";
    public static final String NET_SERVICE_APP_GETSETTING = "/app/getSettings";





    public static final String NET_SERVICE_PAY_CREATEORDER = "/pay/createOrder";
    public static final String NET_SERVICE_PAY_CONFIMORDER = "/pay/confirmOrder";
    public static final String NET_SERVICE_PAY_GETPRODUCT = "/pay/getProducts";
    public static final String NET_SERVICE_PAY_SETORDERMETA = "/pay/setOrderMeta";
    public static final String NET_SERVICE_PAY_GETORDERSTATUS = "/pay/getOrderStatus";

    public static final String NET_SERVICE_ACCOUNT_TALTATOR_AUTH_REQUEST = "/account/taltator_auth_request";
    public static final String NET_SERVICE_ACCOUNT_TALTATOR_AUTH_SUBMIT = "/account/taltator_auth_submit";

    /**
     * ERROR_SHARE below is the only 300xxx code here, so a share failure never matches an account
     * or pay code by value.
     */
    public static final String CALLBACK_SHARE = "OnSystemShareNotify";
    public static final int ERROR_SHARE = 300100;
    /**
     * Callback name values must be kept letter for letter, including OnQueryRemotConfigNotify here
     * and OnSetBrithNotify below, because a differently spelled string is a different name.
     */
    public static final String CALLBACK_QUERY = "OnQuerySkuDetailsNotify";
    public static final String CALLBACK_QUERY_REMOTE_CONFIG = "OnQueryRemotConfigNotify";
    //获取用户协议
    public static final String CALLBACK_AGREEMENT = "OnGetAgreementNotify";
    //获取商店协议
    public static final String CALLBACK_SHOP_AGREEMENT = "OnGetShopAgreementNotify";

    public static final String CALLBACK_SHOP_UNDER_AGER_AGREEMENT = "OnGetUnderAgeAgreementNotify";
    //amazon登陆回调
    public static final String CALLBACK_AMAZON = "OnAmazonPrimNotify";
    public static final String SHARED_RETENTION = "retention";

    //adjust
    public static final String SHARED_ADJUST_TOKEN = "sdk_adjust_token";

    public static final String SHARED_UPLOAD_2D = "upload_2D";
    public static final String SHARED_UPLOAD_7D = "upload_7D";

    public static final String SHARED_ERROR_INFO = "shared_error_info";

    //支付错误码
    public static final int ERROR_PAY_BIRTH = 200100;
    /**
     * Payment codes step by 10 from 200100 to 200230. ERROR_PAY_CHANNEL_CANCEL_OR_FAIL sits at
     * 200231 next to the cancel code, and ERROR_PAY_CONSUME_QUERY stands apart at 200400.
     */
    public static final int ERROR_PAY_MAXPAY = 200110;
    public static final int ERROR_PAY_PRODUCT = 200120;
    public static final int ERROR_PAY_CHANNEL = 200130;
    public static final int ERROR_PAY_SERVERTAG = 200140;
    public static final int ERROR_PAY_RECEPTDATA = 200150;
    public static final int ERROR_PAY_REQUEST = 200160;
    public static final int ERROR_PAY_GAME_SERVER = 200170;
    public static final int ERROR_PAY_TIME_OUT = 200180;
    public static final int ERROR_PAY_ORDERID = 200190;
    public static final int ERROR_PAY_SELECT_TIME_OUT = 200200;
    public static final int ERROR_PAY_BACKGROUND_PRODUCTID = 200210;
    public static final int ERROR_PAY_CHANNEL_FAIL = 200220;
    public static final int ERROR_PAY_CHANNEL_CANCEL = 200230;
    public static final int ERROR_PAY_CHANNEL_CANCEL_OR_FAIL = 200231;
    public static final int ERROR_PAY_CONSUME_QUERY = 200400;

    //google play 错误码
    public static final int ERROR_GOOGLE_USER_CANCELED = 200340;
    /**
     * The Google Play codes are split: 200340 to 200370 are declared first,
     * ERROR_NEED_CONFIRM_AGREMENT takes 200380, and the billing codes from 200240 to 200330
     * follow. Together they use every step of 10 from 200240 to 200380.
     */
    public static final int ERROR_GOOGLE_SDK_GETSKUS_FAILED = 200350;
    public static final int ERROR_GOOGLE_CONNECT_FAILED = 200360;
    public static final int ERROR_CRETAE_OREDER_REPEAT = 200370;

    public static final int ERROR_NEED_CONFIRM_AGREMENT = 200380;
    public static final int ERROR_GOOGLE_BILLING_UNAVAILABLE = 200240;
    public static final int ERROR_GOOGLE_DEVELOPER_ERROR = 200250;
    public static final int ERROR_GOOGLE_FATAL_ERROR = 200260;
    public static final int ERROR_GOOGLE_FEATURE_NOT_SUPPORTED = 200270;
    public static final int ERROR_GOOGLE_ITEM_ALREADY_OWNED = 200280;
    public static final int ERROR_GOOGLE_ITEM_NOT_OWNED = 200290;
    public static final int ERROR_GOOGLE_ITEM_UNAVAILABLE = 200300;
    public static final int ERROR_GOOGLE_SERVICE_DISCONNECTED = 200310;
    public static final int ERROR_GOOGLE_SERVICE_TIMEOUT = 200320;
    public static final int ERROR_GOOGLE_SERVICE_UNAVAILABLE = 200330;
    /**
     * 初始化回调.
     */
    public static final String INIT_CALLBACK = "OnInitNotify";
    /**
     * 登录回调.
     */
    public static final String LOGIN_CALLBACK = "OnLoginNotify";
    /**
     * 绑定回调.
     */
    public static final String LINK_CALLBACK = "OnLinkNotify";
    /**
     * 解绑回调.
     */
    public static final String UNLINK_CALLBACK = "OnUnLinkNotify";
    /**
     * 清除bing回调.
     */
    public static final String CLEAR_CALLBACK = "OnClearAccountInfoNotify";
    /**
     * 删除回调.
     */
    public static final String DELETE_CALLBACK = "OnDeleteAccountNotify";
    /**
     * 重生回调.
     */
    public static final String REBORN_CALLBACK = "OnRebornAccountNotify";

    /**
     * 转移码回调.
     */
    public static final String TRANSCODE_CALLBACK = "OnMigrationCodeNotify";

    /**
     * 验证码回调.
     */
    public static final String TALTATOR_CODE_REQ_CALLBACK = "OnVerificationCodeNotify";

    /**
     * 设置生日回调.
     */
    public static final String SETBIRTH_CALLBACK = "OnSetBrithNotify";

    /**
     * ACTION参数key.
     */
    public static final String ACTION_KEY = "ACTION_KEY";
    /**
     * 登录行为
     */
    public static final int ACTION_LOGIN = 10001;
    /**
     * 绑定行为.
     */
    public static final int ACTION_LINK = 10002;
    /**
     * 解除绑定行为.
     */
    public static final int ACTION_UNLINK = 10003;
    /**
     * 刷新bing
     */
    public static final int ACTION_RE_LINK = 10004;
    /**
     * 支付
     */
    public static final int ACTION_PAY = 10005;

    /**
     * ACTION_GOOGLE_PAY and ACTION_AU_PAY read as ACTION_PAY's digits followed by 1 and 2, but
     * they are separate ints: a check against ACTION_PAY (10005) matches neither 100051 nor
     * 100052.
     */
    public static final int ACTION_GOOGLE_PAY = 100051;
    public static final int ACTION_AU_PAY = 100052;

    public static final String ACTION_PAY_PRUDUCTID = "PRODUCTID";
    public static final String ACTION_PAY_SERVERNO = "SERVERNO";
    public static final String ACTION_PAY_EXTRADATA = "EXTRADATA";
    /**
     * 支付回调.
     */
    public static final String GOOGLE_PAY_CALLBACK = "OnBuyNotify";

}
