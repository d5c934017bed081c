/*
 * Hands components to the rest of the SDK. The core and push components come from their own
 * singletons. The optional plugins are found by class name through reflection. Two sign-in
 * providers return null outright. Callers must check every plugin result for null before using it,
 * as PayGmoComponent does with analytics.
 */
package com.taltator.norravia.core.plugins;

import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.push.PushComponent;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.plugins.third.email.TaltatorComponent;
import com.taltator.norravia.core.utils.LogUtil;

/**
 * Hands out the SDK's components. The core ones are always there; the optional plugins (in
 * com.taltator.norravia.plugins) are looked up by class name, so a build without one gets null,
 * as do the sign-in providers this build has no plugin for (Facebook, Google).
 */
public class PluginManage {

    /**
     * Calls the class's static no-argument getInstance through reflection, which is why the
     * receiver can be null. A missing class means the plugin is not in this build, so it gives
     * null without a log line. Any other failure, such as no getInstance method or one that
     * throws, is logged and also gives null.
     */
    private static Object loadPlugin(String className) {
        try {
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            LogUtil.e("PluginManage: " + className + " could not be loaded: " + e);
            return null;
        }
    }

    public static CoreComponent loadCoreComponent() {
        return CoreComponent.getInstance();
    }

    public static PushComponent loadPushComponent() {
        return PushComponent.getInstance();
    }

    public static IAnalyticsComponent loadAnalyticsComponent() {
        return (IAnalyticsComponent) loadPlugin("com.taltator.norravia.plugins.analytics.AnalyticsComponent");
    }

    public static IPayComponent loadPayComponent() {
        return (IPayComponent) loadPlugin("com.taltator.norravia.plugins.pay.PayComponent");
    }

    public static ICustomerServiceComponent loadHelpshiftComponent() {
        return (ICustomerServiceComponent) loadPlugin("com.taltator.norravia.plugins.customer.aihelp.AiHelpComponent");
    }

    public static IThirdComponent loadTwitterComponent() {
        return (IThirdComponent) loadPlugin("com.taltator.norravia.plugins.twitter.TwitterComponent");
    }

    public static IThirdComponent loadAmazonComponent() {
        return (IThirdComponent) loadPlugin("com.taltator.norravia.plugins.amazon.AmazonComponent");
    }

    public static IThirdComponent loadFacebookComponent() {
        return null;
    }

    public static IThirdComponent loadGoogleEmailComponent() {
        return null;
    }

    /**
     * Unlike the other loaders, this builds a new TaltatorComponent on every call instead of
     * handing out a shared instance.
     */
    public static IThirdComponent loadTaltatorComponent() {
        return new TaltatorComponent();
    }
}
