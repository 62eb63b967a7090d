package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * A row of the detail page holding one focusable text: the app's summary, at most four lines
 * (lite pages fill the width, others take the 1920 design width).
 */
public class SimpleTextView extends MixBaseLayout {
    private final TextView textView;

    public SimpleTextView(Context context, MixDetailBean bean, boolean isLite) {
        super(context);
        if (isLite) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setLayoutParams(new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        textView = new TextView(context);
        textView.setTextColor(0xb2ffffff);
        textView.setTextSize(ScaleUtils.scaleTextSize(28));
        textView.setGravity(Gravity.LEFT | Gravity.TOP);
        textView.setMaxLines(4);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setFocusable(true);
        textView.setText(bean == null || bean.summary == null ? "" : bean.summary.trim());
        addView(textView, LayoutUtils.createParams(132, 0, 1656, -1, true));
        registerFocusView(textView, 1.0f);
    }

    public TextView getTextView() {
        return textView;
    }
}
