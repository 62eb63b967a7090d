/*
 * Builds a section header holding one bold white title, the localized label followed by " : ",
 * placed 132 design units from the left edge. The caller chooses either a full-width header that
 * matches its parent or a header with a scaled 1920 width.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class AppInfoHeaderView extends MixBaseLayout {

    public AppInfoHeaderView(Context context, boolean isFullWidth) {
        this(context, null, isFullWidth);
    }

    public AppInfoHeaderView(Context context, AttributeSet attrs, boolean isFullWidth) {
        super(context, attrs);
        initState();
        setupHeader(isFullWidth);
    }

    private void setupHeader(boolean isFullWidth) {
        // The full-width case uses plain layout params so the header fills its parent; otherwise
        // margin params with a width scaled from 1920 are used.
        if (isFullWidth) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);

        } else {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ScaleUtils.scaleHeight(ViewGroup.LayoutParams.WRAP_CONTENT));
            setLayoutParams(layoutParams);

        }

        TextView titleView = new TextView(getContext());
        titleView.setText(labels[AppConfig.language][0] + " : ");
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(MixDetailStyle.getInstance().padding);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.LEFT|Gravity.TOP);
        addView(titleView, LayoutUtils.createParams(132, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
    }



    /**
     * Indexed by AppConfig.language, so only the values 0 and 1 select a row.
     */
    public String[][] labels = {
            {"应用信息"},
            {"應用信息"}
    };
    private void initState() {

    }
}
