/*
 * Shows a web page inside the app. onCreate reads the "title" and "url" extras from the launching
 * intent, puts the title in the header and loads the URL into a WebView with JavaScript enabled;
 * the close icon finishes the activity.
 */
package com.eldelio.realtime.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldelio.realtime.R;

/**
 * 网页（隐私政策、服务条款等）
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links that are tapped load inside this WebView instead
        // of being handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
