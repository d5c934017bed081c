package com.taltator.norravia.core.base;

import android.app.Activity;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.SdkData;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.DeleteAccountEntity;
import com.taltator.norravia.core.model.DestroyReq;
import com.taltator.norravia.core.model.DeviceListEntity;
import com.taltator.norravia.core.model.GTCaptchaEntity;
import com.taltator.norravia.core.model.GeetestReq;
import com.taltator.norravia.core.model.GenKMCUrlEntity;
import com.taltator.norravia.core.model.LoginEntity;
import com.taltator.norravia.core.model.LoginReq;
import com.taltator.norravia.core.model.LoginThirdReq;
import com.taltator.norravia.core.model.PGSOauthReq;
import com.taltator.norravia.core.model.SurveyEntity;
import com.taltator.norravia.core.model.SurveyReq;
import com.taltator.norravia.core.model.TaltatorPassTokenReq;
import com.taltator.norravia.core.model.TaltatorPassTokenUrlEntity;
import com.taltator.norravia.core.model.TokenMigrateEntity;
import com.taltator.norravia.core.model.TokenMigrateReq;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.model.UserSetReq;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The account requests. Requests for the logged-in user carry the stored uid and token; login
 * steps name the account they are for. A successful detail (login, quick login, link, unlink)
 * stores the account as the current user.
 */
public class BaseUserService extends BaseService {

    private final UserServiceApi api;
    private final UserServiceApi apiBL;

    public BaseUserService() {
        api = retrofit2.create(UserServiceApi.class);
        // Null when the area has no backup URL; send then passes no second try to enqueue.
        apiBL = retrofit2BL != null ? retrofit2BL.create(UserServiceApi.class) : null;
    }

    private <T> void send(Request<UserServiceApi, T> request, String path, String headerUID,
                          HashMap<String, Object> resultMap, LoginCallBack<T> callBack) {
        // Every account request goes through here, so each gets the 100610 move to the backup URL.
        enqueue(api, apiBL, request, path, headerUID, resultMap, callBack);
    }

    private static String currentUid() {
        return UserConfig.getCurrentUser().loginUid;
    }

    /**
     * Logs in with a third-party account (or the device, or a recovery web token). isMinor asks
     * the server only to check that the account exists: it answers 100900/100902 instead of
     * creating one. A passed captcha goes along.
     */
    public void userLogin(String webToken, int platform, String thirdUid, String thirdToken, String name, String secret,
                          int isMinor, LoginCallBack<LoginEntity> callBack) {
        final LoginThirdReq req = new LoginThirdReq();
        // Platform, third-party fields and device id, shared with link and unlink.
        fillThird(req, platform, thirdUid, thirdToken, name, secret);
        req.setWebToken(webToken);
        // The int isMinor is sent as the check-account flag.
        req.setCheckAccount(isMinor);
        GTCaptchaEntity captcha = SdkData.getGTCaptchaEntity();
        // The geetest part goes along only while a captcha pass is stored in SdkData.
        if (captcha != null) {
            GeetestReq.GeetestDTO geetest = new GeetestReq.GeetestDTO();
            geetest.setCaptchaID(captcha.captcha_id);
            geetest.setLotNumber(captcha.lot_number);
            geetest.setPassToken(captcha.pass_token);
            geetest.setGenTime(captcha.gen_time);
            geetest.setCaptchaOutput(captcha.captcha_output);
            req.setGeetest(geetest);
        }
        // Set every field of req before this line. Sign covers req's JSON as it is now, and a
        // later change would make the body differ from what was signed. Login has no session yet,
        // so uid and token are empty.
        final Map<String, String> headers = getHeaderAuth(SdkConfig.getSdkPid(), "", "", GsonUtils.gsonToString(req));
        // The LoginEntity is passed on as it is. Nothing is stored as the current user here.
        send(a -> a.login(headers, req), "/user/login", "", ToUnityResult.buildLoginResult(platform), callBack);
    }

    /**
     * Logs in again with a stored session.
     */
    public void quickLogin(final int platform, String uid, String token, final LoginCallBack<UserDetailEntity> callBack) {
        // The body is an empty map, whose JSON is "{}", so signing "{}" matches it.
        final Map<String, String> headers = getHeaderAuth(SdkConfig.getSdkPid(), uid, token, "{}");
        // headerUID is the uid being logged in, not the stored user's.
        send(a -> a.quick_login(headers, new HashMap<String, Object>()), "/user/quick_login", uid, ToUnityResult.buildLoginResult(platform), saveUser(platform, callBack));
    }

    public void userDetail(String uid, String token, LoginCallBack<UserDetailEntity> callBack) {
        // Keeps the platform the current user logged in with.
        userDetail(UserConfig.getCurrentUser().loginPlatform, uid, token, callBack);
    }

    /**
     * The account's details; on success the account is stored as the current user, logged in
     * with platform, and the result carries UID, TOKEN, USER_NAME and BIRTH.
     */
    public void userDetail(final int platform, String uid, String token, final LoginCallBack<UserDetailEntity> callBack) {
        final Map<String, String> headers = getHeaderAuth(SdkConfig.getSdkPid(), uid, token, "{}");
        send(a -> a.detail(headers, new HashMap<String, Object>()), "/user/detail", uid, ToUnityResult.buildLoginResult(platform), saveUser(platform, callBack));
    }

    private static LoginCallBack<UserDetailEntity> saveUser(final int platform, final LoginCallBack<UserDetailEntity> callBack) {
        return new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> response) {
                UserDetailEntity detail = response.data;
                // The detail is stored first, so the values read back below are the ones just
                // saved.
                detail.saveUser(platform, detail.getUserInfo(), detail.getTaltator(), detail.isTestAccount());
                UserConfig user = UserConfig.getCurrentUser();
                response.resultMap.put("UID", user.loginUid);
                response.resultMap.put("TOKEN", user.loginToken);
                response.resultMap.put("USER_NAME", user.loginUserName);
                response.resultMap.put("BIRTH", user.birth);
                callBack.onSuccess(response);
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> response) {
                callBack.onFail(response);
            }
        };
    }

    /**
     * Moves an account of the older login system (uid2, token2) to a current session.
     */
    public void tokenMigrate(int platform, long uid2, String token2, LoginCallBack<TokenMigrateEntity> callBack) {
        final TokenMigrateReq req = new TokenMigrateReq();
        // uid2 is a long here, unlike the string uids of the current system.
        req.setUID2(uid2);
        req.setToken2(token2);
        // Sent without a session. Sign is over the JSON of req alone.
        final Map<String, String> headers = getHeaderAuth(SdkConfig.getSdkPid(), "", "", GsonUtils.gsonToString(req));
        send(a -> a.token_migrate(headers, req), "/user/token_migrate", "", ToUnityResult.buildLoginResult(platform), callBack);
    }

    /**
     * A login address for the account web pages: url (or the account center when empty) opened
     * as the user, for the product pid.
     */
    public void taltatorPassToken(String url, String pid, LoginCallBack<TaltatorPassTokenUrlEntity> callBack) {
        final TaltatorPassTokenReq req = new TaltatorPassTokenReq();
        req.setURL(url);
        req.setAuthPID(pid);
        // Signed with the current user's session, so this needs a logged-in user.
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        send(a -> a.pass_token(headers, req), "/user/pass_token", currentUid(), ToUnityResult.buildTaltatorPassTokenResult(), callBack);
    }

    /**
     * The account center's address for a user who is not logged in.
     */
    public void taltatorPassTokenUnlogin(LoginCallBack<TaltatorPassTokenUrlEntity> callBack) {
        final TaltatorPassTokenReq req = new TaltatorPassTokenReq();
        // An empty URL selects the account center. The product is always this SDK's PID.
        req.setURL("");
        req.setAuthPID(SdkConfig.getSdkPid());
        final Map<String, String> headers = getHeaderAuth(SdkConfig.getSdkPid(), "", "", GsonUtils.gsonToString(req));
        send(a -> a.pass_token_unlogin(headers, req), "/user/pass_token_unlogin", "", ToUnityResult.buildTaltatorPassTokenResult(), callBack);
    }

    /**
     * The page of a survey (activityID) for the game's user keyUid; the server notifies
     * notifyUrl with extraData when it is answered.
     */
    public void getSurvey(Activity activity, String activityID, String keyUid, String notifyUrl, String extraData,
                          LoginCallBack<SurveyEntity> callBack) {
        final SurveyReq req = new SurveyReq();
        req.setType("survey");
        req.setActivity(activityID);
        // keyUid is sent as GameId.
        req.setGameId(keyUid);
        req.setGameNotifyURL(notifyUrl);
        req.setExtraData(extraData);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        send(a -> a.survey(headers, req), "/user/survey", currentUid(), ToUnityResult.buildUserSurveyResult(), callBack);
    }

    /**
     * Sends the birthday (yyyy-MM-dd or as the form gives it). Unconfirmed, the server only
     * answers the purchase limit that birthday would bring; confirmed, it stores it.
     */
    public void setBirthday(boolean confirmed, String birth, CallBack<BirthdayLimit> callBack) {
        final UserSetReq req = new UserSetReq();
        req.setKey(UserSetReq.BIRTHDAY_KEY);
        req.setValue(birth);
        // false only asks for the purchase limit; true stores the birthday.
        req.setConfirmed(confirmed);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        // toCallBack drops the result map, so the caller gets just the BirthdayLimit payload.
        send(a -> a.set_birthday(headers, req), "/user/set", currentUid(), ToUnityResult.buildSetBirthdayResult(), toCallBack(callBack));
    }

    /**
     * Sets the account's nickname and keeps it as the stored pass name.
     */
    public void setTaltatorNickname(final String nickname, final CallBack<HashMap<String, Object>> callBack) {
        final UserSetReq req = new UserSetReq();
        req.setKey(UserSetReq.NICKNAME_KEY);
        req.setValue(nickname);
        req.setConfirmed(true);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        final LoginCallBack<Object> result = toMapCallBack(callBack);
        // Starts from an empty map, so the game gets only R_CODE and R_MSG.
        send(a -> a.set_nickname(headers, req), "/user/set", currentUid(), new HashMap<String, Object>(), new LoginCallBack<Object>() {
            @Override
            public void onSuccess(NetResponseMod<Object> response) {
                UserConfig user = UserConfig.getCurrentUser();
                // Stored only after the server accepts it. A failure leaves the local name
                // unchanged.
                user.taltatorPassName = nickname;
                user.save();
                result.onSuccess(response);
            }

            @Override
            public void onFail(NetResponseMod<Object> response) {
                result.onFail(response);
            }
        });
    }

    /**
     * Asks to delete the account; the game's delete and restore notify addresses and extra data
     * go along.
     */
    public void deleteAccount(LoginCallBack<DeleteAccountEntity> callBack) {
        final DestroyReq req = new DestroyReq();
        req.setAfterDestroyURL(SdkConfig.getAccountDeleteNotifyUrl());
        req.setAfterRestoreURL(SdkConfig.getAccountRecoveredNotifyUrl());
        // The delete and restore addresses and the extra data all come from SdkConfig.
        req.setExtraData(SdkConfig.getDeleteExtraData());
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        send(a -> a.delete(headers, req), "/user/delete", currentUid(), ToUnityResult.buildDeleteAccountResult(), callBack);
    }

    /**
     * Takes back the deletion of the account uid.
     */
    public void rebornAccount(String uid, String token, CallBack<HashMap<String, Object>> callBack) {
        // Signs with the uid and token passed in, not the stored user's.
        final Map<String, String> headers = getHeaderAuth(SdkConfig.getSdkPid(), uid, token, "{}");
        send(a -> a.reborn(headers, new HashMap<String, Object>()), "/user/reborn", uid, ToUnityResult.buildLoginResult(-1), BaseService.<Object>toMapCallBack(callBack));
    }

    /**
     * The path (below the SDK URL) of the age-verification page.
     */
    public void genKMCUrl(LoginCallBack<GenKMCUrlEntity> callBack) {
        // Empty-map body, signed as "{}" to match its JSON.
        final Map<String, String> headers = getHeaderAuth("{}");
        send(a -> a.kmc_url(headers, new HashMap<String, Object>()), "/user/kmc_url", currentUid(), new HashMap<String, Object>(), callBack);
    }

    /**
     * The devices the account is logged in on.
     */
    public void getDeviceList(LoginCallBack<DeviceListEntity> callBack) {
        final Map<String, String> headers = getHeaderAuth("{}");
        send(a -> a.devices(headers, new HashMap<String, Object>()), "/user/devices", currentUid(), new HashMap<String, Object>(), callBack);
    }

    /**
     * Logs the account out on one device (the list entry's ID and its DeviceID).
     */
    public void removeDevice(String id, String deviceId, LoginCallBack<Object> callBack) {
        final Map<String, Object> req = new HashMap<>();
        // Both values come from one entry of getDeviceList.
        req.put("ID", id);
        req.put("DeviceID", deviceId);
        // Sign covers this map's JSON, and the same map is sent as the body.
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        send(a -> a.remove_device(headers, req), "/user/remove_device", currentUid(), new HashMap<String, Object>(), callBack);
    }

    /**
     * Links a third-party account to the user and stores the account's new names.
     */
    public void linkUser(int platform, ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack) {
        third(true, platform, authBean, callBack);
    }

    /**
     * Unlinks a third-party account from the user and stores the account's new names.
     */
    public void unlinkUser(int platform, ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack) {
        third(false, platform, authBean, callBack);
    }

    private void third(final boolean link, int platform, ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack) {
        final LoginReq req = new LoginReq();
        // The third-party secret comes from twitter_authSecret.
        fillThird(req, platform, authBean.third_uid, authBean.third_token, authBean.third_user, authBean.twitter_authSecret);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        // Link and unlink share the body and signing and differ only in endpoint, path and result.
        send(a -> link ? a.link(headers, req) : a.unlink(headers, req), link ? "/user/link" : "/user/unlink", currentUid(),
                link ? ToUnityResult.buildLinkResult(platform) : ToUnityResult.buildUnlinkResult(platform),
                saveUser(UserConfig.getCurrentUser().loginPlatform, BaseService.<UserDetailEntity>toMapCallBack(callBack)));
    }

    /**
     * Binds the game-services account of this session token to the user; 400137 means it is bound
     * to no one and may not be, 400138/400200/400201 that it is bound elsewhere.
     */
    public void pgsBind(String token, CallBack<HashMap<String, Object>> callBack) {
        pgs(token, false, callBack);
    }

    /**
     * Binds it even when it is bound elsewhere.
     */
    public void pgsReBind(String token, CallBack<HashMap<String, Object>> callBack) {
        pgs(token, true, callBack);
    }

    private void pgs(String token, final boolean rebind, CallBack<HashMap<String, Object>> callBack) {
        final PGSOauthReq req = new PGSOauthReq();
        // The session token goes in the request as Code.
        req.setCode(token);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        // rebind picks both the endpoint and the logged path.
        send(a -> rebind ? a.pgs_rebind(headers, req) : a.pgs_bind(headers, req), rebind ? "/user/pgs_rebind" : "/user/pgs_bind", currentUid(), ToUnityResult.buildLinkResult(104), BaseService.<Object>toMapCallBack(callBack));
    }

    /**
     * A new transfer code for the account; the result carries it as MIGRATION_CODE.
     */
    public void transcodeRequest(final CallBack<HashMap<String, Object>> callBack) {
        final Map<String, String> headers = getHeaderAuth("{}");
        final LoginCallBack<UserDetailEntity.UserInfoBean> result = toMapCallBack(callBack);
        send(a -> a.transcode(headers, new HashMap<String, Object>()), "/user/transcode", currentUid(), new HashMap<String, Object>(), new LoginCallBack<UserDetailEntity.UserInfoBean>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity.UserInfoBean> response) {
                // MIGRATION_CODE is added before the map callback runs, so the game's result
                // includes it.
                response.resultMap.put("MIGRATION_CODE", response.data.getTransCode());
                result.onSuccess(response);
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity.UserInfoBean> response) {
                result.onFail(response);
            }
        });
    }

    private static void fillThird(LoginReq req, int platform, String thirdUid, String thirdToken, String name, String secret) {
        req.setPlatform(platform);
        req.setThirdUID(thirdUid);
        req.setThirdToken(thirdToken);
        req.setThirdName(name);
        req.setThirdSecret(secret);
        // The device id goes in the body as well as in the DeviceID header.
        req.setDeviceID(DeviceUtils.getDeviceId());
    }
}
