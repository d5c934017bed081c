/*
 * Every public level method funnels into print. First, print uses SdkConfig to decide whether to
 * pass the message, the caller's location, the level and user and pid details to
 * LogUploadComponent. It then prefixes the message with the caller's location and writes it to
 * logcat in chunks of at most 3072 characters. OPEN_LOG and DEBUG gate only the logcat output, not
 * the upload. The single LogUtil instance exists only to find the calling stack frame.
 */
package com.taltator.norravia.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.plugins.log.LogUploadComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Static logging entry points. Each call may send the message to LogUploadComponent, then prints
 * it to logcat under the "NorraVia" tag.
 */
public class LogUtil

{

    /**
     * Created lazily on the first print and then reused; only its prefix and getFunctionName are
     * used.
     */
    static private LogUtil log = null;

    // 此为日志TAG前缀

    static private String tag = "NorraVia";

    /**
     * When false, VERBOSE and DEBUG messages, whose Log constants 2 and 3 are at or below
     * Log.DEBUG, are dropped from logcat; uploads still happen.
     */
    public static boolean DEBUG = true;

    // 设置true打开，设置false关闭，否则不能打印日志

    public static boolean OPEN_LOG = true;

    /**

     * 该类或方法的全限定名称

     */

    private String mClassName;

    private LogUtil(String paramClassName)

    {

        mClassName = paramClassName;

    }

    public static void i(Object message) {
        print(Log.INFO, message);

    }

    public static void d(Object message) {
        print(Log.DEBUG, message);

    }

    public static void v(Object message) {
        print(Log.VERBOSE, message);

    }

    public static void w(Object message) {
        print(Log.WARN, message);

    }


    public static void e(Object message) {
        print(Log.ERROR, message);
    }


    /**
     * Prints msg between two separator lines, all at ERROR level; each of the three lines passes
     * through print, so with upload on it sends three uploads.
     */
    public static void printLog(Object msg){
        print(Log.ERROR, "=====================================");
        print(Log.ERROR, msg);
        print(Log.ERROR, "=====================================");
    }

    private static void print(int a, Object message) {
        // A null message becomes "", so it is still uploaded with an empty msg and, once the
        // location prefix is added, still printed.
        Object log_msg = (null == message) ? "" : message;
        if (null == log) {
            // log实例化，用于获取调用位置信息
            log = new LogUtil("[NorraVia]");
        }
        String name = log.getFunctionName();

        // A non-empty logEnable setting decides on its own: "true" in any case enables upload and
        // any other text disables it. Only when the setting is empty does the asset config's
        // Log_Enable == 1 decide.
        String logSwitch = SdkConfig.getLogEnable();

        // Read once: each read parses the stored config.
        AssetConfigEntity.RegionsBean.AreaBean assetConfig = SdkConfig.getCurrentAssetConfig();
        boolean isLog = (null != assetConfig && assetConfig.getAli().getLog_Enable() == 1);
        if (!TextUtils.isEmpty(logSwitch) ? Boolean.parseBoolean(logSwitch) : isLog) {

            Map<String, String> params = new HashMap();
            params.put("pid", SdkConfig.getSdkPid());
            params.put("env", null != assetConfig ? assetConfig.getSdk_Url() : "");
            params.put("sdk_uid", UserConfig.getCurrentUser().getLoginUid());

            params.put("location", name);
            // The level is sent as the numeric Android priority, such as "4" for INFO and "6" for
            // ERROR.
            params.put("level", String.valueOf(a));
            params.put("msg", String.valueOf(log_msg));

            LogUploadComponent.getInstance().sendLog(params);
        }

        // The upload above has already happened, so setting OPEN_LOG to false silences only
        // logcat.
        if (!OPEN_LOG)
            return;
        if (null != name) {

            // Gives, for example, "[NorraVia][ main: Foo.java:42 bar ]  -  | hello".
            log_msg = name + "  -  | " + log_msg;
        }
        if (!DEBUG && a <= Log.DEBUG)
            return;

        // Any level outside these five falls to default and is not printed.
        switch (a) {
            case Log.VERBOSE:
                v(tag, log_msg.toString());
                break;
            case Log.DEBUG:
                d(tag, log_msg.toString());
                break;
            case Log.INFO:
                i(tag, log_msg.toString());
                break;
            case Log.WARN:
                w(tag, log_msg.toString());
                break;
            case Log.ERROR:
                e(tag, log_msg.toString());
                break;
            default:
                break;

        }

    }

    /**
     * Returns the first stack frame that is not native, not in Thread and not in LogUtil, i.e. the
     * caller. Example result: "[NorraVia][ main: Foo.java:42 bar ]". Returns null if no such frame
     * exists.
     */
    private String getFunctionName()

    {

        StackTraceElement[] sts = Thread.currentThread().getStackTrace();


        if (sts == null) {

            return null;

        }

        for (StackTraceElement st : sts) {

            if (st.isNativeMethod()) {

                continue;

            }

            // Skipping Thread frames drops Thread.getStackTrace itself, and skipping LogUtil
            // frames drops print and the public wrapper, so the first frame left is the code that
            // called LogUtil.
            if (st.getClassName().equals(Thread.class.getName())) {

                continue;

            }

            if (st.getClassName().equals(this.getClass().getName())) {

                continue;

            }


            return mClassName + "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber()

                    + " " + st.getMethodName() + " ]";

        }


        return null;

    }


    public static void v(String tag, String msg) {

        // An empty tag or message is dropped without output.
        if (((tag == null) || (tag.length() == 0)
        ) || ((msg == null) || (msg.length() == 0)))

            return;


        // Logcat cuts long entries, so the text is split every 3072 characters: a 7000-character
        // message prints as 3072, 3072 and 856.
        int segmentSize = 3 * 1024;

        long length = msg.length();

        if (length <= segmentSize)// 长度小于等于限制直接打印

        {

            Log.v(tag, msg);

        } else {

            while (msg.length() > segmentSize)// 循环分段打印日志

            {

                String logContent = msg.substring(0, segmentSize);

                msg = msg.substring(segmentSize);

                Log.v(tag, logContent);

            }

            Log.v(tag, msg);// 打印剩余日志

        }

    }


    /**
     * Same null checks and 3072-character splitting as v, at DEBUG priority.
     */
    public static void d(String tag, String msg) {

        if (((tag == null) || (tag.length() == 0)
        ) || ((msg == null) || (msg.length() == 0)))

            return;


        int segmentSize = 3 * 1024;

        long length = msg.length();

        if (length <= segmentSize)// 长度小于等于限制直接打印

        {

            Log.d(tag, msg);

        } else {

            while (msg.length() > segmentSize)// 循环分段打印日志

            {

                String logContent = msg.substring(0, segmentSize);

                msg = msg.substring(segmentSize);

                Log.d(tag, logContent);

            }

            Log.d(tag, msg);// 打印剩余日志

        }

    }

    /**
     * Same splitting as v, at INFO priority.
     */
    public static void i(String tag, String msg) {

        if (((tag == null) || (tag.length() == 0)
        ) || ((msg == null) || (msg.length() == 0)))

            return;

        int segmentSize = 3 * 1024;

        long length = msg.length();

        if (length <= segmentSize)// 长度小于等于限制直接打印

        {

            Log.i(tag, msg);

        } else {

            while (msg.length() > segmentSize)// 循环分段打印日志

            {

                String logContent = msg.substring(0, segmentSize);

                msg = msg.substring(segmentSize);

                Log.i(tag, logContent);

            }

            Log.i(tag, msg);// 打印剩余日志

        }

    }


    /**
     * Same splitting as v, at WARN priority.
     */
    public static void w(String tag, String msg) {

        if (((tag == null) || (tag.length() == 0)
        ) || ((msg == null) || (msg.length() == 0)))

            return;

        int segmentSize = 3 * 1024;

        long length = msg.length();

        if (length <= segmentSize)// 长度小于等于限制直接打印

        {

            Log.w(tag, msg);

        } else {

            while (msg.length() > segmentSize)// 循环分段打印日志

            {

                String logContent = msg.substring(0, segmentSize);

                msg = msg.substring(segmentSize);

                Log.w(tag, logContent);

            }

            Log.w(tag, msg);// 打印剩余日志

        }

    }


    /**
     * Same splitting as v, at ERROR priority.
     */
    public static void e(String tag, String msg) {

        if (((tag == null) || (tag.length() == 0)
        ) || ((msg == null) || (msg.length() == 0)))

            return;

        int segmentSize = 3 * 1024;

        long length = msg.length();

        if (length <= segmentSize)// 长度小于等于限制直接打印

        {

            Log.e(tag, msg);

        } else {

            while (msg.length() > segmentSize)// 循环分段打印日志

            {

                String logContent = msg.substring(0, segmentSize);

                msg = msg.substring(segmentSize);

                Log.e(tag, logContent);

            }

            Log.e(tag, msg);// 打印剩余日志

        }

    }

}
