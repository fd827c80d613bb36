/*
 * In-app browser page: it sets the title, enables JavaScript and DOM storage, keeps link
 * navigation inside the WebView, and lets Back step through page history first.
 */
package com.fenvobex.commonlib.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvobex.commonlib.R;
import com.fenvobex.commonlib.base.MyBaseActivity;

/**
 * 网页：标题取 extra "title"，在 WebView 里打开 extra "url"。
 */
public class WebAc extends MyBaseActivity {
    WebView webView;

    @Override
    public int getLayout() {
        return R.layout.ac_web;
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // A missing title shows as an empty title rather than failing.
        SetTitle(title == null ? "" : title);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps navigation in this WebView
                // instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        // A null or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先在网页里后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy.
            webView.destroy();
        }
        super.onDestroy();
    }
}
