package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * The detail page's row with the update notes button: shown only when the app has an update with
 * notes, otherwise the row is empty and takes no focus.
 */
public class DetailButtonView extends MixBaseLayout {
    /** Row index is AppConfig.language. */
    public String[][] labels = {{"更新说明"}, {"更新說明"}};

    public DetailButtonView(Context context, boolean visible) {
        super(context);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920),
                visible ? ScaleUtils.scaleHeight(120) : 0));
        TextView button = new TextView(context);
        button.setText(labels[AppConfig.language][0]);
        button.setTextColor(0xffe3e5e8);
        button.setTextSize(ScaleUtils.scaleTextSize(32));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(MixDetailStyle.getInstance().buttonBgColor);
        button.setFocusable(visible);
        button.setVisibility(visible ? VISIBLE : GONE);
        addView(button, LayoutUtils.createParams(132, 20, 320, 80, true));
        registerFocusView(button, 1.1f);
    }
}
