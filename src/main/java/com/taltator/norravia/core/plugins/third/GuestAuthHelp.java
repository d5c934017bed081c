/*
 * Guest sign-in with no screen or network, reported under platform code 0. Because init, release
 * and onActivityResult do nothing, requestAuthToken is the only method with work.
 */
package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.DeviceUtils;

/**
 * The guest "provider": the account is this device.
 */
public class GuestAuthHelp extends BaseThirdAuthHelp {

    @Override
    protected void init() {
    }

    @Override
    protected void release() {
    }

    @Override
    protected void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
        // Succeeds synchronously, before returning, with the device id as uid, an empty token and
        // the device model as name; requestCode and activity are unused.
        callBack.onSuccess(new ResponseMod<>(0, "Guest auth success.",
                new ThirdAuthBean(DeviceUtils.getDeviceId(), "", DeviceUtils.getSystemModel())));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getThirdPlatformType() {
        return 0;
    }
}
