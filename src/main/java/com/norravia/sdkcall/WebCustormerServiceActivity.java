package com.norravia.sdkcall;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Customer-service screen: shows the page at the URL given in the CUSTOMER_SERVICE extra; back
 * goes back in the page history, then closes the screen.
 */
public class WebCustormerServiceActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Script and DOM storage are on because the loaded page runs with them; the WebView is the
        // whole content view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open in this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("CUSTOMER_SERVICE"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, so leaving a subpage does not close the whole
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
