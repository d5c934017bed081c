/*
 * Lazily created single instance that routes third-party login and account linking through a
 * region-specific channel object built around the shared AmazonAuthHelp instance. init must run
 * before login, linkSocial, unLinkSocial or onActivityResult; until then, and again after release,
 * those calls only log an error and return. The channel holds the activity and callback passed to
 * the most recent init.
 */
package com.taltator.norravia.plugins.amazon;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.amazon.login.AmazonAuthHelp;

import java.util.HashMap;

public class AmazonComponent implements IThirdComponent {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile AmazonComponent mAmazonPrimeComponent;

    private BaseThirdChannel baseThirdChannel;

    private AmazonComponent() {
    }

    public static AmazonComponent getInstance() {
        if (mAmazonPrimeComponent == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (AmazonComponent.class) {
                if (mAmazonPrimeComponent == null) {
                    mAmazonPrimeComponent = new AmazonComponent();
                }
            }
        }
        return mAmazonPrimeComponent;
    }

    @Override
    public void init(Activity activity, CallBack<HashMap<String, Object>> callBack) {

        // Channel checks run in the order Kr, Jp, Tw, Mn, so the first match wins; when none
        // matches the En channel is used.
        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity, AmazonAuthHelp.getInstance(), callBack);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity, AmazonAuthHelp.getInstance(), callBack);
        } else if (SdkConfig.isTwChannel()) {
            baseThirdChannel = new ThirdChannelTw(activity, AmazonAuthHelp.getInstance(), callBack);
        } else if (SdkConfig.isMnChannel()) {
            baseThirdChannel = new ThirdChannelMn(activity, AmazonAuthHelp.getInstance(), callBack);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity, AmazonAuthHelp.getInstance(), callBack);
        }
    }

    @Override
    public void login() {

        if (baseThirdChannel == null) {
            LogUtil.e("AmazonComponent 未初始化");
            return;
        }
        baseThirdChannel.thirdPlatformLogin();
    }

    @Override
    public void linkSocial() {
        if (baseThirdChannel == null) {
            LogUtil.e("AmazonComponent 未初始化");
            return;
        }
        baseThirdChannel.linkSocial();
    }

    @Override
    public void unLinkSocial() {
        if (baseThirdChannel == null) {
            LogUtil.e("AmazonComponent 未初始化");
            return;
        }
        baseThirdChannel.unLinkSocial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseThirdChannel == null) {
            LogUtil.e("AmazonComponent 未初始化");
            return;
        }
        baseThirdChannel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public AnalyticsServiceInterface getService() {
        // This component offers no analytics service, so callers receive null.
        return null;
    }

    @Override
    public void release() {
        // Clearing the reference makes later calls hit the uninitialised guard until init runs
        // again; a second release does nothing.
        if (baseThirdChannel != null) {
            baseThirdChannel.release();
            baseThirdChannel = null;
        }
    }
}
