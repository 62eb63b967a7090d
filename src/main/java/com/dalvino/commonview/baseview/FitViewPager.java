package com.dalvino.commonview.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalvino.base.utils.screen.FitViewHelper;
import com.dalvino.control.view.BaseViewPager;

/**
 * A pager written in design px and scaled through FitViewHelper.
 */
public class FitViewPager extends BaseViewPager {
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
