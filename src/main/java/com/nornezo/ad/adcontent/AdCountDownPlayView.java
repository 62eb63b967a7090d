/*
 * Plays a parsed VAST ad sequence inside a full-size RelativeLayout. For each creative it picks a
 * video, image or gif player from the first media file's MIME type, and it can overlay a countdown
 * label and a click-through button. The constructor configures statistics and calls onComplete,
 * which checks the model, reports a Property to the AdViewListener, then runs startAd and playAd.
 * After that the player callbacks drive everything: progress refreshes the countdown and fires
 * quartile trackers, completion posts the next playAd, and image progress advances or loops image
 * creatives. vastData.duration holds the milliseconds left in the whole sequence, reduced by the
 * previous creative's length (lastAdlen) whenever a later creative starts. destroyAd and
 * onDetachedFromWindow release the player, statistics, model and listener.
 */
package com.nornezo.ad.adcontent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastLeShiStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.player.VASTExoPlayer;
import com.nornezo.ad.vast.player.VASTGifPlayer;
import com.nornezo.ad.vast.player.VASTImagePlayer;
import com.nornezo.ad.vast.player.VASTPlayer;
import com.nornezo.ad.vast.player.VASTPlayerListener;
import com.nornezo.ad.vast.player.VASTVideoPlayer;
import com.nornezo.ad.vast.player.VastAdSurfaceView;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.RequestPamars;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements VASTPlayerListener so that every player it creates can pass this view as the
 * listener; all playback events come back through the Player* methods below.
 */
public class AdCountDownPlayView extends AdView implements VASTPlayerListener {
    private static final String TAG = "VASTView";
    private Context context;
    /**
     * The shared playback model: it tracks the current ad and creative through findNextCreative
     * and getPlayingAd, and its duration is decremented as creatives change. It is null after
     * destroyAd or detach, so most callbacks return early from then on.
     */
    private VASTModel vastData = null;
    private TextView countDownTextView;
    private TextView buttonMoreTextView;

    /**
     * The single active player. It is reused when the next creative has the same kind and is
     * destroyed and replaced otherwise; destroyPlayer leaves it null.
     */
    private VASTPlayer player;

    private VastAdSurfaceView surfaceView;

    /**
     * Set by destroyAd and onDetachedFromWindow, and cleared again by onAttachedToWindow.
     */
    private boolean isDestroy = false;
    /**
     * True only while attached to a window; the multi-creative branch of
     * PlayerImageProgressChanged requires it.
     */
    private boolean isShow = false;
    /**
     * Maps a MIME type to "video", "image" or "gif"; any unlisted type looks up to null.
     */
    private Map<String, String> mediaTypes;
    /**
     * The seconds remaining as last shown by PlayerProgressChanged; it stays -1 until the first
     * progress update, and until then getLeftTime falls back to the total.
     */
    private int leftTime = -1;
    /**
     * Set once a creative completes and cleared when the next one starts, so
     * trySendCompleteMessage does not send a complete event twice.
     */
    private boolean playcomplete = false;
    private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    private AdViewListener listener;
    /**
     * Lets PlayerProgressChanged end an image ad when its time runs out, which a video is not
     * subjected to.
     */
    private boolean currentAdIsImageAd = false;
    private boolean isLayer = false;
    private boolean isStop = false;
    /**
     * -1 walks the creatives in model order; any other value is passed as an ad index to the
     * model's lookups.
     */
    private int playIndex = -1;
    private boolean shouldfinsh = false;
    private IStatics statistics;
    /**
     * Length in milliseconds of the creative now playing; -1 marks that no creative has started
     * yet.
     */
    private int lastAdlen = -1;
    /**
     * The 1-based position of the current creative in the sequence, passed to
     * statistics.setAd_seq.
     */
    int playOrder = 1;
    private boolean needRecycle = true;
    /**
     * True between an AdBufferStart sent by addProgressbar and the matching AdBufferEnd from
     * removeProgressBar, so the listener gets the two calls in pairs.
     */
    private boolean buffaded = false;
    private RequestPamars pamar;
    /**
     * The creative chosen most recently by playAd or by the image-progress advance; its duration
     * is compared against the image counter.
     */
    private CreativeModel screative;

    /**
     * Builds the view and starts it at once: the layout fills the parent, statistics are filled
     * from the request parameters (a new RequestPamars when none is given), and onComplete runs
     * before the constructor returns. The listener can therefore get AdLoaded, AdError or
     * AdStopped during construction.
     */
    public AdCountDownPlayView(Context context, final VASTModel vastModel, final String tvid, RequestPamars requestPamar, AdViewListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.vastData = vastModel;
        initMediaTypes();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(params);
        setPadding(0, 0, 0, 0);
        // The engine's isLeShi flag picks the statistics implementation, and the same flag later
        // gates the complete and skip reporting.
        if (WasuAdEngine.getInstance().isLeShi) {
            statistics = new VastLeShiStatics(context);
        } else {
            statistics = new VastNormalStatics(context);
        }
        statistics.setTvid(tvid);
        if (requestPamar == null) {
            pamar = new RequestPamars();
        } else {
            pamar = requestPamar;
        }
        // The two names are passed only when both are present.
        if (pamar.getCcName() != null && pamar.getcName() != null) {
            statistics.setDra(requestPamar.getCcName(), requestPamar.getcName());
        }
        statistics.setAppName(pamar.getProl());
        statistics.setCCid(pamar.getCcid());
        statistics.setCid(pamar.getCid());
        statistics.setLevUid(pamar.getLetv_uid());
        statistics.setADspace(pamar.getAdSpace());
        statistics.setSessionId(pamar.getSessionId());
        // Rewinds the model, as the slider loop does, so the first findNextCreative starts from
        // the first creative.
        vastModel.resetVastMod();
        onComplete(vastModel);


    }

    /**
     * A double-brace anonymous HashMap; octet-stream is treated as video, and jpg, jpeg and png
     * all count as a static image.
     */
    private void initMediaTypes() {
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

    /**
     * The checks run in order: a stopped view returns silently, a null model gives AdError, a
     * destroyed view gives AdStopped, a total over 200 seconds gives AdStopped, a zero duration
     * under shouldfinsh gives AdStopped, and an empty ad list gives AdError. Only a model that
     * passes every check reaches the Property setup and startAd.
     */
    public void onComplete(VASTModel vastData) {
        if (isStop) {
            return;
        }
        NormalADLogUtil.d(TAG, "parse onComplete ");
        if (vastData == null) {
            NormalADLogUtil.e(TAG, "parse vast error or get vast failed");
            if (listener != null) {
                listener.AdError();
            }

        } else if (isDestroy) {
            NormalADLogUtil.e(TAG, " onComplete isDestroy:" + isDestroy);
            if (listener != null) {
                listener.AdStopped();
            }

        } else if (vastData.duration > 200 * 1000) {
            if (listener != null) {
                listener.AdStopped();
            }
        } else if (shouldfinsh && vastData.duration == 0) {
            if (listener != null) {
                listener.AdStopped();
            }
        } else if (vastData.adList == null || vastData.adList.size() == 0) {
            NormalADLogUtil.e(TAG, "parse vast has no ad");
            if (listener != null) {
                listener.AdError();
            }
        } else {
            setDone();
            // An existing Property is updated in place; a new one is made only when none has been
            // set.
            Property property = getProperty();
            if (property == null) {
                property = new Property();
            }
            AdModel ads = null;
            if (playIndex == -1) {
                // playIndex -1 means no specific ad was chosen, so the first ad's creative
                // describes the whole property.
                ads = vastData.adList.get(0);
            } else {
                ads = vastData.adList.get(playIndex);
            }

            if (ads != null) {
                if (ads.creatives != null) {
                    CreativeModel creative = null;
                    // Only the first creative of the chosen ad sizes the Property, even when the
                    // ad holds several.
                    creative = ads.creatives.get(0);
                    if (creative != null) {
                        property.duration(creative.duration);

                        if (creative.mediaFiles != null && creative.mediaFiles.size() != 0) {
                            if (creative.mediaFiles.get(0) != null) {
                                // Width and height come from the first media file, the same file
                                // that playAd later plays.
                                property.width(creative.mediaFiles.get(0).width).height(creative.mediaFiles.get(0).height);
                            }
                        }

                        if (shouldfinsh || (ads.adotherInfo != null && true == ads.adotherInfo.showTime)) {
                            //没有时长时给默认时长
                            if (vastData.duration == 0) {
                                // All three fields are set together so that the countdown math,
                                // the reported total and the first creative's length agree; with
                                // the 5000 ms default, getToatalTime reports 5.
                                vastData.duration = 5000;
                                creative.duration = 5000;
                                vastData.totalTime = 5000;
                            }


                        }
                    }
                }

                if (ads.adotherInfo != null) {
                    property.showCountDown(ads.adotherInfo.showTime).clickable(ads.adotherInfo.isSupportClick());
                    // The showTime flag is switched on here for an ad that asks for the time or
                    // for a video with a positive duration; this method never switches it off.
                    if (ads.adotherInfo.showTime || (vastData.duration > 0 && vastData.hasVideo())) {
                        showTime = true;
                    }
                }
            }


            setProperty(property);
            if (listener != null) {
                listener.AdLoaded(property);
            }
            // Playback starts right after AdLoaded, in the same call.
            startAd();
        }

    }

    /**
     * Picks the next creative and either reuses the current player, when it is of the same kind,
     * or tears it down and builds a new one. On each switch, vastData.duration drops by the length
     * of the creative that just finished and lastAdlen takes the new creative's length. A new
     * creative with zero length reports AdStopped instead of playing.
     */
    private void playAd() {


        if (vastData == null) {
            NormalADLogUtil.d(TAG, "playAd vastData=null");

        } else {
            CreativeModel creative = null;
            if (playIndex == -1) {
                creative = vastData.findNextCreative();

            } else {

                creative = vastData.findNextCreative(playIndex);
            }
            screative = creative;
            // No playable media left means the sequence is over; after the last PlayerCompleted,
            // this is the path that sends AdStopped.
            if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0 || creative.mediaFiles.get(0).uri == null) {
                NormalADLogUtil.d(TAG, "no media file to play playIndex=" + playIndex);
                destroyPlayer();
                if (listener != null) {
                    listener.AdStopped();
                }

            } else {

                NormalADLogUtil.d(TAG, "start palyad  playIndex=" + playIndex);
                // The first creative keeps the full total as duration. For example, with creatives
                // of 15000 and 10000 ms and a total of 25000, the first plays against 25000, so
                // progress 3000 shows 22 s left. The second then reduces duration to 10000.
                if (lastAdlen == -1) {
                    lastAdlen = creative.duration;
                    if (shouldfinsh && lastAdlen == 0) {
                        destroyPlayer();
                        if (listener != null) {
                            listener.AdStopped();
                        }

                        return;
                    }

                } else {
                    playOrder++;
                }
                // The sequence number is set before the player for this creative is started or
                // created.
                statistics.setAd_seq(playOrder);
                MediaFileModel mediaFile = creative.mediaFiles.get(0);
                String type = mediaFile.type;
                String uri = mediaFile.uri;
                NormalADLogUtil.d(TAG, type + " => " + uri);
                // An unlisted MIME type gives null here, which skips every reuse branch and lands
                // in the final else; createPlayer then builds no player.
                String str = mediaTypes.get(type);
                NormalADLogUtil.i(TAG, "playAd() type :" + str);
                // Reuse path: a video follows a video on the same player, and only duration,
                // lastAdlen and the buffer signal change.
                if (player != null && "video".equalsIgnoreCase(str)) {
                    NormalADLogUtil.i(TAG, "player != null 111");
                    if (player instanceof VASTVideoPlayer) {
                        player.stop();
                        vastData.duration -= lastAdlen;
                        lastAdlen = creative.duration;
                        if (lastAdlen == 0) {
                            if (listener != null) {
                                listener.AdStopped();
                            }


                        } else {

                            player.play(uri);
                            addProgressbar();
                            currentAdIsImageAd = false;


                        }

                    } else if (player instanceof VASTImagePlayer || player instanceof VASTGifPlayer) {

                        NormalADLogUtil.i(TAG, "playAd()上一次广告是图片 现在的广告类型是视频:");
                        // An image or gif player is replaced by a video one. The overlay fields
                        // are nulled after removeAllViews so that createCountdown and
                        // createLinkButton build new views instead of re-adding detached ones.
                        destroyPlayer();
                        removeAllViews();
                        countDownTextView = null;
                        buttonMoreTextView = null;
                        vastData.duration -= lastAdlen;
                        lastAdlen = creative.duration;
                        if (lastAdlen == 0) {
                            if (listener != null) {
                                listener.AdStopped();
                            }

                        } else {
                            createVideoPlayer(uri, 0, 0);

                            createCountdown();
                            createLinkButton();
                            addProgressbar();
                            currentAdIsImageAd = false;


                        }
                    }

                } else if (player != null && "image".equalsIgnoreCase(str)) {
                    NormalADLogUtil.i(TAG, "player != null 222 ");
                    if (player instanceof VASTImagePlayer) {
                        NormalADLogUtil.i(TAG, "player != null 222 image");
                        // An image follows an image on the same player, which is stopped and then
                        // given the new uri.
                        player.stop();
                        vastData.duration -= lastAdlen;
                        lastAdlen = creative.duration;
                        if (lastAdlen == 0) {
                            if (listener != null) {
                                listener.AdStopped();
                            }

                        } else {
                            player.play(uri);
                            addProgressbar();
                            currentAdIsImageAd = true;


                        }


                    } else {
                        NormalADLogUtil.i(TAG, "player != null 222 vedio");
                        // The previous player was a video or a gif, so it is rebuilt as an image
                        // player with fresh overlays.
                        destroyPlayer();
                        removeAllViews();
                        countDownTextView = null;
                        buttonMoreTextView = null;
                        vastData.duration -= lastAdlen;
                        lastAdlen = creative.duration;
                        if (lastAdlen == 0) {
                            if (listener != null) {
                                listener.AdStopped();
                            }

                        } else {
                            createImagePlayer(uri, 0, 0, shouldStartTimer(), (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh, shouldfinsh);
                            createCountdown();
                            createLinkButton();
                            addProgressbar();
                            currentAdIsImageAd = true;
                        }

                    }


                }
                else if (player != null && "gif".equalsIgnoreCase(str)) {
                    // A gif creative always gets a new player, even after another gif.
                    destroyPlayer();
                    removeAllViews();
                    countDownTextView = null;
                    buttonMoreTextView = null;
                    vastData.duration -= lastAdlen;
                    lastAdlen = creative.duration;
                    if (lastAdlen == 0) {
                        if (listener != null) {
                            listener.AdStopped();
                        }

                    } else {

                        createGifPlayer(uri, shouldStartTimer(), (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh);
                        createCountdown();
                        createLinkButton();
                        addProgressbar();
                        currentAdIsImageAd = true;


                    }
                }
                else {
                    // Reached when there is no player yet (the first creative) or when the type is
                    // unlisted; createPlayer sets up the overlays and currentAdIsImageAd itself.
                    NormalADLogUtil.d(TAG, "create new player");
                    destroyPlayer();
                    removeAllViews();
                    createPlayer(type, uri, 0, 0);

                }

            }
        }

    }

    @Override
    public void startAd() {
        playAd();

    }

    /**
     * Stops playback but keeps the player object for reuse; destroyPlayer is what releases it.
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }

    }

    @Override
    public void stopAd() {
        NormalADLogUtil.e(TAG, "stopAd() ");
        isStop = true;
        stopPlayer();
        if (listener != null) {
            listener.AdStopped();
        }

    }

    /**
     * Sends the complete trackers on detach, only under the isLeShi flag with shouldfinsh, and
     * only when the creative has not already completed.
     */
    private void trySendCompleteMessage() {
        if (WasuAdEngine.getInstance().isLeShi) {
            if (!playcomplete && shouldfinsh) {
                if (null != vastData && null != statistics) {

                    sendPlayCompleteStatic();
                }

            }

        }

    }

    /**
     * Fires the current creative's "complete" trackers after recording the display time as total
     * seconds minus seconds left; for example, a total of 15 with 3 left records 12.
     */
    private void sendPlayCompleteStatic() {
        if (isDestroy) {
            return;
        }
        if (vastData == null || statistics == null) {
            return;
        }
        CreativeModel creative = vastData.getPlayingCreative();
        if (creative == null || creative.trackingEvents.size() <= 0) {
            return;
        }

        statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());

        List<String> completeTrackers = creative.trackingEvents.get("complete");
        statistics.sendRequests(completeTrackers);


    }

    @Override
    public void destroyAd() {
        destroyPlayer();
        isDestroy = true;
        if (statistics != null) {
            statistics.release();
        }
        statistics = null;
        vastData = null;
        isShow = false;

        if (countDownTextView != null) {
            removeView(countDownTextView);
            countDownTextView = null;
        }
        if (buttonMoreTextView != null) {
            removeView(buttonMoreTextView);
            buttonMoreTextView = null;
        }

        if (mediaTypes != null) {
            mediaTypes.clear();
            mediaTypes = null;
        }
        listener = null;
        NormalADLogUtil.i(TAG, "destroyAd() isShow " + isShow);

    }

    @Override
    public void pauseAd() {
        NormalADLogUtil.d(TAG, "pauseAd");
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
        // totalTime is rounded up to whole seconds, the same way the time left is; 5001 ms gives 6.
        return vastData != null ? (int) Math.ceil(vastData.totalTime / 1000.0) : 0;
    }

    @Override
    public int getLeftTime() {
        return leftTime == -1 ? (vastData != null ? (int) Math.ceil(vastData.totalTime / 1000.0) : 0) : leftTime;
    }

    @Override
    public AdExtension getAdExtesion() {
        AdExtension adExtension = null;
        if (vastData != null) {
            AdModel adModel = vastData.getPlayingAd();
            if (adModel != null && adModel.adotherInfo != null) {
                adExtension = adModel.adotherInfo;
            }
        }
        return adExtension;
    }


    @Override
    public void setAdSpace(String str) {
        if (statistics != null) {
            statistics.setADspace(str);
        }

    }

    @Override
    public void skipAD(String s) {
        if (statistics != null && vastData != null) {
            if (WasuAdEngine.getInstance().isLeShi) {
                statistics.setAd_ADskip(0);
                CreativeModel creative = vastData.getPlayingCreative();
                if (creative != null) {
                    List<String> videoClicks = creative.videoClicks.get("ClickTracking");
                    if (statistics != null) {
                        statistics.sendRequests(videoClicks);
                    }
                }


            }
            stopAd();

        }

    }

    @Override
    public AdExtension adKeyPressed(int keyCode) {
        AdExtension adExtension = null;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

            if (vastData != null) {
                AdModel adModel = vastData.getPlayingAd();

                if (adModel != null && adModel.adotherInfo != null) {

                    if (adModel.adotherInfo.isSupportClick()) {
                        adExtension = adModel.adotherInfo;
                    }

                }
            }

        }
        return adExtension;
    }

    @Override
    public void PlayerReady(VASTPlayer player) {

    }

    @Override
    public void PlayerStarted(VASTPlayer player) {
        if (vastData == null) {
            return;
        }
        if (isDestroy) {
            if (listener != null) {
                listener.AdStopped();
            }
            return;
        }

        if (listener != null) {
            listener.AdStarted(vastData.getPlayingAd().adotherInfo);
        }
        // AdStarted goes out before AdBufferEnd, so the listener sees the start first.
        removeProgressBar();
        playcomplete = false;
        if (statistics != null && !isDestroy) {
            statistics.setAd_ADskip(41);
            statistics.setAAid(vastData.getPlayingAd().id);
            NormalADLogUtil.d(TAG, "PlayerStarted  ad is:" + vastData.getPlayingAd().adTitle);
            List<String> iTrackers = vastData.getPlayingAd().impressions;
            statistics.sendRequests(iTrackers);
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());

            CreativeModel creative = vastData.getPlayingCreative();
            List<String> startTrackers = creative.trackingEvents.get("start");

            statistics.sendRequests(startTrackers);

        }


    }


    @Override
    public void PlayerProgressChanged(VASTPlayer player, int progress) {

        if (vastData == null || vastData.duration <= 0) {
            return;
        }
        int leftSeconds = (vastData.duration - progress) / 1000;
        if ((vastData.duration - progress) % 1000 != 0) {
            leftSeconds++;
        }
        // Images end the whole ad when the time reaches zero, unless shouldfinsh is set; in that
        // case the image-progress path ends it instead.
        if ((leftSeconds <= 0) && !shouldfinsh && currentAdIsImageAd) {
            stopPlayer();
            if (listener != null) {
                listener.AdStopped();
            }

        } else if (leftSeconds > 200) {
            stopPlayer();
            if (listener != null) {
                listener.AdStopped();
            }

        } else {
            // The time left is clamped at 0, so a video that runs past its declared length shows 0
            // instead of a negative number.
            if (leftSeconds < 0) {
                leftSeconds = 0;
            }
            leftTime = leftSeconds;
            int strLen = String.valueOf(leftSeconds).length();
            if (WasuAdEngine.getInstance().isShowTime() && countDownTextView != null) {
                Spannable span = new SpannableString("广告剩余 " + leftSeconds + " 秒");
                // The yellow span starts after the 4-character label plus a space, at index 5, and
                // covers only the digits; for 12 it spans indexes 5 to 7.
                span.setSpan(new ForegroundColorSpan(Color.YELLOW), 5, 5 + strLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                countDownTextView.setText(span);
            }

            // The model's thresholds are compared with the seconds left. Because of the else-if
            // chain, at most one event fires per update, and the sent flags stop repeats on later
            // updates that show the same second.
            if (leftSeconds == vastData.quarterTime && !vastData.quarterSendStatic) {
                vastData.quarterSendStatic = true;
                sendQuarterStatic();
            } else if (leftSeconds == vastData.halfTime && !vastData.halfSendStatic) {
                vastData.halfSendStatic = true;
                sendHalfStatic();
            } else if (leftSeconds == vastData.thirdQuarterTime && !vastData.thirdQuarterSendStatic) {
                vastData.thirdQuarterSendStatic = true;
                sendThirdQuarterStatic();
            }


        }


    }

    /**
     * Fires the current creative's "firstQuartile" trackers along with the display time so far.
     */
    private void sendQuarterStatic() {
        if (isDestroy) {
            return;
        }
        if (vastData == null || statistics == null) {
            return;
        }
        CreativeModel creative = vastData.getPlayingCreative();
        if (creative != null && creative.trackingEvents.size() > 0) {
            NormalADLogUtil.d(TAG, "sendQuarterStatic  ");
            List<String> quartileTrackers = creative.trackingEvents.get("firstQuartile");
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            statistics.sendRequests(quartileTrackers);


        }


    }

    /**
     * Fires the current creative's "midpoint" trackers along with the display time so far.
     */
    private void sendHalfStatic() {
        if (isDestroy) {
            return;
        }
        if (vastData == null || statistics == null) {
            return;
        }
        NormalADLogUtil.d(TAG, "sendHalfStatic");
        CreativeModel creative = vastData.getPlayingCreative();
        if (creative != null && creative.trackingEvents.size() > 0) {
            List<String> midtTrackers = creative.trackingEvents.get("midpoint");
            // When no "midpoint" key exists, the "midPoint" spelling is tried.
            midtTrackers = (midtTrackers == null) ? creative.trackingEvents.get("midPoint") : midtTrackers;
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            statistics.sendRequests(midtTrackers);
        }


    }

    /**
     * Fires the current creative's "thirdQuartile" trackers along with the display time so far.
     */
    private void sendThirdQuarterStatic() {
        if (isDestroy) {
            return;
        }
        if (vastData == null || statistics == null) {
            return;
        }
        NormalADLogUtil.d(TAG, "sendThirdQuarterStatic");
        CreativeModel creative = vastData.getPlayingCreative();
        if (creative != null && creative.trackingEvents.size() > 0) {
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            List<String> thirdQTrackers = creative.trackingEvents.get("thirdQuartile");
            statistics.sendRequests(thirdQTrackers);
        }
    }


    @Override
    public void PlayerPaused(VASTPlayer player) {

    }

    @Override
    public void PlayerCompleted(VASTPlayer player) {
        NormalADLogUtil.d(TAG, "  PlayerCompleted");
        if (vastData == null || statistics == null) {
            return;
        }
        playcomplete = true;
        sendPlayCompleteStatic();
        post(new Runnable() {
            @Override
            public void run() {
                playAd();
            }
        });

    }

    @Override
    public void PlayerError(VASTPlayer player) {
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
    public void PlayerImageProgressChanged(VASTPlayer player, int imageCounter) {
        if (!isDestroy && isShow && vastData != null && vastData.duration > 0 && vastData.adSize > 1) {

            if (screative != null && screative.duration != 0) {
                if (imageCounter >= screative.duration) {
                    NormalADLogUtil.i(TAG, "PlayerImageProgressChanged creative.duration:" + screative.duration);
                    // The slider loop never reduces vastData.duration, so the images cycle until
                    // the ad is stopped from outside.
                    if (vastData.Slider) {
                        NormalADLogUtil.i(TAG, "PlayerImageProgressChanged is loop");
                        screative = vastData.findNextCreative();
                        if (screative == null || screative.mediaFiles == null || screative.mediaFiles.size() == 0 || screative.mediaFiles.get(0).uri == null) {
                            // 轮播到末尾后从头开始
                            vastData.resetVastMod();
                            screative = vastData.findNextCreative();
                            if (screative != null && screative.mediaFiles != null && screative.mediaFiles.size() != 0 && screative.mediaFiles.get(0).uri != null) {
                                MediaFileModel mediaFile = screative.mediaFiles.get(0);
                                String type = mediaFile.type;
                                startImageAd(mediaFile.uri, mediaTypes.get(type));
                            }


                        } else {
                            MediaFileModel mediaFile = screative.mediaFiles.get(0);
                            String type = mediaFile.type;
                            startImageAd(mediaFile.uri, mediaTypes.get(type));
                        }

                    } else {
                        NormalADLogUtil.i(TAG, "PlayerImageProgressChanged find next creative");
                        CreativeModel creative = vastData.findNextCreative();
                        screative = creative;
                        if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0 || creative.mediaFiles.get(0).uri == null) {
                            if (shouldfinsh) {
                                stopPlayer();
                                destroyPlayer();
                                if (listener != null) {
                                    listener.AdStopped();
                                }
                            }
                        } else {

                            MediaFileModel mediaFile = creative.mediaFiles.get(0);
                            String type = mediaFile.type;
                            String uri = mediaFile.uri;
                            String str = mediaTypes.get(type);
                            // The same accounting as playAd: the finished creative's length comes
                            // off the remaining total before the next one is timed.
                            vastData.duration -= lastAdlen;
                            lastAdlen = creative.duration;
                            if (lastAdlen == 0 && listener != null) {
                                listener.AdStopped();
                            } else {

                                startImageAd(uri, str);

                            }
                        }
                    }
                }
            } else if (screative != null && screative.duration == 0) {
                if (listener != null) {
                    listener.AdStopped();
                }
            }


        } else if (!isDestroy && (shouldfinsh || isLayer) && vastData != null && vastData.duration > 0 && vastData.adSize == 1) {
            CreativeModel creative = vastData.getPlayingCreative();
            if (creative != null && creative.duration != 0 && imageCounter >= creative.duration) {
                playcomplete = true;
                NormalADLogUtil.d(TAG, "PlayerImageProgressChanged stop");
                sendPlayCompleteStatic();
                destroyPlayer();
                if (listener != null) {
                    listener.AdStopped();
                }


            }


        }


    }

    /**
     * Video goes to playVidioAd. Any other type reuses the current player when one exists, and
     * only otherwise is a new image player built.
     */
    private void startImageAd(String uri, String mediaType) {
        if (vastData == null) {
            return;
        }
        if ("video".equalsIgnoreCase(mediaType)) {
            playVidioAd(uri, mediaType);


        } else {
            if (player != null) {
                player.stop();
                // Removing the button first lets createLinkButton add it back as the last child,
                // so it is drawn above the other children.
                if (buttonMoreTextView != null && buttonMoreTextView.getParent() != null) {
                    removeView(buttonMoreTextView);
                }
                createLinkButton();
                player.play(uri);
            } else {
                createImagePlayer(uri, 0, 0, shouldStartTimer(), (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh, shouldfinsh);
            }
        }
    }

    /**
     * Does nothing when there is no player. A non-video player is replaced by a video player with
     * a fresh countdown; the link button is not rebuilt here.
     */
    private void playVidioAd(String uri, String mediaType) {
        if (player != null && "video".equalsIgnoreCase(mediaType)) {
            NormalADLogUtil.d(TAG, "playVidioAdplayer != null 111");
            if (player instanceof VASTVideoPlayer) {
                NormalADLogUtil.d(TAG, "playVidioAd go on");
                player.stop();
                player.play(uri);
                addProgressbar();


            } else {
                NormalADLogUtil.d(TAG, "  create playVidioAd o");
                player.stop();
                destroyPlayer();
                removeAllViews();
                countDownTextView = null;
                createVideoPlayer(uri, 0, 0);
                createCountdown();
                addProgressbar();
            }

        }
    }

    @Override
    public void PlayershowBuffer() {
        if (!isDestroy) {
            NormalADLogUtil.i(TAG, "PlayershowBuffer ");
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroy && listener != null) {
                        listener.AdBufferStart();
                    }
                }
            });


        }


    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NormalADLogUtil.i(TAG, "onAttachedToWindow");
        isDestroy = false;
        isShow = true;


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (needRecycle) {
            trySendCompleteMessage();
            isDestroy = true;
            if (countDownTextView != null) {
                removeView(countDownTextView);
                countDownTextView = null;
            }
            if (buttonMoreTextView != null) {
                removeView(buttonMoreTextView);
                buttonMoreTextView = null;
            }
            destroyPlayer();

            if (statistics != null) {
                statistics.release();
            }
            statistics = null;
            vastData = null;
            isShow = false;
            if (mediaTypes != null) {
                mediaTypes.clear();
                mediaTypes = null;
            }
            listener = null;

            NormalADLogUtil.i(TAG, "onDetachedFromWindow end");
        }
    }


    @Override
    public void PlayerHideBuffer() {
        if (!isDestroy) {
            NormalADLogUtil.i(TAG, "PlayerHideBuffer ");
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroy && listener != null) {
                        listener.AdBufferEnd();
                    }
                }
            });

        }
    }

    /**
     * After this, player is null, so every later null check treats the view as having no player.
     */
    private void destroyPlayer() {
        if (player != null) {
            player.destroy();
            player = null;
        }

    }

    /**
     * Sends AdBufferStart once per loading period, and only when a player exists; PlayerStarted
     * ends it through removeProgressBar.
     */
    private void addProgressbar() {
        if (player != null) {
            if (!buffaded) {
                NormalADLogUtil.i(TAG, "addProgressbar buffaded= " + buffaded);
                buffaded = true;
                if (listener != null) {
                    listener.AdBufferStart();
                }
            }

        }
    }

    /**
     * The flag is cleared only when a listener is present to receive AdBufferEnd.
     */
    private void removeProgressBar() {
        if (buffaded) {

            if (listener != null) {
                buffaded = false;
                listener.AdBufferEnd();
            }
        }


    }

    /**
     * The Exo player is used only for a single-ad model when the engine enables it and it is
     * available. The surface fills the view, and because it is added before the overlays, they are
     * drawn on top of it.
     */
    private void createVideoPlayer(String uri, int startx, int starty) {
        surfaceView = new VastAdSurfaceView(context);
        if (vastData != null && vastData.adSize == 1 && WasuAdEngine.getInstance().isUseExo() && WasuAdEngine.isExoContain) {
            player = new VASTExoPlayer(context, surfaceView, this, uri);
            NormalADLogUtil.d(TAG, "create exoplay");

        } else {
            player = new VASTVideoPlayer(context, surfaceView, this, uri, startx, starty);
            NormalADLogUtil.d(TAG, "create systemplay");
        }

        addView(surfaceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    }

    /**
     * The image player receives this view twice: as its first argument and as its listener.
     */
    private void createImagePlayer(String uri, int startx, int starty, boolean playertimer, boolean show, boolean shouldfinsh) {
        player = new VASTImagePlayer(this, context, this, uri, startx, starty, 0, playertimer, show, shouldfinsh);

    }
    private void createGifPlayer(String uri, boolean playertimer, boolean show) {
        player = new VASTGifPlayer(this, context, this, uri,  playertimer, show);

    }

    /**
     * Skipped unless the model has video, the ad asks for the time, or shouldfinsh is set, and
     * then also skipped unless the engine shows time. An existing label is cleared and re-added
     * last instead of rebuilt; margins and padding are raw pixels.
     */
    private void createCountdown() {
        NormalADLogUtil.d(TAG, "create count down");
        if (vastData == null || vastData.getPlayingAd() == null || !(vastData.hasVideo() || vastData.getPlayingAd().adotherInfo.showTime || shouldfinsh)) {
            NormalADLogUtil.d(TAG, "current ad do not need create count down");
            return;

        }
        if (WasuAdEngine.getInstance().isShowTime()) {
            if (countDownTextView != null) {
                countDownTextView.setText("");
                if (countDownTextView.getParent() == null) {
                    addView(countDownTextView, getChildCount());
                }


                NormalADLogUtil.d(TAG, "create count down not empty");
                return;
            }

            android.widget.RelativeLayout.LayoutParams params = new
                    android.widget.RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, 4, 4, 0);

            countDownTextView = new TextView(context);
            countDownTextView.setLayoutParams(params);

            countDownTextView.setTextColor(Color.WHITE);
            countDownTextView.setBackgroundColor(0x88000000);
            countDownTextView.setTextSize(16);
            countDownTextView.setPadding(8, 4, 4, 4);
            addView(countDownTextView, getChildCount());
        }

    }

    private void createLinkButton() {

        NormalADLogUtil.d(TAG, "create link button");
        // Skipped unless the engine shows links and the playing ad supports clicks.
        if (!WasuAdEngine.getInstance().isShowlink() || vastData == null || vastData.getPlayingAd() == null || !vastData.getPlayingAd().adotherInfo.isSupportClick()) {
            NormalADLogUtil.d(TAG, "current ad do not need createLinkButton()");
            return;
        }

        if (buttonMoreTextView != null) {

            if (buttonMoreTextView.getParent() == null) {
                addView(buttonMoreTextView);
            }

            return;
        }


        android.widget.RelativeLayout.LayoutParams params = new
                android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 20, 20);

        buttonMoreTextView = new TextView(context);
        buttonMoreTextView.setLayoutParams(params);
        buttonMoreTextView.setTextColor(Color.YELLOW);
        buttonMoreTextView.setBackgroundColor(0x88000000);

        buttonMoreTextView.setText("了解更多详情＞");
        // sp2px already returns pixels, so the size is given in pixels.
        buttonMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(16));
        // The button takes focus, so the remote's center key clicks it.
        buttonMoreTextView.setFocusable(true);
        buttonMoreTextView.requestFocus();
        addView(buttonMoreTextView);
        buttonMoreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click notifies the listener with the ad's extension and then fires the current
                // creative's ClickTracking URLs.
                AdModel adModel = vastData.getPlayingAd();
                if (adModel != null && adModel.adotherInfo != null) {
                    if (listener != null) {
                        listener.AdClickThru(adModel.adotherInfo);
                    }

                    CreativeModel creativeModel = vastData.getPlayingCreative();
                    if (creativeModel != null) {
                        List<String> videoClicks = creativeModel.videoClicks.get("ClickTracking");
                        if (statistics != null) {
                            statistics.sendRequests(videoClicks);
                        }

                    }
                }
            }
        });
    }

    /**
     * True only with a positive duration and one of isLayer, shouldfinsh or Slider; for example,
     * Slider with 5000 ms gives true, while a 0 ms duration gives false.
     */
    private boolean shouldStartTimer() {
        return vastData != null && (isLayer || shouldfinsh || vastData.Slider) && vastData.duration > 0;
    }

    /**
     * The overlays differ by kind: video always tries the countdown, an image adds it only when
     * the ad asks for the time or shouldfinsh is set, and a gif adds it when onComplete turned
     * showTime on.
     */
    private void createPlayer(String type, String uri, int startx, int starty) {
        if (vastData == null) {
            return;
        }
        String str = mediaTypes.get(type);
        NormalADLogUtil.d(TAG, "createPlayer type=" + str);

        if ("video".equalsIgnoreCase(str)) {
            NormalADLogUtil.d(TAG, "create video player");
            createVideoPlayer(uri, startx, starty);
            createCountdown();
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }

            currentAdIsImageAd = false;
        } else if ("image".equalsIgnoreCase(str)) {
            NormalADLogUtil.d(TAG, "create image player shouldfinsh=" + shouldfinsh);
            createImagePlayer(uri, startx, starty, shouldStartTimer(), (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh, shouldfinsh);

            if ((vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh) {
                createCountdown();
            }
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }


            currentAdIsImageAd = true;

        } else if ("gif".equalsIgnoreCase(str)) {
            NormalADLogUtil.d(TAG, "create gif player");
            createGifPlayer(uri, shouldStartTimer(), vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime);
            if (showTime) {
                createCountdown();
            }
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }


            currentAdIsImageAd = true;
        }

    }


    /**
     * Uses the system display metrics captured once in a static field; at a scaledDensity of 2.0,
     * 16 gives 32 px.
     */
    private int sp2px(float value) {
        return Math.round(displayMetrics.scaledDensity * value);

    }


}
