/*
 * Defines QR image kinds and a callback that reports a result code or delivers a ready QR bitmap
 * of a given kind.
 */
package com.dalvino.helper;

import android.graphics.Bitmap;

public abstract class LoginUtilAbsHelper {

    public enum QRImageType {
        znds,
        weixin,
    }

    public interface QRCallback {
        void onResult(int code);

        void onImageReady(QRImageType type, Bitmap image);
    }

}
