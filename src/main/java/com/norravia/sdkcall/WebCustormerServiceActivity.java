/*
 * Builds a WebView in code as the whole content view, turns JavaScript on and loads the URL given
 * in the CUSTOMER_SERVICE extra.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the customer-service page given in the CUSTOMER_SERVICE extra.
 */
public class WebCustormerServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("CUSTOMER_SERVICE"));
    }
}
