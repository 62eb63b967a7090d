package com.dalvino.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** Toasts shown from a context, a view (its context) or an activity. */
public class ToastHelper {
    public static void show(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(View view, String text) {
        showInView(view, text);
    }

    public static void showInView(View view, String text) {
        if (view != null) {
            show(view.getContext(), text);
        }
    }

    public static void showInActivity(Activity activity, String text) {
        if (activity != null && !activity.isFinishing()) {
            show(activity, text);
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
