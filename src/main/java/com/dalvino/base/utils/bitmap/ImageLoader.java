package com.dalvino.base.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dalvino.DalsaRiaStoreApplication;

/**
 * Loads images (http addresses, or drawable resources) into views through Glide. A placeholder
 * resource shows while loading and when the load fails; 0 or -1 means none.
 */
public class ImageLoader {

    /** Gets a loaded bitmap. */
    public interface OnLoadListener {
        void onLoaded(Bitmap bitmap);
    }

    /** Gets a loaded drawable. */
    public interface ImageLoadCallback {
        void onLoaded(Drawable drawable);
    }

    // ---- into an ImageView ----

    public static void loadImage(String url, ImageView view) {
        loadImage(url, view, 0);
    }

    public static void loadImage(String url, ImageView view, int placeholder) {
        into(url, view, options(placeholder), false);
    }

    /** With the corners rounded by radius (design px, scaled). */
    public static void loadImage(String url, ImageView view, int placeholder, int radius) {
        RequestOptions o = options(placeholder);
        if (radius > 0) {
            o = o.transform(new RoundedCorners(com.dalvino.base.utils.layout.ScaleUtils.scale(radius)));
        }
        into(url, view, o, false);
    }

    public static void loadImage(ImageView view, int res) {
        loadResource(view, res);
    }

    public static void loadImageWithPlaceholder(String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    /** fade: the image fades in over the placeholder. */
    public static void loadWithPlaceholder(String url, ImageView view, int placeholder, boolean fade) {
        into(url, view, options(placeholder), fade);
    }

    public static void loadUrl(String url, ImageView view) {
        loadImage(url, view, 0);
    }

    public static void loadUrl(String url, ImageView view, int placeholder, boolean fade) {
        into(url, view, options(placeholder), fade);
    }

    public static void load(String url, ImageView view) {
        loadImage(url, view, 0);
    }

    public static void load(String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    public static void load(String url, ImageView view, boolean fade) {
        into(url, view, options(0), fade);
    }

    public static void display(String url, ImageView view) {
        loadImage(url, view, 0);
    }

    public static void display(String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    public static void displayImage(String url, ImageView view) {
        loadImage(url, view, 0);
    }

    public static void displayImage(String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    public static void displayImage(String url, ImageView view, int placeholder, boolean fade) {
        into(url, view, options(placeholder), fade);
    }

    public static void displayUrl(String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    public static void displayWithDefault(String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    /** Scaled to fit inside the view. */
    public static void displayFit(String url, ImageView view, int placeholder) {
        into(url, view, options(placeholder).fitCenter(), false);
    }

    /** Cropped to fill the view. */
    public static void loadCroppedImage(String url, ImageView view, int placeholder) {
        into(url, view, options(placeholder).centerCrop(), false);
    }

    /** Cut to a circle. */
    public static void loadRound(String url, ImageView view, int placeholder) {
        into(url, view, options(placeholder).circleCrop(), false);
    }

    /** The skin image at url, or the skin resource when there is no url. */
    public static void loadSkin(String url, ImageView view, int skinRes) {
        if (TextUtils.isEmpty(url)) {
            loadResource(view, skinRes);
        } else {
            into(url, view, options(skinRes), false);
        }
    }

    public static void loadGif(Context context, String url, ImageView view) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).asGif().load(url).into(view);
        }
    }

    public static void loadResource(ImageView view, int res) {
        if (res != 0 && res != -1) {
            view.setImageResource(res);
        }
    }

    public static void displayResource(ImageView view, int res) {
        loadResource(view, res);
    }

    // ---- as a view's background ----

    public static void loadBackground(String url, View view) {
        loadBackground(url, view, 0);
    }

    public static void loadBackground(String url, final View view, int placeholder) {
        if (placeholder != 0 && placeholder != -1) {
            view.setBackgroundResource(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext()).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackgroundDrawable(resource);
            }
        });
    }

    // ---- to a listener ----

    /** The bitmap at url, w x h (0: as it is); the placeholder resource's bitmap when the load fails. */
    public static void load(String url, int width, int height, int placeholder, OnLoadListener listener) {
        loadBitmap(url, width, height, options(placeholder), listener);
    }

    public static void loadRounded(String url, int width, int height, int placeholder, int radius, OnLoadListener listener) {
        RequestOptions o = options(placeholder);
        if (radius > 0) {
            o = o.transform(new RoundedCorners(radius));
        }
        loadBitmap(url, width, height, o, listener);
    }

    public static void loadBitmap(int res, final OnLoadListener listener) {
        Glide.with(context()).asBitmap().load(res).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onLoaded(resource);
            }
        });
    }

    public static void loadDrawable(Context context, String url, final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                callback.onLoaded(resource);
            }
        });
    }

    // ----

    private static RequestOptions options(int placeholder) {
        RequestOptions o = new RequestOptions();
        if (placeholder != 0 && placeholder != -1) {
            o = o.placeholder(placeholder).error(placeholder);
        }
        return o;
    }

    private static void into(String url, ImageView view, RequestOptions o, boolean fade) {
        if (view == null) {
            return;
        }
        RequestBuilder<Drawable> b = Glide.with(view.getContext()).load(TextUtils.isEmpty(url) ? null : url).apply(o);
        if (fade) {
            b = b.transition(DrawableTransitionOptions.withCrossFade());
        }
        b.into(view);
    }

    private static void loadBitmap(String url, int width, int height, RequestOptions o, final OnLoadListener listener) {
        int w = width > 0 ? width : Target.SIZE_ORIGINAL;
        int h = height > 0 ? height : Target.SIZE_ORIGINAL;
        Glide.with(context()).asBitmap().load(url).apply(o).into(new SimpleTarget<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable instanceof android.graphics.drawable.BitmapDrawable) {
                    listener.onLoaded(((android.graphics.drawable.BitmapDrawable) errorDrawable).getBitmap());
                }
            }
        });
    }

    private static Context context() {
        return DalsaRiaStoreApplication.getAppContext();
    }
}
