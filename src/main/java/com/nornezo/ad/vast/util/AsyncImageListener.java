package com.nornezo.ad.vast.util;

/**
 * Progress of an AsyncImage load.
 */
public interface AsyncImageListener {
    void onImageStart();

    void onImageComplete();

    void onImageFailed();

    void onImageCancelled();
}
