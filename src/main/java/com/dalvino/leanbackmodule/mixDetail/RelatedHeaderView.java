/*
 * Builds a section header with one bold white title, the localized related label followed by " :
 * ", 132 design units from the left. The caller picks either a full-width header matching its
 * parent or one with a scaled 1920 width.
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

public class RelatedHeaderView extends MixBaseLayout {
    public RelatedHeaderView(Context context, boolean isFullWidth) {
        this(context, null, isFullWidth);
    }

    public RelatedHeaderView(Context context, AttributeSet attrs, boolean isFullWidth) {
        super(context, attrs);
        initState();
        setupHeader(isFullWidth);
    }

    private void setupHeader(boolean isFullWidth) {
        // Plain layout params let the header fill its parent; the other case uses margin params
        // with a scaled width and wrapped height.
        if (isFullWidth) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);

        } else {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ViewGroup.LayoutParams.WRAP_CONTENT);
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
     * Selected by AppConfig.language, so only 0 and 1 index a row.
     */
    public String[][] labels = {
            {"相关推荐"},
            {"相關推薦"}
    };
    private void initState() {}
}
