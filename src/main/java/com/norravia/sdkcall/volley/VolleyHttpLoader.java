/*
 * Turns a method, URL, parameters and headers into a Volley StringRequest, queues it, and passes
 * the decoded answer or the error to the caller's SdkHttpCallback. request first flattens the
 * parameters to strings: for GET they go into the URL, and for other methods Volley sends them as
 * a form body through getParams. parseNetworkResponse decodes the body bytes, and deliver chooses
 * between the raw text and a Gson parse from the callback's type argument.
 */
package com.norravia.sdkcall.volley;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs SdkClient's requests on a Volley queue and hands each answer, parsed, to its callback on
 * the main thread.
 */
public class VolleyHttpLoader {
    private final RequestQueue queue;
    private final Gson gson = new Gson();

    public VolleyHttpLoader(Context context) {
        // Built from the application context, so the queue does not hold on to the context that
        // was passed in.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    <T> void request(int method, String url, Map<String, Object> params, final Map<String, String> headers,
                     final SdkHttpCallback<T> callback) {
        // Null values are left out.
        final Map<String, String> fields = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    fields.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // Volley sends no body for GET, so the fields go into the URL; for example "a/b?x=1" with
        // {k: "v w"} becomes "a/b?x=1&k=v%20w".
        if (method == Request.Method.GET && !fields.isEmpty()) {
            StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> field : fields.entrySet()) {
                query.append(Uri.encode(field.getKey())).append('=').append(Uri.encode(field.getValue())).append('&');
            }
            // Removes the last '&'; fields is non-empty here, so there is always one to remove.
            url = query.substring(0, query.length() - 1);
        }
        LogTool.d("request " + url + " " + fields);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                LogTool.d("response " + body);
                deliver(body, callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A status code gives text such as "HTTP 404"; without a response (timeout, no
                // connection) the error's own text is used.
                String message = error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error);
                LogTool.d("failed " + message);
                callback.onFailed(new SdkException(message, error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley only uses these for a POST or PUT body, so GET fields are not sent twice.
                return fields;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers != null ? headers : new HashMap<String, String>();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // JSON is UTF-8 unless the server names another charset.
                String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Caching is off, so every call reaches the server.
        request.setShouldCache(false);
        queue.add(request);
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(String body, SdkHttpCallback<T> callback) {
        // A callback whose type argument is String gets the body as it is, unparsed.
        if (callback.getType() == String.class) {
            callback.onSuccess((T) body);
            return;
        }
        T value;
        try {
            value = gson.fromJson(body, callback.getType());
        } catch (JsonParseException e) {
            callback.onFailed(new SdkException("not the expected JSON: " + body, e));
            return;
        }
        callback.onSuccess(value);
    }
}
