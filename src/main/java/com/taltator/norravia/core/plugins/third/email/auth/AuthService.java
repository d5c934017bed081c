package com.taltator.norravia.core.plugins.third.email.auth;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.CaptchaActivity;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.model.ChangeEmailCodeReq;
import com.taltator.norravia.core.model.TaltatorAuthChangeReq;
import com.taltator.norravia.core.model.TaltatorCodeReq;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The SDK's e-mail account: a code sent to the address proves it (login, link), and a code sent
 * to the bound (or recovery) address allows changing it. When the app config enables the captcha
 * (CAPTCHA_ENABLED), a code is only sent with a solved captcha: without one the captcha screen
 * opens, and its result comes back to the screen that asked, which asks again with it.
 */
public class AuthService extends BaseService {

    /**
     * apiBL is built on retrofit2BL and is null when that is not set; enqueue is always handed
     * both.
     */
    private final AuthServiceApi api;
    private final AuthServiceApi apiBL;

    private AuthService() {
        api = retrofit2.create(AuthServiceApi.class);
        apiBL = retrofit2BL != null ? retrofit2BL.create(AuthServiceApi.class) : null;
    }

    /**
     * A service on the current area's server (built anew, so an area switch takes effect).
     */
    public static AuthService getInstance() {
        return new AuthService();
    }

    /**
     * True when the captcha screen was opened instead of the request. That happens only when the
     * captcha is enabled and none has been solved yet.
     */
    private static boolean startCaptcha(CaptchaEntity captcha) {
        if (captcha != null || !SdkConfig.getAppConfig().CAPTCHA_ENABLED) {
            return false;
        }
        // The progress view is dismissed first so it does not stay over the captcha screen.
        TipUtil.getInstance().dismissProgressView();
        // This needs a current activity: with none, the next line throws. The result goes to that
        // activity with CAPTCHA_RESULT.
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        activity.startActivityForResult(new Intent(activity, CaptchaActivity.class), CaptchaActivity.CAPTCHA_RESULT);
        return true;
    }

    /**
     * Sends a code to the address.
     */
    public void requestCaptcha(String email, CaptchaEntity captcha, CallBack<HashMap<String, Object>> callBack) {
        // Returns without calling callBack. The screen asks again with the solved captcha once its
        // result arrives.
        if (startCaptcha(captcha)) {
            return;
        }
        final TaltatorCodeReq req = new TaltatorCodeReq();
        req.setAccount(email);
        // With the captcha disabled, captcha may be null and the request goes without randstr and
        // ticket.
        if (captcha != null) {
            req.setRandstr(captcha.getRandstr());
            req.setTicket(captcha.getTicket());
        }
        // The auth header is computed over the JSON req serializes to, so req must not change
        // before it is sent.
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        // No user id is passed here, unlike the change requests, which pass the logged-in uid.
        enqueue(api, apiBL, a -> a.request_captcha(headers, req), "/auth/request_captcha", "", new HashMap<String, Object>(), BaseService.<Object>toMapCallBack(callBack));
    }

    /**
     * Checks the code sent to the address; the account comes back for login (requestCode 10001)
     * or link (10002).
     */
    public void authorize(int requestCode, String email, String code, LoginCallBack<ThirdAuthBean> callBack) {
        final Map<String, Object> req = new HashMap<>();
        req.put("Account", email);
        req.put("Code", code);
        // Any requestCode but 10002 is sent as "login", including unlink (10003).
        req.put("Type", requestCode == 10002 ? "link" : "login");
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        enqueue(api, apiBL, a -> a.authorize(headers, req), "/auth/authorize", "", new HashMap<String, Object>(), callBack);
    }

    /**
     * Sends a code to the user's bound address, or to its recovery address.
     */
    public void requestChangeBindCaptcha(boolean isRecovery, CaptchaEntity captcha, CallBack<HashMap<String, Object>> callBack) {
        if (startCaptcha(captcha)) {
            return;
        }
        final ChangeEmailCodeReq req = new ChangeEmailCodeReq();
        // The same two type names are used by authorizeChange; the two calls must agree.
        req.setType(isRecovery ? "recovery_email" : "taltator");
        if (captcha != null) {
            req.setRandstr(captcha.getRandstr());
            req.setTicket(captcha.getTicket());
        }
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        // Needs a logged-in user, because loginUid is read from the current user.
        enqueue(api, apiBL, a -> a.request_change_bind_captcha(headers, req), "/auth/request_change_bind_captcha", UserConfig.getCurrentUser().loginUid, new HashMap<String, Object>(),
                BaseService.<Object>toMapCallBack(callBack));
    }

    /**
     * Checks the code sent to the bound (or recovery) address, which allows binding another.
     */
    public void authorizeChange(boolean isRecovery, String code, CallBack<Object> callBack) {
        final TaltatorAuthChangeReq req = new TaltatorAuthChangeReq();
        req.setType(isRecovery ? "recovery_email" : "taltator");
        req.setCode(code);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        enqueue(api, apiBL, a -> a.authorize_change(headers, req), "/auth/authorize_change", UserConfig.getCurrentUser().loginUid, new HashMap<String, Object>(), toCallBack(callBack));
    }
}
