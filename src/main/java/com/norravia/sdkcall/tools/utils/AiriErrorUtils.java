/*
 * Builds a table from numeric error codes to English messages, stores it as JSON in a key-value
 * preference store through NorraViaUtils, and reads it back to look up messages. initErrorCode
 * parses a built-in JSON array of code and message pairs and saves the result. getErrorInfo and
 * getSharedErrorInfo deserialize the stored JSON again on every call, so they return nothing
 * useful until initErrorCode or addErrorInfo has written an entry. addErrorInfo merges extra codes
 * into whatever is stored and writes the merged table back under the same key.
 */
package com.norravia.sdkcall.tools.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AiriErrorUtils {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process; the class
     * holds no other state, because the table itself lives in the preference store.
     */
    private static AiriErrorUtils instance = null;

    private AiriErrorUtils() {
    }

    public static AiriErrorUtils getInstance() {
        // The null check and the assignment are not synchronized, so two threads calling this at
        // the same time can each construct an instance.
        if (instance == null) {
            instance = new AiriErrorUtils();
        }
        return instance;
    }

    /**
     * 初始化错误码信息
     *
     * @return errorcode
     */
    public Map<Integer, String> initErrorCode() {
        // Created before the try block, so the catch can still return the entries parsed before a
        // failure.
        Map<Integer, String> map = new HashMap<>();
        try {
            // Each element is a two-item array of a code string and its message, for example
            // ["100404","Network error"]. Listing order does not matter, since entries go into a
            // HashMap; 100230 appears after 100234 without effect.
            JSONArray errortemp = new JSONArray("[\n" +
                    "[\"-1\",\"Unknown Error\"],\n" +
                    "[\"0\",\"Success\"],\n" +
                    "[\"100100\",\"Device ID is banned\"],\n" +
                    "[\"100110\",\"Verification failed\"],\n" +
                    "[\"100111\",\"Account creation failed\"],\n" +
                    "[\"100112\",\"Account creation success; Account binding failed\"],\n" +
                    "[\"100113\",\"Account binding success; Verification failed\"],\n" +
                    "[\"100114\",\"IP is restricted during login creation\"],\n" +
                    "[\"100115\",\"Device ID is banned during login creation\"],\n" +
                    "[\"100116\",\"UID is banned during login creation\"],\n" +
                    "[\"100117\",\"Missing parameters\"],\n" +
                    "[\"100120\",\"Login failed, IP is restricted\"],\n" +
                    "[\"100130\",\"Login failed, UID is banned\"],\n" +
                    "[\"100140\",\"Access Token verification failed\"],\n" +
                    "[\"100150\",\"UID does not match with Transcode\"],\n" +
                    "[\"100160\",\"User birthday has already been added\"],\n" +
                    "[\"100170\",\"Invalid birthday format\"],\n" +
                    "[\"100180\",\"The third party account is not bound with any game account\"],\n" +
                    "[\"100190\",\"Failed to verify the third party parameter\"],\n" +
                    "[\"100200\",\"The third party account is already bound with another UID\"],\n" +
                    "[\"100210\",\"The third party account does not match with the one bound to this account\"],\n" +
                    "[\"100211\",\"Platform binding error\"],\n" +
                    "[\"100212\",\"Platform unbinding error\"],\n" +
                    "[\"100213\",\"Unable to unbind the account\"],\n" +
                    "[\"100220\",\"Authorization canceled\"],\n" +
                    "[\"100221\",\"FB authorization failed\"],\n" +
                    "[\"100222\",\"TW authorization failed\"],\n" +
                    "[\"100223\",\"Google authorization failed\"],\n" +
                    "[\"100224\",\"Unable to use Google service\"],\n" +
                    "[\"100225\",\"Google authorization was canceled by user\"],\n" +
                    "[\"100226\",\"Unable to login during another login request\"],\n" +
                    "[\"100227\",\"Failed to login with the current account\"],\n" +
                    "[\"100228\",\"The account was already deleted by user\"],\n" +
                    "[\"100229\",\"Account deletion cannot be performed repeatedly\"],\n" +
                    "[\"100231\",\"Failed to restore, the account was deleted completely\"],\n" +
                    "[\"100232\",\"Unable to restore, no deletion history of the account\"],\n" +
                    "[\"100233\",\"Unable to login, the account was deleted\"],\n" +
                    "[\"100234\",\"The account is not authorized to login\"],\n" +
                    "[\"100230\",\"Initialization failed\"],\n" +
                    "[\"100240\",\"Apple authorization information does not match\"],\n" +
                    "[\"100241\",\"User cancelled Apple authorization request\"],\n" +
                    "[\"100242\",\"Apple authorization request failed\"],\n" +
                    "[\"100243\",\"Invalid response from Apple authorization request\"],\n" +
                    "[\"100244\",\"Failed to process Apple authorization request\"],\n" +
                    "[\"100245\",\"Apple authorization request failed for unknown reason\"],\n" +
                    "[\"100246\",\"System version does not support Apple authorization\"],\n" +
                    "[\"100300\",\"Invalid email address format\"],\n" +
                    "[\"100301\",\"Email addresses do not match\"],\n" +
                    "[\"100302\",\"Verification code request is too frequent\"],\n" +
                    "[\"100303\",\"Verification failed\"],\n" +
                    "[\"100304\",\"Verification failed too many times\"],\n" +
                    "[\"100305\",\"The account is banned\"],\n" +
                    "[\"100306\",\"Verification code cannot be empty\"],\n" +
                    "[\"100404\",\"Network error\"],\n" +
                    "[\"200100\",\"User birthday is required\"],\n" +
                    "[\"200110\",\"Monthly purchase limit exceeded\"],\n" +
                    "[\"200120\",\"Item does not exist\"],\n" +
                    "[\"200130\",\"Payment method does not exist\"],\n" +
                    "[\"200140\",\"serverTag does not exist\"],\n" +
                    "[\"200150\",\"Payment receipt verification failed\"],\n" +
                    "[\"200160\",\"Invalid purchase request\"],\n" +
                    "[\"200170\",\"Purchase request failed on game server\"],\n" +
                    "[\"200180\",\"It takes a long time for searching the purchase result\"],\n" +
                    "[\"200190\",\"Order ID does not exist\"],\n" +
                    "[\"200200\",\"Order status tracking timed out\"],\n" +
                    "[\"200210\",\"productid does not exist on payment backend\"],\n" +
                    "[\"200220\",\"Payment backend response - payment failed\"],\n" +
                    "[\"200230\",\"Payment backend response - payment canceled\"],\n" +
                    "[\"200240\",\"Current API version does not support the request\"],\n" +
                    "[\"200250\",\"Invalid parameters provided to API\"],\n" +
                    "[\"200260\",\"Fatal error during API operation\"],\n" +
                    "[\"200270\",\"The request is not supported by the Play store on current device\"],\n" +
                    "[\"200280\",\"Item has already been purchased, not consumed yet\"],\n" +
                    "[\"200290\",\"Item has already been purchased, failed to consume\"],\n" +
                    "[\"200300\",\"Unable to purchase the requested item\"],\n" +
                    "[\"200310\",\"Unable to connect to Google Play service\"],\n" +
                    "[\"200320\",\"Request reached maximum timeout before receiving any response from Google Play\"],\n" +
                    "[\"200330\",\"Network connection is turned off\"],\n" +
                    "[\"200340\",\"Payment canceled by user\"],\n" +
                    "[\"200350\",\"Item ID search failed\"],\n" +
                    "[\"200360\",\"Connection to play services failed\"],\n" +
                    "[\"300100\",\"System sharing failed\"]\n" +
                    "]");
            for (int i = 0; i < errortemp.length(); i++) {
                // Each element is turned back into text and parsed again as its own JSONArray, so
                // index 0 and index 1 can be read as the code and the message.
                JSONArray data = new JSONArray(errortemp.get(i).toString());
                String key = data.get(0).toString();
                String value = data.get(1).toString();
                // The code text is converted with Integer.parseInt, so "100404" becomes the key
                // 100404 with the value "Network error". A non-numeric code would throw, and the
                // catch would then return a partial map.
                map.put(Integer.parseInt(key), value);
            }
            // Saving here overwrites any stored table, including codes added earlier through
            // addErrorInfo. This step only runs when every element parsed; on failure the store
            // keeps its previous contents.
            setErrorInfo(map);
            return map;
        } catch (Exception e) {
            // The exception is dropped after logging, and callers receive whatever entries were
            // parsed before the failure, possibly an empty map.
            LogUtil.e("init errorcode is null.");
            return map;
        }
    }

    /**
     * 通过errorCode获取错误描述
     *
     * @param errCode 错误代码
     * @return 错误描述
     */
    public String getErrorInfo(Integer errCode) {
        // Reads and deserializes the whole stored table on each lookup, so the result always
        // reflects the latest setErrorInfo or addErrorInfo call.
        Map<Integer, String> shared = getSharedErrorInfo();
        // Returns an empty string, not null, when nothing has been stored yet.
        if (shared == null) return "";
        // After initErrorCode, getErrorInfo(0) returns "Success", while a code missing from the
        // table, such as 999, falls through and returns "".
        if (shared.containsKey(errCode)) {
            return shared.get(errCode);
        }
        return "";
    }


    /**
     * 存储错误code信息
     *
     * @param errMap 待存储的数据
     */
    public void setErrorInfo(Map<Integer, String> errMap) {
        // The map is converted to a JSON object. The integer keys become JSON property names, for
        // example {"0":"Success"}, and getSharedErrorInfo turns them back into Integer keys.
        String err_json = NorraViaUtils.getInstance().getGs().toJson(errMap);
        // The key "shared_error_info" must stay the same as the one read in getSharedErrorInfo;
        // changing only one of them would make every lookup return "".
        NorraViaUtils.getInstance().getSp().put("shared_error_info", err_json);
    }

    /**
     * 获取错误code信息
     *
     * @return errorCode
     */
    public Map<Integer, String> getSharedErrorInfo() {
        Object ret = NorraViaUtils.getInstance().getSp().getSharedPreference("shared_error_info", "");
        // An empty stored string means no table has been saved yet, so null is returned. Callers
        // such as getErrorInfo and addErrorInfo handle this by checking for null.
        if (TextUtils.isEmpty(ret.toString())) {
            return null;
        }
        // An anonymous TypeToken subclass keeps the generic type Map<Integer, String>, so the JSON
        // property names are converted back to Integer keys and are not left as strings.
        Type type = new TypeToken<Map<Integer, String>>() {
        }.getType();
        return NorraViaUtils.getInstance().getGs().fromJson((ret.toString()), type);
    }

    /**
     * 追加错误码信息
     *
     * @param errorCode 错误码
     */
    public void addErrorInfo(Map<Integer, String> errorCode) {
        // A fresh copy is deserialized from the store, so changing it does not affect the stored
        // table until it is written back below.
        Map<Integer, String> old = this.getSharedErrorInfo();
        if (old != null) {
            // With putAll, the incoming entries replace stored messages that have the same code,
            // so this can both add new codes and override existing ones.
            old.putAll(errorCode);
        } else if (errorCode != null) {
            // nothing stored yet: start from the given codes
            old = new HashMap<>(errorCode);
        }
        // The whole merged table is serialized and written back, replacing the previous stored
        // value.
        this.setErrorInfo(old);
    }
}
