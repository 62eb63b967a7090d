package com.dalvino.base.utils.layout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * One floating view over other apps (for example the accessibility tip shown while the system's
 * accessibility settings are open): setView picks it, show adds it to the window manager, hide
 * removes it.
 */
public class FloatViewManager {
    private static WindowManager windowManager;
    private static View floatView;
    private static boolean showing;

    public static synchronized void setView(Context context, View view) {
        hide();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        floatView = view;
    }

    public static synchronized void show() {
        if (windowManager == null || floatView == null || showing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            windowManager.addView(floatView, params);
            showing = true;
        } catch (RuntimeException e) {
            // no permission to draw over other apps: nothing is shown
            showing = false;
        }
    }

    public static synchronized void hide() {
        if (windowManager != null && floatView != null && showing) {
            try {
                windowManager.removeView(floatView);
            } catch (RuntimeException ignored) {
            }
        }
        showing = false;
    }
}
