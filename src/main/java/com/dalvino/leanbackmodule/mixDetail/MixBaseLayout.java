package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base row of the app detail page: a layout whose registered children grow by a given factor
 * while they have the focus.
 */
public class MixBaseLayout extends RelativeLayout {
    private static final long DURATION_MS = 150;

    private final List<View> childViews = new ArrayList<>();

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
        });
    }

    public void registerFocusView(View view, float scale) {
        setFocusScale(view, scale);
    }

    public void setScaleView(View view, float scale) {
        setFocusScale(view, scale);
    }
}
