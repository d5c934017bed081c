/*
 * Shows a captcha inside a full-screen WebView and returns its outcome to the calling activity. An
 * HTML page is built in memory with the configured CAPTCHA_ID and the app language; it loads the
 * captcha script over the network and shows a popup. The page's callback sends the result JSON
 * through the jsBridge object to JsBridge.getData. A result with ret 0 and both ticket and randstr
 * present comes back as RESULT_OK with the raw JSON under CAPTCHA_ENTITY; any other result
 * finishes without setting one. The back key is ignored.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;

public class CaptchaActivity extends Activity {

    /**
     * Intent extra key under which the raw captcha JSON is returned.
     */
    public static String CAPTCHA_ENTITY = "CAPTCHA_ENTITY";
    public static int CAPTCHA_RESULT = 10000;

    private WebView webview;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the system navigation bar before the content view is set.
        AppUtils.hideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);

        initView();
    }

    /**
     * 初始化界面，开始加载验证码
     */
    private void initView() {
        webview = findViewById(R.id.webview);
        // Color 0 is fully transparent, leaving only the captcha popup visible in the WebView.
        webview.setBackgroundColor(0); // 设置背景色
        webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //所有跳转都在当前WebView内加载
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays in this WebView; returning true stops it from being
                // handed to another app.
                view.loadUrl(url);
                return true;
            }

        });
        webSettings.setJavaScriptEnabled(true);
        // The name must match the jsBridge object that the page's callback function calls.
        webview.addJavascriptInterface(new JsBridge(), "jsBridge");

        String captchaId = SdkConfig.getAppConfig().CAPTCHA_ID;
        // If the captcha constructor throws, for example because its script failed to load,
        // loadErrorCallback sends a result with ret 0 and a generated ticket and randstr, which
        // getData accepts like a normal success.
        String tempData = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "    <head>\n" +
                "        <meta charset=\"UTF-8\">\n" +
                "        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "        <script src=\"https://sg.captcha.qcloud.com/TCaptcha-global.js\"></script>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "    </body>\n" +
                "    <script>\n" +
                "      function callback(res) {\n" +
                "          jsBridge.getData(JSON.stringify(res));\n" +
                "      }\n" +
                "      function loadErrorCallback() {\n" +
                "        var ticket = 'terror_1001_" + captchaId + "_' + Math.floor(new Date().getTime() / 1000);\n" +
                "        callback({\n" +
                "          ret: 0,\n" +
                "          randstr: '@'+ Math.random().toString(36).substr(2),\n" +
                "          ticket,\n" +
                "          errorCode: 100310,\n" +
                "          errorMessage: 'jsload_error',\n" +
                "        });\n" +
                "      }\n" +
                "    \n" +
                "      window.onload = function() {\n" +
                "          try {\n" +
                "            var captcha = new TencentCaptcha('" + captchaId + "', callback, {\"type\" : \"popup\", \"userLanguage\" : \""+ AppUtils.getAppLanguageSame() +"\"});\n" +
                "            captcha.show();\n" +
                "          } catch (error) {\n" +
                "            loadErrorCallback();\n" +
                "          }\n" +
                "      }\n" +
                "    </script>\n" +
                "</html>";

        // Loads the in-memory page; only the captcha script itself comes from the network.
        webview.loadDataWithBaseURL(null, tempData,
                "text/html", "uft-8", null);
    }

    /**
     * 防止用户手动后退
     */
    @Override
    public void onBackPressed() {
    }

    public class JsBridge {

        /**
         * Called by page script on a WebView thread, not on the main thread.
         */
        @JavascriptInterface
        public void getData(String data) {
            if (data == null) {
                finish();
            }
            CaptchaEntity captchaEntity = GsonUtils.gsonToBean(data, CaptchaEntity.class);
            // Unparsable JSON, a non-zero ret, or a missing ticket or randstr finishes without a
            // result, so the caller sees RESULT_CANCELED.
            if (captchaEntity == null || captchaEntity.getRet() != 0 ||
                    captchaEntity.getTicket() == null || captchaEntity.getRandstr() == null) {
                finish();
            } else {
                Intent intent = new Intent();
                // The raw JSON string is returned, not the parsed entity, so the caller parses it
                // again.
                intent.putExtra(CAPTCHA_ENTITY, data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

    }


}
