/*
 * Sets up the AIHelp customer-support SDK and opens its FAQ screen for the current player, from a
 * lazily created singleton. init first decides whether support is enabled, then takes the key,
 * domain and app id from SdkConfig. When any of the three is empty, it takes them from the store
 * config matching the pay store id, and returns without initializing if they are still incomplete.
 * The SDK's initialized callback sets mInitFlag, and showAiHelpFAQs returns early until that flag
 * is true. showAiHelpFAQs then sends either anonymous, device-based user info or the logged-in
 * role with tags and JSON custom data, and opens all FAQ sections.
 */
package com.taltator.norravia.plugins.customer.aihelp;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.utils.DeviceUuidFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AiHelpComponent implements ICustomerServiceComponent {
    private static volatile AiHelpComponent component;
    /**
     * Set only from the AIHelp initialized callback. It stays false when init returns early, so
     * showAiHelpFAQs never opens anything in that case.
     */
    private boolean mInitFlag = false;

    private AiHelpComponent() {
    }

    /**
     * 单例模式
     */
    public static AiHelpComponent getInstance() {
        if (component == null) {
            synchronized (AiHelpComponent.class) {
                if (component == null) {
                    component = new AiHelpComponent();
                }
            }
        }
        return component;
    }

    /**
     * 初始化AiHelp
     *
     * @param activity 活动上下文
     */
    @Override
    public void init(Activity activity) {
        // A non-empty enable string wins, so "0" disables and "1" enables; getCurrentAihelp
        // decides only when the string is empty. A non-numeric string makes parseInt throw
        // NumberFormatException out of init.
        boolean enable;
        if(!TextUtils.isEmpty(SdkConfig.getAihelpEnable())){
            enable = Integer.parseInt(SdkConfig.getAihelpEnable()) != 0;
        }else {
            int currentAihelp = SdkConfig.getCurrentAihelp();
            enable = currentAihelp != 0;
        }
        if (!enable) {
            LogUtil.e("AiHelpComponent init:  not enable");
            return;
        }

        String AH_APP_Key = SdkConfig.getAihelpAppKey();
        String AH_Domain = SdkConfig.getAihelpDomain();
        String AH_APPId = SdkConfig.getAihelpAppID();
        // If any one value is empty, all three are discarded and re-read together from the store
        // config.
        if (TextUtils.isEmpty(AH_APP_Key) || TextUtils.isEmpty(AH_Domain) || TextUtils.isEmpty(AH_APPId)) {
            LogUtil.e("AiHelpComponent init:  net is not set");
            AssetConfigEntity.RegionsBean.AreaBean.StoreBean currentStoreConfig = null;
            // The store is picked by pay store id; an id matching none of the four channels leaves
            // currentStoreConfig null and init returns.
            if(TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.ONESTORE.getPayStore())){
                currentStoreConfig = SdkConfig.getCurrentAssetConfig().getOneStore();
            }else if(TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())){
                currentStoreConfig = SdkConfig.getCurrentAssetConfig().getGooglePlay();
            }else if(TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())){
                currentStoreConfig = SdkConfig.getCurrentAssetConfig().getAmazon();
            }else if(TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.SAMSUNG.getPayStore())){
                currentStoreConfig = SdkConfig.getCurrentAssetConfig().getSamsung();
            }
            if (currentStoreConfig == null) {
                LogUtil.e("AiHelpComponent init:  store config is not set");
                return;
            }
            AH_APP_Key = currentStoreConfig.getAihelp_Api_Key();
            AH_Domain = currentStoreConfig.getAihelp_Domain();
            AH_APPId = currentStoreConfig.getAihelp_Appid();
        }
        // Checked again because the store config can also leave a value empty.
        if(TextUtils.isEmpty(AH_APP_Key) || TextUtils.isEmpty(AH_Domain) || TextUtils.isEmpty(AH_APPId)){
            LogUtil.e("AiHelpComponent init:  config is not set");
            return;
        }
        String currentLanguage = AppUtils.getAppLanguageSame();
        // Plain zh is turned into zh-TW before it reaches the SDK; any other code is passed
        // through as returned.
        if(TextUtils.equals(currentLanguage, "zh")){
            currentLanguage = "zh-TW";
        }
        AIHelpSupport.updateSDKLanguage(currentLanguage);
        AIHelpSupport.init(activity, AH_APP_Key, AH_Domain, AH_APPId);
        // The callback, not init itself, sets mInitFlag, so a showAiHelpFAQs call made before the
        // SDK reports back returns silently.
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized() {
                mInitFlag = true;
            }
        });
        // The current Firebase token is pushed once here and again each time the FAQ screen opens.
        setFcmPushToken(SdkConfig.getFirebaseToken());
    }

    @Override
    public void setFcmPushToken(String token) {
        LogUtil.d("setPushToken: " + token);
        AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);
    }

    /**
     * 显示AiHelp FAQs
     *
     * @param activity 活动上下文
     */
    @Override
    public void showAiHelpFAQs(Activity activity, String traceId) {
        if (!mInitFlag) {
            LogUtil.i("AiHelpComponent have not init");
            return;
        }
        setFcmPushToken(SdkConfig.getFirebaseToken());
        String ai_help_mode = "";
        // The mode stays empty when either AI_HELP or its Mode is null. Only the exact value robot
        // picks bot support later; anything else picks human support.
        if (SdkConfig.getStoreConfig().AI_HELP != null && SdkConfig.getStoreConfig().AI_HELP.Mode != null) {
            ai_help_mode = SdkConfig.getStoreConfig().AI_HELP.Mode;
        }
        UserConfig currentUser = UserConfig.getCurrentUser();
        String server_id = currentUser.serverId;
        String role_uid = currentUser.roleUid;
        String role_name = currentUser.roleName;
        // tags and customField are kept on the user as JSON strings and parsed here. A null tags
        // list is replaced below, and a null customField is skipped.
        ArrayList<String> tags = GsonUtils.gsonToBean(currentUser.tags, ArrayList.class);
        HashMap<String,Object> customField = GsonUtils.gsonToBean(currentUser.customField,HashMap.class);
        // The literal text null counts as no role, so such a user is reported as anonymous.
        if(TextUtils.equals(role_uid, "null")){
            LogUtil.i("AiHelpComponent roleUid is null string");
            role_uid = "";
        }
        // Without a role uid, the user is identified by the device UUID, with server id -1 and
        // name anonymous. No tags, custom data or push token go into this update.
        if (TextUtils.isEmpty(role_uid)) {
            //anonymous user
            AIHelpSupport.updateUserInfo(new net.aihelp.config.UserConfig.Builder()
                    .setUserId(DeviceUuidFactory.id(activity))
                    .setServerId("-1")
                    .setUserName("anonymous")
                    .build());
        } else {
            //logged user
            if(tags == null){
                tags = new ArrayList<>();
            }
            // The server id becomes the last tag, so tags [vip] with server 101 give joinedTags
            // vip,101.
            tags.add(server_id);
            String joinedTags = listToString(tags,",");
            // Starts from the linked-account fields of buildCustomData. customField entries are
            // put after role-uid and sdk-version, so a key with the same name overwrites them.
            // trace-id is added last and overrides any customField trace-id.
            JSONObject json = buildCustomData();
            try {
                json.put("role-uid",role_uid);
                json.put("sdk-version","4.14.0");

                if(customField != null){
                    for (Map.Entry<String, Object> entry : customField.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }

                if(!TextUtils.isEmpty(traceId)){
                    json.put("trace-id",traceId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AIHelpSupport.updateUserInfo(new net.aihelp.config.UserConfig.Builder()
                    .setUserId(role_uid)
                    .setUserName(role_name)
                    .setServerId(server_id)
                    .setUserTags(joinedTags)
                    .setCustomData(json.toString())
                    .setPushPlatform(PushPlatform.FIREBASE)
                    .setPushToken(SdkConfig.getFirebaseToken())
                    .build());
        }
        // Conversation page: always show the human support button; "robot" mode opens bot support, otherwise human support
        ConversationConfig.Builder conversationSupport = new ConversationConfig.Builder();
        // The human-support button always shows on the bot page, whichever intent the mode
        // selects.
        conversationSupport.setAlwaysShowHumanSupportButtonInBotPage(true);
        conversationSupport.setConversationIntent(TextUtils.equals(ai_help_mode, "robot")?ConversationIntent.BOT_SUPPORT:ConversationIntent.HUMAN_SUPPORT); //HUMAN_SUPPORT or BOT_SUPPORT

        FaqConfig.Builder faqConfigBuilder = new FaqConfig.Builder();
        faqConfigBuilder.setShowConversationMoment(ShowConversationMoment.ALWAYS)
                .setConversationConfig(conversationSupport.build());
        AIHelpSupport.showAllFAQSections(faqConfigBuilder.build());
    }

    /**
     * Appends the delimiter after each element, then cuts off the final character. For example,
     * [a, b] with "," gives a,b. A null or empty list, or a null delimiter, gives an empty string.
     */
    private static String listToString(List<String> list, String delimiter) {
        if (list == null || list.size() == 0 || delimiter == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (String element : list) {
            result.append(element).append(delimiter);
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * 构建自定义数据
     *
     * @return JSONObject
     */
    private static JSONObject buildCustomData() {
        // With no current user the object comes back empty.
        JSONObject jsonObject = new JSONObject();
        UserConfig currentUser = UserConfig.getCurrentUser();
        if(currentUser == null){
            return jsonObject;
        }
        try {
            // Each value is concatenated onto an empty string, so a null field becomes the text
            // null instead of being left out.
            jsonObject.put("sdk-uid", ""+currentUser.loginUid);
            jsonObject.put("link-fb", ""+ currentUser.facebook_username);
            jsonObject.put("link-tw", ""+ currentUser.twitter_username);
            jsonObject.put("link-taltator", ""+ currentUser.taltator_username);
            jsonObject.put("link-gmail", ""+ currentUser.google_username);
            jsonObject.put("link-apple", ""+ currentUser.apple_username);
            jsonObject.put("link-apple_hk", ""+ currentUser.apple_username_hk);
            jsonObject.put("link-apple_jp", ""+ currentUser.apple_username_jp);
            jsonObject.put("link-amazon", ""+ currentUser.amazon_username);
            jsonObject.put("link-steam", ""+ currentUser.steam_username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
