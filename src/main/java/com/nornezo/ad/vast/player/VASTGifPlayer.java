/*
 * Shows a GIF ad creative. The constructor downloads the image bytes with OkADUtil. On success it
 * builds a centered, full-size GifImage in rootView, tells the listener the player started and,
 * when either timer flag is set, starts the base class's 300 ms tick that reports elapsed
 * milliseconds. A failed download only reports PlayerError. pauseView and resumeView stop and
 * restart both the tick and the GIF animation, carrying the elapsed time across the pause through
 * pausePostition, and destroy detaches the view.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.AsyncGifListener;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;

public class VASTGifPlayer extends VASTPlayer implements AsyncGifListener{
    private final static String TAG = "VASTGifPlayer";

    private Context context;
    private VASTPlayerListener playerListener;
    private ViewGroup rootView;
    private boolean needTimer;
    private long startTime = 0;
    private int playerPosition = 0;
    private boolean isfirst = true;
    private boolean needShowTime = false;
    private int pausePostition = 0;

    private GifImage mGifImage = null;

    public VASTGifPlayer(ViewGroup rootView,Context context, VASTPlayerListener playerListener, String imageUrl,  boolean needTimer, boolean needShowTime) {

        this.rootView = rootView;

        this.context = context;
        this.playerListener = playerListener;

        this.needTimer = needTimer;
        this.needShowTime = needShowTime;

        loadgif(imageUrl);
    }




    /**
     * Runs asynchronously. The URL is trimmed, so surrounding whitespace is tolerated, but a null
     * URL throws here before any request is made.
     */
    private void loadgif(final String imageUrl) {
        NormalADLogUtil.d(TAG, "load gifurl "+imageUrl);

        OkADUtil.getInstance().asynAdGetBytes(imageUrl.trim(), new OkADUtil.ByteResult() {
            @Override
            public void onResponseSuccess(final byte[] bytes) {
                NormalADLogUtil.d(TAG, "load gifurl onResponseSuccess");
                gifLoaded(bytes);
            }

            @Override
            public void onResponseFailed() {
                gifLoadFailed();
            }
        });
    }


    @Override
    public void gifLoadStart() {

    }

    @Override
    public void gifLoaded(byte[] bytes) {
        NormalADLogUtil.d(TAG, "gifLoaded ");

        // The listener hears of the start before the GifImage exists or is attached, so it cannot
        // reach the view at this point.
        playerListener.PlayerStarted(this);

        mGifImage = new GifImage(context, playerListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mGifImage.setLayoutParams(params);

        mGifImage.setNetResource(bytes);
        rootView.addView(mGifImage);

        // startTime marks the zero point. onTimerTick adds the wall time elapsed since then to
        // pausePostition, which is still 0 on the first load.
        if (needTimer || needShowTime){
            startTime = System.currentTimeMillis();
            startTimer();
        }

    }

    @Override
    public void gifLoadFailed() {
        NormalADLogUtil.d(TAG, "gifLoaded  fail");
        playerListener.PlayerError(this);

    }

    @Override
    public void gifLoadCancelled() {

    }

    @Override
    public boolean isCompatibleWith(String mediaType) {
        return false;
    }

    @Override
    public void play(String mediaUrl) {

    }

    @Override
    public void pauseView() {

        stopTimer();
        // Saves the last reported position so the next resume continues from it. For example,
        // pausing after a tick at 1200 ms and then resuming makes the following tick about 300 +
        // 1200 = 1500.
        pausePostition = playerPosition;

        if (mGifImage != null){
            mGifImage.pause();
        }
    }


    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        stopTimer();
        // Only an attached image is destroyed and removed. A GIF that never loaded leaves nothing
        // to clean up apart from the stopped timer.
        if (mGifImage != null && mGifImage.getParent() != null){
            NormalADLogUtil.d(TAG, "gif iamge ");
            mGifImage.destroy();
            rootView.removeView(mGifImage);
            mGifImage = null;

        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resumeView() {
        // The timer is restarted only when used; the GIF is always restarted after resume.
        if (needTimer || needShowTime){
            startTime = System.currentTimeMillis();
            startTimer();
        }

        if (mGifImage != null){
            mGifImage.start();
        }
    }


    @Override
    protected void onTimerTick() {
        if(!mediaTimerNeedStop) {
            try {
                // The position is in milliseconds, narrowed to int.
                playerPosition = (int) (System.currentTimeMillis() - startTime) + pausePostition;

                if (needShowTime){
                    playerListener.PlayerProgressChanged(this, playerPosition);
                }

                if (needTimer){
                    playerListener.PlayerImageProgressChanged(this, playerPosition);
                }

                //发送循环
                if (mediaTimerHandler != null){
                    mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
                    mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
                }

            } catch (Exception e){

            }
        }
    }
}
