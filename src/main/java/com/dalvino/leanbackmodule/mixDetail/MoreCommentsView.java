/*
 * Builds a 220-tall row holding a single rounded "more comments" button with localized text,
 * centered horizontally. Callers reach the button through getMoreView. setViewFocusStyle swaps its
 * background between the style's focus and normal colors.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

 public class MoreCommentsView extends MixBaseLayout {


    private RoundedLabelView moreButton;

     public MoreCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
        initMoreButton();
    }


     public MoreCommentsView(Context context) {
        this(context, null);
    }


    private void initMoreButton() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ScaleUtils.scaleHeight(220));
        setLayoutParams(layoutParams);

        moreButton = new RoundedLabelView(getContext());
        moreButton.setBackColor(MixDetailStyle.getInstance().buttonBgColor);
        moreButton.setTextSize(36);
        moreButton.setTextColor(0xFFC6C7D1);
        moreButton.setCornerR(-1);
        // The 756 left offset plus 408 width plus 756 makes 1920, so the button is centered;
        // vertically it spans 64 to 164 of the 220 height.
        addView(moreButton, LayoutUtils.createParams(756, 64, 408, 100, true));

        initFocus();
        setChildFocusListener(1.1F);

        updateText();
    }

    /**
     * The button is the first child added in this class, so index 0 returns it.
     */
    public View getMoreView(){
        return getChildAt(0);
    }

    private void updateText() {
        moreButton.setText(labels[AppConfig.language][0]);
    }

    /**
     * Only changes the background color; nothing here calls it, so focus changes must be passed in
     * by the caller.
     */
    public void setViewFocusStyle(boolean withFocus) {
        if (withFocus) {
            moreButton.setBackColor(MixDetailStyle.getInstance().buttonFocusColor);
        } else {
            moreButton.setBackColor(MixDetailStyle.getInstance().buttonBgColor);
        }
    }

    public String[][] labels = {
            {"更多评论"},
            {"更多評論"}
    };
    private void initState() {

    }
}
