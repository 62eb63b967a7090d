/*
 * Shows a fixed, bold, white heading for the history-version section, with the label picked by
 * AppConfig.language from the two rows of labels. Everything is built once in the constructor, and
 * the container gets a fixed scaled size of 1920 by 48. There is no method to change the text
 * later.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class HistoryVersionTitleView extends MixBaseLayout {

    public String[][] labels = {
            {"历史版本"},
            {"歷史版本"}
    };

    public HistoryVersionTitleView(Context context) {
        this(context, null);
    }

    public HistoryVersionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
        initLayout();
    }

    private void prepare() {

    }

    private void initLayout() {
        ViewGroup.MarginLayoutParams containerParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleX(1920), ScaleUtils.scaleY(48));
        setLayoutParams(containerParams);

        TextView titleView = new TextView(getContext());
        // The " : " suffix is appended here, while ImpressionTagView and RatingTitleView keep it
        // inside their label strings.
        titleView.setText(labels[AppConfig.language][0] + " : ");
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(MixDetailStyle.getInstance().padding);
        titleView.getPaint().setFakeBoldText(true);
        // Uses the same createParams arguments as the other section titles in this package.
        addView(titleView, LayoutUtils.createParams(132, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
    }
}
