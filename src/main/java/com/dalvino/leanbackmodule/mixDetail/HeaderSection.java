/*
 * Builds a header row holding one bold white title label followed by " : ", with the title text
 * chosen by the current AppConfig.language. The constructor sets the layout's own params first,
 * then creates and adds the label, so later edits to titles do not change a label that is already
 * built.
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

public class HeaderSection extends MixBaseLayout {
    /**
     * One row per language index: AppConfig.language picks the row and element 0 is the title, so
     * language must be 0 or 1 or the lookup throws.
     */
    public String[][] titles = {{"热门内容"}, {"熱門內容"}};

    public HeaderSection(Context context, AttributeSet attrs, boolean full) {
        super(context, attrs);
        init();
        initLayout(full);
    }

    public HeaderSection(Context context, boolean full) {
        this(context, null, full);
    }

    private void init() {
    }

    private void initLayout(boolean full) {
        // When full is true the width is match-parent and the height wraps. Otherwise the
        // width is a fixed 1920 design units.
        if (full) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setLayoutParams(new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ScaleUtils.scaleHeight(ViewGroup.LayoutParams.WRAP_CONTENT)));
        }
        TextView textHotContent = new TextView(getContext());
        textHotContent.setText(titles[AppConfig.language][0] + " : ");
        textHotContent.setTextColor(0xffffffff);
        // Text size comes from the shared MixDetailStyle padding value, not from a size of its
        // own.
        textHotContent.setTextSize(MixDetailStyle.getInstance().padding);
        textHotContent.getPaint().setFakeBoldText(true);
        textHotContent.setGravity(Gravity.LEFT | Gravity.TOP);
        addView(textHotContent, LayoutUtils.createParams(132, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
    }
}
