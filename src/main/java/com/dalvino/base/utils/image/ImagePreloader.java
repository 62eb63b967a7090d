package com.dalvino.base.utils.image;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvino.base.utils.bitmap.ImageLoader;

/**
 * Fetches a picture ahead of its use, so the view that shows it later finds it in Glide's cache.
 */
public class ImagePreloader {

    /**
     * @param callback  gets the picture when it is loaded; null just fills the cache
     * @param diskOnly  true keeps it out of the memory cache (only on disk)
     */
    public static void load(Context context, String url, ImageLoader.ImageLoadCallback callback, boolean diskOnly) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (callback != null) {
            ImageLoader.loadDrawable(context, url, callback);
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().skipMemoryCache(diskOnly)).preload();
    }
}
