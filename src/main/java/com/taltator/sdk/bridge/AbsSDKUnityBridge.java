package com.taltator.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public abstract class AbsSDKUnityBridge {

    /**
     * The message always goes to the Unity GameObject named "TaltatorSDKBridge", and the activity
     * argument is not used. A method named by callFun must exist on that object.
     */
    protected static void sendMessageToUnity(Activity activity, String callFun, String result) {
        UnityPlayer.UnitySendMessage("TaltatorSDKBridge", callFun, result);
    }

    /**
     * 记录camera名称
     * <p>
     * SP: SzSDK_UnityBridge.xml
     */
    protected static void setCameraName(Context context, String name) {
        context.getSharedPreferences("SzSDK_UnityBridge", Context.MODE_PRIVATE)
                .edit().putString("camera", name).apply();
    }

    /**
     * Returns "" when no camera name has been stored yet.
     */
    protected static String getCameraName(Context context) {
        return context.getSharedPreferences("SzSDK_UnityBridge", Context.MODE_PRIVATE)
                .getString("camera", "");
    }

}
