/*
 * Static helpers that open ELvaChatServiceSdk support views with user and role context attached.
 * init registers the SDK and names it with the app label. showFAQs and the private show methods
 * wrap a metadata map from buildCustomData under "elva-custom-metadata" and open the chosen view.
 * buildCustomData reads the current login entity from NorraViaUtils, so its link fields reflect
 * whoever is logged in when the view is opened.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.app.Activity;
import android.content.Context;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.util.ArrayList;
import java.util.HashMap;

public class AiHelpPlugin {

    /**
     * Returns the label the package manager reports for the app, or "" when context is null or the
     * lookup throws.
     */
    private static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void init(Activity activity, String serverId, String key, String itemKey) {
        ELvaChatServiceSdk.init(activity, serverId, key, itemKey);
        ELvaChatServiceSdk.setName(getAppName(activity));
    }

    public static void setFcmPushToken(String token) {
        LogUtil.d("setPushToken: " + token);
        ELvaChatServiceSdk.setPushToken(token, 2);
    }

    /**
     * Appends server to the caller's tags list in place, so a list reused across calls gains one
     * more entry each time. The flags "showContactButtonFlag" and "directConversation" are sent as
     * the string "1". After the view opens, the Firebase token from NorraVia.SDKGetFirebaseToken
     * is passed on again through setFcmPushToken.
     */
    public static void showFAQs(String gameCode, String server, String roleId, String roleName, String roleLevel, int vipLevel, ArrayList<String> tags) {
        tags.add(server);
        HashMap<String, Object> elvaContextData = buildCustomData();

        elvaContextData.put("role-uid", roleId);
        // "role-create" receives roleLevel, "sdk-version" receives gameCode and "purchase"
        // receives the vip level as an int.
        elvaContextData.put("role-create", roleLevel);
        elvaContextData.put("sdk-version", gameCode);
        elvaContextData.put("purchase", vipLevel);
        elvaContextData.put("elva-tags", tags);
        HashMap<String, Object> elvaContext = new HashMap();

        elvaContext.put("elva-custom-metadata", elvaContextData);

        elvaContext.put("showContactButtonFlag", "1");

        elvaContext.put("directConversation", "1");

        //UserId: 玩家账号唯一识别码ID
        ELvaChatServiceSdk.setUserId(roleId);
        //Character Name: 玩家角色名
        ELvaChatServiceSdk.setUserName(roleName);
        //Server: 玩家伺服器ID
        ELvaChatServiceSdk.setServerId(server);

        ELvaChatServiceSdk.showFAQs(elvaContext);
        setFcmPushToken(NorraVia.SDKGetFirebaseToken());
    }


    private static void showElva(String gameCode, String server, String roleId, String roleName, ArrayList<String> tags) {
        HashMap<String, Object> elva_custom_metadata = buildCustomData();
        elva_custom_metadata.put("elva-tags", tags); //你的 tag名
        HashMap<String, Object> elva_context = new HashMap();
        elva_context.put("elva-custom-metadata", elva_custom_metadata); //固定值
        ELvaChatServiceSdk.showElva(gameCode, server, roleId, roleName, elva_context);
    }

    private static void showConversation(String gameCode, String server, ArrayList<String> tags) {
        HashMap<String, Object> elvaContextData = buildCustomData();
        elvaContextData.put("elva-tags", tags); //你的 tag名
        HashMap<String, Object> elvaContext = new HashMap();
        elvaContext.put("elva-custom-metadata", elvaContextData); //固定值
        ELvaChatServiceSdk.showConversation(gameCode, server, elvaContext);
    }


    /**
     * Returns an empty map when no login entity exists. Otherwise each account field is joined
     * with "", so a null username is sent as "null" rather than left out; "link-apple" is always
     * empty.
     */
    private static HashMap<String, Object> buildCustomData() {
        HashMap<String, Object> userDefinedJsonProperties = new HashMap();
        AiriLoginEntity airiLoginEntity = NorraViaUtils.getInstance().getLoginEntity();
        if (airiLoginEntity != null) {
            userDefinedJsonProperties.put("sdk-uid", airiLoginEntity.getAiriUID() + "");
            userDefinedJsonProperties.put("link-fb", airiLoginEntity.getFacebook_username() + "");
            userDefinedJsonProperties.put("link-tw", airiLoginEntity.getTwitter_username() + "");
            userDefinedJsonProperties.put("link-taltator", airiLoginEntity.getTaltator_username() +"");
            userDefinedJsonProperties.put("link-gmail", airiLoginEntity.getGoogle_username() + "");
            userDefinedJsonProperties.put("link-apple", "");
        }
        return userDefinedJsonProperties;
    }


}
