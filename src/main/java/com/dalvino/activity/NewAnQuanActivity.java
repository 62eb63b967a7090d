package com.dalvino.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import base.device.ScreenAdapter;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;

import okhttp3.Call;

/**
 * Security: the store's "learn about security" page, loaded from the store.
 */
public class NewAnQuanActivity extends CurrentActivity {
    /** Whether the first row of the security list (AppSafeAdapter) still takes the focus when shown. */
    public static boolean focusFirstItem = true;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView root = new ScrollView(this);
        root.setBackgroundColor(0xff0b1a33);
        content = new TextView(this);
        content.setTextColor(Color.WHITE);
        content.setTextSize(ScreenAdapter.scaleMin(32) / getResources().getDisplayMetrics().scaledDensity);
        int padding = ScreenAdapter.scaleWidth(100);
        content.setPadding(padding, padding / 2, padding, padding / 2);
        content.setText("正在获取...");
        root.addView(content);
        setContentView(root);
        ServerApi.fetchSafeHelper(this, new ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                content.setText("您的网络被外星人干扰了！");
            }

            @Override
            public void onResponse(String response) {
                content.setText(Html.fromHtml(response == null ? "" : response));
            }

            @Override
            public void onSuccess(String s) {
                content.setText(Html.fromHtml(s == null ? "" : s));
            }
        });
    }
}
