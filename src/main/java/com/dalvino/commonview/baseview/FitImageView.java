/*
 * An ImageView that passes itself to FitViewHelper.scaleView on construction and routes each
 * LayoutParams object it is not already holding through FitViewHelper.scaleLayoutParams. The lint
 * suppression covers extending the platform ImageView rather than its AppCompat variant.
 */
package com.dalvino.commonview.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvino.base.utils.screen.FitViewHelper;

/**
 * Descrip: 自带适配的ImageView布局
 */
@SuppressLint("AppCompatCustomView")
public class FitImageView extends ImageView {

    public FitImageView(Context context) {
        this(context, null);
    }

    public FitImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called after super, so the view's attributes and style are already applied when the
        // helper receives it.
        FitViewHelper.scaleView(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FitImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FitViewHelper.scaleView(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only a different instance goes to the helper; passing the current params back in reaches
        // super unchanged.
        if (getLayoutParams() != params) {
            FitViewHelper.scaleLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
}
