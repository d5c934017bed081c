/*
 * Base class for login fragments. It passes each login kind to the core component from
 * PluginManage. The third-party methods store the loaded component in mThirdComponent, start
 * thirdLogin with it, and later forward activity results to it. It returns layout id 0. Its close
 * button ends the screen and reports code 100132 through the SDK callback.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class LoginFragment extends AbsFragment {

    /**
     * Holds the component from the most recent third-party login call. It is null until one of
     * those methods runs.
     */
    private IThirdComponent mThirdComponent;

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    /**
     * Does nothing unless a third-party component has been loaded.
     */
    private void login() {
        if (mThirdComponent != null) {
            PluginManage.loadCoreComponent().thirdLogin(mActivity, mThirdComponent);
        }
    }

    protected void guestLogin() {
        PluginManage.loadCoreComponent().guestLoginPrepare(mActivity);
    }

    protected void sessionLogin(Activity activity, int channel, String userId, String sessionId) {
        PluginManage.loadCoreComponent().sessionLogin(activity, channel, userId, sessionId);
    }

    protected void facebookLogin() {
        mThirdComponent = PluginManage.loadFacebookComponent();
        login();
    }

    protected void twitterLogin() {
        mThirdComponent = PluginManage.loadTwitterComponent();
        login();
    }

    protected void googleEmailLogin() {
        mThirdComponent = PluginManage.loadGoogleEmailComponent();
        login();
    }

    protected void amazonLogin() {
        mThirdComponent = PluginManage.loadAmazonComponent();
        login();
    }

    protected void taltatorLogin() {
        mThirdComponent = PluginManage.loadTaltatorComponent();
        login();
    }

    protected void transcodeLogin() {
        FragmentOperateManager.getInstance().replaceFragment(new LoginTranscodeFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the stored component finish its own sign-in flow.
        if (mThirdComponent != null) {
            mThirdComponent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView(View view) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before finish(). The login result is then built and sent directly from
                // this handler.
                LoginActivity.isDestroyCallBcak = false;
                finish();
                // A -1 login result, with R_CODE set to 100132 and R_MSG set to the SDK's message
                // text for that code.
                HashMap<String, Object> data = ToUnityResult.buildLoginResult(-1);
                data.put("R_CODE", 100132);
                data.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
                SdkCallBackManager.getCallBack(data).onCallBack(data);
            }
        });
    }
}
