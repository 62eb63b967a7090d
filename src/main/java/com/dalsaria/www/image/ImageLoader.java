package com.dalsaria.www.image;

import android.widget.ImageView;

/**
 * The list adapters' image loader: puts the picture at a URL into an image view (through the
 * store's Glide/UIL loaders).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(String url, ImageView view) {
        com.dalvino.base.utils.bitmap.ImageLoader.load(url, view);
    }

    public void displayImage(String url, ImageView view) {
        com.dalvino.base.utils.bitmap.ImageLoader.displayImage(url, view);
    }
}
