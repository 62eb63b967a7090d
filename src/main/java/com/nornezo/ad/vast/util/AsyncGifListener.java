package com.nornezo.ad.vast.util;

/**
 * Progress of a GIF load: the bytes of the picture when it arrives.
 */
public interface AsyncGifListener {
    void gifLoadStart();

    void gifLoaded(byte[] bytes);

    void gifLoadFailed();

    void gifLoadCancelled();
}
