package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

/**
 * Mirror of the stored login state: one uid, the current platform code, and one linked id per
 * platform, kept in the SDK's shared preferences.
 */
public class LoginCache {

    public String login_uid;
    /**
     * Platform code as used in removePlatfrom and unlink: 0 guest, 2 twitter, 3 facebook, 4
     * taltator, 5 or 8 google, 10 amazon. It is saved under the key "login_platform", spelled
     * differently from the field.
     */
    public int login_platfrom;
    public String login_facebook;
    public String login_twitter;
    public String login_taltator;
    public String login_google;
    public String login_amazon;


    /**
     * Removes every key first and then writes them again, so the stored set always matches this
     * object.
     */
    public void loginSave() {
        NorraViaUtils.getInstance().getSp().remove("login_uid");
        NorraViaUtils.getInstance().getSp().remove("login_platform");
        NorraViaUtils.getInstance().getSp().remove("login_facebook");
        NorraViaUtils.getInstance().getSp().remove("login_twitter");
        NorraViaUtils.getInstance().getSp().remove("login_taltator");
        NorraViaUtils.getInstance().getSp().remove("login_google");
        NorraViaUtils.getInstance().getSp().remove("login_amazon");

        save();
    }

    public void save() {
        NorraViaUtils.getInstance().getSp().put("login_uid", login_uid);
        // Keeps the in-memory platform in NorraViaUtils in step with the stored one.
        NorraViaUtils.getInstance().setLoginPlatfrom(login_platfrom);
        NorraViaUtils.getInstance().getSp().put("login_platform", login_platfrom);
        NorraViaUtils.getInstance().getSp().put("login_facebook", login_facebook);
        NorraViaUtils.getInstance().getSp().put("login_twitter", login_twitter);
        NorraViaUtils.getInstance().getSp().put("login_taltator", login_taltator);
        NorraViaUtils.getInstance().getSp().put("login_google", login_google);
        // Stored as is, like the other linked ids, so an unset id reads back as empty in
        // getCache.
        NorraViaUtils.getInstance().getSp().put("login_amazon", login_amazon);

    }

    @Override
    public String toString() {
        return "LoginCache{" +
                "login_uid='" + login_uid + '\'' +
                ", login_platfrom='" + login_platfrom + '\'' +
                ", login_facebook='" + login_facebook + '\'' +
                ", login_twitter='" + login_twitter + '\'' +
                ", login_taltator='" + login_taltator + '\'' +
                ", login_google='" + login_google + '\'' +
                ", login_amazon='" + login_amazon + '\'' +
                '}';
    }


    /**
     * Clears only the id of the given platform, with 5 and 8 both clearing google. An unknown code
     * changes nothing but still saves.
     */
    public void removePlatfrom(int type) {
        // 3 facebook, 2 twitter, 4 taltator, 5/8 google, 10 amazon
        if (type == 3){
            login_facebook = "";
        }else if (type == 2){
            login_twitter="";
        }else if (type == 4){
            login_taltator = "";
        }else if (type == 5 || type == 8){
            login_google = "";
        }else if (type == 10) {
            login_amazon = "";
        }
        save();
    }


    /**
     * Returns null unless a login token is stored; otherwise it builds a fresh cache from the
     * stored keys, with "" or 0 for any that are missing.
     */
    public LoginCache getCache() {
        String token= (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token","");
        if (TextUtils.isEmpty(token)){
            return null;
        }

        LoginCache cache = new LoginCache();
        cache.login_taltator = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_taltator", "");
        // The cast assumes an Integer is stored under this key, as save() writes it.
        cache.login_platfrom = (int) NorraViaUtils.getInstance().getSp().getSharedPreference("login_platform",0);
        cache.login_facebook = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_facebook","");
        cache.login_twitter = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_twitter","");
        cache.login_uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid","");
        cache.login_google = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_google","");
        cache.login_amazon = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_amazon","");

        // Writes the full cache, linked ids included, to the error log.
        LogUtil.e(cache.toString());

        return cache;
    }

    /**
     * Throws if login_uid is null. When the logged-in uid is the device's guest uid, the guest
     * credentials are dropped.
     */
    public void checkGeust() {
        if (login_uid.equals(NorraViaUtils.getInstance().getDeviceUid())){
            removeGuest();
        }
    }

    private void removeGuest() {

        NorraViaUtils.getInstance().getSp().remove("device_uid");
        NorraViaUtils.getInstance().getSp().remove("device_token");

    }

    /**
     * Order matters: the id is cleared first, then the platform is picked in the fixed order
     * taltator, google, twitter, facebook, amazon. Example: unlinking google with only twitter still
     * set gives platform 2.
     */
    public void unlink(int type) {

        removePlatfrom(type);
        // fall back to the next still-linked platform, or guest (0)
        if (!TextUtils.isEmpty(login_taltator)){
            login_platfrom = 4;
        }else if (!TextUtils.isEmpty(login_google)){
            login_platfrom = 5;
        }else if (!TextUtils.isEmpty(login_twitter)){
            login_platfrom = 2;
        }else if (!TextUtils.isEmpty(login_facebook)){
            login_platfrom = 3;
        }else if (!TextUtils.isEmpty(login_amazon)){
            login_platfrom = 10;
        }else {
            login_platfrom = 0;
        }

        NorraViaUtils.getInstance().setLoginPlatfrom(login_platfrom);

        save();

    }
}
