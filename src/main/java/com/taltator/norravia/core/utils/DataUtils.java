/*
 * Wraps date formatting and parsing with a caller-supplied SimpleDateFormat, turning failures into
 * an empty string, null or false, and builds a localized last-login label from two millisecond
 * timestamps. The constants are pattern strings for building those formatters. getLoginTime picks
 * the largest whole unit among years, days, hours and minutes and reads the unit words and label
 * from string resources.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {
    public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String YYYYMMDD = "yyyyMMdd";
    public static final String YYYYMMDD_EN = "MM/dd/yyyy";
    public static final String YYYYMMDD_FR_DE = "dd/MM/yyyy";
    /**
     * The Korean and Japanese unit characters are not ASCII letters, so SimpleDateFormat copies
     * them as literal text.
     */
    public static final String YYYYMMDD_KO = "yyyy년MM월dd일";
    public static final String YYYYMMDD_JA = "yyyy年MM月dd日";
    public static final String YYYYMM = "yyyyMM";

    /**
     * 日期转字符串
     *
     * @param sdf 日期格式
     * @param d   日期
     * @return 日期
     */
    public static String dateToString(SimpleDateFormat sdf, Date d) {
        // A formatting error is printed and the result stays an empty string.
        String res = "";
        try {
            res = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 毫秒数转字符串
     *
     * @param sdf  日期格式
     * @param date 毫秒数
     * @return 日期
     */
    public static String longToString(SimpleDateFormat sdf, long date) {
        String res = "";
        try {
            Date d = new Date(date);
            res = dateToString(sdf, d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 字符串转日期
     *
     * @param sdf  日期格式
     * @param date 字符日期
     * @return 日期
     */
    public static Date stringToDate(SimpleDateFormat sdf, String date) {
        // Returns null when parsing fails; parse reads from the start of the string and may leave
        // trailing text unused.
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 校验日期是否合法
     *
     * @param sdf 日期格式
     * @param str 日期
     * @return 是否合法
     */
    public static boolean isValidDate(SimpleDateFormat sdf, String str) {
        boolean res = true;
        try {
            // The strict setting stays on the caller's formatter after this returns, so later
            // parses with it are strict too. Strict mode rejects out-of-range fields such as month
            // 13 that a lenient parse would roll over.
            sdf.setLenient(false);
            sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    // 只需要年,日，小时，分钟
    private static final long TAG_YEAR = 365L * 24 * 3600 * 1000;
    private static final long TAG_DAY = 3600 * 24 * 1000;
    private static final long TAG_HOUR = 3600 * 1000;
    private static final long TAG_MINUTE = 60 * 1000;

    /**
     * 格式化用户登录时间显示
     *
     * @param cLoginTime 上次登录时间戳
     * @param sLastTime  当前时间戳，为0时取系统时间
     * @return 用户登录时间
     */
    public static String getLoginTime(Activity activity, long cLoginTime, long sLastTime) {
        sLastTime = sLastTime == 0 ? System.currentTimeMillis() : sLastTime;
        long diffTime = sLastTime - cLoginTime;
        String timeStr = "";

        // Units are tested from largest down and the count is truncated: a difference of
        // 90,000,000 ms is under a year but at least TAG_DAY, so it shows 1 day.
        if (diffTime >= TAG_YEAR) {
            // English, Traditional Chinese and Mongolian channels put a space between the number
            // and the unit word; other channels join them directly.
            timeStr = "" + diffTime / TAG_YEAR
                    + (SdkConfig.isEnChannel() || SdkConfig.isTwChannel()|| SdkConfig.isMnChannel() ? " " : "")
                    + activity.getString(R.string.year_ago);
        } else if (diffTime >= TAG_DAY) {
            timeStr = "" + diffTime / TAG_DAY
                    + (SdkConfig.isEnChannel() || SdkConfig.isTwChannel()|| SdkConfig.isMnChannel() ? " " : "")
                    + activity.getString(R.string.day_ago);
        } else if (diffTime >= TAG_HOUR) {
            timeStr = "" + diffTime / TAG_HOUR
                    + (SdkConfig.isEnChannel() || SdkConfig.isTwChannel()|| SdkConfig.isMnChannel() ? " " : "")
                    + activity.getString(R.string.hour_ago);
        } else if (diffTime >= 0) {
            long minute = diffTime / TAG_MINUTE;
            // Anything under a minute, e.g. 30,000 ms which divides to 0, is shown as 1 minute.
            minute = minute == 0 ? 1 : minute;
            timeStr = "" + minute
                    + (SdkConfig.isEnChannel() || SdkConfig.isTwChannel()|| SdkConfig.isMnChannel() ? " " : "")
                    + activity.getString(R.string.min_ago);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(activity.getString(R.string.last_login));
        builder.append(" ");
        builder.append(timeStr);
        return builder.toString();
    }
}
