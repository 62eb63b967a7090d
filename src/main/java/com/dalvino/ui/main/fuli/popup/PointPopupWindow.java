/*
 * Shows a non-focusable popup with a points message near the bottom of the window and closes it 5
 * seconds later. Both constructors inflate sign_point_pop at scaled sizes. setPointsText returns
 * the popup so that it can be chained with showAt.
 */
package com.dalvino.ui.main.fuli.popup;

import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;

public class PointPopupWindow extends PopupWindow {

    private final TextView integralText;

    public PointPopupWindow(LayoutInflater inflater) {
        // Design sizes 690 by 128 pass through ScaleUtils; the false argument makes the popup
        // non-focusable.
        super(inflater.inflate(R.layout.sign_point_pop, null), ScaleUtils.scaleWidth(690), ScaleUtils.scaleHeight(128), false);
        integralText = getContentView().findViewById(R.id.toast_integral_text);
        setAnimationStyle(R.style.pop_window_bottom_in_anim_style);
    }

    public PointPopupWindow(LayoutInflater inflater, @DrawableRes int bgres, int width) {
        // This constructor takes a caller-chosen design width and sets the background on the
        // text's parent view.
        super(inflater.inflate(R.layout.sign_point_pop, null), ScaleUtils.scaleWidth(width), ScaleUtils.scaleHeight(128), false);
        integralText = getContentView().findViewById(R.id.toast_integral_text);
        ((View) integralText.getParent()).setBackgroundResource(bgres);
        setAnimationStyle(R.style.pop_window_bottom_in_anim_style);
    }

    public PointPopupWindow setPointsText(SpannableString points) {
        integralText.setText(points);
        return this;
    }

    public void showAt(View view) {
        // 显示在窗口底部
        showAtLocation(view, Gravity.BOTTOM, 0, ScaleUtils.scaleHeight(150));
        // 5秒后自动关闭
        view.postDelayed(() -> {
            try {
                // The delayed task is posted on the anchor view and dismisses only if the popup is
                // still showing; any Throwable from dismiss is swallowed.
                if (isShowing()) {
                    dismiss();
                }
            } catch (Throwable ignored) {
            }
        }, 5000);
    }
}
