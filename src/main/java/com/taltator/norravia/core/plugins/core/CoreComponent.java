/*
 * Acts as the SDK's main entry object: it starts initialization, picks and runs a login path,
 * opens login, user-center, web and network-check screens, and drives sharing, local
 * notifications, text checks and birthday entry. Most outcomes are HashMaps built by
 * ToUnityResult, filled with keys such as R_CODE and R_MSG, and handed to whatever callback
 * SdkCallBackManager.getCallBack returns for that map. A login goes from login() to sessionLogin,
 * goTokenMigrate, accountRecovery or createGuestUser. The channel-specific BaseThirdChannel then
 * reports through getCommonLoginCallBack into onLoginSuccess or onLoginFail. Shared state is the
 * singleton, a static CoreService replaced on each getInstance call, and the Activity saved by
 * login() that the welcome popup needs later.
 */
package com.taltator.norravia.core.plugins.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.InitDialog;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.fragment.LoginFragment;
import com.taltator.norravia.core.fragment.LoginGuestFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.NetCheckFragment;
import com.taltator.norravia.core.fragment.NetCheckPortraitFragment;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.fragment.UserCenterFragment;
import com.taltator.norravia.core.fragment.UserCenterPortraitFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.SurveyEntity;
import com.taltator.norravia.core.model.TokenMigrateEntity;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.model.TaltatorPassTokenUrlEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.share.BaseShareContent;
import com.taltator.norravia.core.plugins.share.ShareImage;
import com.taltator.norravia.core.plugins.share.ShareUrl;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.GuestAuthHelp;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.plugins.third.email.login.TaltatorAuthHelper;
import com.taltator.norravia.core.receiver.NotificationReceiver;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.SPUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Held as a lazily created singleton with a private constructor, so getInstance is the only way to
 * obtain it; every method works on the static service and the saved login activity.
 */
public class CoreComponent {
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static CoreComponent mCoreComponent;
    /**
     * Network service used for settings, the European Union lookup, reloading error messages and
     * text checks; it is static and is reassigned by every getInstance call.
     */
    private static CoreService mCoreService;

    /**
     * Set only by login(). loginAuto needs it to inflate and show the welcome popup and returns
     * early while it is null, so a login whose flow never passed through login() shows no welcome.
     */
    private Activity loginActivity;

    private CoreComponent() {
    }

    /**
     * Creates the single CoreComponent on first use and returns that same instance each time.
     */
    public static CoreComponent getInstance() {
        if (mCoreComponent == null) {
            mCoreComponent = new CoreComponent();
        }
        // Every call assigns a new CoreService to the static field that the methods here use, not
        // only the first call.
        mCoreService = new CoreService();
        return mCoreComponent;
    }

    /**
     * Single-method callback that DeviceUtils.initDeviceId invokes with a string when its step is
     * done; initSdk uses it so the settings request starts only afterwards.
     */
    public interface OnProcessCallback {
        void onProcessNext(String data);
    }

    /**
     * 初始化
     */
    public void initSdk(Activity activity, String url) {
        // The settings request is made inside the device id callback, so the device id step always
        // finishes before getSettings runs with the SDK pid.
        DeviceUtils.initDeviceId(activity, new OnProcessCallback() {
            @Override
            public void onProcessNext(String data) {
                // The progress view opened here is dismissed on both settings outcomes below.
                TipUtil.getInstance().showProgressView();
                mCoreService.getSettings(activity, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                        // The analytics component is loaded on both outcomes, so it is present
                        // whether or not settings succeed. After success the European Union flag
                        // lookup and the pending order check run before the settings data goes to
                        // the SDK callback.
                        PluginManage.loadAnalyticsComponent();
                        TipUtil.getInstance().dismissProgressView();
                        getEuropeanUnion();
                        checkOder();

                        // response.data is forwarded as it is; its map decides which callback
                        // SdkCallBackManager.getCallBack returns.
                        HashMap<String, Object> result = response.data;
                        SdkCallBackManager.getCallBack(result).onCallBack(result);
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> response) {
                        PluginManage.loadAnalyticsComponent();
                        TipUtil.getInstance().dismissProgressView();
                        // A failed settings request never reaches the SDK callback; the retry
                        // dialog shows the server code and message instead.
                        showRetryDialog(activity, url, response.code, response.msg);
                    }
                }, SdkConfig.getSdkPid());
            }
        });
    }

    /**
     * 获取欧盟信息
     */
    private void getEuropeanUnion() {
        // Fire-and-forget lookup: only a non-null entity updates SdkConfig, and a failure leaves
        // the earlier European Union flag unchanged without any message.
        mCoreService.getEuropeanUnion(new CallBack<EuropeanUnionEntity>() {
            @Override
            public void onSuccess(ResponseMod<EuropeanUnionEntity> response) {
                EuropeanUnionEntity europeanUnionEntity = response.data;
                if (europeanUnionEntity != null) {
                    SdkConfig.setEuropeUnion(europeanUnionEntity.isEuropeUnion());
                }
            }

            @Override
            public void onFail(ResponseMod<EuropeanUnionEntity> response) {

            }
        });
    }

    /**
     * 初始化失败显示的重试弹窗
     */
    private void showRetryDialog(Activity activity, String url, int code, String msg) {
        // The dialog lives on a BackgroundAct host supplied by BackgroundAct.showDialogFragment;
        // the buttons below close the dialog and either keep that host for the network test or
        // finish it and restart initialization.
        BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
            @Override
            public void onShowDialogFragment(BackgroundAct act) {
                // Text is the code, a colon, then msg, or the init failed string when msg is null
                // or empty; code 500 with an empty msg gives 500: followed by that string.
                new InitDialog.Builder(act)
                        .setClose(true)
                        .setText(code + ":" + (TextUtils.isEmpty(msg) ? act.getString(R.string.text_init_failed) : msg))
                        .setOnLeftClickListener(act.getString(R.string.retry), new InitDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(InitDialog dialog) {
                                // Left button: closes the dialog and opens the network test with
                                // onlyCloseThis true, keeping the host act open for it.
                                dialog.cancel();
                                showNetworkTest(act, url, true);
                            }
                        }).setOnRightClickListener(act.getString(R.string.retry), new InitDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(InitDialog dialog) {
                        // Right button: closes the dialog, finishes the host act and runs the
                        // whole initSdk chain again from the device id step with the original
                        // activity and url.
                        dialog.cancel();
                        act.finish();
                        initSdk(activity, url);
                    }
                }).setOnBottomClickListener(new InitDialog.OnBottomClickCallBack() {
                    @Override
                    public void onBottomClick(InitDialog dialog) {
                        // Bottom button opens customer service with isAddWeb and isHelp both true;
                        // isHelp sends it to the external browser whenever a help URL exists.
                        showAiHelp(activity, "",true ,true);
                    }
                }).build().show();
            }
        });
    }

    /**
     * 显示客服页面（网页或 Helpshift）
     */
    public void showAiHelp(Activity activity, String contactId, boolean isAddWeb, boolean isHelp) {
        // Any exception while building or opening the help page is printed and swallowed, so the
        // caller sees no error and nothing opens.
        try {
            // A non-empty URL opens a web page. An empty one falls back to the customer service
            // component PluginManage loads, which gets contactId; if that component is null
            // nothing is shown.
            String url = getAiHelpUrl();
            if (!TextUtils.isEmpty(url)) {
                // The title is read between AppUtils.setAppLanguage and AppUtils.setCPLanguage,
                // the bracket this class puts around every SDK string it reads; new getString
                // calls for SDK text belong inside such a bracket.
                AppUtils.setAppLanguage(activity);
                String title = activity.getString(R.string.contact_customer_service);
                AppUtils.setCPLanguage(activity);


                // Browser when isHelp is true, or when AI_HELP exists and its DisplayType is not
                // exactly WebView; with isHelp false and AI_HELP null the in-app web view is used.
                // Example: DisplayType Browser opens the browser, DisplayType WebView opens the
                // web view.
                boolean isBrowser = isHelp || (SdkConfig.getStoreConfig().AI_HELP != null && !TextUtils.equals(SdkConfig.getStoreConfig().AI_HELP.DisplayType, "WebView"));
                if (isBrowser) {
                    showBrowser(activity, url);
                } else {
                    // isAddWeb replaces the current fragment; without it the web view is added on
                    // top of the existing stack.
                    if (isAddWeb) {
                        replaceWebView(activity, title, url, true);
                    } else {
                        showWebView(activity, title, url, true);
                    }
                }
            } else {
                ICustomerServiceComponent component = PluginManage.loadHelpshiftComponent();
                if (component != null) {
                    component.showAiHelpFAQs(activity, contactId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The customer service URL from SdkConfig wins when non-empty. Otherwise the help page URL of
     * the current asset config entry for the active pay store is used; a store id matching none of
     * the four checked returns the original value, which may be null or empty, so callers test it
     * with TextUtils.isEmpty.
     */
    public String getAiHelpUrl() {
        String url = SdkConfig.getCustomerServiceURL();

        if (TextUtils.isEmpty(url)) {
            AssetConfigEntity.RegionsBean.AreaBean.StoreBean storeBean = null;
            // The pay store id is compared with each PayChannel store string in turn; the first
            // equal one picks the StoreBean, for example a Google Play store id reads
            // getGooglePlay().
            if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.ONESTORE.getPayStore())) {
                storeBean = SdkConfig.getCurrentAssetConfig().getOneStore();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())) {
                storeBean = SdkConfig.getCurrentAssetConfig().getGooglePlay();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())) {
                storeBean = SdkConfig.getCurrentAssetConfig().getAmazon();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.SAMSUNG.getPayStore())) {
                storeBean = SdkConfig.getCurrentAssetConfig().getSamsung();
            }

            if (storeBean != null) {
                url = storeBean.getHelp_Page_Url();
            }
        }
        return url;
    }

    /**
     * 开始登录
     */
    public void login(Activity activity) {
        // Stored first so that loginAuto can show the welcome popup on this activity once any
        // later login succeeds.
        this.loginActivity = activity;

        UserConfig userConfig = UserConfig.getCurrentUser();

        // Path choice, first match wins: cached loginUid and loginToken, both non-empty, go to
        // sessionLogin. Otherwise both migration values from SdkConfig go to goTokenMigrate.
        // Failing that, the flow falls to the first-login recovery page or the guest path.
        if (!TextUtils.isEmpty(userConfig.loginUid) &&
                !TextUtils.isEmpty(userConfig.loginToken)) {
            // 已有缓存的凭证，直接session登录
            sessionLogin(
                    activity,
                    userConfig.loginPlatform,
                    userConfig.loginUid,
                    userConfig.loginToken);
        } else {
            String uid2 = SdkConfig.getLoginUid2();
            String token2 = SdkConfig.getLoginToken2();
            if (!TextUtils.isEmpty(uid2) &&
                    !TextUtils.isEmpty(token2)) {
                goTokenMigrate(
                        activity,
                        userConfig.loginPlatform,
                        userConfig.loginUid,
                        userConfig.loginToken,
                        uid2,
                        token2
                );
            } else {
                // Recovery page only when ACCOUNT_RETRIEVAL exists with FIRST_LOGIN_POPUP set and
                // getAutoAccountRecovery is false. Example: popup true and auto recovery false
                // opens recovery with isAutoRecovery true, while auto recovery true goes straight
                // to createGuestUser.
                boolean b1 = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL != null
                        && SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.FIRST_LOGIN_POPUP;
                boolean b2 = SdkConfig.getAutoAccountRecovery();
                if (b1 && !b2) {
                    accountRecovery(activity, userConfig, true);
                } else {
                    createGuestUser(activity, userConfig);
                }
            }
        }
    }

    /**
     * Opens the recovery web page in a TaltatorWebViewFragment whose result callback decides the
     * next step. A non-empty token logs in through webTokenLogin. An empty token falls back to
     * createGuestUser only when isAutoRecovery is true and otherwise does nothing, leaving the
     * current screen as it is.
     */
    public void accountRecovery(Activity activity, UserConfig userConfig, boolean isAutoRecovery) {

        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        fragment.setResaultCallback(new ResaultCallback() {
            @Override
            public void onResault(String token) {
                if (!TextUtils.isEmpty(token)) {
                    webTokenLogin(activity, token);
                } else if (isAutoRecovery) {
                    createGuestUser(activity, userConfig);
                }
            }
        });
        Bundle bundle = new Bundle();
        // Without ACCOUNT_RETRIEVAL the url stays empty and the page is still added. With it, the
        // pid and platform are appended after a question mark: a pid of 1001 gives PAGE_URL
        // followed by ?pid=1001&platform=android.
        String url = "";
        if (SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL != null) {
            url = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.PAGE_URL + "?pid=" + SdkConfig.getSdkPid() + "&platform=android";
        }
        AppUtils.setAppLanguage(activity);
        String title = activity.getString(R.string.account_recovery);
        AppUtils.setCPLanguage(activity);
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", true);
        // The auto-recovery flag and the account recovery type are extra to the three keys that
        // showWebView also sets, and are how this page is told apart from other web views.
        bundle.putBoolean("WEBVIEW_IS_AUTO_RECOVERY", isAutoRecovery);
        bundle.putString("WEBVIEW_TYPE", "WEBVIEW_TYPE_ACCOUNT_RECOVERY");
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().addFragment(fragment);
    }

    private void createGuestUser(Activity activity, UserConfig userConfig) {
        // Quick login counts only when the stored loginQuick string is non-empty and the list from
        // getLoginQuick is not empty.
        boolean isQuickLogin = !TextUtils.isEmpty(userConfig.loginQuick) && !userConfig.getLoginQuick().isEmpty();
        boolean isDeviceLogin = false;
        // Device login is on when the store LOGIN.SORT list holds the exact entry device; a null
        // or empty list leaves it off.
        if (SdkConfig.getStoreConfig().LOGIN != null && SdkConfig.getStoreConfig().LOGIN.SORT != null && !SdkConfig.getStoreConfig().LOGIN.SORT.isEmpty()) {
            for (String category : SdkConfig.getStoreConfig().LOGIN.SORT) {
                if (TextUtils.equals(category, "device")) {
                    isDeviceLogin = true;
                    break;
                }
            }
        }
        // 允许游客登录、创建方式为1且没有缓存的快捷登录时直接游客登录，否则打开登录页面
        if ((UserConfig.isGuestDefaultLogin() || isDeviceLogin) &&
                SdkConfig.getStoreConfig().GUEST_CREATE_METHOD == 1 &&
                !isQuickLogin
        ) {
            // Example: SORT [email, device], GUEST_CREATE_METHOD 1 and no quick-login entries log
            // in as a guest at once; GUEST_CREATE_METHOD 2, or any quick-login entry, opens the
            // account center instead.
            guestLoginPrepare(activity);
        } else {
            openAccountCenter(activity);
        }
    }

    /**
     * Exchanges the second uid and token held in SdkConfig for new credentials, then logs in with
     * them through sessionLogin using the given loginPlatform.
     */
    private void goTokenMigrate(Activity activity,
                                int loginPlatform,
                                String loginUid,
                                String loginToken,
                                String uid2,
                                String token2) {
        try {
            // uid2 must parse as a long. A value such as abc throws NumberFormatException, so no
            // request is sent, the account center opens and the migration values stay in
            // SdkConfig.
            long longUid2 = Long.parseLong(uid2);
            TipUtil.getInstance().showProgressView();
            new BaseUserService().tokenMigrate(loginPlatform, longUid2, token2,
                    new LoginCallBack<TokenMigrateEntity>() {

                        @Override
                        public void onSuccess(NetResponseMod<TokenMigrateEntity> response) {
                            TipUtil.getInstance().dismissProgressView();
                            // setLoginUid2 and setLoginToken2 are called on success and on failure
                            // alike, before the response is used, but not when parsing fails.
                            SdkConfig.setLoginUid2();
                            SdkConfig.setLoginToken2();

                            TokenMigrateEntity entity = response.data;
                            // UID4 and Token4 are turned into strings with String.valueOf to fit
                            // the string parameters of sessionLogin.
                            String uid4 = String.valueOf(entity.getUID4());
                            String token4 = String.valueOf(entity.getToken4());
                            sessionLogin(
                                    activity,
                                    loginPlatform,
                                    uid4,
                                    token4);
                        }

                        @Override
                        public void onFail(NetResponseMod<TokenMigrateEntity> response) {
                            SdkConfig.setLoginUid2();
                            SdkConfig.setLoginToken2();

                            TipUtil.getInstance().dismissProgressView();
                            // On failure the error is shown and nothing else runs: no login screen
                            // opens and the SDK callback is not called.
                            TipUtil.getInstance().showError(response.code, response.msg);
                        }
                    });
        } catch (NumberFormatException e) {
            openAccountCenter(activity);
        }
    }

    /**
     * the third platform login
     */
    public void thirdLogin(Activity activity, IThirdComponent component) {
        // The callback must go to init before login() is called, since login results come back
        // through it. Both outcomes dismiss the progress view first and then use the same handling
        // as every other login path.
        component.init(activity, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                TipUtil.getInstance().dismissProgressView();
                CoreComponent.this.onLoginSuccess(response);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
                TipUtil.getInstance().dismissProgressView();
                CoreComponent.this.onLoginFail(response);
            }
        });

        component.login();
    }

    /**
     * 登录/账号中心
     */
    public void openAccountCenter(Activity activity) {
        // isAuto defaults to UserConfig.isGuestDefaultLogin.
        openAccountCenter(activity, UserConfig.isGuestDefaultLogin());
    }

    public void openAccountCenter(Activity activity, boolean isAuto) {
        // The destroy-callback flag is raised each time the login UI opens; onLoginSuccess clears
        // it again before closing all fragments.
        LoginActivity.isDestroyCallBcak = true;
        UserConfig userConfig = UserConfig.getCurrentUser();
        LoginFragment fragment;
        // Fragment choice, first match wins: saved quick-login entries give LoginQuickFragment,
        // else isAuto gives LoginGuestFragment, else LoginEmailFragment. Example: no quick entries
        // and isAuto false open email login.
        if (!TextUtils.isEmpty(userConfig.loginQuick) &&
                userConfig.getLoginQuick().size() > 0) {
            fragment = new LoginQuickFragment();
        } else if (isAuto) {
            fragment = new LoginGuestFragment();
        } else {
            fragment = new LoginEmailFragment();
        }
        LoginActivity.showFragment(activity, fragment);
    }

    /**
     * Same fragment choice as openAccountCenter, but the fragment replaces the current one through
     * FragmentOperateManager instead of being started through LoginActivity, so no Activity is
     * needed.
     */
    public void reopenAccountCenter(boolean isAuto) {
        LoginActivity.isDestroyCallBcak = true;
        UserConfig userConfig = UserConfig.getCurrentUser();
        LoginFragment fragment;
        if (!TextUtils.isEmpty(userConfig.loginQuick) &&
                userConfig.getLoginQuick().size() > 0) {
            fragment = new LoginQuickFragment();
        } else if (isAuto) {
            fragment = new LoginGuestFragment();
        } else {
            fragment = new LoginEmailFragment();
        }
        FragmentOperateManager.getInstance().replaceFragmentLogin(fragment);
    }

    /**
     * 邮箱登录
     */
    public void emailLoginPrepare(Activity activity, AbsFragment fragment) {
        // Channel checks run in the order Kr, Jp, Tw, Mn, with En for anything else, and the first
        // true check wins; the guest, web token and session methods below keep this order. Email
        // login passes a TaltatorAuthHelper and the calling fragment to the channel.
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        BaseThirdChannel thirdChannel;
        if (SdkConfig.isKrChannel()) {
            thirdChannel = new ThirdChannelKr(activity, new TaltatorAuthHelper(), callBack);
        } else if (SdkConfig.isJpChannel()) {
            thirdChannel = new ThirdChannelJp(activity, new TaltatorAuthHelper(), callBack);
        } else if (SdkConfig.isTwChannel()) {
            thirdChannel = new ThirdChannelTw(activity, new TaltatorAuthHelper(), callBack);
        } else if (SdkConfig.isMnChannel()) {
            thirdChannel = new ThirdChannelMn(activity, new TaltatorAuthHelper(), callBack);
        } else {
            thirdChannel = new ThirdChannelEn(activity, new TaltatorAuthHelper(), callBack);
        }
        thirdChannel.emailLogin(fragment);
    }

    public void openUserCenter(Activity activity, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl, String deleteExtraData) {
        // The two notify URLs and the delete extra data are stored in SdkConfig before the center
        // opens, overwriting any earlier values.
        SdkConfig.setAccountDeleteNotifyUrl(accountDeleteNotifyUrl);
        SdkConfig.setAccountRecoveredNotifyUrl(accountRecoveredNotifyUrl);
        SdkConfig.setDeleteExtraData(deleteExtraData);

        // Orientation from SdkConfig picks the portrait or landscape user center, which is shown
        // with an empty Bundle through BackgroundAct.
        boolean isPortrait = SdkConfig.getIsPortrait();
        AbsFragment fragment;
        if (isPortrait) {
            fragment = new UserCenterPortraitFragment();
        } else {
            fragment = new UserCenterFragment();
        }
        fragment.setArguments(new Bundle());
        BackgroundAct.showFragment(activity, fragment);
    }

    /**
     * yostar通行证页面
     */
    public void openTaltatorPass(Activity activity) {
        // An empty login URL ends the success path without opening anything or calling the SDK
        // callback.
        LoginCallBack callBack = new LoginCallBack<TaltatorPassTokenUrlEntity>() {
            @Override
            public void onSuccess(NetResponseMod<TaltatorPassTokenUrlEntity> response) {
                String url = response.data.getLoginURL();
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.setAppLanguage(activity);
                    String title = activity.getString(R.string.taltator_pass_title);
                    AppUtils.setCPLanguage(activity);
                    showWebView(activity, title, url, true);
                }
            }

            @Override
            public void onFail(NetResponseMod<TaltatorPassTokenUrlEntity> response) {
                // Failures show the error and also forward response.resultMap to the SDK callback,
                // unlike the login failures handled by onLoginFail.
                TipUtil.getInstance().showError(response.code, response.msg);
                HashMap<String, Object> result = response.resultMap;
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        };
        BaseUserService userService = new BaseUserService();
        // A logged-out user gets a token URL from the unlogin endpoint. A logged-in user calls
        // taltatorPassToken with an empty url and pid.
        if (TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken)) {
            userService.taltatorPassTokenUnlogin(callBack);
        } else {
            userService.taltatorPassToken("", "", callBack);
        }
    }

    /**
     * 游客登录
     */
    public void guestLoginPrepare(Activity activity) {
        // Same channel order as emailLoginPrepare, with a GuestAuthHelp; the channel's guestLogin
        // then reports through the shared login callback.
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        BaseThirdChannel thirdChannel;

        if (SdkConfig.isKrChannel()) {
            thirdChannel = new ThirdChannelKr(activity, new GuestAuthHelp(), callBack);
        } else if (SdkConfig.isJpChannel()) {
            thirdChannel = new ThirdChannelJp(activity, new GuestAuthHelp(), callBack);
        } else if (SdkConfig.isTwChannel()) {
            thirdChannel = new ThirdChannelTw(activity, new GuestAuthHelp(), callBack);
        } else if (SdkConfig.isMnChannel()) {
            thirdChannel = new ThirdChannelMn(activity, new GuestAuthHelp(), callBack);
        } else {
            thirdChannel = new ThirdChannelEn(activity, new GuestAuthHelp(), callBack);
        }
        thirdChannel.guestLogin();
    }

    /**
     * 网页返回的Token登录
     */
    public void webTokenLogin(Activity activity, String token) {
        // Token from the recovery web page; the channel is built with a null auth helper and logs
        // in with the token alone.
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        BaseThirdChannel thirdChannel;
        if (SdkConfig.isKrChannel()) {
            thirdChannel = new ThirdChannelKr(activity, null, callBack);
        } else if (SdkConfig.isJpChannel()) {
            thirdChannel = new ThirdChannelJp(activity, null, callBack);
        } else if (SdkConfig.isTwChannel()) {
            thirdChannel = new ThirdChannelTw(activity, null, callBack);
        } else if (SdkConfig.isMnChannel()) {
            thirdChannel = new ThirdChannelMn(activity, null, callBack);
        } else {
            thirdChannel = new ThirdChannelEn(activity, null, callBack);
        }
        thirdChannel.webTokenLogin(token);
    }

    /**
     * token登录
     */
    public void sessionLogin(
            Activity activity,
            int loginPlatform,
            String loginUid,
            String loginToken) {
        // Logs in with cached or migrated credentials; like webTokenLogin, the channel gets a null
        // auth helper, and the channel order matches emailLoginPrepare.
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        BaseThirdChannel thirdChannel;
        if (SdkConfig.isKrChannel()) {
            thirdChannel = new ThirdChannelKr(activity, null, callBack);
        } else if (SdkConfig.isJpChannel()) {
            thirdChannel = new ThirdChannelJp(activity, null, callBack);
        } else if (SdkConfig.isTwChannel()) {
            thirdChannel = new ThirdChannelTw(activity, null, callBack);
        } else if (SdkConfig.isMnChannel()) {
            thirdChannel = new ThirdChannelMn(activity, null, callBack);
        } else {
            thirdChannel = new ThirdChannelEn(activity, null, callBack);
        }
        thirdChannel.sessionLogin(loginPlatform, loginUid, loginToken);
    }

    /**
     * 跨平台登录
     */
    public void transcodeLogin(Activity activity, String socialUid, String socialToken) {
        // Always uses the Jp channel, whatever channel SdkConfig reports.
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        ThirdChannelJp thirdChannel = new ThirdChannelJp(activity, null, callBack);
        thirdChannel.transcodeLogin(socialUid, socialToken);
    }

    /**
     * 通用登录回调
     */
    private CallBack<HashMap<String, Object>> getCommonLoginCallBack() {
        // Each call builds a new callback that only routes to onLoginSuccess or onLoginFail;
        // unlike thirdLogin, it does not dismiss the progress view itself.
        return new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                CoreComponent.this.onLoginSuccess(response);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
                CoreComponent.this.onLoginFail(response);
            }
        };
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(ResponseMod<HashMap<String, Object>> response) {
        // Order of steps: pending orders are checked, the destroy-callback flag is cleared before
        // every fragment is closed, the welcome popup is requested, and only then is the result
        // map forwarded to the SDK callback.
        checkOder();
        LoginActivity.isDestroyCallBcak = false;
        FragmentOperateManager.getInstance().closeAllFragment();
        loginAuto();

        HashMap<String, Object> result = response.data;
        SdkCallBackManager.getCallBack(result).onCallBack(result);
    }

    /**
     * 登录失败
     */
    private void onLoginFail(ResponseMod<HashMap<String, Object>> response) {
        // Code 100220 shows the message from the local error table via TaltaTorSDK.queryErrorMsg;
        // every other code shows the server message. Neither branch calls the SDK callback.
        if (response.code == 100220) {
            TipUtil.getInstance().showError(response.code,
                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), response.code));
        } else {
            TipUtil.getInstance().showError(response.code, response.msg);
        }
    }

    /**
     * welcome
     */
    private void loginAuto() {
        // Without an activity from login() there is no layout inflater to build the popup from, so
        // the welcome step is skipped, including the user detail request.
        if (loginActivity == null) {
            return;
        }
        LayoutInflater layoutInflater = loginActivity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.fragment_login_auto, null);
        // Full width, wrap-content height and not focusable; touches outside do not dismiss it, so
        // the timer below is what removes it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);

        UserConfig userConfig = UserConfig.getCurrentUser();
        BaseUserService userService = new BaseUserService();
        // The popup is shown only after userDetail succeeds; a failure dismisses the progress
        // view, shows the error and never shows the popup.
        TipUtil.getInstance().showProgressView();
        userService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                LinearLayout llAuto = view.findViewById(R.id.ll_login);
                // Tw and Mn channels get the rounded white background and all other channels the
                // light grey one; the same two channels also get their own logo below.
                llAuto.setBackgroundResource(!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel() ? R.drawable.bg_f5f5f5 : R.drawable.bg_ffffff_radius_24);
                ImageView ivPlatform = view.findViewById(R.id.iv_login_logo);
                TextView tvTips = view.findViewById(R.id.tv_login_name);
                UserConfig userConfig = UserConfig.getCurrentUser();
                String welcome;
                String username;

                AppUtils.setAppLanguage(loginActivity);
                // Guests are named by the guest_id string followed by loginUid, for example that
                // prefix then 12345; other users are named by taltatorPassName.
                if (UserConfig.getCurrentUser().isGuestUser()) {
                    username = loginActivity.getString(R.string.guest_id) + userConfig.loginUid;
                    ivPlatform.setImageResource(R.drawable.icon_guest);
                } else {
                    username = userConfig.taltatorPassName;
                    if (SdkConfig.isTwChannel()) {
                        ivPlatform.setImageResource(R.drawable.icon_taltator_tw);
                    } else if (SdkConfig.isMnChannel()) {
                        ivPlatform.setImageResource(R.drawable.icon_taltator_mn);
                    } else {
                        ivPlatform.setImageResource(R.drawable.icon_taltator);
                    }
                }
                // Word order follows the app language: Japanese puts the ideographic comma after
                // welcome, English a comma after welcome, Korean puts the name first with a
                // full-width comma, and any other language the name first with a plain comma. Each
                // ends with an exclamation mark.
                String language = AppUtils.getAppLanguageSame();
                if (TextUtils.equals(Locale.JAPANESE.getLanguage(), language)) {
                    welcome = loginActivity.getString(R.string.welcome) + "、" + username + "!";
                } else if (TextUtils.equals(Locale.ENGLISH.getLanguage(), language)) {
                    welcome = loginActivity.getString(R.string.welcome) + "," + username + "!";
                } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), language)) {
                    welcome = username + "，" + loginActivity.getString(R.string.welcome) + "!";
                } else {
                    welcome = username + "," + loginActivity.getString(R.string.welcome) + "!";
                }

                // setCPLanguage runs only after the language check and every getString call that
                // needs the app language.
                AppUtils.setCPLanguage(loginActivity);
                tvTips.setText(welcome);

                popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
                // Runs for 2000 ms with 1000 ms ticks; onTick does nothing and onFinish dismisses
                // the popup if it is still showing.
                new CountDownTimer(2000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            cancel();
                            popupWindow.dismiss();
                        }
                    }
                }.start();
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(response.code, response.msg);
            }
        });
    }

    /**
     * 注销
     */
    public void logOut(int code) {
        // R_CODE is the given code and R_MSG its text from the local error table; switchAccount
        // passes 0.
        HashMap<String, Object> result = ToUnityResult.buildLogoutAccountResult();
        result.put("R_CODE", code);
        result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code));
        SdkCallBackManager.getCallBack(result).onCallBack(result);
    }

    /**
     * 切换登录
     */
    public void switchAccount(Activity activity) {
        // Confirmation dialog on a BackgroundAct host; the cancel button only closes the dialog
        // and finishes the host, leaving the user logged in.
        BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
            @Override
            public void onShowDialogFragment(BackgroundAct act) {
                new TipDialog.Builder(act)
                        .setClose(false)
                        .setText(act.getString(R.string.switch_account_tip))
                        .setOnLeftClickListener(act.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(TipDialog dialog) {
                                dialog.cancel();
                                act.finish();
                            }
                        }).setOnRightClickListener(act.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        // The stored "taltatorPass_ID" is removed only when an analytics component
                        // is present.
                        IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                        if (component != null) {
                            component.ysdk_user_switch_account();
                            SPUtils.getInstance().remove("taltatorPass_ID");
                        }

                        // The user and role are removed before logOut(0) reports the logout, so
                        // the SDK callback fires after local state is gone.
                        UserConfig.getCurrentUser().removeCurrentUser();
                        UserConfig.getCurrentUser().removeRole();

                        // The logout result goes through the component from
                        // PluginManage.loadCoreComponent rather than directly through this
                        // instance.
                        PluginManage.loadCoreComponent().logOut(0);
                        // The host act is finished last, after the callback has been sent.
                        act.finish();
                    }
                }).build().show();
            }
        });
    }

    /**
     * 抬起系统分享弹窗
     */
    public void systemShare(Activity activity, String content, String imageFileName) {
        // Null inputs become empty strings; an empty imageFileName means a text share, and
        // anything else is taken as a file path.
        String shareText = "";
        String filePath = "";
        if (!TextUtils.isEmpty(content)) {
            shareText = content;
        }
        if (!TextUtils.isEmpty(imageFileName)) {
            filePath = imageFileName;
        }
        if (TextUtils.isEmpty(filePath)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            // R_CODE 0 is sent as soon as the chooser is started, so it means the chooser opened,
            // not that the user finished sharing.
            activity.startActivity(Intent.createChooser(share, "Share Text"));

            HashMap<String, Object> result = ToUnityResult.buildSystemShareResult();
            result.put("R_CODE", 0);
            result.put("R_MSG", "Share success.");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
        } else {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Decoding the file to a Bitmap is the check that the path holds a readable image; a
            // null bitmap reports 300100 and opens no chooser.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            if (bitmap != null) {
                File imageFile = new File(filePath);
                // The authority is the package name plus .fileprovider, so the app must declare a
                // FileProvider with that authority whose paths cover the file; otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
                activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));

                HashMap<String, Object> result = ToUnityResult.buildSystemShareResult();
                result.put("R_CODE", 0);
                result.put("R_MSG", "System sharing success");
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            } else {
                HashMap<String, Object> result = ToUnityResult.buildSystemShareResult();
                result.put("R_CODE", 300100);
                result.put("R_MSG", "Share fail.");
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        }
    }

    /**
     * 抬起第三方分享弹窗
     */
    public void thirdShare(Activity activity, BaseShareContent shareContent) {
        // Only ShareUrl and ShareImage are handled; any other content returns at once without a
        // popup or a callback.
        boolean isShareImage;
        Uri imageUri = null;
        String url = "";
        if (shareContent instanceof ShareUrl) {
            ShareUrl shareUrl = (ShareUrl) shareContent;
            isShareImage = false;
            // An empty URL stays an empty string and is still shared as text.
            if (!TextUtils.isEmpty(shareUrl.getUrl())) {
                url = shareUrl.getUrl();
            }
        } else if (shareContent instanceof ShareImage) {
            ShareImage shareImage = (ShareImage) shareContent;
            isShareImage = true;
            String path = "";
            if (!TextUtils.isEmpty(shareImage.getImagePath())) {
                path = shareImage.getImagePath();
            }
            try {
                // 文件不存在时抛出异常，imageUri 保持为 null
                new FileInputStream(path);
                // The URI is a FileProvider content URI built with the same authority as in
                // systemShare.
                File imgFile = new File(path);
                imageUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", imgFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }

        // The share layout is inflated inside the language bracket, so its strings come from the
        // SDK language.
        AppUtils.setAppLanguage(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_share, null);
        AppUtils.setCPLanguage(activity);

        //分享图标容器
        LinearLayout llShare = view.findViewById(R.id.ll_share);
        //按渠道切换背景
        llShare.setBackgroundResource(!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel() ? R.drawable.bg_ffffff_radius : R.drawable.bg_ffffff_radius_27);
        // One 32dp square LayoutParams with a 20dp left margin is set on each icon added below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.dp32), (int) activity.getResources().getDimension(R.dimen.dp32));
        layoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.dp20), 0, 0, 0);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setImageResource(!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel() ? R.drawable.icon_close : R.drawable.icon_close_tw);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);

        // Closing reports 300103 to the SDK callback and shows the same error, but only while the
        // popup is showing.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();

                    HashMap<String, Object> result = ToUnityResult.buildSystemShareResult();
                    result.put("R_CODE", 300103);
                    result.put("R_MSG", "Share cancel.");
                    SdkCallBackManager.getCallBack(result).onCallBack(result);
                    TipUtil.getInstance().showError(300103, TaltaTorSDK.queryErrorMsg(activity, 300103));
                }
            }
        });
        // When SHARE is null no icons are added and no check runs, yet the popup is still shown
        // below.
        if (SdkConfig.getAppConfig().SHARE != null) {
            // An image share needs Instagram, Facebook or Twitter enabled; a URL share needs
            // Facebook or Twitter, since Instagram is offered only for images. Example: a URL
            // share with only Instagram enabled reports 300101 and returns before the popup
            // appears.
            if ((isShareImage &&
                    (SdkConfig.getAppConfig().SHARE.Instagram == null ||
                            !SdkConfig.getAppConfig().SHARE.Instagram.Enabled) &&
                    (SdkConfig.getAppConfig().SHARE.Facebook == null ||
                            !SdkConfig.getAppConfig().SHARE.Facebook.Enabled) &&

                    (SdkConfig.getAppConfig().SHARE.Twitter == null ||
                            !SdkConfig.getAppConfig().SHARE.Twitter.Enabled)) ||
                    (!isShareImage &&
                            (SdkConfig.getAppConfig().SHARE.Facebook == null ||
                                    !SdkConfig.getAppConfig().SHARE.Facebook.Enabled) &&

                            (SdkConfig.getAppConfig().SHARE.Twitter == null ||
                                    !SdkConfig.getAppConfig().SHARE.Twitter.Enabled))) {

                HashMap<String, Object> result = ToUnityResult.buildSystemShareResult();
                result.put("R_CODE", 300101);
                result.put("R_MSG", "sharing unenable");
                SdkCallBackManager.getCallBack(result).onCallBack(result);
                TipUtil.getInstance().showError(300101, TaltaTorSDK.queryErrorMsg(activity, 300101));
                return;
            }
            // Each enabled icon is inserted at index 1 of ll_share, so later icons push earlier
            // ones right: with all three enabled, the order after the first child is Facebook,
            // Instagram, Twitter.
            if (SdkConfig.getAppConfig().SHARE.Twitter != null && SdkConfig.getAppConfig().SHARE.Twitter.Enabled) {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.icon_twitter_x);
                llShare.addView(imageView, 1);
                // Copies for the listener, since anonymous classes can only capture effectively
                // final locals and isShareImage, imageUri and url are assigned more than once
                // above.
                PopupWindow finalPopupWindow = popupWindow;
                boolean finalIsShareImage = isShareImage;
                Uri finalImageUri = imageUri;
                String finalUrl = url;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The success map goes to the SDK callback on every tap, before the
                        // install check, so R_CODE 0 is sent even when the check then shows
                        // 300102.
                        HashMap<String, Object> fullResult = ToUnityResult.buildSystemShareResult();
                        fullResult.put("R_CODE", 0);
                        fullResult.put("R_MSG", "sharing success");
                        SdkCallBackManager.getCallBack(fullResult).onCallBack(fullResult);

                        // The target app is pinned with setPackage; if it is not installed, error
                        // 300102 is shown and the popup stays open for another choice.
                        if (!AppUtils.checkInstalled(activity, "com.twitter.android")) {
                            TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                            return;
                        }

                        String channel;
                        IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                        if (finalIsShareImage) {
                            // An image share without a URI, as when the file is missing, starts
                            // nothing and logs no analytics, but the popup is still dismissed
                            // below.
                            if (finalImageUri != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, finalImageUri);
                                shareIntent.setType("image/*");
                                shareIntent.setPackage("com.twitter.android");
                                activity.startActivity(Intent.createChooser(shareIntent, ""));
                                channel = "shareimage";
                                if (component != null) {
                                    component.ysdk_user_share("twitter", channel, "");
                                }
                            }
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, finalUrl);
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage("com.twitter.android");
                            activity.startActivity(Intent.createChooser(shareIntent, ""));
                            channel = "shareurl";
                            if (component != null) {
                                component.ysdk_user_share("twitter", channel, finalUrl);
                            }
                        }

                        if (finalPopupWindow != null && finalPopupWindow.isShowing()) {
                            finalPopupWindow.dismiss();
                        }
                    }
                });
            }
            // Instagram is added only for image shares, on top of its config being enabled.
            if (SdkConfig.getAppConfig().SHARE.Instagram != null && SdkConfig.getAppConfig().SHARE.Instagram.Enabled && isShareImage) {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.icon_share_ins);
                llShare.addView(imageView, 1);
                PopupWindow finalPopupWindow = popupWindow;
                boolean finalIsShareImage = isShareImage;
                Uri finalImageUri = imageUri;
                String finalUrl = url;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> fullResult = ToUnityResult.buildSystemShareResult();
                        fullResult.put("R_CODE", 0);
                        fullResult.put("R_MSG", "sharing success");
                        SdkCallBackManager.getCallBack(fullResult).onCallBack(fullResult);


                        // Same flow as the Twitter icon with the Instagram package name: success
                        // map first, then the install check, the share intent and the analytics
                        // event.
                        if (!AppUtils.checkInstalled(activity, "com.instagram.android")) {
                            TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                            return;
                        }

                        String channel;
                        IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                        if (finalIsShareImage) {
                            if (finalImageUri != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, finalImageUri);
                                shareIntent.setType("image/*");
                                shareIntent.setPackage("com.instagram.android");
                                activity.startActivity(Intent.createChooser(shareIntent, ""));
                                channel = "shareimage";
                                if (component != null) {
                                    component.ysdk_user_share("instagram", channel, "");
                                }
                            }
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, finalUrl);
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage("com.instagram.android");
                            activity.startActivity(Intent.createChooser(shareIntent, ""));
                            channel = "shareurl";
                            if (component != null) {
                                component.ysdk_user_share("instagram", channel, finalUrl);
                            }
                        }

                        if (finalPopupWindow != null && finalPopupWindow.isShowing()) {
                            finalPopupWindow.dismiss();
                        }
                    }
                });
            }
            // Facebook is offered for both image and URL shares when enabled.
            if (SdkConfig.getAppConfig().SHARE.Facebook != null && SdkConfig.getAppConfig().SHARE.Facebook.Enabled) {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.icon_facebook);
                llShare.addView(imageView, 1);
                PopupWindow finalPopupWindow = popupWindow;
                boolean finalIsShareImage = isShareImage;
                Uri finalImageUri = imageUri;
                String finalUrl = url;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> fullResult = ToUnityResult.buildSystemShareResult();
                        fullResult.put("R_CODE", 0);
                        fullResult.put("R_MSG", "sharing success");
                        SdkCallBackManager.getCallBack(fullResult).onCallBack(fullResult);

                        // Same tap flow as the other icons, using the Facebook package name for
                        // the install check and the intent.
                        if (!AppUtils.checkInstalled(activity, "com.facebook.katana")) {
                            TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                            return;
                        }

                        String channel;
                        // The analytics component is loaded at tap time; a null component skips
                        // only the event, not the share.
                        IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                        if (finalIsShareImage) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, finalImageUri);
                            shareIntent.setType("image/*");
                            shareIntent.setPackage("com.facebook.katana");
                            activity.startActivity(Intent.createChooser(shareIntent, ""));
                            channel = "shareimage";
                            if (component != null) {
                                component.ysdk_user_share("facebook", channel, "");
                            }
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, finalUrl);
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage("com.facebook.katana");
                            activity.startActivity(Intent.createChooser(shareIntent, ""));
                            channel = "shareurl";
                            if (component != null) {
                                component.ysdk_user_share("facebook", channel, finalUrl);
                            }
                        }

                        if (finalPopupWindow != null && finalPopupWindow.isShowing()) {
                            finalPopupWindow.dismiss();
                        }
                    }
                });
            }
        }
        // Shown at the bottom once all icons are added; the share-intention event is logged each
        // time the popup is shown, before any icon is tapped.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
        if (component != null) {
            // The type is shareimage or shareurl, matching the channel strings the icon handlers
            // report; url is empty for image shares.
            String type = isShareImage ? "shareimage" : "shareurl";
            component.ysdk_user_share_intention(type, url);
        }
    }

    /**
     * 根据错误码在数据库中查询错误信息
     *
     * @param code 错误码
     * @return 错误信息
     */
    public String getErrorMsg(Context context, String code) {
        // A code missing from the local table returns an empty string and asks mCoreService to
        // load all error messages, so a later call may find it.
        ErrorCodeEntity.DataBean bean = DbService.queryErrorMsg(context, code);
        if (bean == null) {
            mCoreService.initAllErrorMsg();
            return "";
        }
        return bean.getCodemessage();
    }

    /**
     * 根据错误码在数据库中查询错误弹出框类型
     *
     * @param code 错误码
     * @return 错误类型
     */
    public String getErrorType(Context context, String code) {
        // Same lookup as getErrorMsg; a missing code defaults to pop while the messages are
        // reloaded.
        ErrorCodeEntity.DataBean bean = DbService.queryErrorMsg(context, code);
        if (bean == null) {
            mCoreService.initAllErrorMsg();
            return "pop";
        }
        return bean.getType();
    }

    /**
     * 通知支付组件 onResume
     */
    private void checkOder() {
        // Passes the current activity from MyActivityManager to the pay component's onResume; runs
        // after settings load and after each login success, and does nothing without a pay
        // component.
        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent != null) {
            payComponent.onResume(MyActivityManager.getInstance().getCurrentActivity());
        }
    }

    /**
     * 远程控制判断
     *
     * @param key 远程控制的key键
     */
    public static String queryRemoteConfig(String key) {
        // fetchAndActivate is asynchronous and not awaited, so getString returns the values active
        // at call time, and a fetch started here only affects later calls.
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.fetchAndActivate();
        return firebaseRemoteConfig.getString(key);
    }

    public static void queryRemoteConfig(String key, String eventName) {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Reads the active boolean without fetching; only true uploads eventName with an empty
        // value to analytics.
        boolean value = firebaseRemoteConfig.getBoolean(key);
        if (value) {
            IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
            if (component != null) {
                component.eventUpload(eventName, "");
            }
        }
    }

    /**
     * 问卷调查
     */
    public void getSurvey(Activity activity, String activityID, String keyUid, String popoupExtraData, String askTime) {
        // Requests the survey URL, opens it in a browser or in-app web view, and logs the open
        // event; failures show the error and forward resultMap to the SDK callback.
        BaseUserService userService = new BaseUserService();
        userService.getSurvey(activity, activityID, keyUid, popoupExtraData, askTime,
                new LoginCallBack<SurveyEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<SurveyEntity> response) {
                        String url = response.data.getWjUrl();
                        if (!TextUtils.isEmpty(url)) {
                            AppUtils.setAppLanguage(activity);
                            String title = activity.getString(R.string.survey);
                            AppUtils.setCPLanguage(activity);
                            // Browser only when SURVEY_POPUP_TYPE is set and is not exactly
                            // Webview; a null setting uses the in-app web view.
                            boolean isBrowser = SdkConfig.getAppConfig().SURVEY_POPUP_TYPE != null &&
                                    !TextUtils.equals(SdkConfig.getAppConfig().SURVEY_POPUP_TYPE, "Webview");
                            if (isBrowser) {
                                showBrowser(activity, url);
                            } else {
                                showWebView(activity, title, url, true);
                            }
                        }
                        // The open-survey event is logged on each success, including when the
                        // returned URL is empty and nothing opens.
                        IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                        if (component != null) {
                            component.ysdk_user_open_survey(activityID);
                        }
                    }

                    @Override
                    public void onFail(NetResponseMod<SurveyEntity> response) {
                        TipUtil.getInstance().showError(response.code, response.msg);
                        HashMap<String, Object> result = response.resultMap;
                        SdkCallBackManager.getCallBack(result).onCallBack(result);
                    }
                });
    }

    /**
     * ACTION_VIEW lets the system pick a handler; with none installed, the
     * ActivityNotFoundException is printed and nothing else happens.
     */
    public void showBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL in a default-built custom tab; exceptions from launchUrl are not caught here.
     */
    public void showCustomTab(Activity activity, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    /**
     * Adds the web view on top of the current fragment stack; WEBVIEW_URL, WEBVIEW_TITLE and
     * WEBVIEW_IS_SHOW_BACK are the keys every web view builder in this class sets.
     */
    public void showWebView(Activity activity, String title, String url, boolean isShowBack) {
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", isShowBack);
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().addFragment(fragment);
    }

    /**
     * Same arguments as showWebView, but the web view replaces the current fragment.
     */
    public void replaceWebView(Activity activity, String title, String url, boolean isShowBack) {
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", isShowBack);
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * Marks the page WEBVIEW_TYPE_PAY and stores each order field under its parameter name as the
     * key; it is shown through replaceFragmentNotBack, unlike the other web views here.
     */
    public void replacePayWebView(Activity activity, String title, String url, boolean isShowBack,
                                  String ExtraData, String GameProductId, String ProductName,
                                  String CurrencyCode, double ProductPrice, String OrderId, String Payment_Partner) {
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", isShowBack);
        bundle.putString("WEBVIEW_TYPE", "WEBVIEW_TYPE_PAY");

        bundle.putString("ExtraData", ExtraData);
        bundle.putString("GameProductId", GameProductId);
        bundle.putString("ProductName", ProductName);
        bundle.putString("CurrencyCode", CurrencyCode);
        bundle.putDouble("ProductPrice", ProductPrice);
        bundle.putString("OrderId", OrderId);
        bundle.putString("Payment_Partner", Payment_Partner);

        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragmentNotBack(fragment);
    }

    /**
     * Gives the fragment the caller's process callback and the WEBVIEW_TYPE_KMC type before it
     * replaces the current fragment.
     */
    public void showKMCWebView(Activity activity, String title, String url, boolean isShowBack, BaseThirdChannel.OnProcessCallback onProcessCallback) {
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        fragment.setProcessCallback(onProcessCallback);
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", isShowBack);
        bundle.putString("WEBVIEW_TYPE", "WEBVIEW_TYPE_KMC");
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * 网络检测页面
     */
    public void showNetworkTest(Activity activity, String url, Boolean onlyCloseThis) {
        // A locally held detection address from NetCheckComponent wins when present; only without
        // it does the asset config decide.
        SettingEntity.DetectionAddress localInitUrl = NetCheckComponent.getInstance().getLocalInitUrl();
        boolean localEnable;
        // 本地配置存在时以其为准，否则读取资源配置
        if (localInitUrl != null) {
            localEnable = !localInitUrl.ENABLE_MANUAL;
        } else {
            localEnable = SdkConfig.getCurrentAssetConfig().getAli().getManual_Detect_Enable() == 0;
        }
        // localEnable true means manual checking is off: ENABLE_MANUAL false, or
        // Manual_Detect_Enable 0 from assets, shows error 101602 and opens nothing. Example: no
        // local address and Manual_Detect_Enable 1 opens the check screen.
        if (localEnable) {
            TipUtil.getInstance().showError(
                    101602,
                    TaltaTorSDK.queryErrorMsg(
                            GameApplication.getApplication(),
                            101602));
            return;
        }
        // Orientation picks the portrait or landscape check screen, which replaces the current
        // fragment.
        boolean isPortrait = SdkConfig.getIsPortrait();
        AbsFragment fragment;
        if (isPortrait) {
            fragment = new NetCheckPortraitFragment();
        } else {
            fragment = new NetCheckFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("GameServerUrl", url);
        // onlyCloseThis is a boxed Boolean that putBoolean unboxes, so it must not be null.
        bundle.putBoolean("onlyCloseThis", onlyCloseThis);
        fragment.setArguments(bundle);

        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * 文本合法性查询
     *
     * @param text 文本
     */
    public void queryTextLegality(Activity activity, String text) {
        // The result map is built once with the text and filled by whichever callback runs.
        HashMap<String, Object> result = ToUnityResult.buildQueryTextLegalityResult(text);
        mCoreService.checkText(activity, text, new CallBack<CheckTextEntity>() {
            @Override
            public void onSuccess(ResponseMod<CheckTextEntity> response) {
                CheckTextEntity entity = response.data;

                result.put("R_CODE", 0);
                result.put("R_MSG", "success");
                // LEGALITY is true only with an entity that reports safe; SOURCE_TEXT falls back
                // to the submitted text and CENSORED_TEXT to an empty string when the entity or
                // its field is missing.
                result.put("LEGALITY", entity != null && entity.isSafe());
                result.put("SOURCE_TEXT", entity != null && entity.getRawInput() != null ? entity.getRawInput() : text);
                result.put("CENSORED_TEXT", entity != null && entity.getFilteredText() != null ? entity.getFilteredText() : "");

                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }

            @Override
            public void onFail(ResponseMod<CheckTextEntity> response) {
                CheckTextEntity entity = response.data;

                result.put("R_CODE", response.code);
                result.put("R_MSG", response.msg);
                // Failures always report LEGALITY false with the server code and message, but
                // still fill both text keys from any entity returned.
                result.put("LEGALITY", false);
                result.put("SOURCE_TEXT", entity != null && entity.getRawInput() != null ? entity.getRawInput() : text);
                result.put("CENSORED_TEXT", entity != null && entity.getFilteredText() != null ? entity.getFilteredText() : "");

                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        });
    }

    /**
     * 本地推送
     */
    public void pushLocalNotification(Activity activity, int identifier, String title, String content, long fireDate) {
        HashMap<String, Object> result = ToUnityResult.buildLocalPushResult();
        // The permission checks run only on API 23 and later; below that the alarm is set without
        // checking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            NotificationManager notificationManager = GameApplication.getApplication().getSystemService(NotificationManager.class);
            boolean enabledLocal = true;
            boolean enabledAll = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // areNotificationsEnabled needs API 24, so on API 23 enabledAll stays true and
                // nothing blocks the alarm.
                enabledAll = notificationManager.areNotificationsEnabled();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later a "LOCAL_NOTIFICATION" channel whose importance is NONE
                    // counts as turned off; NotificationReceiver creates it with the first post.
                    NotificationChannel channel = notificationManager.getNotificationChannel("LOCAL_NOTIFICATION");
                    enabledLocal = channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                }
            }
            // Either switch being off reports 301000 with IDENTIFIER, shows the localized message
            // and returns without scheduling.
            if (!enabledAll || !enabledLocal) {
                LogUtil.i("LOCAL_NOTIFICATION-enabledAll:" + enabledAll + "-enabledLocal:" + enabledLocal + "-Notification switch not turned on");

                String codemsg = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 301000);
                result.put("R_CODE", 301000);
                result.put("R_MSG", "notification Permission Not Trun On");
                result.put("IDENTIFIER", identifier);
                SdkCallBackManager.getCallBack(result).onCallBack(result);
                TipUtil.getInstance().showError(301000, codemsg);
                return;
            }
        }

        Intent intent = new Intent(activity, NotificationReceiver.class);
        intent.putExtra("NOTIFICATION_TITLE", title);
        intent.putExtra("NOTIFICATION_CONTENT", content);
        intent.putExtra("NOTIFICATION_ID", identifier);
        // The identifier is the PendingIntent request code and is what deleteLocalNotification
        // uses to find this alarm; FLAG_IMMUTABLE meets the mutability flag that API 31 and later
        // require.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, identifier, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) GameApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads fireDate as wall-clock milliseconds since the epoch and wakes the
        // device; set may deliver later than asked on newer API levels.
        alarmManager.set(AlarmManager.RTC_WAKEUP, fireDate, pendingIntent);

        // Success only adds IDENTIFIER to the map from buildLocalPushResult before forwarding it.
        result.put("IDENTIFIER", identifier);
        SdkCallBackManager.getCallBack(result).onCallBack(result);
    }

    /**
     * 删除本地的推送
     */
    public void deleteLocalNotification(Activity activity, int[] identifiers) {
        // Rebuilds the same component Intent without extras; PendingIntent matching ignores
        // extras, so the request code alone picks each alarm. Example: identifiers [3, 7] cancel
        // the alarms scheduled with 3 and 7, and unknown ids cancel nothing. No callback is sent.
        AlarmManager alarmManager = (AlarmManager) GameApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, NotificationReceiver.class);
        for (int identifier : identifiers) {
            alarmManager.cancel(PendingIntent.getBroadcast(activity, identifier, intent, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /**
     * 设置生日（日服）
     */
    public void setBirth(Activity activity) {
        HashMap<String, Object> result = ToUnityResult.buildSetBirthdayResult();
        // Runs only for the Jp channel with a logged-in user and RECHARGE_LIMIT either absent or
        // enabled; every other case reports 101600.
        if (SdkConfig.isJpChannel() &&
                !TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken) &&
                (SdkConfig.getAppConfig().RECHARGE_LIMIT == null ||
                        SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable)) {

            String birthDate = UserConfig.getCurrentUser().birth;
            // A saved birth date is sent with flag false. A non-null result shows a notice dialog
            // whose close sends BIRTH to the SDK callback, a null result sends nothing, and a
            // failure sends BIRTH at once.
            if (!TextUtils.isEmpty(birthDate)) {
                TipUtil.getInstance().showProgressView();
                new BaseUserService().setBirthday(false, birthDate, new CallBack<BirthdayLimit>() {
                    @Override
                    public void onSuccess(ResponseMod<BirthdayLimit> response) {
                        TipUtil.getInstance().dismissProgressView();
                        BirthdayLimit birthdayLimit = response.data;
                        if (birthdayLimit != null) {
                            BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                                @Override
                                public void onShowDialogFragment(BackgroundAct act) {
                                    new TipErrorDialog.Builder(act)
                                            .setTitle(act.getString(R.string.delete_notice))
                                            .setText(AiRiUtils.getNetBirthdayTwiceTip(act, true, birthdayLimit, birthDate))
                                            .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                                @Override
                                                public void onCloseClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                    act.finish();

                                                    HashMap<String, Object> map = ToUnityResult.buildSetBirthdayResult();
                                                    map.put("BIRTH", birthDate);
                                                    SdkCallBackManager.getCallBack(map).onCallBack(map);
                                                }
                                            }).build().show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<BirthdayLimit> response) {
                        TipUtil.getInstance().dismissProgressView();
                        HashMap<String, Object> map = ToUnityResult.buildSetBirthdayResult();
                        map.put("BIRTH", birthDate);
                        SdkCallBackManager.getCallBack(map).onCallBack(map);
                    }
                });

            } else {
                // Without a saved date, the user enters one in BirthdayFragment; it is sent with
                // flag false first and, after the user confirms the dialog, again with flag true.
                BirthdayFragment birthdayFragment = new BirthdayFragment();
                birthdayFragment.setOnNextCallBack("interface", "", new BirthdayFragment.OnNextCallBack() {
                    @Override
                    public void onNext(final String birth, String mail) {
                        // An empty birth from the fragment is ignored without any request.
                        if (TextUtils.isEmpty(birth)) {
                            return;
                        }

                        TipUtil.getInstance().showProgressView();
                        new BaseUserService().setBirthday(false, birth, new CallBack<BirthdayLimit>() {
                            @Override
                            public void onSuccess(ResponseMod<BirthdayLimit> response) {
                                TipUtil.getInstance().dismissProgressView();

                                BirthdayLimit birthdayLimit = response.data;
                                // A null BirthdayLimit on this first call shows no dialog, so the
                                // flow ends with only the progress view dismissed.
                                if (birthdayLimit != null) {
                                    new TipErrorDialog.Builder(activity)
                                            .setTitle(activity.getString(R.string.delete_notice))
                                            .setText(AiRiUtils.getNetBirthdayTwiceTip(activity, false, birthdayLimit, birth))
                                            .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                                @Override
                                                public void onCloseClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                }
                                            }).setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                                        @Override
                                        public void onLeftClick(TipErrorDialog dialog) {
                                            dialog.cancel();
                                        }
                                    }).setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                        @Override
                                        public void onRightClick(TipErrorDialog dialog) {
                                            dialog.cancel();
                                            if (!TextUtils.isEmpty(birth)) {
                                                TipUtil.getInstance().showProgressView();
                                                new BaseUserService().setBirthday(true, birth, new CallBack<BirthdayLimit>() {
                                                    @Override
                                                    public void onSuccess(ResponseMod<BirthdayLimit> response) {
                                                        TipUtil.getInstance().dismissProgressView();
                                                        // Only code 0 saves birth in UserConfig, closes all
                                                        // fragments and sends BIRTH; any other code just
                                                        // shows the error.
                                                        if (response.code == 0) {
                                                            UserConfig userConfig = UserConfig.getCurrentUser();
                                                            userConfig.birth = birth;
                                                            userConfig.save();
                                                            FragmentOperateManager.getInstance().closeAllFragment();

                                                            HashMap<String, Object> map = ToUnityResult.buildSetBirthdayResult();
                                                            map.put("BIRTH", birth);
                                                            SdkCallBackManager.getCallBack(map).onCallBack(map);
                                                        } else {
                                                            TipUtil.getInstance().showError(response.code, response.msg);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(ResponseMod<BirthdayLimit> response) {
                                                        TipUtil.getInstance().dismissProgressView();
                                                        TipUtil.getInstance().showError(response.code, response.msg);
                                                    }
                                                });
                                            }
                                        }
                                    }).build().show();
                                }
                            }

                            @Override
                            public void onFail(ResponseMod<BirthdayLimit> response) {
                                TipUtil.getInstance().dismissProgressView();
                                TipUtil.getInstance().showError(response.code, response.msg);
                            }
                        });
                    }
                });
                FragmentOperateManager.getInstance().addFragment(birthdayFragment);
            }
        } else {
            // The map with R_CODE 101600 and its message is passed, together with an error
            // fragment that carries the same code, message and map, to TipUtil.showError.
            result.put("R_CODE", 101600);
            result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 101600));

            String msg = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 101600);

            TipErrorFragment fragment = new TipErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TipErrorFragmentCode", 101600);
            bundle.putString("TipErrorFragmentMsg", msg);
            bundle.putSerializable("TipErrorFragmentMap", result);
            fragment.setArguments(bundle);

            TipUtil.getInstance().showError(101600, msg, result, fragment);
        }
    }

    /**
     * 自定义的webview
     */
    public void showWebViewPid(Activity activity, String title, String url, String pid, boolean isShowBack) {
        // Without a login token or pid, the URL opens as given. Otherwise taltatorPassToken
        // exchanges url and pid for a login URL, which opens only if it is non-empty.
        if (TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken) || TextUtils.isEmpty(pid)) {
            showWebView(activity, title, url, isShowBack);
            return;
        }
        new BaseUserService().taltatorPassToken(url, pid, new LoginCallBack<TaltatorPassTokenUrlEntity>() {
            @Override
            public void onSuccess(NetResponseMod<TaltatorPassTokenUrlEntity> response) {
                // This url shadows the parameter, so the returned login URL is shown, not the
                // original one.
                String url = response.data.getLoginURL();
                if (!TextUtils.isEmpty(url)) {
                    showWebView(activity, title, url, isShowBack);
                }
            }

            @Override
            public void onFail(NetResponseMod<TaltatorPassTokenUrlEntity> response) {
                // Failures show the error and forward resultMap to the SDK callback, as in
                // openTaltatorPass.
                TipUtil.getInstance().showError(response.code, response.msg);
                HashMap<String, Object> result = response.resultMap;
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        });
    }
}
