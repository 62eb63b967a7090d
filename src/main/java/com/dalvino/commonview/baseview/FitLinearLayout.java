/*
 * A LinearLayout whose construction ends with FitViewHelper.scaleView, and whose setLayoutParams
 * first passes any replacement params object to FitViewHelper.scaleLayoutParams and then lets
 * LinearLayout store it.
 */
package com.dalvino.commonview.baseview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * Descrip: 自带适配LinearLayout布局
 */
public class FitLinearLayout extends LinearLayout {

    public FitLinearLayout(Context context) {
        this(context, null);
    }

    public FitLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FitViewHelper.scaleView(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FitLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This API 21 constructor does not chain to the others, so it has to call the helper
        // itself.
        FitViewHelper.scaleView(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // When params is the object already held, the helper is skipped, so repeated calls with
        // one instance do not process it again.
        if (getLayoutParams() != params) {
            FitViewHelper.scaleLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
}
