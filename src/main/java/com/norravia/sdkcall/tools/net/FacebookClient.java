/*
 * Static helpers for several backend calls: loading the error-code table into AiriErrorUtils,
 * fetching the general and shop agreement lists for Unity, and sending a conversion event to
 * Google's ad services endpoint. All of them share the static baseUrl and the static params map,
 * which each call replaces before sending. Agreement results are JSON-array strings placed in
 * result maps and handed to ToUnityResult.setCallbackInfo. getCode and GoogleServerToServer only
 * log their outcomes.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.AgreementEntity;
import com.norravia.sdkcall.tools.entity.CodeEntity;
import com.norravia.sdkcall.tools.entity.GoogleServerEntity;
import com.norravia.sdkcall.tools.entity.ShopAgreementEntity;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookClient{
    /**
     * Initialised when the class is first loaded, so HttpClient.getInstance runs at that moment
     * and the URL is fixed from then on.
     */
    static String baseUrl = HttpClient.getInstance().getBaseUrl();
    /**
     * Shared by every method and reassigned at the start of each call rather than cleared.
     */
    static Map<String, Object> params;
    /**
     * 获取错误码表
     */
    public static void getCode(String codeStr, final String all) {
        // all is final because the callback reads it later to choose between replacing and adding
        // error entries.
        params = new HashMap<String, Object>();
        params.put("codestr", codeStr);
        params.put("all", all);

        String url = baseUrl + "app/getCode";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CodeEntity>() {

            @Override
            public void onFailed(SdkException t) {
                LogUtil.e("服务器配置还没有完成.");
            }

            @Override
            public void onSuccess(CodeEntity t) {
                // A null body or a failed request leaves the error table untouched. Only a
                // non-zero result is logged.
                if (t != null) {
                    if (t.getResult() == 0) {

                        List<CodeEntity.DataBean> data = t.getData();
                        Map<Integer, String> dataList = new HashMap<Integer, String>();
                        if (data != null && data.size() > 0) {
                            for (CodeEntity.DataBean codeEntity : data) {
                                // Each codestr must be integer text or parseInt throws inside the
                                // callback. A repeated code keeps the last message, since
                                // HashMap.put overwrites.
                                dataList.put(Integer.parseInt(codeEntity.getCodestr()), codeEntity.getCodemessage());
                            }
                            // "1" calls setErrorInfo, and any other value calls addErrorInfo. Null
                            // or empty data calls neither, and a null all would throw here.
                            if (all.equals("1")) {
                                AiriErrorUtils.getInstance().setErrorInfo(dataList);
                            } else {
                                AiriErrorUtils.getInstance().addErrorInfo(dataList);
                            }
                        }
                    } else {
                        LogUtil.e("错误码配置为空，错误码还没有配置.");
                    }
                }
            }
        });
    }

    /**
     * 获取需要同意的条款
     */
    public static void getArgement() {
        // An empty params map is sent, to the agreement URL from NorraViaUtils rather than to
        // baseUrl.
        params = new HashMap<String, Object>();
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("METHOD", "OnGetAgreementNotify");
        SdkClient.getInstance().get(NorraViaUtils.getInstance().getAgreementUrl(), params, new SdkHttpCallback<AgreementEntity>() {

            @Override
            public void onFailed(SdkException exception) {
                map.put("R_CODE", 100404);
                // R_MSG carries the failure's stack-trace array rendered by Arrays.toString.
                map.put("R_MSG", "Net request error.Error info:" + Arrays.toString(exception.getStackTrace()));
                map.put("Agreements", "");
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(AgreementEntity t) {
                if (t != null) {
                    Gson gson = new Gson();
                    // The List<String> type token makes Gson build a JSON array, so data ["a","b"]
                    // becomes the string ["a","b"].
                    JsonArray elements = gson.toJsonTree(t.getData(), new TypeToken<List<String>>() {
                    }.getType()).getAsJsonArray();
                    LogUtil.e(elements.toString());
                    map.put("R_CODE", 0);
                    map.put("R_MSG", "Get least agreement success.");
                    map.put("Agreements", elements.toString());
                } else {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", "Net request error.");
                    map.put("Agreements", "");
                }
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    public static void shopAgreement(String key) {
        // A null key throws at the equals check below.
        LogUtil.e("KEY:" + key);
        Map<String, Object> map = ToUnityResult.getInstance().shopAgreementResult();
        boolean is = false;
        // Only for SHOP_AGREEMENT_3, the map is swapped for shopUnderAgeAgreement(0, "") and the
        // flag is set for the isSHOW field.
        if (key.equals("SHOP_AGREEMENT_3")) {
            map = ToUnityResult.getInstance().shopUnderAgeAgreement(0, "");
            is = true;
        }
        params = new HashMap<String, Object>();
        params.put("q", key);
        String url = baseUrl + "other/agreement";
        // Effectively final copies are needed because map and is may be reassigned above and the
        // anonymous callback reads them.
        Map<String, Object> finalMap = map;
        boolean finalIs = is;
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<ShopAgreementEntity>() {
            @Override
            public void onFailed(SdkException t) {
                finalMap.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(finalMap);
            }

            @Override
            public void onSuccess(ShopAgreementEntity t) {
                if (t != null) {

                    List<String> agreements = t.getData();
                    // An empty or null list still reports R_CODE 0, but with no SHOP_AGREEMENT and
                    // no isSHOW entry.
                    if (agreements != null && !agreements.isEmpty() && agreements.size() > 0) {
                        finalMap.put("R_CODE", 0);

                        Gson gson = new Gson();

                        JsonArray elements = gson.toJsonTree(agreements, new TypeToken<List<String>>() {
                        }.getType()).getAsJsonArray();
                        finalMap.put("SHOP_AGREEMENT", elements.toString());
                        finalMap.put("R_MSG", "SUCCESS");
                        // isSHOW is added only for the SHOP_AGREEMENT_3 key with a non-empty list.
                        if (finalIs)
                            finalMap.put("isSHOW", 1);

                    } else {
                        finalMap.put("R_CODE", 0);
                        finalMap.put("R_MSG", "argrement is empty.");
                    }
                } else {
                    finalMap.put("R_CODE", 100404);

                }
                ToUnityResult.getInstance().setCallbackInfo(finalMap);
            }
        });
    }

    /**
     * Sends the event fields as a GET to a fixed conversion URL whose query string already holds
     * the constant parameters. Replies and failures are only logged, and nothing reaches Unity.
     */
    public static void GoogleServerToServer(String dev_token, String link_id, String appEventName, String value, String currency_code) {
        params = new HashMap<String, Object>();
        params.put("dev_token", dev_token);
        params.put("link_id", link_id);
        params.put("app_event_name", appEventName);
        // rdid is filled from NorraViaUtils.getGsID, alongside app version, OS version and
        // timestamp from the same helper.
        params.put("rdid", NorraViaUtils.getInstance().getGsID());
        params.put("app_version", NorraViaUtils.getInstance().getAppVersion());
        params.put("os_version", NorraViaUtils.getInstance().getOsVersion());
        params.put("timestamp", NorraViaUtils.getInstance().getTimesTamp());
        params.put("value", value);
        params.put("currency_code", currency_code);


        String url = "https://www.googleadservices.com/pagead/conversion/app/1.0?&app_event_type=custom&id_type=advertisingid&lat=0&sdk_version=1.9.5r6";
        SdkClient.getInstance().get(url, params, new SdkHttpCallback<GoogleServerEntity>() {

            @Override
            public void onFailed(SdkException t) {
                LogUtil.e("GoogleServerToServer == t" + t.getMessage());
            }

            @Override
            public void onSuccess(GoogleServerEntity data) {
                if (data != null) {
                    LogUtil.e(data.toString());
                } else {
                    LogUtil.e("GoogleServerToServer == null");
                }
            }
        });
    }
}
