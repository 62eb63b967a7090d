package com.nornezo.ad.vast.util;

import java.io.InputStream;

/**
 * Progress of an AsyncLogo load: the picture's stream when it arrives.
 */
public interface AsyncLogoListener {
    void onImageStart();

    void ImageLoaded(InputStream in);

    void onImageFailed();

    void onImageCancelled();
}
