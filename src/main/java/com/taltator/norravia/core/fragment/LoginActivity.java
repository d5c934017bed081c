/*
 * Hosts login screens. The static helpers put the fragment to show into
 * BackgroundAct.FragmentDataHolder and then launch this activity. When the static
 * isDestroyCallBcak flag is set, onDestroy reports the screen's closing to the SDK callback from
 * SdkCallBackManager.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class LoginActivity extends BackgroundAct {

    /**
     * Static, so it applies to whichever LoginActivity instance is destroyed next; nothing in this
     * class resets it.
     */
    public static boolean isDestroyCallBcak;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isDestroyCallBcak) {
            //unity返回关闭login页面响应码
            HashMap<String,Object> result = ToUnityResult.buildLoginResult(-1);
            // The result from buildLoginResult(-1) gets an R_CODE and an R_MSG looked up for that
            // same code, so both fields describe the same error.
            result.put("R_CODE",100132);
            result.put("R_MSG",TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),100132));
            SdkCallBackManager.getCallBack(result).onCallBack(result);
        }
    }

    /**
     * 显示在activity上
     */
    public static void showFragment(Activity activity, Fragment fragment){
        BackgroundAct.FragmentDataHolder.setData(fragment);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 显示透明dialog
     */
    public static void showDialogFragment(Activity activity, NullFragment.DialogFragmentCallback callback){
        // Uses the same static-holder hand-off as showFragment, with a NullFragment that carries
        // the caller's callback.
        NullFragment fragment = new NullFragment();
        fragment.setOnNextCallBack(callback);
        BackgroundAct.FragmentDataHolder.setData(fragment);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

}
