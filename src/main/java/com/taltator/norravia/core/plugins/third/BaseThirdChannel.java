/*
 * Runs the login, link and unlink flows for one third-party account channel. Credentials come from
 * the auth helper, the email fragment or a stored guest or session pair. They may pass a
 * GTCaptcha4 check before BaseUserService logs in and fetches user detail. A successful detail
 * then moves through a chain of steps: the age step, bindEmail, pgsBind with its dialogs,
 * updateAgreementVersion, showAgreement and showNickname. Each step hands off to the next through
 * an OnProcessCallback. The fields activity, loginService, authHelp, callBack and bufAuthBean are
 * shared by all these asynchronous callbacks and are nulled by release.
 */
package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.SdkData;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.AgreementBaseFragment;
import com.taltator.norravia.core.fragment.AgreementSelectFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayKRFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.KMCFragment;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.fragment.LoginLinkEmailFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.OnLRClickCallBack;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TaltatorNicknameDialog;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.GTCaptchaEntity;
import com.taltator.norravia.core.model.LoginEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base that subclasses extend with showAgreement, loginBindFail and beforePay. The
 * one-argument constructor sets only activity, so every flow that uses authHelp, loginService or
 * callBack needs the three-argument constructor.
 */
public abstract class BaseThirdChannel {
    /**
     * Supplies the third-party tokens and the platform type passed to every login, link and unlink
     * call, and receives forwarded activity results.
     */
    protected BaseThirdAuthHelp authHelp;
    protected BaseUserService loginService;
    protected Activity activity;
    /**
     * Final receiver of the channel's results: onSuccess after the whole post-login chain ends,
     * and onFail from any branch that stops the flow with an error.
     */
    protected CallBack<HashMap<String, Object>> callBack;
    /**
     * True when the current user already held a non-empty loginToken at construction. It is set
     * only in the constructor shown here.
     */
    protected boolean isCache;

    /**
     * Last credentials from the auth helper or email fragment. They are set on auth success, and
     * set to null on auth failure and in release.
     */
    protected ThirdAuthBean bufAuthBean;

    /**
     * A private no-argument constructor, so subclasses must pass at least an Activity.
     */
    private BaseThirdChannel() {

    }

    protected BaseThirdChannel(Activity act) {
        activity = act;
    }

    protected BaseThirdChannel(Activity act, BaseThirdAuthHelp help, CallBack<HashMap<String, Object>> callBack) {
        this.activity = act;
        this.callBack = callBack;
        authHelp = help;
        loginService = new BaseUserService();
        // Read once from the stored current user, so a token saved later does not change this
        // flag.
        isCache = !TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken);
    }

    /**
     * Handles user-detail failures. Server codes 100233, 101234 and 101235 open the destroy-notice
     * dialog. Any other code calls onProcessNext, which from onUserDetailFail forwards the failure
     * to callBack. When activity is already a BackgroundAct, the dialog is shown there with
     * isShowForLogin true. Otherwise a BackgroundAct is launched to host it with isShowForLogin
     * false, so its cancel and close actions must finish that host and report the failure
     * themselves.
     */
    protected void userDetailFail(int uidPlatformType, String loginUid, String loginToken, NetResponseMod<UserDetailEntity> resultMod, OnProcessCallback onProcessCallback) {
        int scCode = resultMod.code;
        if (scCode == 100233 || scCode == 101234 || scCode == 101235) {
            if (activity instanceof BackgroundAct) {
                getTipDialog(activity, true, uidPlatformType, loginUid, loginToken, resultMod);
            } else {
                BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                    @Override
                    public void onShowDialogFragment(BackgroundAct activity) {
                        getTipDialog(activity, false, uidPlatformType, loginUid, loginToken, resultMod);
                    }
                });
            }
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    private boolean callBackWhenFail = false;

    /**
     * Builds the notice text from the two destroy beans in resultMod.data, which must be non-null
     * here. If both beans exist, the combined text is used with both time tags. If only the
     * taltator bean exists, its own text and tag are used. If only the other bean exists, the
     * plain text and tag are used. A tag is replaced only when its time string is non-empty, so a
     * missing time leaves the tag text in the message.
     */
    private void getTipDialog(Activity act, boolean isShowForLogin, int uidPlatformType, String loginUid, String loginToken, NetResponseMod<UserDetailEntity> resultMod) {
        TipErrorDialog.Builder builder = new TipErrorDialog.Builder(act);

        String tip = "";

        UserDetailEntity.DestroyBean data = resultMod.data.getDestroy();
        UserDetailEntity.DestroyBean taltatorData = resultMod.data.getTaltatorDestroy();

        if (data != null && taltatorData != null) {
            String taltatorTime = taltatorData.getDestroyAtStr();
            String time = data.getDestroyAtStr();
            tip = act.getResources().getText(R.string.text_delete_cool_login_both).toString();
            if (!TextUtils.isEmpty(taltatorTime) && !TextUtils.isEmpty(time)) {
                // Each tag is itself a resource string. String.replace swaps every occurrence,
                // first the taltator tag and then the plain tag.
                tip = tip
                        .replace(act.getResources().getText(R.string.text_delete_time_tag_taltator).toString(), taltatorTime)
                        .replace(act.getResources().getText(R.string.text_delete_time_tag).toString(), time);
            }
        } else if (taltatorData != null) {
            String taltatorTime = taltatorData.getDestroyAtStr();
            tip = act.getResources().getText(R.string.text_delete_cool_login_taltator).toString();
            if (!TextUtils.isEmpty(taltatorTime)) {
                tip = tip.replace(act.getResources().getText(R.string.text_delete_time_tag_taltator).toString(), taltatorTime);
            }
        } else if (data != null) {
            String text = act.getResources().getText(R.string.text_delete_cool_login).toString();
            String time = data.getDestroyAtStr();
            tip = text;
            if (!TextUtils.isEmpty(time)) {
                tip = tip.replace(act.getResources().getText(R.string.text_delete_time_tag).toString(), time);
            }
        }

        // Close and the left button behave the same. In a launched host they finish it and emit a
        // login result for platform -1 with R_CODE 100132 and that code's localized message
        // through SdkCallBackManager. On an existing BackgroundAct they only dismiss the dialog.
        builder.setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                    @Override
                    public void onCloseClick(TipErrorDialog dialog) {
                        dialog.cancel();
                        if (!isShowForLogin) {
                            act.finish();
                            HashMap<String, Object> map = ToUnityResult.buildLoginResult(-1);
                            map.put("R_CODE", 100132);
                            map.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
                            SdkCallBackManager.getCallBack(map).onCallBack(map);
                        }
                    }
                }).setTitle(act.getString(R.string.delete_notice))
                .setText(tip)
                .setOnLeftClickListener(act.getString(R.string.login_cancel), new TipErrorDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipErrorDialog dialog) {
                        dialog.cancel();
                        if (!isShowForLogin) {
                            act.finish();
                            HashMap<String, Object> map = ToUnityResult.buildLoginResult(-1);
                            map.put("R_CODE", 100132);
                            map.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
                            SdkCallBackManager.getCallBack(map).onCallBack(map);
                        }
                    }
                })
                .setOnRightClickListener(act.getString(R.string.login_continue), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog dialog) {
                        dialog.cancel();
                        toRebornAccount(uidPlatformType, loginUid, loginToken);
                    }
                }).build().show();
    }

    /**
     * Restores the account, then rebuilds a minimal LoginEntity from the given uid and token and
     * re-runs userDetail with a null webToken. isNew is 0, so analytics records a login and not a
     * create. On failure, progress is hidden, the error is shown, and resultMod.data goes to
     * SdkCallBackManager instead of callBack.
     */
    private void toRebornAccount(int platformType, String uid, String token) {
        TipUtil.getInstance().showProgressView();
        loginService.rebornAccount(uid, token, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                LoginEntity loginEntity = new LoginEntity();
                loginEntity.setIsNew(0);
                LoginEntity.UserInfoBean userInfoBean = new LoginEntity.UserInfoBean();
                userInfoBean.setID(uid);
                userInfoBean.setToken(token);
                loginEntity.setUserInfo(userInfoBean);
                userDetail(platformType, loginEntity, null);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(resultMod.code, resultMod.msg);

                SdkCallBackManager.getCallBack(resultMod.data).onCallBack(resultMod.data);
            }
        });
    }

    /**
     * Subclass hook that realLogin calls for codes 100900 and 100902. Calling
     * processCallback.onProcessNext retries realLogin with the same credentials and isMinor 0.
     */
    protected abstract void loginBindFail(OnProcessCallback processCallback);

    /**
     * Fetches the current versions of the three agreement types and prefixes each with a language
     * code. On failure it falls back to the configured version constants. Both paths hide progress
     * and continue through enableShowAgreement, so a failed fetch does not stop the login.
     */
    protected void updateAgreementVersion(OnProcessCallback onProcessCallback) {
        List<String> types = new ArrayList<>();
        types.add("user_agreement");
        types.add("privacy_agreement");
        types.add("credit_investigation");
        CoreService coreService = new CoreService();
        AgreementVersion agreementVersion = new AgreementVersion();
        String lang = "";
        // With multi-language agreements, the app's language is used. Otherwise the language comes
        // from the locale of the lower-cased asset area, and "default" becomes "mn". For example,
        // with language "ja" and server version "3", the stored value is "ja3".
        if (SdkConfig.getAppConfig().ENABLE_MULTI_LANG_AGREEMENT) {
            lang = AppUtils.getAppLanguageDiff();
        } else {
            lang = AppUtils.getLocaleFromArea(SdkConfig.getCurrentAssetConfig().getArea().toLowerCase()).getLanguage();
            if (TextUtils.equals(lang, "default")) {
                lang = "mn";
            }
        }

        // The anonymous callback can capture only an effectively final local, and lang is
        // reassigned above.
        String finalLang = lang;
        coreService.getUserAgreement(types, true, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> resultMod) {
                // Types outside the three requested ones are skipped. A requested type missing
                // from the response leaves its field at AgreementVersion's initial value.
                if (resultMod.data != null && resultMod.data.getAgreement() != null) {
                    List<AgreementEntity.Agreement> agreements = resultMod.data.getAgreement();
                    for (int i = 0; i < agreements.size(); i++) {
                        AgreementEntity.Agreement agreement = agreements.get(i);
                        if (agreement != null) {
                            String type = agreement.getType();
                            if (TextUtils.equals(type, "user_agreement")) {
                                agreementVersion.setUser(finalLang + agreement.getVersion());
                            } else if (TextUtils.equals(type, "privacy_agreement")) {
                                agreementVersion.setPri(finalLang + agreement.getVersion());
                            } else if (TextUtils.equals(type, "credit_investigation")) {
                                agreementVersion.setCredit(finalLang + agreement.getVersion());
                            }
                        }
                    }
                }
                TipUtil.getInstance().dismissProgressView();
                enableShowAgreement(agreementVersion, onProcessCallback);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> resultMod) {
                agreementVersion.setUser(finalLang + SdkConfig.getAppConfig().USER_AGREEMENT);
                agreementVersion.setPri(finalLang + SdkConfig.getAppConfig().PRIVACY_AGREEMENT);
                agreementVersion.setCredit(finalLang + SdkConfig.getAppConfig().CREDIT_INVESTIGATION);
                TipUtil.getInstance().dismissProgressView();
                enableShowAgreement(agreementVersion, onProcessCallback);
            }
        });
    }

    /**
     * With ENABLE_AGREEMENT, the agreement step runs first and the nickname step runs from its
     * continuation. Otherwise the nickname step runs directly. The caller's onProcessCallback is
     * passed on to showNickname in both cases.
     */
    protected void enableShowAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback) {
        if (SdkConfig.getAppConfig().ENABLE_AGREEMENT) {
            showAgreement(agreementVersion, new OnProcessCallback() {
                @Override
                public void onProcessNext() {
                    showNickname(onProcessCallback);
                }
            });
        } else {
            showNickname(onProcessCallback);
        }
    }

    /**
     * Implementations must eventually call onProcessCallback.onProcessNext, because the final
     * success reaches callBack only through this chain.
     */
    protected abstract void showAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback);

    /**
     * The nickname dialog is needed only when a pass ID is stored but the pass name is empty.
     * Otherwise the chain continues at once. The host is chosen from the current activity. A
     * BackgroundAct gets its fragment replaced by a NullFragment. A LoginActivity uses
     * replaceFragmentLogin. Any other activity asks LoginActivity.showDialogFragment for a
     * BackgroundAct to show the dialog in.
     */
    protected void showNickname(OnProcessCallback onProcessCallback) {
        UserConfig currentUser = UserConfig.getCurrentUser();
        if (!TextUtils.isEmpty(currentUser.taltatorPassID) && TextUtils.isEmpty(currentUser.taltatorPassName)) {
            Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
            if (currentActivity instanceof BackgroundAct) {
                FragmentOperateManager.getInstance().replaceFragment(new NullFragment());
                TaltatorNicknameDialog dialog = getNicknameDialog(currentActivity, onProcessCallback);
                dialog.show();
            } else if (currentActivity instanceof LoginActivity) {
                FragmentOperateManager.getInstance().replaceFragmentLogin(new NullFragment());
                TaltatorNicknameDialog dialog = getNicknameDialog(currentActivity, onProcessCallback);
                dialog.show();
            } else {
                LoginActivity.showDialogFragment(currentActivity, new NullFragment.DialogFragmentCallback() {
                    @Override
                    public void onShowDialogFragment(BackgroundAct activity) {
                        TaltatorNicknameDialog dialog = getNicknameDialog(activity, onProcessCallback);
                        dialog.show();
                    }
                });
            }
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * The dialog's only wired action is the left "enter game" button. It dismisses the dialog and
     * resumes the chain. Nothing here reads what the user typed.
     */
    public TaltatorNicknameDialog getNicknameDialog(Activity activity, OnProcessCallback onProcessCallback) {
        return new TaltatorNicknameDialog.Builder(activity)
                .setOnLeftClickListener(activity.getString(R.string.enter_game), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TaltatorNicknameDialog dialog) {
                        dialog.cancel();
                        onProcessCallback.onProcessNext();
                    }
                }).build();
    }

    public void needCallBackWhenFail(boolean is) {
        callBackWhenFail = is;
    }

    /**
     * Logs in with a stored uid and token through quickLogin, which returns user detail directly.
     */
    public void sessionLogin(int uidPlatformType, String uid, String token) {
        quickLogin(uidPlatformType, uid, token);
    }

    /**
     * Sends the password as webToken with the current platform and empty third-party fields. A
     * non-empty webToken skips the captcha in jiyanAuth and makes userDetail report a new account
     * as "migration".
     */
    public void webTokenLogin(String password) {
        UserConfig currentUser = UserConfig.getCurrentUser();
        userLogin(password, currentUser.loginPlatform, "", "", "", "", 0);
    }

    /**
     * Reuses the stored guest session only when both uid and token are non-empty. Otherwise it
     * registers a guest with the device id as the third-party uid and the system model as the
     * name.
     */
    public void guestLogin() {
        UserConfig currentUser = UserConfig.getCurrentUser();
        String uid = currentUser.loginGuestUid;
        String token = currentUser.loginGuestToken;
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            sessionLogin(authHelp.getThirdPlatformType(), uid, token);
        } else {
            userLogin(null, authHelp.getThirdPlatformType(), DeviceUtils.getDeviceId(), "", DeviceUtils.getSystemModel(), "", 0);
        }
    }

    /**
     * Only attaches an auth callback to the fragment, so the login starts when the fragment
     * reports credentials. isMinor is 1 on the JP channel and 0 elsewhere. Any fragment other than
     * LoginEmailFragment just logs an error.
     */
    public void emailLogin(AbsFragment absFragment) {
        if (absFragment instanceof LoginEmailFragment) {
            LoginEmailFragment loginEmailFragment = (LoginEmailFragment) absFragment;
            loginEmailFragment.setAuthCallBack(new CallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                    bufAuthBean = resultMod.data;
                    userLogin(null, authHelp.getThirdPlatformType(), bufAuthBean.third_uid, bufAuthBean.third_token, bufAuthBean.third_user, bufAuthBean.twitter_authSecret, SdkConfig.isJpChannel() ? 1 : 0);
                }

                @Override
                public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                    TipUtil.getInstance().dismissProgressView();
                    bufAuthBean = null;
                    HashMap<String, Object> failMap = ToUnityResult.buildLoginResult(authHelp.getThirdPlatformType());
                    failMap.put("R_CODE", resultMod.code);
                    failMap.put("R_MSG", resultMod.msg);
                    callBack.onFail(new ResponseMod<>(resultMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), resultMod.code), failMap));
                }
            });
        } else {
            LogUtil.e("emailDefaultLogin 参数错误");
        }
    }

    public abstract void beforePay(String userToken, CallBack<HashMap<String, Object>> payCallBack);

    /**
     * Requests third-party credentials with request code 10001. On success it shows progress,
     * stores the credentials and runs userLogin on the activity's UI thread. The runnable reads
     * bufAuthBean from the field when it runs.
     */
    public void thirdPlatformLogin() {
        authHelp.requestAuthToken(10001, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = resultMod.data;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userLogin(null, authHelp.getThirdPlatformType(), bufAuthBean.third_uid, bufAuthBean.third_token, bufAuthBean.third_user, bufAuthBean.twitter_authSecret, SdkConfig.isJpChannel() ? 1 : 0);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                bufAuthBean = null;
                // The map carries the helper's platform type, the raw code and the raw message.
                // The ResponseMod message is the localized text looked up for that code.
                HashMap<String, Object> failMap = ToUnityResult.buildLoginResult(authHelp.getThirdPlatformType());
                failMap.put("R_CODE", resultMod.code);
                failMap.put("R_MSG", resultMod.msg);
                callBack.onFail(new ResponseMod<>(resultMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), resultMod.code), failMap));
            }
        });
    }

    /**
     * The captcha gate runs only when GEETEST_ENABLE is on and the password is empty. Otherwise it
     * continues immediately. On verification success with status true, it parses the response into
     * a GTCaptchaEntity, stores it in SdkData and continues. With status false it only logs and
     * does not continue. On failure it reports code 100310 and stops.
     */
    private void jiyanAuth(int uidPlatformType, String password, final OnProcessCallback authCallBack) {
        if (SdkConfig.getAppConfig().GEETEST_ENABLE) {
            if (TextUtils.isEmpty(password)) {
                String gt4Id = SdkConfig.getAppConfig().GEETEST_ID;
                SdkData.setGTCaptchaEntity(null);
                GTCaptcha4Config config;
                GTCaptcha4Config.Builder builder = new GTCaptcha4Config.Builder();

                String language = AppUtils.getAppLanguageSame();
                // Maps the app language to the captcha language. For example, "ko" gives "kor",
                // "ja" gives "jpn", "zh" gives "zho-tw", and any other value, such as "fr", gives
                // "eng".
                switch (language) {
                    case "ko":
                        builder.setLanguage("kor");
                        break;
                    case "ja":
                        builder.setLanguage("jpn");
                        break;
                    case "zh":
                        builder.setLanguage("zho-tw");
                        break;
                    default:
                        builder.setLanguage("eng");
                        break;
                }

                // The timeout is 10 * 1000 = 10000 ms, and a touch outside the captcha does not
                // dismiss it.
                config = builder
                        .setDebug(false)// 是否开启debug模式
                        .setTimeOut(10 * 1000)
                        .setCanceledOnTouchOutside(false)
                        .build();
                GTCaptcha4Client
                        .getClient(activity)
                        .init(gt4Id, config)
                        .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                            @Override
                            public void onSuccess(boolean status, final String response) {
                                if (status) {
                                    GTCaptchaEntity data = GsonUtils.gsonToBean(response, GTCaptchaEntity.class);
                                    SdkData.getInstance().setGTCaptchaEntity(data);
                                    authCallBack.onProcessNext();
                                } else {
                                    LogUtil.e("GTCaptcha4:status:" + status + ";response:" + response);
                                }
                            }
                        }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(final String error) {
                        TipUtil.getInstance().dismissProgressView();
                        LogUtil.e("GTCaptcha4:error:" + error);
                        HashMap<String, Object> failMap = ToUnityResult.buildLoginResult(uidPlatformType);
                        failMap.put("R_CODE", 100310);
                        failMap.put("R_MSG", error);
                        callBack.onFail(new ResponseMod<>(100310, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100310), failMap));
                        // Outside a BackgroundAct, the failure map also goes through
                        // SdkCallBackManager in addition to callBack.
                        if (!(activity instanceof BackgroundAct)) {
                            SdkCallBackManager.getCallBack(failMap).onCallBack(failMap);
                        }
                        // Records the failed check with code 100310, the error text and the
                        // captcha id, when an analytics component is loaded.
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            analyticsComponent.yostarsdk_behavior_check(String.valueOf(100310), error, gt4Id, "");
                        }
                    }
                }).verifyWithCaptcha();
            } else {
                authCallBack.onProcessNext();
            }
        } else {
            authCallBack.onProcessNext();
        }
    }

    /**
     * Passes webToken as the captcha password, so password logins skip the captcha, and then
     * continues into realLogin. The parameters are final so the continuation can capture them.
     */
    protected void userLogin(final String webToken, final int uidPlatformType, final String uidThird, final String uidToken
            , final String name, final String secret, final int isMinor) {
        jiyanAuth(uidPlatformType, webToken, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                realLogin(webToken, uidPlatformType, uidThird, uidToken, name, secret, isMinor);
            }
        });
    }

    /**
     * Shows progress and calls the login endpoint. On success, userDetail runs with the returned
     * entity. Codes 100900 and 100902 go to loginBindFail with a retry. Code 100133 clears the
     * stored session and returns to quick login. Any other code goes to callBack.onFail.
     */
    private void realLogin(final String webToken, final int uidPlatformType, final String uidThird, final String uidToken
            , final String name, final String secret, int isMinor) {

        TipUtil.getInstance().showProgressView();
        loginService.userLogin(webToken, uidPlatformType, uidThird, uidToken, name, secret, isMinor, new LoginCallBack<LoginEntity>() {
            @Override
            public void onSuccess(NetResponseMod<LoginEntity> resultMod) {
                LoginEntity data = resultMod.data;
                userDetail(uidPlatformType, data, webToken);
            }

            @Override
            public void onFail(NetResponseMod<LoginEntity> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                if (resultMod.code == 100900 || resultMod.code == 100902) {
                    loginBindFail(new OnProcessCallback() {
                        @Override
                        public void onProcessNext() {
                            // The retry calls realLogin directly, so it does not repeat the
                            // captcha, and it forces isMinor to 0.
                            realLogin(webToken, uidPlatformType, uidThird, uidToken, name, secret, 0);
                        }
                    });
                } else if (resultMod.code == 100133) {
                    deleteAccountQuickLogin();
                } else {
                    callBack.onFail(resultMod.toResponseMod());
                }
            }
        });
    }

    /**
     * Commits push registration after every successful detail result, through handleQuickDetail.
     */
    private void pushToken() {
        PluginManage.loadPushComponent().onPushCommit();
    }

    /**
     * Runs the captcha with a null password, so it applies whenever the captcha is enabled. The
     * quick-login endpoint returns user detail itself, so success goes straight to
     * handleQuickDetail. Failure code 100133 clears the session through a dialog or a toast. Other
     * failure codes go to onUserDetailFail, which may offer account restoration.
     */
    protected void quickLogin(int uidPlatformType, final String uid, final String token) {
        jiyanAuth(uidPlatformType, null, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                TipUtil.getInstance().showProgressView();
                loginService.quickLogin(uidPlatformType, uid, token, new LoginCallBack<UserDetailEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<UserDetailEntity> resultMod) {
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            String passID = "";
                            UserDetailEntity.TaltatorPass taltatorPass = resultMod.data.getTaltator();
                            // The pass ID is reported only when a taltator pass with a non-empty
                            // ID exists. Otherwise an empty string is sent.
                            if (taltatorPass != null && !TextUtils.isEmpty(taltatorPass.getID())) {
                                passID = taltatorPass.getID();
                            }

                            analyticsComponent.ysdk_user_login("quicklogin", resultMod.data.getUserInfo().getID(), passID);
                        }

                        handleQuickDetail(resultMod);
                    }

                    @Override
                    public void onFail(NetResponseMod<UserDetailEntity> resultMod) {
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            analyticsComponent.ysdk_user_login("quicklogin", uid, "");
                        }


                        TipUtil.getInstance().dismissProgressView();
                        if (resultMod.code == 100133) {
                            // The core component decides the presentation. "pop" shows a dialog,
                            // and any other type shows a toast and clears the session at once.
                            if (TextUtils.equals(PluginManage.loadCoreComponent().getErrorType(activity, String.valueOf(resultMod.code)), "pop")) {
                                // Inside a BackgroundAct, both confirm and close clear the
                                // session. Elsewhere a host is launched with a close button that
                                // finishes it, and confirm clears the session.
                                if (activity instanceof BackgroundAct) {
                                    new TipErrorDialog.Builder(((BackgroundAct) activity))
                                            .setTitle(activity.getString(R.string.delete_notice))
                                            .setText(resultMod.code + ":" + (TextUtils.isEmpty(resultMod.msg) ? activity.getString(R.string.net_error_default) : resultMod.msg))
                                            .setOnRightClickListener(activity.getResources().getText(R.string.sure).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                                @Override
                                                public void onRightClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                    deleteAccountQuickLogin();
                                                }
                                            })
                                            .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                                @Override
                                                public void onCloseClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                    deleteAccountQuickLogin();
                                                }
                                            })
                                            .build().show();
                                } else if (activity instanceof Activity) {
                                    BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                                        @Override
                                        public void onShowDialogFragment(BackgroundAct activity) {
                                            new TipErrorDialog.Builder(activity)
                                                    .setClose(true)
                                                    .setCloseFinish(true)
                                                    .setTitle(activity.getString(R.string.delete_notice))
                                                    .setText(resultMod.code + ":" + (TextUtils.isEmpty(resultMod.msg) ? activity.getString(R.string.net_error_default) : resultMod.msg))
                                                    .setOnRightClickListener(activity.getResources().getText(R.string.sure).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                                        @Override
                                                        public void onRightClick(TipErrorDialog dialog) {
                                                            dialog.cancel();
                                                            deleteAccountQuickLogin();
                                                        }
                                                    })
                                                    .build().show();
                                        }
                                    });
                                }
                            } else {
                                TipUtil.getInstance().showToast(resultMod.code + ":" + (TextUtils.isEmpty(resultMod.msg) ? activity.getString(R.string.net_error_default) : resultMod.msg));
                                deleteAccountQuickLogin();
                            }
                        } else {
                            onUserDetailFail(uidPlatformType, uid, token, resultMod);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches detail for the uid and token in loginEntity. Analytics records a create only when
     * isNew is 1, then a login. For example, with isNew 1 and a null webToken, the create is
     * labelled with the platform name, and with a webToken it is labelled "migration". Success
     * continues into handleQuickDetail.
     */
    protected void userDetail(final int uidPlatformType, final LoginEntity loginEntity, final String webToken) {
        TipUtil.getInstance().showProgressView();
        final String uid = loginEntity.getUserInfo().getID();
        final String token = loginEntity.getUserInfo().getToken();
        loginService.userDetail(uidPlatformType, uid, token, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> resultMod) {
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    String passID = "";
                    UserDetailEntity.TaltatorPass taltatorPass = resultMod.data.getTaltator();
                    if (taltatorPass != null && !TextUtils.isEmpty(taltatorPass.getID())) {
                        passID = taltatorPass.getID();
                    }

                    if (loginEntity.getIsNew() == 1) {
                        analyticsComponent.create(TextUtils.isEmpty(webToken) ? AiRiUtils.transPlatform(uidPlatformType) : "migration", resultMod.data.getUserInfo().getID(), passID);
                    }

                    analyticsComponent.ysdk_user_login(AiRiUtils.transPlatform(uidPlatformType), resultMod.data.getUserInfo().getID(), passID);
                }
                handleQuickDetail(resultMod);
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> resultMod) {
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    // The create is still recorded on failure, always with the platform label even
                    // for web-token logins.
                    if(loginEntity.getIsNew() == 1) {
                        analyticsComponent.create(AiRiUtils.transPlatform(uidPlatformType), uid, "");
                    }
                    analyticsComponent.ysdk_user_login(AiRiUtils.transPlatform(uidPlatformType), uid, "");
                }
                TipUtil.getInstance().dismissProgressView();
                // Code 100133 clears the session and shows the error. Other codes go through
                // onUserDetailFail, which checks the destroy codes.
                if (resultMod.code == 100133) {
                    deleteAccountQuickLogin();
                    TipUtil.getInstance().showError(resultMod.code, resultMod.msg);
                } else {
                    onUserDetailFail(uidPlatformType, loginEntity.getUserInfo().getID(), loginEntity.getUserInfo().getToken(), resultMod);
                }

            }
        });
    }

    /**
     * Shared success step for quick login and normal login. It commits push, sets Firebase and
     * Adjust consent, then routes by age-verify method. Method 1 with no stored birth date opens
     * the birthday fragment. Method 2 opens the KMC fragment. Anything else, including method 1
     * with a stored birth date, goes straight to bindEmail with progress still showing.
     */
    private void handleQuickDetail(NetResponseMod<UserDetailEntity> resultMod) {
        pushToken();
        setGoogleConsentMode();
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.setAdjustConsentMode(true);
        }
        if (resultMod.data.getAgeVerifyMethod() == 1
                && TextUtils.isEmpty(UserConfig.getCurrentUser().birth)) {
            TipUtil.getInstance().dismissProgressView();
            showBirthdayKR(resultMod);
        } else if (resultMod.data.getAgeVerifyMethod() == 2) {
            TipUtil.getInstance().dismissProgressView();
            showKMC(resultMod);

        } else {
            bindEmail(resultMod);
        }
    }

    /**
     * Opens the birthday fragment and confirms the chosen date in a dialog that shows dateTip and
     * LOGIN_AGE_LIMIT_MIN. An empty date is ignored. Cancel and close only dismiss the dialog, so
     * the fragment stays for another choice. Confirm sends the date to the server.
     */
    private void showBirthdayKR(NetResponseMod<UserDetailEntity> modU) {
        BirthdayKRFragment fragment = new BirthdayKRFragment();
        fragment.setOnNextCallBack(new BirthdayKRFragment.OnNextCallBack() {
            @Override
            public void onNext(String date, String dateTip) {
                if (TextUtils.isEmpty(date))
                    return;
                int age = SdkConfig.getAppConfig().LOGIN_AGE_LIMIT_MIN;
                TipErrorDialog dialog = new TipErrorDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.delete_notice))
                        .setText(activity.getString(R.string.taltator_birthday_twice_tip_kr, dateTip, age))
                        .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                            @Override
                            public void onCloseClick(TipErrorDialog dialog) {
                                dialog.cancel();
                            }
                        })
                        .setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(TipErrorDialog dialog) {
                                dialog.cancel();
                            }
                        })
                        .setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                            @Override
                            public void onRightClick(TipErrorDialog dialog) {
                                dialog.cancel();
                                if (!TextUtils.isEmpty(date)) {
                                    TipUtil.getInstance().showProgressView();
                                    BaseUserService baseUserService = new BaseUserService();
                                    baseUserService.setBirthday(true, date, new CallBack<BirthdayLimit>() {
                                        @Override
                                        public void onSuccess(ResponseMod<BirthdayLimit> resultMod) {
                                            TipUtil.getInstance().dismissProgressView();
                                            // A delivered success can still carry a non-zero code.
                                            // Only code 0 stores and saves the birth date and
                                            // continues to bindEmail. Other codes show the error
                                            // and leave the user on the fragment.
                                            if (resultMod.code == 0) {
                                                UserConfig currentUser = UserConfig.getCurrentUser();
                                                currentUser.birth = date;
                                                currentUser.save();
                                                bindEmail(modU);
                                            } else {
                                                TipUtil.getInstance().showError(resultMod.code, resultMod.msg);
                                            }
                                        }

                                        @Override
                                        public void onFail(ResponseMod<BirthdayLimit> resultMod) {
                                            TipUtil.getInstance().dismissProgressView();
                                            // Code 100133 also clears the session and returns to
                                            // quick login. The error is shown for every failure
                                            // code.
                                            if (resultMod.code == 100133) {
                                                deleteAccountQuickLogin();
                                            }
                                            TipUtil.getInstance().showError(resultMod.code, resultMod.msg);
                                        }
                                    });
                                }
                            }
                        })
                        .build();

                dialog.show();
            }
        });
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * The KMC fragment's next action continues into bindEmail with the original detail result.
     */
    private void showKMC(NetResponseMod<UserDetailEntity> modU) {
        KMCFragment fragment = new KMCFragment();
        fragment.setOnNextCallBack(new KMCFragment.OnNextCallBack() {
            @Override
            public void onNext() {
                bindEmail(modU);
            }
        });
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * Clears the stored session and shows the quick-login fragment through replaceFragmentNotBack.
     * A local guest login uses removeGuestAndCurrentUser, and any other login uses
     * removeCurrentUser.
     */
    private void deleteAccountQuickLogin() {
        UserConfig currentUser = UserConfig.getCurrentUser();
        if (currentUser.isLoginLocalGuest()) {
            currentUser.removeGuestAndCurrentUser();
        } else {
            currentUser.removeCurrentUser();
        }
        FragmentOperateManager.getInstance().replaceFragmentNotBack(new LoginQuickFragment());
    }

    private void setGoogleConsentMode() {
        // Only when SdkConfig reports the Europe flag does this set all four Firebase consent
        // types to GRANTED on the activity's FirebaseAnalytics instance.
        if (SdkConfig.getEuropeUnion()) {
            EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> response = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            response.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            response.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            response.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            response.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            FirebaseAnalytics.getInstance(activity).setConsent(response);
        }
    }

    /**
     * The link-email prompt appears only when the migrate popup is enabled, the account has no
     * "taltator" key, and the per-uid timing check passes.
     */
    protected void bindEmail(NetResponseMod<UserDetailEntity> modU) {
        boolean isOpen = SdkConfig.getAppConfig().MIGRATE_POPUP;

        boolean showLinkEmail = false;
        if (isOpen) {
            List<UserDetailEntity.KeysBean> keys = modU.data.getKeys();
            boolean hasTaltator = false;
            // A null or empty key list counts as having no taltator key. The scan stops at the
            // first match.
            if (keys != null && keys.size() > 0) {
                for (UserDetailEntity.KeysBean key : keys) {
                    if (TextUtils.equals("taltator", key.getType())) {
                        hasTaltator = true;
                        break;
                    }
                }

            }

            UserConfig currentUser = UserConfig.getCurrentUser();
            showLinkEmail = !hasTaltator && SdkConfig.isOverLoginLinkEmail7(currentUser.loginUid);
        }

        // The link fragment continues only through onSuccess, and then into pgsBind. Progress is
        // hidden first because the fragment takes over the screen.
        if (showLinkEmail) {
            TipUtil.getInstance().dismissProgressView();
            LoginLinkEmailFragment linkEmailFragment = new LoginLinkEmailFragment();
            linkEmailFragment.setAuthCallBack(new CallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                    pgsBind(modU);
                }

                @Override
                public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                }
            });
            FragmentOperateManager.getInstance().replaceFragment(linkEmailFragment);
        } else {
            // When no prompt is shown, the flag on LoginActivity is cleared and all fragments are
            // closed before binding continues.
            LoginActivity.isDestroyCallBcak = false;
            FragmentOperateManager.getInstance().closeAllFragment();

            pgsBind(modU);
        }
    }

    /**
     * With no stored PGS token, binding is skipped and the success step runs at once.
     */
    private void pgsBind(NetResponseMod<UserDetailEntity> resultMod) {
        String sessionToken = UserConfig.getPGSToken();
        if (!TextUtils.isEmpty(sessionToken)) {
            pgsBind(sessionToken, resultMod);
        } else {
            onUserDetailSuccess(resultMod);
        }
    }

    /**
     * On bind success, the agreement dialog shows when isOverPGSBind30 is true; otherwise the
     * chain continues. The bind is then recorded in analytics. Codes 400138, 400200 and 400201
     * open the conflict dialog. Code 400137 shows the guest variant of the agreement dialog when
     * isOverPGSNotbind30 is true. Any other failure still continues to onUserDetailSuccess, so a
     * failed bind does not stop the login.
     */
    private void pgsBind(String token, NetResponseMod<UserDetailEntity> resultMod) {
        loginService.pgsBind(token, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> bindMod) {
                if (SdkConfig.isOverPGSBind30()) {
                    TipUtil.getInstance().dismissProgressView();
                    showPGSAgreementDialog(false, resultMod);
                } else {
                    onUserDetailSuccess(resultMod);
                }
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    analyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(104));
                }
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> bindMod) {
                switch (bindMod.code) {
                    case 400138:
                    case 400200:
                    case 400201:
                        TipUtil.getInstance().dismissProgressView();
                        showPGSConflictDialog(bindMod.code, resultMod);
                        break;
                    case 400137:
                        if (SdkConfig.isOverPGSNotbind30()) {
                            TipUtil.getInstance().dismissProgressView();
                            showPGSAgreementDialog(true, resultMod);
                        } else {
                            onUserDetailSuccess(resultMod);
                        }
                        break;
                    default:
                        onUserDetailSuccess(resultMod);
                        break;
                }
            }
        });
    }

    /**
     * Shows the conflict dialog on the current activity if it is a BackgroundAct. Otherwise
     * LoginActivity supplies a BackgroundAct host.
     */
    private void showPGSConflictDialog(final int code, final NetResponseMod<UserDetailEntity> resultMod) {
        final Activity act = MyActivityManager.getInstance().getCurrentActivity();
        if (act instanceof BackgroundAct) {
            TipDialog dialog = getPGSConflictDialog(act, code, resultMod);
            dialog.show();
        } else {
            LoginActivity.showDialogFragment(act, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct activity) {
                    TipDialog dialog = getPGSConflictDialog(activity, code, resultMod);
                    dialog.show();
                }
            });
        }
    }

    /**
     * The code sets the message: 400138 gives flag 1, 400200 gives 2, 400201 gives 3, and any
     * other code gives 0 and no text. Cancel clears the session and reopens the account center.
     * Continue runs PGSReBind.
     */
    private TipDialog getPGSConflictDialog(Activity act, int code, final NetResponseMod<UserDetailEntity> resultMod) {
        TipDialog.Builder builder = new TipDialog
                .Builder(act);
        // Declared final and assigned exactly once in each case, so the compiler can check that
        // every path sets it.
        final int flag;
        switch (code) {
            case 400138: {
                flag = 1;
            }
            break;
            case 400200: {
                flag = 2;
            }
            break;
            case 400201: {
                flag = 3;
            }
            break;
            default: {
                flag = 0;
            }
        }
        return builder.setClose(false)
                .setText(flag == 1 ? act.getString(R.string.taltator_pgs_has_bind) : flag == 2 ? act.getString(R.string.pgs_has_bind) : flag == 3 ? act.getString(R.string.yostarpass_has_bind) : "")
                .setOnLeftClickListener(act.getString(R.string.login_cancel_1), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog dialog) {
                        dialog.cancel();
                        UserConfig currentUser = UserConfig.getCurrentUser();
                        if (currentUser.isLoginLocalGuest()) {
                            currentUser.removeGuestAndCurrentUser();
                        } else {
                            currentUser.removeCurrentUser();
                        }
                        CoreComponent.getInstance().reopenAccountCenter(UserConfig.isGuestDefaultLogin());
                    }
                })
                .setOnRightClickListener(act.getString(R.string.login_continue_1), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        PGSReBind(resultMod);
                    }
                }).build();
    }

    /**
     * Repeats the bind with the stored token through the re-bind endpoint. Success mirrors
     * pgsBind. Failure still continues to onUserDetailSuccess. With an empty token, nothing is
     * called.
     */
    private void PGSReBind(NetResponseMod<UserDetailEntity> resultMod) {
        String token = UserConfig.getPGSToken();
        if (!TextUtils.isEmpty(token)) {
            TipUtil.getInstance().showProgressView();
            loginService.pgsReBind(token, new CallBack<HashMap<String, Object>>() {
                @Override
                public void onSuccess(ResponseMod<HashMap<String, Object>> bindMod) {
                    if (SdkConfig.isOverPGSBind30()) {
                        TipUtil.getInstance().dismissProgressView();
                        showPGSAgreementDialog(false, resultMod);
                    } else {
                        onUserDetailSuccess(resultMod);
                    }
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        analyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(104));
                    }
                }

                @Override
                public void onFail(ResponseMod<HashMap<String, Object>> bindMod) {
                    onUserDetailSuccess(resultMod);
                }
            });
        }
    }

    /**
     * Uses the same host choice as showPGSConflictDialog. isGuest selects the text and which
     * SdkConfig setter the checkbox triggers.
     */
    private void showPGSAgreementDialog(final boolean isGuest, final NetResponseMod<UserDetailEntity> resultMod) {
        final Activity act = MyActivityManager.getInstance().getCurrentActivity();
        if (act instanceof BackgroundAct) {
            TipDialog dialog = getPGSAgreementDialog(act, isGuest, resultMod);
            dialog.show();
        } else {
            LoginActivity.showDialogFragment(act, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct activity) {
                    TipDialog dialog = getPGSAgreementDialog(activity, isGuest, resultMod);
                    dialog.show();
                }
            });
        }
    }

    /**
     * The got-it button calls setPGSNotbind30 for the guest variant or setPGSBind30 otherwise, but
     * only when the agreement box is checked. In both cases it re-shows progress and continues the
     * chain, where updateAgreementVersion later hides it.
     */
    private TipDialog getPGSAgreementDialog(final Activity act, final boolean isGuest, final NetResponseMod<UserDetailEntity> resultMod) {
        return new TipDialog
                .Builder(act).setClose(false)
                .setText(isGuest ? act.getString(R.string.pgs_cannot_bind_tip) : act.getString(R.string.pgs_bind_tip))
                .setAgreement(act.getString(R.string.pgs_agreement_tip))
                .setOnRightClickListener(act.getString(R.string.pgs_got_it), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        if (dialog.isCheckAgreement()) {
                            if (isGuest) {
                                SdkConfig.setPGSNotbind30();
                            } else {
                                SdkConfig.setPGSBind30();
                            }
                        }
                        dialog.cancel();
                        TipUtil.getInstance().showProgressView();
                        onUserDetailSuccess(resultMod);
                    }
                })
                .build();
    }

    /**
     * The last shared step. Agreement versions, the agreement screen and the nickname dialog all
     * run before callBack.onSuccess receives the detail response's code, message and resultMap.
     */
    protected void onUserDetailSuccess(final NetResponseMod<UserDetailEntity> resultMod) {
        updateAgreementVersion(new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(resultMod.code, resultMod.msg, resultMod.resultMap));
            }
        });
    }

    /**
     * Routes the failure through userDetailFail. Only when no restore dialog applies is the
     * failure passed to callBack.onFail.
     */
    protected void onUserDetailFail(int uidPlatformType, String loginUid, String loginToken, NetResponseMod<UserDetailEntity> resultMod) {
        userDetailFail(uidPlatformType, loginUid, loginToken, resultMod, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                callBack.onFail(resultMod.toResponseMod());
            }
        });
    }

    /**
     * An empty hook that subclasses may override.
     */
    protected void resultCancelLogin() {
    }

    /**
     * Requests credentials with request code 10002 and sends them to the link endpoint. The link
     * result goes to callBack as is, and analytics records a bind only on success. An auth failure
     * builds a link-result map with the raw code and message.
     */
    public void linkSocial() {
        authHelp.requestAuthToken(10002, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = resultMod.data;
                loginService.linkUser(authHelp.getThirdPlatformType(), bufAuthBean, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onSuccess(resultMod);
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            analyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(authHelp.getThirdPlatformType()));
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> resultMod) {
                        TipUtil.getInstance().dismissProgressView();

                        callBack.onFail(resultMod);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().dismissProgressView();

                HashMap<String, Object> failMap = ToUnityResult.buildLinkResult(authHelp.getThirdPlatformType());
                failMap.put("R_CODE", resultMod.code);
                failMap.put("R_MSG", resultMod.msg);
                callBack.onFail(new ResponseMod<>(resultMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), resultMod.code), failMap));
            }
        });
    }

    /**
     * Works like linkSocial with request code 10003 and the unlink endpoint. It records no
     * analytics, and its auth failure builds an unlink-result map.
     */
    public void unLinkSocial() {
        authHelp.requestAuthToken(10003, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = resultMod.data;
                loginService.unlinkUser(authHelp.getThirdPlatformType(), bufAuthBean, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onSuccess(resultMod);
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> resultMod) {
                        TipUtil.getInstance().dismissProgressView();

                        callBack.onFail(resultMod);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> failMap = ToUnityResult.buildUnlinkResult(authHelp.getThirdPlatformType());
                failMap.put("R_CODE", resultMod.code);
                failMap.put("R_MSG", resultMod.msg);
                callBack.onFail(new ResponseMod<>(resultMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), resultMod.code), failMap));
            }
        });
    }

    /**
     * The owning screen must forward its activity results here so the auth helper can finish
     * requests it started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authHelp.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nulls every shared field. Any callback still pending from a flow started earlier would then
     * read these nulls, so call this only after the flows have reported.
     */
    public void release() {
        authHelp = null;
        loginService = null;
        activity = null;
        callBack = null;
        bufAuthBean = null;
    }

    /**
     * The continuation used to chain steps. Each step calls onProcessNext when it is done, and
     * that call starts the next step.
     */
    public interface OnProcessCallback {
        void onProcessNext();
    }

    /**
     * A continuation variant that passes a ResponseMod on to the next step.
     */
    public interface OnParamProcessCallback<T> {
        void onParamProcessNext(ResponseMod<T> resultMod);
    }

    /**
     * A helper that subclasses can use from showAgreement. If both the user and privacy agreements
     * changed, the select fragment is shown. If only one changed, the view fragment is shown with
     * its type and an enabled button. If neither changed, the chain continues at once. Left
     * returns to the quick-login fragment without continuing, and right continues the chain.
     */
    protected void showENAndJPAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback) {
        if (SdkConfig.isUserAgreementUpdate(agreementVersion) || SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
            AgreementBaseFragment absFragment = null;
            Bundle bundle = new Bundle();
            if (SdkConfig.isUserAgreementUpdate(agreementVersion) && SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
                absFragment = new AgreementSelectFragment();
            } else if (SdkConfig.isUserAgreementUpdate(agreementVersion)) {
                absFragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);

                bundle.putString("agreement_type", "user_agreement");
            } else if (SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
                absFragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);

                bundle.putString("agreement_type", "privacy_agreement");
            }
            if (absFragment == null) {
                absFragment = new AgreementSelectFragment();
            }

            // The version object is attached to every variant's arguments under
            // "agreement_version", next to any type and button flags set above.
            bundle.putSerializable("agreement_version", agreementVersion);
            absFragment.setArguments(bundle);
            absFragment.setOnLRClickCallBack(new OnLRClickCallBack() {
                @Override
                public void onLeftClick(AbsFragment oldFragment) {
                    LoginQuickFragment quickFragment = new LoginQuickFragment();
                    FragmentOperateManager.getInstance().replaceFragment(quickFragment);
                }

                @Override
                public void onRightClick(AbsFragment oldFragment) {
                    onProcessCallback.onProcessNext();
                }
            });
            FragmentOperateManager.getInstance().replaceFragment(absFragment);

        } else {
            onProcessCallback.onProcessNext();
        }

    }
}
