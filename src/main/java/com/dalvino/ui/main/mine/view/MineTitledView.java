/*
 * Stacks a caption over a cover MineItemView. The cover fills a 260 by 230 box. The single-line
 * marquee title sits 180 units down and is filled from the cover's label by bindTitle.
 */
package com.dalvino.ui.main.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.control.view.XRelativeLayout;

public class MineTitledView extends XRelativeLayout {

    public Context context;
    public MineItemView cover;
    public TextView title;

    public MineTitledView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        cover = new MineItemView(context);
        addView(cover, LayoutUtils.createParams(0, 0, 260, 230, false));
        title = new TextView(context);
        title.setBackgroundColor(Color.TRANSPARENT);
        title.setTextColor(Color.WHITE);
        // setTextSize(float) takes sp, so dividing the scaled pixel size by scaledDensity makes
        // the final size come out as scale(30) pixels.
        title.setTextSize(ScaleUtils.scale(30) / getResources().getDisplayMetrics().scaledDensity);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setMarqueeRepeatLimit(10000);
        title.setHorizontallyScrolling(true);
        title.clearFocus();
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // The title starts at y 180, so it overlaps the lower part of the 230-high cover. It is
        // 230 wide and inset by 15 on each side.
        addView(title, LayoutUtils.createParams(15, 180, 230, -1, false));
    }


    public void bindTitle() {
        // An empty or null label leaves the text as it was, so an earlier title stays shown.
        if (!TextUtils.isEmpty(cover.label)) {
            title.setText(cover.label);
        }

    }
}
