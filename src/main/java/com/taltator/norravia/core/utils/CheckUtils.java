package com.taltator.norravia.core.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Format checks on what the game and the user type in.
 */
public class CheckUtils {

    /**
     * For example, "JP-GAME_1" passes, while "JPN-GAME" and "JP-" fail.
     */
    private static final Pattern PID = Pattern.compile("^[A-Za-z]{2}-[A-Za-z0-9_]+$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * A product id is a two-letter region, a dash and the game's name, e.g. "JP-GAME".
     */
    public static boolean checkPID(String pid) {
        return !TextUtils.isEmpty(pid) && PID.matcher(pid).matches();
    }

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
