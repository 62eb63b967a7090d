package com.dalsaria.palaemon.core;

import android.content.Context;

import base.device.ScreenAdapter;

/**
 * Sets the focus kit up once: its views size themselves in design px, so the screen is read.
 */
public final class PalaemonInit {
    private static boolean done;

    private PalaemonInit() {
    }

    public static synchronized void init(Context context) {
        if (!done && context != null) {
            ScreenAdapter.initScreen(context);
            done = true;
        }
    }
}
