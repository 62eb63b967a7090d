package com.dalvino.commonview.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * A TextView laid out in design px and scaled to the screen through FitViewHelper, like the other
 * Fit views.
 */
@SuppressLint("AppCompatCustomView")
public class FitTextView extends TextView {

    public FitTextView(Context context) {
        this(context, null);
    }

    public FitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FitViewHelper.scaleView(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // the params already held are not scaled a second time
        if (getLayoutParams() != params) {
            FitViewHelper.scaleLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
}
