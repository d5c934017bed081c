/*
 * Persists the signed-in account to key-value storage through SPUtils and rebuilds it from there.
 * getCurrentUser reads each stored key into a fresh instance, save writes the instance's fields
 * back, and the clear and remove methods delete groups of keys. Instances are created only inside
 * the class, so callers get one from getCurrentUser, change its fields, then call save or
 * loginUpdate. The quick-login list is kept as a JSON map under login_quick and is edited through
 * Gson round trips. Minor-agreement flags, announcement views and Play Games sign-in values are
 * stored under their own keys by the remaining static and instance helpers.
 */
package com.taltator.norravia.core.config;

import android.text.TextUtils;

import com.taltator.norravia.core.model.LoginQuickItem;
import com.taltator.norravia.core.model.PGSOauthEntity;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 用户配置
 */

public class UserConfig implements Serializable {


    //mn渠道
    public static final String SP_USER_MN = "norravia_user_info_mn";
    //en渠道
    public static final String SP_USER_EN = "norravia_user_info_en";
    //tw渠道
    public static final String SP_USER_TW = "norravia_user_info_tw";
    //kr渠道
    public static final String SP_USER_KR = "norravia_user_info_kr";
    //jp渠道
    public static final String SP_USER_JP = "norravia_user_info_jp";

    public String loginUid;// 真实用户
    public String loginUid2;
    /**
     * Compared with loginUid by isLoginLocalGuest; a match marks the active account as the
     * device's local guest.
     */
    public String loginGuestUid;//游客模式uid
    public String loginGuestToken;//游客模式token

    public String loginUserName;
    /**
     * isGuestUser reads 0 as a guest login; 0 is also the fallback when no platform is stored and
     * the value of a blank instance.
     */
    public int loginPlatform;
    public String loginToken;
    /**
     * JSON text of the quick-login map keyed by uid; addLoginQuickItem and removeLoginQuickItem
     * update this field along with storage, so a later save writes back the same list.
     */
    public String loginQuick;
    public long loginTime;//最后一次登录时间
    public String birth;
    /**
     * Neither getCurrentUser nor save touches this field, so it holds a value only for the life of
     * this instance.
     */
    public String accessToken;

    /**
     * 各个渠道用户名
     */
    public String facebook_username;
    public String twitter_username;
    public String taltator_username;
    public String taltator_username_second;
    public String taltator_username_second_key;
    public String google_username;
    public String apple_username;
    public String apple_username_hk;
    public String apple_username_jp;
    public String amazon_username;
    public String steam_username;
    public String taltatorPassID;
    public String taltatorPassName;


    public boolean isTestAccount; // 是否为灰度账号
    public String serverId;
    public String roleUid;
    public String roleName;
    public String tags;
    public String customField;

    /**
     * 获取当前用户信息
     */
    public static UserConfig getCurrentUser() {
        // An account counts as present if any of the regular token, the quick-login list or the
        // guest token is stored; with all three empty the caller gets a blank instance whose
        // fields are null, false or zero.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("login_token"))
                && TextUtils.isEmpty(SPUtils.getInstance().getString("login_quick"))
                && TextUtils.isEmpty(SPUtils.getInstance().getString("login_guest_token"))) {
            return new UserConfig();
        } else {
            UserConfig userConfig = new UserConfig();
            // Channel names and guest values fall back to an empty string, while the reads below
            // without a default return whatever SPUtils gives for a missing key.
            userConfig.apple_username = SPUtils.getInstance().getString("login_apple", "");
            userConfig.apple_username_hk = SPUtils.getInstance().getString("login_apple_hk", "");
            userConfig.apple_username_jp = SPUtils.getInstance().getString("login_apple_jp", "");
            userConfig.google_username = SPUtils.getInstance().getString("login_google", "");
            userConfig.facebook_username = SPUtils.getInstance().getString("login_facebook", "");
            userConfig.twitter_username = SPUtils.getInstance().getString("login_twitter", "");
            userConfig.taltator_username = SPUtils.getInstance().getString("login_taltator", "");
            userConfig.taltator_username_second = SPUtils.getInstance().getString("login_taltator_second", "");
            userConfig.taltator_username_second_key = SPUtils.getInstance().getString("login_taltator_second_key", "");
            userConfig.amazon_username = SPUtils.getInstance().getString("login_amazon", "");
            userConfig.steam_username = SPUtils.getInstance().getString("login_steam", "");

            userConfig.loginGuestUid = SPUtils.getInstance().getString("login_guest_uid", "");
            userConfig.loginGuestToken = SPUtils.getInstance().getString("login_guest_token", "");

            userConfig.loginUid = SPUtils.getInstance().getString("login_uid");
            userConfig.loginUid2 = SPUtils.getInstance().getString("login_uid2");
            userConfig.loginUserName = SPUtils.getInstance().getString("login_user");
            userConfig.loginToken = SPUtils.getInstance().getString("login_token");
            // A missing platform falls back to 0, which isGuestUser treats as a guest.
            userConfig.loginPlatform = SPUtils.getInstance().getInt("login_platform", 0);
            userConfig.birth = SPUtils.getInstance().getString("birth");
            userConfig.loginQuick = SPUtils.getInstance().getString("login_quick");
            userConfig.loginTime = SPUtils.getInstance().getLong("login_time");
            userConfig.taltatorPassID = SPUtils.getInstance().getString("taltatorPass_ID");
            userConfig.taltatorPassName = SPUtils.getInstance().getString("taltatorPass_Name");
            userConfig.isTestAccount = SPUtils.getInstance().getBoolean("is_test_account");
            userConfig.serverId = SPUtils.getInstance().getString("serverId");
            userConfig.roleUid = SPUtils.getInstance().getString("roleUid");
            userConfig.roleName = SPUtils.getInstance().getString("roleName");
            userConfig.tags = SPUtils.getInstance().getString("tags");
            userConfig.customField = SPUtils.getInstance().getString("customField");

            return userConfig;
        }
    }

    public String getLoginUid() {
        return loginUid;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public int getLoginPlatform() {
        return loginPlatform;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Private, so every instance comes from getCurrentUser, either filled from storage or blank.
     */
    private UserConfig() {

    }

    /**
     * Removes profile, channel-name and game_* role keys but leaves login_uid, login_uid2,
     * login_token, the guest keys, login_quick and the serverId and role keys in place, so
     * getCurrentUser still finds an account afterwards; removeCurrentUser, removeGuestUser and
     * removeRole drop those.
     */
    public void clear() {
        SPUtils.getInstance().remove("login_user");
        SPUtils.getInstance().remove("login_platform");
        SPUtils.getInstance().remove("login_facebook");
        SPUtils.getInstance().remove("login_twitter");
        SPUtils.getInstance().remove("login_taltator");
        SPUtils.getInstance().remove("login_taltator_second");
        SPUtils.getInstance().remove("login_taltator_second_key");
        SPUtils.getInstance().remove("login_google");
        SPUtils.getInstance().remove("login_apple");
        SPUtils.getInstance().remove("login_apple_hk");
        SPUtils.getInstance().remove("login_apple_jp");
        SPUtils.getInstance().remove("login_amazon");
        SPUtils.getInstance().remove("login_steam");
        SPUtils.getInstance().remove("birth");
        SPUtils.getInstance().remove("login_time");
        SPUtils.getInstance().remove("taltatorPass_ID");
        SPUtils.getInstance().remove("taltatorPass_Name");
        SPUtils.getInstance().remove("is_test_account");
        SPUtils.getInstance().remove("game_user_id");
        SPUtils.getInstance().remove("game_role_id");
        SPUtils.getInstance().remove("game_role_name");
        SPUtils.getInstance().remove("game_role_area_id");
        SPUtils.getInstance().remove("game_role_level");
        SPUtils.getInstance().remove("game_role_vip_level");
        SPUtils.getInstance().remove("game_role_sex");
    }

    /**
     * Clearing first drops the game_* keys, which save never rewrites, so they do not carry over
     * from the previous login; save then writes every field of this instance.
     */
    public void loginUpdate() {
        clear();
        save();
    }

    /**
     * login_quick is written from the loginQuick field, so that field must hold the current list
     * before this call; getCurrentUser and the quick-login helpers keep it current.
     */
    public void save() {
        SPUtils.getInstance().put("login_uid", loginUid);
        SPUtils.getInstance().put("login_uid2", loginUid2);
        SPUtils.getInstance().put("login_token", loginToken);
        SPUtils.getInstance().put("login_user", loginUserName);
        SPUtils.getInstance().put("login_guest_token", loginGuestToken);
        SPUtils.getInstance().put("login_guest_uid", loginGuestUid);
        SPUtils.getInstance().put("login_platform", loginPlatform);
        SPUtils.getInstance().put("login_facebook", facebook_username);
        SPUtils.getInstance().put("login_twitter", twitter_username);
        SPUtils.getInstance().put("login_taltator", taltator_username);
        SPUtils.getInstance().put("login_taltator_second", taltator_username_second);
        SPUtils.getInstance().put("login_taltator_second_key", taltator_username_second_key);
        SPUtils.getInstance().put("login_google", google_username);
        SPUtils.getInstance().put("login_apple", apple_username);
        SPUtils.getInstance().put("login_apple_hk", apple_username_hk);
        SPUtils.getInstance().put("login_apple_jp", apple_username_jp);
        SPUtils.getInstance().put("login_amazon", amazon_username);
        SPUtils.getInstance().put("login_steam", steam_username);
        SPUtils.getInstance().put("birth", birth);
        SPUtils.getInstance().put("login_quick", loginQuick);
        SPUtils.getInstance().put("login_time", loginTime);
        SPUtils.getInstance().put("taltatorPass_ID", taltatorPassID);
        SPUtils.getInstance().put("taltatorPass_Name", taltatorPassName);
        SPUtils.getInstance().put("is_test_account", isTestAccount);// 是否为灰度账号
        SPUtils.getInstance().put("serverId", serverId);
        SPUtils.getInstance().put("roleUid", roleUid);
        SPUtils.getInstance().put("roleName", roleName);
        SPUtils.getInstance().put("tags", tags);
        SPUtils.getInstance().put("customField", customField);
    }


    /**
     * @描述 判断当前登录用户是否为本地游客
     */
    public boolean isLoginLocalGuest() {
        // An empty uid never matches, so a blank instance is not a local guest even when
        // loginGuestUid is also empty; with loginUid "g42" and loginGuestUid "g42" the result is
        // true.
        if (TextUtils.isEmpty(loginUid)) {
            return false;
        }
        return loginUid.equals(loginGuestUid);
    }

    /**
     * @描述 判断指定用户是否为本地游客
     */

    public boolean isLoginLocalGuest(String loginUid) {
        // Same test for a given uid, still checked against this instance's loginGuestUid.
        if (TextUtils.isEmpty(loginUid)) {
            return false;
        }
        return loginUid.equals(loginGuestUid);
    }

    /**
     * @描述 当前登录用户是否为游客账号
     */
    public boolean isGuestUser() {
        // Because 0 means guest, a blank instance from getCurrentUser also reports true.
        return loginPlatform == 0;
    }


    /**
     * @描述 删除游客账号数据
     */
    public void removeGuestUser() {
        // Only storage changes; loginGuestUid and loginGuestToken on this instance keep their
        // values until it is reloaded.
        SPUtils.getInstance().remove("login_guest_uid");
        SPUtils.getInstance().remove("login_guest_token");
    }

    /**
     * @描述 删除当前账号数据
     */
    public void removeCurrentUser() {
        // login_quick and the guest keys stay, so getCurrentUser still returns a filled instance
        // if either is stored.
        SPUtils.getInstance().remove("login_uid");
        SPUtils.getInstance().remove("login_uid2");
        SPUtils.getInstance().remove("login_token");
    }


    /**
     * @描述 删除当前账号和游客账号的所有数据
     */
    public void removeGuestAndCurrentUser() {
        // After this, getCurrentUser returns a blank instance only if login_quick is also empty.
        SPUtils.getInstance().remove("login_guest_uid");
        SPUtils.getInstance().remove("login_guest_token");
        SPUtils.getInstance().remove("login_uid");
        SPUtils.getInstance().remove("login_uid2");
        SPUtils.getInstance().remove("login_token");
    }

    /**
     * Drops the role keys written by save, which clear leaves alone.
     */
    public void removeRole() {
        SPUtils.getInstance().remove("serverId");
        SPUtils.getInstance().remove("roleUid");
        SPUtils.getInstance().remove("roleName");
        SPUtils.getInstance().remove("tags");
        SPUtils.getInstance().remove("customField");
    }

    /**
     * 获取快速登录信息
     */
    public LinkedHashMap getLoginQuick() {
        // Parses the stored JSON on each call rather than the loginQuick field, so the result
        // follows storage even if this instance was loaded earlier; entries are keyed by uid in
        // stored order.
        return GsonUtils.gsonToLinkedHashMaps(SPUtils.getInstance().getString("login_quick"));
    }

    /**
     * 删除快速登录的用户
     */
    public void removeLoginQuickItem(String uidStr) {
        LinkedHashMap<String, LoginQuickItem> gsonToMaps = getLoginQuick();
        // An empty or unparsable list is left as it is; removing an absent uid still rewrites the
        // same list.
        if (gsonToMaps != null && gsonToMaps.size() > 0) {
            gsonToMaps.remove(uidStr);
            loginQuick = GsonUtils.gsonToString(gsonToMaps);
            SPUtils.getInstance().put("login_quick", loginQuick);
        }
    }

    /**
     * 新增快速登录用户
     */
    public void addLoginQuickItem(String uidStr, LoginQuickItem item) {
        LinkedHashMap<String, LoginQuickItem> gsonToMaps = getLoginQuick();
        // Unlike removal, an empty map is accepted so the first entry can be added; a uid already
        // present has its item replaced in its original position, and a null parse result stores
        // nothing.
        if (gsonToMaps != null) {
            gsonToMaps.put(uidStr, item);
            loginQuick = GsonUtils.gsonToString(gsonToMaps);
            SPUtils.getInstance().put("login_quick", loginQuick);
        }
    }


    public boolean isConfirmMinorAgreement() {
        // The key embeds loginUid, so each account has its own flag; with nothing stored the
        // result defaults to true.
        return SPUtils.getInstance().getBoolean(loginUid + "_MinorAgreement", true);
    }

    public void ConfirmMinorAgreement() {
        // loginUid must be set first, or the flag lands under the key built from a null or earlier
        // uid.
        SPUtils.getInstance().put(loginUid + "_MinorAgreement", true);
    }

    public static String getViewAnnounce(String uid) {
        // The uid itself is the storage key, with an empty string when nothing is stored under it.
        return SPUtils.getInstance().getString(uid, "");
    }

    public static void setViewAnnounce(String uid, String date) {
        SPUtils.getInstance().put(uid, date);
    }


    /**
     * 游客模式默认配置
     *
     * @return 登录默认配置为 "device" 时返回 TRUE
     */
    public static boolean isGuestDefaultLogin() {
        // A null store config, a missing LOGIN section or an empty DEFAULT all yield false; only
        // the exact value "device" yields true.
        return (SdkConfig.getStoreConfig() != null && SdkConfig.getStoreConfig().LOGIN != null
                && !TextUtils.isEmpty(SdkConfig.getStoreConfig().LOGIN.DEFAULT)) ? TextUtils.equals(SdkConfig.getStoreConfig().LOGIN.DEFAULT, "device") : false;
    }


    public static void savePGS(PGSOauthEntity pgsOauthEntity) {
        // Each value is stored as an empty string when the entity is null or the value is empty,
        // so after a save the getters below find every key.
        SPUtils.getInstance().put("pgs_token", pgsOauthEntity != null && !TextUtils.isEmpty(pgsOauthEntity.getPGSLocalToken()) ? pgsOauthEntity.getPGSLocalToken() : "");
        SPUtils.getInstance().put("pgs_display_name", pgsOauthEntity != null && !TextUtils.isEmpty(pgsOauthEntity.getPGSDisplayName()) ? pgsOauthEntity.getPGSDisplayName() : "");
        SPUtils.getInstance().put("pgs_id", pgsOauthEntity != null && !TextUtils.isEmpty(pgsOauthEntity.getPGSPlayerId()) ? pgsOauthEntity.getPGSPlayerId() : "");
    }


    public static void removePGS() {
        // Writes empty strings instead of removing keys; the getters also default to an empty
        // string, so both states read the same.
        SPUtils.getInstance().put("pgs_token", "");
        SPUtils.getInstance().put("pgs_display_name", "");
        SPUtils.getInstance().put("pgs_id", "");
    }

    public static String getPGSToken() {
        return SPUtils.getInstance().getString("pgs_token", "");
    }

    public static String getPGSName() {
        return SPUtils.getInstance().getString("pgs_display_name", "");
    }

    public static String getPGSID() {
        return SPUtils.getInstance().getString("pgs_id", "");
    }
}
