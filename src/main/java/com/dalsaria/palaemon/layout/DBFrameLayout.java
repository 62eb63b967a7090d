/*
 * A frame layout that creates a FocusDelegate for itself in every constructor and passes it each
 * key event before normal dispatch. The delegate is told to stop pending work when the layout
 * detaches from the window. The public setters pass the focus-background, scale and highlight
 * options straight to the delegate.
 */
package com.dalsaria.palaemon.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.dalsaria.gonzalez.layout.GonFrameLayout;
import com.dalsaria.palaemon.delegate.FocusDelegate;

/**
 * @see : 自定义帧布局
 */

public class DBFrameLayout extends GonFrameLayout {

    private FocusDelegate focusBgDelegate;

    public DBFrameLayout(Context context) {
        super(context);
        initDelegate();
    }

    public DBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    public DBFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DBFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDelegate();
    }

    private void initDelegate() {
        focusBgDelegate = new FocusDelegate(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The delegate sees every key event dispatched through this layout, but it does not affect
        // the return value; super decides whether the event is consumed.
        focusBgDelegate.onKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (focusBgDelegate != null) {
            focusBgDelegate.stopPending();
        }
    }

    /**
     * 禁止绘制焦点背景
     */
    public void setDrawFocusedBgDisable(boolean flag) {
        if (focusBgDelegate != null) {
            focusBgDelegate.setFocusLocked(flag);
        }
    }

    @Deprecated
    public void setScaleBgDisable(boolean flag) {
        if (focusBgDelegate != null) {
            focusBgDelegate.setKeepScale(flag);
        }
    }

    /**
     * Unlike the two setters above, this has no null check; focusBgDelegate is assigned in every
     * constructor.
     */
    public void setOnGlobalFocusChangedListner(FocusDelegate.FocusHighlightCallback callback) {
        focusBgDelegate.setHighlightCallback(callback);
    }

    public void setOnFocusedViewScaleListener(FocusDelegate.FocusScaleListener listener) {
        focusBgDelegate.setScaleListener(listener);
    }
}
