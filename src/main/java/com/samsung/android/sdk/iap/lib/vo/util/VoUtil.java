/*
 * Turns a millisecond epoch time into a local date-time string, or an empty string when formatting
 * throws.
 */
package com.samsung.android.sdk.iap.lib.vo.util;

import android.text.format.DateFormat;

public class VoUtil {



        public static String getDateString(long time) {
            String result;
            try {
                // HH gives 24-hour time, and the conversion uses the device's default time zone.
                result = DateFormat.format("yyyy.MM.dd HH:mm:ss", time).toString();

            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            return result;
        }




}
