package com.dalvino.commonview.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * A TextView written in design px and scaled through FitViewHelper; its text size (px) is
 * scaled too.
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
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtils.scale((int) getTextSize()));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (getLayoutParams() != params) {
            FitViewHelper.scaleLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
}
