/*
 * A FrameLayout that hands itself to FitViewHelper.scaleView right after construction, and hands
 * each newly assigned LayoutParams object to FitViewHelper.scaleLayoutParams before storing it.
 * The shorter constructors chain down to the three-argument one, and the API 21 constructor calls
 * the helper itself, so each construction path reaches scaleView once.
 */
package com.dalvino.commonview.baseview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * Descrip: 自带适配的FrameLayout布局
 */
public class FitFrameLayout extends FrameLayout {

    public FitFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public FitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FitViewHelper.scaleView(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FitViewHelper.scaleView(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // This is a reference comparison: setting the same instance again, for example after
        // editing its fields, skips the helper so one object is not passed to it twice.
        if (getLayoutParams() != params) {
            FitViewHelper.scaleLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
}
