package com.dalvino.helper;

import android.content.Context;
import android.widget.Toast;

/** Short tips at the bottom of the screen; a new tip replaces the one still showing. */
public class TipHelper {
    private static Toast current;

    public static void showTip(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        clear();
        current = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }

    public static void show(Context context, String text) {
        showTip(context, text);
    }

    public static void clear() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
