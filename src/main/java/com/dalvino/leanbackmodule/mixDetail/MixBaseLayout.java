package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvino.leanbackmodule.common.LeanbackKeyListener;
import com.dalvino.leanbackmodule.focus.FocusChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base row of the app detail page: a layout whose registered children grow by a given factor
 * while they have the focus.
 */
public class MixBaseLayout extends RelativeLayout {
    private static final long DURATION_MS = 150;

    private final List<View> childViews = new ArrayList<>();
    private FocusChangeListener callback;
    private LeanbackKeyListener keyListener;

    public MixBaseLayout(Context context) {
        super(context);
    }

    public MixBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The row itself passes focus on to its children. */
    public void initFocus() {
        setFocusable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /** Takes the children added so far as the row's focusable views. */
    public void initChildViews() {
        childViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            childViews.add(getChildAt(i));
        }
    }

    /** Every focusable view of the row (all children when none were taken yet) grows by scale on focus. */
    public void setChildFocusListener(float scale) {
        if (childViews.isEmpty()) {
            initChildViews();
        }
        for (View child : childViews) {
            setFocusScale(child, scale);
        }
    }

    /** The view becomes focusable and grows by scale while it has the focus. */
    public void setFocusScale(final View view, final float scale) {
        view.setFocusable(true);
        view.setOnFocusChangeListener((v, hasFocus) -> {
            float s = hasFocus ? scale : 1f;
            v.animate().scaleX(s).scaleY(s).setDuration(DURATION_MS).start();
            if (callback != null) {
                callback.onFocusChanged(this, v, hasFocus, false, scale);
            }
        });
    }

    /** Told each focus change of the row's views (with the row), or of the row itself. */
    public void setCallback(FocusChangeListener callback) {
        this.callback = callback;
    }

    /** Keys reach this listener before the row. */
    public void setKeyListener(LeanbackKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * The row itself takes the focus (an item of a list): its focus changes go to the callback with
     * the list holding it, scaled by scale.
     */
    public void setSelfFocusListener(final float scale) {
        setFocusable(true);
        setOnFocusChangeListener((v, hasFocus) -> {
            if (callback != null) {
                View parent = getParent() instanceof View ? (View) getParent() : this;
                callback.onFocusChanged(parent, v, hasFocus, false, scale);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null && keyListener.onKey(findFocus(), event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Only this view of the row takes the focus, growing by scale. */
    public void setTargetFocusListener(View view, float scale) {
        setFocusScale(view, scale);
    }

    public void registerFocusView(View view, float scale) {
        setFocusScale(view, scale);
    }

    public void setScaleView(View view, float scale) {
        setFocusScale(view, scale);
    }
}
