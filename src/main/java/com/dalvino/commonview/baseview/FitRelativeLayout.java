/*
 * A RelativeLayout that applies FitViewHelper to itself when built and to each LayoutParams object
 * newly assigned to it, the same pattern the other Fit views in this package follow.
 */
package com.dalvino.commonview.baseview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * Descrip: 自带适配的RelativeLayout布局
 */
public class FitRelativeLayout extends RelativeLayout {

    public FitRelativeLayout(Context context) {
        // Null attrs and zero defStyleAttr fall through to the three-argument constructor, where
        // scaleView runs.
        this(context, null);
    }

    public FitRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FitViewHelper.scaleView(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FitRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FitViewHelper.scaleView(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Identity, not equals, decides whether the helper runs.
        if (getLayoutParams() != params) {
            FitViewHelper.scaleLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
}
