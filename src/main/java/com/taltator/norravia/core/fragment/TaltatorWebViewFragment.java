package com.taltator.norravia.core.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailResp;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoService;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.Arrays;
import java.util.HashMap;

public class TaltatorWebViewFragment extends AbsFragment {
    /**
     * Only compared against the request code in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1000;
    /**
     * Argument key whose value, one of the WEBVIEW_TYPE_* strings below, selects what closwWebView
     * does; any other value, including the empty default, just goes back.
     */
    public static final String WEBVIEW_TYPE = "WEBVIEW_TYPE";
    public static final String WEBVIEW_TYPE_PAY = "WEBVIEW_TYPE_PAY";
    public static final String WEBVIEW_TYPE_KMC = "WEBVIEW_TYPE_KMC";
    public static final String WEBVIEW_TYPE_ACCOUNT_RECOVERY = "WEBVIEW_TYPE_ACCOUNT_RECOVERY";//account recovery
    /**
     * Argument key for a boolean; when true, closing an account recovery page also turns on
     * automatic account recovery in SdkConfig.
     */
    public static final String WEBVIEW_TYPE_IS_AUTO_RECOVERY = "WEBVIEW_IS_AUTO_RECOVERY";

    public static final String WEBVIEW_IS_SHOW_BACK = "WEBVIEW_IS_SHOW_BACK";//true:show back
    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    private String title;
    private String url;
    private String webviewType;
    private boolean isShowBack;
    private WebView mWebView;
    /**
     * Receives onProcessNext when a WEBVIEW_TYPE_KMC page is closed; it has to be set through
     * setProcessCallback before that happens.
     */
    private BaseThirdChannel.OnProcessCallback callback;
    /**
     * Receives mWebToken when an account recovery page is closed.
     */
    private ResaultCallback onResaultCallback;

    private ProgressBar progressBar;
    /**
     * Payment details copied from the arguments; they fill the result maps and the cancel and
     * purchase analytics events.
     */
    private String gameProductId;
    private String productName;
    private String currencyCode;
    private String extraData;
    private double productPrice;
    private String orderId;
    private String partner;
    /**
     * Token the page hands over through JsBridge.retrieveAccount; it stays null if the page never
     * calls it, and is then passed on as null.
     */
    private String mWebToken;
    private boolean isAutoRecovery;

    public void setProcessCallback(BaseThirdChannel.OnProcessCallback callback) {
        this.callback = callback;

    }

    public void setResaultCallback(ResaultCallback onResaultCallback) {
        this.onResaultCallback = onResaultCallback;

    }



    /**
     * Shows the title bar with text instead of an image title. The back icon is hidden with
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        if (!isShowBack) {
            ivBack.setVisibility(View.INVISIBLE);
        }
        tvTitle.setText(title);
    }

    @Override
    protected void initView(View rootView) {
        // Missing keys fall back to defaults: back shown, empty strings, price 0.0 and no auto
        // recovery. Without any arguments the fields keep their Java defaults, so url stays null
        // and the load below is skipped.
        if (bundleArguments != null) {
            isShowBack = bundleArguments.getBoolean(WEBVIEW_IS_SHOW_BACK, true);
            title = bundleArguments.getString(WEBVIEW_TITLE, "");
            url = bundleArguments.getString(WEBVIEW_URL, "");
            webviewType = bundleArguments.getString(WEBVIEW_TYPE, "");
            extraData = bundleArguments.getString("ExtraData", "");
            gameProductId = bundleArguments.getString("GameProductId", "");
            productName = bundleArguments.getString("ProductName", "");
            currencyCode = bundleArguments.getString("CurrencyCode", "");
            productPrice = bundleArguments.getDouble("ProductPrice", 0.00);
            orderId = bundleArguments.getString("OrderId", "");
            partner = bundleArguments.getString("Payment_Partner", "");
            isAutoRecovery = bundleArguments.getBoolean(WEBVIEW_TYPE_IS_AUTO_RECOVERY, false);
        }
        setTopLayout();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // Picks the progress drawable for the channel; TW and MN have their own, and every other
        // channel shares the default one.
        if (SdkConfig.isTwChannel())
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview_tw));
        else if (SdkConfig.isMnChannel()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview_mn));
        } else
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview));

        mWebView = (WebView) rootView.findViewById(R.id.webView);

        // Stretches the content container to fill its parent so the web view can use the whole
        // screen; the cast needs a RelativeLayout parent.
        RelativeLayout.LayoutParams contenLayoutParams = (RelativeLayout.LayoutParams) contentParent.getLayoutParams();
        contenLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        contenLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        contentParent.setLayoutParams(contenLayoutParams);
        //url empty result
        if (TextUtils.isEmpty(url))
            return;

        setWebViewSetting();
        /**
         * @explain known account and payment pages are opened with mode=sdk
         */
        if (SdkConfig.isEnChannel() && Arrays.toString(urlEN).contains(url) ||
                SdkConfig.isJpChannel() && Arrays.toString(urlJP).contains(url) ||
                SdkConfig.isKrChannel() && Arrays.toString(urlKR).contains(url) ||
                SdkConfig.isTwChannel() && Arrays.toString(urlTW).contains(url)) {
            url = url + "?mode=sdk";
        }
        LogUtil.i("TaltatorWebViewFragment_url:" + url);
        mWebView.loadUrl(url);
    }

    private void setWebViewSetting() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage let the page scripts run and keep state; file and content
        // access let the page read local files and content providers.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // Exposes JsBridge's annotated methods to page scripts under the name Android.
        mWebView.addJavascriptInterface(new JsBridge(), "Android");
        //WebChromeClient
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("ysgmo://")) {
                    handleGmoUrl(url);
                    return true;
                }
                return openOtherSite(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("ysgmo://")) {
                    handleGmoUrl(url);
                    return true;
                }
                return openOtherSite(url);
            }
        });

        // Hardware back steps through the page history first; returning false once there is no
        // history lets the fragment handle back as usual.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // The title bar back button also walks the history, but it closes the page through
        // closwWebView when there is nothing to go back to; the close button always closes.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else
                    closwWebView();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closwWebView();
            }
        });
    }

    /**
     * Only the site of the page that was opened stays in the web view, where the page can reach
     * JsBridge; a link to any other site opens in the browser.
     */
    private boolean openOtherSite(String link) {
        if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost())) {
            return false;
        }
        CoreComponent.getInstance().showBrowser(mActivity, link);
        return true;
    }

    private void closwWebView() {
        if (TextUtils.equals(webviewType, WEBVIEW_TYPE_PAY)) {
            // The web view is blanked, detached from its client and destroyed before the fragment
            // finishes, so it loads nothing more; mWebView is null afterwards.
            if (mWebView != null) {
                mWebView.loadUrl("about:blank");
                mWebView.setWebViewClient(null);
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }
            finish();
            //router callback
            HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
            resultMap.put("R_CODE", 200340);
            resultMap.put("EXTRA_DATA", extraData);
            resultMap.put("R_MSG", "Payment canceled");
            resultMap.put("ORDER_ID", orderId);
            SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (analyticsComponent != null) {
                TaltatorLogEventCommonPay eventCommonPay = new TaltatorLogEventCommonPay();
                eventCommonPay.setProduct_id(gameProductId);
                eventCommonPay.setOrder_no(orderId);
                eventCommonPay.setProduct_name(productName);
                eventCommonPay.setCurrency(currencyCode);
                eventCommonPay.setPartner(partner);
                eventCommonPay.setAmount(String.valueOf(productPrice));
                analyticsComponent.ysdk_user_pay_canceled(eventCommonPay);
            }

        } else if (TextUtils.equals(webviewType, WEBVIEW_TYPE_KMC)) {
            // Every branch ends with onProcessNext. With one back stack entry it pops and
            // finishes, with more than one it only pops, and with none it only finishes. With no
            // fragment manager nothing runs, the callback included.
            if (getFragmentManager() != null) {
                int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
                if (backStackEntryCount == 1) {
                    getFragmentManager().popBackStack();
                    finish();
                    callback.onProcessNext();
                } else if (backStackEntryCount > 1) {
                    getFragmentManager().popBackStack();
                    callback.onProcessNext();
                } else {
                    finish();
                    callback.onProcessNext();
                }
            }

        } else if (TextUtils.equals(webviewType, WEBVIEW_TYPE_ACCOUNT_RECOVERY)) {
            // The recovery flag is set before the token goes out, so the result callback already
            // sees it.
            if (isAutoRecovery)
                SdkConfig.setAutoAccountRecovery(true);
            onBackPressed();
            onResaultCallback.onResault(mWebToken);
        } else
            onBackPressed();
    }

    /**
     * Reads code, orderID, type and firstPurchase from the link's query; a missing parameter comes
     * back as null.
     */
    private void handleGmoUrl(String url) {
        LogUtil.i("gmo_callback_url:" + url);
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        String orderID = uri.getQueryParameter("orderID");
        String type = uri.getQueryParameter("type");
        String firstPurchase = uri.getQueryParameter("firstPurchase");
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        // Code 200 does not confirm the payment. The caller gets R_CODE 200180, which tells it to
        // poll, together with the orderID from the link rather than the argument. getLevel then
        // asks for the order detail.
        if (TextUtils.equals(code, "200")) {
            finish();
            //router callback
            resultMap.put("R_CODE", 200180);
            resultMap.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
            resultMap.put("EXTRA_DATA", extraData);
            resultMap.put("ORDER_ID", orderID);
            SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);

            getLevel(orderID);
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            // The purchase event is logged only when type is pay; a firstPurchase of 1 marks a
            // first purchase, and any other value or none does not.
            if (analyticsComponent != null && TextUtils.equals(type, "pay")) {
                TaltatorLogEventCommonPay eventCommonPay = new TaltatorLogEventCommonPay();
                eventCommonPay.setProduct_id(gameProductId);
                eventCommonPay.setOrder_no(orderID);
                eventCommonPay.setProduct_name(productName);
                eventCommonPay.setCurrency(currencyCode);
                eventCommonPay.setAmount(String.valueOf(productPrice));
                eventCommonPay.setPartner(partner);
                boolean isFirstPurchase = TextUtils.equals(firstPurchase, "1");
                analyticsComponent.purchase(orderID, currencyCode, String.valueOf(productPrice), extraData, isFirstPurchase, eventCommonPay);
            }
        } else if (TextUtils.equals(code, "200154")) {
            // Code 200154 is handled the same as pressing close.
            closwWebView();
        } else {
            // Any other code must be numeric, or parseInt throws NumberFormatException. For
            // example, code 40001 becomes R_CODE 40001 with whatever message queryErrorMsg returns
            // for 40001.
            int parseInt = Integer.parseInt(code);
            String errorMsg = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), parseInt);
            resultMap.put("R_CODE", parseInt);
            resultMap.put("R_MSG", errorMsg);
            resultMap.put("EXTRA_DATA", extraData);
            resultMap.put("ORDER_ID", orderID);
            TipErrorFragment tipErrorFragment = new TipErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TipErrorFragmentCode", parseInt);
            // An empty message is replaced by the default network error text in the dialog, while
            // the result map keeps what queryErrorMsg returned.
            bundle.putString("TipErrorFragmentMsg", TextUtils.isEmpty(errorMsg) ? mActivity.getString(R.string.net_error_default) : errorMsg);
            bundle.putSerializable("TipErrorFragmentMap", resultMap);
            tipErrorFragment.setArguments(bundle);
            TipUtil.getInstance().showError(parseInt, errorMsg, resultMap, tipErrorFragment);
        }
    }

    /**
     * Fetches the order detail for a finished order and reports the user's paid level and partner
     * to analytics; a null response, missing data, an empty level, no analytics component and a
     * failure are all ignored.
     */
    public void getLevel(String orderId) {
        PayGmoService payService = new PayGmoService();
        payService.getOrderDetail(mActivity, orderId, extraData, new LoginCallBack<GmoOrderDetailResp>() {

            @Override
            public void onSuccess(NetResponseMod<GmoOrderDetailResp> netResponseMod) {
                if (netResponseMod == null)
                    return;
                if (netResponseMod.data == null)
                    return;
                GmoOrderDetailResp loginData = netResponseMod.data;
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    String userPaidLevel = loginData.getLevel();
                    if (!TextUtils.isEmpty(userPaidLevel)) {
                        analyticsComponent.yostarsdk_user_paid_level(userPaidLevel, partner);
                    }
                }
            }

            @Override
            public void onFail(NetResponseMod<GmoOrderDetailResp> netResponseMod) {

            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_taltator_webview;
    }

    private void showFileChooser() {

    }


    /**
     * methods called from the web page's JavaScript, run natively
     */
    public class JsBridge {

        /**
         * Called from page JavaScript on a WebView thread, not the UI thread; a non-empty url
         * opens in the browser, and an empty or null one is ignored.
         */
        @JavascriptInterface
        public void showBrowser(String url) {
            LogUtil.d("JsBridge_showBrowser:" + url);
            if (!TextUtils.isEmpty(url)) {
                CoreComponent.getInstance().showBrowser(mActivity, url);
            }
        }

        /**
         * @param webToken retrieve account
         */
        @JavascriptInterface
        public void retrieveAccount(String webToken) {
            // An empty token is only logged and leaves any earlier token in place; a non-empty one
            // replaces it and is delivered when the page closes.
            LogUtil.d("JsBridge_retrieveAccount");
            if (!TextUtils.isEmpty(webToken)) {
                mWebToken = webToken;
            } else
                LogUtil.e("JsBridge_retrieveAccount: Web token is empty");
        }
    }

    private void clearUploadMessage() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for REQUEST_CODE_FILE_CHOOSER are examined, and the loop returns at the
        // first permission that was not granted.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            for (int grantResult : grantResults) {
                if (!(grantResult == PackageManager.PERMISSION_GRANTED)) {

                    return;
                }
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; the bar hides at 100 and shows again with the new value
            // whenever a later load reports less.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Known account and payment addresses per channel that get mode=sdk appended in initView; TW
     * lists only payment addresses.
     */
    private String[] urlEN = new String[]{"https://test-web-account.sdk-en.example", "https://uat-web-account.sdk-en.example", "https://account.sdk-en.example",
            "https://test-payment.sdk-en.example", "https://staging-payment.sdk-en.example", "https://payment.sdk-en.example"};
    private String[] urlJP = new String[]{"https://test-web-account.sdk-jp.example", "https://uat-web-account.sdk-jp.example", "https://account.sdk-jp.example",
            "https://test-payment.sdk-jp.example", "https://staging-payment.sdk-jp.example", "https://payment.sdk-jp.example"};
    private String[] urlKR = new String[]{"https://test-web-account.sdk-kr.example", "https://uat-web-account.sdk-kr.example", "https://account.sdk-kr.example",
            "https://test-payment.sdk-kr.example", "https://staging-payment.sdk-kr.example", "https://payment.sdk-kr.example"};
    private String[] urlTW = new String[]{"https://test-payment.sdk-tw.example", "https://staging-payment.sdk-tw.example", "https://payment.sdk-tw.example"};


}
