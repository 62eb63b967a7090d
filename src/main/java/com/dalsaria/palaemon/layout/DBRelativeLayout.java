/*
 * A relative layout that pairs a BaseFocusDelegate, which holds directional neighbours, the focus
 * listener, ratio, background and key listener, with a FocusDelegate. The FocusDelegate sees key
 * events before the IME stage and is told to stop pending work on detach. The layout's own logic
 * is the optional block mode. Once a child takes focus, the layout becomes focusable and blocks
 * its descendants. A focus search unblocks them to find the next target, and a focus request on
 * the layout unblocks them so focus goes into a child.
 */
package com.dalsaria.palaemon.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.palaemon.R;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.delegate.BaseFocusDelegate;
import com.dalsaria.palaemon.delegate.FocusDelegate;
import com.dalsaria.palaemon.interfaces.FocusableLayout;
import com.dalsaria.palaemon.interfaces.OnKeyInterceptListener;
import com.dalsaria.palaemon.interfaces.OnPalaemonFocusListener;

/**
 * @see : 自定义相对布局
 */
public class DBRelativeLayout extends GonRelativeLayout implements FocusableLayout {
    /**
     * Package-private; it receives the neighbour, listener, ratio, background and key-listener
     * settings.
     */
    BaseFocusDelegate focusDelegate;
    private FocusDelegate focusBgDelegate;
    private boolean blockFocus = false;

    public DBRelativeLayout(Context context) {
        // The one-argument constructor passes null attrs and skips loadAttributes, so blockFocus
        // stays false and the neighbour ids keep their defaults.
        super(context, null);
        initViews();
    }


    public DBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // initViews must run first, because loadAttributes forwards to focusDelegate, which would
        // otherwise still be null.
        loadAttributes(context, attrs);
    }

    public DBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DBRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
        loadAttributes(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before an input method sees the key, and its result does not change whether the
        // event is consumed.
        focusBgDelegate.onKeyEvent(event);
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    //初始化焦点代理

    private void initViews() {
        focusDelegate = new BaseFocusDelegate(this);
        focusBgDelegate = new FocusDelegate(this);
    }

    /*自定属性*/

    public void loadAttributes(Context context, AttributeSet attrs) {
        // 获取自定义属性和默认值
        TypedArray mTypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.PalaemonView);
        try {
            // Goes through setBlockFocus, so an enabled attribute also makes the layout focusable
            // and blocking at inflation.
            setBlockFocus(mTypedArray.getBoolean(
                    R.styleable.PalaemonView_pal_focus_block,
                    blockFocus));
        } finally {
            mTypedArray.recycle();
        }
        // The delegate reads the same attrs again for the neighbour ids and ratio.
        focusDelegate.loadAttributes(context, attrs);

    }

    /**
     * 容器焦点处理
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // After super records the new focus, block mode makes the layout focusable and blocks its
        // descendants. Until requestFocus or focusSearch unblocks them, its children cannot take
        // focus.
        if (blockFocus) {
            this.setFocusable(true);
            this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (blockFocus) {
            // Descendants must be unblocked before super.focusSearch, or the search could not
            // return any of this layout's children.
            this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            View mFocusSearch = super.focusSearch(focused, direction);
            View tempView = mFocusSearch;
            // The found view's ancestors are unblocked too, so it can take focus when the caller
            // requests it; a null result skips the loop.
            while (tempView != null) {
                if (tempView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) tempView;
                    if (viewGroup.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                        viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }
                }
                if (tempView.getParent() != null && tempView.getParent() instanceof View) {
                    tempView = (View) tempView.getParent();
                } else {
                    break;
                }
            }

            return mFocusSearch;
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (focusBgDelegate != null) {
            focusBgDelegate.stopPending();
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);

    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

    }


    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Clearing focusable keeps the layout from taking focus itself, and
        // FOCUS_AFTER_DESCENDANTS lets super pass focus to a child; requestChildFocus then
        // re-blocks once a child is focused.
        if (blockFocus) {
            this.setFocusable(false);
            this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /*各种监听*/

    /**
     * 设置焦点事件监听
     */
    public void setOnPalaemonFocusListener(OnPalaemonFocusListener focusListener) {
        focusDelegate.setFocusListener(focusListener);
    }

    /*外部设置焦点*/

    public void setFocusLeftId(int leftId) {
        focusDelegate.setFocusLeftId(leftId);
    }

    public void setFocusLeftView(View leftView) {
        focusDelegate.setFocusLeftView(leftView);
    }


    public void setFocusRightId(int rightId) {
        focusDelegate.setFocusRightId(rightId);
    }

    public void setFocusRightView(View rightView) {
        focusDelegate.setFocusRightView(rightView);
    }


    public void setFocusUpId(int upId) {
        focusDelegate.setFocusUpId(upId);
    }

    public void setFocusUpView(View upView) {
        focusDelegate.setFocusUpView(upView);
    }


    public void setFocusDownId(int downId) {
        focusDelegate.setFocusDownId(downId);
    }

    public void setFocusDownView(View downView) {
        focusDelegate.setFocusDownView(downView);
    }

    public void setOnGlobalFocusChangedListner(FocusDelegate.FocusHighlightCallback callback) {
        focusBgDelegate.setHighlightCallback(callback);
    }

    public void setOnFocusedViewScaleListener(FocusDelegate.FocusScaleListener listener) {
        focusBgDelegate.setScaleListener(listener);
    }

    //焦点容器开关  建议在焦点容器内使用
    public void setBlockFocus(boolean blockFocus) {
        // Turning the mode off only clears the flag; focusable and descendant focusability keep
        // their current values.
        this.blockFocus = blockFocus;
        if (this.blockFocus) {
            this.setFocusable(true);
            this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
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

    //焦点放大率

    public void setOnFocusRatio(float mFocusRatio) {
        // Stored in the delegate and read back through getOnFocusRatio.
        focusDelegate.setFocusRatio(mFocusRatio);
    }

    @Override
    public FocusBackground getOnFocusBgRes() {
        return focusDelegate.getOnFocusBgRes();
    }

    @Override
    public float getOnFocusRatio() {
        return focusDelegate.getOnFocusRatio();
    }

    //背景Drawable

    public void setOnFocusBgRes(FocusBackground focusBayerBg) {
        focusDelegate.setFocusBgResource(focusBayerBg);
    }

    //按键

    public void setPalaemonKeyListener(OnKeyInterceptListener keyListener) {
        focusDelegate.setKeyListener(keyListener);
    }

}
