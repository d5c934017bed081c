/*
 * Turns Retrofit callbacks into two outcomes for subclasses: onResponse(entity) for accepted
 * business results and onFailure(code, message) for everything else. A 200 response with a body
 * and Data has its Code checked. Some codes become failures with fixed messages. Session codes
 * clear the stored user and then either advance the process callback or show an error tip.
 * Transport timeouts re-enqueue a clone of the call with this same instance, so tryCount
 * accumulates across attempts until RetryInterceptor.MAX_RETRY is reached, after which the failure
 * is reported as 100610 or 100404.
 */
package com.taltator.norravia.core.net;

import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调的一个包装类
 * @param <T>
 */
public abstract class HttpCallBack<T> implements Callback<T> {

  /**
   * Reached only when the body and Data are non-null and Code is none of the handled codes;
   * success codes land here too.
   */
  public abstract void onResponse(BaseResposeEntity responeEntity);

  /**
   * errCode is the HTTP status, a business Code, 100610 or 100404.
   */
  public abstract void onFailure(int errCode, String errMsg);

  /**
   * User id whose stored session is removed on session codes; when empty, only the callback or tip
   * step runs.
   */
  private String headerUID;
  /**
   * Nulled after its first use, so later session errors on this instance show the tip instead.
   */
  private BaseThirdChannel.OnProcessCallback callback;
  /**
   * Timeout re-enqueues made so far; it persists because this same instance is passed to each
   * cloned call.
   */
  private int tryCount = 0;

  public HttpCallBack() {
  }
  public HttpCallBack(String headerUID) {
    this.headerUID = headerUID;
  }

  public HttpCallBack(String headerUID, BaseThirdChannel.OnProcessCallback callback) {
    this.headerUID = headerUID;
    this.callback = callback;
  }

  @Override
  public void onResponse(Call<T> call, Response<T> response) {
    try {
      int httpCode = response.code();
      String httpErrMsg = "";
      // A non-200 status skips mapping, e.g. a 500 ends as onFailure(500, "").
      if (httpCode == 200) {
        BaseResposeEntity e = (BaseResposeEntity) response.body();
        // A null body or null Data also falls through, giving onFailure(200, "").
        if (e != null && e.Data != null) {
          switch (e.Code) {
            case 100100:
              httpCode = 100100;
              httpErrMsg = "device number is banned";
              break;
            case 100120:
              httpCode = 100120;
              httpErrMsg = "IP access is restricted";
              break;
            // Session codes return here, so neither abstract callback runs for them.
            case 100130:
              clearCacheAndLogout(100130, "the UID has been banned");
              return;
            case 100131:
              clearCacheAndLogout(100131, "The user is logged out");
              return;
            case 100141:
              clearCacheAndLogout(100141, "The user is logged out");
              return;
            case 100400:
              httpCode = 100400;
              httpErrMsg = "The client requested an error in the parameters";
              break;
            case 100401:
              clearCacheAndLogout(100401, "Request Unauthorized");
              return;
            case 100403:
              clearCacheAndLogout(100403, "Token Authorization failure Error");
              return;
            case 100404:
              httpCode = 100404;
              httpErrMsg = "http code 404";
              break;
            case 100500:
              httpCode = 100500;
              httpErrMsg = "Server Error";
              break;
            case 100502:
              httpCode = 100502;
              httpErrMsg = "Not in the server whitelist";
              break;
            case 300200:
              httpCode = 300200;
              httpErrMsg = "The project does not exist";
              break;
            case 300201:
              httpCode = 300201;
              httpErrMsg = "The Project upgrade maintenance";
              break;
            case 300202:
              httpCode = 300202;
              httpErrMsg = "The project is offline";
              break;
            case 300203:
              httpCode = 300203;
              httpErrMsg = "The channel not find";
              break;
            case 300204:
              httpCode = 300204;
              httpErrMsg = "This game version has been disabled";
              break;
            default:
              onResponse(e);
              return;
          }
        }
      }
      onFailure(httpCode, httpErrMsg);
    } catch (Exception e) {
      e.printStackTrace();
      onFailure(response.code(), e.getMessage());
    }
  }

  @Override
  public void onFailure(Call<T> call, Throwable t) {
    String fullUrl = call.request().url().toString();
    if (tryCount == 0) {
      LogUtil.i("RetryInterceptor:Origin:" + tryCount + "-" + fullUrl + "-onFailure:" + t.getMessage());
    } else {
      LogUtil.i("RetryInterceptor:Retry:" + tryCount + "-" + fullUrl + "-onFailure:" + t.getMessage());
    }
    if (t instanceof SocketTimeoutException) {
      if (fullUrl.contains("/order/create")) {
        //针对创建订单接口 不做超时重试 直接上报错误
        onFailResult(false,t);
      } else {
        // With MAX_RETRY 3, the original call plus three re-enqueues may time out; the fourth
        // timeout takes the else branch.
        if (tryCount < RetryInterceptor.MAX_RETRY) {
          call.clone().enqueue(this);
          tryCount++;
        }else {
          // 100610 is used only when an LB URL is configured and the failing URL is not already on
          // it; otherwise 100404 is used.
          String urlLB = SdkConfig.getCurrentAssetConfig().getSdk_Url_LB();
          if (!TextUtils.isEmpty(urlLB)) {
            if (!fullUrl.contains(urlLB)) {
              onFailResult(true,t);
            }else {
              onFailResult(false,t);
            }
          }else {
            onFailResult(false,t);
          }
        }
      }
    } else {
      onFailResult(false,t);
    }
  }

  /**
   * The true path reports 100610 without analytics; the false path reports 100404 and also sends
   * the message to the analytics component if one loads.
   */
  private void onFailResult(boolean isLB ,Throwable t){
    if (isLB){
      onFailure(100610, t.getMessage());
    }else {
      onFailure(100404, t.getMessage());
      IAnalyticsComponent analy = PluginManage.loadAnalyticsComponent();
      if (analy != null){
        analy.ysdk_err(t.getMessage());
      }
    }
  }

  /**
   * 清除保存的用户信息（仅在传入HeaderUID时），然后通知回调或显示错误提示
   */
  private void clearCacheAndLogout(int errCode ,String errMsg) {
    // currentUser and uc come from the same getCurrentUser call.
    UserConfig currentUser = UserConfig.getCurrentUser();
    if (!TextUtils.isEmpty(headerUID)) {
      UserConfig uc = UserConfig.getCurrentUser();
      /**判断本地游客登录 */
      if (uc.isLoginLocalGuest(headerUID)) {
        currentUser.removeGuestAndCurrentUser();
      } else {
        currentUser.removeCurrentUser();
      }
      // Only the authorization codes 100401 and 100403 also drop the UID's quick-login entry in
      // this branch.
      if (errCode == 100401 || errCode == 100403 ){
        currentUser.removeLoginQuickItem(headerUID);
      }
    }
    if (callback != null) {
      // With a callback, the quick-login entry is removed for every session code, even when
      // headerUID is empty.
      currentUser.removeLoginQuickItem(headerUID);
      callback.onProcessNext();
      callback = null;
    } else {
      // Without a callback, the error shown uses the SDK's localized message for the code, not
      // errMsg.
      TipUtil.getInstance().dismissProgressView();
      TipUtil.getInstance().showError(errCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(),errCode));
    }
  }

}
