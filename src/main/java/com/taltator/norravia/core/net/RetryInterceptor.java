/*
 * OkHttp interceptor that repeats a request on the same chain while it returns 502 or 504, up to
 * MAX_RETRY extra times. If it still fails and an LB URL is configured, it swaps the main SDK URL
 * prefix for the LB URL and retries the new request the same way.
 */
package com.taltator.norravia.core.net;

import android.text.TextUtils;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求重试拦截器
 */
public class RetryInterceptor implements Interceptor {
    /**
     * Mutable and public; HttpCallBack reads it as its timeout re-enqueue limit.
     */
    public static int MAX_RETRY = 3; // 重试次数
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Worst case is 1+3 proceeds on the main URL and 1+3 on the LB URL, eight in all.
        Response response = tryRequest(chain, request, MAX_RETRY);
        if (shouldRetry(response)) {
            String urlLB = SdkConfig.getCurrentAssetConfig().getSdk_Url_LB();
            if (!TextUtils.isEmpty(urlLB)) {
                String mainUrl = SdkConfig.getCurrentAssetConfig().getSdk_Url();
                String fullUrl = request.url().toString();
                // substring cuts mainUrl.length() leading characters, which assumes mainUrl is the
                // prefix. For example, a main URL of 10 characters and a full URL of 15 keep the
                // last 5 characters, which are then appended to urlLB.
                if (fullUrl.length() > mainUrl.length() && fullUrl.contains(mainUrl)) {
                    // The failed response is dropped, so it is closed before the chain proceeds
                    // again.
                    response.close();
                    fullUrl = request.url().toString().substring(mainUrl.length());
                    fullUrl = urlLB+fullUrl;
                    Request newRequest = request.newBuilder().url(fullUrl).build();
                    response = tryRequest(chain, newRequest, MAX_RETRY);
                }
            }
        }
        return response;
    }

    private Response tryRequest(Chain chain, Request request, int tryCount) throws IOException {
        Response originalResponse = chain.proceed(request);
        int count=0;
        LogUtil.i("RetryInterceptor:Origin:"+count+"-"+request.url()+"-"+ originalResponse.code());
        while (shouldRetry(originalResponse) && count < tryCount) {
            // Each discarded response is closed before the next proceed; only the last one is
            // returned, possibly still 502 or 504.
            originalResponse.close();
            originalResponse = chain.proceed(request);
            count++;
            LogUtil.i("RetryInterceptor:Retry:"+count+"-"+request.url()+"-"+ originalResponse.code());
        }
        return originalResponse;
    }


    private boolean shouldRetry(Response response) {
        switch (response.code()){
            case 502:
            case 504:
                return true;
            default:
                return false;
        }
    }
}
