package com.dalvino.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the store's pictures: an asset by name, or a drawable resource by id. Null when the
 * picture cannot be read.
 */
public class CustomUtil {

    public static Bitmap getBitmapFromAsset(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    public static Bitmap getBitmapFromResource(Context context, int id) {
        if (context == null) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), id);
    }
}
