/*
 * Keeps one process-wide ad engine that, after init, loads ad data of the kind chosen by the
 * config type and hands out video, image, layer and library ad views. init loads
 * config_ad.properties, builds the UE component and a memory cache, and then either starts a UE
 * fetch or parses the VMAP URL, retrying on error. A separate VMAP parse for the bkbm URL reports
 * to the config's listener. The getters read the shared adConfig parameter map, the vastAD model
 * and the ueAD component, and they return null until init has finished. refreshParams merges
 * caller parameters into that map, and genRequestParams turns the map into a RequestPamars for
 * each VAST request. startService and getUserKey work with an auth SDK that is reached only by
 * reflection.
 */
package com.nornezo.ad;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.ad.adcontent.AdBodyRequest;
import com.nornezo.ad.adcontent.AdCountDownPlayView;
import com.nornezo.ad.adcontent.AdSimplayView;
import com.nornezo.ad.adcontent.IAdContentRequestListen;
import com.nornezo.ad.secerty.SeceryCheck;
import com.nornezo.ad.ue.AdVideoData;
import com.nornezo.ad.ue.UEView;
import com.nornezo.ad.vast.VASTEmptyView;
import com.nornezo.ad.vast.VASTView;
import com.nornezo.ad.vast.db.AdLruMemoryCache;
import com.nornezo.ad.vast.db.VastDatabaseHelp;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.BuildTypeLoader;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.RequestPamars;
import com.nornezo.ad.vip.VirtualStatics;
import com.nornezo.ad.vmap.VMAPParser;
import com.nornezo.ad.vmap.VMAPParserListener;
import com.nornezo.ad.vmap.model.AdBreak;
import com.nornezo.ad.vmap.model.AdSource;
import com.nornezo.ad.vmap.model.AdTagURI;
import com.nornezo.ad.vmap.model.VMAPModel;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All state lives in the single instance from getInstance, and the private constructor leaves
 * every field at its default until init runs.
 */
public final class WasuAdEngine {

    private static final String TAG = "WasuAdEngine";
    /**
     * Created lazily by getInstance and never replaced, so a second init reuses this object and
     * overwrites its fields.
     */
    private static WasuAdEngine instance;

    /**
     * Created once by whichever of init or startService runs first, which also loads
     * config_ad.properties; later calls skip both steps, and a failed load is only printed.
     */
    private BuildTypeLoader buildTypeLoader;
    private AdConfig adConfig;
    private Context context;
    /**
     * Rebuilt on every init, but used only when the config type is UE.
     */
    private ADComp ueAD;
    /**
     * Filled asynchronously by the VMAP parser callback and reset to null at the start of each
     * VAST init, so VAST video lookups return null until a parse completes.
     */
    private VMAPModel vastAD;
    private String tvid;
    /**
     * Kept in a field so the retry timer can parse the same VMAP URL again after an error.
     */
    private VMAPParser mVMAPParser;
    /**
     * Replaced on every init with a new cache whose capacity is 10 * 1024 * 1024 = 10,485,760
     * units of AdLruMemoryCache.
     */
    private AdLruMemoryCache cache;
    //ad buffer time:ms
    private int adBufferTime = 5 * 1000;
    //重试延时(ms)，每次失败累加
    private int retryTime = 0;
    /**
     * Checked by almost every public method: when false, video lookups return null or false, while
     * image and layer lookups return a VASTEmptyView instead of null.
     */
    private boolean adEnable = true;

    /**
     * Only stored and read through its accessors in this class.
     */
    private boolean showTime = true;

    //第三方gide,exo,auth是否打包标志(true:打包了，false:没打包)
    public static boolean isGildeContain = false;
    /**
     * Set once by the static block below, like the other two flags.
     */
    public static boolean isExoContain = false;
    public static boolean isAuthSdk = false;
    //鉴权SDK实例
    Object authSdkInstance;
    //默认不支持本地守卫
    private boolean localGuard = false;
    //首次发送数据时机与session开始的时机差值
    private long firstSendStacic = 2 * 60 * 1000;
    //保存Ad相关的数据是否更新完成
    private boolean isReady = false;
    //是否显示监测到的URL连接
    private boolean showlink = true;

    /**
     * Set only by the bkbm VMAP callback in init; it stays null if no bkbm URL is configured, if
     * the parse fails or while it is still running.
     */
    private VMAPModel bkbmAD;
    //是否乐视皮肤
    public boolean isLeShi = false;

    static {
        // Class.forName throws when the class is absent, so the catch gives false; when it
        // returns, the != null test is always true.
        try {
            isGildeContain = Class.forName("com.bumptech.glide.Glide") != null;
        } catch (Exception e) {
            isGildeContain = false;
        }
        // Glide counts as present only if both Glide and RequestOptions load, so a build that has
        // Glide without RequestOptions leaves the flag false.
        if (isGildeContain) {
            try {
                isGildeContain = Class.forName("com.bumptech.glide.request.RequestOptions") != null;
            } catch (Exception e) {
                isGildeContain = false;
            }
        }

        try {
            isExoContain = Class.forName("com.google.android.exoplayer2.SimpleExoPlayer") != null;
        } catch (Exception e) {
            isExoContain = false;
        }

        try {
            isAuthSdk = Class.forName("com.nornezo.authsdk.AuthSDK") != null;
        } catch (Exception e) {
            isAuthSdk = false;
        }
    }

    /**
     * Milliseconds; the default is 5 * 1000 = 5000.
     */
    public int getAdBufferTime() {
        return adBufferTime;
    }

    public void setAdBufferTime(int adBufferTime) {
        this.adBufferTime = adBufferTime;
    }

    private WasuAdEngine() {

    }

    public VMAPModel getBkbmAD() {
        return bkbmAD;
    }

    public boolean isLocalGuard() {
        return localGuard;
    }

    public void setLocalGuard(boolean localGuard) {
        this.localGuard = localGuard;
    }

    public long getFirstSendStacic() {
        return firstSendStacic;
    }

    public void setFirstSendStacic(long firstSendStacic) {
        this.firstSendStacic = firstSendStacic;
    }

    /**
     * Changed only through setReady; nothing in this class sets or reads it on its own.
     */
    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isShowlink() {
        return showlink;
    }

    /**
     * Defaults to false and is only stored and read through its accessors here.
     */
    private boolean useExo = false;
    public boolean isUseExo() {
        return useExo;
    }

    public void setUseExo(boolean useExo) {
        this.useExo = useExo;
    }

    public void setShowlink(boolean showlink) {
        this.showlink = showlink;
    }

    /**
     * Returns a field declared just below; it defaults to false.
     */
    public boolean isShowBuffer() {
        return isShowBuffer;
    }

    public void setShowBuffer(boolean showBuffer) {
        isShowBuffer = showBuffer;
    }

    //是否开启buffer loading 默认不开启
    private boolean isShowBuffer = false;

    public AdLruMemoryCache getCache() {
        return cache;
    }

    public void setCache(AdLruMemoryCache cache) {
        this.cache = cache;
    }

    public String getTvid() {
        return tvid;
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the second
     * null check inside the lock keeps two racing threads from each creating an engine.
     */
    public static WasuAdEngine getInstance() {
        if (instance == null) {
            synchronized (WasuAdEngine.class) {
                if (instance == null) {
                    instance = new WasuAdEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Set true only as the last step of init and never cleared here; every ad getter returns null
     * or false while it is false.
     */
    private boolean isInited;

    /**
     * The tvid may be null, but context and adConfig are required; any fetches started here finish
     * later on their own callbacks.
     */
    public void init(Context context, String tvid, AdConfig adConfig) {
        // Returning here leaves isInited false, so every later getter keeps returning null or
        // false.
        if (context == null || adConfig == null) {
            return;
        }

        if (buildTypeLoader == null) {
            buildTypeLoader = new BuildTypeLoader(context);
            try {
                buildTypeLoader.loadProperty("config_ad.properties");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Keeps the application context rather than the caller's, while ADComp, VastDatabaseHelp
        // and VirtualStatics below receive the context exactly as it was passed.
        this.context = context.getApplicationContext();
        this.adConfig = adConfig;
        this.tvid = tvid;

        ueAD = new ADComp(context);

        // A fresh cache on each init drops anything cached by an earlier init.
        cache = new AdLruMemoryCache(10 * 1024 * 1024);

        switch (this.adConfig.getType()) {
            case UE:
                // The fetch result is ignored; UE lookups later depend only on what ueAD holds
                // when they run.
                ueAD.fetchAdGet(adConfig.getAdurlDomain(), adConfig.getParams(), new ADComp.onAdFetchListener() {
                    @Override
                    public void onAdFetchResult(int resultCode, String resultMsg) {
                    }
                });
                break;
            case VAST:
                // The database helper is set up with the tvid before any VMAP parse starts.
                VastDatabaseHelp.getInstance().init(context, tvid);
                VMAPParserListener mVMAPParserListener = new VMAPParserListener() {
                    @Override
                    public void onComplete(VMAPModel vmap) {
                        vastAD = vmap;
                    }

                    @Override
                    public void onError() {
                        // retryTime grows by 30000 ms on each error and is never reset, even by a
                        // later init, so the delays run 30 s, 60 s, up to 270 s. At the tenth
                        // error it reaches 300000, which fails the < test, so there are at most
                        // nine retries over the engine's life.
                        retryTime += 30 * 1000;
                        if (retryTime < 5 * 60 * 1000) {
                            // Each retry runs on a new Timer, and it reparses through whichever
                            // parser mVMAPParser holds when the timer fires.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mVMAPParser.parse(adConfig.getVmapurl());
                                }
                            }, retryTime);
                        }
                    }
                };
                // Clearing the old model first keeps a VAST lookup from serving breaks from an
                // earlier init while the new parse is pending.
                vastAD = null;
                // With no VMAP URL no parser is created, so vastAD stays null and every VAST video
                // lookup returns null.
                if (adConfig.getVmapurl() != null) {
                    mVMAPParser = new VMAPParser(mVMAPParserListener);
                    mVMAPParser.parse(adConfig.getVmapurl());
                }

                break;
            default:
                break;

        }

        NormalADLogUtil.d("WasuAdEngine", "bkbm ad url:" + adConfig.getBkbmUrl());
        // The bkbm parse runs for both config types, but only when the URL is non-blank after
        // trimming; the trimmed URL is what gets parsed.
        if (this.adConfig.getBkbmUrl() != null && !TextUtils.isEmpty(this.adConfig.getBkbmUrl().trim())) {
            new VMAPParser(new VMAPParserListener() {
                @Override
                public void onComplete(VMAPModel vmap) {
                    NormalADLogUtil.d("WasuAdEngine", "bkbm ad fetch complete");
                    bkbmAD = vmap;
                    // The listener is optional; a missing one simply means nobody is told about
                    // success or failure.
                    if (adConfig.getBkbmListener() != null) {
                        adConfig.getBkbmListener().onSuccess(bkbmAD);
                    }
                }

                @Override
                public void onError() {
                    NormalADLogUtil.e("WasuAdEngine", "bkbm ad fetch error");
                    if (adConfig.getBkbmListener() != null) {
                        adConfig.getBkbmListener().onFail();
                    }
                }
            }).parse(this.adConfig.getBkbmUrl().trim());
        }

        NormalADLogUtil.d("WasuAdEngine", "tvid=" + tvid);
        if (this.adConfig.getType() == AdConfig.AdType.VAST) {
            // isLeShi becomes true only in VAST mode, for a tvid of at least nine characters whose
            // first nine match the fixed prefix ignoring case. Nothing here sets it back to false,
            // so a later init with another tvid keeps it true.
            if (tvid != null && tvid.length() >= 9 && "030172003".equalsIgnoreCase(tvid.substring(0, 9))) {
                isLeShi = true;
            }
        }

        //虚拟计费
        VirtualStatics.getInstance().init(context, tvid);

        // Set last so that no getter runs against a half-built engine, though the UE and VMAP
        // fetches started above may still be pending.
        isInited = true;
    }

    /**
     * Pos 0 asks for the head ad, -1 for the tail ad, and any other value for a mid-roll in
     * milliseconds. In UE mode a mid-roll Pos is divided by 1000, so 90500 becomes 90 and matches
     * StartTime "90". The VAST branch receives Pos unchanged, because the division happens only
     * inside the UE case.
     */
    public AdView getVideoAd(int Pos, int adProl, AdViewListener listener) {
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            return null;
        }

        switch (adConfig.getType()) {
            case UE:
                if (ueAD.getVideoAd() == null) {
                    return null;
                }

                if (ueAD.getVideoAd().getAdList() == null) {
                    return null;
                }

                List<AdVideoData.Ad> ad_list_tmp = ueAD.getVideoAd().getAdList();

                List<AdVideoData.Ad> list = new ArrayList<>();

                if (Pos != 0 && Pos != -1) {
                    Pos = Pos / 1000;
                }

                for (AdVideoData.Ad a : ad_list_tmp) {
                    // The expired flag is global, so each UE ad is served once in total. It is set
                    // before the view is built, so the ad stays expired even if UEView throws. A
                    // non-numeric StartTime makes parseInt throw out of this method, because that
                    // call is outside the try.
                    if (a.isExpired == false) {
                        if (a.StartTime != null && Integer.parseInt(a.StartTime) == Pos) {
                            list.add(a);
                            a.isExpired = true;
                        }
                    }
                }

                // All unexpired ads sharing the same start second go into one UEView, which
                // receives the whole list.
                if (list.size() > 0) {
                    try {
                        return new UEView(context, list, true, adConfig, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return null;
            case VAST:
                // The URL is reached through break, then source, then tag; a null at any step
                // leaves it empty and the method returns null.
                String vastUrl = "";
                if (vastAD == null) {
                    return null;
                }
                AdBreak adbreak = null;
                if (Pos == 0) {//头播
                    adbreak = vastAD.getStartAdBreak();
                } else if (Pos == -1) {//尾播
                    adbreak = vastAD.getEndAdBreak();
                } else {//中插
                    adbreak = vastAD.getAdBreak(Pos, adProl);
                }
                if (adbreak != null) {
                    AdSource adSource = adbreak.getAdSource();
                    if (adSource != null) {
                        AdTagURI adTagURI = adSource.getAdTagURIs();
                        if (adTagURI != null) {
                            vastUrl = adTagURI.getContent();
                        }
                    }
                }
                if (TextUtils.isEmpty(vastUrl)) {
                    return null;
                }

                try {
                    // A video ad is built with width and height 0 and with request parameters
                    // taken from the current config map.
                    return new VASTView(context, tvid, vastUrl, 0, 0, genRequestParams(adConfig.getParams()), true, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            default:
                break;
        }

        return null;
    }

    /**
     * 获取视频前贴广告
     *
     * @param Pos      广告位尽量传，
     * @param adProl   当前影片广告配置档位
     * @param isAuthed 是否三方鉴权给的广告,默认false
     */
    public AdView getVideoAd(int Pos, int adProl, String isAuthed, AdViewListener listener) {
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            return null;
        }

        switch (adConfig.getType()) {
            case UE:
                if (ueAD.getVideoAd() == null) {
                    return null;
                }

                if (ueAD.getVideoAd().getAdList() == null) {
                    return null;
                }

                List<AdVideoData.Ad> ad_list_tmp = ueAD.getVideoAd().getAdList();

                List<AdVideoData.Ad> list = new ArrayList<>();

                if (Pos != 0 && Pos != -1) {
                    Pos = Pos / 1000;
                }

                for (AdVideoData.Ad a : ad_list_tmp) {
                    if (a.isExpired == false) {
                        if (a.StartTime != null && Integer.parseInt(a.StartTime) == Pos) {
                            list.add(a);
                            a.isExpired = true;
                        }
                    }
                }

                if (list.size() > 0) {
                    try {
                        return new UEView(context, list, true, adConfig, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return null;
            case VAST:
                String vastUrl = "";
                if (vastAD == null) {
                    return null;
                }
                AdBreak adbreak = null;
                if (Pos == 0) {//头播
                    adbreak = vastAD.getStartAdBreak();
                } else if (Pos == -1) {//尾播
                    adbreak = vastAD.getEndAdBreak();
                } else {//中插
                    adbreak = vastAD.getAdBreak(Pos, adProl);
                }
                if (adbreak != null) {
                    AdSource adSource = adbreak.getAdSource();
                    if (adSource != null) {
                        AdTagURI adTagURI = adSource.getAdTagURIs();
                        if (adTagURI != null) {
                            vastUrl = adTagURI.getContent();
                        }
                    }
                }
                if (TextUtils.isEmpty(vastUrl)) {
                    return null;
                }

                try {
                    return new VASTView(context, tvid, vastUrl, 0, 0, genRequestParams(adConfig.getParams()), true, isAuthed, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            default:
                break;
        }

        return null;
    }

    /**
     * Expiry is tracked per surface id here, so the same UE ad can be served once on each surface.
     * VAST breaks are also looked up per surface. The UE branch calls surface.getSurfaceId(), so a
     * null surface throws there.
     */
    public AdView getVideoAd(VideoSurface surface, int Pos, int adProl, AdViewListener listener) {
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            return null;
        }
        switch (adConfig.getType()) {
            case UE:
                if (ueAD.getVideoAd() == null) {
                    return null;
                }

                if (ueAD.getVideoAd().getAdList() == null) {
                    return null;
                }

                List<AdVideoData.Ad> ad_list_tmp = ueAD.getVideoAd().getAdList();

                List<AdVideoData.Ad> list = new ArrayList<>();

                if (Pos != 0 && Pos != -1) {
                    Pos = Pos / 1000;
                }

                for (AdVideoData.Ad a : ad_list_tmp) {
                    if (a.isExpired(surface.getSurfaceId()) == false) {
                        if (a.StartTime != null && Integer.parseInt(a.StartTime) == Pos) {
                            list.add(a);
                            a.setExpired(surface.getSurfaceId());
                        }
                    }
                }

                if (list.size() > 0) {
                    try {
                        return new UEView(context, list, true, adConfig, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return null;
            case VAST:
                String vastUrl = "";
                if (vastAD == null) {
                    return null;
                }
                AdBreak adbreak = null;
                if (Pos == 0) {//头播
                    adbreak = vastAD.getStartAdBreak(surface);
                } else if (Pos == -1) {//尾播
                    adbreak = vastAD.getEndAdBreak(surface);
                } else {//中插
                    adbreak = vastAD.getAdBreak(surface, Pos, adProl);
                }
                if (adbreak != null) {
                    AdSource adSource = adbreak.getAdSource();
                    if (adSource != null) {
                        AdTagURI adTagURIs = adSource.getAdTagURIs();
                        if (adTagURIs != null) {
                            vastUrl = adTagURIs.getContent();
                        }
                    }
                }
                if (TextUtils.isEmpty(vastUrl)) {
                    return null;
                }

                try {
                    return new VASTView(context, tvid, vastUrl, 0, 0, genRequestParams(adConfig.getParams()), true, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                break;
        }

        return null;
    }

    /**
     * Combines per-surface lookup with the isAuthed flag, which only the VAST view receives.
     */
    public AdView getVideoAd(VideoSurface surface, int Pos, int adProl, String isAuthed, AdViewListener listener) {
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            return null;
        }
        switch (adConfig.getType()) {
            case UE:
                if (ueAD.getVideoAd() == null) {
                    return null;
                }

                if (ueAD.getVideoAd().getAdList() == null) {
                    return null;
                }

                List<AdVideoData.Ad> ad_list_tmp = ueAD.getVideoAd().getAdList();

                List<AdVideoData.Ad> list = new ArrayList<>();

                if (Pos != 0 && Pos != -1) {
                    Pos = Pos / 1000;
                }

                for (AdVideoData.Ad a : ad_list_tmp) {
                    if (a.isExpired(surface.getSurfaceId()) == false) {
                        if (a.StartTime != null && Integer.parseInt(a.StartTime) == Pos) {
                            list.add(a);
                            a.setExpired(surface.getSurfaceId());
                        }
                    }
                }

                if (list.size() > 0) {
                    try {
                        return new UEView(context, list, true, adConfig, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return null;
            case VAST:
                String vastUrl = "";
                if (vastAD == null) {
                    return null;
                }
                AdBreak adbreak = null;
                if (Pos == 0) {//头播
                    adbreak = vastAD.getStartAdBreak(surface);
                } else if (Pos == -1) {//尾播
                    adbreak = vastAD.getEndAdBreak(surface);
                } else {//中插
                    adbreak = vastAD.getAdBreak(surface, Pos, adProl);
                }
                if (adbreak != null) {
                    AdSource adSource = adbreak.getAdSource();
                    if (adSource != null) {
                        AdTagURI adTagURIs = adSource.getAdTagURIs();
                        if (adTagURIs != null) {
                            vastUrl = adTagURIs.getContent();
                        }
                    }
                }
                if (TextUtils.isEmpty(vastUrl)) {
                    return null;
                }

                try {
                    return new VASTView(context, tvid, vastUrl, 0, 0, genRequestParams(adConfig.getParams()), true, isAuthed, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                break;
        }

        return null;
    }

    /**
     * Its id is the key under which UE ads are marked expired and VAST breaks are looked up.
     */
    public interface VideoSurface {
        String getSurfaceId();
    }

    //移除传进来的影片相关参数
    public void removeDirectP() {

        // Removes only the per-title keys, so the next genRequestParams call no longer sends them,
        // while keys such as prol, brand and os stay. adSpace is removed only when isLeShi is set.
        if (adConfig == null || adConfig.getParams() == null) {
            return;
        }

        adConfig.getParams().remove("ccid");
        adConfig.getParams().remove("cid");
        adConfig.getParams().remove("pay");
        adConfig.getParams().remove("strrate");
        adConfig.getParams().remove("vd");
        adConfig.getParams().remove("ccName");
        adConfig.getParams().remove("cName");

        if (isLeShi) {
            adConfig.getParams().remove("adSpace");
        }
    }


    /**
     * Delegates with toDetail -1.
     */
    public AdView getImageAd(int width, int height, boolean isAdjustFrameSize, Map<String, String> params, AdViewListener listener) {
        return getImageAd(width, height, isAdjustFrameSize, params, -1, listener);
    }

    /**
     * Merges params into the config without a UE refetch, because isRefresh is false. In VAST mode
     * the request goes to the config's image ad URL.
     */
    public AdView getImageAd(int width, int height, boolean isAdjustFrameSize, Map<String, String> params, int toDetail, AdViewListener listener) {
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            // A disabled engine still returns a view, an empty one of the requested height, in
            // either mode.
            return new VASTEmptyView(context, height, listener);
        }

        refreshParams(params, false);

        switch (adConfig.getType()) {
            case UE:
                // The UE image view receives the whole ueAD component, not a filtered ad list.
                return new UEView(context, ueAD, adConfig, width, height, isAdjustFrameSize, listener);
            case VAST:

                try {
                    return new VASTView(context, tvid, adConfig.getImageAdUrl(), width, height, genRequestParams(adConfig.getParams()), isAdjustFrameSize, false, toDetail, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                break;

        }

        return null;
    }

    /**
     * @param isAutoPlay 加载完成是否自动播放
     */
    public AdView getImageAd(int width, int height, boolean isAdjustFrameSize, Map<String, String> params, boolean isAutoPlay, AdViewListener listener) {
        // Same flow as the toDetail overload, but the VAST view receives isAutoPlay instead.
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            return new VASTEmptyView(context, height, listener);
        }

        refreshParams(params, false);

        switch (adConfig.getType()) {
            case UE:
                return new UEView(context, ueAD, adConfig, width, height, isAdjustFrameSize, listener);
            case VAST:

                try {
                    return new VASTView(context, tvid, adConfig.getImageAdUrl(), width, height, genRequestParams(adConfig.getParams()), isAdjustFrameSize, false, isAutoPlay, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                break;

        }

        return null;
    }

    /**
     * Passes true in the VASTView slot where the isAutoPlay overload below passes its isAutoPlay
     * argument, so ads from this overload autoplay.
     */
    public AdView getImageAd(int width, int height, boolean isAdjustFrameSize, Map<String, String> params, int toDetail, String isAuthed, AdViewListener
            listener) {
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            return new VASTEmptyView(context, height, listener);
        }

        refreshParams(params, false);

        switch (adConfig.getType()) {
            case UE:
                return new UEView(context, ueAD, adConfig, width, height, isAdjustFrameSize, listener);
            case VAST:

                try {
                    return new VASTView(context, tvid, adConfig.getImageAdUrl(), width, height, genRequestParams(adConfig.getParams()), isAdjustFrameSize, false, toDetail, isAuthed, true, false, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                break;

        }

        return null;
    }

    /**
     * 获取图片广告
     *
     * @param width               图片广告宽度
     * @param height              图片广告高度
     * @param isAdjustFrameSize   广告是否自适应大小
     * @param params              获取广告所需参数
     * @param toDetail            点击广告是否跳转详情
     * @param isAuthed            是否三方鉴权给的广告,默认false
     * @param isAutoPlay          加载完成是否自动播放
     */
    public AdView getImageAd(int width, int height, boolean isAdjustFrameSize, Map<String, String> params, int toDetail, String isAuthed, boolean
            isAutoPlay, AdViewListener listener) {
        // Like the previous overload, but the caller decides autoplay.
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            return new VASTEmptyView(context, height, listener);
        }

        refreshParams(params, false);

        switch (adConfig.getType()) {
            case UE:
                return new UEView(context, ueAD, adConfig, width, height, isAdjustFrameSize, listener);
            case VAST:

                try {
                    return new VASTView(context, tvid, adConfig.getImageAdUrl(), width, height, genRequestParams(adConfig.getParams()), isAdjustFrameSize, false, toDetail, isAuthed, isAutoPlay, false, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                break;

        }

        return null;
    }

    /**
     * Always builds a VASTView, whatever the config type, and a disabled engine yields an empty
     * view of height 0.
     */
    public AdView getLayerAd(int index, Map<String, String> params, AdViewListener listener) {
        if (!isInited) {
            return null;
        }

        if (!adEnable) {
            return new VASTEmptyView(context, 0, listener);
        }

        refreshParams(params, false);

        try {
            return new VASTView(context, tvid, index, genRequestParams(adConfig.getParams()), true, listener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get whether an ad is set to appear at the beginning of a video
     *
     * @return True if there is an ad associated for the beginning of a video
     */
    public boolean hasHeadVideoAd() {
        // In UE mode this looks for a StartTime of exactly "0" and ignores the expired flags, so
        // it can still report true after the head ad was served.
        if (!isInited) {
            return false;
        }

        if (!adEnable) {
            return false;
        }

        switch (adConfig.getType()) {
            case UE:
                if (ueAD.getVideoAd() == null) {
                    return false;
                }

                if (ueAD.getVideoAd().getAdList() == null) {
                    return false;
                }

                List<AdVideoData.Ad> ad_list_tmp = ueAD.getVideoAd().getAdList();
                for (AdVideoData.Ad a : ad_list_tmp) {
                    if (a.StartTime != null && a.StartTime.equals("0")) {
                        return true;
                    }
                }

                return false;
            case VAST:
                if (vastAD != null) {
                    return vastAD.hasStart();
                }

                return false;
            default:
                break;
        }

        return false;
    }

    /**
     * Get whether an ad is set by type related to end of video
     *
     * @param adType end-of-video ad type
     * @return True if there is an ad associated with this video type
     */
    public boolean hasTailVideoAd(int adType) {
        // adType is used only in VAST mode; UE mode looks for any ad with a StartTime of exactly
        // "-1".
        if (!isInited) {
            return false;
        }

        if (!adEnable) {
            return false;
        }

        switch (adConfig.getType()) {
            case UE:
                if (ueAD.getVideoAd() == null) {
                    return false;
                }

                if (ueAD.getVideoAd().getAdList() == null) {
                    return false;
                }

                List<AdVideoData.Ad> ad_list_tmp = ueAD.getVideoAd().getAdList();
                for (AdVideoData.Ad a : ad_list_tmp) {
                    if (a.StartTime != null && a.StartTime.equals("-1")) {
                        return true;
                    }
                }

                return false;
            case VAST:
                if (vastAD != null) {
                    return vastAD.hasEnd(adType);
                }

                return false;
            default:
                break;
        }

        return false;
    }

    /**
     * Merge without a listener.
     */
    public void refreshParams(Map<String, String> params, boolean isRefresh) {
        refreshParams(params, isRefresh, null);
    }

    public interface OnRefreshListener {
        /**
         * 执行刷新操作结束后回调
         *
         * @param isSuccess 是否更新成功
         */
        void OnRefreshFinish(boolean isSuccess);
    }

    /**
     * A missing precondition reports false at once, so a listener always hears back on this path.
     */
    public void refreshParams(Map<String, String> params, boolean isRefresh, final OnRefreshListener onRefreshListener) {
        if (!isInited || params == null || !adEnable) {
            if (onRefreshListener != null) {
                onRefreshListener.OnRefreshFinish(false);
            }
            return;
        }

        // An unchanged map reports false and skips the refetch. With config {cid=1} and params
        // {cid=1} the method stops here; an empty config map skips the comparison and always
        // merges.
        if (adConfig.getParams() != null && adConfig.getParams().size() > 0 && compareParams(params)) {
            if (onRefreshListener != null) {
                onRefreshListener.OnRefreshFinish(false);
            }
            return;
        }

        System.out.println(adConfig.getParams());
        System.out.println(params);
        // putAll keeps config keys that params lacks. With config {cid=1, os=a} and params {cid=1}
        // the sizes differ, so the maps count as changed, the merge leaves the map as it was, and
        // the refetch still runs.
        adConfig.getParams().putAll(params);

        switch (adConfig.getType()) {
            case UE:

                // With no UE ad object there is nothing to update, so the refresh reports false.
                if (ueAD.getAd() == null) {
                    if (onRefreshListener != null) {
                        onRefreshListener.OnRefreshFinish(false);
                    }
                    return;
                }

                // The UE ad receives only the new params, not the merged map.
                ueAD.getAd().updateParam(params);
                // With isRefresh false the UE branch returns without calling the listener at all.
                if (isRefresh) {
                    ueAD.fetchAdVideo(
                            ueAD.getAd().getAd_video1(),
                            new ADComp.onAdFetchListener() {
                                @Override
                                public void onAdFetchResult(int resultCode, String resultMsg) {
                                    if (onRefreshListener != null) {
                                        // Result code 0 counts as success; any other code reports
                                        // false.
                                        onRefreshListener.OnRefreshFinish(resultCode == 0);
                                    }
                                }
                            }
                    );
                }
                break;
            case VAST:
                // VAST mode only merges the params; they take effect when the next view builds its
                // request from the map, so success is reported at once.
                if (onRefreshListener != null) {
                    onRefreshListener.OnRefreshFinish(true);
                }
                break;
            default:
                break;

        }
    }

    public void refreshAD() {
        if (!isInited) {
            return;
        }

        if (!adEnable) {
            return;
        }

        if (adConfig.getParams() != null) {
            // Clearing every param means that until refreshParams runs again, requests carry no
            // caller values, and compareParams is skipped because the map is empty.
            adConfig.getParams().clear();
        }

        switch (adConfig.getType()) {
            case UE:
                if (ueAD != null) {
                    // UE mode refetches its video data, while VAST mode asks the existing model to
                    // refresh; a null vastAD is skipped.
                    ueAD.refreshVedio();
                }
                break;
            case VAST:

                if (vastAD != null) {
                    vastAD.refresh();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Keys match ignoring case, and keys not listed are dropped. For {"VD":"12","x":"y"} only
     * setVd(12) runs. A non-numeric vd leaves vd unset, and a null map gives null rather than an
     * empty object.
     */
    private RequestPamars genRequestParams(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        RequestPamars requestPamars = new RequestPamars();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if ("prol".equalsIgnoreCase(key)) {
                requestPamars.setProl(value);
            } else if ("brand".equalsIgnoreCase(key)) {
                requestPamars.setBrand(value);
            } else if ("ccid".equalsIgnoreCase(key)) {
                requestPamars.setCcid(value);
            } else if ("cid".equalsIgnoreCase(key)) {
                requestPamars.setCid(value);
            } else if ("ccName".equalsIgnoreCase(key)) {
                requestPamars.setCcName(value);
            } else if ("cName".equalsIgnoreCase(key)) {
                requestPamars.setcName(value);
            } else if ("pay".equalsIgnoreCase(key)) {
                requestPamars.setPay(value);
            } else if ("strrate".equalsIgnoreCase(key)) {
                requestPamars.setStrrate(value);
            } else if ("os".equalsIgnoreCase(key)) {
                requestPamars.setOs(value);
            } else if ("ur".equalsIgnoreCase(key)) {
                requestPamars.setUr(value);
            } else if ("cururl".equalsIgnoreCase(key)) {
                requestPamars.setCururl(value);
            } else if ("vd".equalsIgnoreCase(key)) {
                try {
                    requestPamars.setVd(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                }
            } else if ("rslt".equalsIgnoreCase(key)) {
                requestPamars.setRslt(value);
            } else if ("adSpace".equalsIgnoreCase(key)) {
                requestPamars.setAdSpace(value);
            } else if ("letv_uid".equalsIgnoreCase(key)) {
                requestPamars.setLetv_uid(value);
            } else if ("sessionId".equalsIgnoreCase(key)) {
                requestPamars.setSessionId(value);
            }
        }
        return requestPamars;
    }

    /**
     * Returns true only for maps of equal size in which every config entry's value equals the
     * incoming value for the same key. A null config value matches a null or missing incoming
     * value.
     */
    private boolean compareParams(Map<String, String> params) {
        if (!isInited || !adEnable) {
            return false;
        }

        if (adConfig.getParams() == null || params == null || adConfig.getParams().size() != params.size()) {
            return false;
        }

        Set<Map.Entry<String, String>> entrys = adConfig.getParams().entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String key = entry.getKey();
            String value = entry.getValue();

            if ((value == null) && (params.get(key) == null)) {
                continue;
            }

            if (value != null && value.equals(params.get(key))) {
                continue;
            }

            return false;
        }

        return true;
    }

    /**
     * UE mode only: the given params go to the UE ad object, not to adConfig, and the video fetch
     * runs every time with its result ignored. VAST mode does nothing.
     */
    public void doVedioUpdate(Map<String, String> vedioParam) {

        if (!isInited) {
            return;
        }

        if (!adEnable) {
            return;
        }

        switch (adConfig.getType()) {
            case UE:

                if (ueAD.getAd() == null) {
                    return;
                }

                if (vedioParam != null) {
                    ueAD.getAd().updateParam(vedioParam);
                }
                ueAD.fetchAdVideo(
                        ueAD.getAd().getAd_video1(),
                        new ADComp.onAdFetchListener() {
                            @Override
                            public void onAdFetchResult(int resultCode, String resultMsg) {
                            }
                        }
                );
                break;
            default:
                break;

        }

    }

    public boolean isUeAd() {

        // Before init adConfig is null, so this gives false.
        return adConfig != null && adConfig.getType() == AdConfig.AdType.UE;
    }

    public void setAdenable(boolean enable) {

        // Takes effect on the next call; views already handed out are not touched.
        this.adEnable = enable;
    }

    /**
     * Stores the auth instance even when init has not run, and loads the properties file if init
     * has not. A null context or instance returns before anything is stored.
     */
    public void startService(Context context, String platformId, Object authSdkInstance) {
        if (context == null || authSdkInstance == null) {
            return;
        }

        this.authSdkInstance = authSdkInstance;

        if (buildTypeLoader == null) {
            buildTypeLoader = new BuildTypeLoader(context);
            try {
                buildTypeLoader.loadProperty("config_ad.properties");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        new SeceryCheck(context, platformId, authSdkInstance).check();
    }

    public String getUserKey() {
        // Returns an empty string when the auth SDK class is absent or startService has not stored
        // an instance.
        if (!isAuthSdk || authSdkInstance == null) {
            return "";
        }
        String userkey = "";
        try {
            Class claz = Class.forName("com.nornezo.authsdk.AuthSDK");
            Method method = claz.getDeclaredMethod("getValue", String.class);
            method.setAccessible(true);
            // Calls getValue("userKey") by reflection. Any reflection failure is printed and
            // leaves the empty string, while a null return gives null.
            userkey = (String) method.invoke(authSdkInstance, "userKey");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userkey;
    }

    /**
     * 广告库请求广告数据接口
     *
     * @param type                    请求的广告类型
     * @param mAdContentRequestListen 请求结果回调
     */
    public void getAdContent(int type, IAdContentRequestListen mAdContentRequestListen) {
        // Reads context, tvid and adConfig directly, so it relies on init having run; the result
        // arrives through the listener.
        new AdBodyRequest(context, mAdContentRequestListen).parse(tvid, type, genRequestParams(adConfig.getParams()));
    }

    /**
     * 广告库广告显示控件
     *
     * @param mVASTModel 广告数据
     */
    public AdView showAd(VASTModel mVASTModel, AdViewListener listen) {
        // Returns null for a null model, or when the first ad or its extra info is missing.
        AdView adSimplayView = null;
        if (mVASTModel != null) {
            AdModel adModel = mVASTModel.getAdByIndex(0);
            if (adModel != null && adModel.adotherInfo != null) {
                // Click modal "3" gives a simple view; any other value gives a countdown view
                // built from the whole model.
                if ("3".equalsIgnoreCase(adModel.adotherInfo.getClickModal())) {
                    // resetVastMod runs before findNextCreative, and the creative found supplies
                    // the ClickTracking list; with no creative the list passed on stays null.
                    mVASTModel.resetVastMod();
                    CreativeModel creative = mVASTModel.findNextCreative();
                    List clickTrackings = null;
                    if (creative != null) {
                        clickTrackings = creative.videoClicks.get("ClickTracking");
                    }
                    adSimplayView = new AdSimplayView(context, adModel.adotherInfo, clickTrackings, listen);
                } else {
                    adSimplayView = new AdCountDownPlayView(context, mVASTModel, tvid, genRequestParams(adConfig.getParams()), listen);
                }
            }
        }
        return adSimplayView;
    }

}
