/*
 * Keeps one process-wide SDK callback in a static field. setCallBack replaces it, and getCallBack
 * logs the given message map as JSON before returning it.
 */
package com.taltator.norravia.core.model;

import com.google.gson.Gson;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.HashMap;

public class SdkCallBackManager {

    /**
     * Null until setCallBack runs, so getCallBack returns null before then.
     */
    private static TaltaTorSDK.SdkCallBack sdkCallBack;

    public static TaltaTorSDK.SdkCallBack getCallBack(HashMap<String, Object> sdkCallBackMsg){
        LogUtil.i("SdkCallBackMsg:"+new Gson().toJson(sdkCallBackMsg));
        return sdkCallBack;
    }

    public static void setCallBack(TaltaTorSDK.SdkCallBack sdkCallBack) {
        SdkCallBackManager.sdkCallBack = sdkCallBack;
    }
}
