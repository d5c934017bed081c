/*
 * Issues the SDK's own core requests. Each request turns its JSON body into auth headers with
 * getHeaderAuth and hands the call to the inherited enqueue, together with a log path and a
 * default result map for the game. The settings call also stores what comes back in SdkConfig and
 * NetCheckComponent. When the error-text version changes, it starts a reload that goes straight to
 * the main API and reports failures only through postLog.
 */
package com.taltator.norravia.core.plugins.core;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.model.CheckTextReq;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The SDK's own requests: the product's settings, the region, text checks, agreements and the
 * error texts.
 */
public class CoreService extends BaseService {

    private final CoreServiceApi api;
    private final CoreServiceApi apiBL;

    public CoreService() {
        api = retrofit2.create(CoreServiceApi.class);
        // The second API exists only when retrofit2BL was built; otherwise it stays null, and
        // enqueue receives null in its place.
        apiBL = retrofit2BL != null ? retrofit2BL.create(CoreServiceApi.class) : null;
    }

    /**
     * Fetches the settings of product pid and keeps them: store and app config, the log-upload,
     * customer-service and network-check settings. A new error-code version (AppConfig.ERROR_CODE)
     * reloads the error texts. Succeeds with the init result for the game.
     */
    public void getSettings(Activity activity, final CallBack<HashMap<String, Object>> callBack, String pid) {
        final Map<String, Object> req = new HashMap<>();
        req.put("PID", pid);
        // The headers are derived from the JSON of the same map that is sent as the body, and the
        // map is not changed after this point.
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        // The game's map callback is adapted once here, so both branches below report through it.
        final LoginCallBack<SettingEntity> result = toMapCallBack(callBack);
        enqueue(api, apiBL, a -> a.settings(headers, req), "/core/settings", "", ToUnityResult.buildInitResult(), new LoginCallBack<SettingEntity>() {
            @Override
            public void onSuccess(NetResponseMod<SettingEntity> response) {
                // Settings are saved before success is passed on, so whatever the game does next
                // already sees the new store and app config.
                saveSettings(response.data);
                result.onSuccess(response);
            }

            @Override
            public void onFail(NetResponseMod<SettingEntity> response) {
                result.onFail(response);
            }
        });
    }

    private void saveSettings(SettingEntity setting) {
        // A missing store or app config is replaced by an empty one. SdkConfig therefore always
        // receives an object, and the field reads below need no null check on the config itself.
        SettingEntity.StoreConfig storeConfig = setting.getStoreConfig() != null ? setting.getStoreConfig() : new SettingEntity.StoreConfig();
        SettingEntity.AppConfig appConfig = setting.getAppConfig() != null ? setting.getAppConfig() : new SettingEntity.AppConfig();
        SdkConfig.setStoreConfig(storeConfig);
        SdkConfig.setAppConfig(appConfig);
        // Each optional block is copied only when present; a missing block leaves the earlier
        // values in SdkConfig untouched.
        if (appConfig.SLS != null) {
            SdkConfig.setLogEnable(appConfig.SLS.ENABLE);
            SdkConfig.setAccessKeyId(appConfig.SLS.ACCESS_KEY_ID);
            SdkConfig.setAccessKeySecret(appConfig.SLS.ACCESS_KEY_SECRET);
        }
        if (storeConfig.AI_HELP != null) {
            SdkConfig.setAihelpEnable(storeConfig.AI_HELP.Enable);
            SdkConfig.setAihelpAppID(storeConfig.AI_HELP.AihelpAppID);
            SdkConfig.setAihelpAppKey(storeConfig.AI_HELP.AihelpAppKey);
            SdkConfig.setAihelpDomain(storeConfig.AI_HELP.AihelpDomain);
            SdkConfig.setCustomerServiceURL(storeConfig.AI_HELP.CustomerServiceURL);
        }
        if (appConfig.DETECTION_ADDRESS != null) {
            NetCheckComponent.getInstance().saveInitUrl(appConfig.DETECTION_ADDRESS);
        }
        // TextUtils.equals treats two nulls as equal, so a reload happens only when the versions
        // differ, such as a stored "3" against a server "4". The new version is stored before the
        // reload starts.
        if (!TextUtils.equals(appConfig.ERROR_CODE, SdkConfig.getErrorcodeVersion())) {
            SdkConfig.setErrorcodeVersion(appConfig.ERROR_CODE);
            initAllErrorMsg();
        }
    }

    /**
     * Whether the user is in the European Union (for the consent rules).
     */
    public void getEuropeanUnion(CallBack<EuropeanUnionEntity> callBack) {
        final Map<String, String> headers = getHeaderAuth("{}");
        // The body is an empty map, which matches the "{}" the headers were derived from.
        enqueue(api, apiBL, a -> a.european_union(headers, new HashMap<String, Object>()), "/core/european_union", "", new HashMap<String, Object>(), toCallBack(callBack));
    }

    /**
     * Whether the text may be shown, and its filtered form.
     */
    public void checkText(Activity activity, String text, CallBack<CheckTextEntity> callBack) {
        final CheckTextReq req = new CheckTextReq();
        req.setText(text);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        // The default result map given to enqueue is the text-check one, built around the checked
        // text.
        enqueue(api, apiBL, a -> a.check_text(headers, req), "/core/check_text", "", ToUnityResult.buildQueryTextLegalityResult(text), toCallBack(callBack));
    }

    /**
     * The agreements of these types in the user's language: only their versions, or with their
     * titles and contents.
     */
    public void getUserAgreement(List<String> types, final boolean versionOnly, CallBack<AgreementEntity> callBack) {
        final AgreementReq req = new AgreementReq();
        req.setType(types);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        // One flag picks both the endpoint and its log path, so the two stay paired. Both
        // endpoints return the same AgreementEntity type.
        enqueue(api, apiBL, a -> versionOnly ? a.agreement_version(headers, req) : a.agreement(headers, req), versionOnly ? "/core/agreement_version" : "/core/agreement", "", new HashMap<String, Object>(), toCallBack(callBack));
    }

    /**
     * Reloads all error texts of the app language into the local database. A failure is only
     * logged: looking up its text would start another reload.
     */
    public void initAllErrorMsg() {
        // Bypasses enqueue and the second API, so this request goes only through the main API.
        api.error_codes(getHeaderAuth("{}"), new HashMap<String, Object>()).enqueue(new HttpCallBack<BaseResposeEntity<ErrorCodeEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity entity) {
                // Only code 200 counts as success. Any other code goes to onFailure with an empty
                // message, so it is logged the same way as a transport failure.
                if (entity.Code == 200) {
                    DbService.replaceSdkErrorMsg(GameApplication.getApplication(), ((ErrorCodeEntity) entity.Data).getData());
                } else {
                    onFailure(entity.Code, "");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                postLog(code, "/core/error_codes", msg);
            }
        });
    }
}
