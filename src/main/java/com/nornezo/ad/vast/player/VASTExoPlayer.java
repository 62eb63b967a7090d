/*
 * Plays one ad video with ExoPlayer onto a VastAdSurfaceView and reports progress, buffering,
 * completion and errors to a VASTPlayerListener. A player is built when the surface is created or
 * play is called. AdExoPlayerListener turns ExoPlayer state changes into MediaPlayer-style
 * onPrepared, onInfo, onCompletion and onError calls, which notify the listener and start or stop
 * timers. A one-shot watchdog reports an error if preparation outlasts the engine's ad buffer
 * time, and a repeating one does the same for accumulated buffering. onTimerTick reports position
 * every 500 ms and flags a stall after five ticks without progress.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.nornezo.ad.WasuAdEngine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VASTExoPlayer extends VASTPlayer implements  SurfaceHolder.Callback {
    private final static String TAG = "VASTExoPlayer";

    Context mContext;
    private String videoUrl = "";
    private String mUserAgent = "";
    /**
     * Last position read from the player; pauseView saves it, and onPrepared seeks back to it when
     * it is nonzero.
     */
    private long playerPosition = 0;
    /**
     * Last position passed to PlayerProgressChanged; 0 means nothing has been reported since
     * creation or stop.
     */
    private long oldPosition = 0;
    /**
     * Milliseconds spent in finished buffering stalls, which the buffer watchdog adds to the
     * current stall.
     */
    private long bufferDureationTime = 0;
    private VASTPlayerListener playerListener;

    private SimpleExoPlayer mInternalPlayer;
    private VastAdSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by onPrepared; the preparation watchdog reports an error only while this is false.
     */
    private boolean prepared = false;
    private String DrmLaUrl = "";
    private String DrmToken = "";
    /**
     * Consecutive progress ticks in which the position did not advance; reset once it moves.
     */
    private int errorCount = 0;

    /**
     * Trims the URL and registers for surface callbacks; the player is built once surfaceCreated
     * fires, because it renders to the holder's surface.
     */
    public VASTExoPlayer(Context context, VastAdSurfaceView surface,VASTPlayerListener listener, String url) {
        mContext = context;
        surfaceView = surface;
        playerListener = listener;
        videoUrl = url.trim();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        mUserAgent = Util.getUserAgent(mContext, "wasu");
    }

    private AdExoPlayerListener mPlayerEventListener = new AdExoPlayerListener();

    /**
     * Tracks buffering and ready state, so each buffering start reported is matched by one end and
     * onPrepared fires once per preparation.
     */
    public class AdExoPlayerListener implements Player.EventListener {
        private Timeline.Period mCurPeriod;
        private Timeline.Period mLastPeriod;
        private boolean mIsBuffering = false;
        private boolean mIsNotifyReady = false;
        private long mWindowPositionBase = 0;

        /**
         * Called before attaching to a new player, so flags left by a released player cannot
         * suppress its first callbacks.
         */
        public void reset() {
            mIsBuffering = false;
            mIsNotifyReady = false;
            mLastPeriod = null;
            mCurPeriod = null;
            mWindowPositionBase = 0;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "playbackState=" + playbackState);

            // A buffering end is sent only if a start was sent, as soon as the player becomes
            // ready or ends.
            if (mIsBuffering) {
                switch (playbackState) {
                    case Player.STATE_READY:
                    case Player.STATE_ENDED: {
                        VASTExoPlayer.this.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        mIsBuffering = false;
                        break;
                    }
                    default:
                        break;
                }
            }

            switch (playbackState) {
                case Player.STATE_IDLE:
                    // Idle and ended clear mIsNotifyReady, so a ready state after re-preparation
                    // calls onPrepared again.
                    mIsNotifyReady = false;
                    break;
                case Player.STATE_BUFFERING:
                    VASTExoPlayer.this.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    mIsBuffering = true;
                    break;
                case Player.STATE_READY:
                    // Later returns to READY, after rebuffering or seeking, do not call onPrepared
                    // again.
                    if (!mIsNotifyReady) {
                        VASTExoPlayer.this.onPrepared(null);
                        mIsNotifyReady = true;
                    }
                    break;
                case Player.STATE_ENDED:
                    VASTExoPlayer.this.onCompletion(null);
                    mIsNotifyReady = false;
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Every playback error goes through onError with zero codes.
            VASTExoPlayer.this.onError(null, 0, 0);
        }
    }

    /**
     * Builds a fresh player for videoUrl: any previous player is released and the prepared flag
     * and buffered total are reset first, so play and each new surface can call it again. With no
     * surface view it returns without building a player.
     */
    private void createExoPlayer(){
        if (surfaceView==null) {
            Log.e(TAG, "surfaceview is null");
            return;
        }

        // Broadcasts the standard music-service pause command so other music playback stops before
        // the ad.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);

        release();
        prepared = false;
        bufferDureationTime = 0;
        // A DRM session manager is built only when a token is set and the platform is API 18 or
        // newer; failures are only logged.
        if(!TextUtils.isEmpty(DrmToken) && Util.SDK_INT >= 18) {
            try {
                buildDrmSessionManagerV18(getDrmUuid("playready"), DrmLaUrl, null, false);
            } catch (UnsupportedDrmException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            }
        }

        mInternalPlayer = new SimpleExoPlayer.Builder(mContext).build();
        mPlayerEventListener.reset();
        mInternalPlayer.addListener(mPlayerEventListener);
        AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
        mInternalPlayer.setAudioAttributes(audioAttributes, true);
        DataSource.Factory mediaDataSourceFactory =
                new DefaultDataSourceFactory(mContext, mUserAgent);
        MediaSource mMediaSource;
        // The source type is chosen by substring, so a URL with ".m3u8" anywhere, even followed by
        // a query string, uses HLS; ".mpd" uses DASH, and anything else is progressive.
        if (videoUrl.contains(".m3u8")) {
            mMediaSource =
                    new HlsMediaSource.Factory(mediaDataSourceFactory)
                            .setAllowChunklessPreparation(true)
                            .createMediaSource(Uri.parse(videoUrl));

        } else if (videoUrl.contains(".mpd")) {
            DashChunkSource.Factory dashChunkSourceFactory =
                    new DefaultDashChunkSource.Factory(mediaDataSourceFactory);
            mMediaSource = new DashMediaSource.Factory(dashChunkSourceFactory,mediaDataSourceFactory)
                            .createMediaSource(Uri.parse(videoUrl));
        } else {
            mMediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                            .createMediaSource(Uri.parse(videoUrl));
        }

        // The surface is attached before prepare so decoded frames have somewhere to go.
        setDisplay(surfaceHolder);
        mInternalPlayer.prepare(mMediaSource);

        // Starts the preparation watchdog, which onPrepared cancels.
        startCheckStreamTimer();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder){
        Log.e(TAG, "surface created");
        createExoPlayer();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){
        Log.e(TAG, "surface destroyed");
        // The player is released along with the surface; stopCheckBufferTimer also cancels a
        // pending preparation watchdog, since both watchdogs share the timer fields.
        stopTimer();
        stopCheckBufferTimer();
        release();
    }

    public void setDisplay(SurfaceHolder surfaceHolder){
        if (mInternalPlayer != null) {
            mInternalPlayer.setVideoSurface(surfaceHolder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,int format,int width,int height)
    {
        Log.e(TAG, "surface changed");
        // Ignored until a player exists and both sizes are positive.
        if(mInternalPlayer==null || holder == null || width <=0 || height <= 0)
            return;
        Log.d(TAG, "surfaceChanged: change surface to " + width + " X " + height);
        surfaceHolder.setFixedSize(width,height);
        setDisplay(surfaceHolder);
    }

    @Override
    protected void onTimerTick(){
        // Nothing runs once the inherited mediaTimerNeedStop flag is set.
        if(!mediaTimerNeedStop) {
            try{
                playerPosition = mInternalPlayer.getCurrentPosition();
                // Before the first report, a position at or past a duration over 3000 ms is
                // reported as 0 and not stored, so the next tick still counts as the first.
                if(oldPosition == 0) {
                    if(mInternalPlayer.getDuration()>3000 && playerPosition >= mInternalPlayer.getDuration()) {
                        playerListener.PlayerProgressChanged(this, 0);
                    }else {
                        playerListener.PlayerProgressChanged(this, (int) playerPosition);
                        oldPosition = playerPosition;
                    }
                    Log.d(TAG, "onTimerTick playerPosition=" + playerPosition);
                }else if (playerPosition <= oldPosition){
                    errorCount = errorCount+1;
                    playerListener.PlayerProgressChanged(this, (int) oldPosition);
                    Log.e(TAG, "onTimerTick errorCount=" + errorCount);
                    // 连续5次没有更新就回调出错
                    if ((errorCount == 5) & (playerListener != null))
                        playerListener.PlayerError(this);
                }else{
                    playerListener.PlayerProgressChanged(this, (int) playerPosition);
                    oldPosition = playerPosition;
                    errorCount = 0;
                }

                // Rescheduling sits inside the try, so an exception earlier in the tick, for
                // example from a released, nulled player, ends the ticking.
                if (mediaTimerHandler != null){
                    mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
                    mediaTimerHandler.postDelayed(mediaTimerRunnable, 500);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resumeView(){
        if(mInternalPlayer != null){
            // Resumes output and restarts the progress ticks that pauseView stopped.
            mInternalPlayer.setPlayWhenReady(true);
            startTimer();
        }
    }

    @Override
    public void destroy() {
		Log.d(TAG, "destroy" + playerPosition);
	    stop();
	    release();
		if(surfaceView.getParent()!=null){
		    ((ViewGroup)surfaceView.getParent()).removeView(surfaceView);
		}
        if (mediaTimerHandler != null){
            // Removing every queued message keeps a pending tick from running after destroy.
            mediaTimerHandler.removeCallbacksAndMessages(null);
            mediaTimerHandler = null;
        }
        playerListener = null;
    }

    public boolean isPlaying() {
        // True only while buffering or ready with playWhenReady set; idle, ended or no player give
        // false.
        boolean isPlaying = false;
        if (mInternalPlayer != null) {
            switch (mInternalPlayer.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                case Player.STATE_READY:
                    isPlaying = mInternalPlayer.getPlayWhenReady();
                    break;
                case Player.STATE_IDLE:
                case Player.STATE_ENDED:
                default:
                    isPlaying = false;
                    break;
            }
        }
        return isPlaying;
    }

    @Override
    public boolean isCompatibleWith(String path) {
        // Returns false for every path.
        return false;
    }

    @Override
    public void play(String url){
        Log.e(TAG, url);
        // Unlike the constructor, play stores the URL untrimmed, then rebuilds the player
        // immediately.
        videoUrl = url;
        createExoPlayer();
    }

    @Override
    public void resize(int w, int h) {
    }

    @Override
    public void stop() {
        stopTimer();
        stopCheckBufferTimer();
        // Clearing the positions makes the next onPrepared report PlayerStarted instead of
        // seeking.
        playerPosition = 0;
        bufferDureationTime = 0;
        buffStartTime = 0;
        oldPosition = 0;
        // The player's own stop is called only while isPlaying is true; a paused or ended player
        // is left as it is.
        if (isPlaying())
            mInternalPlayer.stop();
    }

    public void release() {
        if (mInternalPlayer != null) {
            mInternalPlayer.release();
            mInternalPlayer.removeListener(mPlayerEventListener);
            // Nulling the field makes later calls treat the player as absent.
            mInternalPlayer = null;
        }
    }

    @Override
    public void pauseView(){
        stopTimer();
        stopCheckBufferTimer();
        if(mInternalPlayer != null) {
            // The saved position lets a rebuilt player resume through onPrepared.
            playerPosition = mInternalPlayer.getCurrentPosition();
            mInternalPlayer.setPlayWhenReady(false);
        }
    }

    private int videoWidth = 0;
    private int videoHeight = 0;

    public int getVideoWidth(){
        // 0 until the player has a video format.
        return mInternalPlayer != null && mInternalPlayer.getVideoFormat() != null ? mInternalPlayer.getVideoFormat().width : 0;
    }

    public int getVideoHeight(){
        return mInternalPlayer != null && mInternalPlayer.getVideoFormat() != null ? mInternalPlayer.getVideoFormat().height : 0;
    }

    private void start() {
        if (mInternalPlayer != null){
            mInternalPlayer.setPlayWhenReady(true);
        }
    }

    public void onPrepared(MediaPlayer mp) {
        // Cancels the preparation watchdog, and through the shared fields any buffer watchdog too.
        stopCheckStreamTimer();

        if (mInternalPlayer != null) {
            videoWidth = getVideoWidth();
            videoHeight = getVideoHeight();
            surfaceView.setmVideoHeight(videoHeight);
            surfaceView.setmVideoWidth(videoWidth);

            Log.d(TAG, "media width/height/duration " + videoWidth + "/" + videoHeight +"/"+mInternalPlayer.getDuration());

            // The surface is fixed to the video size only when both dimensions are known.
            if (videoWidth > 0 && videoHeight > 0)
                surfaceHolder.setFixedSize(videoWidth, videoHeight);

            // Setting prepared keeps the watchdog silent even if its task runs anyway.
            prepared = true;

            start();
            // A nonzero saved position means a resume, so playback seeks there instead of
            // announcing a new start.
            if (playerPosition != 0) {
                mInternalPlayer.seekTo(playerPosition);
            }else{
                playerListener.PlayerStarted(this);
            }
            startTimer();
        }
    }

    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "media completed");
        // Timers are stopped before the listener is told, so no late progress or buffer error
        // follows completion.
        stopTimer();
        stopCheckBufferTimer();
        playerListener.PlayerCompleted(this);
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "media onError");
        stopTimer();
        stopCheckBufferTimer();
        playerListener.PlayerError(this);
        return false;
    }

    //视频网路缓冲开始时间
    long buffStartTime=0;
    /**
     * 网络缓冲和开始、结束
     *
     * @see MediaPlayer#MEDIA_INFO_BUFFERING_START
     * @see MediaPlayer#MEDIA_INFO_BUFFERING_END
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                Log.i(TAG, "MEDIA_INFO_BUFFERING_START :" + extra);
                playerListener.PlayershowBuffer();
                // The buffer watchdog records buffStartTime as this stall's start.
                startCheckBufferTimer();
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                Log.i(TAG, "MEDIA_INFO_BUFFERING_END :" + extra);
                playerListener.PlayerHideBuffer();
                // If buffStartTime is still 0, with no stall started since creation or stop, it is
                // set to now so this end adds nothing; otherwise stalls add up, for example 1200
                // ms and 900 ms give 2100.
                if (buffStartTime==0) {
                    buffStartTime = System.currentTimeMillis();
                }
                bufferDureationTime = System.currentTimeMillis() - buffStartTime + bufferDureationTime;
                stopCheckBufferTimer();
                break;
            }
        }
        return false;
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    private Timer timer = null;
    private TimerTask task = null;

    private void startCheckStreamTimer(){
        stopCheckStreamTimer();
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                if (!prepared) {
                    Log.e(TAG, "5 second arrived");

                    if(playerListener != null)
                        playerListener.PlayerError(VASTExoPlayer.this);
                }
            }
        };
        // Fires once, after the engine's ad buffer time in ms.
        timer.schedule(task, WasuAdEngine.getInstance().getAdBufferTime());
    }

    private void stopCheckStreamTimer(){
        Log.e(TAG, "stopCheckTimer");
        if (task != null){
            task.cancel();
            task = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void startCheckBufferTimer(){
        stopCheckBufferTimer();
        buffStartTime = System.currentTimeMillis();
        Log.e(TAG, "startCheckSBufferTimer buffStartTime=" + buffStartTime);
        timer = new Timer();
        task = new TimerTask() {
            public void run() {

                // Counts the current stall plus earlier ones: with 2100 ms banked and a 5000 ms
                // limit, the error comes about 2900 ms into this stall; after that every tick
                // reports again until the timer is stopped.
                long duration = System.currentTimeMillis()-buffStartTime + bufferDureationTime;
                if (duration >= WasuAdEngine.getInstance().getAdBufferTime()) {
                    Log.e(TAG, "buffer 5 seconds arrived");

                    if (playerListener != null)
                        playerListener.PlayerError(VASTExoPlayer.this);
                }
            }
        };
        // First check immediately, then every 500 ms.
        timer.schedule(task, 0, 500);
    }

    private void stopCheckBufferTimer(){
        // Cancels whichever watchdog currently holds the shared timer and task.
        if (task != null){
            Log.e(TAG, "stopCheckBufferTimer");
            task.cancel();
            task = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private DrmSessionManager buildDrmSessionManagerV18(
            UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
            throws UnsupportedDrmException {

            // License requests go to licenseUrl with SOAP license-acquisition headers and DrmToken
            // sent as the ExpressPlayToken header.
            HttpMediaDrmCallback drmCallback =
                    new HttpMediaDrmCallback(licenseUrl, true,
                            new DefaultHttpDataSourceFactory(mUserAgent, null));
            drmCallback.setKeyRequestProperty("Content-Type", "text/xml");
            drmCallback.setKeyRequestProperty("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
            drmCallback.setKeyRequestProperty("ExpressPlayToken", DrmToken);

            return new DefaultDrmSessionManager(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null, multiSession, 1);
        }

    private UUID getDrmUuid(String typeString) throws ParserException {
        // Names match case-insensitively in the US locale; any other string must be UUID text, or
        // a ParserException is thrown.
        switch (typeString.toLowerCase(java.util.Locale.US)) {
            case "widevine":
                return C.WIDEVINE_UUID;
            case "playready":
                return C.PLAYREADY_UUID;
            case "clearkey":
                return C.CLEARKEY_UUID;
            default:
                try {
                    return UUID.fromString(typeString);
                } catch (RuntimeException e) {
                    throw new ParserException("Unsupported drm type: " + typeString);
                }
        }
    }

}
