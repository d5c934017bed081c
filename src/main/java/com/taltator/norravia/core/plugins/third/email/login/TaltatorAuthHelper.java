package com.taltator.norravia.core.plugins.third.email.login;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;

/**
 * The SDK's own e-mail account (platform 4): proven by a code sent to the address, on the e-mail
 * screen.
 */
public class TaltatorAuthHelper extends BaseThirdAuthHelp {

    @Override
    protected void init() {
    }

    @Override
    protected void release() {
    }

    /**
     * Opens the e-mail screen, which answers once the code is accepted.
     */
    @Override
    protected void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
        // A new screen each call, holding this callback. requestCode is not handed to the screen.
        LoginEmailFragment fragment = new LoginEmailFragment();
        fragment.setAuthCallBack(callBack);
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getThirdPlatformType() {
        // Must stay equal to the "taltator" entry (4) in AiRiUtils.
        return 4;
    }
}
