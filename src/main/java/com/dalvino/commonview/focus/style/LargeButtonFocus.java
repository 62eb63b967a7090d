/*
 * Focus style that passes the btn_view_foc_90 drawable and a fixed set of integer arguments to the
 * plain nine-patch drawer, adding no behaviour.
 */
package com.dalvino.commonview.focus.style;

import android.content.Context;

import com.coocaa.dalvino.R;
import com.dalvino.commonview.focus.draw.NinePatchFocusDrawer;

public class LargeButtonFocus extends NinePatchFocusDrawer {
    public LargeButtonFocus(Context context) {
        super(context, R.drawable.btn_view_foc_90, 82, 188, 168, 42, 38, 42, 38);
    }
}
