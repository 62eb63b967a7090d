package com.dalvino;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The store's entry to Glide: the request manager of a context, to load images from addresses,
 * files or resources into views and targets.
 */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
