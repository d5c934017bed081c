package com.norravia.sdkcall.volley;

import com.android.volley.Request;

import java.util.Map;

/**
 * The SDK's HTTP client: GET sends params in the query string, POST as a form body. init must be
 * called once with the loader before any request.
 */
public class SdkClient {
    /**
     * Created eagerly, but loader stays null until init. A request before init throws
     * NullPointerException.
     */
    private static final SdkClient instance = new SdkClient();
    private VolleyHttpLoader loader;

    private SdkClient() {
    }

    /**
     * A later call replaces the loader for all following requests.
     */
    public static void init(VolleyHttpLoader loader) {
        instance.loader = loader;
    }

    public static SdkClient getInstance() {
        return instance;
    }

    public <T> void get(String url, Map<String, Object> params, SdkHttpCallback<T> callback) {
        // Null headers: the loader then sends an empty header map.
        loader.request(Request.Method.GET, url, params, null, callback);
    }

    public <T> void get(String url, Map<String, Object> params, Map<String, String> headers, SdkHttpCallback<T> callback) {
        loader.request(Request.Method.GET, url, params, headers, callback);
    }

    public <T> void post(String url, Map<String, Object> params, SdkHttpCallback<T> callback) {
        // POST has no header variant, so posts carry no extra headers.
        loader.request(Request.Method.POST, url, params, null, callback);
    }
}
