/*
 * Plays one video url on a SurfaceView and reports start, progress, completion and errors to a
 * UEPlayerListener. The MediaPlayer is built only once the surface exists: surfaceCreated calls
 * createMediaPlayer, which wires every callback to this object and calls play. play resets the
 * player and prepares it asynchronously, then onPrepared starts playback and the inherited timer,
 * which drives onTimerTick every 300 ms. playerPosition is shared by pause, prepare and surface
 * loss, so playback can resume where it left off.
 */
package com.nornezo.ad.ue;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class UEVedioPlayer extends UEPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    private static final String TAG = "UEVedioPlayer";
    /**
     * Null until the surface is created, and null again after surfaceDestroyed or destroy.
     */
    private MediaPlayer mediaPlayer;
    protected final List<String> MEDIA_TYPES = Arrays.asList(new String[]{"application/octet-stream", "video/mp4"});
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * These stay 0 until onPrepared or onVideoSizeChanged, and resizeSurfaceView does nothing
     * while either is 0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * A value of 0 means the SurfaceView's current width or height is used when resizing.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private UEPlayerListener playerListener;
    private String videoUrl = "";
    /**
     * The resume point in milliseconds. It is set by pauseView and by each timer tick, and
     * onPrepared seeks to it when it is not 0.
     */
    private int playerPosition = 0;
    /**
     * The highest position reported so far, so progress sent to the listener never moves
     * backwards.
     */
    private int oldPosition = 0;


    public UEVedioPlayer(SurfaceView surfaceView, UEPlayerListener listener, String url) {
        NormalADLogUtil.i(TAG,"media videoUrl:" + url);
        this.surfaceView = surfaceView;
        playerListener = listener;
        videoUrl = url;

        // The MediaPlayer is not created here; surfaceCreated creates it once this callback is
        // registered.
        surfaceHolder = surfaceView.getHolder();
        // Keeps the screen awake while this surface is shown.
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setSizeFromLayout();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }


    public UEVedioPlayer(SurfaceView surfaceView, UEPlayerListener listener, String url, int width, int height) {
        this(surfaceView, listener, url);

        surfaceWidth = width;
        surfaceHeight = height;
    }



    @Override
    public void play(String url) {
        NormalADLogUtil.d(TAG, url);
        videoUrl = url;
        // createMediaPlayer also calls play with the same url, and then this call resets the
        // player and prepares it again.
        if (mediaPlayer == null) {
            NormalADLogUtil.e(TAG, "media player is null");
            createMediaPlayer();
        }

        try {
            // reset puts the player back in its idle state, so setDataSource works even if it was
            // playing, paused or stopped.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // Preparation is asynchronous, and playback starts later in onPrepared, not here.
            mediaPlayer.prepareAsync();
            NormalADLogUtil.d(TAG, "media preparing");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            playerListener.PlayerError(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playerListener.PlayerError(this);
        } catch (IOException e) {
            e.printStackTrace();
            playerListener.PlayerError(this);
        }
    }

    @Override
    public void pauseView() {
        stopTimer();
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The position is saved before pausing so that resumeView, through onPrepared, can
            // seek back to it.
            playerPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }

        if (mediaTimerHandler != null) {
            mediaTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void resumeView() {
        // Playback restarts by preparing the url again, and onPrepared seeks to the saved
        // playerPosition instead of firing PlayerStarted.
        play(videoUrl);
    }

    @Override
    public void stop() {
        stopTimer();
        // Clearing both positions makes the next prepare start from 0 and report PlayerStarted
        // again.
        playerPosition = 0;
        oldPosition = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void destroy() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();

        }
        mediaPlayer = null;

        // The surface is removed from its parent, which in turn ends the surface and its
        // surfaceDestroyed callback.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        if (mediaTimerHandler != null) {
            mediaTimerHandler.removeCallbacksAndMessages(null);
            mediaTimerHandler = null;
        }
    }


    @Override
    protected void onTimerTick() {

        if (!mediaTimerNeedStop) {
            try {

                // If the player was released, this throws, and the catch below also skips the
                // re-post, so the tick loop ends.
                playerPosition = mediaPlayer.getCurrentPosition();
                if(oldPosition ==0){//首次为0
                    // On the first reading, a position at or past the duration is reported as 0
                    // and oldPosition stays 0, so the next tick is treated as a first one again.
                    if(playerPosition>=mediaPlayer.getDuration()){
                        playerListener.PlayerProgressChanged(this, 0);
                    }else{
                        playerListener.PlayerProgressChanged(this, playerPosition);
                        oldPosition = playerPosition;
                    }
                    NormalADLogUtil.d(TAG, "onTimerTick playerPosition=" + playerPosition);

                }else{
                    // For example, with oldPosition 4000 and a reading of 3900 after a seek, 4000
                    // is reported again and oldPosition is kept.
                    if(playerPosition<=oldPosition){
                        playerListener.PlayerProgressChanged(this, oldPosition);
                    }else{
                        playerListener.PlayerProgressChanged(this, playerPosition);
                        oldPosition = playerPosition;
                    }
                }

                // Removing any pending run before posting keeps a single 300 ms tick chain alive.
                mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
                mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
            } catch (Exception ex) {
            }
        }
    }


    /**
     * MediaPlayer.OnBufferingUpdateListener
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * MediaPlayer.OnCompletionListener
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        NormalADLogUtil.d(TAG, "media completed");
        // The timer is stopped before the listener runs, so no progress arrives after
        // PlayerCompleted.
        stopTimer();
        playerListener.PlayerCompleted(this);
    }

    /**
     * MediaPlayer.OnErrorListener
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        NormalADLogUtil.i(TAG, "media onError:");

        stopTimer();
        playerListener.PlayerError(this);

        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion. That means the listener gets only PlayerError.
        return true;
    }

    /**
     * MediaPlayer.OnInfoListener
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Info events are only logged, and returning false leaves the player's default handling in
        // place.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                NormalADLogUtil.v(TAG, "MEDIA_INFO_UNKNOWN extra is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                NormalADLogUtil.v(TAG, "MEDIA_INFO_BAD_INTERLEAVING extra is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                NormalADLogUtil.v(TAG, "MEDIA_INFO_METADATA_UPDATE extra is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                NormalADLogUtil.v(TAG, "MEDIA_INFO_NOT_SEEKABLE extra is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                NormalADLogUtil.v(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING extra is :" + extra);
                break;
        }
        return false;
    }

    /**
     * MediaPlayer.OnPreparedListener
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        NormalADLogUtil.d(TAG, "onPrepared");

        if (mediaPlayer != null) {
            // The size is read here because onVideoSizeChanged may not have run yet.
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            NormalADLogUtil.d(TAG, "media width/height/duration " + videoWidth + "/" + videoHeight + "/" + mp.getDuration());

            mp.start();
            // A nonzero position means this is a resume, so it seeks there and does not report
            // PlayerStarted a second time.
            if(playerPosition !=0){
               mp.seekTo(playerPosition);
            }else{
                playerListener.PlayerStarted(this);
            }
            startTimer();
        }
    }


    /**
     * MediaPlayer.OnVideoSizeChangedListener
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        NormalADLogUtil.d(TAG, "media size changed width/height" + width + "/" + height);
        videoWidth = width;
        videoHeight = height;
        // The sizes given to the constructor are passed, and zeros fall back to the view's
        // measured size.
        resizeSurfaceView(surfaceWidth, surfaceHeight);
    }



    /**
     * SurfaceHolder.Callback
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        NormalADLogUtil.d(TAG,"surface changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        NormalADLogUtil.d(TAG,"surface created");
        // Each new surface gets a new player, which then prepares videoUrl again.
        createMediaPlayer();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        NormalADLogUtil.e(TAG,"surface destroyed");
        stopTimer();

        // playerPosition is kept here, so a recreated surface resumes from the last tick position.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }




    // -------------------------------
    // private methods
    // -------------------------------

    private void createMediaPlayer() {
        if (surfaceView == null) {
            NormalADLogUtil.e(TAG, "surfaceview is null");
            return;
        }

        // Any old player is released first so that only one holds the surface and its decoder.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            // The display is bound to this holder, so the surface must already exist, which is why
            // creation happens in surfaceCreated.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);

            NormalADLogUtil.d(TAG, "media player created");
        } catch (Exception e) {
            NormalADLogUtil.e(TAG, "create media error", e);
        }
        NormalADLogUtil.d(TAG, playerPosition + "");
        play(videoUrl);
    }

    private void resizeSurfaceView(int width, int height) {
        NormalADLogUtil.d(TAG, "entered resize");

        if (videoWidth == 0 || videoHeight == 0) {
            NormalADLogUtil.d(TAG, "media width or mediaHeight is 0, skipping calculateAspectRatio");
            return;
        }

        if (width == 0) {
            width = surfaceView.getWidth();
        }

        if (height == 0) {
            height = surfaceView.getHeight();
        }

        NormalADLogUtil.d(TAG, "media size width/height " + String.valueOf(videoWidth) + "/" + String.valueOf(videoHeight) + " ; container width/height " + String.valueOf(width) + "/" + String.valueOf(height));

        // The view is scaled to fit inside the container while keeping the video's aspect ratio.
        // For a 1280x720 video in a 1080x1920 container, the factors are 0.84375 and 2.67, the
        // smaller is used, and the result is 1080x607 after truncation.
        double resize_factor_width = (double) width / videoWidth;
        double resize_factor_height = (double) height / videoHeight;
        double resize_factor = Math.min(resize_factor_width, resize_factor_height);

        int new_width = (int) (videoWidth * resize_factor);
        int new_height = (int) (videoHeight * resize_factor);

        NormalADLogUtil.d(TAG, "resize to width/height " + String.valueOf(new_width) + "/" + String.valueOf(new_height));

        // 重新設定SurfaceView的位置
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new_width, new_height);
        // CENTER_IN_PARENT centres the fitted view and leaves bars on the two short sides. These
        // params only take effect when the parent is a RelativeLayout.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        surfaceView.setLayoutParams(lp);
        // 將surfaceView以無縮放的方式顯示
        surfaceHolder.setFixedSize(new_width, new_height);
    }


}
