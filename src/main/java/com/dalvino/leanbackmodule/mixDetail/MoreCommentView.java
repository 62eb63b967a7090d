/*
 * Shows the "more comments" entry of the detail page as one full-width row containing a rounded
 * button with localized text. The button starts in DimenConfig's backColor. A caller switches it
 * between backColor and focusBackColor through setViewFocusStyle, and getMoreView gives the caller
 * the view to watch or request focus on.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class MoreCommentView extends MixBaseLayout {

    public MoreCommentView(Context context) {
        this(context, null);
    }

    public MoreCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();
        initView();
    }

    private void setupDefaults() {
    }

    /**
     * Row 0 is simplified Chinese and row 1 traditional, picked by AppConfig.language. Any other
     * value throws an exception in updateText.
     */
    public String[][] titles = {{"更多评论"}, {"更多評論"}};

    private PureColorRoundRectProgressBar moreButton;

    private void initView() {
        setLayoutParams(new ViewGroup.MarginLayoutParams(ScaleUtils.scaleX(1920), ScaleUtils.scaleY(220)));
        moreButton = new PureColorRoundRectProgressBar(getContext());
        moreButton.setBackColor(DimenConfig.getInstance().backColor);
        moreButton.setTextSize(36);
        moreButton.setTextColor(0xffC6C7D1);
        moreButton.setCornerR(-1);
        // The width and height are differences of design coordinates: 1502 - 1094 = 408 wide and
        // 700 - 600 = 100 high, placed at design x 756, y 64.
        addView(moreButton, LayoutUtils.createParams(756, 64, 1502 - 1094, 700 - 600, true));
        super.initFocus();
        super.setChildFocusListener(1.1F);
        updateText();
    }

    private void updateText() {
        this.moreButton.setText(titles[AppConfig.language][0]);
    }

    /**
     * This returns the first child. moreButton is the only child this class adds, and it is added
     * first.
     */
    public View getMoreView() {
        return getChildAt(0);
    }

    /**
     * The base layout does not call this method, so the caller must call it on each focus change.
     * If it is not called, the button keeps whichever colour was set last.
     */
    public void setViewFocusStyle(boolean focused) {
        if (focused) {
            moreButton.setBackColor(DimenConfig.getInstance().focusBackColor);
        } else {
            moreButton.setBackColor(DimenConfig.getInstance().backColor);

        }

    }
}
