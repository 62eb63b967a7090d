package com.dalvino.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.main.MainActivity;

import com.dalvino.constant.Constant;

/**
 * The book page: the page at the address handed over as Constant.NAME_URL, shown full screen.
 * Back goes back through the page's history, then closes it.
 */
public class BookActivity extends MainActivity {
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(Constant.NAME_URL);
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && web != null && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
