package com.dalvino.view;

import android.content.Context;

/**
 * The divider of the settings and tool screens: a Line under the name those screens use.
 */
public class DividerView extends Line {
    public DividerView(Context context) {
        super(context);
    }
}
