/*
 * Stand-in for the AIHelp customer-service SDK. There is no AIHelp service to reach: init succeeds
 * when app key, domain and app id are all given (the initialized callback then runs on the main
 * looper), and each FAQ screen asked for after that is kept, oldest first, in `shownFaqs`, with
 * the user last given, so tests can read them.
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIHelpSupport {

    public static final List<FaqConfig> shownFaqs = Collections.synchronizedList(new ArrayList<>());
    public static volatile UserConfig userConfig;

    private static volatile boolean initialized;
    private static volatile OnAIHelpInitializedCallback initializedCallback;

    public static void init(Context context, String appKey, String domain, String appId) {
        initialized = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        notifyInitialized();
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        notifyInitialized();
    }

    private static void notifyInitialized() {
        OnAIHelpInitializedCallback callback = initializedCallback;
        if (initialized && callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onAIHelpInitialized);
        }
    }

    /**
     * Does nothing here; AIHelp switches its language.
     */
    public static void updateSDKLanguage(String sdkLanguage) {
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    /**
     * Only recorded here; AIHelp opens the FAQ screen.
     */
    public static void showAllFAQSections(FaqConfig config) {
        if (initialized) {
            shownFaqs.add(config);
        }
    }
}
