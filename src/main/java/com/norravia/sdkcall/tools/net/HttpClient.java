/*
 * Sends the SDK's account requests (settings init, device, Twitter, Facebook and taltator
 * create-login, final login, migration code, relink, birthday, account deletion) as POSTs through
 * SdkClient to relative paths appended to one base URL. Each server reply is turned into a result
 * map obtained from ToUnityResult and handed to ToUnityResult.setCallbackInfo. The create-login,
 * migration-verify and relink callbacks do not report success themselves: on result 0 they chain
 * into service_norravia_login, which stores credentials, retention state and store billing setup
 * before it sends the final map. Shared state lives in the singleton's baseUrl and cached
 * deviceId, in NorraViaUtils and its SharedPreferences, and in the params field that every request
 * method replaces. service_init_norravia (or initSDK) must run before any other request so that
 * baseUrl is set.
 */
package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;
import android.util.Log;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.Channel;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.entity.TanscodeRequestParams;
import com.norravia.sdkcall.tools.entity.TaltatorParams;
import com.norravia.sdkcall.tools.plugin.AppEvents.AiHelpPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.RemoteConfigPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.SharedPreferencesHelper;
import com.norravia.sdkcall.tools.utils.ToastUtils;
import com.norravia.sdkcall.volley.LogTool;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// 所有访问服务器的 请调用这里面的方法
public class HttpClient {

	/**
	 * Created by the first getInstance call and reused for every later call.
	 */
	private static HttpClient instance;
	/**
	 * Request body of the most recent call; each request method assigns a fresh map before
	 * posting, so a later call never adds keys to a body already handed to SdkClient.
	 */
	private Map<String, Object> params;
	private Map<String, Object> headers;
	/**
	 * Read once in the constructor. service_device_create and the Twitter and Facebook
	 * create-login calls send this cached value, while service_norravia_login and
	 * service_taltator_create_login read the id again from NorraVia.
	 */
	private String deviceId;
	/**
	 * Server root that always ends in "/" once initSDK has run; every request URL is this value
	 * plus a relative path such as "user/login", so it must be set before any request method runs.
	 */
	private  String baseUrl;

	/**
	 * Needs NorraVia.instance to be set already, because the device id is read here and kept for
	 * the life of the singleton.
	 */
	private HttpClient() {
		deviceId = NorraVia.getInstance().getDeviceId(NorraVia.instance);
		LogUtil.e("HttpClient:"+deviceId);
	}

	public static HttpClient getInstance() {
		if (instance == null)
			instance = new HttpClient();
		return instance;
	}

	// 获得请求链接
	public void initSDK(String url) {
		// Adds the trailing slash only when it is missing, so relative paths join cleanly:
		// "base/v1" becomes "base/v1/" and "base/v1/" is kept as is. url must not be null, because
		// endsWith is called on it.
		baseUrl = url;
		if (!baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
	}

	// 打印多条调试消息
	private void syso(String... texts) {
		// Writes each argument as its own info log entry under the tag OkHttpClientRequest.
		for (String text : texts) {
			Log.i("OkHttpClientRequest", text + "\n");
		}
	}

	/**
	 * Returns the value normalized by initSDK, or null if initSDK has not run yet.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void service_init_norravia(String sdk_url, String pay_storeId, boolean log) {

		// The order matters: the preferences helper, logger flag, store id and base URL go into
		// NorraViaUtils before the request, since the login, billing and Samsung code in this
		// class later read the store id and preferences from there; initSDK then sets the baseUrl
		// used for the getSettings URL below.
		NorraViaUtils.getInstance().setSp(new SharedPreferencesHelper(NorraVia.instance, "norravia_shared"));
		NorraViaUtils.getInstance().setLogger(log);

		NorraViaUtils.getInstance().setPay_storeId(pay_storeId);
		NorraViaUtils.getInstance().setBaseUrl(sdk_url);
		initSDK(sdk_url);
		FacebookClient.getCode("0","1");
		// This one map is filled in the callback and sent on every outcome: R_CODE 0 with "init
		// success", or R_CODE 100230 with "init fail" for a missing body, missing settings or an
		// SdkClient failure.
		final Map<String, Object>  initResult = ToUnityResult.getInstance().initResult();
		// The empty-store fallback applies only to this request and to the store checks in its
		// callback; NorraViaUtils already holds the raw value passed in, which may be empty.
		if(TextUtils.isEmpty(pay_storeId)){
			pay_storeId = "googleplay";
		}
		final String store = pay_storeId;
		// Posts the possibly substituted storeId to app/getSettings; the outcome reaches the
		// caller only through the callback map, never through a return value.
		String URL = baseUrl + "app/getSettings";
		params = new HashMap<>();
		params.put("storeId", pay_storeId);
		SdkClient.getInstance().post(URL, params, new SdkHttpCallback<String>() {
			@Override
			public void onSuccess(String t) {
				// Gson reads the whole reply into a Map, so JSON numbers arrive as Double and
				// nested objects as maps. A null reply, a reply without settings, or settings
				// whose string form is empty are all reported as init fail with 100230.
				Map data = new Gson().fromJson(t, new TypeToken<Map<String, Object>>() {
				}.getType());
				// Failure code shared by both failure branches below and by onFailed.
				int r_code = 100230 ;
				if(data != null && data.get("settings") != null) {
					if (!TextUtils.isEmpty(data.get("settings").toString())) {
						// settings is cast to a Map, so it must be a JSON object. The event tokens
						// and the settings go to NorraViaUtils before any plugin below is
						// initialized, so those plugins can read them.
						Map settingMap = (Map) data.get("settings");
						Map eventsMap = (Map) settingMap.get("ADJUST_EVENTTOKENS");
						NorraViaUtils.getInstance().setADJUST_EVENTTOKENS(eventsMap);
						NorraViaUtils.getInstance().setInitParams(settingMap);
						int debug = 0;
						if(settingMap.containsKey("app_debug")) {
							Log.e("DEBUG","DEBUG"+settingMap.get("app_debug").toString());
							// app_debug arrives as a Double, so its string form is parsed and
							// rounded up: 1 arrives as "1.0", ceil gives 1 and logging opens; 0
							// stays 0 and logging stays closed; a fractional 0.2 also rounds up to
							// 1 and opens it. A missing key leaves debug at 0.
							debug = (int) Math.ceil(Double.valueOf(settingMap.get("app_debug").toString()));
						}
						Log.e("DEBUG","DEBUG"+debug);
						boolean show = debug == 1;
						// The single flag drives SHOW_LOG in the result, both LogUtil switches and
						// LogTool, and, when true, a long toast telling the user that sdk_url
						// points to a test environment.
						initResult.put("SHOW_LOG", show);
						LogUtil.OPEN_LOG = show;
						LogUtil.DEBUG = show;
						LogTool.OPEN_LOG = show;
						if (show) {
							ToastUtils.showLong("你正在使用的SDK_URL为：" + sdk_url + "为测试环境\n请在正式环境切换为正式的SDK_URL");
						}
						//第一次会默认获取一次Token
						AiHelpPlugin.setFcmPushToken(NorraVia.SDKGetFirebaseToken());
						initResult.put("R_MSG", "init success");
						initResult.put("R_CODE", 0);
						FacebookPlugin.getInstance().init(NorraVia.instance);
						// The full reply map, not only its settings object, is stored as the
						// setting map.
						NorraViaUtils.getInstance().setSettingMap(data);
						// Assumes REMOTE_CONFIG is a JSON array of {config_key, event_name} objects;
						// Gson delivers it as an ArrayList of maps.
						ArrayList<Map<String, String>> remoteList = (ArrayList<Map<String, String>>) settingMap.get("REMOTE_CONFIG");
						RemoteConfigPlugin.fetchData(remoteList);
						// store is the substituted value, so an empty pay_storeId counts as
						// googleplay and neither branch runs. Names are matched with contains, so
						// any id that includes "amazon" or "samsung" qualifies. Any Throwable from
						// the Amazon setup is caught and only logged, so init still reports
						// success.
						if(store.contains("amazon")){
							try{
								AmazonIapManager.initAmazon();
							}catch (Throwable throwable){
								LogUtil.e("");
							}
						}else if(store.contains("samsung")){
							try{
								// If IAP_MODE_DEBUG is not a Boolean, the cast throws and the
								// catch turns Samsung debug mode off.
								SamsungUtils.SAMSUNG_IAP_MODE_DEBUG = (Boolean) settingMap.get("IAP_MODE_DEBUG");
							}catch (Exception e){
								//出错时 不调试了
								SamsungUtils.SAMSUNG_IAP_MODE_DEBUG = false;
							}
						}
						// IS_POPUP_AGREEMENT is 1 only when an agent version is known and differs
						// from the agreement version saved in preferences; an empty agent version
						// or a matching saved version both give 0.
						if(!TextUtils.isEmpty(NorraViaUtils.getInstance().getAgentVersion())){
							if(!NorraViaUtils.getInstance().getAgentVersion().equals(NorraViaUtils.getInstance().getSpAgreementVersion())){
								initResult.put("IS_POPUP_AGREEMENT", 1);
							}else{
								initResult.put("IS_POPUP_AGREEMENT", 0);
							}
						}else{
							initResult.put("IS_POPUP_AGREEMENT", 0);
						}
						// The success map is sent only after every setup step above has run
						// without throwing.
						ToUnityResult.getInstance().setCallbackInfo(initResult);
						NorraViaAnalyticsPlugin.getInstance();
					} else {
						initResult.put("R_MSG", "init fail");
						initResult.put("R_CODE", r_code);
						ToUnityResult.getInstance().setCallbackInfo(initResult);
					}
				}else {
					initResult.put("R_MSG", "init fail");
					initResult.put("R_CODE", r_code);
					ToUnityResult.getInstance().setCallbackInfo(initResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				// Any SdkClient failure gets the same 100230 code as a bad reply.
				initResult.put("R_MSG", "init fail");
				initResult.put("R_CODE", 100230);
				ToUnityResult.getInstance().setCallbackInfo(initResult);
			}
		});
	}

    public void service_norravia_login(int login_platfrom, String uid, String token) {
        // 999999 matches none of the checks for 10004, so the normal login map is used and the
        // full profile fields are filled on success.
        service_norravia_login(login_platfrom, uid, token, 999999);
    }

    private void rmUser(){
        // Blanks and then removes both the fast-login pair (login_token, login_uid) and the device
        // pair (device_token, device_uid). Its only caller is the result-5 branch of the login
        // callback, when the deletion deadline has passed and the uid is the device account's.
        LogUtil.e("删除账号信息");
        NorraViaUtils.getInstance().getSp().put("login_token", "");
        NorraViaUtils.getInstance().getSp().put("login_uid", "");
        NorraViaUtils.getInstance().getSp().put("device_token", "");
        NorraViaUtils.getInstance().getSp().put("device_uid", "");
        NorraViaUtils.getInstance().getSp().remove("login_token");
        NorraViaUtils.getInstance().getSp().remove("login_uid");
        NorraViaUtils.getInstance().getSp().remove("device_token");
        NorraViaUtils.getInstance().getSp().remove("device_uid");
    }

	// 2 登录服务器
	public void service_norravia_login(int login_platfrom, String uid, String token ,final int action) {
		// Final step of every login flow in this class: device create, transcode verify and the
		// Twitter, Facebook and taltator create-logins chain here with the default action, and the
		// three re_link methods pass 10004 so the reply goes into the link map instead. Whatever
		// comes back, one map is sent, either at the end of onSuccess or from onFailed.
		LogUtil.e("service_norravia_login : - - - - - uid:" + uid);
		//每次登录都获取一下token
		try{
			// The Firebase token is pushed on every login; any Throwable is caught and logged so
			// the login request still goes out.
			NorraViaAnalyticsPlugin.getInstance().pushToken(FirebaseInstanceId.getInstance().getToken());
		}catch (Throwable throwable){
			LogUtil.e("");
		}
		// The credentials are saved before the request, so they stay stored even if the server
		// rejects them; only result 1 clears login state through clearLogin, and result 5 past the
		// deadline removes them.
		NorraViaUtils.getInstance().getSp().put("login_token", token);
		NorraViaUtils.getInstance().getSp().put("login_uid", uid);
		NorraVia.getInstance().setAiriUid(uid);
		final String url = baseUrl + "user/login";
		// loginResult is still fetched for every call; action 10004 switches the map that will
		// actually be filled and sent to linkResult.
		final Map<String, Object>  loginResult = ToUnityResult.getInstance().loginResult(login_platfrom);
		Map<String, Object>  tempMap =  loginResult;
		if(action == 10004) {
			tempMap = ToUnityResult.getInstance().linkResult();
		}
		final Map<String, Object>  finalMap_loginResult = tempMap;
		params = new HashMap<>();
		params.put("uid", uid);
		params.put("token", token);
		// Unlike the cached field, the device id is read again from NorraVia for each login.
		params.put("deviceId",  NorraVia.getInstance().getDeviceId(NorraVia.instance));
		params.put("platform", "android");
		SdkClient.getInstance().post(url, params, new SdkHttpCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult t) {
				if (t != null) {
					if (t.getResult() == 0) {
						LoginCache loginCache = new LoginCache();

						// LoginCache records the platform saved by the create-login step through
						// getSuccessPlatfrom, not the login_platfrom argument.
						loginCache.login_facebook = t.getFacebook_username();
						loginCache.login_google = t.getGoogle_username();
						loginCache.login_platfrom = NorraViaUtils.getInstance().getSuccessPlatfrom();
						loginCache.login_twitter = t.getTwitter_username();
						loginCache.login_uid = uid;
						loginCache.login_taltator = t.getTaltator_username();
						loginCache.login_amazon = t.getAmazon_username();
						loginCache.loginSave();
						NorraVia.getInstance().setAiriUid(uid);
                        //滚动留存
						String newTime = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
						boolean day = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("upload_2D",true);
						boolean sevent = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("upload_7D",true);
						// Target days come from getDayTime with offsets 1 and 7 applied to the
						// stored day; today's string must equal a target exactly, so a login on
						// any other day sends nothing. Both targets are computed even when no day
						// is stored yet.
						String value = NorraViaUtils.getInstance().getDayTime((String) NorraViaUtils.getInstance().getSp().getSharedPreference("retention", ""),1);
						String value7 = NorraViaUtils.getInstance().getDayTime((String) NorraViaUtils.getInstance().getSp().getSharedPreference("retention", ""),7);
						LogUtil.e(value + " ... " + value7);
						// On the first successful login the day is only recorded; no retention
						// event can fire on that same call.
						if (TextUtils.isEmpty((String)NorraViaUtils.getInstance().getSp().getSharedPreference("retention",""))) {
							NorraViaUtils.getInstance().getSp().put("retention",newTime);
						}else {
							if (newTime.equals(value)) {
								//一日留存通知
								if(day) {
									NorraViaAnalyticsPlugin.getInstance().retention_2d();
									NorraViaUtils.getInstance().getSp().put("upload_2D",false);
								}else {
									LogUtil.e("此设备次日留存已经匹配.");
								}
							}
							if (newTime.equals(value7)) {
								if(sevent) {
									//七日留存通知
									NorraViaAnalyticsPlugin.getInstance().retention_7d();
									NorraViaUtils.getInstance().getSp().put("upload_7D",false);
								}else {
									LogUtil.e("此设备七日留存已经匹配.");
								}
							}
						}
						// The reply is stored in NorraViaUtils before billing setup, so the
						// product request below runs after it.
						NorraViaUtils.getInstance().setLoginResult(t);
						// After login, product data is fetched with code 10001, and on success the
						// store's billing starts: an id equal to "au" builds au billing only if no
						// helper exists and APP_AUKEY is configured, an id containing "amazon"
						// asks for purchase updates, and every other id, including an empty one,
						// starts Google billing. A failed product request is ignored.
						final PayHttpClient.PurchaseCallback purchaseCallback = new PayHttpClient.PurchaseCallback() {
							@Override
							public void onSuccess(Purchase purchase) {
								if(NorraViaUtils.getInstance().getPay_storeId().equals("au")) {
									if(PayPlugin.getInstance().getAuMarketHelper() == null && NorraViaUtils.getInstance().getInitParams().get("APP_AUKEY") != null){
										PayPlugin.getInstance().initAuBuy();
									}
								}else if(NorraViaUtils.getInstance().getPay_storeId().contains("amazon")){
									PurchasingService.getPurchaseUpdates(false);
								}else{
									GooglePayUtils.INSTANCE.initGooglePay();
								}
							}
							@Override
							public void onFailure(int errcode) {
							}
						};
						PayHttpClient.getInstance().service_get_product(purchaseCallback,10001);
						// Only normal logins update the current login platform and send the full
						// profile; relinks keep the platform of the earlier login, which the
						// SOCAIL_NAME choice below relies on.
						if(action != 10004){
							NorraViaUtils.getInstance().setLoginPlatfrom(login_platfrom);
							NorraViaUtils.getInstance().setLoginSuccessPlatfrom(login_platfrom);
							finalMap_loginResult.put("R_CODE", 0);
							finalMap_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
							finalMap_loginResult.put("SDK_NAME", t.getTaltator_username());
							finalMap_loginResult.put("FACEBOOK_NAME", t.getFacebook_username());
							finalMap_loginResult.put("TWITTER_NAME", t.getTwitter_username());
							finalMap_loginResult.put("GOOGLE_EMAIL", t.getGoogle_username());
							finalMap_loginResult.put("ACCESS_TOKEN", t.getAccessToken());
							finalMap_loginResult.put("MIGRATIONCODE", t.getTranscode());
							finalMap_loginResult.put("AMAZON_NAME", t.getAmazon_username());
							// Channel.getIndex turns the server's channel id into the index sent
							// as CHANNEL_ID.
							finalMap_loginResult.put("CHANNEL_ID", Channel.getIndex(t.getChannelId()));
						}else{
							// On relink success only R_CODE, SOCAIL_NAME and ACCESS_TOKEN are
							// added to the link map.
							finalMap_loginResult.put("R_CODE", 0);
							// Which name goes into SOCAIL_NAME depends on the current platform
							// index: 3 gives the Facebook name, 2 the Twitter name, 4 the taltator
							// name, and both 5 and 8 the Google name. Other indexes leave it out.
							if(NorraViaUtils.getInstance().getLoginPlatfrom() == 3){
								finalMap_loginResult.put("SOCAIL_NAME", t.getFacebook_username());
							}
							if(NorraViaUtils.getInstance().getLoginPlatfrom() == 2){
								finalMap_loginResult.put("SOCAIL_NAME", t.getTwitter_username());
							}
							if(NorraViaUtils.getInstance().getLoginPlatfrom() == 4){
								finalMap_loginResult.put("SOCAIL_NAME", t.getTaltator_username());
							}
							if(NorraViaUtils.getInstance().getLoginPlatfrom() == 5){
								finalMap_loginResult.put("SOCAIL_NAME", t.getGoogle_username());
							}
							if(NorraViaUtils.getInstance().getLoginPlatfrom() == 8){
								finalMap_loginResult.put("SOCAIL_NAME", t.getGoogle_username());
							}
							finalMap_loginResult.put("ACCESS_TOKEN", t.getAccessToken());
						}
						// Device-name copies are written only when the current login platform is
						// 0: after a normal device login it was set just above, while after a
						// relink it still holds the earlier login's platform.
						if(NorraViaUtils.getInstance().getLoginPlatfrom() == 0){
							NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TWITTER_NAME",t.getTwitter_username());
							NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_FACEBOOK_NAME",t.getFacebook_username());
							NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TALTATOR_NAME",t.getTaltator_username());
							NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_AMAZON_NAME",t.getAmazon_username());
						}
						// The Samsung order check runs for any store id containing "samsung",
						// after every successful login or relink.
						if(NorraViaUtils.getInstance().getPay_storeId().contains("samsung")){
							//只有三星的就一个检查订单的功能
							PayPlugin.getInstance().samsungCheckOrder();
						}
					} else if (t.getResult() == 1) {
						// Server results 1 to 4 give different codes for relinks (100113 to
						// 100116) and for logins (100110, 100120, 100100, 100130); only result 1
						// also clears the saved login.
						if(action == 10004){
							finalMap_loginResult.put("R_CODE", 100113);
						}else{
							finalMap_loginResult.put("R_CODE", 100110);
						}
						NorraViaUtils.getInstance().getSp().clearLogin();
					} else if (t.getResult() == 2) {
						if(action == 10004){
							finalMap_loginResult.put("R_CODE", 100114);
						}else{
							finalMap_loginResult.put("R_CODE", 100120);
						}
					} else if (t.getResult() == 3) {
						if(action == 10004) {
							finalMap_loginResult.put("R_CODE", 100115);
						}else{
							finalMap_loginResult.put("R_CODE", 100100);
						}
					} else if (t.getResult() == 4) {
						if(action == 10004) {
							finalMap_loginResult.put("R_CODE", 100116);
						}else{
							finalMap_loginResult.put("R_CODE", 100130);
						}
					} else if (t.getResult() == 5) {
                        // Result 5 reports 100233 with the deletion deadline in milliseconds as
                        // R_DELETETIME for any uid; local data is purged only once that deadline
                        // has passed.
                        finalMap_loginResult.put("R_CODE", 100233);
                        //100233总需要一个删除时间
                        finalMap_loginResult.put("R_DELETETIME", t.getReborn_before_ms());
                        // reborn_before_ms must be a decimal string, since Long.parseLong throws
                        // otherwise. Both times are formatted to whole seconds and parsed back as
                        // Timestamps, so they are compared to the second: a deadline at 0.3 s past
                        // a given second and a current time at 0.8 s past the same second format
                        // alike, and no purge happens.
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date0 = new Date();
                        date0.setTime(Long.parseLong(t.getReborn_before_ms()));
                        String d1 =  dateFormat2.format(date0);
                        Timestamp time1=Timestamp.valueOf(d1);

                        date0.setTime(System.currentTimeMillis());
                        String d2 =  dateFormat2.format(date0);
                        Timestamp time2=Timestamp.valueOf(d2);

                        if(time1.before(time2)) {
                            LogUtil.e("到了最后删除期，此账号完全删除，不可找回。");
                            // A uid equal to the stored device uid loses both credential pairs;
                            // any other account loses only the fast-login pair, leaving the device
                            // account usable.
                            if(uid.equals(NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid",""))){
                                //设备账号，清除全部账号信息
                                rmUser();
                            }else{
                                LogUtil.e("删除快速登陆缓存");
                                NorraViaUtils.getInstance().getSp().remove("login_token");
                                NorraViaUtils.getInstance().getSp().remove("login_uid");
                            }
                        }
                    } else if (t.getResult() == 6) {
                        // Result 6 maps to 100234; any other result value falls through to -1.
                        finalMap_loginResult.put("R_CODE", 100234);
                    } else {
						finalMap_loginResult.put("R_CODE", -1);
					}
				} else {
					// A null body and onFailed both give 100404, without an R_MSG.
					finalMap_loginResult.put("R_CODE", 100404);
				}
				ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
			}
			@Override
			public void onFailed(SdkException e) {
				finalMap_loginResult.put("R_CODE", 100404);
				ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
			}
		});
	}

	// 3
	public void service_device_create() {
		// Creates or fetches the account for the cached deviceId. On result 0 the device
		// credentials go to preferences and the flow chains into service_norravia_login with
		// platform 0, which sends the callback, so this method's own map is sent only on errors.
		final Map<String, Object>  loginResult = ToUnityResult.getInstance().loginResult(0);
		params = new HashMap<>();
		params.put("deviceId", deviceId);
		String storeId = NorraViaUtils.getInstance().getPay_storeId();
		// channelId is added only when a store id was configured; an empty id sends none, unlike
		// init, which substitutes googleplay.
		if(!TextUtils.isEmpty(storeId)){
			params.put("channelId", storeId);
		}
		String deviceCreateUrl = baseUrl + "user/create";
		LogUtil.e("deviceCreateUrl:"+deviceCreateUrl+",deviceId:"+deviceId);
		SdkClient.getInstance().post(deviceCreateUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
			@Override
			public void onSuccess(DeviceCrateEntity t) {
				if (t == null) {
					loginResult.put("R_CODE", 100404);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				} else if (t.getResult() == 0) {
					NorraViaUtils.getInstance().getSp().put("device_token", t.getToken());
					NorraViaUtils.getInstance().getSp().put("device_uid", t.getUid());
					NorraViaUtils.getInstance().getSp().put("isNew", t.getIsNew());
					NorraVia.getInstance().setAiriUid(t.getUid());
					NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.DEVICE.getIndex());
					//注册事件
					if(t.getIsNew() == 1){
						NorraViaAnalyticsPlugin.getInstance().enventLogIn();
					}
					service_norravia_login(0, t.getUid(), t.getToken());
				} else if (t.getResult() == 1) {
					loginResult.put("R_CODE", 100100);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100100));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				} else {
					loginResult.put("R_CODE", -1);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				loginResult.put("R_CODE", 100404);
				loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(loginResult);
			}
		});
	}

	// 4 twitter登录
	public void service_device_twitter_create_login(String id, String username, String authToken, String authSecret) {
		// isCreateNew is read as a boolean preference that defaults to false and is sent as 1 or
		// 0; the cast expects the stored value to be a Boolean.
		int createNew = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew",false) == true?1:0;
		// Uses platform index 2. On result 0 the flow moves to service_norravia_login, and this
		// map is sent only for errors: 1 gives 100111, 2 gives 100190, 3 gives 100180, 1000 gives
		// 100112, other values -1, and a null body or a failure 100404.
		final Map<String, Object>  loginResult = ToUnityResult.getInstance().loginResult(2);
		params = new HashMap<>();
		params.put("twitter_id", id);
		params.put("twitter_username", username);
		params.put("twitter_authToken", authToken);
		params.put("twitter_authSecret", authSecret);
		params.put("deviceId", deviceId);
		params.put("createNew", createNew);
		String storeId = NorraViaUtils.getInstance().getPay_storeId();
		if(!TextUtils.isEmpty(storeId)){
			params.put("channelId", storeId);
		}
		String twitter_createlogin = baseUrl + "user/twitter_createlogin";
		SdkClient.getInstance().post(twitter_createlogin, params, new SdkHttpCallback<CreateLoginParams>() {

			@Override
			public void onSuccess(CreateLoginParams t) {
				if (t == null) {
					loginResult.put("R_CODE", 100404);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				} else if (t.getResult() == 0) {
					NorraViaUtils.getInstance().getSp().put("isNew", t.getIsNew());
					// For a new account the uid is set before the registration event, and both
					// happen before the login request; the Facebook and taltator variants issue
					// the login request first and then the event.
					if(t.getIsNew() == 1){
						NorraVia.getInstance().setAiriUid(t.getUid());
						NorraViaAnalyticsPlugin.getInstance().enventLogIn();
					}
					NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TWITTER.getIndex());
					service_norravia_login(2, t.getUid(), t.getToken());
				} else if (t.getResult() == 1) {
					loginResult.put("R_CODE", 100111);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				} else if (t.getResult() == 2) {
					loginResult.put("R_CODE", 100190);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				} else if (t.getResult() == 3){
					loginResult.put("R_CODE", 100180);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				}else if (t.getResult() == 1000){
					loginResult.put("R_CODE", 100112);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				}else {
					loginResult.put("R_CODE", -1);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				loginResult.put("R_CODE", 100404);
				loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
				ToUnityResult.getInstance().setCallbackInfo(loginResult);
			}

		});

	}

	// 5 facebook登录
	public void service_divce_facebook_create_login(String id, String token) {
		// Follows the Twitter variant's createNew, deviceId and channelId rules, with platform
		// index 3 and the same mapping of result codes.
		int createNew = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew",false) == true?1:0;
		final Map<String, Object>  loginResult = ToUnityResult.getInstance().loginResult(3);
		params = new HashMap<>();
		params.put("facebook_uid", id);
		params.put("facebook_token", token);
		params.put("deviceId", deviceId);
		params.put("createNew", createNew);
		String storeId = NorraViaUtils.getInstance().getPay_storeId();
		if(!TextUtils.isEmpty(storeId)){
			params.put("channelId", storeId);
		}
		String facebook_createlogin = baseUrl + "user/facebook_createlogin";
		SdkClient.getInstance().post(facebook_createlogin, params, new SdkHttpCallback<CreateLoginParams>() {
			@Override
			public void onSuccess(CreateLoginParams t) {
				if (t == null) {
					loginResult.put("R_CODE", 100404);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				} else if (t.getResult() == 0) {
					NorraViaUtils.getInstance().getSp().put("isNew", t.getIsNew());
					NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.FACEBOOK.getIndex());
					// The login request is issued before the new-account event, so the event runs
					// after the login POST has been made.
					service_norravia_login(3, t.getUid(), t.getToken());
					if(t.getIsNew() == 1){
						NorraVia.getInstance().setAiriUid(t.getUid());
						NorraViaAnalyticsPlugin.getInstance().enventLogIn();
					}
				} else if (t.getResult() == 1) {
					loginResult.put("R_CODE", 100111);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				} else if (t.getResult() == 2) {
					loginResult.put("R_CODE", 100190);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				} else if (t.getResult() == 3){
					loginResult.put("R_CODE", 100180);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				}else if (t.getResult() == 1000){
					loginResult.put("R_CODE", 100112);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				}else {
					loginResult.put("R_CODE", -1);
					loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(loginResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				loginResult.put("R_CODE", 100404);
				loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(loginResult);
			}
		});
	}

	// 6 角色迁移：step1: 产生迁移码
	public void service_transcode_request() {
		// Asks the server for a migration code using the access token held by NorraViaUtils; on
		// success the code and the current uid are returned together.
		final Map<String, Object>  transcodeResult = ToUnityResult.getInstance().transcodeResult();
		params = new HashMap<>();
		params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
		String transcode_request = baseUrl + "user/transcode_request";
		SdkClient.getInstance().post(transcode_request, params, new SdkHttpCallback<TanscodeRequestParams>() {
			@Override
			public void onSuccess(TanscodeRequestParams t) {
				if (t == null) {
					transcodeResult.put("R_CODE", 100404);
					transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
				} else if (t.getResult() == 0) {
					transcodeResult.put("R_CODE", 0);
					transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
					transcodeResult.put("MIGRATIONCODE", t.getTranscode());
					transcodeResult.put("UID", NorraVia.getInstance().getAiriUid());
					ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
				} else if (t.getResult() == 1000){
					// 1000 maps to 100140 here, the same as in service_birth_set.
					transcodeResult.put("R_CODE", 100140);
					transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
					ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
				}else {
					transcodeResult.put("R_CODE", -1);
					transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				transcodeResult.put("R_CODE", 100404);
				transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
			}
		});
	}

	// 6 角色迁移：step2: 迁移登录
	public void service_transcode_login(final String uid, String transcode) {
		// Verifies a uid and migration code; on success the flow continues through
		// service_norravia_login with platform 1, and result 1 maps to 100150.
		final Map<String, Object>  map_loginResult = ToUnityResult.getInstance().loginResult(1);
		params = new HashMap<>();
		params.put("uid", uid);
		params.put("transcode", transcode);

		String transcode_verify = baseUrl + "user/transcode_verify";
		SdkClient.getInstance().post(transcode_verify, params, new SdkHttpCallback<DeviceCrateEntity>() {
			@Override
			public void onSuccess(DeviceCrateEntity t) {
				if (t == null) {
					map_loginResult.put("R_CODE", 100404);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				} else if (t.getResult() == 0) {
					NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TRANSCODE.getIndex());
					// When getLoacation returns "ja", the migrated account's credentials replace
					// the stored device pair, so it becomes this device's account; other locations
					// leave the device pair unchanged.
					if(NorraViaUtils.getInstance().getLoacation().equals("ja")){
						NorraViaUtils.getInstance().getSp().put("device_token",t.getToken());
						NorraViaUtils.getInstance().getSp().put("device_uid",t.getUid());
					}
					service_norravia_login(1, t.getUid(), t.getToken());
				} else if (t.getResult() == 1){
					map_loginResult.put("R_CODE", 100150);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100150));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				}else {
					map_loginResult.put("R_CODE", -1);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				map_loginResult.put("R_CODE", 100404);
				map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
			}
		});

	}

	// 7yostar step 1 
	public void service_taltator_request(String account) {
		// First taltator step: posts the account and reports the outcome directly: 0 is success, 1
		// gives 100234, 50003 gives 100302, 50004 gives 100303, others -1.
		final Map<String, Object>  taltatorRequestRsult = ToUnityResult.getInstance().taltatorRequestResult();
		params = new HashMap<>();
		params.put("account", account);
		params.put("platform", "android");

		String taltator_auth_request = baseUrl + "account/taltator_auth_request";
		SdkClient.getInstance().post(taltator_auth_request, params, new SdkHttpCallback<DeviceCrateEntity>() {

			@Override
			public void onSuccess(DeviceCrateEntity t) {
				if (t == null) {
					taltatorRequestRsult.put("R_CODE", 100404);
					taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
				} else if (t.getResult() == 0) {
					taltatorRequestRsult.put("R_CODE", 0);
					taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
					ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
				} else if (t.getResult() == 1){
					taltatorRequestRsult.put("R_CODE", 100234);
					taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100234));
					ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
				}else if (t.getResult() == 50003){
					taltatorRequestRsult.put("R_CODE", 100302);
					taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100302));
					ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
				}else if (t.getResult() == 50004){
					taltatorRequestRsult.put("R_CODE", 100303);
					taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
					ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
				}else {
					taltatorRequestRsult.put("R_CODE", -1);
					taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				taltatorRequestRsult.put("R_CODE", 100404);
				taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
			}
		});
	}

	// 7yostar step 2:注册|连接|解绑定
	public void service_taltator_submit(String account, String code, final int action) {
		// action picks both the result map and the follow-up on success: 10001 logs in through
		// service_taltator_create_login, 10002 links through LinkHttpClient, 10003 unlinks through
		// UnlinkHttpClient. Any other action keeps this plain map and, on result 0, triggers no
		// follow-up and no callback.
		Map<String, Object> tempMap = new HashMap<>();

		if(action == 10001) {
			tempMap =  ToUnityResult.getInstance().loginResult(4);
		}
		if(action == 10002){
			tempMap = ToUnityResult.getInstance().linkResult();
		}
		if(action == 10003){
			tempMap = ToUnityResult.getInstance().unlinkResult();
		}
		final Map<String, Object>  finalMap = tempMap;
		params = new HashMap<>();
		params.put("account", account);
		params.put("code", code);

		String taltator_auth_submit = baseUrl + "account/taltator_auth_submit";
		SdkClient.getInstance().post(taltator_auth_submit, params, new SdkHttpCallback<TaltatorParams>() {

			@Override
			public void onSuccess(TaltatorParams t) {
				if (t == null) {
					finalMap.put("R_CODE", 100404);
					finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(finalMap);
				} else if (t.getResult() == 0) {
					// The taltator params are stored before dispatch; link and unlink also set the
					// link platform to 4 before their call.
					NorraViaUtils.getInstance().setTaltatorParams(t);
					if (action == 10001) {
						service_taltator_create_login(t.getTaltator_uid(), t.getTaltator_token(), t.getTaltator_account());
					}
					if (action == 10002) {
						NorraViaUtils.getInstance().setLinkPlatfrom(4);
						LinkHttpClient.getInstance().service_taltator_link(t.getTaltator_uid(), t.getTaltator_token(),t.getTaltator_account());
					}
					if (action == 10003) {
						NorraViaUtils.getInstance().setLinkPlatfrom(4);
						UnlinkHttpClient.getInstance().service_taltator_unlink(t.getTaltator_uid(), t.getTaltator_token(),t.getTaltator_account());
					}
				}else if (t.getResult() == 50016){
					// Server codes map differently from the request step: 50016 gives 100303,
					// 50009 gives 100304 and 50004 gives 100305.
					finalMap.put("R_CODE", 100303);
					finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
					ToUnityResult.getInstance().setCallbackInfo(finalMap);
				}else if (t.getResult() == 50009){
					finalMap.put("R_CODE", 100304);
					finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100304));
					ToUnityResult.getInstance().setCallbackInfo(finalMap);
				}else if (t.getResult() == 50004){
					finalMap.put("R_CODE", 100305);
					finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100305));
					ToUnityResult.getInstance().setCallbackInfo(finalMap);
				}else {
					finalMap.put("R_CODE", -1);
					finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(finalMap);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				finalMap.put("R_CODE", 100404);
				finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(finalMap);
			}
		});

	}

	//35 taltator step 3 注册登录
	public void service_taltator_create_login(String taltator_uid, String taltator_token,String taltator_username) {
		// The device id is read again into a local that shadows the cached field; the rest follows
		// the Facebook variant with platform index 4.
		String deviceId = NorraVia.getInstance().getDeviceId(NorraVia.instance);
		int createNew = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew",false) == true?1:0;
		final Map<String, Object>  map_loginResult = ToUnityResult.getInstance().loginResult(4);
		params = new HashMap<>();
		params.put("taltator_uid", taltator_uid);
		params.put("taltator_token", taltator_token);
		params.put("taltator_username", taltator_username);
		params.put("deviceId", deviceId);
		params.put("createNew", createNew);
		String storeId = NorraViaUtils.getInstance().getPay_storeId();
		if(!TextUtils.isEmpty(storeId)){
			params.put("channelId", storeId);
		}
		String taltator_createlogin = baseUrl + "user/taltator_createlogin";
		SdkClient.getInstance().post(taltator_createlogin, params, new SdkHttpCallback<CreateLoginParams>() {

			@Override
			public void onSuccess(CreateLoginParams t) {
				if (t == null) {
					map_loginResult.put("R_CODE", 100404);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				} else if (t.getResult() == 0) {
					NorraViaUtils.getInstance().getSp().put("isNew", t.getIsNew());
					NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TALTATOR.getIndex());
					service_norravia_login(4, t.getUid(), t.getToken());
					if(t.getIsNew() == 1){
						NorraVia.getInstance().setAiriUid(t.getUid());
						NorraViaAnalyticsPlugin.getInstance().enventLogIn();
					}
				} else if (t.getResult() == 1) {
					map_loginResult.put("R_CODE", 100111);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				} else if (t.getResult() == 2) {
					map_loginResult.put("R_CODE", 100190);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				} else if (t.getResult() == 3){
					map_loginResult.put("R_CODE", 100180);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				}else if (t.getResult() == 1000){
					map_loginResult.put("R_CODE", 100112);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				}else {
					map_loginResult.put("R_CODE", -1);
					map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				map_loginResult.put("R_CODE", 100404);
				map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
			}
		});
	}

	// 9 Facebook 重连
	public void service_facebook_re_link(String facebook_uid, String facebook_token) {
		// Relinks Facebook to the device account, using the device uid and token from
		// NorraViaUtils. On 0 the login runs with action 10004, so its link map is the one sent; 1
		// gives 100210 with LOGIN_PLATFORM 3, 2 gives 100190, 3 gives 100110, 5 gives 100228.
		final Map<String, Object>  map_linkResult = ToUnityResult.getInstance().linkResult();
		params = new HashMap<>();
		params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
		params.put("token", NorraViaUtils.getInstance().getDeviceToken());
		params.put("facebook_uid", facebook_uid);
		params.put("facebook_token", facebook_token);

		String facebook_re_link = baseUrl + "user/facebook_re_link";
		SdkClient.getInstance().post(facebook_re_link, params, new SdkHttpCallback<CreateLoginParams>() {

			@Override
			public void onSuccess(CreateLoginParams t1) {
				if (t1 == null) {
					map_linkResult.put("R_CODE", 100404);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				} else if (t1.getResult() == 0) {
					service_norravia_login(3, t1.getUid(), t1.getToken(),10004);
				} else if (t1.getResult() == 1){
					map_linkResult.put("R_CODE", 100210);
					map_linkResult.put("LOGIN_PLATFORM", 3);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				} else if (t1.getResult() == 2){
					map_linkResult.put("R_CODE", 100190);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else if (t1.getResult() == 3){
					map_linkResult.put("R_CODE", 100110);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else if (t1.getResult() == 5){
					map_linkResult.put("R_CODE", 100228);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else {
					map_linkResult.put("R_CODE", -1);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				map_linkResult.put("R_CODE", 100404);
				map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
			}
		});
	}

	// 10 twitter 重连
	public void service_twitter_re_link(String twitter_id, String twitter_username, String twitter_authToken, String twitter_authSecret) {
		final Map<String, Object>  map_linkResult = ToUnityResult.getInstance().linkResult();
		params = new HashMap<>();
		params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
		params.put("token", NorraViaUtils.getInstance().getDeviceToken());
		params.put("twitter_id", twitter_id);
		params.put("twitter_username", twitter_username);
		params.put("twitter_authToken", twitter_authToken);
		params.put("twitter_authSecret", twitter_authSecret);

		String twitter_re_link = baseUrl + "user/twitter_re_link";
		SdkClient.getInstance().post(twitter_re_link, params, new SdkHttpCallback<CreateLoginParams>() {

			@Override
			public void onSuccess(CreateLoginParams t) {
				if (t == null) {
					map_linkResult.put("R_CODE", 100404);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				} else if (t.getResult() == 0) {
					// This map is not passed to the login call; the callback that follows is sent
					// by service_norravia_login with the map it gets from linkResult.
					map_linkResult.put("LOGIN_PLATFORM", 2);
					service_norravia_login(2, t.getUid(), t.getToken(),10004);
				} else if (t.getResult() == 1){
					map_linkResult.put("R_CODE", 100210);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				} else if (t.getResult() == 2){
					map_linkResult.put("R_CODE", 100190);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else if (t.getResult() == 3){
					map_linkResult.put("R_CODE", 100110);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else if (t.getResult() == 5){
					map_linkResult.put("R_CODE", 100228);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else{
					map_linkResult.put("R_CODE", -1);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				map_linkResult.put("R_CODE", 100404);
				map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
			}

		});

	}

	// 11 taltator 重连
	public void service_taltator_re_link(String taltator_uid, String taltator_token, String taltator_username) {
		// Same flow and result codes as the Facebook and Twitter relinks, with platform 4 and no
		// LOGIN_PLATFORM entry on any path.
		final Map<String, Object>  map_linkResult = ToUnityResult.getInstance().linkResult();
		params = new HashMap<>();
		params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
		params.put("token", NorraViaUtils.getInstance().getDeviceToken());
		params.put("taltator_uid", taltator_uid);
		params.put("taltator_token", taltator_token);
		params.put("taltator_username", taltator_username);

		String taltator_re_link = baseUrl + "user/taltator_re_link";
		SdkClient.getInstance().post(taltator_re_link, params, new SdkHttpCallback<CreateLoginParams>() {
			@Override
			public void onSuccess(CreateLoginParams t) {
				if (t == null) {
					map_linkResult.put("R_CODE", 100404);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				} else if (t.getResult() == 0) {
					service_norravia_login(4, t.getUid(), t.getToken(),10004);
				} else if (t.getResult() == 1){
					map_linkResult.put("R_CODE", 100210);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				} else if (t.getResult() == 2){
					map_linkResult.put("R_CODE", 100190);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else if (t.getResult() == 3){
					map_linkResult.put("R_CODE", 100110);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else if (t.getResult() == 5){
					map_linkResult.put("R_CODE", 100228);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}else{
					map_linkResult.put("R_CODE", -1);
					map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				map_linkResult.put("R_CODE", 100404);
				map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
			}
		});

	}

	// 12 设置用户生日
	public void service_birth_set(String birth) {
		// Sends the birth string as given, together with the access token; 1 gives 100160, 2 gives
		// 100170, 1000 gives 100140.
		final Map<String,Object>  map = ToUnityResult.getInstance().birthRsult();
		params = new HashMap<>();
		params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
		params.put("birth", birth);

		String birth_set = baseUrl + "user/birth_set";
		SdkClient.getInstance().post(birth_set, params, new SdkHttpCallback<DeviceCrateEntity>() {

			@Override
			public void onSuccess(DeviceCrateEntity t) {
				if (t == null) {
					map.put("R_CODE", 100404);
					map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
					ToUnityResult.getInstance().setCallbackInfo(map);
				} else if (t.getResult() == 0) {
					map.put("R_CODE", 0);
					map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
					ToUnityResult.getInstance().setCallbackInfo(map);
				} else if (t.getResult() == 1){
					map.put("R_CODE", 100160);
					map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100160));
					ToUnityResult.getInstance().setCallbackInfo(map);
				} else if (t.getResult() == 2){
					map.put("R_CODE", 100170);
					map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
					ToUnityResult.getInstance().setCallbackInfo(map);
				}else if (t.getResult() == 1000) {
					map.put("R_CODE", 100140);
					map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
					ToUnityResult.getInstance().setCallbackInfo(map);
				}else {
					map.put("R_CODE", -1);
					map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
					ToUnityResult.getInstance().setCallbackInfo(map);
				}
			}

			@Override
			public void onFailed(SdkException e) {
				map.put("R_CODE", 100404);
				map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(map);
			}
		});

	}

	// 12 账号注销
    public void service_destroy() {
        // Sends the saved fast-login pair with the access token; keys that are missing are sent as
        // empty strings. Local preferences are not changed by this request.
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
		String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
		params = new HashMap<>();
		params.put("uid", uid);
		params.put("token", token);
		params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
		String delete = baseUrl + "user/destroy";
		final Map<String,Object>  resultMap = ToUnityResult.getInstance().deleteResult();
		SdkClient.getInstance().post(delete, params, new SdkHttpCallback<DeviceCrateEntity>() {
			@Override
			public void onSuccess(DeviceCrateEntity t) {
				// Success carries the fixed "delete account success." message; codes 1 (100110), 2
				// (100229), other values (-1) and a null body (100404) carry only R_CODE.
				if (t != null) {
					if (t.getResult() == 0) {
						resultMap.put("R_CODE", 0);
						resultMap.put("R_MSG", "delete account success.");
					} else if (t.getResult() == 1){
						resultMap.put("R_CODE", 100110);
					}else if (t.getResult() == 2) {
						resultMap.put("R_CODE", 100229);
					}else {
						resultMap.put("R_CODE", -1);
					}
				}else{
					resultMap.put("R_CODE", 100404);
				}
				ToUnityResult.getInstance().setCallbackInfo(resultMap);
			}

			@Override
			public void onFailed(SdkException e) {
				// Unlike the null-body case, a failed request also gets the 100404 message.
				resultMap.put("R_CODE", 100404);
				resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
				ToUnityResult.getInstance().setCallbackInfo(resultMap);
			}
		});
	}

}
