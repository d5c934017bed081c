/*
 * Fans each analytics event out to a list of analytics services that a lazily created singleton
 * builds once. The constructor runs initPlugin, which fills serviceInterfaces with an Adjust
 * service, a Firebase service and, when PluginManage.loadFacebookComponent returns a component,
 * that component's service. Most event methods then loop over that list in insertion order and
 * pass their arguments on unchanged. Device-id lookup and consent sharing skip the list and call
 * the Adjust SDK directly. The order-failure path packs its fields into JSON and reaches every
 * service through eventUpload under the event name ysdk_err.
 */
package com.taltator.norravia.plugins.analytics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.OnAdidReadListener;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.plugins.analytics.FirebaseAnalyticsService;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.analytics.adjust.AdjustAnalyticsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsComponent implements IAnalyticsComponent  {
    /**
     * volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see a reference to an object whose constructor, and so initPlugin, had not finished.
     */
    private volatile static AnalyticsComponent instance;
    /**
     * Public, and replaced by a new list on every initPlugin call; each loop below iterates
     * whatever list the field holds when the loop starts.
     */
    public ArrayList<AnalyticsServiceInterface> serviceInterfaces = null;

    private AnalyticsComponent() {
        initPlugin();
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static AnalyticsComponent getInstance() {
        if (instance == null) {
            synchronized (AnalyticsComponent.class) {
                if (instance == null) {
                    instance = new AnalyticsComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Asynchronous: the id reaches resaultCallback from the Adjust listener rather than as a
     * return value, and no service in serviceInterfaces is consulted. The id is passed on exactly
     * as the listener receives it, with no null check here.
     */
    @Override
    public void getDeviceId(ResaultCallback resaultCallback) {
        // 获取 Adjust 广告 ID
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                LogUtil.d("Adjust Advertising ID: " + adid);
                resaultCallback.onResault(adid);
            }
       });
    }

    /**
     * The insertion order here is the order in which every forwarding method calls the services.
     * Calling this again discards the current list and builds fresh service objects.
     */
    @Override
    public void initPlugin() {
        serviceInterfaces = new ArrayList<>();
        serviceInterfaces.add(new AdjustAnalyticsService());
        serviceInterfaces.add(new FirebaseAnalyticsService());

        // This component is optional: a null return leaves only the two services added above.
        IThirdComponent iThirdComponentFacebook = PluginManage.loadFacebookComponent();
        if (iThirdComponentFacebook != null)
        {
            AnalyticsServiceInterface facebookService = iThirdComponentFacebook.getService();
            serviceInterfaces.add(facebookService);
        }
    }

    @Override
    public void ysdk_init() {
        // Like every forwarding method, this calls the services one after another in list order.
        // An exception thrown by one service leaves the loop, so the services after it do not
        // receive the call.
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_init();
        }
    }


    @Override
    public void create(String troubleId, String email, String qq) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.create(troubleId, email, qq);
        }
    }

    @Override
    public void ysdk_user_login(String platform, String serverId, String userId) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_user_login(platform, serverId, userId);
        }
    }

    @Override
    public void ysdk_account_bind(String platform) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_account_bind(platform);
        }
    }

    @Override
    public void ysdk_user_switch_account() {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_user_switch_account();
        }
    }

    @Override
    public void ysdk_user_share_intention(String type, String key) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_user_share_intention(type, key);
        }
    }

    @Override
    public void ysdk_user_share(String platform, String type, String key) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_user_share(platform, type, key);
        }
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay payError) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_user_pay_intention(payError);
        }
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay payError) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_user_pay_canceled(payError);
        }
    }

    @Override
    public void ysdk_user_open_review() {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_user_open_review();
        }
    }

    @Override
    public void ysdk_user_open_survey(String referrer) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_user_open_survey(referrer);
        }
    }

    @Override
    public void ysdk_del_account_intention() {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_del_account_intention();
        }
    }

    @Override
    public void ysdk_del_account(String message) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_del_account(message);
        }
    }

    @Override
    public void ysdk_cancle_del_account(String message) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_cancle_del_account(message);
        }
    }

    /**
     * Collects the order id, the channel order id and the message into one JSON object. For
     * example, A1, G1 and timeout give
     * {"ORDER_ID":"A1","CHANNEL_ORDER_ID":"G1","ERROR_MSG":"timeout"}, though HashMap does not fix
     * the key order.
     */
    @Override
    public void ysdk_confirm_order_failed(String orderId, String googleId, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("ORDER_ID", orderId);
        map.put("CHANNEL_ORDER_ID", googleId);
        map.put("ERROR_MSG", msg);
        String data = new JSONObject(map).toString();
        sdk_failed(data);
    }
    
    /**
     * Goes through eventUpload rather than ysdk_err, so each service gets a generic event named
     * ysdk_err instead of a call to its own ysdk_err handler.
     */
    public void sdk_failed(String message) {
        LogUtil.d("AnalyticsService ysdk_err");
        eventUpload("ysdk_err", message);
    }

    @Override
    public void ysdk_err(String message) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.ysdk_err(message);
        }
    }

    @Override
    public void yostarsdk_user_paid_level(String platform, String userId) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.yostarsdk_user_paid_level(platform, userId);
        }
    }

    @Override
    public void purchase(String productId, String productName, String orderId, String channelOrderId, boolean isSuccess, TaltatorLogEventCommonPay payError) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.purchase(productId, productName, orderId,channelOrderId, isSuccess, payError);
        }
    }

    @Override
    public void retention_2d(String userId) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.retention_2d(userId);
        }
    }

    @Override
    public void retention_7d(String userId) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.retention_7d(userId);
        }
    }

    /**
     * The generic path, also used by sdk_failed, forwards the event name and data string to each
     * service unchanged.
     */
    @Override
    public void eventUpload(String eventName, String data) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.eventUpload(eventName, data);
        }
    }

    /**
     * Only Adjust is told about consent; the other services in the list get nothing.
     */
    @Override
    public void setAdjustConsentMode(boolean isAccept) {
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        // The eea flag comes from SdkConfig.getEuropeUnion, not from isAccept, and isAccept sets
        // the other two options together. For example, isAccept false inside the EU sends eea=1,
        // ad_personalization=0 and ad_user_data=0.
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", SdkConfig.getEuropeUnion()?"1":"0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", isAccept?"1":"0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", isAccept?"1":"0");
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    @Override
    public void yostarsdk_behavior_check(String serverId, String productId, String eventName, String data) {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.yostarsdk_behavior_check(serverId, productId, eventName, data);
        }
    }

    /**
     * Empty: the singleton and its service list stay in place after release.
     */
    @Override
    public void release() {

    }

    @Override
    public void role_info_upload() {
        for (AnalyticsServiceInterface e : serviceInterfaces) {
            e.role_info_upload();
        }
    }
}
