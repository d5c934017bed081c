/*
 * Static entry point that a host game calls for account, payment, sharing, analytics, survey, web
 * view and notification features. The expected order is setCallBack, then optionally
 * getAreaServer, then one of the init overloads. Init picks a region's settings from the bundled
 * SDK config and stores them in SdkConfig, then loads the plugin components and finally raises
 * mSdkInitFlag. Almost every other public method first calls isInit and returns silently, or
 * returns an empty string, until that flag is set. Results that go back to the game are built as
 * HashMaps by ToUnityResult and delivered through
 * SdkCallBackManager.getCallBack(map).onCallBack(map). Many calls also refresh network
 * auto-detection before running.
 */
package com.taltator.norravia.core;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.taltator.norravia.core.config.GMOPayMethod;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.PaymentMode;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AreaInfoEntity;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.norravia.core.plugins.share.BaseShareContent;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.CheckUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GameBlurBgManager;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ParameterUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * All members are static, so there is one SDK state per process; the only state held here is the
 * initialization flag, and everything else lives in SdkConfig, UserConfig and the plugin
 * singletons.
 */
public class TaltaTorSDK {

    /**
     * 版本号
     */
    public static final String VERSION = "4.14.0";

    /**
     * 设置回调监听
     *
     * @param callBack 回调接口
     */
    public static void setCallBack(SdkCallBack callBack) {
        // Logging happens before the null check, so a null callback is still recorded in the log.
        ParameterUtils.printParameter("setCallBack", callBack);
        // A null callback is ignored and any callback registered earlier stays in place.
        if (ParameterUtils.hasNull(callBack)) {
            return;
        }
        SdkCallBackManager.setCallBack(callBack);
    }

    /**
     * 获取区服信息
     *
     * @param activity 上下文
     * @return { "SUPPORT_SERVERS":["En", "Jp", "Kr", "Tw"], "CURRENT_SERVER":""}
     */
    public static String getAreaServer(Activity activity) {
        // Unlike most methods here, this does not require init; it is meant to be called before
        // init to decide which region to pass in.
        ParameterUtils.printParameter("setCallBack", activity);
        if (ParameterUtils.hasNull(activity)) {
            return "";
        }
        // Registers the activity as the application context so that SdkConfig can read the bundled
        // asset config below.
        GameApplication.setApplication(activity);
        AreaInfoEntity areaInfoEntity = new AreaInfoEntity();
        //获取skd配置表
        AssetConfigEntity.RegionsBean areaBean = SdkConfig.getAssetConfig().getRegions();
        // A region counts as supported only when its bean exists and has a non-empty Sdk_Url.
        // Regions are checked in the order En, Kr, Jp, Tw, Mn, and the list follows that order.
        ArrayList<String> list = new ArrayList<>();
        if(areaBean != null){
            if(areaBean.getEn() != null && !TextUtils.isEmpty(areaBean.getEn().getSdk_Url())){
                list.add("En");
            }
            if(areaBean.getKr() != null && !TextUtils.isEmpty(areaBean.getKr().getSdk_Url())){
                list.add("Kr");
            }
            if(areaBean.getJp() != null && !TextUtils.isEmpty(areaBean.getJp().getSdk_Url())){
                list.add("Jp");
            }
            if(areaBean.getTw() != null && !TextUtils.isEmpty(areaBean.getTw().getSdk_Url())){
                list.add("Tw");
            }
            if(areaBean.getMn() != null && !TextUtils.isEmpty(areaBean.getMn().getSdk_Url())){
                list.add("Mn");
            }
        }
        // A config with no usable region is treated as a packaging error and throws, rather than
        // returning an empty list.
        if(list.size() == 0){
            throw new IllegalArgumentException("SDKConfigSettings.json is error!");
        }
        areaInfoEntity.setSUPPORT_SERVERS(list);
        // A region remembered from an earlier init wins, but only if it is still among the
        // supported regions; otherwise the choice falls through to the defaults below.
        AssetConfigEntity.RegionsBean.AreaBean currentArea = SdkConfig.getCurrentAssetConfig();
        if (currentArea != null) {
            for (String area : list) {
                if(TextUtils.equals(currentArea.getArea(), area)){
                    areaInfoEntity.setCURRENT_SERVER(currentArea.getArea());
                    break;
                }
            }
        }
        // Fallback choice. A single supported region is used as is. Otherwise the system language
        // picks Kr, Jp or Tw when that region is listed, then En if listed, else an empty string.
        // For example, with [En, Kr, Jp] and a Japanese system language, the result is "Jp".
        // Locale.TAIWAN's language code is "zh", so any Chinese system language maps to Tw.
        if(TextUtils.isEmpty(areaInfoEntity.getCURRENT_SERVER())){
            if(list.size() == 1){
                areaInfoEntity.setCURRENT_SERVER(list.get(0));
            }else if(TextUtils.equals(AppUtils.getSysLanguage(),Locale.KOREAN.getLanguage()) && list.contains("Kr")){
                areaInfoEntity.setCURRENT_SERVER("Kr");
            } else if(TextUtils.equals(AppUtils.getSysLanguage(),Locale.JAPANESE.getLanguage()) && list.contains("Jp")){
                areaInfoEntity.setCURRENT_SERVER("Jp");
            } else if(TextUtils.equals(AppUtils.getSysLanguage(),Locale.TAIWAN.getLanguage()) && list.contains("Tw")){
                areaInfoEntity.setCURRENT_SERVER("Tw");
            } else {
                areaInfoEntity.setCURRENT_SERVER(list.contains("En") ? "En" : "");
            }
        }
        // The entity is serialized to JSON so that callers across a language boundary receive a
        // plain string.
        String ret = GsonUtils.gsonToString(areaInfoEntity);
        LogUtil.d("NorraVia 收到回调: " + ret);
        return ret;
    }

    /**
     * 初始化，如果只有单区请使用此方法
     *
     * @param activity     上下文
     * @param storeId      商店地址
     * @param pid          product id，产品ID
     * @param extendParams other parameters
     */
    public static void init(Activity activity, String storeId, String pid, String extendParams) {
        // The single-region init reuses getAreaServer and then parses its JSON back into an entity
        // to reach the region it chose.
        ParameterUtils.printParameter("init", activity, storeId, extendParams);
        AreaInfoEntity areaInfo = GsonUtils.gsonToBean(getAreaServer(activity), AreaInfoEntity.class);
        // Exactly one supported region, with a non-empty name and a chosen current server, is
        // required; this also holds when the config lists two regions, which makes this overload
        // throw.
        if (areaInfo != null && !TextUtils.isEmpty(areaInfo.getCURRENT_SERVER())
                && areaInfo.getSUPPORT_SERVERS() != null
                && areaInfo.getSUPPORT_SERVERS().size() == 1
                && !TextUtils.isEmpty(areaInfo.getSUPPORT_SERVERS().get(0))
        ) {
            // Delegates to the multi-region overload with the region picked by getAreaServer.
            init(activity, storeId, areaInfo.getCURRENT_SERVER(), pid, extendParams);
        } else {
            throw new IllegalArgumentException("SDKConfigSettings.json is error!(single area)");
        }
    }

    /**
     * 初始化，如果是多区请使用此方法
     *
     * @param activity     上下文
     * @param storeId      商店地址
     * @param selectedArea 区服，取值范围：strings "En", "Jp", "Kr", "Tw", "Mn"，区固定为大写
     * @param pid          product id，产品ID
     * @param extendParams other parameters
     */
    public static void init(final Activity activity, String storeId, String selectedArea, String pid, String extendParams) {
        // The application context is set only if it is not set yet, so a context registered
        // earlier by getAreaServer is kept.
        ParameterUtils.printParameter("init", activity, storeId, selectedArea, extendParams);
        if (GameApplication.getApplication() == null) {
            GameApplication.setApplication(activity);
        }
        // Only the five names accepted here are valid, and they are case-sensitive. Each branch
        // sets both the static CURRENT_AREA and the current region bean. The bean is read right
        // after this through SdkConfig.getCurrentAssetConfig for the SDK URL and the auto-detect
        // flag.
        AssetConfigEntity assetConfig = SdkConfig.getAssetConfig();
        if(TextUtils.equals(selectedArea,"En")){
            AssetConfigEntity.CURRENT_AREA = "En";
            SdkConfig.setCurrentAssetConfig(assetConfig.getRegions().getEn(),"En");
        } else if(TextUtils.equals(selectedArea,"Kr")) {
            AssetConfigEntity.CURRENT_AREA = "Kr";
            SdkConfig.setCurrentAssetConfig(assetConfig.getRegions().getKr(),"Kr");
        } else if(TextUtils.equals(selectedArea,"Jp")) {
            AssetConfigEntity.CURRENT_AREA = "Jp";
            SdkConfig.setCurrentAssetConfig(assetConfig.getRegions().getJp(),"Jp");
        } else if(TextUtils.equals(selectedArea,"Tw")) {
            AssetConfigEntity.CURRENT_AREA = "Tw";
            SdkConfig.setCurrentAssetConfig(assetConfig.getRegions().getTw(),"Tw");
        } else if(TextUtils.equals(selectedArea,"Mn")) {
            AssetConfigEntity.CURRENT_AREA = "Mn";
            SdkConfig.setCurrentAssetConfig(assetConfig.getRegions().getMn(),"Mn");
        } else {
            throw new IllegalArgumentException("init(area) is error!");
        }
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; any other value, including
        // landscape or undefined, stores non-portrait.
        if (activity.getResources().getConfiguration().orientation == 1) {
            SdkConfig.setIsPortrait(true);
        } else {
            SdkConfig.setIsPortrait(false);
        }
        //SDK服务器地址
        SdkConfig.setSdkUrl(SdkConfig.getCurrentAssetConfig().getSdk_Url());
        SdkConfig.setPayStoreId(storeId);
        SdkConfig.setNewDevice(false);
        //初始化helpshift
        ICustomerServiceComponent mICustomerServiceComponent = PluginManage.loadHelpshiftComponent();
        if (mICustomerServiceComponent != null) {
            mICustomerServiceComponent.init(activity);
        }
        MyActivityManager.getInstance().setCurrentActivity(activity);

        //网络监听
        boolean autoDetectEnable = false;
        SettingEntity.DetectionAddress localInitUrl = NetCheckComponent.getInstance().getLocalInitUrl();
        if (localInitUrl != null) {
            autoDetectEnable = localInitUrl.ENABLE;
        } else {
            autoDetectEnable = SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        }

        if(autoDetectEnable){
            NetCheckComponent.getInstance().autoCheck();
        }

        // 参数检查
        if (ParameterUtils.hasNullCallback(
                ToUnityResult.buildInitResult(),
                activity,
                pid,
                storeId,
                selectedArea,
                extendParams
        )) {
            return;
        }

        // The PID format check runs only after the null checks pass. On failure, error code 100601
        // is shown and reported through the init callback, and the PID is not stored.
        if (!CheckUtils.checkPID(pid)) {
            int code = 100601;
            TipUtil.getInstance().showError(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code));
            HashMap<String, Object> res = ToUnityResult.buildInitResult();
            res.put("R_CODE", code);
            res.put("R_MSG", "PID format is wrong");
            SdkCallBackManager.getCallBack(res).onCallBack(res);
            return;
        }

        SdkConfig.setSdkPid(pid);

        // The first-init timestamp is written only when the stored value is 0, so later inits keep
        // the original time.
        if (SdkConfig.getFirstInitTime() == 0) {
            SdkConfig.setFirstInitTime(System.currentTimeMillis());
        }

        //删除缓存模糊图片
        GameBlurBgManager.deleteBitmap(activity);

        // 加载支付组件
        PluginManage.loadPayComponent();

        PluginManage.loadCoreComponent().initSdk(activity, extendParams);
        // The Build.VERSION check guards Activity.requestPermissions, which exists only from API
        // 23. Request code 1 is not handled anywhere in this class.
        if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    1
            );
        }
        // The flag is raised only after every check has passed. Any early return above leaves it
        // false, so all methods that require init stay no-ops. The push component is initialized
        // after the flag is set.
        mSdkInitFlag = true;
        PluginManage.loadPushComponent().onInit();
    }


    /**
     * Set by the five-argument init and never cleared in this class; read through isInit.
     */
    private static boolean mSdkInitFlag = false;

    /**
     * 获取设备ID，通过回调的方式返回
     *
     * @param activity
     */
    public static void fetchDeviceTrackingID(Activity activity) {
        // The device ID arrives asynchronously. The analytics callback wraps the result under the
        // key DATA in the device-ID result map. If no analytics component is loaded, nothing is
        // ever delivered.
        if (!isInit()) return;
        ParameterUtils.printParameter("fetchDeviceTrackingID", activity);
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.getDeviceId(new ResaultCallback() {
                @Override
                public void onResault(String result) {
                    HashMap<String, Object> ret = ToUnityResult.buildAdjustIDResult();
                    ret.put("DATA", result);
                    SdkCallBackManager.getCallBack(ret).onCallBack(ret);
                }
            });
        }
    }

    /**
     * 检查是否有缓存信息
     *
     * @return
     */
    public static boolean checkUserCacheExist(Activity activity) {
        // No init check is made. The activity is only logged; the answer depends solely on whether
        // the current user has a non-empty login token.
        ParameterUtils.printParameter("checkUserCacheExist", activity);
        return !TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken);
    }

    /**
     * 进行登录
     *
     * @param activity
     */
    public static void login(Activity activity) {
        // Login requires init, and the network auto-detect block runs before the parameter check,
        // so it runs even when the activity is null.
        if (!isInit()) return;
        ParameterUtils.printParameter("login", activity);
        boolean autoDetectEnable = false;
        SettingEntity.DetectionAddress localInitUrl = NetCheckComponent.getInstance().getLocalInitUrl();
        if (localInitUrl != null) {
            autoDetectEnable = localInitUrl.ENABLE;
        } else {
            autoDetectEnable = SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        }

        if(autoDetectEnable){
            NetCheckComponent.getInstance().autoCheck();
        }
        // 参数检查
        if (ParameterUtils.hasNullCallback(
                ToUnityResult.buildLoginResult(-1),
                activity
        )) {
            return;
        }
        PluginManage.loadCoreComponent().login(activity);
    }

    /**
     * 内购，支付
     *
     * @param extendParams 预留扩展参数
     */
    public static void pay(Activity activity, String productId, String callbackInfo, String extendParams) {
        // The store-based pay flow goes through the loaded pay component; if no component is
        // loaded, the call does nothing and no callback is made.
        if (!isInit()) return;
        ParameterUtils.printParameter("pay", activity, productId, callbackInfo, extendParams);
        //网络监听
        boolean autoDetectEnable = false;
        SettingEntity.DetectionAddress localInitUrl = NetCheckComponent.getInstance().getLocalInitUrl();
        if (localInitUrl != null) {
            autoDetectEnable = localInitUrl.ENABLE;
        } else {
            autoDetectEnable = SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        }

        if(autoDetectEnable){
            NetCheckComponent.getInstance().autoCheck();
        }
        // 参数检查
        if (ParameterUtils.hasNullCallback(
                ToUnityResult.buildPayResult(),
                activity,
                productId,
                callbackInfo,
                extendParams
        )) {
            return;
        }
        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent != null) {
            payComponent.pay(activity, productId, callbackInfo, extendParams);
        }
    }

    /**
     * This payment path takes enum-typed mode and method arguments.
     */
    public static void pay(Activity activity, String productId, String productName, double productPrice, String callbackInfo, String extendParams, PaymentMode paymentMode, GMOPayMethod paymentMethod) {
        if (!isInit()) return;
        ParameterUtils.printParameter("pay2", activity, productId, productName, productPrice, callbackInfo, extendParams, paymentMode, paymentMethod);
        // The price is rounded half-up to two decimals before use, so 12.345 becomes 12.35 and 4.5
        // stays 4.5. The rounded value, not the raw argument, is checked and passed on.
        BigDecimal decimal = new BigDecimal(productPrice);
        double mProductPrice = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        LogUtil.i("pay2_productPrice" + mProductPrice);

        boolean autoDetectEnable = false;
        SettingEntity.DetectionAddress localInitUrl = NetCheckComponent.getInstance().getLocalInitUrl();
        if (localInitUrl != null) {
            autoDetectEnable = localInitUrl.ENABLE;
        } else {
            autoDetectEnable = SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        }

        if(autoDetectEnable){
            NetCheckComponent.getInstance().autoCheck();
        }
        //参数检查
        if (TextUtils.isEmpty(productId)) {
            if (ParameterUtils.hasNullCallback(
                    ToUnityResult.buildPayResult(),
                    activity,
                    productName,
                    mProductPrice,
                    callbackInfo,
                    extendParams,
                    paymentMode
            )) {
                return;
            }
        } else {
            if (ParameterUtils.hasNullCallback(
                    ToUnityResult.buildPayResult(),
                    activity,
                    callbackInfo,
                    extendParams,
                    paymentMode
            )) {
                return;
            }
        }
        // A null paymentMethod defaults to GMOPayMethod.Instant instead of failing.
        if (paymentMethod == null) {
            //默认即时支付
            paymentMethod = GMOPayMethod.Instant;
        }

        int mPayMethod = paymentMethod.getPayMethod();
        PayGmoComponent.getInstance().pay(activity, mPayMethod, paymentMode.getIndex(), productId, productName, mProductPrice, callbackInfo, extendParams);
    }

    /**
     * Same flow as the enum overload, but the mode and method arrive as raw ints. They are passed
     * through unchecked and without a default, and paymentMode is not part of the null checks.
     */
    public static void pay(Activity activity, String productId, String productName, double productPrice, String callbackInfo, String extendParams, int paymentModeIndex, int paymentMethodCode) {
        if (!isInit()) return;
        ParameterUtils.printParameter("pay3", activity, productId, productName, productPrice, callbackInfo, extendParams, paymentModeIndex, paymentMethodCode);
        // Same half-up rounding to two decimals as the enum overload, so 0.125 stays 0.125 and
        // 7.499 becomes 7.5.
        BigDecimal decimal = new BigDecimal(productPrice);
        double mProductPrice = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        LogUtil.i("pay3_productPrice" + mProductPrice);

        boolean autoDetectEnable = false;
        SettingEntity.DetectionAddress localInitUrl = NetCheckComponent.getInstance().getLocalInitUrl();
        if (localInitUrl != null) {
            autoDetectEnable = localInitUrl.ENABLE;
        } else {
            autoDetectEnable = SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        }

        if(autoDetectEnable){
            NetCheckComponent.getInstance().autoCheck();
        }
        //参数检查
        if (TextUtils.isEmpty(productId)) {
            if (ParameterUtils.hasNullCallback(
                    ToUnityResult.buildPayResult(),
                    activity,
                    productName,
                    mProductPrice,
                    callbackInfo,
                    extendParams)) {
                return;
            }
        } else {
            if (ParameterUtils.hasNullCallback(
                    ToUnityResult.buildPayResult(),
                    activity,
                    callbackInfo,
                    extendParams)) {
                return;
            }
        }

        PayGmoComponent.getInstance().pay(activity, productId, productName, mProductPrice, callbackInfo, extendParams, paymentModeIndex, paymentMethodCode);
    }

    /**
     * 显示协议
     *
     * @param activity
     */
    public static void showAgreement(Activity activity, String[] HideErrorButtonCode) {
        // The agreement screen is shown by the pay component. The HideErrorButtonCode array is
        // passed through unchanged and only logged here.
        if (!isInit()) return;
        ParameterUtils.printParameter("showAgreement", activity, HideErrorButtonCode);
        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent != null) {
            payComponent.showAgreement(activity, HideErrorButtonCode);
        }
    }

    public static void showAiHelp(Activity activity) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showAiHelp", activity);
        // A non-empty stored AiHelp setting takes priority; the value "0" blocks the screen with
        // error 101603. When the setting is empty, the current PID's AiHelp value decides, and 0
        // also blocks. Any other value opens the screen.
        if(!TextUtils.isEmpty(SdkConfig.getAihelpEnable())){
            if (Integer.parseInt(SdkConfig.getAihelpEnable()) == 0) {
                int code = 101603;
                TipUtil.getInstance().showError(code, TaltaTorSDK.queryErrorMsg(activity, code));
                return;
            }
        } else {
            //默认取PID配置
            if (SdkConfig.getCurrentAihelp() == 0) {
                int code = 101603;
                TipUtil.getInstance().showError(code, TaltaTorSDK.queryErrorMsg(activity, code));
                return;
            }
        }
        // The core component opens the help screen with an empty string and both flags false.
        PluginManage.loadCoreComponent().showAiHelp(activity, "", false, false);
    }

    public static void showUserCenter(Activity activity, String ext1, String ext2, String ext3) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showUserCenter", activity, ext1, ext2, ext3);
        // All three extra strings are passed to the core component unchecked.
        PluginManage.loadCoreComponent().openUserCenter(activity, ext1, ext2, ext3);
    }

    public static void showAccountCenter(Activity activity) {
        if(!isInit()) return;
        // Tw and Mn channels return silently, before the call is even logged, so no callback is
        // made for them.
        if(SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) return;
        ParameterUtils.printParameter("showAccountCenter", activity);
        if (ParameterUtils.hasNullCallback(
                ToUnityResult.buildTaltatorPassTokenResult(),
                activity
        )) {
            return;
        }
        PluginManage.loadCoreComponent().openTaltatorPass(activity);
    }

    public static void showSwitchAccount(Activity mActivity) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showSwitchAccount", mActivity);
        // A null activity is reported through the logout-account result map.
        if (ParameterUtils.hasNullCallback(
                ToUnityResult.buildLogoutAccountResult(),
                mActivity
        )) {
            return;
        }
        PluginManage.loadCoreComponent().switchAccount(mActivity);
    }

    /**
     * 根据sku产品ID查询是否真实存在于商店,通过回调方法返回结果
     *
     * @param activity
     * @param productIds 多个以逗号相连
     */
    public static void querySkuDetails(Activity activity, String productIds) {
        // productIds is a single comma-joined string. It is only null-checked here; splitting and
        // the store lookup are left to the pay component.
        if (!isInit()) return;
        ParameterUtils.printParameter("querySkuDetails", activity, productIds);
        // 参数检查
        if (ParameterUtils.hasNullCallback(
                ToUnityResult.buildQuerySkuDetailsResult(),
                activity,
                productIds
        )) {
            return;
        }

        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent != null) {
            payComponent.querySkuDetails(activity, productIds);
        }

    }

    /***
     * 游戏内用户行为事件
     * @param eventName
     * @param eventParams
     */
    public static void userEventUpload(String eventName, String eventParams) {
        // Events are dropped without a callback when the SDK is not initialized or no analytics
        // component is loaded.
        if(!isInit()) return;
        ParameterUtils.printParameter("userEventUpload", eventName, eventParams);
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.eventUpload(eventName, eventParams);
        }
    }

    /**
     * 角色登录上传
     *
     * @param cluster_id
     * @param role_id
     * @param role_name
     * @param tag
     */
    public static void roleInfoUpload(String cluster_id, String role_id, String role_name, ArrayList<String> tag, HashMap<String, String> custom) {
        if (!isInit()) return;

        ParameterUtils.printParameter("roleInfoUpload", cluster_id, role_id, role_name, tag, custom);

        // Role fields are written to the current user, and the tag list and custom map are stored
        // as JSON strings. The user is saved before the analytics component is told to upload role
        // info. The save happens even when no analytics component is loaded.
        UserConfig uc = UserConfig.getCurrentUser();
        uc.serverId = cluster_id;
        uc.roleUid = role_id;
        uc.roleName = role_name;
        uc.tags = GsonUtils.gsonToString(tag);
        uc.customField = GsonUtils.gsonToString(custom);
        uc.save();
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.role_info_upload();
        }
    }

    /**
     * 系统分享
     *
     * @param activity
     * @param imagePath 分享图片本地路径
     * @param content   分享内容
     */
    public static void systemShare(Activity activity, String imagePath, String content) {
        if (!isInit()) return;
        ParameterUtils.printParameter("systemShare", activity, imagePath, content);

        // Either an image path or text is enough. Only when both are empty does the call report
        // code 100600 through the share result map.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(content)) {
            HashMap<String, Object> ret = ToUnityResult.buildSystemShareResult();
            ret.put("R_CODE", 100600);
            ret.put("R_MSG", "There is a problem with the parameters");
            SdkCallBackManager.getCallBack(ret).onCallBack(ret);
            return;
        }
        PluginManage.loadCoreComponent().systemShare(activity, imagePath, content);
    }

    /**
     * 第三方平台分享
     *
     * @param activity 上下文
     * @param shareContent 分享内容，参照BaseShareContent子类
     */
    public static void share(Activity activity, BaseShareContent shareContent){
        if(!isInit()) return;
        // shareContent is only null-guarded for logging; it is passed to the core component as is.
        ParameterUtils.printParameter("share", activity, shareContent != null ? shareContent.toString() :null);
        PluginManage.loadCoreComponent().thirdShare(activity, shareContent);
    }

    /**
     * 显示问卷调查
     *
     * @param activity  上下文
     * @param locale    语言
     * @param versionId 服务器ID
     * @param roleId    游戏角色ID
     * @param tag       用户标签Tag
     */
    public static void showSurvey(Activity activity, String locale, String versionId, String roleId, String tag) {
        if (!isInit()) return;
        ParameterUtils.printParameter("showSurvey", activity, locale, versionId, roleId, tag);
        // Only activity, locale and versionId are required; roleId and tag may be null.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildUserSurveyResult(), activity, locale, versionId)) {
            return;
        }
        PluginManage.loadCoreComponent().getSurvey(activity, locale, versionId, roleId, tag);
    }

    /**
     * 提交生日
     *
     * @param activity 上下文
     */
    public static void setBirthday(Activity activity) {
        if (!isInit()) return;
        ParameterUtils.printParameter("setBirthday", activity);
        // A missing activity is reported through the birthday result map; otherwise the core
        // component runs the birthday flow.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildSetBirthdayResult(), activity)) {
            return;
        }
        PluginManage.loadCoreComponent().setBirth(activity);
    }

    /**
     * 用WebView打开一个网页
     * @param activity 上下文
     * @param title 标题
     * @param webUrl 网页地址
     * @param disableJsonData 不需要解析的字符串
     */
    public static void showWebView(Activity activity, String title, String webUrl, String disableJsonData) {
        if(!isInit()) return;
        ParameterUtils.printParameter("showWebView", activity, title, webUrl, disableJsonData);
        // An empty or null URL is only logged; no callback is made. The trailing true flag is
        // passed to the core component unchanged.
        if(TextUtils.isEmpty(webUrl)){
            LogUtil.e("webUrl is not valid");
            return;
        }
        PluginManage.loadCoreComponent().showWebViewPid(activity, title, webUrl, disableJsonData, true);
    }

    /**
     * 网络测试
     */
    public static void showNetworkTest(Activity activity, String disableJsonData) {
        if(!isInit()) return;
        ParameterUtils.printParameter("showNetworkTest", activity, disableJsonData);
        // Unlike showWebView, this passes false as the last flag and performs no argument check.
        PluginManage.loadCoreComponent().showNetworkTest(activity, disableJsonData, false);
    }

    /**
     * 根据code查询错误信息
     * @param code
     */
    public static String queryErrorMsg(Context context, int code){
        // Returns an empty string before init. Otherwise the numeric code is turned into its
        // decimal string, for example 101603 becomes "101603", and the core component looks up the
        // message text for it.
        if(!isInit()) return "";
        ParameterUtils.printParameter("queryErrorMsg", context, code);
        String msg = "";
        try{
            msg = String.valueOf(code);
        } catch (Exception e){
            e.printStackTrace();
        }
        return PluginManage.loadCoreComponent().getErrorMsg(context, msg);
    }

    /********************************* 废弃掉的方法 *******************************/

    @Deprecated
    public static void googleServerToServer(String itemId, String productId, String orderId, String purchaseToken, String jsonParams) {
        //空方法
    }

    @Deprecated
    public static String _crashTest() {
        // The runnable is posted to the main looper and runs after this method returns. Its
        // integer division by zero throws ArithmeticException on the main thread, which is
        // uncaught there. The returned string is always empty.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                int a = 4 / 0;
            }
        });
        return "";
    }

    /**
     * Returns 0 when the text was placed on the clipboard, and -1 when the clipboard service is
     * missing or any exception is thrown, for example a null activity.
     */
    @Deprecated
    public static int copyToClipboard(Activity activity, String data) {
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            if (cm == null) {
                return -1;
            } else {
                ClipData clipData = ClipData.newPlainText("NorraVia", data);
                cm.setPrimaryClip(clipData);
                return 0;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns an empty string until init has set the flag.
     */
    @Deprecated
    public static String getDeviceId() {
        if(!isInit()) return "";
        return DeviceUtils.getDeviceId();
    }

    /**
     * 打开商店评分页
     * @param activity
     */
    public static void requestStoreReview(Activity activity) {
        ParameterUtils.printParameter("requestStoreReview", activity);
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent IGoogleService = new Intent(Intent.ACTION_VIEW, uri);
            IGoogleService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(IGoogleService);
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if(analyticsComponent != null){
                analyticsComponent.ysdk_user_open_review();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error is logged on every call made while the flag is false, so each guarded method
     * leaves one log line when used too early.
     */
    public static boolean isInit(){
        if(!mSdkInitFlag){
            LogUtil.e("AiriSDK未初始化");
        }
        return mSdkInitFlag;
    }

    /**
     * This is a plain static delegate to CoreComponent and is not gated by isInit.
     */
    @Deprecated
    public static String queryRemoteConfig(String key) {
        return CoreComponent.queryRemoteConfig(key);
    }

    public static void queryTextLegality(Activity activity, String text) {
        if(!isInit()) return;
        ParameterUtils.printParameter("queryTextLegality", activity, text);
        // The failure result map is built with the text itself so the game can match the reply to
        // its request.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildQueryTextLegalityResult(text), activity, text)) {
            return;
        }
        CoreComponent.getInstance().queryTextLegality(activity, text);
    }

    /**
     * id and delay_time are passed to the core component without range checks.
     */
    public static void buildLocalNotification(Activity activity, int id, String msg, String title, long delay_time) {
        if(!isInit()) return;
        ParameterUtils.printParameter("buildLocalNotification", activity, id, msg, title, delay_time);
        CoreComponent.getInstance().pushLocalNotification(activity, id, msg, title, delay_time);
    }

    public static void deleteLocalNotification(Activity activity, int[] idList){
        // A null or empty ID array is ignored in the same silent way as a missing init.
        if(!isInit() || idList == null || idList.length == 0) return;
        ParameterUtils.printParameter("deleteLocalNotification", activity, idList);
        CoreComponent.getInstance().deleteLocalNotification(activity, idList);
    }

    /**
     * 初始化onCreate
     * @param activity
     * @param data
     */
    public static void onCreate(Activity activity, Bundle data) {
        // The Bundle argument is not read. Push handling is driven by the extras of the activity's
        // launching intent, and it does not wait for init.
        LogUtil.i("TaltatorSDK:onCreate");
        if(activity != null && activity.getIntent() != null){
            PluginManage.loadPushComponent().onPushClick(activity,activity.getIntent().getExtras());
        }
    }

    /**
     * 初始化onNewIntent
     * @param activity
     * @param data
     */
    public static void onNewIntent(Activity activity, Intent data) {
        // Push clicks that arrive while the activity is already running come through here. A null
        // intent is skipped.
        LogUtil.i("TaltatorSDK:onNewIntent");
        if(data != null){
            PluginManage.loadPushComponent().onPushClick(activity,data.getExtras());
        }
    }

    /**
     * Implemented by the game to receive every asynchronous result. Each result is a map built by
     * ToUnityResult, and failures set R_CODE and R_MSG in it.
     */
    public interface SdkCallBack {
        void onCallBack(HashMap<String, Object> result);
    }
}
