package com.dalsaria.www.image;

import android.graphics.Bitmap;
import android.view.View;

import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads the bitmap at an http address for a view that draws it itself (a tile): the callback gets
 * it, decoded at the size asked for (or the screen's when none is given), once it has loaded.
 * Loading goes through Universal Image Loader with its memory and disk caches
 * (com.dalvino.base.utils.bitmap.ImageLoader2 sets it up). A failed load calls nothing.
 */
public class ImageLoader2 {
    private static ImageLoader2 instance;

    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public void loadImage(String url, View view, BitmapCallback callback) {
        loadImage(url, view, 0, 0, callback);
    }

    public void loadImage(String url, View view, int width, int height, final BitmapCallback callback) {
        ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
        com.dalvino.base.utils.bitmap.ImageLoader2.loadImage(url, size, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                if (bitmap != null && callback != null) {
                    callback.bitmapCallBack(bitmap);
                }
            }
        });
    }

    public void loadBitmap(String url, View view, BitmapCallback callback) {
        loadImage(url, view, 0, 0, callback);
    }

    public void loadBitmap(String url, View view, int width, int height, BitmapCallback callback) {
        loadImage(url, view, width, height, callback);
    }
}
