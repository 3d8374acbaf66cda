package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalderen.liaopaopao.R;

/**
 * Shows the page at extra "url" under the title from extra "title".
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle(getIntent().getStringExtra("title"));
        setBack();
        WebView webView = findViewById(R.id.webview);
        // Links open inside this screen instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
