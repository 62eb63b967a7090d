/*
 * Shows web content in a dialog, loading content either as a URL or as an HTML string depending on
 * loadAsUrl. The background is kept in backgroundDrawable: a color, a remote image fetched through
 * ImageLoader, or a default drawable. It is applied to the WebView's parent in applyWindowLayout,
 * or by the image callback if the image arrives after the layout is built. Before enabling
 * JavaScript, the WebView setup turns off password saving and file access and removes three named
 * JavaScript interfaces. Requests whose URL contains "jquery" and is shorter than 100 characters
 * are answered from a bundled script asset. If setting the over-scroll mode throws, the dialog
 * switches to an empty layout with a back button and loads nothing.
 */
package com.dalvino.ui.buyvip.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvino.ImageLoader;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.helper.ToastHelper;
import com.dalvino.commonview.baseview.FitRelativeLayout;
import com.dalvino.commonview.baseview.FitTextView;
import com.dalvino.commonview.focus.DefaultRaceFocusView;
import com.dalvino.commonview.focus.style.DefaultFocusStyle;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

public class WebPageDialog extends BaseDialog {
    private String content;
    private WebView webView;
    private Drawable backgroundDrawable;
    /**
     * Set only by the boolean constructor, after the chained constructor has run; it is read in
     * onCreate, so setting it late is enough.
     */
    private boolean loadAsUrl = false;

    public WebPageDialog(Context context,String html, String backgroundUrl,@ColorInt int backgroundColor){
        super(context);
        content = html;
        // Any int other than -1 counts as a color, so the -1 from the other constructor means no
        // color.
        if (backgroundColor != -1){
            // Since -1 is 0xFFFFFFFF, opaque white cannot be requested as a color.
            backgroundDrawable = new ColorDrawable(backgroundColor);
        }
        // The image loads asynchronously. If the layout is already set up, it is applied at once;
        // otherwise applyWindowLayout reads the field.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            try {
                // The first attempt loads with the dialog's context.
                ImageLoader.with(context)
                        .load(backgroundUrl)
                        .centerCrop()
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                backgroundDrawable = resource;
                                if (webView != null) ((View) webView.getParent()).setBackgroundDrawable(resource);
                            }
                        });
            } catch (Exception e) {
                try {
                    // If loading with the dialog's context throws, the load is retried with the
                    // application instance; if that also throws, the error is dropped and
                    // backgroundDrawable keeps the color, or stays null.
                    ImageLoader.with(DalsaRiaStoreApplication.getInstance())
                            .load(backgroundUrl)
                            .centerCrop()
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    backgroundDrawable = resource;
                                    if (webView != null) ((View) webView.getParent()).setBackgroundDrawable(resource);
                                }
                            });
                } catch (Exception e2) {

                }


            }
        } else {
            // With no URL, this replaces any color set above, so a color is only ever seen while a
            // remote image is still loading or when its load fails.
            backgroundDrawable = ImageLoader2.getDrawable(context, R.drawable.flagment_canteen_bg);
        }
    }

    public WebPageDialog(Context context,String html, String backgroundUrl,boolean loadAsUrl){
        this(context,html,backgroundUrl,-1);
        this.loadAsUrl = loadAsUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_canteen_intgral_rule);
        // Only the WebView setup runs here; initDelegate is reached only as the fallback path from
        // applyWindowLayout.
        applyWindowLayout();
    }

    private void initDelegate() {
        // Hides the WebView, if it was found, before showing the empty layout in its place.
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        FitRelativeLayout mCanteenRule = findViewById(R.id.dialog_webview_empty_rl);
        mCanteenRule.setBackgroundResource(R.drawable.flagment_canteen_bg);
        FitTextView back = findViewById(R.id.dialog_webview_empty_back);
        DefaultRaceFocusView mFocusView = findViewById(R.id.dialog_webview_empty_focusview);
        // The focus view is set up with the activity_welfare_refresh id and the default focus
        // style.
        mFocusView.setup(R.id.activity_welfare_refresh, new DefaultFocusStyle());
        mCanteenRule.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void applyWindowLayout() {
        webView = findViewById(R.id.webView);
        // These settings and removals are made before JavaScript is turned on below.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        try {
            // A Throwable here sends the dialog to the empty layout instead of the web page.
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        } catch (Throwable t) {
            if (t.getCause() == null) {
                t.toString();
            } else {
                t.getCause().toString();
            }
            Log.getStackTraceString(t);
            // After printing the stack trace, the fallback layout is shown and the method returns,
            // skipping the client setup, the background and the page load.
            ThrowableExtension.printStackTrace(t);
            initDelegate();
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // With JavaScript on and LOAD_NO_CACHE set, every opening fetches the page again; text
        // without a declared charset is read as UTF-8.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置webview逇视図的客户端
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading indicator appears with an empty message when a page starts and is
                // cancelled when it finishes.
                showLoadingDialog("");
                //开始预载入的時候调用
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                cancelLoadingDialog();
                //页面载入完毕以后调用
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any load error, including one for a single resource, shows the toast
                // "啊哦~页面被外星人劫持了" ("Oops, the page was hijacked by aliens").
                ToastHelper.show(CurrentActivity.getInstance(), "啊哦~页面被外星人劫持了");
            }


            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A short URL such as one ending in jquery.min.js is served from the bundled
                // asset; URLs of 100 characters or more go to the network. If the asset cannot be
                // opened, the request falls through to the default handling.
                if (url.contains("jquery") && url.length() < 100) {
                    try {
                        return new WebResourceResponse("application/x-javascript", "utf-8", getContext().getAssets().open("html/js/jquery-1.11.3.min.js"));
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Applies the same rule as the string overload above; this overload takes a
                // WebResourceRequest, whose getUrl exists from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.getUrl().toString().contains("jquery") && request.getUrl().toString().length() < 100) {
                        try {
                            return new WebResourceResponse("application/x-javascript", "utf-8", getContext().getAssets().open("html/js/jquery-1.11.3.min.js"));
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        // The WebView is made transparent so that the parent's background shows through.
        webView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        webView.setBackgroundResource(android.R.color.transparent);
        // The parent's background is set here. A remote image that finishes loading later is
        // applied by its load callback.
        if (backgroundDrawable != null) {
            ((View) webView.getParent()).setBackgroundDrawable(backgroundDrawable);
        }
        // With loadAsUrl, content is treated as an address; otherwise it is HTML loaded with a
        // null base URL, so relative links in it have no base to resolve against.
        if (loadAsUrl){
            webView.loadUrl(content);
        }else {
            // The content is passed as is, with UTF-8 as its encoding.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);// 将HTML字符串加载到页面上
        }


    }


}
