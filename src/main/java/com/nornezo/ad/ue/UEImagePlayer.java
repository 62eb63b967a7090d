package com.nornezo.ad.ue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.AsyncImage;
import com.nornezo.ad.vast.util.AsyncImageListener;

/**
 * Shows one UE picture ad in an ImageView of the root view (the default resource first, when
 * given), reports its start, and then the time it has been shown, every 300 ms. Made with no
 * address, it waits for play.
 */
public class UEImagePlayer extends UEPlayer implements AsyncImageListener {
    private final ViewGroup rootView;
    private final UEPlayerListener listener;
    private ImageView imageView;
    private AsyncImage asyncImage;
    private long startTime;
    private long shownBeforePause;

    public UEImagePlayer(ViewGroup rootView, Context context, UEPlayerListener listener, String url, int height, int width,
                         int resid, boolean isLoop) {
        this.rootView = rootView;
        this.listener = listener;
        this.isLoop = isLoop;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        if (resid > 0) {
            imageView.setImageResource(resid);
        }
        rootView.addView(imageView);
        play(url);
    }

    @Override
    public void play(String url) {
        if (url == null) {
            return;
        }
        if (imageView == null) {
            if (listener != null) {
                listener.PlayerError(this);
            }
            return;
        }
        if (imageView.getParent() == null) {
            rootView.addView(imageView);
        }
        asyncImage = new AsyncImage(imageView, true, this);
        asyncImage.getImage(url.trim());
    }

    @Override
    protected void onTimerTick() {
        if (!mediaTimerNeedStop && listener != null) {
            listener.PlayerImageProgressChanged(this, (int) (shownBeforePause + System.currentTimeMillis() - startTime));
        }
        super.onTimerTick();
    }

    @Override
    public void pauseView() {
        if (!mediaTimerNeedStop) {
            shownBeforePause += System.currentTimeMillis() - startTime;
        }
        stopTimer();
    }

    @Override
    public void resumeView() {
        startTime = System.currentTimeMillis();
        startTimer();
    }

    @Override
    public void stop() {
        stopTimer();
        shownBeforePause = 0;
        if (asyncImage != null) {
            asyncImage.cancel();
            asyncImage = null;
        }
    }

    @Override
    public void destroy() {
        stop();
        if (mediaTimerHandler != null) {
            mediaTimerHandler.removeCallbacksAndMessages(null);
        }
        if (imageView != null && imageView.getParent() != null) {
            rootView.removeView(imageView);
        }
        imageView = null;
    }

    @Override
    public void onImageStart() {
    }

    @Override
    public void onImageComplete() {
        startTime = System.currentTimeMillis();
        shownBeforePause = 0;
        if (listener != null) {
            listener.PlayerStarted(this);
        }
        startTimer();
    }

    @Override
    public void onImageFailed() {
        if (listener != null) {
            listener.PlayerError(this);
        }
    }

    @Override
    public void onImageCancelled() {
    }
}
