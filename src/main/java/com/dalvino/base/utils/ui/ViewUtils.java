package com.dalvino.base.utils.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

/** View helpers: a background from a drawable or colour resource. */
public class ViewUtils {

    public static void setBackground(Context context, View view, int resId) {
        if (view == null) {
            return;
        }
        view.setBackground(ContextCompat.getDrawable(context, resId));
    }
}
