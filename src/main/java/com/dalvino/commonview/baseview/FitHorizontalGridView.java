package com.dalvino.commonview.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalsaria.palaemon.leanback.HorizontalGridView;
import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * A horizontal row of focusable items written in design px and scaled through FitViewHelper.
 */
public class FitHorizontalGridView extends HorizontalGridView {
    public FitHorizontalGridView(Context context) {
        this(context, null);
    }

    public FitHorizontalGridView(Context context, AttributeSet attrs) {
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
