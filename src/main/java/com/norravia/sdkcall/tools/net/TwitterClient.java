/*
 * Asks the server to restore a user, using the login token and uid saved in shared preferences,
 * and reports the outcome to Unity. reborn posts both values to baseUrl plus "user/reborn". It
 * writes only R_CODE into the map from ToUnityResult.rebornResult, then passes that map to
 * setCallbackInfo.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class TwitterClient {
    /**
     * Copied from HttpClient when the instance is built, so a later change there is not seen here.
     */
    private String baseUrl;
    private static TwitterClient instance;
    private Map<String, Object> params;

    /**
     * Public, so instances other than the one from getInstance can be built; each copies the base
     * URL at construction.
     */
    public TwitterClient() {
        baseUrl = HttpClient.getInstance().getBaseUrl();
    }

    public static TwitterClient getInstance() {
        if (null == instance) {
            instance = new TwitterClient();
        }
        return instance;
    }

    public void reborn() {
        // Missing preferences fall back to the empty string, and the request is still sent with
        // those empty values.
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        final Map map = ToUnityResult.getInstance().rebornResult();
        params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("token", token);
        final String url = baseUrl + "user/reborn";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                // A network failure sets R_CODE 100404 with no R_MSG.
                map.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity deviceCrateEntity) {
                // Result 0 maps to 0 and results 1, 2 and 3 map to 100110, 100231 and 100232; any
                // other result becomes -1.
                if (deviceCrateEntity.getResult() == 0) {
                    map.put("R_CODE", 0);

                } else if (deviceCrateEntity.getResult() == 1) {
                    map.put("R_CODE", 100110);
                } else if (deviceCrateEntity.getResult() == 2) {
                    map.put("R_CODE", 100231);
                } else if (deviceCrateEntity.getResult() == 3) {
                    map.put("R_CODE", 100232);
                }else {
                map.put("R_CODE", -1);
            }
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });

    }

}
