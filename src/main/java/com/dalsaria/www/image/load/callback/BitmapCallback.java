package com.dalsaria.www.image.load.callback;

import android.graphics.Bitmap;

/**
 * Told the bitmap that com.dalsaria.www.image.ImageLoader2 loaded (on the main thread).
 */
public interface BitmapCallback {
    void bitmapCallBack(Bitmap bitmap);
}
