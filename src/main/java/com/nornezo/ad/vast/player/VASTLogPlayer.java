/*
 * Loads a logo image for a VASTLogListener. Construction calls play, which hands the URL to a new
 * AsyncLogo task, and the task's callbacks forward the loaded InputStream or a failure straight to
 * the listener. No view is shown or managed, and the pause, resume, stop, destroy and resize calls
 * do nothing.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.VASTLogListener;
import com.nornezo.ad.vast.util.AsyncLogo;
import com.nornezo.ad.vast.util.AsyncLogoListener;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class VASTLogPlayer extends VASTPlayer implements AsyncLogoListener {
    private final static String TAG = "VASTLogPlayer";

    protected final List<String> MEDIA_TYPES =
            Arrays.asList("image/png", "image/jpeg");
    private Context context;
    private VASTLogListener playerListener;
    private String imageUrl;
    private ImageView imageView;
    private RelativeLayout rootView;


    public VASTLogPlayer(ImageView view, Context context, VASTLogListener playerListener, String imageUrl) {
        this.context = context;
        this.playerListener = playerListener;
        this.imageUrl = imageUrl;
        play(imageUrl);
    }


    @Override
    public void onImageFailed() {
        NormalADLogUtil.d(TAG, "onImageFailed");
        playerListener.onImageFailed();
    }

    @Override
    public void onImageCancelled() {
        NormalADLogUtil.d(TAG, "image load cancelled");
    }

    @Override
    public boolean isCompatibleWith(String mediaType) {
        return MEDIA_TYPES.contains(mediaType);
    }

    @Override
    public void play(String url) {
        NormalADLogUtil.d(TAG, "show image "+ url);
        // Every call creates and runs a separate AsyncLogo, so repeated calls start independent
        // loads.
        AsyncLogo logoTask = new AsyncLogo(this);
        logoTask.execute(url);
    }

    @Override
    public void pauseView() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void resize(int mediaWidth, int mediaHeight) {

    }

    @Override
    public void ImageLoaded(InputStream in) {
        NormalADLogUtil.d(TAG, "ImageLoaded ");

        // The stream is handed on without being read here.
        playerListener.ImageLoaded(in);

    }

    @Override
    public void onImageStart() {
        NormalADLogUtil.d(TAG, "Image start ");

    }

    @Override
    public void resumeView() {

    }
}
