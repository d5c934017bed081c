package com.taltator.norravia.core.plugins.third.email;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.plugins.third.IThirdComponent;

import java.util.HashMap;

/**
 * The SDK's own account (e-mail, platform 4) as the "taltator" entry of the login pages: login
 * opens the e-mail login screen, which logs in through CoreComponent.emailLoginPrepare and reports
 * the result there, so the callback given to init is not needed. The e-mail account is linked in
 * the user center's e-mail dialog, not here.
 */
public class TaltatorComponent implements IThirdComponent {

    @Override
    public void init(Activity activity, CallBack<HashMap<String, Object>> callBack) {
    }

    @Override
    public void login() {
        // Each call swaps in a fresh e-mail screen with no auth callback set, so the result goes
        // through CoreComponent instead.
        FragmentOperateManager.getInstance().replaceFragment(new LoginEmailFragment());
    }

    @Override
    public void linkSocial() {
    }

    @Override
    public void unLinkSocial() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

    @Override
    public AnalyticsServiceInterface getService() {
        // This plugin has no analytics service of its own, so callers must handle null.
        return null;
    }
}
