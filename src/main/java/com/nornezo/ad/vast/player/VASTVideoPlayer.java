/*
 * Plays a single video ad URL with MediaPlayer on a VastAdSurfaceView and reports started,
 * progress, buffering, completion and error events to a VASTPlayerListener. The surface callback
 * drives setup: surfaceCreated builds a MediaPlayer and calls play, which checks the URL, arms a
 * timeout and prepares asynchronously. onPrepared then starts playback, seeks back to any saved
 * position and starts the inherited progress timer that calls onTimerTick. Buffering info events
 * run a repeating check against the engine's ad buffer time, and onTimerTick counts stalled ticks,
 * so either path can end playback with PlayerError. The prepare timeout and the buffering check
 * share the timer and task fields, so starting one cancels the other.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VASTVideoPlayer extends VASTPlayer implements
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPreparedListener, OnVideoSizeChangedListener,
		SurfaceHolder.Callback {
	private static final String TAG = "VASTVideoPlayer";

	// Media types this player can handle
	protected final List<String> MEDIA_TYPES = Arrays.asList(
			"application/octet-stream",
			"video/mp4");

	private MediaPlayer mediaPlayer;

	Context mContext;
	private VastAdSurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private VASTPlayerListener playerListener;

	private int videoWidth = 0;
	private int videoHeight = 0;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	/**
	 * Last URL given to play or the constructor; createMediaPlayer replays it whenever a new
	 * surface is created.
	 */
	private String videoUrl = "";
	/**
	 * Milliseconds saved by pauseView and by every timer tick; onPrepared seeks here when nonzero,
	 * and only stop resets it, so a recreated surface resumes where playback left off.
	 */
	private int playerPosition = 0;
	/**
	 * Last position seen to advance; 0 means no progress has been recorded yet, which sends
	 * onTimerTick down its first-tick branch.
	 */
	private int oldPosition = 0;
	
	/**
	 * Total milliseconds spent in finished buffering episodes since the last play or stop; the
	 * buffer check adds the current episode to it.
	 */
	private long bufferDureationTime = 0;
	/**
	 * True between BUFFERING_START and BUFFERING_END; while it is set, ticks without progress are
	 * not counted as stalls.
	 */
	boolean isbuffing = false;

	/**
	 * Shared by the prepare timeout and the buffering check, and each start method first cancels
	 * these fields, so at most one of the two tasks is pending.
	 */
	private Timer timer = null;
	private TimerTask task = null;

	/**
	 * Wall-clock start of the current buffering episode; 0 after stop.
	 */
	long buffStartTime = 0;
	/**
	 * Set only in onPrepared and cleared by play; gates the timeout, stop and resumeView.
	 */
	private boolean prepared = false;
	/**
	 * Consecutive non-buffering ticks without progress; only a tick that sees the position advance
	 * resets it to 0.
	 */
	private int errorCount = 0;

	/**
	 * Only registers for surface callbacks; the MediaPlayer is built in surfaceCreated, so nothing
	 * plays until the surface exists.
	 */
	public VASTVideoPlayer(Context context, VastAdSurfaceView surfaceView, VASTPlayerListener playerListener, String videoUrl) {
		mContext = context;
		this.surfaceView = surfaceView;
		this.playerListener = playerListener;
		this.videoUrl = videoUrl;
		this.surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
	}

	public VASTVideoPlayer(Context context, VastAdSurfaceView surfaceView, VASTPlayerListener playerListener,
			String videoUrl, int surfaceWidth, int surfaceHeight) {
		this(context, surfaceView, playerListener, videoUrl);
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
	}

	@Override
	public boolean isCompatibleWith(String mediaType) {
		return MEDIA_TYPES.contains(mediaType);
	}

	@Override
	public void play(String videoUrl) {
		NormalADLogUtil.d(TAG, videoUrl);
		this.videoUrl = videoUrl;
		// A URL of 80 or more characters that contains "http:" twice is rejected before any player
		// work; see isLegalUrl.
		if(!isLegalUrl(videoUrl.trim(), "http:"))
		{
			NormalADLogUtil.e(TAG, "url is not legal videoUrl:" + videoUrl);
			playerListener.PlayerError(this);
		}
		else
		{
			// createMediaPlayer itself calls play again with the stored URL, so this branch
			// re-enters play before continuing.
			if (mediaPlayer == null) {
				NormalADLogUtil.e(TAG, "media player is null");
				createMediaPlayer();
			} else {
				// reset returns the player to the idle state, the only state in which
				// setDataSource is accepted.
				mediaPlayer.reset();
			}
			prepared = false;
			bufferDureationTime = 0;
			// Armed before preparing so that a failure below, which is only printed, still ends in
			// PlayerError once the timeout passes without onPrepared.
			startCheckStreamTimer();
			try
			{
				mediaPlayer.setDataSource(videoUrl.trim());
				mediaPlayer.prepareAsync();
				NormalADLogUtil.d(TAG, "media preparing");
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One-shot timeout: after getAdBufferTime milliseconds it reports PlayerError if onPrepared
	 * has not run. The task runs on the Timer's own thread, so the listener is called off the main
	 * thread.
	 */
	private void startCheckStreamTimer() {
		stopCheckStreamTimer();
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				if (!prepared) {
					NormalADLogUtil.e(TAG, "5 second arrived");
					if (playerListener != null) {
						playerListener.PlayerError(VASTVideoPlayer.this);
					}
				}
			}
		};

		timer.schedule(task,  WasuAdEngine.getInstance().getAdBufferTime());
	}

	private void stopCheckStreamTimer() {
		NormalADLogUtil.e(TAG, "stopCheckTimer");
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Checks every 500 ms, starting at once, whether total buffering time has reached
	 * getAdBufferTime; for example, with a limit of 5000 ms and 3000 ms already in
	 * bufferDureationTime, the error fires on the first tick at least 2000 ms into this episode.
	 */
	private void startCheckBufferTimer() {
		stopCheckBufferTimer();
		buffStartTime = System.currentTimeMillis();
		NormalADLogUtil.e(TAG, "startCheckSBufferTimer buffStartTime=" + buffStartTime);
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// The task cancels itself once the limit is reached, so PlayerError is called once.
				if(System.currentTimeMillis() - buffStartTime + bufferDureationTime >= WasuAdEngine.getInstance().getAdBufferTime())
				{
					NormalADLogUtil.e(TAG, "buffer 5 seconds arrived");
					cancel();
					if (playerListener != null) {
						playerListener.PlayerError(VASTVideoPlayer.this);
					}
				}
					
			}
		};

		timer.schedule(task, 0, 500);
	}

	private void stopCheckBufferTimer() {
		if ( task != null) {
			NormalADLogUtil.e(TAG, "stopCheckBufferTimer");
			task.cancel();
			task = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * The position is saved only while actually playing, so pausing an already paused or
	 * unprepared player keeps the earlier saved value.
	 */
	@Override
	public void pauseView() {
		stopTimer();
		stopCheckBufferTimer();
		isbuffing = false;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playerPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}
	
	/**
	 * Clears every position and buffering counter so the next play starts from 0; mediaPlayer.stop
	 * is called only while prepared is set.
	 */
	@Override
	public void stop() {
		stopTimer();
		stopCheckBufferTimer();
		isbuffing = false;
		playerPosition = 0;
		bufferDureationTime = 0;
		buffStartTime = 0;
		oldPosition = 0;
		if(mediaPlayer != null && prepared)
		{
			mediaPlayer.stop();
		}
	}

	/**
	 * Tears down in order: timers and counters via stop, then the MediaPlayer, then the surface
	 * view leaves its parent, then pending handler callbacks are dropped and the listener is
	 * cleared; the timer tasks check for a null listener before calling it.
	 */
	@Override
	public void destroy() {
		stop();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setScreenOnWhilePlaying(false);
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				mediaPlayer = null;
			}
		}
		mediaPlayer = null;
		if(surfaceView.getParent() != null)
		{
			((ViewGroup)surfaceView.getParent()).removeView(surfaceView);
		}
		if(mediaTimerHandler != null)
		{
			mediaTimerHandler.removeCallbacksAndMessages(null);
			mediaTimerHandler = null;
		}
		playerListener = null;
	}

	@Override
	public void resize(int width, int height) {
		resizeSurfaceView(width, height);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		NormalADLogUtil.d(TAG, "media completed");
		stopTimer();
		stopCheckBufferTimer();
		playerListener.PlayerCompleted(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		 stopTimer();
		 stopCheckBufferTimer();
		 playerListener.PlayerError(this);
		// Returning true tells MediaPlayer the error was handled, so it does not also call
		// onCompletion and the listener gets only PlayerError.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING extra is :" + extra);
			break;
		// Adds this episode's length to the running total; for example, an episode started at
		// 10000 and ended at 12500, with 1000 already stored, gives 3500. If no start time was
		// recorded, buffStartTime becomes now and the episode adds 0.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_BUFFERING_END :" + extra);
			isbuffing = false;
			playerListener.PlayerHideBuffer();
			if(buffStartTime == 0)
				buffStartTime = System.currentTimeMillis();
			 bufferDureationTime = System.currentTimeMillis() - buffStartTime + bufferDureationTime;
			 stopCheckBufferTimer();
			break;
		// Starting the buffering check also cancels a prepare timeout that is still pending, since
		// both use the same timer fields.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_BUFFERING_START :" + extra);
			isbuffing = true;
			playerListener.PlayershowBuffer();
			startCheckBufferTimer();
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_METADATA_UPDATE extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_NOT_SEEKABLE extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_UNKNOWN extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING extra is :" + extra);
			break;
		default:
			break;
		}
		// Returning false leaves the info event to MediaPlayer's default handling.
		return false;
	}

	/**
	 * Cancels the prepare timeout and passes the video size to the surface view for measuring;
	 * prepared is set before start so the other methods treat the player as ready.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		NormalADLogUtil.e(TAG, "onPrepared playerPosition" + playerPosition);
		if (mediaPlayer != null) {
			stopCheckStreamTimer();
			videoWidth = mediaPlayer.getVideoWidth();
			videoHeight = mediaPlayer.getVideoHeight();
			surfaceView.setmVideoHeight(videoHeight);
			surfaceView.setmVideoWidth(videoWidth);
			NormalADLogUtil.d(TAG, "media width/height/duration " + videoWidth
						+ "/" + videoHeight + "/" + mp.getDuration());
			if (videoWidth > 0 && videoHeight > 0) {
				surfaceHolder.setFixedSize(videoWidth, videoHeight);
			}
			prepared = true;
			mp.start();

			// A nonzero saved position means earlier playback is being resumed, so PlayerStarted
			// is sent only for playback from the start.
			if (playerPosition != 0) {
				mp.seekTo(playerPosition);
			} else {
				playerListener.PlayerStarted(this);
			}
			startTimer();
		}
	}

	/**
	 * Requests layout so VastAdSurfaceView measures again with the new size; a 0 width or height
	 * is ignored.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		NormalADLogUtil.e(TAG, "media size changed width/height" + width + "/" + height);
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		if (videoWidth != 0 && videoHeight != 0) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			surfaceView.setmVideoWidth(videoWidth);
			surfaceView.setmVideoHeight(videoHeight);
			surfaceView.requestLayout();
		}
	}

	/**
	 * Resizes the buffer to the new surface size and reattaches it as the display; zero sizes are
	 * skipped.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		NormalADLogUtil.e(TAG, "surface changed");
		if (mediaPlayer != null && holder != null) {
			if (width > 0 && height > 0) {
				NormalADLogUtil.d(TAG, "surfaceChanged: change surface to " + width + " X "
								+ height);
				surfaceHolder.setFixedSize(width, height);
				mediaPlayer.setDisplay(surfaceHolder);
			}
		}

	}

	/**
	 * Each new surface gets a fresh MediaPlayer and restarts the stored URL; playerPosition
	 * survives, so onPrepared seeks back.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		NormalADLogUtil.e(TAG, "surface created");
		createMediaPlayer();
	}

	/**
	 * Releases the MediaPlayer together with the surface; playerPosition and prepared are left as
	 * they are, so the next surfaceCreated resumes from the saved position.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		NormalADLogUtil.e(TAG, "surface destroyed");
		isbuffing = false;
		stopTimer();
		stopCheckBufferTimer();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setScreenOnWhilePlaying(false);
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				mediaPlayer = null;
			}
		}
	}

	private void createMediaPlayer() {
		if (surfaceView == null) {
			NormalADLogUtil.e(TAG, "surfaceview is null");
			return;
		}

		// Broadcasts a pause command on the music service action so a music player listening for
		// it stops before the ad's audio starts.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);

		// Any previous player is released first, so at most one MediaPlayer is held.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			NormalADLogUtil.e(TAG, "media player created");
		} catch (Exception e) {
			e.printStackTrace();
			NormalADLogUtil.e(TAG, "create media error", e);
		}

		// Once the media player is set up
		// we can start playing
		play(videoUrl);
	}

	/**
	 * Scales the video to fit inside the container while keeping its aspect ratio, then centers
	 * it. For example, a 1280x720 video in a 1920x1200 container gives ratios 1.5 and 1.667, and
	 * the smaller one, 1.5, yields 1920x1080. A 0 container side falls back to the view's current
	 * size, and nothing is done before the video size is known.
	 */
	@SuppressWarnings("deprecation")
	private void resizeSurfaceView(int containerWidth, int containerHeight) {
		NormalADLogUtil.d(TAG, "entered resize");
		if (videoWidth != 0 && videoHeight != 0) {
			if (containerWidth == 0)
				containerWidth = surfaceView.getWidth();
			if (containerHeight == 0)
				containerHeight = surfaceView.getHeight();

			NormalADLogUtil.d(TAG, "media size width/height "
					+ String.valueOf(videoWidth) + "/"
					+ String.valueOf(videoHeight) + " ; container width/height "
					+ String.valueOf(containerWidth) + "/" + String.valueOf(containerHeight));

			int resizedWidth = 0, resizedHeight = 0;
			double ratioMultiplier = Math.min(
					(double) containerWidth / (double) videoWidth,
					(double) containerHeight / (double) videoHeight);

			resizedWidth = (int) ((double) videoWidth * ratioMultiplier);
			resizedHeight = (int) ((double) videoHeight * ratioMultiplier);

			NormalADLogUtil.d(TAG, "resize to width/height "
					+ String.valueOf(resizedWidth) + "/"
					+ String.valueOf(resizedHeight));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					resizedWidth, resizedHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(params);
			surfaceHolder.setFixedSize(resizedWidth, resizedHeight);
		} else {
			NormalADLogUtil.e(TAG, "media width or mediaHeight is 0, skipping calculateAspectRatio");
		}
	}

	/**
	 * Reposts itself every 500 ms through mediaTimerHandler and reports progress to the listener.
	 * On the first tick (oldPosition 0), a position at or past a duration longer than 3000 ms is
	 * reported as 0 and not stored. On later ticks with no advance, the old position is reported
	 * and, unless buffering, a stall is counted; exactly the fifth consecutive stall, about 2.5 s,
	 * sends PlayerError. Any exception is printed and, since the repost is then skipped, ends the
	 * ticking.
	 */
	@Override
	
	protected void onTimerTick() {
		if (!mediaTimerNeedStop) {
			try {
				playerPosition = mediaPlayer.getCurrentPosition();
				
				if (oldPosition == 0) {
					if ((mediaPlayer.getDuration() <= 3000) || (playerPosition < mediaPlayer.getDuration())) {
						playerListener.PlayerProgressChanged(this, playerPosition);
						oldPosition = playerPosition;
					} else {
						playerListener.PlayerProgressChanged(this, 0);
					}
					NormalADLogUtil.d(TAG, "onTimerTick playerPosition=" + playerPosition);
				} else if (playerPosition <= oldPosition) {
					if (!isbuffing) 
					{
						errorCount++;
					}
					playerListener.PlayerProgressChanged(this, oldPosition);
					NormalADLogUtil.e(TAG, "onTimerTick errorCount=" + errorCount);
					if ((errorCount == 5) & (playerListener != null)) {
						playerListener.PlayerError(this);
					}
				} else {
					playerListener.PlayerProgressChanged(this, playerPosition);
					oldPosition = playerPosition;
					errorCount = 0;
				}
				
				if (mediaTimerHandler != null) {
					mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
					mediaTimerHandler.postDelayed(mediaTimerRunnable, 500);
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Restarts from the paused point, which MediaPlayer keeps, so no seek is needed; does nothing
	 * before onPrepared.
	 */
	@Override
	public void resumeView() 
	{
			if (mediaPlayer != null && prepared) {
				mediaPlayer.start();
				startTimer();
			}
	}
	
	/**
	 * Returns true for any URL under 80 characters; a longer one is rejected when content appears
	 * at least twice, ignoring case. Example: a 120-character URL with "http:" at 0 and again at
	 * 60 gives hits 2, so play reports PlayerError.
	 */
	private boolean isLegalUrl(String url, String content)
	{
		if(url.length() >= 80)
		{
			int hits = 0;
			int searchEnd = url.length() - content.length();
			int contentLength = content.length();
			boolean hit = false;
			for(int i=0; i< searchEnd; i++)
			{
				String subString = url.substring(i, i + contentLength);
				if(subString.equalsIgnoreCase(content))
				{
					hits++;
					if(hits >= 2)
					{
						hit = true;
					    break;
					}
				}
			}
			return !hit;
		}
		else
		{
			return true;
		}
		
	}
}
