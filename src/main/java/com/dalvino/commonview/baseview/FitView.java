/*
 * A plain View that runs FitViewHelper.scaleView on construction and
 * FitViewHelper.scaleLayoutParams on each newly assigned LayoutParams object. setWidth works
 * differently: it edits the current params in place and requests layout, bypassing setLayoutParams
 * and therefore the helper.
 */
package com.dalvino.commonview.baseview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * Descrip: 自带适配的View
 */
public class FitView extends View {

    public FitView(Context context) {
        this(context, null);
    }

    public FitView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FitViewHelper.scaleView(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FitViewHelper.scaleView(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Skipped for the instance already held, so setting it again does not send it to the
        // helper a second time.
        if (getLayoutParams() != params) {
            FitViewHelper.scaleLayoutParams(params);
        }
        super.setLayoutParams(params);
    }

    @Keep
    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Does nothing while no layout params are set, so a width given before then is dropped.
        if (params != null) {
            params.width = width;
            requestLayout();
        }
    }

}
