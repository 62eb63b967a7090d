package com.dalvino.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps for the canvas tiles: pictures shipped in the app's assets (by file name) or its
 * drawables. With cache set, a decoded asset is kept and handed out again.
 */
public class CustomUtil {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap getBitmapFromAsset(Context context, String name) {
        return getBitmapFromAsset(context, name, false);
    }

    /** Null when the asset is missing or cannot be decoded. */
    public static Bitmap getBitmapFromAsset(Context context, String name, boolean cache) {
        if (context == null || name == null) {
            return null;
        }
        if (cache) {
            Bitmap cached = CACHE.get(name);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (cache && bitmap != null) {
                CACHE.put(name, bitmap);
            }
            return bitmap;
        } catch (IOException | OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap getBitmapFromResource(Context context, int resId) {
        if (context == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
