/*
 * Builds the result maps the SDK returns for each game-facing call. Every builder starts from
 * build, which sets METHOD and the success pair. A few builders then add a call-specific key such
 * as PLATFORM or SOURCE_TEXT.
 */
package com.taltator.norravia.core.utils;

import java.util.HashMap;

/**
 * The result maps handed to the game's callback. Each carries METHOD, naming the call it answers,
 * and R_CODE / R_MSG, which start as success (0, "success") and are overwritten on failure.
 */
public class ToUnityResult {

    /**
     * Each call makes a new HashMap, so a caller that overwrites R_CODE and R_MSG on failure
     * changes only its own result.
     */
    private static HashMap<String, Object> build(String method) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("METHOD", method);
        // R_CODE is stored as a boxed Integer, and the failure paths also put int codes, so
        // readers always see the same type.
        result.put("R_CODE", 0);
        result.put("R_MSG", "success");
        return result;
    }

    public static HashMap<String, Object> buildInitResult() {
        return build("init");
    }

    /**
     * PLATFORM is the login platform code, -1 when no platform was chosen.
     */
    public static HashMap<String, Object> buildLoginResult(int platform) {
        HashMap<String, Object> result = build("login");
        // Example: buildLoginResult(-1) yields METHOD login, R_CODE 0, R_MSG success and PLATFORM
        // -1.
        result.put("PLATFORM", platform);
        return result;
    }

    public static HashMap<String, Object> buildLinkResult(int platform) {
        HashMap<String, Object> result = build("link");
        result.put("PLATFORM", platform);
        return result;
    }

    public static HashMap<String, Object> buildUnlinkResult(int platform) {
        HashMap<String, Object> result = build("unlink");
        result.put("PLATFORM", platform);
        return result;
    }

    public static HashMap<String, Object> buildLogoutAccountResult() {
        return build("logout");
    }

    public static HashMap<String, Object> buildSwitchAreaResult() {
        return build("switchArea");
    }

    public static HashMap<String, Object> buildDeleteAccountResult() {
        return build("deleteAccount");
    }

    public static HashMap<String, Object> buildPayResult() {
        return build("pay");
    }

    public static HashMap<String, Object> buildQuerySkuDetailsResult() {
        return build("querySkuDetails");
    }

    public static HashMap<String, Object> buildSetBirthdayResult() {
        return build("setBirthday");
    }

    public static HashMap<String, Object> buildUserSurveyResult() {
        return build("showSurvey");
    }

    /**
     * Several METHOD strings differ from their builder's name, as here (showAccountCenter) and in
     * the survey, push and tracking-id builders. Search by the string when tracing a result.
     */
    public static HashMap<String, Object> buildTaltatorPassTokenResult() {
        return build("showAccountCenter");
    }

    public static HashMap<String, Object> buildSystemShareResult() {
        return build("share");
    }

    public static HashMap<String, Object> buildQueryTextLegalityResult(String text) {
        HashMap<String, Object> result = build("queryTextLegality");
        // The checked text is echoed back under SOURCE_TEXT unchanged, null included.
        result.put("SOURCE_TEXT", text);
        return result;
    }

    public static HashMap<String, Object> buildLocalPushResult() {
        return build("localNotification");
    }

    public static HashMap<String, Object> buildPushResult() {
        return build("pushClick");
    }

    public static HashMap<String, Object> buildAdjustIDResult() {
        return build("deviceTrackingID");
    }
}
