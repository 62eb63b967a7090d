/*
 * A tile with a 324 by 344 MyAppIconView and a single-line marquee caption placed over the bottom
 * of the icon. bindData fills the caption from the icon's label, or from its app info when there
 * is one.
 */
package com.dalvino.ui.main.my.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class MyAppItemView extends RelativeLayout {

    public Context context;
    public MyAppIconView icon;
    public TextView title;

    public MyAppItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        icon = new MyAppIconView(context);
        addView(icon, LayoutUtils.createParams(0, 0, 324, 344, false));
        title = new TextView(context);
        title.setBackgroundColor(Color.TRANSPARENT);
        title.setTextColor(Color.WHITE);
        // setTextSize(float) takes sp, so dividing by scaledDensity makes the text scale(38)
        // pixels in size.
        title.setTextSize(ScaleUtils.scale(38) / getResources().getDisplayMetrics().scaledDensity);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setMarqueeRepeatLimit(10000);
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.setHorizontallyScrolling(true);
        title.clearFocus();
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // The caption starts at y 277 inside the 344-high icon and spans its full 324 width.
        addView(title, LayoutUtils.createParams(0, 277, 324, -1, false));
    }


    /**
     * The app title overrides the label unless mode is 1. For example, with label "X", app title
     * "Y" and mode 0 the caption shows "Y", and with mode 1 it shows "X". When both are empty, the
     * text stays as it was.
     */
    public void bindData() {
        if (!TextUtils.isEmpty(icon.label)) {
            title.setText(icon.label);
        }
        if (icon.appInfo != null) {
            if (!TextUtils.isEmpty(icon.appInfo.getTitle()) && icon.mode != 1) {
                title.setText(icon.appInfo.getTitle());
            }
        }
    }
}
