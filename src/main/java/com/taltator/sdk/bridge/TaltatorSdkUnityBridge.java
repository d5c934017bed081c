/*
 * Static entry points for the Unity side of the game, each relaying to TaltaTorSDK. Most methods
 * post their work to the activity's UI thread with runOnUiThread and return at once. Their results
 * arrive later through the SdkCallBack that init registers, which turns each result map into JSON
 * and sends it to the Unity method "CallBack". A few getters (area server, error message, remote
 * config, user cache check) call the SDK directly on the caller's thread and return its value.
 * Arguments that come in as JSON strings are parsed by the private helpers, which print and
 * swallow parse errors and return whatever they collected.
 */
package com.taltator.sdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GMOPayMethod;
import com.taltator.norravia.core.config.PaymentMode;
import com.taltator.norravia.core.plugins.share.BaseShareContent;
import com.taltator.norravia.core.plugins.share.ShareImage;
import com.taltator.norravia.core.plugins.share.ShareUrl;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaltatorSdkUnityBridge extends AbsSDKUnityBridge {

    //#region SDK initialize
    public static void onCreate(final Activity gameAct, final Bundle savedInstanceState) {
        // runOnUiThread runs the task at once when already on the UI thread, and otherwise queues
        // it, so this method can return before the SDK has seen the bundle.
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.onCreate(gameAct, savedInstanceState);
            }
        });
    }

    public static void onNewIntent(final Activity gameAct, final Intent intent) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.onNewIntent(gameAct, intent);
            }
        });

    }

    /**
     * @return 返回地区服
     */
    public static String getAreaServer(final Activity gameAct) {
        // Runs synchronously on the caller's thread, unlike the posted calls.
        return TaltaTorSDK.getAreaServer(gameAct);
    }

    /**
     * 初始化SDK，回调结果经CallBack发送给Unity
     *
     * @param gameAct       最先显示的Activity实例
     * @param pid           渠道ID
     * @param gameServerUrl 游戏服地址
     */
    public static void init(final Activity gameAct, final String payStoreId, final String area, final String pid, final String gameServerUrl) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registered inside the same UI-thread task just before TaltaTorSDK.init, so the
                // callback is in place by the time init runs.
                TaltaTorSDK.setCallBack(new TaltaTorSDK.SdkCallBack() {
                    @Override
                    public void onCallBack(HashMap<String, Object> result) {
                        // JSONObject(Map) converts the result map; for example {code=0, msg=ok}
                        // becomes {"code":0,"msg":"ok"}, with key order left to the HashMap.
                        JSONObject jsonObject = new JSONObject(result);
                        LogUtil.d("CallBack: " + jsonObject.toString());
                        sendMessageToUnity(gameAct, "CallBack", jsonObject.toString());
                    }
                });
                TaltaTorSDK.init(gameAct, payStoreId, area, pid, gameServerUrl);
            }
        });

    }
    //#endregion

    /**
     * 登录
     */
    public static void login(final Activity gameAct) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.login(gameAct);
            }
        });
    }

    /**
     * 用户中心
     *
     * @param deleteCallbackUrl 申请注销后时回调地址
     * @param recoverCallUrl    注销撤回后回调地址
     */
    public static void showUserCenter(final Activity gameAct, final String deleteCallbackUrl, final String recoverCallUrl, final String extra) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showUserCenter(gameAct, deleteCallbackUrl, recoverCallUrl, extra);
            }
        });
    }

    /**
     * 我的账号管理
     */
    public static void showAccountCenter(final Activity gameAct) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showAccountCenter(gameAct);
            }
        });
    }

    /**
     * 切换账号
     */
    public static void showSwitchAccount(final Activity gameAct) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showSwitchAccount(gameAct);
            }
        });
    }

    /**
     * 显示协议
     *
     * @param agrTypes 协议类型的JSON数组
     */
    public static void showAgreement(final Activity gameAct, String agrTypes) {
        // Parsed on the calling thread before posting; a malformed string yields an empty array.
        final String[] ary = jsonToArray(agrTypes);
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showAgreement(gameAct, ary);
            }
        });
    }

    /**
     * 支付
     *
     * @param productId 商品ID
     */
    public static void pay(final Activity gameAct, final String productId, final String serverTag, final String extraData) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.pay(gameAct, productId, serverTag, extraData);
            }
        });

    }

    /**
     * The two ints are turned into PaymentMode and GMOPayMethod by each enum's fromInt inside the
     * posted task.
     */
    public static void onlinePay(final Activity gameAct, final String productId, final String productName, final double productPrice, final String gameServerPayNotifyUrl, final String gameServerExtraData, final int paymentModeOrdinal, final int payMethodOrdinal) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.pay(gameAct, productId, productName, productPrice, gameServerPayNotifyUrl, gameServerExtraData, PaymentMode.fromInt(paymentModeOrdinal), GMOPayMethod.fromInt(payMethodOrdinal));
            }
        });

    }

    /**
     * Shares its first six parameters with onlinePay but passes the payment term day and expiry
     * values straight through as ints.
     */
    public static void pay(final Activity gameAct, final String productId, final String productName, final double productPrice, final String gameServerPayNotifyUrl, final String gameServerExtraData, final int paymentTermDay, final int paymentExpiryDateTime) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.pay(gameAct, productId, productName, productPrice, gameServerPayNotifyUrl, gameServerExtraData, paymentTermDay, paymentExpiryDateTime);
            }
        });

    }

    //#region 问卷调查
    public static void showSurvey(final Activity gameAct, final String questionId, final String csUserId, final String callbackUrl, final String extra) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showSurvey(gameAct, questionId, csUserId, callbackUrl, extra);
            }
        });
    }
    //#endregion

    //#region 实时客服
    public static void showAiHelp(final Activity gameAct) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showAiHelp(gameAct);
            }
        });
    }
    //#endregion

    //#region 系统分享
    public static void systemShare(final Activity activity, final String strShareText, final String imgPath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.systemShare(activity, strShareText, imgPath);
            }
        });
    }
    //#endregion

    //#region 应用内评分
    public static void requestStoreReview(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.requestStoreReview(activity);
            }
        });
    }
    //#endregion

    //#region 上报相关
    public static void userEventUpload(final Activity activity, final String strEventName, final String strJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is used only to reach the UI thread; the SDK call itself takes no
                // activity.
                TaltaTorSDK.userEventUpload(strEventName, strJson);
            }
        });
    }
    //#endregion

    //#region 查询对应错误码内容
    public static String queryErrorMsg(final Activity activity, final int iErrorCode) {
        // Synchronous lookup on the caller's thread.
        return TaltaTorSDK.queryErrorMsg(activity, iErrorCode);
    }
    //#endregion

    //#region 商品详情查询
    public static void querySkuDetails(final Activity activity, final String skuJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.querySkuDetails(activity, skuJson);
            }
        });
    }
    //#endregion

    //#region 服务端会话
    public static void googleServerToServer(final Activity activity, final String devToken, final String linkID,
                                            final String appEventName, final String priceValue, final String currencyCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.googleServerToServer(devToken, linkID, appEventName, priceValue, currencyCode);
            }
        });
    }
    //#endregion

    //#region 获取远程配置中的参数值
    public static String queryRemoteConfig(final Activity activity, final String key) {
        // Synchronous, and the activity argument is not used.
        return TaltaTorSDK.queryRemoteConfig(key);
    }
    //#endregion

    //#region 角色信息上报
    public static void roleInfoUpload(final Activity activity, final String serverId, final String roleUid, final String roleName, final String serverNameListJson, final String customerJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both JSON strings are parsed inside the posted task; on a parse error the upload
                // still runs, with whatever entries were read before the error.
                TaltaTorSDK.roleInfoUpload(serverId, roleUid, roleName, jsonToList(serverNameListJson), jsonToMap(customerJson));
            }
        });
    }
    //#endregion

    //#region crash上报
    public static void crashTest(final Activity activity) {
        // Called directly on the caller's thread, not posted.
        TaltaTorSDK._crashTest();
    }
    //#endregion

    //#region web页面
    public static void showWebView(final Activity activity, final String title, final String url, final String pid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showWebView(activity, title, url, pid);
            }
        });
    }
    //#endregion

    //#region 网络测试
    public static void showNetworkTest(final Activity activity, final String gameServerUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showNetworkTest(activity, gameServerUrl);
            }
        });
    }
    //#endregion

    //#region 分享相关
    public static void share(final Activity activity, String shareJson) {
        // Stays null when structType is neither "image" nor "webpage" (case ignored) or the JSON
        // cannot be parsed; in those cases the method returns without sharing. optString gives ""
        // for missing keys.
        BaseShareContent object = null;
        try {
            JSONObject json = new JSONObject(shareJson);
            String structType = json.optString("structType");
            if ("image".equalsIgnoreCase(structType)) {
                String imageData = json.optString("imageData");
                object = new ShareImage(imageData);
            } else if ("webpage".equalsIgnoreCase(structType)) {
                String webpageUrl = json.optString("webpageUrl");
                object = new ShareUrl(webpageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) return;
        // Copied into a final local so the Runnable can capture it.
        final BaseShareContent shareContent = object;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.share(activity, shareContent);
            }
        });
    }
    //#endregion

    //#region 聊天关键字过滤接口
    public static void queryTextLegality(final Activity activity, final String sourceText) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.queryTextLegality(activity, sourceText);
            }
        });
    }
    //#endregion

    //#region 获取设备ID接口
    public static void fetchDeviceTrackingID(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.fetchDeviceTrackingID(activity);
            }
        });
    }
    //#endregion

    //#region 用户信息缓存接口
    public static boolean checkUserCacheExist(Activity activity){
        // Synchronous check on the caller's thread.
        return TaltaTorSDK.checkUserCacheExist(activity);
    }
    //#endregion

    //#region 构建本地消息推送
    public static void buildLocalNotification(final Activity activity, final int identifier, final String title, final String body, long interval){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.buildLocalNotification(activity, identifier, title, body, interval);
            }
        });
    }
    //#endregion

    //#region 删除本地消息推送
    public static void deleteLocalNotification(final Activity activity, final String identifiers){
        int[] ids;
        // For example "[3,7]" gives ids {3, 7}; if the text cannot be parsed, an empty array is
        // passed on.
        ArrayList<Integer> res = jsonToIntegerList(identifiers);
        ids = new int[res.size()];
        for (int i = 0; i < res.size(); i++)
            ids[i] = res.get(i);
        final int[] temp = ids;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.deleteLocalNotification(activity, temp);
            }
        });
    }
    //#endregion

    //#region 保存用户生日
    public static void setBirthday(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.setBirthday(activity);
            }
        });
    }
    //#endregion

    /**
     * json转map
     */
    private static HashMap<String, String> jsonToMap(String json) {
        // Values are stored as strings via optString, so {"a":1} gives a -> "1". On a parse error,
        // the map holds only the keys read so far.
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * json转List
     */
    private static ArrayList<String> jsonToList(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads each element with getInt; the first element that fails stops the loop, so
     * "[1,\"x\",3]" gives [1].
     */
    private static ArrayList<Integer> jsonToIntegerList(String json){
        ArrayList<Integer> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                list.add(jsonArray.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * json转String数组，解析失败时返回空数组
     */
    private static String[] jsonToArray(String json) {
        // Stays null only when the JSON text itself fails to parse. If a later element fails, the
        // allocated array is returned with its remaining slots null.
        String[] array = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            array = new String[length];
            for (int i = 0; i < length; i++) {
                array[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Maps the unparsed case to an empty array so callers never receive null.
        return array == null ? new String[]{} : array;
    }
}
