/*
 * Builds the label row that heads the detail page's history-version section: a single bold white
 * TextView showing the localized title followed by " : ", sized by DimenConfig's shared text size.
 * The constructor chain ends in initTitleView, which builds the label once and never updates it,
 * so a language change needs a new instance.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class HistoryVersionTitle extends MixBaseLayout {

    public HistoryVersionTitle(Context context) {
        this(context, null);
    }

    public HistoryVersionTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();
        initTitleView();
    }

    private void setupDefaults() {


    }

    /**
     * The row is chosen by AppConfig.language and column 0 is its only entry: row 0 is simplified
     * Chinese and row 1 traditional. Any language value outside 0..1 throws
     * ArrayIndexOutOfBoundsException during construction.
     */
    public String[][] titles = {{"历史版本"}, {"歷史版本"}};

    private void initTitleView() {

        // Sized from a 1920x48 design layout, scaled to the actual screen through ScaleUtils.
        setLayoutParams(new ViewGroup.MarginLayoutParams(ScaleUtils.scaleX(1920), ScaleUtils.scaleY(48)));
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(titles[AppConfig.language][0] + " : ");
        tvTitle.setTextColor(0xffffffff);
        tvTitle.setTextSize(DimenConfig.getInstance().textSize);
        tvTitle.getPaint().setFakeBoldText(true);

        // The label sits at design x 132, y 0, and -2 is the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        addView(tvTitle, LayoutUtils.createParams(132, 0, -2, -2, true));
    }

}
