/*
 * Shows the bold, white rating-section heading, with the label text picked by AppConfig.language.
 * Its layout matches the CommentTitleView header: the same fillWidth choice, padding and
 * placement. The difference is that the text is static and set once at construction.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class RatingTitleView extends MixBaseLayout {

    private TextView titleView;

    /**
     * The index must be 0 or 1, and the " : " separator is part of the label itself.
     */
    public String[][] labels = {
            {"应用评分 : "},
            {"應用評分 : "}
    };

    public RatingTitleView(Context context, boolean fillWidth) {
        this(context, null, fillWidth);
    }

    public RatingTitleView(Context context, AttributeSet attrs, boolean fillWidth) {
        super(context, attrs);
        prepare();
        initLayout(fillWidth);
    }

    private void prepare() {

    }

    private void initLayout(boolean fillWidth) {
        // With fillWidth the header stretches to its parent; otherwise it takes a fixed scaled
        // width of 1920. In both cases the height wraps the text.
        if (fillWidth) {
            ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(containerParams);
        } else {
            ViewGroup.MarginLayoutParams containerParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleX(1920), ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(containerParams);
        }
        titleView = new TextView(getContext());
        titleView.setTextSize(MixDetailStyle.getInstance().padding);
        titleView.setTextColor(0xffffffff);
        titleView.setPadding(ScaleUtils.scaleX(0), ScaleUtils.scaleY(38), ScaleUtils.scaleX(0), ScaleUtils.scaleY(7));
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView, LayoutUtils.createParams(132, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
        titleView.setText(labels[AppConfig.language][0]);
    }
}
