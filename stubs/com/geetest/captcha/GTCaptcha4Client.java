/*
 * Stand-in for Geetest's captcha client (v4). There is no captcha service or dialog: verifying
 * with a captcha id counts as the user solving it, and the success listener gets the result JSON
 * (captcha_id, a random lot_number, pass_token derived from both, gen_time, captcha_output)
 * on the main looper; without a captcha id the failure listener gets an error JSON.
 */
package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private String captchaId;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;

    private GTCaptcha4Client() {
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    /**
     * The config is ignored. The stub keeps only the captcha id.
     */
    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    /**
     * No dialog is shown and no server is asked, unlike the real client, which reports only once
     * the user solves the captcha.
     */
    public void verifyWithCaptcha() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            if (TextUtils.isEmpty(captchaId)) {
                String error = new JSONObject().put("code", "-14460").put("msg", "captcha id is empty").toString();
                if (failureListener != null) {
                    main.post(() -> failureListener.onFailure(error));
                }
                return;
            }
            String lotNumber = UUID.randomUUID().toString().replace("-", "");
            String genTime = String.valueOf(System.currentTimeMillis() / 1000);
            String response = new JSONObject()
                    .put("captcha_id", captchaId)
                    .put("lot_number", lotNumber)
                    .put("pass_token", UUID.nameUUIDFromBytes((captchaId + ":" + lotNumber)
                            .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""))
                    .put("gen_time", genTime)
                    .put("captcha_output", UUID.randomUUID().toString().replace("-", ""))
                    .toString();
            if (successListener != null) {
                main.post(() -> successListener.onSuccess(true, response));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
