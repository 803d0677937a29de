/*
 * Shows a page by POSTing the intent extra webData, as UTF-8 bytes, to the URL in the extra
 * webUrl, inside a WebView that fills the activity.
 */
package com.jaltalin.H5Web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;

/** The service page: posts the extra "webData" to the extra "webUrl". */
public class ServicePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String webData = getIntent().getStringExtra("webData");
        // The webData extra must be present, because its bytes become the POST body.
        webView.postUrl(getIntent().getStringExtra("webUrl"), webData.getBytes(StandardCharsets.UTF_8));
    }
}
