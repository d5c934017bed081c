/*
 * Exposes the static entry points a Unity game calls for login, account linking and unlinking,
 * store purchases, sharing, agreements, analytics and SKU lookups, and hands each one to a plugin,
 * a helper singleton or an SDK activity. SDKInit must run first, because it stores the activity
 * that the static instance field holds and that many other methods use to start intents or reach
 * system services. The static status field records which operation the last entry point started,
 * and loginPlatfrom records the chosen platform code, which the lifecycle callbacks read. Most
 * outcomes reach the game as maps with METHOD, R_CODE and R_MSG keys passed to
 * ToUnityResult.setCallbackInfo.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.norravia.sdkcall.notch.utils.RomUtils;
import com.norravia.sdkcall.tools.api.AiriAccountApi;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.api.UnityTools;
import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.FacebookClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.AdjustPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.AiHelpPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.FacebookAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.AmazonStorePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.DevicePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.oneStore.OneStorePayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.SPUtils;
import com.norravia.sdkcall.tools.utils.Utils;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 玩家行为指令块
 */
public class NorraVia {
    private static final String VERSION = "2.1.45";
    /**
     * Eagerly created singleton; the private constructor keeps it the only NorraVia object, so
     * airiUid, activity and sdkInfoCallback are shared by every caller of getInstance.
     */
    private static final NorraVia ourInstance = new NorraVia();
    /**
     * Host activity for intents, clipboard, FileProvider and UI-thread work. It is assigned in
     * SDKInit only when UnityTools reports a Unity class, so it stays null until then.
     */
    public static Activity instance;
    /**
     * Set to Others by SDKInit, LOGIN by the login paths, LINK and UNLINK by the link paths, and
     * PAY by the purchase paths.
     */
    public static SDKStatus status;
    /**
     * Set to true after each Amazon purchase-update request in the lifecycle callbacks; this class
     * only ever sets it to true.
     */
    public static boolean isFromStart = false;
    private String airiUid;
    private Activity activity;
    /**
     * Platform code from the last SDKLogin, SDKLink or SDKUnLink call. onActivityStarted checks it
     * for 10 to forward onStart to AmazonStorePlugin.
     */
    private static int loginPlatfrom;
    public static AmazonIapManager iapManager;
    /**
     * Stored and returned as given through setSdkInfoCallback and getSdkInfoCallback; nothing else
     * here reads it.
     */
    private NorraViaConnect.SDKInfoCallback sdkInfoCallback;
    public static NorraVia getInstance() {
        return ourInstance;
    }

    private NorraVia() {
    }

    /**
     * 启动SDK界面，先关闭已打开的界面
     *
     * @param bundle
     */
    public void startAiriActivity(Bundle bundle) {
        // Closes any content activity already showing, so a new login, link, unlink or pay flow
        // replaces it rather than stacking on top of it.
        if (NorraViaContentActivity.instance != null) {
            NorraViaContentActivity.instance.finish();
        }
        // The bundle from getLoginBundle, getLinkBundle, getUnLinkBundle or getPayBundle carries
        // ACTION_KEY, and callers add LOGIN_PLATFORM; both are copied onto the intent for the
        // content activity.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Requires instance to be set by SDKInit; with a null host, setClass and startActivity
        // throw.
        intent.setClass(instance, NorraViaContentActivity.class);
        instance.startActivity(intent);
    }

    /**
     * sdk_url, payStoreId and isShowDebugLog are passed on untouched to AiriAccountApi.initSDK,
     * but only after a device id has been obtained. isNewDevice is stored at once.
     */
    public static void SDKInit(final String sdk_url, final String payStoreId, final boolean isShowDebugLog, final boolean isNewDevice) {
        if (UnityTools.getUnityClass() != null) {
            // Without a Unity class, instance keeps whatever value it already had, and the calls
            // below need it to be non-null.
            instance = UnityTools.getUnityInstance();
        }
        NorraViaUtils.getInstance().setNewDevice(isNewDevice);
        // 被调用指令
        status = SDKStatus.Others;
        // Runs on the calling thread, before the UI-thread work below is posted.
        NorraViaUtils.getInstance().installGooglePlayServicesProvider(instance);
        // Notch handling, Utils.init and the device-id request run on the UI thread. The rest of
        // initialisation waits in the device-id callback, so its timing depends on when that
        // callback fires.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NorraViaUtils.getInstance().notchToSDK();
                Utils.init(instance);
                com.norravia.sdkcall.tools.utils.GetDeviceId.getDeviceStringId(instance, new com.norravia.sdkcall.tools.utils.GetDeviceId.Callback() {
                    @Override
                    public void onSuccess(String id) {
                        LogUtil.e("deviceID initSDK:" + id);
                        // Saves the fetched id only when no id is stored yet, so the first saved
                        // id stays in place across later SDKInit calls; SDKClearAccount also
                        // carries it over.
                        if (TextUtils.isEmpty(NorraVia.getInstance().getDeviceId(instance))) {
                            NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", id);
                        }
                        // Error texts, the help plugin, the database helper and finally the
                        // account API are set up in this order, all inside onSuccess, so none of
                        // them starts before a device id exists.
                        AiriErrorUtils.getInstance().initErrorCode();
                        // The API key, domain and app id come from application meta-data entries
                        // with these exact names.
                        AiHelpPlugin.init(instance, NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_apiKey")
                                , NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_demain")
                                , NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_appId"));
                        // Hands the current Firebase token to the help plugin for push messages.
                        AiHelpPlugin.setFcmPushToken(SDKGetFirebaseToken());
                        NorraVia.getInstance().getDeviceId(instance);
                        DBUtils.getInstance().creads(instance);
                        LogUtil.e("Welcome to norravia,sdk_url:" + sdk_url + "\n payStoreId:" + payStoreId);
                        AiriAccountApi.getInstance().initSDK(sdk_url, payStoreId, isShowDebugLog);
                    }
                });

            }
        });
        // Registered on the Application, so these callbacks fire for every activity of the app,
        // not only the host. Each SDKInit call adds another registration.
        instance.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            /**
             * 当Activity start的时候
             *
             * @param activity
             */
            @Override
            public void onActivityStarted(Activity activity) {
                // Substring match on the store id. getPurchaseUpdates(false) asks Amazon IAP for
                // updates since the last sync, and any Throwable is swallowed so that a missing
                // store service cannot break the lifecycle callback.
                if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    try {
                        PurchasingService.getPurchaseUpdates(false);
                        NorraVia.isFromStart = true;
                    } catch (Throwable e) {

                    }
                }
                LogUtil.e("AmazonRsult:" + loginPlatfrom);
                // Code 10 is the platform SDKLogin, SDKLink and SDKUnLink send to
                // AmazonStorePlugin.
                if (loginPlatfrom == 10) {
                    AmazonStorePlugin.getInstance().onStart();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            /**
             * 当Activity Resumed的时候
             */
            @Override
            public void onActivityResumed(Activity activity) {
                // Same request as on start, so a start followed by a resume asks for purchase
                // updates twice.
                if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    try {
                        PurchasingService.getPurchaseUpdates(false);
                        isFromStart = true;
                    } catch (Throwable e) {

                    }
                }
            }

            /**
             * 当Activity Paused的时候
             */
            @Override
            public void onActivityPaused(Activity activity) {
            }

            /**
             * 当Activity Stopped的时候
             */
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            /**
             * 当Activity被Destroyed的时候
             */
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    /**
     * 获取DeviceID
     *
     * @return
     */
    public static String SDKGetDeviceID() {
        // Returns the stored device id, or null before SDKInit's device-id callback has saved one.
        return NorraVia.getInstance().getDeviceId(instance);
    }

    /**
     * 获取用户协议
     *
     * @return
     */
    public static String SDKGetAgreement() {
        return NorraViaUtils.getInstance().getAgreementUrl();
    }

    /**
     * 获取隐私协议
     */
    public static void SDKGetAgreementInfo() {
        FacebookClient.getArgement();
    }

    public static void SDKGetShopAgreementInfo(String params) {
        FacebookClient.shopAgreement(params);
    }

    /**
     * 复制文字到剪贴板
     * @return
     */
    public static int SDKToClipboard(String params) {
        // Returns 0 once the text is placed on the clipboard, and -1 if anything throws, including
        // a null instance.
        try {
            ClipboardManager cmb = (ClipboardManager) instance.getSystemService(instance.CLIPBOARD_SERVICE);
            //创建ClipData对象，并作为参数，传给系统服务
            cmb.setPrimaryClip(ClipData.newPlainText("NorraVia", params));
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * 玩家点击同意用户协议
     */
    public static void SDKConifrmAgreement() {
        NorraViaUtils.getInstance().confirmAgreement();
    }

    /**
     * 重生账号
     */
    public static void SDKRebornAccount() {
        DevicePlugin.getInstance().rebornAccount();
    }

    /**
     * 获取DeviceID
     *
     * @return
     */
    public String getDeviceId(Activity activity) {
            // Reads only the preference store; the activity argument plays no part, and null comes
            // back when no id has been saved.
            return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null);
    }

    /**
     * 获取AiriUID
     *
     * @return String
     */
    public String getAiriUid() {
        return airiUid;
    }

    /**
     * 获得登录BUNDLE
     *
     * @return BUNDLE
     */
    public Bundle getLoginBundle() {
        // Carries only the login action; callers add LOGIN_PLATFORM before passing it to
        // startAiriActivity.
        Bundle bundle = new Bundle();
        bundle.putInt(NorraViaCommon.ACTION_KEY, NorraViaCommon.ACTION_LOGIN);
        return bundle;
    }

    /**
     * 获取绑定Bundle
     *
     * @return
     */
    public Bundle getLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(NorraViaCommon.ACTION_KEY, NorraViaCommon.ACTION_LINK);
        return bundle;
    }

    /**
     * 解绑Bundle
     *
     * @return
     */
    public Bundle getUnLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(NorraViaCommon.ACTION_KEY, NorraViaCommon.ACTION_UNLINK);
        return bundle;
    }

    /**
     * 获取支付\订阅Bundle
     *
     * @return BUNDLE
     */
    public Bundle getPayBundle(final String params1, final String params2, final String params3) {
        // The second argument becomes SERVERNO and the third EXTRADATA, which is the reverse of
        // their key order here but matches SDKBuy's product, server, extra order.
        Bundle bundle = new Bundle();
        bundle.putInt(NorraViaCommon.ACTION_KEY, NorraViaCommon.ACTION_PAY);
        bundle.putString("PRODUCTID", params1);
        bundle.putString("EXTRADATA", params3);
        bundle.putString("SERVERNO", params2);
        return bundle;
    }

    public void setAiriUid(String airiUid) {
        this.airiUid = airiUid;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Always returns 0. An empty token leaves both the stored uid and the token untouched, while a
     * non-empty one updates both.
     */
    public static int updateUnityToken(String token, String airiPuid) {
        if (!TextUtils.isEmpty(token)) {
            NorraVia aiInstance = NorraVia.getInstance();
            aiInstance.setAiriUid(airiPuid);
            NorraViaUtils.getInstance().updateToken(token, airiPuid);
        }
        return 0;
    }

    public static void ShowAiHelpFAQs(String arg0, String serverNo, String playerId, String SDKUid, String lang, int vipLv, String faQsids) {
        // With no customer-service address configured, the FAQ ids are parsed from the faQsids
        // JSON into an ArrayList for the help plugin. Otherwise a web activity opens that address,
        // and the FAQ arguments go unused.
        if (TextUtils.isEmpty(NorraViaUtils.getInstance().getCustomrService())) {
            AiHelpPlugin.showFAQs(arg0, serverNo, playerId, SDKUid, lang, vipLv, NorraViaUtils.getInstance().getGs().fromJson(faQsids, ArrayList.class));
        } else {
            Intent intent = new Intent(NorraVia.instance, WebCustormerServiceActivity.class);
            intent.putExtra("CUSTOMER_SERVICE", NorraViaUtils.getInstance().getCustomrService());
            instance.startActivity(intent);
        }
    }

    /**
     * SDK登录Interface
     *
     * @param arg0 平台代码
     */
    public static void SDKLogin(int arg0, String arg1, String arg2, final boolean isCreateNew) {
        // status and loginPlatfrom are set right away, but dispatch waits for the device-id
        // callback. Codes 0, 1, 2, 3, 4, 5, 8 and 10 each start one flow, and any other code does
        // nothing and sends no callback.
        status = SDKStatus.LOGIN;
        loginPlatfrom = arg0;
        final int platFromCode = arg0;
        final String params1 = arg1;
        final String parmas2 = arg2;
        com.norravia.sdkcall.tools.utils.GetDeviceId.getDeviceStringId(instance, new com.norravia.sdkcall.tools.utils.GetDeviceId.Callback() {
            @Override
            public void onSuccess(String id) {
                // The create-new flag and isNew set to 0 are saved before any platform flow
                // starts, so those flows see them.
                NorraViaUtils.getInstance().getSp().put("isCreateNew", isCreateNew);
                NorraViaUtils.getInstance().getSp().put("isNew", 0);
                if (platFromCode == 0) {
                    DevicePlugin.getInstance().DeviceLogin();
                }
                // Codes 3, 5 and 8 share the content activity and differ only in LOGIN_PLATFORM;
                // code 2 instead opens ThirdContentActivity with its own action and platform keys.
                if (platFromCode == 3) {
                    Bundle bundle = NorraVia.getInstance().getLoginBundle();
                    bundle.putInt("LOGIN_PLATFORM", 3);
                    NorraVia.getInstance().startAiriActivity(bundle);
                }
                if (platFromCode == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(ThirdContentActivity.ARG_ACTION_PARAM, ThirdContentActivity.ACTION_LOGIN);
                    bundle.putInt(ThirdContentActivity.ARG_PLATFORM_PARAM, ThirdContentActivity.PLATFORM_TW);
                    ThirdContentActivity.startAct(instance, bundle);
                }
                // Codes 1 and 4 use arg1 and arg2 as credentials; the other codes ignore them.
                if (platFromCode == 1) {
                    DevicePlugin.getInstance().TransCodeLogin(params1, parmas2);
                }
                if (platFromCode == 4) {
                    DevicePlugin.getInstance().TaltatorLogin(params1, parmas2);
                }
                if (platFromCode == 10) {
                    AmazonStorePlugin.getInstance().init(instance);
                    AmazonStorePlugin.getInstance().login();
                }
                if (platFromCode == 5) {
                    // Code 5 needs Google Play services to report SUCCESS; otherwise the game gets
                    // loginResult(5) with code 100224 and its error text, and no activity opens.
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(instance) == ConnectionResult.SUCCESS) {
                        Bundle bundle = NorraVia.getInstance().getLoginBundle();
                        bundle.putInt("LOGIN_PLATFORM", 5);
                        NorraVia.getInstance().startAiriActivity(bundle);
                    } else {
                        Map<String, Object> result = ToUnityResult.getInstance().loginResult(5);
                        result.put("R_CODE", 100224);
                        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100224));
                        ToUnityResult.getInstance().setCallbackInfo(result);
                    }
                }
                if (platFromCode == 8) {
                    Bundle bundle = NorraVia.getInstance().getLoginBundle();
                    bundle.putInt("LOGIN_PLATFORM", 8);
                    NorraVia.getInstance().startAiriActivity(bundle);
                }
            }
        });
    }

    /**
     * 数字转码模式请求验证
     */
    public static void SDKTranscodeReq() {
        DevicePlugin.getInstance().TranscodeRequest();
    }

    /**
     * 快速登陆Interface
     */
    public static void QuickLogin() {
        com.norravia.sdkcall.tools.utils.GetDeviceId.getDeviceStringId(instance, new com.norravia.sdkcall.tools.utils.GetDeviceId.Callback() {
            @Override
            public void onSuccess(String id) {
                // Unlike SDKLogin, status is set only inside the callback, and the login platform
                // is restored from the last successful one before the token login runs.
                status = SDKStatus.LOGIN;
                NorraViaUtils.getInstance().getSp().put("isNew", 0);
                NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaUtils.getInstance().getSuccessPlatfrom());
                DevicePlugin.getInstance().LoginWithLoginToken();
            }
        });
    }

    /**
     * 删除账号
     */
    public static void SDKDeleteAccount() {
        DevicePlugin.getInstance().DeleteAccount();
    }

    /**
     * 验证码获取 TALTATOR ONLY
     *
     * @param phone
     */
    public static void SDKVerificationCodeReq(String phone) {
        DevicePlugin.getInstance().TaltatorRequestCode(phone);
    }

    /**
     * 注册登陆YOSTAR ONLY
     *
     * @param phone
     * @param pwd
     */
    public static void SDKRegistLogin(String phone, String pwd) {
        // Sets status but not loginPlatfrom, so the lifecycle Amazon check keeps seeing the
        // previous code.
        status = SDKStatus.LOGIN;
        DevicePlugin.getInstance().TaltatorLogin(phone, pwd);
    }

    /**
     * 绑定Interface
     *
     * @param arg0
     */
    public static void SDKLink(int arg0, String arg1, String arg2) {
        NorraViaUtils.getInstance().setLinkPlatfrom(arg0);
        // This local shadows the static field of the same name, which is why the static is written
        // through NorraVia.loginPlatfrom.
        final int loginPlatfrom = arg0;
        final String params1 = arg1;
        final String params2 = arg2;
        status = SDKStatus.LINK;
        NorraVia.loginPlatfrom = arg0;
        // Link routing: 3, 5 and 8 open the content activity with a link bundle, 2 opens
        // ThirdContentActivity, 4 links with the two params, and 10 links through
        // AmazonStorePlugin; 0, 1 and other codes do nothing.
        if (loginPlatfrom == 3) {
            Bundle bundle = NorraVia.getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 3);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (loginPlatfrom == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt(ThirdContentActivity.ARG_ACTION_PARAM, ThirdContentActivity.ACTION_LINK);
            bundle.putInt(ThirdContentActivity.ARG_PLATFORM_PARAM, ThirdContentActivity.PLATFORM_TW);
            ThirdContentActivity.startAct(instance, bundle);
        }
        if (loginPlatfrom == 4) {
            DevicePlugin.getInstance().TaltatorLink(params1, params2);
        }
        if (loginPlatfrom == 5) {
            Bundle bundle = NorraVia.getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 5);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (loginPlatfrom == 8) {
            Bundle bundle = NorraVia.getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 8);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (loginPlatfrom == 10) {
            AmazonStorePlugin.getInstance().init(instance);
            AmazonStorePlugin.getInstance().link();
        }
    }

    /**
     * 解绑定Interface
     *
     * @param arg0
     */
    public static void SDKUnLink(int arg0, String arg1, String arg2) {
        NorraViaUtils.getInstance().setLinkPlatfrom(arg0);
        final int loginPlatfrom = arg0;
        status = SDKStatus.UNLINK;
        NorraVia.loginPlatfrom = arg0;
        final String params1 = arg1;
        final String params2 = arg2;
        // Only codes 4 and 10 act here; the remaining codes are handled only through the
        // single-argument overload below.
        LogUtil.e("AmazonRsult link:" + loginPlatfrom);
        if (loginPlatfrom == 4) {
            DevicePlugin.getInstance().TaltatorUnlink(params1, params2);
        }

        if (loginPlatfrom == 10) {
            AmazonStorePlugin.getInstance().init(instance);
        }
        // An empty params1 falls through to the single-argument overload. For platform 4 this runs
        // both the Taltator unlink and the overload, and for 10 the Amazon init happens twice.
        if (TextUtils.isEmpty(params1)) {
            SDKUnLink(arg0);
        }
    }

    /**
     * Codes 3, 5 and 8 open the content activity with an unlink bundle, 2 opens
     * ThirdContentActivity, and 10 inits and unlinks through AmazonStorePlugin. Code 4 and any
     * other code do nothing here.
     */
    public static void SDKUnLink(int arg0) {
        status = SDKStatus.UNLINK;
        NorraVia.loginPlatfrom = arg0;
        NorraViaUtils.getInstance().setLinkPlatfrom(arg0);
        final int loginPlatfrom = arg0;
        if (loginPlatfrom == 3) {
            Bundle bundle = NorraVia.getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 3);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (loginPlatfrom == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt(ThirdContentActivity.ARG_ACTION_PARAM, ThirdContentActivity.ACTION_UNLINK);
            bundle.putInt(ThirdContentActivity.ARG_PLATFORM_PARAM, ThirdContentActivity.PLATFORM_TW);
            ThirdContentActivity.startAct(instance, bundle);
        }
        if (loginPlatfrom == 5) {
            Bundle bundle = NorraVia.getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 5);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (loginPlatfrom == 8) {
            Bundle bundle = NorraVia.getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 8);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (loginPlatfrom == 10) {
            AmazonStorePlugin.getInstance().init(instance);
            AmazonStorePlugin.getInstance().unlink();
        }
    }

    /**
     * 发送游戏确认邮件 TALTATOR ONLY
     */
    public static void SDKNewAccountLink() {
        DevicePlugin.getInstance().TaltatorReLink();
    }

    /**
     * 系统分享 参数1：文字 参数2：图片路径
     *
     * @param arg0
     * @param arg1
     */
    public static void SystemShare(String arg0, String arg1) {
        String shareText = arg0;
        String sharePic = arg1;
        // Null and empty arguments are both normalised to "", so an absent picture path always
        // takes the text branch.
        if (TextUtils.isEmpty(arg0)) {
            shareText = "";
        }
        if (TextUtils.isEmpty(arg1)) {
            sharePic = "";
        }
        if (TextUtils.isEmpty(sharePic)) {
            Intent sendIntent = new Intent();//创建Intent对象
            sendIntent.setAction(Intent.ACTION_SEND);//设置分享行为
            sendIntent.setType("text/plain");
            //附加分享内容，这里是字符串，根据需求修改
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            //设置分享列表的标题，并启动分享列表
            instance.startActivity(Intent.createChooser(sendIntent, "Share Text"));

            // Code 0 is sent as soon as the chooser is launched, so it reports that the chooser
            // opened, not what the user picked.
            Map<String, Object> result = new HashMap<>();
            result.put("METHOD", "OnSystemShareNotify");
            result.put("R_CODE", 0);
            result.put("R_MSG", "Share success.");
            ToUnityResult.getInstance().setCallbackInfo(result);
        } else {
            // The decode only checks that the path holds a readable image; the file itself, not
            // the bitmap, is shared.
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(sharePic);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            if (bitmap != null) {
                Uri systemShareImageUri;
                File file = new File(sharePic);
                // The authority is the package name plus ".fileprovider". getUriForFile throws
                // IllegalArgumentException if no provider with that authority covers the file's
                // path.
                systemShareImageUri = FileProvider.getUriForFile(instance, instance.getPackageName() + ".fileprovider", file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, systemShareImageUri);
                shareIntent.setType("image/*");
                instance.startActivity(Intent.createChooser(shareIntent, "Share Image"));

                Map<String, Object> result = new HashMap<>();
                result.put("METHOD", "OnSystemShareNotify");
                result.put("R_CODE", 0);
                result.put("R_MSG", "Share success.");
                ToUnityResult.getInstance().setCallbackInfo(result);
            } else {
                // Reached when decoding yields no bitmap; the game gets 300100.
                Map<String, Object> result = new HashMap<>();
                result.put("METHOD", "OnSystemShareNotify");
                result.put("R_CODE", 300100);
                result.put("R_MSG", "System sharing failed");
                ToUnityResult.getInstance().setCallbackInfo(result);
            }

        }

    }

    /**
     * 设置出生日期
     *
     * @param birthDay
     */
    public static void SDKSetBirth(String birthDay) {
        DevicePlugin.getInstance().setBirthDay(birthDay);
    }

    /**
     * 获取未成年用户协议
     */
    public static void SDKGetUnderAgeAgrement() {
        LogUtil.e("Loacation:" + NorraViaUtils.getInstance().getLoacation());
        // Only when the location code is "kr" and the under-age flag is set is the third shop
        // agreement requested; otherwise the game gets shopUnderAgeAgreement(0, "") right away.
        if (NorraViaUtils.getInstance().getLoacation().equals("kr") && NorraViaUtils.getInstance().getUnder()) {
            LogUtil.e("Loacation1:" + NorraViaUtils.getInstance().getLoacation());
            FacebookClient.shopAgreement("SHOP_AGREEMENT_3");
        } else {
            LogUtil.e("Loacation2:" + NorraViaUtils.getInstance().getLoacation());
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().shopUnderAgeAgreement(0, ""));
        }
    }

    public static void SDKConfrimUnder() {
        NorraViaUtils.getInstance().putUnderAgeAgreementInt(false);
    }


    /**
     * 购买接口
     * 参数1：productid
     * 参数2：服ID
     * 参数3：extraData
     *
     */
    public static void SDKBuy(String params1, String params2, String params3) {
        final String productId = params1;
        final String serverTag = params2;
        final String extraData = params3;
        // The previous order's extraData is read before the new one is stored, so the duplicate
        // check compares against the last accepted purchase.
        String lastExtraData = SPUtils.getInstance().getString("extraData", "");
        // Product id, server tag and extra data are stored on the plugins before any check, so a
        // rejected request still replaces them.
        PayPlugin.getInstance().setExtraData(extraData);
        PayPlugin.getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);
        status = SDKStatus.PAY;
        // The "kr" under-age block comes before the duplicate check and sends 200380.
        if (NorraViaUtils.getInstance().getLoacation().equals("kr") && NorraViaUtils.getInstance().getUnder()) {
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().payResult(200380));
            return;
        }
        // Rejects a repeat of the last extraData with 200370. For example, buying with "A" stores
        // "A", a second "A" is refused, and "B" goes ahead and stores "B". With nothing stored the
        // default is "", so an empty extraData is refused even on the first purchase.
        if (lastExtraData.equals(extraData)) {
            Map<String, Object> result = ToUnityResult.getInstance().payResult();
            result.put("R_CODE", 200370);
            result.put("R_MSG", "create order repeat.");
            result.put("EXTRADATA", extraData);
            ToUnityResult.getInstance().setCallbackInfo(result);
        } else {
            SPUtils.getInstance().put("extraData", extraData);
            DBUtils.getInstance().creads(instance);
            // The store is picked by the first substring that matches, in the order au, amazon,
            // samsung, onestore; any store id containing none of these falls back to Google
            // billing.
            if (NorraViaUtils.getInstance().getPay_storeId().contains("au")) {
                PayPlugin.getInstance().auBuyStar(productId, serverTag, extraData);
            } else if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                PayPlugin.getInstance().amazonPay(productId, serverTag, extraData);
            } else if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")) {
                PayPlugin.getInstance().samgsungPay(productId, serverTag, extraData);
            } else if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")) {
                PayPlugin.getInstance().oneStorePay(productId, serverTag, extraData);
            }else {
                // Google billing is initialised just before each Google purchase.
                GooglePayUtils.INSTANCE.initGooglePay();
                PayPlugin.getInstance().googlePay(productId, serverTag, extraData);
            }
        }
    }

    /**
     * AUStar Buy
     *
     * @param param1
     * @param param2
     * @param param3
     */
    public static void SDKAuBuy(String param1, String param2, String param3) {
        status = SDKStatus.PAY;
        Bundle bundle = NorraVia.getInstance().getPayBundle(param1, param2, param3);
        // 100052 is the LOGIN_PLATFORM code the content activity receives for this purchase flow;
        // getPayBundle provides the product, server and extra data.
        bundle.putInt("LOGIN_PLATFORM", 100052);
        NorraVia.getInstance().startAiriActivity(bundle);
    }

    /**
     * Store Jump Activity
     */
    public static void SDKStore() {
        try {
            // Opens the store listing for this package through a market URI. A failure, such as no
            // app handling that URI, is swallowed with no callback.
            Uri uri = Uri.parse("market://details?id=" + instance.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
        } catch (Exception exception) {
        }
    }

    /**
     * Taltator Regist and Link
     *
     * @param phone
     * @param pwd
     */
    public static void SDKRegsitLink(String phone, String pwd) {
        // Records 4 as the link platform but leaves status and loginPlatfrom unchanged.
        NorraViaUtils.getInstance().setLinkPlatfrom(4);
        DevicePlugin.getInstance().TaltatorLink(phone, pwd);
    }


    /**
     * User Event Upload
     *
     * @param param1
     * @param param2
     */
    public static void SDKUserEventUpload(String param1, final String param2) {
        // The empty-string concatenation turns a null param2 into the text "null".
        NorraViaAnalyticsPlugin.getInstance().enventApplication(param1, "" + param2);
    }

    /**
     * Get Firebase RefreshedToken
     *
     * @return
     */
    public static String SDKGetFirebaseToken() {
        LogUtil.e("firebase_token:" + FirebaseInstanceId.getInstance().getToken());
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static void SDKClearAccount() {
        // Everything in the preference store is wiped except the device token and device uid, the
        // device id and the error texts, which are read first and written back.
        String deviceToken = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_token", "");
        String deviceUid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", "");
        Object deviceId = NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null);
        Object errorInfo = NorraViaUtils.getInstance().getSp().getSharedPreference("shared_error_info", null);
        NorraViaUtils.getInstance().getSp().clear();
        NorraViaUtils.getInstance().getSp().put("device_token", deviceToken);
        NorraViaUtils.getInstance().getSp().put("device_uid", deviceUid);
        NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", deviceId);
        NorraViaUtils.getInstance().getSp().put("shared_error_info", errorInfo);
        // The success callback is sent in every case, since nothing above can fail without
        // throwing.
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnClearAccountInfoNotify");
        result.put("R_CODE", 0);
        result.put("R_MSG", "SUCCESS");
        ToUnityResult.getInstance().setCallbackInfo(result);
    }

    public static void SDKOnResume() {
        LogUtil.i("SDKOnResume");
        AdjustPlugin.getInstance().adjustOnResume();
        FacebookAnalyticsPlugin.getInstance().onRusume();
        // Resume work is chosen by store-id substring: Google billing re-initialises with true,
        // onestore checks orders, and a samsung id or any other id does nothing here.
        if (NorraViaUtils.getInstance().getPay_storeId().contains("google")) {
            GooglePayUtils.INSTANCE.initGooglePay(true);
        } else if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")) {
            OneStorePayPlugin.INSTANCE.checkOrder(instance);
        } else if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")) {
        }
    }

    public static void SDKGetPrime(String params) {
        // The service is initialised on every call, before the game-id request.
        PrimeHttpRqe.getInstance().initService();
        PrimeHttpRqe.getInstance().getGameIdJson(params);
    }

    public static void SDKNotify(String params){
        // AmazonStorePlugin is initialised with the host before each notify, as the Amazon link
        // and login paths also do.
        AmazonStorePlugin.getInstance().init(instance);
        AmazonStorePlugin.getInstance().notify(params);
    }

    public static void SDKOnPause() {
        LogUtil.i("SDKOnPause");
        AdjustPlugin.getInstance().adjustOnPause();
    }

    public void setActivity(Activity actn) {
        activity = actn;
    }

    public static String GetSafeAreaImpl() {
        // Logs the ROM name, then returns the notch string kept by NorraViaUtils.
        LogUtil.e(RomUtils.getRomInfo().getName());
        return NorraViaUtils.getInstance().getNotchCallback();
    }

    public static String GetPresentUID() {
        // Returns "" when no login uid has been stored.
        return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
    }

    public static String GetPresentAccessToken() {
        return NorraViaUtils.getInstance().getAccessToken();
    }

    public static void SDKServerToServer(String param1, String param2, String param3, String param4, String param5){
        FacebookClient.GoogleServerToServer(param1,param2,param3,param4,param5);
    }

    public static String SDKGetErrorCode(int recode) {
        return AiriErrorUtils.getInstance().getErrorInfo(recode);
    }

    public NorraViaConnect.SDKInfoCallback getSdkInfoCallback() {
        return sdkInfoCallback;
    }

    public void setSdkInfoCallback(NorraViaConnect.SDKInfoCallback sdkInfoCallback) {
        this.sdkInfoCallback = sdkInfoCallback;
    }

    public static void QuerySkuDetails(String arg1) {
        String str = arg1;
        // arg1 must be a JSON array of product ids; each id is looked up in the billing SKU
        // dictionary first, and only ids missing from it fall back to the SDK's own store details.
        List<String> skuList = NorraViaUtils.getInstance().getGs().fromJson(str, List.class);
        List<Map<String, Object>> skuArr = new ArrayList<>();
        Map<String, Object> skuMap = BillingUtils.getInstance().getSkuDictionary();
        Map<String, Object> sdkSkuMap = NorraViaUtils.getInstance().getStoreSkudetails();
        for (String sku : skuList) {
            if (skuMap.containsKey(sku)) {
                SkuDetails skuDetails = (SkuDetails) skuMap.get(sku);
                if (skuDetails != null) {
                    Map<String, Object> results = new HashMap<>();
                    results.put("ID", skuDetails.getSku());
                    // Keeps only digits and dots, so "$4.99" becomes "4.99" and "¥1,200" becomes
                    // "1200".
                    results.put("PRICE", skuDetails.getPrice().replaceAll("[^\\d.]", ""));
                    // Currency.getInstance expects an ISO 4217 code such as "USD" and throws
                    // IllegalArgumentException for an unknown one; getSymbol gives the symbol for
                    // the default locale.
                    results.put("CURRENCY", Currency.getInstance(skuDetails.getPriceCurrencyCode()).getSymbol());
                    skuArr.add(results);
                }
            } else {
                // An id found in neither map, or mapped to null, is skipped without an error
                // entry.
                SDKSkudetails sdkSkudetails = (SDKSkudetails) sdkSkuMap.get(sku);
                if (sdkSkudetails != null) {
                    Map<String, Object> results = new HashMap<>();
                    results.put("ID", sdkSkudetails.getProductStoreId());
                    results.put("PRICE", ""+sdkSkudetails.getPrice());
                    results.put("CURRENCY", Currency.getInstance(sdkSkudetails.getCurrency()).getSymbol());
                    skuArr.add(results);
                }
            }


        }
        Map<String, Object> result = new HashMap<>();
        // An empty result, whether from no matching ids or an empty list, gives 200120 with R_SKUS
        // set to ""; otherwise R_SKUS holds a JSONArray of ID, PRICE and CURRENCY maps.
        if (skuArr.size() <= 0) {
            result.put("R_CODE", 200120);
            result.put("R_SKUS", "");
            result.put("R_MSG", "failed.");
        } else {
            result.put("R_CODE", 0);
            result.put("R_SKUS", new JSONArray(skuArr));
            result.put("R_MSG", "success.");
        }
        result.put("METHOD", "OnQuerySkuDetailsNotify");
        ToUnityResult.getInstance().setCallbackInfo(result);
    }


    public static String QueryRemoteConfig(String params) {
        FirebaseRemoteConfig firebaseRemoteConfig = getFirebaseRemoteConfig();
        // fetchAndActivate starts an asynchronous Task that is not awaited here, so getString
        // returns the value active at the moment of the call, which may be a default or an earlier
        // fetch.
        firebaseRemoteConfig.fetchAndActivate();
        return firebaseRemoteConfig.getString(params);
    }

    private static FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }
}
