/*
 * Shows an ad inside this view in one of two modes, chosen by the constructor used. Image mode
 * resolves a URL for the slot position from the ad component, fetching it first if needed.
 * UeParser then parses that URL in the background, onComplete stores the model and starts an image
 * player, and image progress callbacks rotate through the model's entries. Video mode plays a list
 * of entries in order through playAd, swapping between a SurfaceView video player and an image
 * player as each entry's type requires, with a countdown overlay. Player and parser events are
 * forwarded to the outer listener and send impression and completion statistics, while detaching
 * or destroyAd tears down the parser, player and pending handler posts.
 */
package com.nornezo.ad.ue;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.ADComp;
import com.nornezo.ad.AdConfig;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.UeADStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.util.List;

/**
 * Acts as the ad view for its caller, as the parser's callback and as the player's callback, so
 * all events meet here and share the fields below.
 */
public class UEView extends AdView implements AdViewListener, UEParserListener, UEPlayerListener {

	private static final String TAG = "UEView";

	private Context context;
	private ADComp ueAD;
	private AdConfig adConfig;
	private String url;
	/**
	 * Resource id handed through to every image player this view creates.
	 */
	private int resid = 0;
	private UEPlayer player;
	private AdViewListener listener;
	private UEModel ueModel;
	/**
	 * Non-null only in video mode, and several callbacks use that null check to tell the two flows
	 * apart.
	 */
	private List<AdVideoData.Ad> adVedioList;
	private AdConfig.UEAdType type;
	private IStatics statistics;
	/**
	 * Remaining length of the video sequence in ms. initVedioAd sums PlayTime seconds and
	 * multiplies by 1000, and playAd subtracts each finished entry; entries of 5 s and 10 s give
	 * 15000, then 10000 once the second starts.
	 */
	private int Adtime = 0;
	/**
	 * Index into ueModel.adList in image mode or into adVedioList in video mode.
	 */
	private int playIndex = 0;
	/**
	 * Number of parsed image entries; more than one turns on rotation and a looping player.
	 */
	private int adSize = 0;
	private int vedioadSize = 0;//vedio类型的广告个数
	/**
	 * PlayTime in seconds of the entry now playing; -1 until playAd reads the first entry.
	 */
	private int lastAdlen = -1;
	private int initHeight, initWidth;
	UeParser parser;
	private boolean shouldFinish = false;
	/**
	 * In image mode, whether rotation wraps from the last entry back to the first instead of
	 * staying on the last.
	 */
	private boolean isloop;
	private int position = 0;

	//vedio
	private TextView countDownTextView;
	private SurfaceView surfaceView;
	private ImageView closeButtonImageView;

	/**
	 * Set on detach or destroyAd, and PlayerStarted sends nothing while it is true.
	 */
	private boolean isDestroy = false;
	private Handler handler = null;
	/**
	 * True only between attach and detach; image rotation runs only while it is true.
	 */
	private boolean isShow = false;
	/**
	 * Seconds left, as shown in the countdown; -1 until the first progress update.
	 */
	private int leftTime = -1;


	public UEView(Context context) {
		super(context);
	}

	/**
	 * this view just holds the adcomp instance
	 *
	 * @param context
	 * @param ueAD
	 * @param adConfig
	 * @param position
	 * @param resid
	 * @param listener
	 */
	public UEView(Context context, ADComp ueAD, AdConfig adConfig,
				  int position, int resid, boolean isloop, AdViewListener listener) {
		super(context);
		this.context = context;
		this.ueAD = ueAD;
		this.resid = resid;
		this.listener = listener;
		this.adConfig = adConfig;
		this.position = position;
		this.isloop = isloop;
		statistics = new UeADStatics(context);
		statistics.setTvid(WasuAdEngine.getInstance().getTvid());
		statistics.setDra(adConfig.getParams().get("ccName"), adConfig.getParams().get("cName"));
		type = AdConfig.UEAdType.IMAGE;
		// An image player exists before the URL is known, so player is non-null from the start of
		// image mode.
		createImagePlayer(null, 0, 0, false);
		getUEAdUrlbyPosition(position);
		// Parses only if the URL was resolved synchronously; when a fetch was needed, the fetch
		// callback calls initImageAd itself.
		initImageAd();
	}

	/**
	 * vedio view
	 *
	 * @param context
	 * @param adVedioList
	 * @param adConfig
	 * @param listener
	 */
	public UEView(Context context, List<AdVideoData.Ad> adVedioList, boolean shouldFinish,
				  AdConfig adConfig, AdViewListener listener) {
		super(context);
		this.context = context;
		this.adVedioList = adVedioList;
		this.shouldFinish = shouldFinish;
		this.adConfig = adConfig;
		this.listener = listener;
		statistics = new UeADStatics(context);
		statistics.setDra(adConfig.getParams().get("ccName"), adConfig.getParams().get("cName"));
		statistics.setTvid(WasuAdEngine.getInstance().getTvid());
		type = AdConfig.UEAdType.VEDIO;
		// No player exists yet, so the first playAd takes the branch that builds one and posts
		// AdLoaded.
		initVedioAd();
	}


	/**
	 ******************** image-related code ***************
	 **/

	private void initImageAd() {
		// The parser is kept in a field so onDetachedFromWindow can cancel a parse still running.
		if (type == AdConfig.UEAdType.IMAGE && url != null) {
			parser = new UeParser(this);
			parser.parse(url);
		}
	}


	/**
	 ******************* vedio-related code *******************
	 **/
	private void initVedioAd() {

		NormalADLogUtil.d(TAG, "initVedioAd()");
		//play the vedio now
		if (playIndex < adVedioList.size()) {
			// Counts only entries whose PlayTime parses as an integer; an unparseable entry adds
			// nothing to Adtime and is left out of vedioadSize.
			int i = 0;
			for (AdVideoData.Ad now : adVedioList) {
				try {
					Adtime += Integer.parseInt(now.PlayTime);
					i++;
				} catch (Exception e) {
				}
			}
			this.vedioadSize = i;
			// Seconds become ms, so entries of 5 and 10 give 15000.
			Adtime *= 1000;
			NormalADLogUtil.i(TAG, "initVedioAd() vedioadSize" + vedioadSize);
			playAd();
		}

	}

	private void createVideoPlayer(String url, int height, int width) {
		// The surface fills this view, and createCountdown adds its text afterwards as the last
		// child so it draws on top.
		surfaceView = new SurfaceView(context);
		player = new UEVedioPlayer(surfaceView, this, url, height, width);
		addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 ********************* vedio player callback ***************
	 **/

	@Override
	public void AdLoaded(Property property) {
		if (listener != null) {
			listener.AdLoaded(property);
		}
	}

	@Override
	public void AdStarted(AdExtension adExtesion) {
		if (listener != null) {
			listener.AdStarted(adExtesion);
		}
	}

	@Override
	public void AdStopped() {
		if (listener != null) {
			listener.AdStopped();
		}

	}

	@Override
	public void AdSkipped() {
		if (listener != null) {
			listener.AdSkipped();
		}

	}

	@Override
	public void AdError() {
		if (listener != null) {
			listener.AdError();
		}

	}

	@Override
	public void AdClickThru(AdExtension adExtension) {
		if (listener != null) {
			listener.AdClickThru(adExtension);
		}

	}

	@Override
	public void AdUserClose() {
		if (listener != null) {
			listener.AdUserClose();
		}

	}

	@Override
	public void PlayerReady(UEPlayer player) {
		//do nothing

	}

	@Override
	public void PlayerStarted(UEPlayer player) {
		// Each start of any entry forwards AdStarted and sends the A impression URL of the entry
		// at playIndex.
		if (!isDestroy) {
			if (listener != null) {
				listener.AdStarted(null);
			}

			if (type == AdConfig.UEAdType.IMAGE) {
				if (ueModel != null && ueModel.adList != null && ueModel.adList.size() != 0) {
					if (statistics != null) {
						statistics.setAAid(ueModel.adList.get(playIndex).ID);
						statistics.sendRequest(ueModel.adList.get(playIndex).pvurla);
					}
				}
			} else {
				if (adVedioList != null && adVedioList.size() != 0) {

					if (statistics != null) {
						statistics.setAAid(adVedioList.get(playIndex).ID);
						statistics.sendRequest(adVedioList.get(playIndex).PvURLA);
					}

				}
			}
		}

	}

	@Override
	public void PlayerProgressChanged(UEPlayer player, int progress) {
		// Only the video flow shows a countdown.
		if (adVedioList != null && vedioadSize != 0) {
			// progress is the position within the current entry and Adtime already excludes
			// finished entries, so Adtime 10000 at progress 3400 leaves 6600, which integer
			// division turns into 6 seconds.
			int now = Adtime - progress;
			now = Math.round(now / 1000);
			if (now < 0) now = 0;

			leftTime = now;

			SpannableString spanText = null;
			int length = String.valueOf(now).length();
			if (WasuAdEngine.getInstance().isShowTime()) {
				if (countDownTextView != null) {
					spanText = new SpannableString("广告剩余 " + now + " 秒");
					ForegroundColorSpan span = new ForegroundColorSpan(Color.YELLOW);
					// Offset 5 is the length of the text before the number, and length covers its
					// digits, so "12" is colored from 5 to 7.
					spanText.setSpan(span, 5, 5 + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					countDownTextView.setText(spanText);
				}
			}
		}
	}

	/**
	 * Plays the entry at playIndex, reusing the current player when its kind matches the entry
	 * type and rebuilding it otherwise, and keeps Adtime and lastAdlen in step with each move.
	 */
	private void playAd() {

		NormalADLogUtil.i(TAG, "playAd playIndex" + playIndex);
		// Past the last entry the sequence ends: the player is destroyed and AdStopped is sent; an
		// empty list ends at once.
		if (playIndex >= adVedioList.size()) {
			destroyPlayer();

			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}

		AdVideoData.Ad now = adVedioList.get(playIndex);
		if (now.VerSRC == null) {
			NormalADLogUtil.i(TAG, "playAd now.VerSRC==null");
			// An entry with no source is skipped and the sequence moves on to the next entry.
			playIndex++;
			playAd();
			return;
		}

		// Read only on the first call, so the first switch subtracts the first entry's length
		// before lastAdlen moves on to the next entry.
		if (lastAdlen == -1) try {
			lastAdlen = Integer.parseInt(now.PlayTime);
		} catch (Exception e) {
		}

		// A matching video player only swaps its source; stop comes before play so the old source
		// is released first.
		if (player != null && "video".equalsIgnoreCase(now.VerTYPE)) {
			NormalADLogUtil.i(TAG, "playAd player != null  vedio");
			if (player instanceof UEVedioPlayer) {

				Adtime = (Adtime - lastAdlen * 1000);
				player.stop();
				player.play(now.VerSRC);
				try {
					lastAdlen = Integer.parseInt(now.PlayTime);
				} catch (Exception e) {
				}
			} else {
				// Going from image to video removes every child, so the countdown reference is
				// cleared and createCountdown builds a fresh TextView.
				destroyPlayer();
				removeAllViews();
				countDownTextView = null;
				Adtime = (Adtime - lastAdlen * 1000);
				createVideoPlayer(now.VerSRC, initWidth, initWidth);
				createCountdown();
				try {
					lastAdlen = Integer.parseInt(now.PlayTime);
				} catch (Exception e) {
				}
			}
		} else if (player != null && "pic".equalsIgnoreCase(now.VerTYPE)) {
			NormalADLogUtil.i(TAG, "playAd player != null  picture");
			if (player instanceof UEImagePlayer) {
				player.stop();
				player.play(now.VerSRC);
				Adtime = (Adtime - lastAdlen * 1000);
				try {
					lastAdlen = Integer.parseInt(now.PlayTime);
				} catch (Exception e) {
				}
			} else {
				// Going from video to image rebuilds the same way, with looping set on the new
				// image player.
				destroyPlayer();
				removeAllViews();
				countDownTextView = null;
				Adtime = (Adtime - lastAdlen * 1000);
				createImagePlayer(now.VerSRC, 0, 0, true);
				createCountdown();
				try {
					lastAdlen = Integer.parseInt(now.PlayTime);
				} catch (Exception e) {
				}
			}
		} else {
			// No player exists, either on the first entry or after destroyPlayer, so one is built
			// for this entry.
			if ("video".equalsIgnoreCase(now.VerTYPE)) {
				NormalADLogUtil.d(TAG, "create new player vedio now.VerSRC:" + now.VerSRC);
				destroyPlayer();
				removeAllViews();
				createVideoPlayer(now.VerSRC, initWidth, initWidth);
				createCountdown();
				//call adloaded
				if (handler == null) handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.AdLoaded(getProperty());
						}
					}
				});

			} else if ("pic".equalsIgnoreCase(now.VerTYPE)) {
				// An entry type that is neither video nor pic changes nothing in any branch.
				NormalADLogUtil.d(TAG, "create new player iamge now.VerSRC:" + now.VerSRC);
				destroyPlayer();
				removeAllViews();
				createImagePlayer(now.VerSRC, 0, 0, false);
				createCountdown();
				//call adloaded
				if (handler == null) handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.AdLoaded(getProperty());
						}
					}
				});
			}

		}

	}


	@Override
	public void startAd() {
		playAd();
	}

	@Override
	public void stopAd() {
		//must stop ASAP
		stopPlayer();
		if (listener != null) {
			listener.AdStopped();
		}

	}

	@Override
	public void PlayerPaused(UEPlayer player) {
		//do nothing

	}

	@Override
	public void PlayerCompleted(UEPlayer player) {

		if (listener != null) {
			listener.AdStarted(null);
		}

		// Sends the B URL of the entry that just finished, with that entry's aid.
		if (type == AdConfig.UEAdType.IMAGE) {
			if (statistics != null) {
				statistics.setAAid(ueModel.adList.get(playIndex).ID);
				// The pvurlb report and the aid both use the current image ad.
				statistics.sendRequest(ueModel.adList.get(playIndex).pvurlb);
			}
		} else {
			if (statistics != null) {
				statistics.setAAid(adVedioList.get(playIndex).ID);
				statistics.sendRequest(adVedioList.get(playIndex).PvURLB);
			}
		}

		// Completion advances to the next entry in the video flow. The image flow has no
		// adVedioList, so it does not advance here.
		if (adVedioList != null) {
			playIndex++;
			playAd();
		}
	}

	@Override
	public void PlayerError(UEPlayer player) {
		if (listener != null) {
			listener.AdError();
		}

	}

	/**
	 ****************** player related ******************
	 **/
	private void createImagePlayer(String url, int height, int width, boolean isloop) {
		// This view is passed both as the image player's parent and as its listener.
		player = new UEImagePlayer(this, context, this, url, height, width, resid, isloop);
	}

	private void stopPlayer() {
		if (player != null) {
			player.stop();

		}
	}

	/**
	 * Clearing the field makes the next playAd build a new player instead of reusing a destroyed
	 * one.
	 */
	public void destroyPlayer() {
		if (player != null) {
			player.destroy();
			player = null;
		}
	}

	private void createCountdown() {
		NormalADLogUtil.d(TAG, "create count down");
		// An existing countdown is cleared and re-added only when removeAllViews has detached it.
		if (countDownTextView != null) {
			countDownTextView.setText("");
			if (countDownTextView.getParent() == null) {
				addView(countDownTextView, getChildCount());
			}
		} else {
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
					, ViewGroup.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The box sits at the top right, 4 px down, and left of the close button when one
			// exists; 0x88000000 gives a half-transparent black background.
			rl.setMargins(0, 4, 0, 0);
			if (closeButtonImageView != null) {
				NormalADLogUtil.d(TAG, "set relative position " + closeButtonImageView.getId());
                rl.addRule(RelativeLayout.LEFT_OF, closeButtonImageView.getId());
			}

			countDownTextView = new TextView(context);
			countDownTextView.setLayoutParams(rl);
			countDownTextView.setTextColor(Color.WHITE);
			countDownTextView.setBackgroundColor(0x88000000);
			countDownTextView.setTextSize(16);


			addView(countDownTextView, getChildCount());
		}
	}

	/**
	 ****************** ue-parser related callback ******************
	 **/
	private void getUEAdUrlbyPosition(final int position) {
		// real_map takes precedence over default_map, and both are keyed by the position as a
		// string, so position 3 looks up "3"; a missing key falls back to the "recommend" URL.
		if (ueAD.getAd() != null) {
			//get the key
			String realKey;
			if (adConfig.getReal_map() == null) {
				realKey = adConfig.getDefault_map().get("" + position);
			} else {
				realKey = adConfig.getReal_map().get("" + position);
			}
			if (realKey == null) {
				url = ueAD.getAd().getUrlbykey("recommend");
			} else {
				url = ueAD.getAd().getUrlbykey(realKey);
			}

		} else {
			// With no ad yet, it fetches first; result code 0 with an ad present repeats the same
			// lookup and starts parsing, and anything else reports AdError.
			ueAD.fetchAdGet(adConfig.getAdurlDomain(), adConfig.getParams(), new ADComp.onAdFetchListener() {
				@Override
				public void onAdFetchResult(int resultCode, String errorString) {
					if (resultCode == 0) {
						if (ueAD.getAd() == null) {
							if (listener != null) {
								listener.AdError();
							}
						} else {
							//get the key
							String realKey;
							if (adConfig.getReal_map() == null) {
								realKey = adConfig.getDefault_map().get("" + position);
							} else {
								realKey = adConfig.getReal_map().get("" + position);
							}
							if (realKey == null) {
								url = ueAD.getAd().getUrlbykey("recommend");
							} else {
								url = ueAD.getAd().getUrlbykey(realKey);
							}
							initImageAd();
						}

					} else {
						if (listener != null) {
							listener.AdError();
						}

					}
				}
			});
		}
	}

	@Override
	public void onCancelled() {
		if (listener != null) {
			listener.AdSkipped();
		}

	}

	public void startImageAd() {
		// Needs ueModel set by onComplete; an existing player is stopped and given the new source,
		// otherwise one is built that loops when there is more than one entry.
		final String url = ueModel.adList.get(playIndex).VerSRC;
		if (player == null) {
			createImagePlayer(url, 0, 0, adSize > 1 ? true : false);
		} else {
			player.stop();
			player.play(url);
		}
	}

	@Override
	public void onComplete(UEModel v) {
		if (v == null || v.adList == null || v.adList.size() == 0) {
			NormalADLogUtil.e(TAG, "parse vast error or get vast failed");
			if (listener != null) {
				listener.AdError();
			}
		} else {
			this.ueModel = v;
			setDone();
			// Every successful parse restarts rotation at the first entry.
			playIndex = 0;
			adSize = v.adList.size();
			startImageAd();
			if (adSize > 1) {
				player.isLoop = true;
			}

			if (listener != null) {
				listener.AdLoaded(getProperty());
			}
		}


	}

	@Override
	public void onError() {
		if (listener != null) {
			listener.AdError();
		}

	}

	@Override
	public void PlayerImageProgressChanged(UEPlayer player, int progress) {
		if (isShow && adSize > 1) {

			UEImageAdModal now = ueModel.adList.get(playIndex);
			//in ms
			if (now.PlayTime != 0 && progress >= now.PlayTime * 1000) {
				if (isloop) {
					if (playIndex == adSize - 1) {
						playIndex = 0;
						startImageAd();
					} else {
						playIndex++;
						startImageAd();
					}
				} else {
					// Without looping, rotation stops on the last entry.
					if (playIndex != adSize - 1) {
						playIndex++;
						startImageAd();
					}
				}

			}
		}
		//vedio
		if (adVedioList != null && (vedioadSize > 1 || shouldFinish)) {
			NormalADLogUtil.e(TAG, "PlayerImageProgressChanged playIndex" + playIndex);
			if (lastAdlen != 0 && progress >= lastAdlen * 1000) {
				playIndex++;
				playAd();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reattaching clears isDestroy, so start reports resume after a detach.
		isDestroy = false;
		isShow = true;

		NormalADLogUtil.i(TAG, "onAttachedToWindow");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		//parse thread must die
		if (parser != null) {
			parser.destroyParse();
			parser = null;
		}
		destroyPlayer();
		isDestroy = true;
		// Nulling statistics stops later reports, since every report checks it for null; removing
		// handler posts drops any pending AdLoaded.
		statistics = null;
		isShow = false;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		countDownTextView = null;

		NormalADLogUtil.i(TAG, "onDetachedFromWindow");
	}

	@Override
	public void destroyAd() {
		destroyPlayer();
		isDestroy = true;
		statistics = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		countDownTextView = null;

		NormalADLogUtil.i(TAG, "destroyAd() isShow =" + isShow);
	}

	@Override
	public AdExtension adKeyPressed(int keyCode) {
		return null;
	}

	@Override
	public void AdPause() {

	}

	@Override
	public void AdResume() {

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
		// In the video flow this shrinks as entries finish, so it covers the current and later
		// entries only.
		return Adtime;
	}

	@Override
	public int getLeftTime() {
		return leftTime;
	}

	@Override
	public void AdBufferStart() {
		if (listener != null) {
			listener.AdBufferStart();
		}

	}

	@Override
	public void AdBufferEnd() {
		if (listener != null) {
			listener.AdBufferEnd();
		}

	}

	@Override
	public AdExtension getAdExtesion() {
		return null;
	}

	@Override
	public void setAdSpace(String adSpace) {

	}

	@Override
	public void skipAD(String reason) {
		stopAd();

	}

}
