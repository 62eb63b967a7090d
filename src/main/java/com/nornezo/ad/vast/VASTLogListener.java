package com.nornezo.ad.vast;

import java.io.InputStream;

/**
 * Receives the logo picture a VASTLogPlayer loaded, or its failure.
 */
public interface VASTLogListener {
    void ImageLoaded(InputStream in);

    void onImageFailed();
}
