package com.taltator.norravia.core.plugins.log;

import android.text.TextUtils;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.utils.GsonUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's log lines to the log store named in the area's Ali.Log config
 * (POST {Endpoint}/logstores/{Logstore}/track, the line as a JSON object). It logs nothing itself,
 * since every log line comes through here.
 */
public class LogUploadComponent {

    private static final LogUploadComponent instance = new LogUploadComponent();
    /**
     * One client is shared by every send. OkHttp clients are meant to be reused across requests.
     */
    private final OkHttpClient client = new OkHttpClient();

    private LogUploadComponent() {
    }

    public static LogUploadComponent getInstance() {
        return instance;
    }

    /**
     * Drops the line when no log store is configured; a failed send is not retried.
     */
    public void sendLog(Map<String, String> params) {
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        // A missing area, Ali block or Log block gives null here, and the line is then dropped.
        AssetConfigEntity.RegionsBean.AreaBean.Ali.Log log = area != null && area.getAli() != null ? area.getAli().getLog() : null;
        if (log == null || TextUtils.isEmpty(log.getEndpoint()) || TextUtils.isEmpty(log.getLogstore())) {
            return;
        }
        // The line's fields are sent as one flat JSON object, for example {"k":"v"}.
        Request request = new Request.Builder()
                .url(log.getEndpoint() + "/logstores/" + log.getLogstore() + "/track")
                .post(RequestBody.create(GsonUtils.gsonToString(params), MediaType.get("application/json; charset=utf-8")))
                .build();
        // The request is asynchronous, so sendLog returns before it is made.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response must be closed even though its body is never read, so the
                // connection is released.
                response.close();
            }
        });
    }
}
