/*
 * Base activity that wraps each screen's content in a lazily created XRelativeLayout root,
 * attaches a loading overlay to that root, and forwards toast and loading-dialog calls to a
 * UiDelegate. onCreate must run before any delegate call, since the delegate is built there.
 * onResume, onPause and onDestroy then pass through to the delegate in step with the activity.
 * wrapInRoot and overlayDisabled are read inside setContentView, so a subclass sets them before
 * calling it. buildComponent gives subclasses a fresh AppComponent on each call.
 */
package com.dalvino.base.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.widget.loading.LoadingOverlay;
import com.dalvino.base.lifecycle.LifecycleManager;
import com.dalvino.base.component.AppComponent;
import com.dalvino.base.component.DaggerAppComponent;
import com.dalvino.control.view.XRelativeLayout;
import base.holder.WeakHolder;

/**
 * 基类Activity
 * 1.Dagger注入基类
 */
public class BaseActivity extends CurrentActivity implements UiDelegate.DismissCallback, com.wangjiegulu.a.a.d.a {
    /**
     * Created on first use by getRootLayout; every setContentView overload places the screen's
     * views inside it.
     */
    protected XRelativeLayout rootLayout;
    /**
     * When false, the int overload of setContentView passes straight to the platform with no root
     * and no overlay.
     */
    public boolean wrapInRoot = true;
    /**
     * When true, initLoadingOverlay builds nothing, so showOverlay and hideOverlay do nothing.
     */
    public boolean overlayDisabled;

    @Nullable
    private LifecycleManager lifecycle;

    private boolean needsInit;
    private UiDelegate uiDelegate;

    private LoadingOverlay loadingOverlay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the landscape request is in place before the activity's
        // own creation runs.
        lockOrientation();
        super.onCreate(savedInstanceState);

        // Registering this activity routes each loading-dialog dismissal back to onDismissed.
        uiDelegate = new UiDelegate(this);
        uiDelegate.setCallback(this);

        if (lifecycle != null) {
            lifecycle.onCreate(savedInstanceState);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!wrapInRoot) {
            super.setContentView(layoutResID);
            return;
        }

        // The inflated layout is attached to the root layout, which is not yet in the window.
        View.inflate(this, layoutResID, getRootLayout());
        View v = findViewById(android.R.id.content);
        // Without the usual FrameLayout content container, the root is set through the View
        // overload instead.
        if (!(v instanceof FrameLayout)) {
            setContentView(getRootLayout());
            return;
        }
        // Replace the content of the first plain LinearLayout ancestor with the root layout
        ViewGroup p = null;
        while (v != null && v.getParent() instanceof View) {
            if (v.getParent() instanceof LinearLayout && !(v.getParent() instanceof FitWindowsLinearLayout)) {
                p = (ViewGroup) v.getParent();
                // Every child of that ancestor is removed, not just the content frame, so the root
                // layout becomes its only child.
                p.removeAllViews();
                break;
            }
            v = (View) v.getParent();
        }

        if (p != null) {
            p.addView(getRootLayout());
            // This branch bypasses the View overload, so it builds the overlay itself.
            initLoadingOverlay();

        } else {
            // No suitable ancestor was found, so fall back to the View overload with the root
            // layout.
            setContentView(getRootLayout());
        }
    }

    @Override
    public void setContentView(View view) {
        // A view that already has a parent is not added to the root, but the
        // root is still set as content.
        if (view.getParent() == null) {
            getRootLayout().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        super.setContentView(getRootLayout());
        // Each call creates a new overlay and replaces the earlier reference.
        initLoadingOverlay();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view.getParent() == null) {
            getRootLayout().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        super.setContentView(getRootLayout(), params);
        initLoadingOverlay();
    }

    private XRelativeLayout getRootLayout() {
        if (rootLayout != null) {
            return rootLayout;
        }
        rootLayout = new XRelativeLayout(this);
        if (needsInit) {
            initRoot();
        }
        // Whichever parent receives it, the root fills it.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    private void initRoot() {

    }

    private void initLoadingOverlay() {
        if (overlayDisabled)
            return;
        // The overlay sits on the root layout and stays invisible until showOverlay is called.
        loadingOverlay = new LoadingOverlay(getRootLayout());
        loadingOverlay.getView().setVisibility(View.INVISIBLE);
    }

    public void showOverlay() {
        // Null when overlayDisabled was set or no setContentView has run, in which case nothing
        // happens.
        if (loadingOverlay != null) {
            loadingOverlay.show();
        }
    }

    public void hideOverlay() {
        if (loadingOverlay != null) {
            loadingOverlay.hide(null);
        }
    }


    /**
     * Builds a new component on each call from the application's data provider and a WeakHolder
     * around this activity.
     */
    protected AppComponent buildComponent() {
        return DaggerAppComponent.builder()
                .inject(DalsaRiaStoreApplication.getInstance().dataProvider)
                .inject(new WeakHolder(this))
                .builder();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycle != null) {
            lifecycle.onStart();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lifecycle != null) {
            lifecycle.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiDelegate.a();
        if (lifecycle != null) {
            lifecycle.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiDelegate.b();
        if (lifecycle != null) {
            lifecycle.onPause();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here gets the zoom-in and zoom-out transition in place of
        // the default one.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycle != null) {
            lifecycle.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the platform teardown, the delegate, the lifecycle manager and the overlay are
        // released in that order.
        uiDelegate.g();
        if (lifecycle != null) {
            lifecycle.onDestroy();
        }
        if (loadingOverlay != null) {
            loadingOverlay.destroy();
        }
    }

    @Override
    public void onDismissed() {

    }


    /**
     * Subclasses can override this to pick another orientation; it runs before super.onCreate.
     */
    protected void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    @Override
    public com.wangjiegulu.a.a.d.a bind(com.wangjiegulu.a.a.a.a target) {
        return uiDelegate.bind(target);
    }


    @Override
    public void showToast(String text) {
        uiDelegate.showToast(text);
    }

    @Override
    public void showLoadingDialog(String text) { uiDelegate.showLoadingDialog(text); }

    @Override
    public void cancelLoadingDialog() { uiDelegate.cancelLoadingDialog(); }
}
