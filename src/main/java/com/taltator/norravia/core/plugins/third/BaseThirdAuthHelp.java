package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.net.CallBack;

/**
 * One sign-in provider as BaseThirdChannel uses it: it proves an account of its platform and hands
 * back a ThirdAuthBean.
 */
public abstract class BaseThirdAuthHelp {

    /**
     * init and release bracket a provider's use; the guest and e-mail providers leave both empty.
     */
    protected abstract void init();

    protected abstract void release();

    /**
     * requestCode tells login (10001), link (10002) and unlink (10003) apart.
     */
    protected abstract void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack);

    /**
     * For providers whose sign-in comes back through another activity's result.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The platform code the server knows the provider by (see AiRiUtils).
     */
    public abstract int getThirdPlatformType();
}
