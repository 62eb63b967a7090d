/*
 * Builds a fixed header strip sized from 1920 by 366 design units. It holds a focusable rounded
 * progress-bar control labelled from the localized text table, plus a bold caption placed below
 * it. Both are created once from the constructor. The control is registered with the base layout's
 * focus handling so that it scales to 1.1 when focused.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;

public class EvaluateHeaderView extends MixBaseLayout {

    PureColorRoundRectProgressBar ratingProgress;

    /**
     * Rows are picked by AppConfig.language and columns by fixed index: column 0 labels the
     * focusable control and column 1 the caption.
     */
    private String[][] texts = {{"点评","应用评分/印象 :"},{"點評","應用評分/印象 :"}};

    public EvaluateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        buildLayout();
    }

    public EvaluateHeaderView(Context context) {
        this(context, null);
    }

    private void init(){

    }

    private void buildLayout(){
        setLayoutParams(new ViewGroup.MarginLayoutParams(
                com.dalvino.base.utils.layout.ScaleUtils.scaleWidth(1920),
                com.dalvino.base.utils.layout.ScaleUtils.scaleHeight(366)));


        ratingProgress = new PureColorRoundRectProgressBar(getContext());
        ratingProgress.setBackColor(0xff2a2e76);
        ratingProgress.setTextColor(0xffffffff);
        ratingProgress.setTextSize(36);
        ratingProgress.setCornerR(18);
        ratingProgress.setText(texts[AppConfig.language][0]);
        ratingProgress.setFocusable(true);

        addView(ratingProgress, com.dalvino.base.utils.layout.LayoutUtils.
                createParamsWithFlag(757, 140, 407, 86, false));

        TextView textView = new TextView(getContext());
        textView.setText(texts[AppConfig.language][1]);
        textView.setTextColor(0xffffffff);
        // The caption's size goes through scaleTextSize, while the control's size of 36 is passed
        // to setTextSize unscaled.
        textView.setTextSize(ScaleUtils.scaleTextSize(32));
        textView.setGravity(Gravity.BOTTOM);
        textView.getPaint().setFakeBoldText(true);    //调整字体粗细
        addView(textView, com.dalvino.base.utils.layout.LayoutUtils.
                createParams(132, 326, -1, -1));
        // Registration comes after the control has been added as a child of this layout.
        super.registerFocusView(ratingProgress,1.1f);
    }

}
