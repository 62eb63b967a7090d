/*
 * Builds the label row that heads either the update-notes or the app-details section of the detail
 * page. The expanded flag passed to the constructor picks the title column, and the bold white
 * text follows in the language chosen by AppConfig.language. The row's bottom margin of 11 scaled
 * units separates it from the content below.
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

public class UpdateNoteTitle extends MixBaseLayout {

    public UpdateNoteTitle(Context context, boolean expanded) {
        this(context, null, expanded);
    }

    /**
     * The initializer runs when super(...) returns, before the rest of the constructor body. The
     * assignment in the constructor therefore overwrites this false, and it must come before
     * initUpdateTitle, which reads the field.
     */
    private boolean expanded = false;

    public UpdateNoteTitle(Context context, AttributeSet attrs, boolean expanded) {
        super(context, attrs);
        this.expanded = expanded;
        setupDefaults();
        initUpdateTitle();
    }

    private void setupDefaults() {
    }

    /**
     * Column 0 holds the update-notes title and column 1 the app-details title. Row 0 is
     * simplified Chinese and row 1 traditional.
     */
    public String[][] titles = {{"更新说明", "应用详情"}, {"更新說明", "應用詳情"}};

    private void initUpdateTitle() {

        ViewGroup.MarginLayoutParams lpUpdate = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleX(1920), ScaleUtils.scaleY(-2));
        lpUpdate.setMargins(0, 0, 0, ScaleUtils.scaleY(11));
        setLayoutParams(lpUpdate);
        TextView tvTitle = new TextView(getContext());
        // For example, with expanded true and language 0 the text is "更新说明 : ", and with expanded
        // false it is "应用详情 : ".
        tvTitle.setText(titles[AppConfig.language][expanded ? 0 : 1] + " : ");
        tvTitle.setTextColor(0xffffffff);
        tvTitle.setTextSize(DimenConfig.getInstance().textSize);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setGravity(Gravity.TOP | Gravity.START);
        // The label is offset 11 design units from the top. Combined with the TOP | START gravity,
        // it stays aligned with the start of the text that follows.
        addView(tvTitle, LayoutUtils.createParams(132, 11, -2, -2, true));
    }

}
