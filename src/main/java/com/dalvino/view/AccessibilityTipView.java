package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Tip floated over the system's accessibility settings (setting item "智能安装"): tells the user
 * to switch on the store's accessibility service so installs need no confirmation.
 */
public class AccessibilityTipView extends TextView {
    public AccessibilityTipView(Context context) {
        super(context);
        setText(R.string.accessibility_tip);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xcc000000);
        setGravity(Gravity.CENTER);
        setTextSize(ScaleUtils.scale(32) / context.getResources().getDisplayMetrics().scaledDensity);
        int pad = ScaleUtils.scale(24);
        setPadding(pad, pad, pad, pad);
    }
}
