package com.dalvino.commonview.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalvino.base.utils.screen.FitViewHelper;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;

/**
 * An image with rounded corners (RoundRectImageView) laid out in design px and scaled to the
 * screen through FitViewHelper, like the other Fit views.
 */
public class FitRoundRectImageView extends RoundRectImageView {

    public FitRoundRectImageView(Context context) {
        this(context, null);
    }

    public FitRoundRectImageView(Context context, AttributeSet attrs) {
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
