/*
 * Twitter login plugin: one shared component that, on init, picks a channel implementation from
 * the SdkConfig channel flags and wraps a new TWAuthHelp in it. Login, social link and unlink, and
 * activity results are then forwarded to that channel. Each of these calls logs an error and does
 * nothing when init has not run or release has cleared the channel. The channel is the component's
 * only state, so init must come first, and release ends that cycle until init is called again.
 */
package com.taltator.norravia.plugins.twitter;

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
import com.taltator.norravia.plugins.twitter.login.TWAuthHelp;

import java.util.HashMap;

public class TwitterComponent implements IThirdComponent {

    /**
     * Created lazily; getInstance fills it on its first call and returns the same object
     * afterwards.
     */
    private volatile static TwitterComponent component;

    /**
     * Set by init and cleared by release; while it is null, every forwarding method below returns
     * early.
     */
    private BaseThirdChannel baseThirdChannel;

    private TwitterComponent() {
    }

    public static TwitterComponent getInstance() {
        if (component == null) {
            component = new TwitterComponent();
        }
        return component;
    }

    @Override
    public void init(android.app.Activity activity, CallBack<HashMap<String, Object>> callBack) {
        // Flags are checked in the order Kr, Jp, Tw, Mn, so the first true flag wins and anything
        // else falls to ThirdChannelEn. Each init builds a fresh channel and TWAuthHelp, replacing
        // any earlier one.
        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity, new TWAuthHelp(), callBack);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity, new TWAuthHelp(), callBack);
        } else if (SdkConfig.isTwChannel()) {
            baseThirdChannel = new ThirdChannelTw(activity, new TWAuthHelp(), callBack);
        } else if (SdkConfig.isMnChannel()){
            baseThirdChannel = new ThirdChannelMn(activity, new TWAuthHelp(), callBack);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity, new TWAuthHelp(), callBack);
        }
    }

    @Override
    public void login() {
        if (baseThirdChannel == null) {
            LogUtil.e("TwitterComponent 未初始化");
            return;
        }
        baseThirdChannel.thirdPlatformLogin();
    }

    @Override
    public void linkSocial() {
        if (baseThirdChannel == null) {
            LogUtil.e("TwitterComponent 未初始化");
            return;
        }
        baseThirdChannel.linkSocial();
    }

    @Override
    public void unLinkSocial() {
        if (baseThirdChannel == null) {
            LogUtil.e("TwitterComponent 未初始化");
            return;
        }
        baseThirdChannel.unLinkSocial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseThirdChannel == null) {
            LogUtil.e("TwitterComponent 未初始化");
            return;
        }
        baseThirdChannel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release(){
        // Releases the channel before dropping it, so a later init starts from nothing.
        if (baseThirdChannel != null) {
            baseThirdChannel.release();
        }
        baseThirdChannel = null;
    }

    @Override
    public AnalyticsServiceInterface getService() {
        // No analytics service comes from this component; callers get null.
        return null;
    }
}
