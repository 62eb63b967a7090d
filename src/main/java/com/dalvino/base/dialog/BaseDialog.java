/*
 * Base dialog that fills the screen with its content and reports its start and stop to PageTracker
 * against the host context. It forwards toast and loading-dialog calls to a UiDelegate built over
 * the dialog's own themed context. Every setContentView overload resets the window to full size
 * with centred gravity after the content is set. show and dismiss each call into the delegate
 * after the platform step, and dismiss does so even when the platform dismiss throws.
 */
package com.dalvino.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.base.component.AppComponent;
import com.dalvino.base.component.DaggerAppComponent;
import com.dalvino.helper.PageTracker;
import com.dalvino.helper.view.ViewEffectHelper;
import com.dalvino.provider.support.usage.Producer;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import base.holder.WeakHolder;

/**
 * 基类Dialog
 * 1.Dagger注入基类
 */
public class BaseDialog extends Dialog implements com.wangjiegulu.a.a.d.a {

    private com.wangjiegulu.a.a.d.b uiDelegate;

    /**
     * Inside the lambda, this is the dialog, so each produce call builds a new component from a
     * WeakHolder around this dialog and the application's data provider.
     */
    private Producer<AppComponent> componentProvider = () -> DaggerAppComponent.builder()
            .inject(DalsaRiaStoreApplication.getInstance().dataProvider)
            .inject(new WeakHolder(this))
            .builder();

    /**
     * Kept apart from getContext(), which the themed dialog wraps; page tracking reports against
     * the context that was passed in.
     */
    private Context hostContext;

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        hostContext = context;
        initDelegate();
    }

    private void initDelegate() {
        // getContext() here is the dialog's theme wrapper, which is why UiDelegate.showToast
        // unwraps a ContextThemeWrapper to look for an Activity.
        uiDelegate = new UiDelegate(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyWindowLayout();

        // 灰色处理
        if("1".equals(ViewEffectHelper.getDownlight()))ViewEffectHelper.setGrayscale(getWindow().getDecorView());
    }

    @Override
    public void setContentView(@NonNull View view) {
        // The given view always fills the window, whatever layout params it carried.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyWindowLayout();
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyWindowLayout();
    }

    protected AppComponent buildComponent() {
        return componentProvider.produce();
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            // MATCH_PARENT overrides the window size the theme would give.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every subclass reports under the same page name.
        PageTracker.getInstance().onPageStart(hostContext, "BaseDialog");
    }

    @Override
    protected void onStop(){
        super.onStop();
        PageTracker.getInstance().onPageEnd(hostContext, "BaseDialog");
    }

    @Override
    public void show() {
        // A dialog whose owner activity is finishing is not shown; with no owner activity it shows
        // as usual.
        if (getOwnerActivity() != null && getOwnerActivity().isFinishing()) {
            return;
        }
        super.show();

        uiDelegate.a();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // Exceptions from the platform dismiss are printed and swallowed so the delegate call
            // below still runs.
            ThrowableExtension.printStackTrace(e);
        }
        uiDelegate.b();
    }

    @Override
    public com.wangjiegulu.a.a.d.a bind(com.wangjiegulu.a.a.a.a target) {
        return uiDelegate.bind(target);
    }


    public Context getDelegateContext() {
        return uiDelegate.c();
    }


    @Override
    public void showToast(String text) {
        uiDelegate.showToast(text);
    }

    @Override
    public void showLoadingDialog(String text) {
        uiDelegate.showLoadingDialog(text);
    }

    @Override
    public void cancelLoadingDialog() {
        uiDelegate.cancelLoadingDialog();
    }
}
