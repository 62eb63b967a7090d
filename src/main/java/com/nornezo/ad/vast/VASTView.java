/*
 * Requests a VAST ad feed, then plays each creative it returns in turn, picking a video-surface,
 * still-image or gif player from the media file's MIME type, and overlays a countdown label and a
 * "more details" button. The constructor builds the statistics object and the request URL and
 * starts a VASTParser. The parser answers through onComplete, onError or onCancelled. onComplete
 * fills a Property, tells the listener, and posts startAd, which leads to playAd. The players call
 * back PlayerStarted, PlayerProgressChanged, PlayerImageProgressChanged and PlayerCompleted, which
 * send tracking URLs through IStatics and move on to the next creative. vastData.duration is cut
 * by each finished creative's length so the countdown covers what remains, and isDestroy, set on
 * detach or destroyAd, makes the late callbacks do nothing.
 */
package com.nornezo.ad.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.nornezo.ad.vast.util.AdUrlBuildType;
import com.nornezo.ad.vast.util.FileUtil;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.RequestPamars;
import com.nornezo.ad.vast.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for both its own parser and its players, and exposes the IVPAID lifecycle
 * (initAd, startAd, stopAd, pauseAd, resumeAd, destroyAd) to the host.
 */
@SuppressWarnings("deprecation")
public class VASTView extends AdView implements IVPAID, VASTParserListener, VASTPlayerListener {
    private static final String TAG = "VASTView";
    /**
     * Parsed feed. It is null until onComplete accepts data and again after a detach or destroyAd,
     * and most callbacks return early while it is null.
     */
    private VASTModel vastData = null;
    /**
     * Parser of the current request. It is replaced on each initAd and released and nulled by
     * destroyParse.
     */
    private VASTParser parser = null;
    /**
     * Current player. playAd reuses it while the media category stays the same and destroys it
     * when the category changes; a null player sends playAd through createPlayer.
     */
    private VASTPlayer player = null;
    private Context context = null;
    private AdViewListener listener;

    /**
     * System-wide metrics, not the app's resources, read by sp2px.
     */
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    /**
     * A new surface is made for every video player and added full size to this layout.
     */
    private VastAdSurfaceView surfaceView;
    private int pos = 0;
    /**
     * Drawable resource shown as the background when no ad can be played; used only when greater
     * than 0. It is also handed to the image player.
     */
    private int resid = 0;
    private String url = null;
    private String tvid = null;
    /**
     * Length in ms of the creative now playing. -1 means no creative has started yet, which lets
     * playAd tell the first creative (no subtraction, no playOrder step) from later ones.
     */
    private int lastAdlen = -1;
    /**
     * Finish mode: zero-length ads are dropped, image ads get a timer and countdown, and running
     * out of creatives stops the view.
     */
    private boolean shouldfinsh = false;
    /**
     * -1 plays the ads in sequence; any other value plays only the ad at that index of adList.
     */
    private int playIndex = -1;

    /**
     * Set by a recycling detach and by destroyAd, cleared again on attach; checked by the player
     * and parser callbacks before they act.
     */
    private boolean isDestroy = false;
    /**
     * True only while attached; PlayerImageProgressChanged needs it before rotating creatives.
     */
    private boolean isShow = false;
    /**
     * Extra text added after the countdown seconds; null adds nothing.
     */
    private String tipString = null;

    /**
     * When false, onDetachedFromWindow returns at once and releases nothing, so the host must call
     * destroyAd itself.
     */
    private boolean needRecycle = true;
    /**
     * Whole seconds left as last computed by PlayerProgressChanged; -1 until the first tick, when
     * getLeftTime falls back to the total.
     */
    private int leftTime = -1;
    /**
     * Size given through the VPAID initAd and passed to createPlayer; stays 0 when the ad is
     * started by the constructor.
     */
    private int initWidth;
    private int initHeight;
    /**
     * Set once a completion report has gone out, so trySendCompleteMessage does not report
     * completion again.
     */
    private boolean playcomplete = false;
    /**
     * True for image and gif creatives. PlayerProgressChanged stops an image ad at zero seconds
     * unless finish mode is on.
     */
    private boolean currentAdIsImageAd = false;
    private boolean isLayer = false;

    /**
     * Sequence number sent with each creative's statistics; starts at 1 and grows by one for every
     * creative after the first.
     */
    int playOrder = 1;

    private IStatics statistics;

    /**
     * MIME type to player category ("video", "image" or "gif"). Types not in the map give null,
     * and playAd then rebuilds through createPlayer.
     */
    private Map<String, String> mediaTypes;

    /**
     * Creative being timed by PlayerImageProgressChanged; set by playAd and on each rotation.
     */
    private CreativeModel screative;
    private Map<String, String> envMap;

    private static final String VPAID_VERSION = "2.0.0";

    /**
     * Countdown label, built on first use and reused; nulled whenever the views are cleared so the
     * next createCountdown builds a fresh one.
     */
    private TextView countDownTextView;

    /**
     * "More details" button, built on first use and reused, and nulled together with the countdown
     * label.
     */
    private TextView buttonMoreTextView;

    /**
     * Looping asks the server for up to 5 ads (maxc=5) instead of 1.
     */
    private boolean isLoop;

    /**
     * Set by stopAd so late parser callbacks are ignored; the VPAID initAd clears it before it
     * starts a new parse.
     */
    private boolean isStop = false;

    /**
     * True while an AdBufferStart sent by addProgressbar still waits for its AdBufferEnd, which
     * keeps the two calls paired.
     */
    private boolean buffaded = false;

    /**
     * Request parameters; the constructor puts in an empty RequestPamars when none is given, so it
     * is never null afterwards.
     */
    private RequestPamars pamar = null;

    /**
     * When set, the countdown label is placed to the left of this view's id.
     */
    private ImageView closeButtonImageView;

    /**
     * Every shorter constructor fills in defaults and ends in the full one: no loop, no finish
     * mode, playIndex -1, no tip, recycle on detach, not a layer.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps, AdViewListener listener) {
        this(context, tvid, url, pos, resid, ps, false, false, -1, null, true, false, listener);
    }

    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps) {
        this(context, tvid, url, pos, resid, ps, false, null);

    }

    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps, boolean shouldFinish, AdViewListener listener) {
        this(context, tvid, url, pos, resid, ps, false, shouldFinish, -1, null, true, false, listener);
    }

    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps, boolean shouldFinish,
                    AdViewListener listener, String tipString) {
        this(context, tvid, url, pos, resid, ps, false, shouldFinish, tipString, listener);
    }

    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps, boolean isloop, boolean shouldFinish,
                    int playIndex, AdViewListener listener) {
        this(context, tvid, url, pos, resid, ps, isloop, shouldFinish, playIndex, null, true, false, listener);
    }

    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps, boolean shouldFinish, String tipString,
                    AdViewListener listener) {
        this(context, tvid, url, pos, resid, ps, false, shouldFinish, tipString, listener);
    }

    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps, boolean isloop, boolean shouldFinish,
                    String tipString, AdViewListener listener) {
        this(context, tvid, url, pos, resid, ps, isloop, shouldFinish, -1, tipString, true, false, listener);

    }

    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps, boolean isloop, boolean shouldFinish,
                    boolean needRecycle, AdViewListener listener) {
        this(context, tvid, url, pos, resid, ps, isloop, shouldFinish, -1, null, needRecycle, false, listener);
    }

    /**
     * Layer form: a null URL sends the request to the default VAST server, resid 0 means no
     * fallback background, and needRecycle is false.
     */
    public VASTView(Context context, String tvid, int pos, RequestPamars ps, boolean isLayer, AdViewListener listener) {
        this(context, tvid, null, pos, 0, ps, false, false, -1, null, false, isLayer, listener);
    }

    /**
     * Stores the settings, fills the parent, creates the statistics object and starts the request.
     * initAd must come last because it reads statistics.getUID() and pamar.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars ps, boolean isloop,
                    boolean shouldFinish, int playIndex, String tipString, boolean needRecycle, boolean islayer, AdViewListener listener) {
        super(context);
        this.tipString = tipString;
        this.needRecycle = needRecycle;
        initMediaTypes();
        this.tvid = tvid;
        this.url = url;
        this.pos = pos;
        this.resid = resid;
        this.context = context;
        this.pamar = ps;
        this.listener = listener;

        // Replaced with an empty instance so that later calls on pamar need no null checks.
        if (null == ps) {
            this.pamar = new RequestPamars();
        }
        this.isLoop = isloop;
        this.shouldfinsh = shouldFinish;
        this.playIndex = playIndex;
        this.isLayer = islayer;

        // Fills and centres in a RelativeLayout parent so the player covers the whole slot.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.setLayoutParams(param);
        this.setPadding(0, 0, 0, 0);

        // The engine flag chooses the statistics implementation; both then get the same setters
        // from the request parameters.
        if (WasuAdEngine.getInstance().isLeShi) {
            statistics = new VastLeShiStatics(context);
        } else {
            statistics = new VastNormalStatics(context);
        }

        statistics.setTvid(tvid);

        // The two channel names are passed on only when both are present.
        if (null != pamar && null != pamar.getCcName() && null != pamar.getcName()) {
            statistics.setDra(ps.getCcName(), ps.getcName());
        }

        statistics.setAppName(pamar.getProl());

        statistics.setCCid(pamar.getCcid());

        statistics.setCid(pamar.getCid());
        statistics.setLevUid(pamar.getLetv_uid());
        statistics.setADspace(pamar.getAdSpace());
        statistics.setSessionId(pamar.getSessionId());

        // Starts the network parse at once; the result arrives later through onComplete, onError
        // or onCancelled.
        initAd(this.url, pos);

    }

    @Override
    public void PlayerReady(VASTPlayer player) {
    }

    /**
     * Called each time a creative begins. It tells the listener, ends any pending buffer
     * indication, resets playcomplete, then sends the impression and "start" tracking URLs of the
     * ad now playing.
     */
    @Override
    public void PlayerStarted(VASTPlayer player) {
        if (null == vastData) {
            return;
        }

        // A destroyed view reports AdStopped instead of a start and sends no tracking.
        if (isDestroy) {
            if (null != listener) {
                listener.AdStopped();
            }
            return;
        }

        if (null != listener) {
            listener.AdStarted(vastData.getPlayingAd().adotherInfo);
        }

        removeProgressBar();
        playcomplete = false;
        if (null == statistics || isDestroy) {
            return;
        }

        // Writes 41 into the statistics skip field before the impression requests go out.
        statistics.setAd_ADskip(41);
        statistics.setAAid(vastData.getPlayingAd().id);
        NormalADLogUtil.d("VASTView", "PlayerStarted  ad is:" + vastData.getPlayingAd().adTitle);
        List<String> impressionList = vastData.getPlayingAd().impressions;
        statistics.sendRequests(impressionList);

        // Display time is total seconds minus seconds left. Before the first progress tick
        // getLeftTime returns the total, so the first creative reports 0.
        statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());

        List<String> startlist = vastData.getPlayingCreative().trackingEvents.get("start");
        statistics.sendRequests(startlist);

    }

    /**
     * current is the playback position in ms, measured against vastData.duration, the remaining
     * total across creatives. Seconds left are rounded up: duration 15000 and current 3200 leave
     * 11800 ms, which is 11 s with 800 ms over, so 12.
     */
    @Override
    public void PlayerProgressChanged(VASTPlayer player, int current) {
        if (null == vastData || vastData.duration <= 0) {
            return;
        }

        int leftsecond = (vastData.duration - current) / 1000;
        int remainderMs = (vastData.duration - current) % 1000;
        if (remainderMs != 0) {
            leftsecond++;
        }
        // Outside finish mode an image ad stops itself and reports AdStopped once the count
        // reaches zero.
        if (leftsecond <= 0 && !shouldfinsh && currentAdIsImageAd) {
            stopPlayer();

            if (null != listener) {
                listener.AdStopped();
            }
            return;
        }

        // More than 200 s left stops playback, the same limit onComplete applies as 200000 ms.
        if (leftsecond > 200) {
            stopPlayer();

            if (null != listener) {
                listener.AdStopped();
            }

            return;
        }

        if (leftsecond < 0) {
            leftsecond = 0;
        }

        leftTime = leftsecond;
        // The label prefix "广告剩余 " is 5 characters, so the number starts at index 5 and the yellow
        // span ends after its digits: 12 seconds gives end 7.
        int end = 5 + String.valueOf(leftsecond).length();

        if (WasuAdEngine.getInstance().isShowTime() && countDownTextView != null) {
            Spannable WordtoSpan = new SpannableString(
                    "广告剩余 " + leftsecond + " 秒" + (tipString == null ? "" : tipString));
            WordtoSpan.setSpan(new ForegroundColorSpan(Color.YELLOW), 5, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            countDownTextView.setText(WordtoSpan);
        }

        // Each mark in the model is compared with the whole seconds left and has a flag so it is
        // reported only once. Because of the else-if chain, at most one mark is sent per tick.
        if (leftsecond == vastData.quarterTime && !vastData.quarterSendStatic) {
            vastData.quarterSendStatic = true;

            sendQuarterStatic();

        } else if (leftsecond == vastData.halfTime && !vastData.halfSendStatic) {
            vastData.halfSendStatic = true;

            sendHalfStatic();

        } else if (leftsecond == vastData.thirdQuarterTime && !vastData.thirdQuarterSendStatic) {
            vastData.thirdQuarterSendStatic = true;

            sendThirdQuarterStatic();
        }

    }

    /**
     * Sends the "firstQuartile" URLs of the playing creative, after recording the display time; a
     * creative with no tracking events sends nothing.
     */
    private void sendQuarterStatic() {
        if (isDestroy) {
            return;
        }

        if (null != vastData && null != statistics) {
            CreativeModel creative = vastData.getPlayingCreative();

            if (null == creative || creative.trackingEvents.size() <= 0) {
                return;
            }
            NormalADLogUtil.d("VASTView", "sendQuarterStatic  ");
            List<String> firstlist = creative.trackingEvents.get("firstQuartile");

            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            statistics.sendRequests(firstlist);

        }

    }

    private void sendHalfStatic() {
        if (isDestroy) {
            return;
        }

        if (null != vastData && null != statistics) {
            NormalADLogUtil.d("VASTView", "sendHalfStatic");
            CreativeModel creative = vastData.getPlayingCreative();

            if (null == creative || creative.trackingEvents.size() <= 0) {
                return;
            }

            // Both spellings of the midpoint key are accepted, the lowercase one first.
            List<String> halflist = creative.trackingEvents.get("midpoint");
            if (null == halflist) {
                halflist = creative.trackingEvents.get("midPoint");
            }

            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            statistics.sendRequests(halflist);

        }

    }

    /**
     * 发送 " 3/4 " 过程中的静态链接
     */
    private void sendThirdQuarterStatic() {
        if (isDestroy) {
            return;
        }

        if (null != vastData && null != statistics) {
            NormalADLogUtil.d("VASTView", "sendThirdQuarterStatic");
            CreativeModel creative = vastData.getPlayingCreative();

            if (null == creative || creative.trackingEvents.size() <= 0) {
                return;
            }

            // Same steps as the other marks, with the "thirdQuartile" key.
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            List<String> thirdquarterlist = creative.trackingEvents.get("thirdQuartile");
            statistics.sendRequests(thirdquarterlist);
        }

    }

    /**
     * 播放完成时，发送"complete"上报链接
     */

    private void sendPlayCompleteStatic() {
        // Reached from PlayerCompleted, from the end of a single timed image ad, and from
        // trySendCompleteMessage on detach.
        if (isDestroy) {
            return;
        }

        if (null != vastData && null != statistics) {
            CreativeModel creative = vastData.getPlayingCreative();

            if (null == creative || creative.trackingEvents.size() <= 0) {
                return;
            }

            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
            List<String> lastlist = creative.trackingEvents.get("complete");
            statistics.sendRequests(lastlist);
        }

    }

    /**
     * Reports "complete", then posts playAd so the next creative starts from the view's message
     * queue; playAd ends with AdStopped when none is left. Nothing happens once statistics has
     * been released.
     */
    @Override
    public void PlayerCompleted(VASTPlayer player) {
        NormalADLogUtil.d(TAG, "  PlayerCompleted");
        if (null == vastData) {
            return;
        }

        if (null != statistics) {
            playcomplete = true;

            sendPlayCompleteStatic();

            post(new Runnable() {
                @Override
                public void run() {
                    playAd();
                }
            });

        }

    }

    @Override
    public void PlayerPaused(VASTPlayer player) {
    }

    /**
     * Posted to the view's queue. isDestroy is checked again inside the Runnable because the view
     * may be destroyed before it runs. These calls do not touch buffaded.
     */
    @Override
    public void PlayershowBuffer() {
        if (isDestroy) {
            return;
        }

        NormalADLogUtil.i(TAG, "PlayershowBuffer ");

        post(new Runnable() {
            @Override
            public void run() {
                if (isDestroy || null == listener) {
                    return;
                }

                listener.AdBufferStart();
            }
        });

    }

    @Override
    public void PlayerHideBuffer() {
        if (isDestroy) {
            return;
        }

        NormalADLogUtil.i(TAG, "PlayerHideBuffer ");
        post(new Runnable() {
            @Override
            public void run() {
                if (isDestroy || null == listener) {
                    return;
                }

                listener.AdBufferEnd();

            }
        });

    }

    /**
     * The error goes to the listener from the view's queue; the player is left as it is.
     */
    @Override
    public void PlayerError(VASTPlayer player) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.AdError();
                }

            }
        });
    }

    /**
     * Parser result. The checks run in this order: stopped, no data (error plus fallback image),
     * destroyed, nothing to play, over 200 s, zero length in finish mode. Only then is the
     * Property built from the chosen ad's first creative, announced through AdLoaded, and playback
     * posted.
     */
    @Override
    public void onComplete(VASTModel data) {
        if (isStop) {
            return;
        }

        NormalADLogUtil.d(TAG, "parse onComplete ");

        if (data == null) {
            NormalADLogUtil.e(TAG, "parse vast error or get vast failed");

            if (listener != null) {
                listener.AdError();
            }

            // The fallback drawable is applied only for a positive resid, and only through post.
            if (resid > 0) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        setDefaultDrable(resid);
                    }
                });

            }

            return;
        }

        if (isDestroy) {
            NormalADLogUtil.e(TAG, " onComplete isDestroy:" + isDestroy);
            if (listener != null) {
                listener.AdStopped();
            }
            return;
        }

        vastData = data;
        NormalADLogUtil.d(TAG, "onComplete vastData.adSize" + vastData.adSize);
        NormalADLogUtil.d(TAG, "onComplete playIndex" + playIndex);
        // With playIndex 3 and adSize 3 there is no ad at that index, so the view shows the
        // fallback and stops.
        if (data.adSize == 0 || ((playIndex != -1) && playIndex >= data.adSize)) {
            if (resid > 0) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        setDefaultDrable(resid);
                    }
                });

            }
            if (listener != null) {
                listener.AdStopped();
            }
            return;

        }

        if (vastData.duration > 200000) {
            if (listener != null) {
                listener.AdStopped();
            }

            return;

        }

        if (((shouldfinsh) && (vastData.duration == 0))) {
            if (listener != null) {
                listener.AdStopped();
            }
            return;
        }

        setDone();

        // The inherited Property may be null, so a new one is made.
        Property p = getProperty();
        if (null == p) {
            p = new Property();
        }

        AdModel ad = null;
        // Sequential play describes the first ad; indexed play describes the chosen one.
        if (playIndex == -1) {
            ad = vastData.adList.get(0);
        } else {
            ad = vastData.adList.get(playIndex);
        }

        if (null != ad) {
            if (null != ad.creatives) {
                CreativeModel creative = ad.creatives.get(0);
                if (null != creative) {
                    p.duration(creative.duration);
                    // Width and height come from the first media file only when one is present.
                    if (null != creative.mediaFiles && creative.mediaFiles.size() != 0 && null != creative.mediaFiles.get(0)) {
                        p.width(creative.mediaFiles.get(0).width)
                                .height(creative.mediaFiles.get(0).height);
                    }

                    // If the overall duration is still 0 here and a timer is wanted, 5000 ms is
                    // written into the feed duration, the creative and totalTime so the countdown
                    // shows 5 s.
                    if ((shouldfinsh || (null != ad.adotherInfo && ad.adotherInfo.showTime)) && 0 == vastData.duration) {
                        vastData.duration = 5 * 1000;
                        creative.duration = 5 * 1000;
                        vastData.totalTime = 5 * 1000;
                    }

                }

            }

            if (null != ad.adotherInfo) {
                p.showCountDown(ad.adotherInfo.showTime).clickable(ad.adotherInfo.isSupportClick());

                // showTime is turned on for ads that ask for it, or for any feed with video and a
                // positive duration.
                if (ad.adotherInfo.showTime) {
                    showTime = true;
                } else if (vastData.duration > 0 && vastData.hasVideo()) {
                    showTime = true;
                }

            }

        }

        setProperty(p);
        if (listener != null) {
            listener.AdLoaded(p);

        }

        // Posted so playback starts after the listener has handled AdLoaded.
        post(new Runnable() {

            @Override
            public void run() {
                startAd();
            }
        });

    }

    @Override
    public void onError() {
        // Ignored after stopAd; otherwise reported as AdError.
        if (isStop) {
            return;
        }
        NormalADLogUtil.e(TAG, "onError()");
        if (listener != null) {
            listener.AdError();
        }
    }

    @Override
    public void onCancelled() {
        // A cancelled parse is reported to the listener as AdSkipped.
        if (isStop) {
            return;
        }

        NormalADLogUtil.e(TAG, "onCancelled()");

        if (listener != null) {
            listener.AdSkipped();

        }
    }

    /**
     * 返回版本号
     */
    @Override
    public String handshakeVersion(String version) {
        // The given version is not checked; the same constant is always returned.
        return VPAID_VERSION;
    }

    @Override
    public void initAd(int width, int height, String viewMode, int bitrate) {
        this.initAd(width, height, viewMode, bitrate, "", "");
    }

    @Override
    public void initAd(int width, int height, String viewMode, int bitrate, String creativeData) {
        this.initAd(width, height, viewMode, bitrate, creativeData, "");
    }

    /**
     * Stops any running ad first (which also fires AdStopped), then clears isStop so the new
     * parse's callbacks are accepted. creativeData is the query string added after the server
     * base. With no constructor URL and pos 2, an empty creativeData becomes "uuid=<uid>&pos=2".
     */
    @Override
    public void initAd(int width, int height, String viewMode, int bitrate, String creativeData, String environmentVars) {
        stopAd();
        isStop = false;
        initWidth = width;
        initHeight = height;

        if (null == url || !url.contains("uuid=")) {
            creativeData = creativeData + "uuid=" + statistics.getUID();
        }

        if (null == url || !url.contains("pos=")) {
            creativeData = creativeData + "&pos=" + pos;
        }

        String requestUrl = AdUrlBuildType.VAST_SERVER + creativeData;

        parser = new VASTParser(this);
        parser.parse(requestUrl);

        // The environment string is split into a query map after the parse has started.
        envMap = StringUtil.getQueryMap(environmentVars);
    }

    /**
     * Builds the query string for the constructor's request. Each key is added only if the URL
     * does not already contain its name anywhere. With no URL, pos 3 and no looping, the suffix
     * starts "pos=3&maxc=1&muid=<uid>", followed by whatever pamar.getPamars adds.
     */
    private void initAd(String url, int pos) {
        if (null == url) {
            url = AdUrlBuildType.VAST_SERVER;
        }

        String urlsuffix = "";
        if (!url.contains("pos")) {
            urlsuffix = urlsuffix + "pos=" + pos;
        }

        if (!url.contains("maxc")) {
            if (isLoop) {
                urlsuffix = urlsuffix + "&maxc=5";
            } else {
                urlsuffix = urlsuffix + "&maxc=1";
            }
        }

        if (!url.contains("muid")) {
            urlsuffix = urlsuffix + "&muid=" + statistics.getUID();
        }

        urlsuffix = urlsuffix + pamar.getPamars(context, tvid, statistics.getUID());
        url += urlsuffix;
        NormalADLogUtil.d(TAG, "vastUrl" + url);
        parser = new VASTParser(this);
        parser.parse(url);

    }

    @Override
    public void resizeAd(int width, int height, String viewMode) {
    }

    @Override
    public void startAd() {
        playAd();
    }

    /**
     * isStop is set before anything else so late parser results are dropped. The player is only
     * stopped, not destroyed, so its views stay in place.
     */
    @Override
    public void stopAd() {
        NormalADLogUtil.e(TAG, "stopAd() ");
        isStop = true;

        stopPlayer();
        destroyParse();

        if (listener != null) {
            listener.AdStopped();
        }
    }

    @Override
    public void pauseAd() {
        // The listener gets AdPause even when no player exists yet.
        NormalADLogUtil.d(TAG, "pauseAd");
        if (null != player) {
            player.pauseView();
        }

        if (listener != null) {
            listener.AdPause();
        }

    }

    @Override
    public void resumeAd() {
        if (null != player) {
            player.resumeView();
        }

        if (listener != null) {
            listener.AdResume();
        }

    }

    @Override
    public void expandAd() {
    }

    @Override
    public void collapseAd() {
    }

    @Override
    public void skipAd() {
    }

    /**
     * Sends AdBufferStart only when a player exists and no earlier start is still open.
     * PlayerStarted later closes it through removeProgressBar.
     */
    private void addProgressbar() {
        if (player != null && !buffaded) {
            NormalADLogUtil.i(TAG, "addProgressbar buffaded= " + buffaded);
            buffaded = true;
            if (listener != null) {
                listener.AdBufferStart();
            }
        }
    }

    private void removeProgressBar() {
        // The flag is cleared only together with a listener call, so with no listener it stays
        // set.
        if (buffaded && listener != null) {
            buffaded = false;
            listener.AdBufferEnd();
        }
    }

    /**
     * Moves to the next creative and plays it. The media category and the existing player decide
     * whether that player is reused (same kind), replaced along with all overlays (different
     * kind), or built from scratch (none yet or unmapped type). Every switch after the first takes
     * the previous creative's length off vastData.duration.
     */
    private void playAd() {
        if (null == vastData) {
            NormalADLogUtil.d(TAG, "playAd vastData=null");
            return;
        }

        CreativeModel creative;
        if (playIndex == -1) {
            creative = vastData.findNextCreative();
        } else {
            creative = vastData.findNextCreative(playIndex);
        }
        screative = creative;
        // A missing creative, media list or URI ends the whole sequence with AdStopped.
        if (null == creative || null == creative.mediaFiles || creative.mediaFiles.size() == 0
                || creative.mediaFiles.get(0).uri == null) {
            NormalADLogUtil.d(TAG, "no media file to play playIndex=" + playIndex);
            destroyPlayer();

            if (listener != null) {
                listener.AdStopped();
            }
            return;
        }

        NormalADLogUtil.d(TAG, "start palyad  playIndex=" + playIndex);
        // On the first creative nothing is subtracted. In finish mode a zero-length first creative
        // stops at once.
        if (-1 == lastAdlen) {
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

        // Set before playback so this creative's impression carries its own sequence number.
        statistics.setAd_seq(playOrder);

        MediaFileModel media = creative.mediaFiles.get(0);
        String type = media.type;
        String uri = media.uri;
        NormalADLogUtil.d(TAG, type + " => " + uri);
        String mediaType = mediaTypes.get(type);
        NormalADLogUtil.i(TAG, "playAd() type :" + mediaType);
        if (player != null && "video".equalsIgnoreCase(mediaType)) {
            NormalADLogUtil.i(TAG, "player != null 111");
            if (player instanceof VASTVideoPlayer) {
                player.stop();

                // With 30000 ms total and a 10000 ms creative just finished, 20000 ms remain for
                // the countdown.
                vastData.duration = vastData.duration - lastAdlen;

                lastAdlen = creative.duration;

                // A zero-length creative ends the whole sequence instead of being skipped.
                if (lastAdlen == 0) {
                    if (listener != null) {
                        listener.AdStopped();
                    }
                    return;
                }
                player.play(uri);
                addProgressbar();
                currentAdIsImageAd = false;

            } else if (player instanceof VASTImagePlayer || player instanceof VASTGifPlayer) {
                NormalADLogUtil.i(TAG, "playAd()上一次广告是图片 现在的广告类型是视频:");

                // Changing from image or gif to video removes every child view, so both overlay
                // references are nulled and the overlays are built again on top of the new
                // surface.
                destroyPlayer();
                removeAllViews();
                countDownTextView = null;
                buttonMoreTextView = null;
                vastData.duration = vastData.duration - lastAdlen;
                lastAdlen = creative.duration;

                if (lastAdlen == 0) {
                    if (listener != null) {
                        listener.AdStopped();
                    }
                    return;
                }

                createVideoPlayer(uri, 0, 0);
                createCountdown();
                createLinkButton();
                addProgressbar();

                currentAdIsImageAd = false;

            }

        } else if (player != null && "image".equalsIgnoreCase(mediaType)) {
            NormalADLogUtil.i(TAG, "player != null 222 ");

            if (player instanceof VASTImagePlayer) {
                NormalADLogUtil.i(TAG, "player != null 222 image");
                // Image to image keeps the player and only swaps the URI.
                player.stop();

                vastData.duration = vastData.duration - lastAdlen;

                lastAdlen = creative.duration;
                if (lastAdlen == 0) {
                    if (listener != null) {
                        listener.AdStopped();
                    }
                    return;
                }
                player.play(uri);
                addProgressbar();
                currentAdIsImageAd = true;

            } else {
                NormalADLogUtil.i(TAG, "player != null 222 vedio");
                destroyPlayer();
                removeAllViews();
                countDownTextView = null;
                buttonMoreTextView = null;
                vastData.duration = vastData.duration - lastAdlen;

                lastAdlen = creative.duration;
                if (lastAdlen == 0) {
                    if (listener != null) {
                        listener.AdStopped();
                    }
                    return;
                }

                // The arguments are: timer on or off, whether the timer or finish mode is wanted,
                // and finish mode.
                createImagePlayer(uri, 0, 0, shouldStartTimer(), (null != vastData.getPlayingAd()
                        && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh, shouldfinsh);
                createCountdown();
                createLinkButton();

                addProgressbar();
                currentAdIsImageAd = true;
            }

        } else if (player != null && "gif".equalsIgnoreCase(mediaType)) {

            // A gif always gets a new player, even when the previous creative was also a gif.
            destroyPlayer();
            removeAllViews();

            countDownTextView = null;
            buttonMoreTextView = null;

            vastData.duration = vastData.duration - lastAdlen;

            lastAdlen = creative.duration;

            if (lastAdlen == 0) {
                if (listener != null) {
                    listener.AdStopped();
                }
                return;
            }

            createGifPlayer(uri, shouldStartTimer(), (null != vastData.getPlayingAd()
                    && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh);
            createCountdown();
            createLinkButton();

            addProgressbar();
            currentAdIsImageAd = true;

        } else {
            // No player yet, or a type outside the map: all views are cleared and createPlayer
            // decides, using the VPAID size.
            NormalADLogUtil.d(TAG, "create new player");
            destroyPlayer();
            removeAllViews();
            createPlayer(type, uri, initWidth, initHeight);
        }
    }

    /**
     * Builds the first player. Video always tries a countdown; image tries one only for timer ads
     * or finish mode; gif uses the inherited showTime. The button is added only for clickable ads,
     * and a type not in the map creates nothing.
     */
    private void createPlayer(String type, String uri, int width, int height) {
        if (vastData == null) {
            return;
        }
        String mediaType = mediaTypes.get(type);
        NormalADLogUtil.d(TAG, "createPlayer type=" + mediaType);
        if ("video".equalsIgnoreCase(mediaType)) {
            NormalADLogUtil.d(TAG, "create video player");
            createVideoPlayer(uri, width, height);
            createCountdown();
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }

            currentAdIsImageAd = false;

        } else if ("image".equalsIgnoreCase(mediaType)) {
            NormalADLogUtil.d(TAG, "create image player shouldfinsh=" + shouldfinsh);
            createImagePlayer(uri, width, height, shouldStartTimer(),
                    (null != vastData.getPlayingAd() && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh, shouldfinsh);
            if ((null != vastData.getPlayingAd() && vastData.getPlayingAd().adotherInfo.showTime)
                    || shouldfinsh) {
                createCountdown();
            }
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }

            currentAdIsImageAd = true;

        } else if ("gif".equalsIgnoreCase(mediaType)) {
            NormalADLogUtil.d(TAG, "create gif player");
            createGifPlayer(uri, shouldStartTimer(),
                    null != vastData.getPlayingAd() && vastData.getPlayingAd().adotherInfo.showTime);

            if (showTime) {
                createCountdown();
            }

            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }
            currentAdIsImageAd = true;

        }
    }

    private void createCountdown() {
        NormalADLogUtil.d(TAG, "create count down");

        // Because && binds tighter than ||, the label is skipped only when the feed has no video
        // and the ad asks for no timer and finish mode is off.
        if (null == vastData || null == vastData.getPlayingAd()
                || !vastData.hasVideo() && !vastData.getPlayingAd().adotherInfo.showTime && !shouldfinsh) {
            NormalADLogUtil.d(TAG, "current ad do not need create count down");
            return;
        }

        if (!WasuAdEngine.getInstance().isShowTime()) {
            return;
        }

        // A reused label is cleared and, if it was detached, added again as the last child so it
        // draws above the player.
        if (null != countDownTextView) {
            countDownTextView.setText("");
            if (countDownTextView.getParent() == null) {
                addView(countDownTextView, this.getChildCount());

            }
            NormalADLogUtil.d(TAG, "create count down not empty");
            return;
        }

        // Top-right corner with a small margin, or to the left of the close button when one
        // exists.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, 4, 4, 0);

        if (null != closeButtonImageView) {
            NormalADLogUtil.d(TAG, "set relative position " + closeButtonImageView.getId());

            int i = closeButtonImageView.getId();
            params.addRule(RelativeLayout.LEFT_OF, i);
        }

        countDownTextView = new TextView(context);
        countDownTextView.setLayoutParams(params);
        countDownTextView.setTextColor(Color.WHITE);
        countDownTextView.setBackgroundColor(0x88000000);
        countDownTextView.setTextSize(16);

        countDownTextView.setPadding(8, 4, 4, 4);
        addView(countDownTextView, this.getChildCount());

    }

    private void createLinkButton() {
        NormalADLogUtil.d(TAG, "create link button");
        // Built only when the engine shows links and the playing ad is clickable.
        if (!WasuAdEngine.getInstance().isShowlink() || null == vastData || null == vastData.getPlayingAd()
                || !vastData.getPlayingAd().adotherInfo.isSupportClick()) {
            NormalADLogUtil.d(TAG, "current ad do not need createLinkButton()");
            return;
        }

        // A reused button that was removed is added again, which also puts it last and on top.
        if (null != buttonMoreTextView) {
            if (buttonMoreTextView.getParent() == null) {
                addView(buttonMoreTextView);
            }

            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 20, 20);

        buttonMoreTextView = new TextView(context);
        buttonMoreTextView.setLayoutParams(params);
        buttonMoreTextView.setTextColor(Color.YELLOW);
        buttonMoreTextView.setBackgroundColor(0x88000000);
        String string = "了解更多详情＞";
        buttonMoreTextView.setText(string);

        // sp2px already multiplies by the system scaledDensity, so setTextSize is given the
        // value as pixels.
        buttonMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(16));

        // Made focusable and given focus so key navigation lands on it.
        buttonMoreTextView.setFocusable(true);
        buttonMoreTextView.requestFocus();
        addView(buttonMoreTextView);

        // A click hands the ad's extension to the listener first, then sends the creative's
        // "ClickTracking" URLs.
        buttonMoreTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdModel ad = vastData.getPlayingAd();
                if (null == ad || null == ad.adotherInfo) {
                    return;
                }

                if (null != listener) {
                    listener.AdClickThru(ad.adotherInfo);
                }

                CreativeModel creative = vastData.getPlayingCreative();
                if (null != creative) {
                    List<String> videoclicklst = creative.videoClicks.get("ClickTracking");
                    if (null != statistics) {
                        statistics.sendRequests(videoclicklst);
                    }
                }
            }
        });

    }

    /**
     * Stop keeps the instance so playAd can play another URI on it.
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Destroy also nulls the field, which sends the next playAd down the create-from-scratch
     * branch.
     */
    private void destroyPlayer() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }

    private void initMediaTypes() {
        // Built with an anonymous HashMap subclass. Keys must match exactly, so "Video/MP4" would
        // not be mapped; "application/octet-stream" is treated as video.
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

    private void createVideoPlayer(final String src, int width, int height) {
        surfaceView = new VastAdSurfaceView(context);
        // The VASTExoPlayer is used only for a feed with exactly one ad, when the engine allows it
        // and the library is present; otherwise the system player is given the requested size.
        if (vastData != null && vastData.adSize == 1 && WasuAdEngine.getInstance().isUseExo() &&
                WasuAdEngine.isExoContain) {
            player = new VASTExoPlayer(context, surfaceView, this, src);
            NormalADLogUtil.d(TAG, "create exoplay");

        } else {
            player = new VASTVideoPlayer(context, surfaceView, this, src, width, height);
            NormalADLogUtil.d(TAG, "create systemplay");

        }

        addView(surfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    private void createImagePlayer(String src, int width, int height, boolean countdown, boolean buttonMore,
                                   boolean shouldfinish) {
        // Image and gif players receive this view and this listener, so their callbacks come back
        // into this class.
        player = new VASTImagePlayer(this, context, this, src, width, height, resid, countdown, buttonMore, shouldfinish);
    }

    private void createGifPlayer(String src, boolean timer, boolean supportBtn) {
        player = new VASTGifPlayer(this, context, this, src, timer, supportBtn);
    }

    /**
     * Used only by the image rotation path when the next creative is video. A system video player
     * is reused; any other player is torn down and replaced, countdown included.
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

    /**
     * Plays a rotated creative. Video goes to playVidioAd; otherwise an existing player is stopped
     * and reused, and the button is removed and added back so it sits above the new content. A new
     * image player is made only when none exists.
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
                if (buttonMoreTextView != null && buttonMoreTextView.getParent() != null) {
                    removeView(buttonMoreTextView);

                }
                createLinkButton();

                player.play(uri);

            } else {
                createImagePlayer(uri, 0, 0, shouldStartTimer(),
                        (null != vastData.getPlayingAd() && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh,
                        shouldfinsh);

            }

        }

    }

    /**
     * current is the ms shown of the current image. The first branch needs an attached, live view
     * whose feed has a positive duration and more than one ad; once the creative's time is used up
     * it moves to the next one. The second branch ends a single timed ad in finish or layer mode.
     */
    @Override
    public void PlayerImageProgressChanged(VASTPlayer player, int current) {
        if (!(isDestroy || (!(isShow && vastData != null && vastData.duration > 0 && vastData.adSize > 1)))) {

            if (null != screative && 0 != screative.duration && current >= screative.duration) {
                NormalADLogUtil.i(TAG, "PlayerImageProgressChanged creative.duration:" + screative.duration);
                // Slider feeds wrap around with resetVastMod at the end of the list. This branch
                // leaves vastData.duration and lastAdlen unchanged.
                if (vastData.Slider) {
                    NormalADLogUtil.i(TAG, "PlayerImageProgressChanged is loop");
                    CreativeModel creative = vastData.findNextCreative();
                    screative = creative;

                    if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0
                            || creative.mediaFiles.get(0).uri == null) {
                        // end of the list reached: start again from the first creative
                        vastData.resetVastMod();
                        {
                            CreativeModel firstCreative = vastData.findNextCreative();
                            screative = firstCreative;
                            if (firstCreative == null || firstCreative.mediaFiles == null || firstCreative.mediaFiles.size() == 0
                                    || firstCreative.mediaFiles.get(0).uri == null) {

                            } else {
                                MediaFileModel media = firstCreative.mediaFiles.get(0);
                                String type = media.type;
                                String uri = media.uri;
                                String mediaType = mediaTypes.get(type);
                                startImageAd(uri, mediaType);

                            }

                        }

                    } else {
                        MediaFileModel media = creative.mediaFiles.get(0);
                        String type = media.type;
                        String uri = media.uri;
                        String mediaType = mediaTypes.get(type);
                        startImageAd(uri, mediaType);
                    }

                } else {
                    NormalADLogUtil.i(TAG, "PlayerImageProgressChanged find next creative");
                    CreativeModel creative = vastData.findNextCreative();
                    screative = creative;
                    // At the end of a list that does not loop, the view stops only in finish mode;
                    // otherwise the last image simply stays.
                    if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0
                            || creative.mediaFiles.get(0).uri == null) {

                        if (shouldfinsh) {
                            stopPlayer();
                            destroyPlayer();
                            if (listener != null) {
                                listener.AdStopped();
                            }
                        }

                        return;
                    }

                    MediaFileModel media = creative.mediaFiles.get(0);
                    String type = media.type;
                    String uri = media.uri;
                    String mediaType = mediaTypes.get(type);

                    // With 20000 ms remaining and a 5000 ms creative done, 15000 ms are left.
                    vastData.duration = vastData.duration - lastAdlen;

                    lastAdlen = creative.duration;

                    // A zero-length next creative stops the sequence when a listener exists; with
                    // no listener nothing is started either.
                    if (lastAdlen == 0 && listener != null) {
                        listener.AdStopped();
                    } else {
                        startImageAd(uri, mediaType);
                    }

                }

            } else if (null != screative && 0 == screative.duration) {

                if (listener != null) {

                    listener.AdStopped();
                }
            }

        } else if (!isDestroy && (shouldfinsh || isLayer) && vastData != null && vastData.duration > 0
                && vastData.adSize == 1) {
            CreativeModel creative = vastData.getPlayingCreative();
            if (null == creative) {
                return;
            }

            // The single ad ends once the elapsed ms reach its length: completion is reported, the
            // player destroyed and AdStopped sent.
            if (0 != creative.duration && current >= creative.duration) {
                playcomplete = true;
                NormalADLogUtil.d("VASTView", "PlayerImageProgressChanged stop");
                sendPlayCompleteStatic();
                destroyPlayer();
                if (listener != null) {
                    listener.AdStopped();
                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NormalADLogUtil.i(TAG, "onAttachedToWindow");
        // Re-attaching clears isDestroy so callbacks work again.
        isDestroy = false;
        isShow = true;

    }

    private void destroyParse() {
        if (parser != null) {
            parser.destroyParse();
            parser = null;
        }
    }

    /**
     * The order matters. Parsing stops first, then the completion report is tried while vastData
     * and statistics still exist. Only then are the overlays, player and statistics released and
     * the references nulled.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!needRecycle) {
            return;
        }

        // 关闭解析
        destroyParse();

        // 尝试发送视频播放完成上报链接
        trySendCompleteMessage();

        isDestroy = true;

        if (null != countDownTextView) {
            removeView(countDownTextView);
            countDownTextView = null;
        }

        if (null != buttonMoreTextView) {
            removeView(buttonMoreTextView);
            buttonMoreTextView = null;
        }

        // 销毁播放器
        destroyPlayer();

        if (null != statistics) {
            statistics.release();
        }
        if (null != mediaTypes) {
            mediaTypes.clear();
            mediaTypes = null;
        }
        listener = null;
        statistics = null;
        vastData = null;
        isShow = false;
        NormalADLogUtil.i(TAG, "onDetachedFromWindow end");
    }

    /**
     * Only under the isLeShi flag and in finish mode does a view detached before completion still
     * report "complete", and never twice.
     */
    private void trySendCompleteMessage() {
        if (!WasuAdEngine.getInstance().isLeShi) {
            return;
        }

        if (!playcomplete && shouldfinsh && null != vastData && null != statistics) {
            sendPlayCompleteStatic();
        }

    }

    /**
     * Releases the same resources as a recycling detach, but always, whatever needRecycle says. It
     * sends no completion report and no AdStopped.
     */
    @Override
    public void destroyAd() {

        // 关闭解析
        destroyParse();
        // 销毁播放器
        destroyPlayer();

        isDestroy = true;
        if (null != statistics) {
            statistics.release();
        }
        statistics = null;
        vastData = null;

        isShow = false;

        if (null != countDownTextView) {
            removeView(countDownTextView);
            countDownTextView = null;
        }

        if (null != buttonMoreTextView) {
            removeView(buttonMoreTextView);
            buttonMoreTextView = null;
        }

        if (null != mediaTypes) {
            mediaTypes.clear();
            mediaTypes = null;
        }

        listener = null;

        NormalADLogUtil.i(TAG, "destroyAd() isShow " + isShow);

    }

    private boolean shouldStartTimer() {
        if (null == vastData) {
            return false;
        }

        // The image or gif timer runs only with a positive duration and in layer, finish or slider
        // mode.
        return (isLayer || shouldfinsh || vastData.Slider) && vastData.duration > 0;
    }

    @Override
    public int getToatalTime() {

        if (vastData == null) {
            return 0;
        }

        // totalTime is rounded up to whole seconds, the same way the time left is. For example,
        // 5001 ms gives 6 seconds.
        return (int) Math.ceil(vastData.totalTime / 1000.0);

    }

    @Override
    public int getLeftTime() {

        // Before the first progress tick this returns the full total, so "total minus left" starts
        // at 0.
        if (leftTime == -1) {
            if (vastData == null) {
                return 0;
            }

            return (int) Math.ceil(vastData.totalTime / 1000.0);

        }

        return leftTime;

    }

    @Override
    public AdExtension getAdExtesion() {

        if (null == vastData) {
            return null;
        }

        // Null when there is no feed, no playing ad or no extension.
        AdModel ad = vastData.getPlayingAd();
        if (null != ad && null != ad.adotherInfo) {
            return ad.adotherInfo;
        } else {
            return null;
        }
    }

    private int sp2px(float sp) {
        // Uses the system scale: 16 sp at a scaledDensity of 2.0 gives 32 px.
        return Math.round(displayMetrics.scaledDensity * sp);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values: 3 dp at a density of 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);

    }

    @SuppressLint("NewApi")
    private void setDefaultDrable(int resId) {
        // A valid nine-patch chunk is applied as the resource so the platform stretches it. Any
        // other bitmap is set as a plain BitmapDrawable, and only on Jelly Bean or later, since
        // setBackground starts there; older devices get no background.
        Bitmap bitmap = FileUtil.readBitMap(context, resId);
        if (null != bitmap) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (null != chunk) {
                if (NinePatch.isNinePatchChunk(chunk)) {
                    setBackgroundResource(resId);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        setBackground(new BitmapDrawable(bitmap));
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackground(new BitmapDrawable(bitmap));
                }
            }
        }
    }

    @Override
    public void setAdSpace(String adSpace) {
        // Ignored once statistics has been released.
        if (null != statistics) {
            statistics.setADspace(adSpace);
        }

    }

    @Override
    public void skipAD(String reason) {

        // Without a feed or statistics, nothing happens, and stopAd is not called either.
        if (null == statistics || null == vastData) {
            return;
        }

        // Under the isLeShi flag a skip writes 0 into the skip field and sends the creative's
        // "ClickTracking" URLs before stopping.
        if (WasuAdEngine.getInstance().isLeShi) {
            statistics.setAd_ADskip(0);

            CreativeModel creative = vastData.getPlayingCreative();
            if (null != creative) {
                List<String> videoclicklst = creative.videoClicks.get("ClickTracking");
                if (null != statistics) {
                    statistics.sendRequests(videoclicklst);
                }
            }
        }

        stopAd();
    }

    @Override
    public AdExtension adKeyPressed(int keyCode) {

        // Only Enter and D-pad centre count. The ad's extension is returned for a clickable ad;
        // anything else gives null. No tracking is sent here.
        if (!(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || null == vastData) {
            return null;
        }

        AdModel ad = vastData.getPlayingAd();
        if (null == ad || null == ad.adotherInfo || !ad.adotherInfo.isSupportClick()) {
            return null;
        }

        return ad.adotherInfo;
    }

    @Override
    public void sendClickEvent() {
        if (null == vastData) {
            return;
        }

        // Sends the playing creative's "ClickTracking" URLs; nothing is sent when there is no
        // creative or statistics has been released.
        CreativeModel creative = vastData.getPlayingCreative();
        List<String> videoclicklst = null;
        if (null != creative) {
            videoclicklst = creative.videoClicks.get("ClickTracking");
            if (null != statistics) {
                statistics.sendRequests(videoclicklst);
            }
        }

    }
}
