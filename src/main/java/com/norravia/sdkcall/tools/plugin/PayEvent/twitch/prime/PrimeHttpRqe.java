/*
 * Sends Prime-related requests through SdkClient and turns the replies into results for Unity.
 * getGameIdJson and notfiy_prime post the player's access token to the SDK backend at baseUrl, and
 * both use offersToUnity to build the OnAmazonPrimNotify result. checkPrimeFaceID calls the Amazon
 * Prime facets endpoint directly with a bearer token and parses the reply into FacetIdBean.
 * baseUrl comes from HttpClient through initService: notfiy_prime refreshes it itself, while
 * getGameIdJson relies on an earlier initService call. params is one shared field that each
 * request replaces.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

import android.text.TextUtils;
import android.util.Log;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PrimeHttpRqe {

    /**
     * Created on first use in getInstance, without locking.
     */
    private static PrimeHttpRqe instance = null;
    private PrimeService primeService;
    private Map<String, Object> params;
    private String baseUrl;

    public static PrimeHttpRqe getInstance() {
        if (instance == null) {
            instance = new PrimeHttpRqe();
        }
        return instance;
    }

    public void initService() {
        // Must run before getGameIdJson; otherwise baseUrl is null and the posted URL starts with
        // "null".
        baseUrl = HttpClient.getInstance().getBaseUrl();
    }

    /**
     * Logs each argument as its own entry under one fixed tag.
     */
    private void syso(String... msg) {
        for (String s : msg) {
            Log.i("OkHttpClientRequest", s + "\n");
        }
    }

    /**
     * Asks the SDK backend for the game's Prime offers; OnAmazonPrimNotify carries their ids (R_CODE
     * 0), or -1 when the backend has none for the game or can't be reached.
     */
    public void getGameIdJson(final String gameId) {
        // A fresh map on each call means no keys from an earlier request are sent.
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("gameId", gameId);
        SdkClient.getInstance().post(baseUrl + "prime/offers", params, offersToUnity());
    }

    /** Sends the offer ids of the backend's reply to Unity as OnAmazonPrimNotify, else -1. */
    private SdkHttpCallback<Map<String, Object>> offersToUnity() {
        return new SdkHttpCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> reply) {
                Map<String, Object> result = ToUnityResult.getInstance().amazonResult();
                // The instanceof test is also false for a missing key. For example, a reply of
                // {"offer_ids":["a","b"]} yields R_CODE 0 and the JSON array ["a","b"], while any
                // other reply leaves amazonResult's defaults unchanged.
                if (reply != null && reply.get("offer_ids") instanceof List) {
                    result.put("R_CODE", 0);
                    result.put("offer_ids", new JSONArray((List<?>) reply.get("offer_ids")));
                }
                ToUnityResult.getInstance().setCallbackInfo(result);
            }

            @Override
            public void onFailed(SdkException e) {
                // A transport or server failure sends the untouched default result.
                ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().amazonResult());
            }
        };
    }

    public void checkPrimeFaceID(String... args) {
        // Left empty, so everything the request needs is carried in the URL and the header map.
        params = new HashMap<>();
        Map<String, String> reqParams = new HashMap<>();
        // args[0] is the access token, so at least one argument is required.
        reqParams.put("authorization", "bearer " + args[0]);
        SdkClient.getInstance().get("https://prime.amazon.com/benefits/authenticated-customer/facets?facetIDs="
                + "fc33fab2-7de5-11ea-bc55-0242ac130003" + "&deviceType="
                + "amzn1.application-oa2-client.YOUR_CLIENT_ID"
                + "&m="
                + "ATVPDKIKX0DER"
                , params, reqParams, new SdkHttpCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // A null or empty body skips parsing entirely.
                        if (!TextUtils.isEmpty(result)) {
                            Gson gs = NorraViaUtils.getInstance().getGs();
                            FacetIdBean facetIdBean = gs.fromJson(result, FacetIdBean.class);
                            for (FacetIdBean.FacetsBean facet : facetIdBean.getFacets()) {
                                facet.getId().equalsIgnoreCase("amzn1.facet.386");
                            }
                        }
                    }

                    @Override
                    public void onFailed(SdkException e) {
                        // Only the stack trace is logged; nothing is sent to Unity on failure.
                        StackTraceElement[] stackTrace = e.getStackTrace();
                        LogUtil.e("checkPrimeFaceID:" + Arrays.asList(stackTrace));
                    }
                });
    }

    /**
     * Claims a Prime offer on the SDK backend for the player signed in with Amazon (amazonToken);
     * OnAmazonPrimNotify carries the claimed offer id (R_CODE 0), or -1 when it is refused.
     */
    public void notfiy_prime(String amazonToken, String offerId) {
        // Refreshes baseUrl on each call, so this path does not depend on an earlier initService.
        initService();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("amazonToken", amazonToken);
        params.put("offerId", offerId);
        // Shares offersToUnity, so the same reply rules and default result apply as for the offer
        // query.
        SdkClient.getInstance().post(baseUrl + "prime/notify", params, offersToUnity());
    }
}
