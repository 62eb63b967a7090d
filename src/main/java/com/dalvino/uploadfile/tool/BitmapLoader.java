package com.dalvino.uploadfile.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable resource into a bitmap for views that paint it themselves.
 */
public class BitmapLoader {

    /** Returns null when the resource cannot be decoded. */
    public static Bitmap loadBitmap(Context context, int resId) {
        if (context == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }
}
