/*
 * Plays one ad from an extension's material as a full-size relative layout. The constructor reads
 * the material type, URL and duration, sends the body-call requests through statistics and starts
 * playback at once. The type chooses a video player or an image player. Player callbacks are
 * relayed to the AdViewListener, buffer and error events are posted to the view's queue, and an
 * image ends once its progress reaches the duration. destroyAd or detaching releases the player,
 * statistics and back-key label.
 */
package com.nornezo.ad.adcontent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.player.VASTExoPlayer;
import com.nornezo.ad.vast.player.VASTImagePlayer;
import com.nornezo.ad.vast.player.VASTPlayer;
import com.nornezo.ad.vast.player.VASTPlayerListener;
import com.nornezo.ad.vast.player.VASTVideoPlayer;
import com.nornezo.ad.vast.player.VastAdSurfaceView;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSimplayView extends AdView implements VASTPlayerListener {

	private static final String TAG = "AdSimplayView";
	private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

	private VastAdSurfaceView surfaceView;
	private IStatics statistics;
	private String mediaType;
	private String url;
	private int duration;
	private Map<String, String> mediaTypes;
	private VASTPlayer player;
	private Context context;
	private VASTModel vastData = null;
	private TextView BackTextView;
	/**
	 * Guards the image timeout so stopping, destroying and AdStopped happen once.
	 */
	private boolean hasDealed = false;
	/**
	 * Set only on detach; from then on, start and buffer callbacks no longer reach the listener.
	 */
	private boolean isDestroy = false;
	private AdViewListener listener;

	public AdSimplayView(Context context, AdExtension extension, List<String> bodyCall, AdViewListener listener) {
		super(context);
		this.context = context;
		this.statistics = new VastNormalStatics(context);
		this.listener = listener;
		mediaType = extension.getMaterialType();
		url = extension.getMaterialUrl();
		// Seconds are converted to milliseconds, and 0 falls back to 15000; a material duration of
		// 5 gives 5000.
		duration = extension.getMaterialDuration() * 1000;
		if (duration == 0) {
			duration = 15000;
		}
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(p);
		// Must run before startAd, because createPlayer looks the type up in this map.
		initMediaTypes();
		setPadding(0, 0, 0, 0);
		// The body-call requests are sent once, before playback starts.
		statistics.sendRequests(bodyCall);
		startAd();
	}

	private void createVideoPlayer() {
		surfaceView = new VastAdSurfaceView(context);
		// VASTExoPlayer is chosen only when the engine's isUseExo and isExoContain both hold;
		// otherwise VASTVideoPlayer is used.
		if (WasuAdEngine.getInstance().isUseExo() && WasuAdEngine.isExoContain) {
			player = new VASTExoPlayer(context, surfaceView, this, url);
		} else {
			player = new VASTVideoPlayer(context, surfaceView, this, url, 0, 0);
		}
		addView(surfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void createImagePlayer() {
		player = new VASTImagePlayer(this, context, this, url, 0, 0, 0, true, false, true);
	}

	private void createBackBurron() {
		// Reuses an existing label and re-adds it only if it has no parent. A new label starts
		// hidden until PlayerStarted shows it.
		if (BackTextView != null) {
			if (BackTextView.getParent() == null) {
				addView(BackTextView);
			}
		} else {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Margins are raw pixels.
			p.setMargins(0, 20, 20, 0);
			BackTextView = new TextView(context);
			BackTextView.setLayoutParams(p);
			BackTextView.setTextColor(Color.WHITE);
			BackTextView.setBackgroundColor(0x88000000);
			BackTextView.setText("按返回键退出");
			BackTextView.setTextSize(16);
			BackTextView.setPadding(8, 4, 4, 4);
			BackTextView.setVisibility(View.GONE);
			addView(BackTextView);
		}
	}

	private int sp2px(float spValue) {
		// Multiplies by scaledDensity and rounds; 16 sp at a scaledDensity of 2.0 gives 32 px.
		final float fontScale = displayMetrics.scaledDensity;
		return Math.round(fontScale * spValue);
	}

	private void createPlayer(String type) {
		// Any type not mapped to "video" uses the image player, including "gif", unknown types and
		// null.
		if ("video".equalsIgnoreCase(mediaTypes.get(type))) {
			createVideoPlayer();
		} else {
			createImagePlayer();
		}
	}

	@Override
	public void startAd() {
		createPlayer(this.mediaType);
		createBackBurron();
	}

	private void stopPlayer() {
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public void stopAd() {
		// Stops playback but keeps the player object; destroyAd or detaching releases it.
		stopPlayer();
		if (listener != null) {
			listener.AdStopped();
		}
	}

	@Override
	public void destroyAd() {
		destroyPlayer();
		if (statistics != null) {
			statistics.release();
		}
		if (BackTextView != null) {
			removeView(BackTextView);
			BackTextView = null;
		}

		if (mediaTypes != null) {
			mediaTypes.clear();
		}
		mediaTypes = null;
		statistics = null;
		vastData = null;
		listener = null;
	}

	@Override
	public void pauseAd() {
		if (player != null) {
			player.pauseView();
		}
		if (listener != null) {
			listener.AdPause();
		}
	}

	@Override
	public void resumeAd() {
		if (player != null) {
			player.resumeView();
		}
		if (listener != null) {
			listener.AdResume();
		}
	}

	@Override
	public int getToatalTime() {
		return 0;
	}

	@Override
	public int getLeftTime() {
		return 0;
	}

	@Override
	public AdExtension getAdExtesion() {
		return null;
	}

	@Override
	public void skipAD(String skipUrl) {
	}

	@Override
	public AdExtension adKeyPressed(int key) {
		return null;
	}

	@Override
	public void setAdSpace(String space) {
	}

	@Override
	public void PlayerReady(VASTPlayer vastPlayer) {
	}

	@Override
	public void PlayerStarted(VASTPlayer player) {
		if (isDestroy) {
			if (listener != null) {
				listener.AdStopped();
			}
		} else {
			// Shows the back-key hint and reports AdStarted with a null extension.
			if (BackTextView != null) {
				this.BackTextView.setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				listener.AdStarted(null);
			}
		}
	}

	@Override
	public void PlayerProgressChanged(VASTPlayer vastPlayer, int progress) {
	}

	@Override
	public void PlayerPaused(VASTPlayer player) {
	}

	@Override
	public void PlayerCompleted(VASTPlayer player) {
		if (BackTextView != null) {
			this.BackTextView.setVisibility(View.GONE);
		}
		if (listener != null) {
			listener.AdStopped();
		}
	}

	@Override
	public void PlayerError(VASTPlayer player) {
		// Posted to the view's queue, and the listener is checked when the post runs, so a detach
		// in between drops the error.
		post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.AdError();
				}
			}
		});
	}

	@Override
	public void PlayerImageProgressChanged(VASTPlayer vastPlayer, int progress) {
		// Progress and duration are both in milliseconds. With duration 15000, the first progress
		// of 15000 or more stops and destroys the player, hides the hint and reports AdStopped
		// once.
		if (progress >= duration && !hasDealed) {
			stopPlayer();
			destroyPlayer();
			if (BackTextView != null) {
				this.BackTextView.setVisibility(View.GONE);
			}
			hasDealed = true;
			if (listener != null) {
				listener.AdStopped();
			}
		}
	}

	@Override
	public void PlayershowBuffer() {
		// isDestroy is checked before posting and again inside the post, since a detach can happen
		// in between.
		if (isDestroy) {
		} else {
			NormalADLogUtil.i(TAG, "PlayershowBuffer ");
			post(new Runnable() {

				@Override
				public void run() {
					if (isDestroy) {
					} else {
						if (listener != null) {
							listener.AdBufferStart();
						}
					}
				}
			});
		}
	}

	@Override
	public void PlayerHideBuffer() {
		if (isDestroy) {
		} else {
			NormalADLogUtil.i(TAG, "PlayerHideBuffer ");
			post(new Runnable() {

				@Override
				public void run() {
					if (isDestroy) {
					} else {
						if (listener != null) {
							listener.AdBufferEnd();
						}
					}
				}
			});
		}
	}

	private void destroyPlayer() {
		if (player != null) {
			player.destroy();
			player = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Same release as destroyAd, except it also sets isDestroy and leaves vastData.
		super.onDetachedFromWindow();
		destroyPlayer();
		if (statistics != null) {
			statistics.release();
		}
		if (BackTextView != null) {
			removeView(BackTextView);
			BackTextView = null;
		}
		if (mediaTypes != null) {
			mediaTypes.clear();
		}
		mediaTypes = null;
		statistics = null;
		isDestroy = true;
		listener = null;
	}

	private void initMediaTypes() {
		// An anonymous HashMap with an instance initializer. Its "gif" value is not "video", so
		// createPlayer treats gif like an image.
		mediaTypes = new HashMap<String, String>() {
			{
				put("application/octet-stream", "video");
				put("video/mp4", "video");
				put("image/png", "image");
				put("image/jpeg", "image");
				put("image/jpg", "image");
				put("image/gif", "gif");
			}
		};
	}
}
