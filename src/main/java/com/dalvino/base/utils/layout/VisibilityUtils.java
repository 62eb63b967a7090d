package com.dalvino.base.utils.layout;

import android.view.View;

/**
 * Shows views, or hides them so that they take no room.
 */
public final class VisibilityUtils {
    private VisibilityUtils() {
    }

    public static void show(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hide(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }
}
