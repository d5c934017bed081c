/*
 * Static helpers for the host app's package info and icon, the SDK's language and locale,
 * immersive full-screen windows, system bar sizes, clipboard copy and a currency code chosen by
 * channel. The language path first reads the SDK language stored in SdkConfig. When that is empty,
 * it picks a configured client language that matches the system language, or else derives one from
 * the current asset config's area. setAppLanguage(Context) stores that choice and pushes the
 * locale into the context's Resources. It also records the device's default language and country,
 * which setCPLanguage later restores.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.taltator.norravia.core.config.SdkConfig;

import java.util.Locale;

public class AppUtils {

    /**
     * A marker, not a real language code: it can appear in the client language list and is the
     * language of the locale built for the "mn" area. getAppLanguageDiff turns it into "mn" and
     * getAppLanguageSame into "en".
     */
    public static final String LANG_DEFAULT = "default";

    /**
     * Resolves the label in three tiers: a label string resource wins when labelRes is nonzero,
     * then the manifest's literal nonLocalizedLabel, then whatever loadLabel yields. Returns null
     * if all are empty or any lookup throws; like the other synchronized methods here it locks on
     * AppUtils.class.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String lableName = null;
            if (labelRes == 0) {
                if (TextUtils.isEmpty(packageInfo.applicationInfo.nonLocalizedLabel)) {
                    if (!TextUtils.isEmpty(packageInfo.applicationInfo.loadLabel(packageManager))) {
                        lableName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        LogUtil.i("lableName:loadLabel:" + lableName);
                    } else LogUtil.i("lableName:null:");
                } else {
                    lableName = packageInfo.applicationInfo.nonLocalizedLabel.toString();
                    LogUtil.i("lableName:nonLocalizedLabel:" + lableName);
                }
            } else {
                // Reading the string through this context's Resources ties it to their current
                // locale, which setAppLanguage can change.
                lableName = context.getResources().getString(labelRes);
                LogUtil.i("lableName:labelRes:" + lableName);
            }
            return lableName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception, such as NameNotFoundException for an absent package, counts as not installed;
     * an empty name returns false without asking PackageManager.
     */
    public static boolean checkInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static synchronized String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the int versionCode field; 0 is also what a failed lookup returns.
     */
    public static synchronized int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the package name PackageManager records for context.getPackageName(), or null if
     * that lookup throws.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rasterized at its
     * intrinsic size.
     */
    public static synchronized Bitmap getBitmap(Context context) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // If getApplicationInfo threw, appInfo is still null when it reaches getApplicationIcon.
        // An adaptive or vector icon is not a BitmapDrawable, so it is drawn onto a new bitmap.
        Drawable d = pm.getApplicationIcon(appInfo);
        if (!(d instanceof BitmapDrawable)) {
            // Drawables without an intrinsic size report -1, so Math.max clamps each side to at
            // least 1: a -1 by -1 drawable becomes a 1x1 bitmap and createBitmap always gets
            // positive sizes.
            Bitmap out = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // Bounds must be set before draw, since a drawable's bounds start empty and it would
            // paint nothing.
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return out;
        }
        BitmapDrawable bd = (BitmapDrawable) d;
        return bd.getBitmap();
    }

    /**
     * Example: "default" from getAppLanguage becomes "mn", while "ko" passes through unchanged;
     * getAppLanguageSame below maps "default" to "en" instead.
     */
    public static String getAppLanguageDiff() {
        String language = getAppLanguage();
        return TextUtils.equals(language, LANG_DEFAULT) ? "mn" : language;
    }

    public static String getAppLanguageSame() {
        String language = getAppLanguage();
        return TextUtils.equals(language, LANG_DEFAULT) ? Locale.ENGLISH.getLanguage() : language;
    }

    /**
     * Client languages are tried in list order and the first match is stored in SdkConfig, so
     * later calls return it at once. The area fallback is not stored here, unlike
     * setAppLanguage(Context), so it is recomputed on each call until the SDK language is set.
     */
    public static String getAppLanguage() {
        String sdkLang = SdkConfig.getSdkLang();
        boolean isNoCustomLanguage = true;
        if (TextUtils.isEmpty(sdkLang)) {
            if (SdkConfig.getAppConfig().APP_CLIENT_LANG != null && !SdkConfig.getAppConfig().APP_CLIENT_LANG.isEmpty()) {
                // 遍历APP内设置的语言，找到与系统语言匹配的一个就选择它
                for (String appLang : SdkConfig.getAppConfig().APP_CLIENT_LANG) {
                    // A "default" entry matches only when the system language is English; any
                    // other entry must equal the system language code exactly, e.g. "ja". Example:
                    // system "en" with list ["ko", "default"] picks "default".
                    if ((TextUtils.equals(appLang, LANG_DEFAULT) && TextUtils.equals(Locale.ENGLISH.getLanguage(), getSysLanguage()))
                            || TextUtils.equals(appLang, getSysLanguage())) {
                        sdkLang = appLang;
                        SdkConfig.setSdkLang(appLang);
                        isNoCustomLanguage = false;
                        break;
                    }
                }
            }
            if (isNoCustomLanguage) {
                // Example: area "TW" lowercases to "tw", giving Locale.TAIWAN whose language is
                // "zh"; area "MN" gives the "default" marker.
                String area = SdkConfig.getCurrentAssetConfig().getArea();
                sdkLang = getLocaleFromArea(area.toLowerCase()).getLanguage();
            }
        }
        return sdkLang;
    }

    /**
     * Runs the same selection as getAppLanguage, then applies the chosen locale to the context's
     * resources. A stored SDK language is applied directly as a language-only locale.
     */
    public static void setAppLanguage(Context context) {
        Locale sdkLocale = null;
        // Captured before this method changes anything, so setCPLanguage can later restore the
        // device's language and country.
        SdkConfig.setCPLanguage(Locale.getDefault().getLanguage());
        SdkConfig.setCPCountry(Locale.getDefault().getCountry());
        String sdkLang = SdkConfig.getSdkLang();
        boolean isNoCustomLanguage = true;
        if (TextUtils.isEmpty(sdkLang)) {
            if (SdkConfig.getAppConfig().APP_CLIENT_LANG != null && !SdkConfig.getAppConfig().APP_CLIENT_LANG.isEmpty()) {
                // 遍历APP内设置的语言，找到与系统语言匹配的一个就选择它
                for (String appLang : SdkConfig.getAppConfig().APP_CLIENT_LANG) {
                    if ((TextUtils.equals(appLang, LANG_DEFAULT) && TextUtils.equals(Locale.ENGLISH.getLanguage(), getSysLanguage()))
                            || TextUtils.equals(appLang, getSysLanguage())) {
                        SdkConfig.setSdkLang(appLang);
                        // The empty country makes getLocaleFromLang build a language-only locale,
                        // e.g. "ko" becomes Locale("ko").
                        sdkLocale = getLocaleFromLang(appLang, "");
                        isNoCustomLanguage = false;
                        break;
                    }
                }
            }
            if (isNoCustomLanguage) {
                String area = SdkConfig.getCurrentAssetConfig().getArea();
                // For area "tw" the full zh-TW locale is applied but only "zh" is stored, so a
                // later call takes the stored-language path at the else branch and applies plain
                // "zh".
                sdkLocale = getLocaleFromArea(area.toLowerCase());
                SdkConfig.setSdkLang(sdkLocale.getLanguage());
            }
        } else {
            sdkLocale = getLocaleFromLang(sdkLang, "");
        }
        setAppLanguage(context, sdkLocale);
    }

    /**
     * Restores the language and country recorded by setAppLanguage(Context); if the stored
     * language is empty, the system locale is used instead.
     */
    public static void setCPLanguage(Context context) {
        setAppLanguage(context, getLocaleFromLang(SdkConfig.getCPLanguage(), SdkConfig.getCPCountry()));
    }

    /**
     * A country is used only together with a language; an empty langCode ignores countryCode and
     * returns the first system locale.
     */
    public static Locale getLocaleFromLang(String langCode, String countryCode) {
        if (!TextUtils.isEmpty(langCode)) {
            if (!TextUtils.isEmpty(countryCode)) {
                return new Locale(langCode, countryCode);
            } else {
                return new Locale(langCode);
            }
        } else {
            return getSysLocal();
        }
    }

    /**
     * Expects a lower-case code; any unmatched code, as well as "en", yields English.
     */
    public static Locale getLocaleFromArea(String areaCode) {
        switch (areaCode) {
            case "mn":
                return new Locale(LANG_DEFAULT);
            case "jp":
                return Locale.JAPANESE;
            case "kr":
                return Locale.KOREAN;
            case "tw":
                return Locale.TAIWAN;
            case "en":
            default:
                return Locale.ENGLISH;
        }
    }

    public static void setAppLanguage(Context context, Locale locale) {
        // 获取应用资源
        Resources resources = context.getResources();
        // 获取屏幕参数，主要是为了对Resources.updateConfiguration中存的参数覆盖
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // 获取配置信息
        Configuration config = resources.getConfiguration();
        // 7.0(24)支持多区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setLocales replaces the whole list, so the configuration carries only this one
            // locale.
            config.setLocale(locale);
            config.setLocales(new LocaleList(locale));
            context.createConfigurationContext(config);
            resources.updateConfiguration(config, displayMetrics);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 4.2区分rtl布局
            config.setLocale(locale);
            resources.updateConfiguration(config, displayMetrics);
        } else {
            // Configuration.setLocale exists only from API 17, so older versions assign the public
            // field.
            config.locale = locale;
            resources.updateConfiguration(config, displayMetrics);
        }
    }

    /**
     * 获取系统语言
     */
    public static String getSysLanguage() {
        Locale locale = getSysLocal();
        return locale.getLanguage();
    }

    /**
     * 获取系统地区
     */
    public static Locale getSysLocal() {
        // On API 24+ this is the first entry of the device's locale list, the user's top
        // preference; older versions use the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList systemLocales = LocaleList.getDefault();
            return systemLocales.get(0);
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * Rotation is measured from the display's natural orientation, so 0 and 180 count as portrait
     * here without looking at the actual width and height.
     */
    public static boolean isPortrait(Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    public static void hideBottomUIMenu(final Activity activity) {
        // A null activity or dialog is ignored.
        if (activity == null) return;
        fullScreen(activity.getWindow());
    }

    public static void hideBottomUIMenu(final Dialog dialog) {
        if (dialog == null) return;
        fullScreen(dialog.getWindow());
    }

    public static void fullScreen(final Window window) {
        // 一、全面屏
        View decorView = window.getDecorView();
        // On API 30+ the WindowInsetsController takes over from the systemUiVisibility flags used
        // in the older branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 隐藏状态栏和导航栏
            decorView.getWindowInsetsController().hide(WindowInsets.Type.systemBars());
            // 滑动时临时显示系统栏，之后会自动隐藏
            decorView.getWindowInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // 布局沉浸到状态栏，Android 15+ 上不配置
                window.setDecorFitsSystemWindows(false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 版本大于等于4.4
            //        黏性沉浸  滑动时临时显示系统栏
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
//                    隐藏状态栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
//                    隐藏导航栏
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
//                    沉浸到状态栏和底部导航条
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {//android 4.4之前
            decorView.setSystemUiVisibility(8);
        }
        // 2.开启刘海屏全面屏配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取窗口布局参数
            WindowManager.LayoutParams lp = window.getAttributes();
            // 允许内容延伸到刘海区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The changed layout params take effect only once written back with setAttributes.
            window.setAttributes(lp);
        }
    }

    /**
     * Returns the framework's status_bar_height dimension in pixels, a configured size rather than
     * a measurement of a bar currently on screen.
     */
    public static int getStatusBarHeight(Activity activity) {
//        得到系统相关值
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        Log.d("dbw", "Status height:" + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Same lookup for navigation_bar_height; the value is returned whether or not fullScreen has
     * hidden the bar.
     */
    public static int getNavigationBarHeight(Activity activity) {
//        得到系统相关值
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        Log.d("dbw", "Navi height:" + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Only sideways rotations get an offset, half the difference between the two bar heights.
     * Example: status 24 px and navigation 48 px give (48+24)/2-24 = 12 at ROTATION_90 and
     * (24+48)/2-48 = -12 at ROTATION_270; 0 and 180 return 0. Integer division drops an odd half,
     * e.g. 25 and 48 give 36-25 = 11.
     */
    public static int getToastMargin(Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int statusBarHeight = getStatusBarHeight(activity);
        int navigationBarHeight = getNavigationBarHeight(activity);

//        下面四个表示屏幕旋转状态0，1，2，3
        int orientation = display.getRotation();
        int ret = 0;
        switch (orientation) {
            case Surface.ROTATION_0:
                LogUtil.d("SCREEN_ORIENTATION_LANDSCAPE");
                break;
            case Surface.ROTATION_90:
                ret = (navigationBarHeight + statusBarHeight) / 2 - statusBarHeight;
                LogUtil.d("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                break;
            case Surface.ROTATION_180:
                LogUtil.d("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                break;
            case Surface.ROTATION_270:
                ret = (statusBarHeight + navigationBarHeight) / 2 - navigationBarHeight;
                LogUtil.d("SCREEN_ORIENTATION_PORTRAIT");
                break;
        }
        return ret;
    }


    /**
     * desc:复制文本至剪切板
     *
     * @param context 上下文
     * @param txt     文本
     * @return -1 失败，0成功
     */
    public static int copyToClipboard(Activity context, String txt) {
        // Returns 0 on success and -1 when the clipboard service is missing or setPrimaryClip
        // throws. "NorraVia" is the visible clip label.
        int res = 0;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                return -1;
            } else {
                ClipData mClipData = ClipData.newPlainText("NorraVia", txt);
                clipboardManager.setPrimaryClip(mClipData);
            }
        } catch (Exception e) {
            res = -1;
        }
        return res;
    }

    /**
     * Channel checks run in order and the first match wins; en and mn channels share USD, and a
     * channel matching none gets an empty string, not null.
     */
    public static String getCurrencyCodeLocal() {
        if (SdkConfig.isEnChannel() || SdkConfig.isMnChannel()) {
            return "USD";
        } else if (SdkConfig.isKrChannel()) {
            return "KRW";
        } else if (SdkConfig.isJpChannel()) {
            return "JPY";
        } else if (SdkConfig.isTwChannel()) {
            return "TWD";
        }
        return "";
    }
}
