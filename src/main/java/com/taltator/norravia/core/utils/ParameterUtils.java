/*
 * Argument helpers. printParameter renders a list of arguments as a one-line, JSON-like string and
 * logs it at INFO. hasNull checks the arguments for nulls or empty strings. hasNullCallback adds
 * to that check an error result sent through SdkCallBackManager. Arguments are keyed by their
 * 1-based position; String[], int[], ArrayList and HashMap are expanded one level, and anything
 * else is written with its toString.
 */
package com.taltator.norravia.core.utils;

import android.text.TextUtils;

import com.taltator.norravia.core.model.SdkCallBackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ParameterUtils {
    /**
     * Example: printParameter("T", "a", null) logs T:printParameter:{"1":"a","2":"null_object"}.
     * Values are placed between quotes exactly as they are.
     */
    public static void printParameter(String tag, Object... obj) {
        StringBuilder builder = new StringBuilder();
        builder.append(tag);
        builder.append(":printParameter:");
        builder.append("{");
        try {
            // Reached when the varargs array itself is null, as with printParameter(tag, null); it
            // logs tag:printParameter:{null_object}.
            if (obj == null) {
                builder = builder.append("null_object");
                builder = builder.append("}");
                LogUtil.i(builder);
                return;
            }
            for (int oi = 0; oi < obj.length; oi++) {
                builder.append("\"");
                builder.append(oi + 1);
                builder.append("\"");
                builder.append(":");
                if (obj[oi] == null) {
                    builder.append("\"");
                    builder.append("null_object");
                    builder.append("\"");
                } else if (obj[oi] instanceof String[]) {
                    builder.append("{");
                    for (int i = 0; i < ((String[]) obj[oi]).length; i++) {
                        builder.append("\"");
                        builder.append(i + 1);
                        builder.append("\"");
                        builder.append(":");
                        builder.append("\"");
                        if (((String[]) obj[oi])[i] == null) {
                            builder.append("null_object");
                        } else {
                            builder.append(((String[]) obj[oi])[i]);
                        }
                        builder.append("\"");
                        // Adds a comma after each element except the last.
                        builder.append(i == ((String[]) obj[oi]).length - 1 ? "" : ",");
                    }
                    builder.append("}");
                } else if (obj[oi] instanceof int[]) {
                    builder.append("{");
                    for (int i = 0; i < ((int[]) obj[oi]).length; i++) {
                        builder.append("\"");
                        builder.append(i + 1);
                        builder.append("\"");
                        builder.append(":");
                        builder.append("\"");
                        builder.append(((int[]) obj[oi])[i]);
                        builder.append("\"");
                        builder.append(i == ((int[]) obj[oi]).length - 1 ? "" : ",");
                    }
                    builder.append("}");
                } else if (obj[oi] instanceof ArrayList) {
                    builder.append("{");
                    for (int i = 0; i < ((ArrayList) obj[oi]).size(); i++) {
                        builder.append("\"");
                        builder.append(i + 1);
                        builder.append("\"");
                        builder.append(":");
                        builder.append("\"");
                        if (((ArrayList) obj[oi]).get(i) == null) {
                            builder.append("null_object");
                        } else {
                            builder.append(((ArrayList) obj[oi]).get(i));
                        }
                        builder.append("\"");
                        builder.append(i == ((ArrayList) obj[oi]).size() - 1 ? "" : ",");
                    }
                    builder.append("}");
                } else if (obj[oi] instanceof HashMap) {
                    builder.append("{");
                    int i = 0;
                    Iterator iterator = ((HashMap) obj[oi]).keySet().iterator();
                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        builder.append("\"");
                        builder.append(key);
                        builder.append("\"");
                        builder.append(":");
                        builder.append("\"");
                        if (((HashMap) obj[oi]).get(key) == null) {
                            builder.append("null_object");
                        } else {
                            builder.append(((HashMap) obj[oi]).get(key));
                        }
                        builder.append("\"");
                        builder.append(i == ((HashMap) obj[oi]).size() - 1 ? "" : ",");
                        i++;

                    }
                    builder.append("}");
                } else {
                    builder.append("\"");
                    builder.append(obj[oi]);
                    builder.append("\"");
                }
                builder.append(oi == obj.length - 1 ? "" : ",");
            }
        } catch (Exception e) {
            // The exception text is appended and not rethrown, so the brace is still closed and
            // the partial output still logged.
            builder.append("Exception:" + e);
        }
        builder.append("}");
        LogUtil.i(builder);
    }

    /**
     * Returns true, after logging an error, for a null array, any null element, or any String of
     * length 0. Whitespace-only strings and empty collections pass. It stops at the first bad
     * element.
     */
    public static boolean hasNull(Object... obj) {

        if (obj == null) {
            LogUtil.e("There is a problem with the parameters");
            return true;
        }
        for (int i = 0; i < obj.length; i++) {

            if (obj[i] == null) {
                LogUtil.e("There is a problem with the parameters");
                return true;
            }
            if (obj[i] instanceof String && TextUtils.isEmpty((CharSequence) obj[i])) {
                LogUtil.e("There is a problem with the parameters");

                return true;
            }
        }
        return false;
    }

    /**
     * On failure, writes R_CODE 100600 and R_MSG into input, passes that same map to the callback
     * from SdkCallBackManager.getCallBack(input), and returns true so the caller can stop. input
     * is changed only on failure and must then be non-null.
     */
    public static boolean hasNullCallback(HashMap<String, Object> input, Object... obj) {

        boolean has = hasNull(obj);
        if (has) {
            input.put("R_CODE", 100600);
            input.put("R_MSG", "There is a problem with the parameters");
            SdkCallBackManager.getCallBack(input).onCallBack(input);
        }
        return has;
    }
}
