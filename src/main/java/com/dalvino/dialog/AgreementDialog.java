/*
 * Shows a non-cancelable first-launch agreement dialog whose body is a web page loaded into a
 * WebView, with agree and disagree buttons that report to an optional AgreementCallback and then
 * dismiss. onCreate inflates the layout and calls initViews, which wires the buttons and then
 * initWebView; initWebView configures the WebView, serves small jQuery requests from a bundled
 * asset, registers a JavaScript bridge built around this dialog, and loads the URL with extra
 * query parameters. The callback is read both when a button is clicked and when setup fails, so
 * setCallback should be called before the dialog is first shown.
 */
package com.dalvino.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsaria.log.Logger;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.ToastHelper;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.control.view.XTextView;

import java.io.IOException;

/**
 * 首次启动协议
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Base page address given at construction; initWebView appends the type parameters to it
     * before loading.
     */
    private String url;

    private XRelativeLayout contentLayout;
    private XTextView disagreeButton;
    private XTextView agreeButton;
    private WebView webView;

    /**
     * Optional listener; each use checks it for null, so the dialog also works without one.
     */
    private AgreementCallback callback;

    public AgreementDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate on the first show, so a callback set after that point is not seen
        // by this failure path.
        try {

            setCancelable(false);
            setContentView(R.layout.dialog_start_agreement);
            initViews();
        } catch (Exception e) {
            // Any exception while building the views is treated as agreement, so the caller
            // proceeds as if the user had accepted.
            if (callback != null) {
                callback.onAgree();
            }
        }
    }

    public interface AgreementCallback {
        void onAgree();
        void onDisagree();
    }

    private void initViews() {

        agreeButton = findViewById(R.id.dialog_agreement_agree);
        disagreeButton = findViewById(R.id.dialog_agreement_disagree);
        contentLayout = findViewById(R.id.dialog_agreement_content_layout);
        webView = findViewById(R.id.dialog_agreement_webView);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        // Content background is a rounded solid-colour drawable whose corner radius is scaled from
        // 18 by the project's layout scaling.
        contentLayout.setBackgroundDrawable(DrawableUtils.createRoundDrawable(0xFF323999, ScaleUtils.scale(18)));

        initWebView();

        // Agree starts with focus, so a remote-style OK press accepts unless the user moves focus
        // first.
        agreeButton.requestFocus();
    }

    private void initWebView(){
        //禁止保存密码
        webView.getSettings().setSavePassword(false);
        //禁止getAssets以外的本地文件读取
        webView.getSettings().setAllowFileAccess(false);

        //禁止拉伸
        try {
            // If this call throws, the method returns here, and the client, JavaScript bridge and
            // page load below never happen, leaving the WebView empty.
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading indicator opens on each page start and closes in onPageFinished.
                showLoadingDialog("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                cancelLoadingDialog();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ToastHelper.show(BaseActivity.getInstance(), "啊哦~页面被外星人劫持了");
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Used on older platforms: short URLs (under 100 characters) containing "jquery"
                // are answered from the bundled script asset; if the asset cannot be opened, the
                // request falls back to the normal network load.
                if (url.contains("jquery") && url.length() < 100) {
                    try {
                        return new WebResourceResponse("application/x-javascript", "utf-8",getContext().getAssets().open("html/js/jquery-1.11.3.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Same jQuery substitution for the request-object overload, applied only from
                // Lollipop on; on other versions this overload defers to the default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.getUrl().toString().contains("jquery") && request.getUrl().toString().length() < 100) {
                        try {
                            return new WebResourceResponse("application/x-javascript", "utf-8",getContext().getAssets().open("html/js/jquery-1.11.3.min.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        // The bridge holds this dialog and is exposed to page scripts under
        // AgreementJsInterface.NAME.
        AgreementJsInterface jsInterface = new AgreementJsInterface(this);
        webView.addJavascriptInterface(jsInterface, AgreementJsInterface.NAME);
        webView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        webView.setBackgroundResource(android.R.color.transparent);
        String loadUrl = this.url;
        // Picks the separator by whether a query string already exists: "page" becomes
        // "page?type=2&8", and "page?x=1" becomes "page?x=1&type=2&8".
        if(this.url.contains("?")){
            loadUrl = url +"&type=2&8";
        }else {
            loadUrl = url +"?type=2&8";
        }
        webView.loadUrl(loadUrl);
        Logger.log("agreement-dialog", loadUrl);
    }

    /**
     * Public entry point that moves focus back to the agree button; the work is posted to the
     * activity's UI thread, so it may be called from any thread.
     */
    public void initDelegate(){
        BaseActivity.getInstance().runOnUiThread(() -> {
            Logger.log("agreement-dialog", "onScrollEnd");
            agreeButton.requestFocus();
        });
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // 拦截返回键和 ESC 键
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Only ACTION_DOWN of back or escape is consumed, so neither key can close the
                    // dialog; if the page has focus, the press returns focus to the agree button.
                    if (webView.hasFocus()) {
                        agreeButton.requestFocus();
                    }
                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Both branches notify the callback before dismissing, so the callback runs while the
        // dialog is still showing.
        switch (v.getId()) {
            case R.id.dialog_agreement_disagree:
                if (callback != null) {
                    callback.onDisagree();
                }
                dismiss();
                break;
            case R.id.dialog_agreement_agree:
                if (callback != null) {
                    callback.onAgree();
                }
                dismiss();
                break;

        }
    }

    /**
     * Returns this so the callback can be chained onto the constructor before show().
     */
    public AgreementDialog setCallback(AgreementDialog.AgreementCallback callback) {
        this.callback = callback;
        return this;
    }

}
