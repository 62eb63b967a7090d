/*
 * Builds the bold header above the comment list and colors the bracketed comment count. The
 * constructor sizes the container, adds a single TextView and then calls setViewStyle.
 * setViewStyle can be called again later to rewrite the text from another bean.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class CommentTitleView extends MixBaseLayout {

    private TextView titleView;

    /**
     * AppConfig.language picks the row, so it must be 0 or 1. Each row holds one four-character
     * label, and the span offsets in setViewStyle rely on that length.
     */
    public String[][] labels = {
            {"用户评论"},
            {"用戶評論"}
    };

    public CommentTitleView(Context context, MixDetailBean bean, boolean fillWidth) {
        this(context, null, bean, fillWidth);
    }

    public CommentTitleView(Context context, AttributeSet attrs, MixDetailBean bean, boolean fillWidth) {
        super(context, attrs);
        prepare();
        initLayout(bean, fillWidth);
    }

    private void prepare() {

    }

    private void initLayout(MixDetailBean bean, boolean fillWidth) {
        // fillWidth chooses between stretching to the parent and a fixed width of 1920 passed
        // through ScaleUtils.
        if (fillWidth) {
            ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(containerParams);
        } else {
            ViewGroup.MarginLayoutParams containerParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleX(1920), ScaleUtils.scaleY(ViewGroup.LayoutParams.WRAP_CONTENT));
            setLayoutParams(containerParams);
        }
        titleView = new TextView(getContext());
        titleView.setTextSize(MixDetailStyle.getInstance().padding);
        titleView.setTextColor(0xffffffff);
        titleView.setPadding(ScaleUtils.scaleX(0), ScaleUtils.scaleY(38), ScaleUtils.scaleX(0), ScaleUtils.scaleY(7));
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView, LayoutUtils.createParams(132, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
        setViewStyle(bean);
    }

    public void setViewStyle(MixDetailBean bean) {
        String titleText = labels[AppConfig.language][0] + " ( " + bean.commentSum + " ) :";
        SpannableString content1 = new SpannableString(titleText);
        // The offsets assume a four-character label. For a count of 12 the text is "用户评论 ( 12 )
        // :", which has 13 characters. The span covers indices 5 to 11, which is "( 12 )", and the
        // trailing " :" stays white.
        content1.setSpan(new ForegroundColorSpan(0xff28e6b8), 5, titleText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(content1);
    }
}
