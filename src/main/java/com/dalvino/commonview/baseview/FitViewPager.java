package com.dalvino.commonview.baseview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * A ViewPager laid out in design px and scaled to the screen through FitViewHelper, like the other
 * Fit views.
 */
public class FitViewPager extends ViewPager {

    public FitViewPager(Context context) {
        this(context, null);
    }

    public FitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        FitViewHelper.scaleView(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (getLayoutParams() != params) {
            FitViewHelper.scaleLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
}
