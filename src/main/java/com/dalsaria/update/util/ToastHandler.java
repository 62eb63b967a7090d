/*
 * Wraps the internal Handler of a Toast so exceptions thrown while its messages are dispatched are
 * caught instead of propagating from the message loop. hook uses reflection to replace the toast's
 * mTN.mHandler with a ToastHandler that delegates to the original handler. It does nothing on API
 * levels above O_MR1.
 */
package com.dalsaria.update.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHandler extends Handler {
    private Handler target;

    public ToastHandler(Handler target) {
        this.target = target;
    }

    public static void hook(Toast t) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                return;
            }
            final Field fTN = Toast.class.getDeclaredField("mTN");
            fTN.setAccessible(true);
            final Field fHandler = fTN.getType().getDeclaredField("mHandler");
            fHandler.setAccessible(true);

            final Object tn = fTN.get(t);
            final Handler originHandler = (Handler) fHandler.get(tn);

            // The swap is the last step, so if any reflective lookup fails first, the exception is
            // printed and the toast keeps its original handler.
            fHandler.set(tn, new ToastHandler(originHandler));
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {

            target.dispatchMessage(msg);

        } catch (Exception e) {

        }
    }

    @Override
    public void handleMessage(Message msg) {

        target.handleMessage(msg);

    }
}
