package com.dalvino.base.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvino.DalsaRiaStoreApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps of drawable resources, decoded once and kept, and images from http addresses loaded
 * through Universal Image Loader (set up with its defaults on first use).
 */
public class ImageLoader2 {
    private static final Map<Integer, Bitmap> RESOURCES = new HashMap<Integer, Bitmap>();

    /** The bitmap of a drawable resource; null for 0 or a resource that is not a bitmap. */
    public static synchronized Bitmap loadBitmapFromResource(int res) {
        if (res == 0) {
            return null;
        }
        Bitmap b = RESOURCES.get(res);
        if (b == null || b.isRecycled()) {
            b = BitmapFactory.decodeResource(context().getResources(), res);
            if (b != null) {
                RESOURCES.put(res, b);
            }
        }
        return b;
    }

    public static Bitmap getBitmap(int res) {
        return loadBitmapFromResource(res);
    }

    public static Drawable getDrawable(Context context, int res) {
        return context.getResources().getDrawable(res);
    }

    public static void showPlaceholder(ImageView view, int res) {
        view.setImageResource(res);
    }

    /** The image at url into the view; the resource shows while loading and on failure. */
    public static void displayImageWithResource(String url, ImageView view, int res) {
        uil().displayImage(url, view, options(res));
    }

    /** Decoded at the given size. */
    public static void displayImage(String url, ImageView view, ImageSize size, int res) {
        uil().displayImage(url, new ImageViewAware(view), options(res), size, null, null);
    }

    public static void loadImage(String url, ImageLoadingListener listener) {
        uil().loadImage(url, listener);
    }

    /** Decoded at the given size (the screen's when null). */
    public static void loadImage(String url, ImageSize size, ImageLoadingListener listener) {
        uil().loadImage(url, size, listener);
    }

    public static void loadImage(String url, ImageView view, int res, ImageLoadingListener listener) {
        uil().displayImage(url, view, options(res), listener);
    }

    private static DisplayImageOptions options(int res) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        if (res != 0) {
            b.showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res);
        }
        return b.build();
    }

    private static synchronized ImageLoader uil() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context()));
        }
        return loader;
    }

    private static Context context() {
        return DalsaRiaStoreApplication.getAppContext();
    }
}
