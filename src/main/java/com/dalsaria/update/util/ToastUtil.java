/*
 * Shows a toast after passing it through ToastHandler.hook, defaulting to the short duration; any
 * exception while creating or showing it is printed rather than thrown.
 */
package com.dalsaria.update.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, CharSequence text) {
        ToastUtil.show(context, text, Toast.LENGTH_SHORT);
    }


    public static void show(Context context, CharSequence text, int duration) {
        try {
            Toast toast = Toast.makeText(context, text, duration);
            ToastHandler.hook(toast);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
