/*
 * Builds and sends the store client's HTTP requests: each static method fills a fresh HashMap with
 * its own fields, usually merges one of the shared blocks (addCommonParams, addBasicParams or
 * addParamsWithVcode), then passes method, URL, map, callback, optional parser and cancellation
 * tag to OkHttpClientManager.RequestAsyn. Fetch methods pair a callback with a parser that turns
 * the reply into a bean, while most report methods pass no callback and leave the reply unhandled.
 * Two pieces of static state link calls: pingHost stores a ping line in pingResult, and
 * fetchDetail or fetchMixNetDetail store the full request URL in AppConfig.detailUrl;
 * reportDownloadLog sends both, so they only appear in a download report made after those calls.
 * Requests queued with a tag can later be dropped through cancelRequests.
 */
package com.dalvino.api;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import base.utils.HashUtil;
import base.utils.Logger;
import base.utils.PackageUtils;
import base.utils.SystemUtil;
import base.utils.device.DeviceId;

import com.dalsaria.edeviceid.EDeviceFingerprint;
import com.dalsaria.www.okhttp.Utils.GsonUtil;
import com.dalsaria.www.okhttp.Utils.OkhttpUtils;
import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.config.HttpConstant;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.ALLWelcomePageData;
import com.dalvino.bean.AppRankBean;
import com.dalvino.bean.AppRankResponse;
import com.dalvino.bean.AutoBootBlackAndWhiteListBean;
import com.dalvino.bean.AvoidFilterAppResponse;
import com.dalvino.bean.BootRecommendResponse;
import com.dalvino.bean.DalsariaADInfo;
import com.dalvino.bean.DalsariaAboutBean;
import com.dalvino.bean.DalsariaAdInfoResponse;
import com.dalvino.bean.DalsariaUpdateBean;
import com.dalvino.bean.DetailBean;
import com.dalvino.bean.DeviceBean;
import com.dalvino.bean.DeviceInfoConfiguration;
import com.dalvino.bean.ExitRecommendBean;
import com.dalvino.bean.IpDnsBean;
import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.LuckDrawTipResult;
import com.dalvino.bean.MainTabDataResponse;
import com.dalvino.bean.MixdetailSpecialBean;
import com.dalvino.bean.NewHotFilmDataBean;
import com.dalvino.bean.NoviceGuideRecommendBean;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;
import com.dalvino.bean.ProjectorDeviceWhiteListBean;
import com.dalvino.bean.PushDialogBean;
import com.dalvino.bean.ReturnedCustomBean;
import com.dalvino.bean.ReturnedCustomRoot;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.SearchFilmBean;
import com.dalvino.bean.SearchFilmPlayDetailsBean;
import com.dalvino.bean.SearchRecommendBean;
import com.dalvino.bean.ShipinjiasuApkBean;
import com.dalvino.bean.SingleAppRecommedData;
import com.dalvino.bean.TencentAppinfoBean;
import com.dalvino.bean.ThreeLevelListAdv;
import com.dalvino.bean.TopListCommonBean;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dalvino.bean.UpdateAppListsBean;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.parser.AboutInfoParser;
import com.dalvino.parser.AppConfigParser;
import com.dalvino.parser.AppRankClickParser;
import com.dalvino.parser.AppRankListParser;
import com.dalvino.parser.AutoBootListParser;
import com.dalvino.Parser.ChoiceTopicBeanParser;
import com.dalvino.Parser.DetailParse;
import com.dalvino.parser.DeviceInfoConfigurationParser;
import com.dalvino.parser.DeviceUploadParser;
import com.dalvino.parser.ExitRecommendParser;
import com.dalvino.parser.GenericDataParser;
import com.dalvino.parser.GuidSwitchParser;
import com.dalvino.parser.IpDnsParser;
import com.dalvino.parser.JingPingHomeMoreParser;
import com.dalvino.parser.JingPingHomeMainParser;
import com.dalvino.parser.LateAddAppParser;
import com.dalvino.parser.LuckDrawTipParser;
import com.dalvino.Parser.MessagePageParser;
import com.dalvino.parser.MixdetailSpecialParser;
import com.dalvino.parser.NewHotFilmParser;
import com.dalvino.parser.NoviceGuideRecommendParser;
import com.dalvino.parser.PhoneGameContentParser;
import com.dalvino.parser.PhoneGameMenuParser;
import com.dalvino.parser.ProjectorDeviceWhiteListParser;
import com.dalvino.parser.PushDialogParser;
import com.dalvino.parser.RecommendAppInDMParser;
import com.dalvino.parser.SearchAppParser;
import com.dalvino.Parser.SearchAppBeanParser;
import com.dalvino.Parser.SearchDataBeanParser;
import com.dalvino.parser.SearchFilmPlayDetailsParser;
import com.dalvino.parser.SearchPlaySourceParser;
import com.dalvino.parser.SearchRecommendParser;
import com.dalvino.parser.ShipinjiasuApkParser;
import com.dalvino.parser.SingleAppRecommendParser;
import com.dalvino.parser.TencentAppinfoParser;
import com.dalvino.parser.ThreeLevelListAdvParser;
import com.dalvino.parser.TopListParser;
import com.dalvino.Parser.UpdateAppDetailListParser;
import com.dalvino.parser.UpdateAppListsParser;
import com.dalvino.Parser.DalvinoUpdateParser;
import com.dalvino.parser.WelcomePageParser;
import com.dalvino.helper.ListChecker;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.leanbackmodule.mixDetail.MixDetailNetParser;
import com.dalvino.leanbackmodule.mixDetail.MixNetDetailBean;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsParser;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;
import com.dalvino.provider.dal.net.http.response.CustomResponse;
import com.dalvino.provider.dal.net.http.response.SearchPlaySourceResponse;
import com.dalvino.provider.dal.util.FileMd5Util;
import com.dalvino.ui.advertising.AdvBean;
import com.dalvino.ui.advertising.GetAdvBean;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;
import com.dalvino.ui.main.my.bean.MyAppTjyyBeanParser;
import com.dalvino.view.DeviceInfoView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class keeps one field of its own, so all callers share
 * pingResult.
 */
public class ServerApi {

    /**
     * Holds the first non-empty output line of a ping; null until pingHost finds one, and never
     * replaced afterwards, because pingHost only assigns while it is still empty.
     * reportDownloadLog sends it as "cdn" and getPingResult returns it.
     */
    private static String pingResult;

    /**
     * Sends exactly nine fields and no shared block, so none of the channel, model or version
     * fields that other reports carry reach this endpoint. The fingerprint is taken from the
     * current activity rather than the application context used by the shared blocks.
     */
    public static void postMixScoreRecord(String score, String appId, String versionCode, String packageName, String qq, String errMsg, ResultCallback<String> resultCallback) {
        Map<String, String> params = new HashMap<>();
        String deviceId = SystemUtil.getDeviceFingerprint(CurrentActivity.getInstance());
        params.put("pfen", score);
        params.put("appid", appId);
        params.put("version", versionCode);
        // mddkey is a hash of the same deviceId that is sent as devid, plus a fixed suffix, so the
        // two fields are derived from one value and must change together.
        params.put("mddkey", HashUtil.hash(deviceId + "<MDDKEY_SALT>"));
        params.put("packagename", packageName);
        params.put("devid", deviceId);
        params.put("deviceEid", SystemUtil.getEdeviceId());
        // The qq argument is not sent directly; it goes through SystemUtil.closeQuietly first and
        // the result is sent as "tag".
        params.put("tag", SystemUtil.closeQuietly(qq));
        params.put("status", errMsg);
        // Both parser and tag are null, so the reply reaches resultCallback unparsed and the
        // request cannot be cancelled through cancelRequests.
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.MIX_SCORE_APP_RECORD, params, resultCallback, null, null);
    }

    /**
     * Fire-and-forget click report: there is no callback, but the tag is passed, so a caller can
     * still cancel it with cancelRequests before it is sent.
     */
    public static void reportAdvClick(Object tag, String advId, String clickUrl){
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("advid", advId);
        params.put("click", clickUrl);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://stats.example/uanaly/pushadvtic", params, null, null, tag);
    }

    /**
     * The fullest shared block: beyond what addBasicParams adds, it also sends mtime, its chkey
     * checksum and dbid. The whole body is inside one try, so if any getter throws, the keys
     * already put stay in the map, the later ones are missing, and the error is only logged;
     * callers then send a partial map without knowing.
     */
    public static void addCommonParams(Map<String, String> params) {
        try {
            Context context = DalsaRiaStoreApplication.a();
            // Milliseconds since the epoch as a decimal string, read once so that mtime and chkey
            // are built from the same value.
            String mTime = Long.toString(System.currentTimeMillis());
            params.put("mtime", mTime);//时间戳
            // chkey is the hash of that exact mtime text plus a fixed suffix; changing either
            // field alone makes the pair disagree.
            params.put("chkey", HashUtil.hash(mTime + "<CHKEY_SALT>"));
            params.put("chanel", PackageUtils.getChannel(context));
            // Concatenating with an empty string turns the language setting into text whatever its
            // type.
            params.put("trans", AppConfig.language + "");
            // Spaces are dropped from the model name, so a model reported as "Smart TV X1" is sent
            // as "SmartTVX1".
            params.put("model", SystemUtil.getModel().replace(" ", ""));//去除手机型号中的空格
            params.put("brand", Build.BRAND);//手机品牌
            params.put("vname", SystemUtil.getVersionName(context));//版本名称
            params.put("vcode", SystemUtil.getVersionCode(context) + "");//版本编号
            params.put("devid", SystemUtil.getDeviceFingerprint(context));
            params.put("deviceEid", SystemUtil.getEdeviceId());
            params.put("dbid", SystemUtil.getDeviceCode());
            params.put("sdkinfo", SystemUtil.getOsVersion());
            params.put("packagename", context.getPackageName());
            params.put("ope", SystemUtil.getNetworkOperator());//网络运营商
            params.put("reg", SystemUtil.getLocalArea());//地区
            // The bury ids go last and are wrapped in their own try inside addBuryParams, so a
            // failure there does not stop the fields above.
            addBuryParams(params);
        } catch (Exception e) { Logger.logThrowable(e); }
    }

    /**
     * Same fields as addBasicParams except that vcode is the caller's string instead of the
     * installed version code; it sends no mtime, chkey or dbid. fetchDetail uses it to send a
     * fixed vcode of "102" for brands on the primary list.
     */
    public static void addParamsWithVcode(Map<String, String> params, String versioncode) {
        try {
            Context context = DalsaRiaStoreApplication.a();
            params.put("chanel", PackageUtils.getChannel(context));
            params.put("trans", AppConfig.language + "");
            params.put("model", SystemUtil.getModel().replace(" ", ""));//去除手机型号中的空格
            params.put("brand", Build.BRAND);//手机品牌
            // The caller's versioncode is sent unchanged; a null argument puts a null value under
            // vcode.
            params.put("vcode", versioncode);//版本编号
            params.put("vname", SystemUtil.getVersionName(context));//版本名称
            params.put("sdkinfo", SystemUtil.getOsVersion());
            params.put("packagename", context.getPackageName());
            params.put("devid", SystemUtil.getDeviceFingerprint(context));
            params.put("deviceEid", SystemUtil.getEdeviceId());
            params.put("ope", SystemUtil.getNetworkOperator());//网络运营商
            params.put("reg", SystemUtil.getLocalArea());//地区
            addBuryParams(params);
        } catch (Exception e) { Logger.logThrowable(e); }
    }

    /**
     * The block most GET fetches use: device, app, channel, language and region fields, with no
     * timestamp, checksum or dbid. Like addCommonParams, a throwing getter leaves the map partly
     * filled and is only logged.
     */
    public static void addBasicParams(Map<String, String> params) {
        try {
            Context context = DalsaRiaStoreApplication.a();
            params.put("chanel", PackageUtils.getChannel(context));
            params.put("trans", AppConfig.language + "");
            params.put("model", SystemUtil.getModel().replace(" ", ""));
            params.put("brand", Build.BRAND);
            // The installed version code, converted from a number to text.
            params.put("vcode", SystemUtil.getVersionCode(context) + "");
            params.put("vname", SystemUtil.getVersionName(context));
            params.put("sdkinfo", SystemUtil.getOsVersion());
            params.put("packagename", context.getPackageName());
            params.put("ope", SystemUtil.getNetworkOperator());
            params.put("devid", SystemUtil.getDeviceFingerprint(context));
            params.put("deviceEid", SystemUtil.getEdeviceId());
            params.put("reg", SystemUtil.getLocalArea());
            addBuryParams(params);
        } catch (Exception e) { Logger.logThrowable(e); }
    }

    /**
     * Adds two device ids from DeviceId; any exception is swallowed without logging, so both keys
     * may be missing. Some reports call it again after a shared block, and the second put simply
     * replaces the first value under the same keys.
     */
    private static void addBuryParams(Map<String, String> params) {
        try {
            params.put("buryId", DeviceId.getDeviceId(DalsaRiaStoreApplication.a()));
            params.put("buryUUID", DeviceId.getDeviceId2(DalsaRiaStoreApplication.a()));
        } catch (Exception e) { }
    }

    /**
     * GET with the basic block; the reply is parsed into a NoviceGuideRecommendBean before the
     * callback runs.
     */
    public static <T> void fetchNoviceGuideRecommend(Object tag, final ResultCallback<NoviceGuideRecommendBean> callback) {
        String uri = URLs.NOVICE_GUIDE_RECOMMEND;
        Map<String, String> map = new HashMap<>();
        addBasicParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, map, callback, new NoviceGuideRecommendParser(), tag);
    }


    /**
     * Posts a guide statistic with no callback or tag. type must not be null, since equals is
     * called on it; only types "2" and "3" add the type and packname fields, so a type of "1"
     * sends neither.
     */
    public static void reportNoviceGuideStatistic(String id, String type, String packagename) {
        Map<String, String> map = new HashMap<>();
        addBasicParams(map);
        map.put("appids", id);
        map.put("termtype", "1");
        // Put after addBasicParams, so this replaces the fingerprint that the block stored under
        // devid with the EdeviceId value.
        map.put("devid", SystemUtil.getEdeviceId());
        if (type.equals("2") || type.equals("3")) {
            map.put("type", type);
            map.put("packname", packagename);
        }
        // Re-puts buryId and buryUUID, which addBasicParams already added.
        addBuryParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://stats.example/analysis/noviceguidstic", map, null, null, null);
    }


    /**
     * Like reportNoviceGuideStatistic, but type and packname are always sent, whatever the type
     * value.
     */
    public static void reportDetailActivityStatistic(String id, String type, String packagename) {
        Map<String, String> map = new HashMap<>();
        addBasicParams(map);
        map.put("appids", id);
        map.put("termtype", "1");
        // Overrides the devid from addBasicParams with the EdeviceId value.
        map.put("devid", SystemUtil.getEdeviceId());
        map.put("type", type);
        map.put("packname", packagename);
        addBuryParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://stats.example/analysis/detailacti", map, null, null, null);
    }


    /**
     * Uploads hardware details from the given bean without any shared block; bean must not be
     * null, since each field is read from it. The reply goes through DeviceUploadParser.
     */
    public static void uploadDeviceInfo(Object tag, DeviceBean bean, final ResultCallback<String> callback) {
        String uri = "http://stats.example/mac/dbtj";

        Map<String, String> map = new HashMap<>();
        map.put("device_name", bean.getDeviceName());
        map.put("cpu_model", bean.getCpuModel());
        map.put("android_vercode", bean.getOsVersion());
        map.put("android_vername", bean.getAndroidVersion());
        map.put("resolution", bean.getResolution());
        map.put("memory", bean.getMemory());
        map.put("storage", bean.getStorage());
        map.put("mac", bean.getMacAddr());
        map.put("deviceid", bean.getDeviceId());
        map.put("deviceEid", SystemUtil.getEdeviceId());
        map.put("dbid", SystemUtil.getDeviceCode());
        // The channel comes from the static CurrentActivity.chanel field here, not from
        // PackageUtils as in the shared blocks.
        map.put("chanel", CurrentActivity.chanel);
        // Core count as text, computed by DeviceInfoView.
        map.put("cpu_core", DeviceInfoView.getNumCores() + "");
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, uri, map, callback, new DeviceUploadParser(), tag);
    }


    /**
     * Requests the rank list with a fixed num of "20"; the shared block adds no num key, so the
     * order of the two puts does not matter.
     */
    public static void fetchRankList(Object tag, ResultCallback<List<AppRankBean>> callback) {
        String uri = URLs.APP_RANK_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("num", "20");
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, new AppRankListParser(), tag);
    }

    //上报排行榜app点击量
    public static void reportRankAppClick(Object tag, String appid, String packagename, ResultCallback<AppRankResponse> callback) {
        String uri = URLs.RANKINGS_APP_CLICK;
        Map<String, String> map = new HashMap<>();
        map.put("appid", appid);
        addCommonParams(map);
        map.put("packname", packagename);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, uri, map, callback, new AppRankClickParser(), tag);
    }

    /**
     * GET of the late-added list for one type and page; page is sent as decimal text, so page 2
     * becomes "2". type and page are put after the basic block, which sets neither key.
     */
    public static void fetchLateAddList(Object tag, String type, int page, final ResultCallback<LateAddAppBean> callback, Context mContext) {
        String uri = URLs.GET_APP_LATEADD;
        // Logs the endpoint at debug level before the request is queued.
        Logger.logDebug("test", "HttpManager: ----------------getLateAddList----------------- " + uri);
        Map<String, String> map = new HashMap<>();
        addBasicParams(map);
        map.put("type", type);
        map.put("page", page + "");
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, map, callback, new LateAddAppParser(), tag);
    }

    /**
     * The caller supplies the whole endpoint URL; only page is added beyond the basic block, and
     * the reply is parsed by TopListParser.
     */
    public static void fetchTopListPage(Object tag, String url, int page, final ResultCallback<TopListCommonBean> callback, Context mContext) {
        Map<String, String> map = new HashMap<>();
        addBasicParams(map);
        map.put("page", page + "");
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, map, callback, new TopListParser(), tag);
    }

    /**
     * GET with the basic block only; parsed into an ExitRecommendBean.
     */
    public static void fetchExitRecommend(Object tag, ResultCallback<ExitRecommendBean> callback) {
        String uri = URLs.EXIT_RECOMMEND_APP;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, new ExitRecommendParser(), tag);
    }

    /**
     * GET with the basic block only; parsed into a RecommendAppInDMBean.
     */
    public static void fetchDownloadManagerRecommend(Object tag, ResultCallback<RecommendAppInDMBean> callback) {
        String uri = URLs.DOWNLOAD_MANGER_RECOMNAD_APP;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, new RecommendAppInDMParser(), tag);
    }

    /**
     * Always requests the first page ("1"); searchFilmPageByNumber is the variant that takes a
     * page. The caller supplies the parser instance.
     */
    public static <T> void searchFilmPage(Object tag, String keyword, ResultCallback<SearchFilmBean> callback, SearchDataBeanParser handler) {
        String uri = "http://search.example/admin/appsou/souapi_more?";
        Map<String, String> params = new HashMap<>();
        params.put("sokey", keyword);
        params.put("page", "" + 1);
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, handler, tag);
    }

    /**
     * The boolean type is sent as "2" when true and "1" when false.
     */
    public static <T> void searchRecommendApp(Object tag, String keyword, boolean type, ResultCallback<SearchAppBean> callback) {
        String uri = URLs.NEW_RECOMMEND_APP_ADD;
        Map<String, String> params = new HashMap<>();
        params.put("kw", keyword);
        params.put("type", type ? "2" : "1");
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, new SearchAppBeanParser(), tag);
    }

    /**
     * Same request as searchFilmPage against another URL constant, with the page passed through as
     * text.
     */
    public static <T> void searchFilmPageByNumber(Object tag, String keyword, String page, ResultCallback<SearchFilmBean> callback, SearchDataBeanParser handler) {
        String uri = URLs.Search_Film_ADD2;
        Map<String, String> params = new HashMap<>();
        params.put("sokey", keyword);
        params.put("page", page);
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, handler, tag);
    }

    /**
     * Fetches play details for one film id, sent as ysid, parsed by SearchFilmPlayDetailsParser.
     */
    public static <T> void fetchFilmPlayDetails(Object tag, String ysid, ResultCallback<SearchFilmPlayDetailsBean> callback) {
        String uri = "http://search.example/admin/appsou/souapi_detail?";
        Map<String, String> params = new HashMap<>();
        params.put("ysid", ysid);
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, new SearchFilmPlayDetailsParser(), tag);
    }

    /**
     * GET with the basic block; the caller supplies the parser, so the result type follows that
     * parser.
     */
    public static <T> void fetchSearchRecommend(Object tag, ResultCallback<SearchRecommendBean> callback, SearchRecommendParser handler) {
        String uri = URLs.NEW_SEARCH_RECOMMEND;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, handler, tag);
    }

    /**
     * Same fields as searchRecommendApp plus page, sent to the search URL; type true gives "2",
     * false gives "1".
     */
    public static <T> void searchApp(Object tag, String keyword, String page, boolean type, ResultCallback<SearchAppBean> callback) {
        String uri = URLs.SEARCH_APP_ADD;
        Map<String, String> params = new HashMap<>();
        params.put("kw", keyword);
        params.put("page", page);
        params.put("type", type ? "2" : "1");
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, new SearchAppBeanParser(), tag);
    }

    /**
     * POST with the common block, so mtime and chkey are included; the caller decides the result
     * type through the parser it passes.
     */
    public static <T> void fetchDeskPlaySource(Object tag, String ysid, ResultCallback<T> callback, BaseParser<T> paser) {
        String url = URLs.DESK_PLAY_SRC;
        Map<String, String> param = new HashMap<>();
        param.put("ysid", ysid);
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, callback, paser, tag);
    }

    /**
     * The ysid is written into the URL text, not the map, followed by the literal "&ccc"; the map
     * only carries the common block. No callback is given, so the reply is not handled.
     */
    public static void reportZmysClick(Object tag, String ysid){
        // The URL constant is expected to end so that "ysid=" directly follows it; the id is
        // inserted as given, without encoding.
        String url = URLs.TJ_ZMYS + "ysid=" + ysid + "&ccc";
        Map<String, String> param = new HashMap<>();
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, null, null, tag);
    }

    /**
     * GET with the basic block; parsed by NewHotFilmParser.
     */
    public static void fetchNewHotFilm(Object tag, ResultCallback<NewHotFilmDataBean> callback) {
        String uri = URLs.NEW_HOT_FILM;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, uri, params, callback, new NewHotFilmParser(), tag);
    }

    /**
     * GET with the basic block; parsed into ALLWelcomePageData.
     */
    public static void fetchWelcomePage(Object tag, ResultCallback<ALLWelcomePageData> callback) {
        String url = URLs.WELCOME_ADD;
        Map<String, String> paramenter = new HashMap<>();
        addBasicParams(paramenter);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, paramenter, callback, new WelcomePageParser(), tag);
    }

    /**
     * GET with the basic block; parsed into ALLMessagePageData.
     */
    public static void fetchMessageData(Object tag, ResultCallback<ALLMessagePageData> callback) {
        String url = URLs.MESSAGE_DATA_ADD;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new MessagePageParser(), tag);
    }

    /**
     * The callback's type parameter must match what MyAppTjyyBeanParser returns, since the generic
     * T is not checked against the parser.
     */
    public static <T> void fetchMyAppTjyy(Object tag, final ResultCallback<T> callback) {
        String url = URLs.MYAPP_TJYY;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new MyAppTjyyBeanParser(), tag);
    }

    /**
     * No parser is given, so the callback receives the reply as a string.
     */
    public static void fetchSafeHelper(Object tag, final ResultCallback<String> callback) {
        String url = URLs.SAFE_DAJIA_HELPER;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, null, tag);
    }

    /**
     * GET with the basic block; parsed into SingleAppRecommedData.
     */
    public static void fetchSingleAppRecommend(Object tag, ResultCallback<SingleAppRecommedData> callback) {
        String url = URLs.SINGLE_APP_RECOMMEND_ADD;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new SingleAppRecommendParser(), tag);
    }

    /**
     * Posts only the common block, with no callback and no tag, so the request can be neither
     * observed nor cancelled.
     */
    public static void submitAddSoft() {
        String url = "http://stats.example/api/addsoft";
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, null, null, null);
    }

    /**
     * GET with the basic block; parsed into a PhoneGameMenuBean.
     */
    public static void fetchPhoneGameMenu(Object tag, ResultCallback<PhoneGameMenuBean> callback) {
        String url = URLs.PHONEGAME_MENU_LIST;
        Map<String, String> params = new HashMap<String, String>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new PhoneGameMenuParser(), tag);
    }

    /**
     * orderNum and page are both sent as decimal text, so order 1 and page 3 become "1" and "3";
     * modid and inids go through unchanged.
     */
    public static void fetchPhoneGameContent(Object tag, int orderNum, int page, String modid, String inids, ResultCallback<PhoneGameContentBean> callback) {
        String url = URLs.PHONEGAME_CONTENT_LIST;
        Map<String, String> params = new HashMap<String, String>();
        params.put("order", String.valueOf(orderNum));
        params.put("page", page + "");
        params.put("modid", modid);
        params.put("inids", inids);
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new PhoneGameContentParser(), tag);
    }

    /**
     * Posts a per-app statistic to the same endpoint as uploadDeviceInfo, without a shared block;
     * chanel and deviceid come from the caller, and only the two bury ids are added. The tag is
     * null, so it cannot be cancelled.
     */
    public static void reportDbStatistics(String appid, String version, String packagename, String module, String type, String chanel, String deviceId, ResultCallback<String> callback) {
        String uri = "http://stats.example/mac/dbtj";
        Map<String, String> map = new HashMap<>();
        map.put("appid", appid);
        map.put("module", module);
        map.put("packagename", packagename);
        map.put("verCode", version);
        map.put("deviceid", deviceId);
        map.put("deviceEid", SystemUtil.getEdeviceId());
        map.put("dbid", SystemUtil.getDeviceCode());
        map.put("chanel", chanel);
        map.put("type", type);
        addBuryParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, uri, map, callback, null, null);
    }


    /**
     * Fetches a mixed detail page from a caller-given URL and records the full query URL for later
     * download reports.
     */
    public static void fetchMixNetDetail(Object tag, String url, final ResultCallback<MixNetDetailBean> callback) {

        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        // Runs after addBasicParams so that the saved URL carries every parameter;
        // reportDownloadLog sends this value as detailurl.
        AppConfig.detailUrl = OkhttpUtils.appendParams(url, params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new MixDetailNetParser(), tag);
    }

    /**
     * GET with the basic block; PushDialogParser returns a list of PushDialogBean to the callback.
     */
    public static <T> void fetchForcePushList(Object tag, final ResultCallback<List<PushDialogBean>> callback) {
        String url = URLs.FORCE_PUSH;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new PushDialogParser(), tag);
    }

    /**
     * The callback is raw, so its result type is whatever GuidSwitchParser produces.
     */
    public static void fetchGuidSwitch(Object tag, final ResultCallback callback) {
        String url = URLs.GET_GUID_SWITCH;
        Map<String, String> params = new HashMap<String, String>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new GuidSwitchParser(), tag);
    }

    /**
     * The org argument is used as the request tag, so cancelRequests(org) cancels it. The type
     * field is fixed to "xiao" and aid carries the id.
     */
    public static void fetchXiaoDetail(final String org, final String url, final String id, ResultCallback<DetailBean> callback, Context mContext) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "xiao");
        params.put("aid", id);
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new SearchAppParser(), org);
    }

    /**
     * GET with the basic block and a null tag; the reply reaches the callback as a string.
     */
    public static void fetchDnsPhp( ResultCallback<String> callback) {
        String url = "http://www.store.example/api/dns.php";
        Map<String, String> params = new HashMap<String, String>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, null, null);


    }

    /**
     * devid is put after addBasicParams, so the caller's value replaces the fingerprint the block
     * stored. Sent as GET.
     */
    public static void reportDeviceId(String devid, ResultCallback<String> callback) {
        String url = "http://report.example/api/dev/ist/";
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        params.put("devid", devid);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, null, null);
    }


    /**
     * Posts a download log made of whatever fields are available, and fires analytics events for
     * the attempt when entry is given. Each optional field is only added when non-empty, otherwise
     * a debug line is logged, so the server may receive any subset.
     */
    public static void reportDownloadLog(String rand,final DownloadEntry entry,String msg, final int errorcode, final int status,String packageName){

        String uri = URLs.POST_DOWNLOAD_REPORT_LOG;
        Map<String, String> params = new HashMap<>();
        // Both MAC-style values are put unconditionally, even when empty or null.
        String mac = SystemUtil.getDeviceId3(DalsaRiaStoreApplication.a());
        String nmac = SystemUtil.getMacAddress(DalsaRiaStoreApplication.a());
        params.put("mmac",mac);
        params.put("nmac",nmac);
        if (!TextUtils.isEmpty(rand)) {
            params.put("rand",rand);
        }else{
            Logger.logDebug("test","rand is null");
        }
        if (!TextUtils.isEmpty(msg)) {
            params.put("msg",msg);
        }else{
            Logger.logDebug("test","msg is null");
        }
        // AppConfig.detailUrl holds the full detail URL saved by fetchDetail or
        // fetchMixNetDetail. It is reported as "detailurl" only if one of them has run.
        if (!TextUtils.isEmpty(AppConfig.detailUrl)) {
            params.put("detailurl",AppConfig.detailUrl);
        }
        if (!TextUtils.isEmpty(pingResult)) {
            params.put("cdn",pingResult);
        }else{
            Logger.logDebug("test","cdn is null");
        }
        String versionname = SystemUtil.getVersionName(DalsaRiaStoreApplication.a());
        if (!TextUtils.isEmpty(versionname)) {
            params.put("vname",versionname);
        }else{
            Logger.logDebug("test","vname is null");
        }
        if (!TextUtils.isEmpty(SystemUtil.getModel())) {
            params.put("devicename",SystemUtil.getModel());
        }else{
            Logger.logDebug("test","devicename is null");
        }
        if (!TextUtils.isEmpty(SystemUtil.getBrand())) {
            params.put("brandname",SystemUtil.getBrand());
        }else{
            Logger.logDebug("test","brandname is null");
        }
        // status + "" is always at least one digit for an int, so this test always passes and
        // status is always sent.
        if (!TextUtils.isEmpty(status+"")) {
            params.put("status",status+"");
        }else{
            Logger.logDebug("test","status is null");
        }
        if (!TextUtils.isEmpty(packageName)) {
            params.put("packagename",packageName);
        }else{
            Logger.logDebug("test","packageName is null");
        }
        // deviceEid is added with no emptiness check, unlike the fields around it.
        params.put("deviceEid", SystemUtil.getEdeviceId());
        String devid = SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.a());
        if (!TextUtils.isEmpty(devid)) {
            params.put("devid",devid);
        }else{
            Logger.logDebug("test","devid is null");
        }
        // The channel comes from PackageUtils.getCurrentChannel, not from getChannel(context) as
        // in the shared blocks.
        String chanel = PackageUtils.getCurrentChannel();
        if (!TextUtils.isEmpty(chanel)) {
            params.put("chanel",chanel);
        }else{
            Logger.logDebug("test","chanel is null");
        }
        // With a null entry, downurl, trytimes and every download event are skipped; the log
        // itself is still posted.
        if (entry != null) {
            if (!TextUtils.isEmpty(entry.tempurl)) {
                params.put("downurl",entry.tempurl);
            }else{
                Logger.logDebug("test","entry.tempurl is null");
            }
            // trytimes is an int turned into text, so this test always passes and trytimes is
            // always sent when entry is present.
            if (!TextUtils.isEmpty(entry.trytimes + "")) {
                params.put("trytimes", entry.trytimes + "");
                String eventID;
                // Status 1 counts as success and 3 as a start; the event name uses trytimes + 1 as
                // the attempt number, so trytimes 0 with status 1 gives "download_1_success".
                if (status == 1) {
                    eventID = "download_" + (entry.trytimes + 1) + "_success";
                } else if (status == 3) {
                    eventID = "download_" + (entry.trytimes + 1) + "_start";
                } else {
                    // any other status counts as a failed attempt
                    reportDownloadErrorEvent(errorcode, entry.trytimes + 1);
                    eventID = "download_" + (entry.trytimes + 1) + "_error";
                    // The current activity may be null, in which case the details-page event below
                    // is skipped.
                    CurrentActivity activity = CurrentActivity.getInstance();
                    if (activity != null) {
                        if (activity instanceof MixDetailActivity) {
                            // trytimes of 2 or more means the third or a later attempt, so
                            // "details_download3error" is only sent from a MixDetailActivity on
                            // those attempts.
                            if (entry.trytimes >= 2) {
                                CurrentActivity.onEvent("details_download3error");
                            }
                        }
                    }
                }
                // Sent for all three branches, after any error events from the else branch.
                CurrentActivity.onEvent(eventID);
            }else{
                Logger.logDebug("test","entry.tempurl is null");
            }
        }
        // No callback or tag: the log is queued and its reply is not handled.
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, uri, params, null, null, null);
    }

    /**
     * Maps a download error code into one of five groups and sends two events per group: the bare
     * group name and the group name with the attempt number. Example: errorcode 4 with tryTimes 2
     * sends "download_error5" and "download_error5_2". Any code not listed, such as 0 or 2, sends
     * nothing.
     */
    private static void reportDownloadErrorEvent(int errorcode, int tryTimes) {
        switch (errorcode) {
            case 9:
            case 1:
                CurrentActivity.onEvent("download_error1");
                CurrentActivity.onEvent("download_error1_" + tryTimes);
                break;
            // Codes 7 and 3 share group 2.
            case 7:
            case 3:
                CurrentActivity.onEvent("download_error2");
                CurrentActivity.onEvent("download_error2_" + tryTimes);
                break;
            // Codes 4 and 13 map to group 5, so group numbers do not follow the order of the
            // codes.
            case 4:
            case 13:
                CurrentActivity.onEvent("download_error5");
                CurrentActivity.onEvent("download_error5_" + tryTimes);
                break;
            // Codes 5, 6 and 8 map to group 4.
            case 5:
            case 8:
            case 6:
                CurrentActivity.onEvent("download_error4");
                CurrentActivity.onEvent("download_error4_" + tryTimes);
                break;
            // Codes 10 to 12 map to group 3.
            case 10:
            case 11:
            case 12:
                CurrentActivity.onEvent("download_error3");
                CurrentActivity.onEvent("download_error3_" + tryTimes);
                break;
            default:
                break;
        }
    }

    /**
     * Click report for one app; mid, appid, dbid and the two device ids are put before
     * addBasicParams, which then re-puts devid with the same fingerprint source. deviceid carries
     * the EdeviceId value, a different key from the block's deviceEid.
     */
    public static void reportAppClick(String mId, String appId) {
        Map<String, String> map = new HashMap<>();
        map.put("mid", mId);
        map.put("appid", appId);
        map.put("dbid", SystemUtil.getDeviceCode());
        map.put("devid", SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.a()));
        map.put("deviceid", SystemUtil.getEdeviceId());
        addBasicParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.UPLOAD_MY_APP_CLICK_STATISTIC, map, null, null, null);
    }

    /**
     * Same fields as reportAppClick, with rid in place of mid and an added type, posted to the
     * home recommendation statistic URL.
     */
    public static void reportHomeRecommendClick(String rId, String appId,String type) {
        Map<String, String> map = new HashMap<>();
        map.put("rid", rId);
        map.put("appid", appId);
        map.put("dbid", SystemUtil.getDeviceCode());
        map.put("devid", SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.a()));
        map.put("deviceid", SystemUtil.getEdeviceId());
        map.put("type", type);
        addBasicParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.UPLOAD_HOME_RECOMMEND_CLICK_STATISTIC, map, null, null, null);
    }

    /**
     * Posts an exception type with the IP from IpProvider and the common block; fire-and-forget
     * with no tag.
     */
    public static void reportExceptionStat(String excType) {
        Map<String, String> map = new HashMap<>();
        map.put("excptype", excType);
        map.put("ip", com.dalvino.uploadfile.core.IpProvider.getInstance().getIp());
        addCommonParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://stats.example/analysis/appstic", map, null, null, null);
    }

    /**
     * Reports an API result as url, code and msg, plus the IP and common block; no callback or
     * tag.
     */
    public static void reportApiStat(String url, String code, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("code", code);
        map.put("msg", msg);
        map.put("ip", com.dalvino.uploadfile.core.IpProvider.getInstance().getIp());
        addCommonParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://stats.example/analysis/apistic", map, null, null, null);
    }

    /**
     * Like the other stat reports, but the caller's callback receives the reply as a string.
     */
    public static void reportIndexStat(String statObj, ResultCallback<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("sticobj", statObj);
        map.put("ip", com.dalvino.uploadfile.core.IpProvider.getInstance().getIp());
        addCommonParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://stats.example/analysis/indexstic", map, callback, null, null);
    }

    /**
     * Required fields are always put; rownum, appid and img are only sent when non-empty, so an
     * empty string and null are treated alike.
     */
    public static void reportTypeStat(@NonNull String typeId, @NonNull String subTypeId, @NonNull String itemType, String rowNum, String appId, String img, @NonNull String statType, String tagType) {
        Map<String, String> map = new HashMap<>();
        map.put("typeid", typeId);
        map.put("subtypeid", subTypeId);
        map.put("itemtype", itemType);
        if (!TextUtils.isEmpty(rowNum)) {
            map.put("rownum", rowNum);
        }
        if (!TextUtils.isEmpty(appId)) {
            map.put("appid", appId);
        }
        if (!TextUtils.isEmpty(img)) {
            map.put("img", img);
        }
        map.put("stictype", statType);
        // tagtype is only sent together with an image
        if (!TextUtils.isEmpty(img)) {
            map.put("tagtype", tagType);
        }
        map.put("ip", com.dalvino.uploadfile.core.IpProvider.getInstance().getIp());
        addCommonParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://stats.example/analysis/typestic", map, null, null, null);
    }

    /**
     * downtime is only sent when non-empty; the address argument goes under the key "status", not
     * "address".
     */
    public static void reportDetailStat(String appId, String from, String action, String downloadTime, String address) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("from", from);
        map.put("action", action);
        if (!TextUtils.isEmpty(downloadTime)) {
            map.put("downtime", downloadTime);
        }
        if (!TextUtils.isEmpty(address)) {
            map.put("status", address);
        }
        map.put("ip", com.dalvino.uploadfile.core.IpProvider.getInstance().getIp());
        addCommonParams(map);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://stats.example/analysis/detailstic", map, null, null, null);
    }

    /**
     * GET with the basic block; the caller's parser decides the result type.
     */
    public static <T> void fetchYndData(Object tag, ResultCallback<T> callback, BaseParser<T> parser) {
        String url = URLs.YND_URL;
        Map<String, String> param = new HashMap<>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, parser, tag);
    }

    /**
     * Same shape as fetchYndData against another URL constant.
     */
    public static <T> void fetchEduData(Object tag, ResultCallback<T> callback, BaseParser<T> parser) {
        String url = URLs.EDU_URL;
        Map<String, String> param = new HashMap<>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, parser, tag);
    }

    /**
     * Same shape as fetchYndData against another URL constant.
     */
    public static <T> void fetchYydData(Object tag, ResultCallback<T> callback, BaseParser<T> parser) {
        String url = URLs.YYD_URL;
        Map<String, String> param = new HashMap<>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, parser, tag);
    }

    /**
     * No parser, so the callback receives the raw reply text.
     */
    public static void fetchWsServer(Object tag, ResultCallback<String> callback) {
        String url = URLs.GET_WS_SERVER;
        Map<String, String> param = new HashMap<>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, null, tag);
    }

    /**
     * Same shape as fetchYndData against another URL constant.
     */
    public static <T> void fetchYxdData(Object tag, ResultCallback<T> callback, BaseParser<T> parser) {
        String url = URLs.YXD_URL_NEW;
        Map<String, String> param = new HashMap<>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, parser, tag);
    }

    /**
     * POST with an empty map: no shared block or device fields are sent. The reply is parsed into
     * an IpDnsBean.
     */
    public static void fetchIpDns(Object tag, final ResultCallback<IpDnsBean> callback) {
        String url = URLs.IP_DNS_URL;
        Map<String, String> param = new HashMap<>();
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, callback, new IpDnsParser(), tag);
    }

    /**
     * Returns null until pingHost has read a non-empty output line.
     */
    public static String getPingResult() {
        return pingResult;
    }

    /**
     * GET with the basic block; parsed by ShipinjiasuApkParser.
     */
    public static void fetchNetworkSpeed(Object tag, final ResultCallback<ShipinjiasuApkBean> callback) {
        String url = URLs.GET_NETWORK_SPEED;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new ShipinjiasuApkParser(), tag);
    }

    // Pings the host once and keeps the first non-empty output line for the download report.
    public static void pingHost(String cdn) throws IOException {
        Runtime runtime = Runtime.getRuntime();
        StringBuilder stringBuilder = new StringBuilder();
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        String host = String.valueOf(cdn).trim();
        // A host starting with "-" would be read by ping as an option, so the method returns
        // without running anything.
        if (host.startsWith("-")) {
            return;
        }
        // Passing an argument array runs ping without a shell, so the host stays one argument; -q
        // limits output to the summary and -c1 sends a single packet. exec can throw IOException,
        // which reaches the caller.
        Process process = runtime.exec(new String[]{"/system/bin/ping", "-q", "-c1", host});

        // Standard output is read to its end before standard error, and the calling thread blocks
        // until both streams end.
        BufferedReader successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        try {
            String line;
            while ((line = successReader.readLine()) != null) {
                Logger.logInfo("http", "ping successResult s " + line);
                // Only the first non-empty line ever seen is kept; later lines and later pings
                // leave pingResult unchanged.
                if (TextUtils.isEmpty(pingResult)) {
                    if (!TextUtils.isEmpty(line))
                        pingResult = line;
                }
                stringBuilder.append(line);
            }
            while ((line = errorReader.readLine()) != null) {
                Logger.logInfo("http", "ping errorResult s " + line);
                stringBuilder.append(line);
            }
        } finally {
            try {
                successReader.close();
                errorReader.close();
            } finally {
                process.destroy();
            }
        }
    }

    /**
     * isTv selects between the two URL constants; the map only carries the common block and the
     * request is a POST.
     */
    public static <T> void fetchHotYinyinChoiserAdd(Object tag, ResultCallback<T> callback, BaseParser<T> paser, boolean isTv) {
        String url = isTv ? URLs.HOT_TV_YinyinChoiser_ADD : URLs.HOT_YINYIN_CHOISER_ADD;
        Map<String, String> param = new HashMap<>();
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, callback, paser, tag);
    }

    /**
     * The cache argument is sent as guid, and the parser is built with false.
     */
    public static void fetchJingPingHome(Object tag, String cache, ResultCallback callback) {
        String url = URLs.JING_PING_HOME;
        Map<String, String> params = new HashMap<>();
        params.put("guid", cache);
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new JingPingHomeMainParser(false), tag);
    }

    /**
     * Unlike fetchJingPingHome, the cache value is not sent; it is handed to
     * JingPingHomeMoreParser.
     */
    public static void fetchJingPingHomeMore(Object tag, String cache, ResultCallback<CustomResponse> resultCallBack) {
        String url = URLs.JING_PING_HOME_MORE;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, resultCallBack, new JingPingHomeMoreParser(cache), tag);
    }

    /**
     * brand is put before addCommonParams, which puts Build.BRAND under the same key again, so the
     * value does not change.
     */
    public static void fetchUpdateAppList(Object tag, String packages, ResultCallback<UpdateAppListsBean> callback) {
        String url = URLs.APP_UPDATE_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("packs", packages);
        params.put("brand",Build.BRAND);
        addCommonParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new UpdateAppListsParser(), tag);
    }

    /**
     * Same URL and fields as fetchUpdateAppList, but parsed by UpdateAppDetailListParser.
     */
    public static void fetchUpdateAppDetailList(Object tag, String packages, ResultCallback<UpdateAppDetailListBean> callback) {
        String url = URLs.APP_UPDATE_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("packs", packages);
        params.put("brand",Build.BRAND);
        // The common block is only added while a current activity exists; otherwise only packs and
        // brand are sent.
        if (CurrentActivity.getInstance() != null) {
            addCommonParams(params);
        }
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new UpdateAppDetailListParser(), tag);
    }

    /**
     * GET that reports a recommendation id and package list; the basic block is only added while a
     * current activity exists.
     */
    public static void reportUpdateTuijian(Object tag, String id, String packages, ResultCallback<String> callback) {
        String url = URLs.APP_UPDATE_TJ_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("packs", packages);
        if (CurrentActivity.getInstance() != null) {
            addBasicParams(params);
        }
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, null, tag);
    }

    /**
     * With no current activity the request goes out with an empty map; the reply reaches the
     * callback as a string.
     */
    public static void fetchUpdateTuijianList(Object tag, ResultCallback<String> callback) {
        String url = URLs.APP_UPDATE_TUIJ_LIST;
        Map<String, String> params = new HashMap<>();
        if (CurrentActivity.getInstance() != null) {
            addBasicParams(params);
        }
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, null, tag);
    }

    /**
     * GET with the basic block; the callback's T must match what ChoiceTopicBeanParser returns.
     */
    public static <T> void fetchChoiceTopicAdd(Object tag, ResultCallback<T> callback) {
        String url = URLs.CHOICE_TOPIC_ADD;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new ChoiceTopicBeanParser(), tag);
    }

    /**
     * POST to a caller-given URL with the common block; GenericDataParser decides what reaches the
     * callback.
     */
    public static <T> void fetchUrlWithHandler(Object tag, ResultCallback<T> callback, String url) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback,new GenericDataParser(), tag);
    }

    /**
     * Same request as fetchUrlWithHandler but with no parser, so the callback gets the unparsed
     * reply.
     */
    public static <T> void fetchUrlRaw(Object tag, ResultCallback<T> callback, String url) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback,null, tag);
    }

    /**
     * POST with the common block to a caller-given URL; parsed into a DalsariaUpdateBean.
     */
    public static void fetchSelfUpdate(Object tag, ResultCallback<DalsariaUpdateBean> callback, String url) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new DalvinoUpdateParser(), tag);
    }

    /**
     * Logs the URL at debug level, then posts the common block; parsed into a DalsariaAboutBean.
     */
    public static void fetchAboutInfo(Object tag, ResultCallback<DalsariaAboutBean> callback, String url) {
        Logger.logDebug("test", "api/HttpManager:--------------------" + url);
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new AboutInfoParser(), tag);
    }

    /**
     * GET with the basic block; the callback receives the raw reply text.
     */
    public static void fetchThirdList(Object tag, final ResultCallback<String> callback) {
        String url = URLs.THIRD_LIST;
        Map<String, String> param = new HashMap<>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, null, tag);
    }

    /**
     * Requests sent with a null tag, such as most reports here, cannot be reached through this
     * method.
     */
    public static void cancelRequests(Object tag) {
        // tag is the one passed as the last argument by every fetch in this class.
        OkHttpClientManager.cancelTag(tag);
    }

    /**
     * Fetches an app's detail page from a caller-given URL and saves the full query URL for
     * download reports.
     */
    public static void fetchDetail(Object tag, String url, final ResultCallback<DetailBean> callback) {
        Map<String, String> params = new HashMap<>();
        // Brands on ListChecker's primary list send vcode "102" through addParamsWithVcode; every
        // other brand sends the real version code through addBasicParams.
        if (ListChecker.getInstance().isInPrimaryList(SystemUtil.getBrand())) {
            addParamsWithVcode(params, "102");
        } else {
            addBasicParams(params);
        }
        // Recorded after the map is complete, so the saved URL includes the vcode choice;
        // reportDownloadLog later sends it as detailurl.
        AppConfig.detailUrl = OkhttpUtils.appendParams(url, params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new DetailParse(), tag);
    }

    /**
     * Always goes through requestWeixinUser with isgetuser false, so getwx is sent as "2".
     */
    public static void fetchWeixinLogin(Object tag, String url, String vip, final ResultCallback<String> callback) {
        requestWeixinUser(tag, url, vip, callback, false);
    }

    /**
     * getwx is "1" when isgetuser is true and "2" otherwise; state carries the url argument and
     * sign the vip argument.
     */
    private static void requestWeixinUser(Object tag, String url, String vip, final ResultCallback<String> callback, boolean isgetuser) {
        Map<String, String> params = new HashMap<>();
        if (isgetuser) {
            params.put("getwx", "1");
        } else {
            params.put("getwx", "2");
        }
        params.put("state", url);
        params.put("sign", vip);
        // The common block is added after the three fields, which it does not overwrite.
        addCommonParams( params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_GET_WEIXIN_USER, params, callback, null, tag);
    }

    /**
     * Fetches a sorted page of search results from a caller-given URL.
     */
    public static void fetchSortedSearchApps(Object tag, int pager, String url, int order, final ResultCallback<SearchAppBean> callback, Context mContext) {
        // order indexes this array, so it must be 0 to 3; order 2 sends "pfen", and any other
        // value throws ArrayIndexOutOfBoundsException before a request is made.
        String[] strs = {"default", "pubdate", "pfen", "view"};
        Map<String, String> map = new HashMap<String, String>();
        map.put("order", strs[order]);
        map.put("page", pager + "");
        addBasicParams(map);
        // Pending requests under tag are cancelled before the new one is queued, so an earlier
        // page or order does not compete with this one.
        OkHttpClientManager.cancelTag(tag);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, map, callback, new SearchAppParser(), tag);
    }

    /**
     * GET with the basic block; the raw callback receives what AppConfigParser returns.
     */
    public static void fetchAppConfig(Object tag, ResultCallback callback) {
        String url = URLs.GET_APP_CONFIG;
        Map<String, String> param = new HashMap<>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, new AppConfigParser(), tag);
    }

    /**
     * POST of the common block plus a MAC address read through EDeviceFingerprint; no parser, so
     * the reply is passed on unparsed.
     */
    public static void postAppConfig(Object tag, ResultCallback callback) {
        String url = URLs.POST_APP_CONFIG;
        Map<String, String> param = new HashMap<>();
        addCommonParams(param);
        param.put("mac", EDeviceFingerprint.getMacAddress(DalsaRiaStoreApplication.a()));
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, callback, null, tag);
    }

    /**
     * Posts the caller's JSON text under jsonstr together with the common block.
     */
    public static void reportDownloadJson(Object tag, String json, ResultCallback<String> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("jsonstr", json);
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, "http://report.example/api/down/index.php?", param, callback, null, tag);
    }

    /**
     * packs is only added when non-empty; uid is always put, even when null.
     */
    public static void fetchUserData(Object tag, String url, String uid, String packs, ResultCallback<String> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("uid", uid);
        if (!TextUtils.isEmpty(packs)) {
            param.put("packs", packs);
        }
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, callback, null, tag);
    }

    /**
     * deviceId is a separate key from the common block's devid and deviceEid, so all three are
     * sent. No callback is given.
     */
    public static void reportUserAction(Object tag, String type, String uid, String deviceId, String appId) {
        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("uid", uid);
        param.put("deviceId", deviceId);
        param.put("appid", appId);
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.ZNDS_USER, param, null, null, tag);
    }

    /**
     * The packs argument is sent under the key kw.
     */
    public static void fetchSoupack(Object tag, String packs, ResultCallback<String> callback) {
        String url = URLs.SOUPACK;
        Map<String, String> param = new HashMap<>();
        param.put("kw", packs);
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, callback, null, tag);
    }

    /**
     * POST of one id plus the common block to a caller-given URL; the reply reaches the callback
     * as a string.
     */
    public static void fetchById(Object tag, String url, String jsonId, ResultCallback<String> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("id", jsonId);
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, callback, null, tag);
    }

    /**
     * The package name is sent as baoming; an inline parser unwraps the adv field of the reply.
     */
    public static void fetchDetailAdv(Object tag, String pkgname, ResultCallback<AdvBean> callback) {
        String url = URLs.DETAIL_GET_APP_ADV;
        Map<String, String> param = new HashMap<>();
        param.put("baoming", pkgname);
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, new BaseParser<AdvBean>() {
            @Override
            public AdvBean parse(String json) {
                return parseAdvBean(json);
            }

            public AdvBean parseAdvBean(String json) {
                GetAdvBean advBean = GsonUtil.fromJson(json, GetAdvBean.class);
                // When GsonUtil yields no object, the callback gets null rather than an empty
                // AdvBean.
                return advBean == null ? null : advBean.adv;
            }
        }, tag);
    }

    /**
     * Same fields as reportAdvClick, with the common block added after the two fields and sent to
     * a different endpoint.
     */
    public static void reportAdvStat(Object tag, String advId, String detailUrl) {
        String url = "http://stats.example/uanaly/advtic";
        Map<String, String> param = new HashMap<>();
        param.put("advid", advId);
        param.put("click", detailUrl);
        addCommonParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, param, null, null, tag);
    }

    /**
     * Requests the auto-boot black and white lists with a signed timestamp.
     */
    public static void fetchAutoBootList(Object tag, ResultCallback<AutoBootBlackAndWhiteListBean> callback) {
        String url = URLs.AUTOBOOT_BLACK_AND_WHITE_LIST;
        Map<String, String> param = new HashMap<>();
        // times is read once so that the times field and the sign hash are built from the same
        // value.
        long times = System.currentTimeMillis();
        param.put("brand", Build.BRAND);
        param.put("times", String.valueOf(times));
        param.put("deviceid", SystemUtil.getEdeviceId());
        // sign is the MD5 of a fixed prefix, times and the EdeviceId, in that order; changing any
        // part or the order breaks the match with the sent fields.
        param.put("sign", FileMd5Util.md5("<SIGN_SALT>" + times + SystemUtil.getEdeviceId()));
        // Runs after brand is set and puts Build.BRAND under brand again, so the value is
        // unchanged.
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, new AutoBootListParser(), tag);

    }

    /**
     * Same signed fields as fetchAutoBootList, for the projector device white list and its parser.
     */
    public static void fetchProjectorWhiteList(Object tag, ResultCallback<ProjectorDeviceWhiteListBean> callback) {
        String url = URLs.PROJECTOR_DEVICE_WHITE_LIST;
        Map<String, String> param = new HashMap<>();
        long times = System.currentTimeMillis();
        param.put("brand", Build.BRAND);
        param.put("times", String.valueOf(times));
        param.put("deviceid", SystemUtil.getEdeviceId());
        param.put("sign", FileMd5Util.md5("<SIGN_SALT>" + times + SystemUtil.getEdeviceId()));
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, new ProjectorDeviceWhiteListParser(), tag);

    }

    /**
     * GET with the basic block to any URL; the parser given decides the result type.
     */
    public static <T> void requestWithParser(String url, Object tag, ResultCallback<T> callback, BaseParser<T> parser) {
        Map<String, String> param = new HashMap<String, String>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, parser, tag);
    }

    /**
     * GET with the basic block; parsed into a DeviceInfoConfiguration.
     */
    public static <T> void fetchDeviceInfo(Object tag, ResultCallback<DeviceInfoConfiguration> callback) {
        String url = URLs.DEVICE_INFO;
        Map<String, String> param = new HashMap<String, String>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, new DeviceInfoConfigurationParser(), tag);
    }

    /** The device's base info by model; the raw JSON text reaches the callback's onResponse. */
    public static void fetchDeviceIst(String model, ResultCallback callback) {
        // The model is appended to the URL text and the params map is null, so no shared block or
        // device field is sent and the request has no tag.
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.GET_DEV_INFO + model, null, callback, null, null);
    }

    /**
     * GET with the basic block; parsed into a LuckDrawTipResult.
     */
    public static <T> void fetchLuckDrawTip(Object tag, ResultCallback<LuckDrawTipResult> callback) {
        String url = URLs.LUCK_DRAW_TIP;
        Map<String, String> param = new HashMap<String, String>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, new LuckDrawTipParser(), tag);
    }

    /**
     * GET with the basic block; parsed into a ThreeLevelListAdv.
     */
    public static <T> void fetchThreeLevelAdv(Object tag, ResultCallback<ThreeLevelListAdv> callback) {
        String url = URLs.THREE_LEVEL_LIST_ADV;
        Map<String, String> param = new HashMap<String, String>();
        addBasicParams(param);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, param, callback, new ThreeLevelListAdvParser(), tag);
    }

    /**
     * The basic block goes in first and the six given fields after it; dbid is added here because
     * addBasicParams does not send it.
     */
    public static void reportDiscoverStatic(String nav, String type, String bid, String rid, String cid, String position) {
        String url = URLs.DISCOVER_STATIC;
        Map<String, String> map = new HashMap<>();
        addBasicParams(map);
        map.put("dbid", SystemUtil.getDeviceCode());
        map.put("nav", nav);
        map.put("type", type);
        map.put("bid", bid);
        map.put("rid", rid);
        map.put("cid", cid);
        map.put("position", position);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, map, null, null, null);
    }

    /**
     * Same fields as reportDiscoverStatic, posted to the shopping list statistic URL.
     */
    public static void reportShoppingListStatic(String nav, String type, String bid, String rid, String cid, String position) {
        String url = URLs.SHOPPING_LIST_STATIC;
        Map<String, String> map = new HashMap<>();
        addBasicParams(map);
        map.put("dbid", SystemUtil.getDeviceCode());
        map.put("nav", nav);
        map.put("type", type);
        map.put("bid", bid);
        map.put("rid", rid);
        map.put("cid", cid);
        map.put("position", position);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, map, null, null, null);
    }

    /**
     * page and page_size are passed through as text after the basic block; parsed by
     * TopicCommentsParser.
     */
    public static <T> void fetchChangyanEvaluate(Object tag, String appid, String page, String page_size, ResultCallback<TopicCommentsResp> callback) {
        String url = URLs.CHANGYAN_EVALUATE;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        params.put("appid",appid);
        params.put("page",page);
        params.put("page_size",page_size);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new TopicCommentsParser(), tag);
    }

    /**
     * brand and devid repeat values the basic block already put; deviceid and dbid are new keys.
     * Sent as POST.
     */
    public static <T> void fetchMixdetailAppid(Object tag, String appId, String packageName, ResultCallback<MixdetailSpecialBean> callback) {
        String url = URLs.MIXDETAIL_REQUEST_APPID;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        params.put("appid",appId);
        params.put("packs",packageName);
        params.put("brand", Build.BRAND);
        params.put("devid", SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.a()));
        params.put("deviceid", SystemUtil.getEdeviceId());
        params.put("dbid", SystemUtil.getDeviceCode());
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new MixdetailSpecialParser(), tag);
    }

    /**
     * Like fetchMixdetailAppid, but deviceEid is re-put as well and the reply goes through
     * TencentAppinfoParser.
     */
    public static <T> void fetchTencentAppInfo(Object tag, String appId, String packageName, ResultCallback<TencentAppinfoBean> callback) {
        String url = URLs.TENCENT_APP_INFO;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        params.put("appid",appId);
        params.put("packs",packageName);
        params.put("brand", Build.BRAND);
        params.put("devid", SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.a()));
        params.put("deviceid", SystemUtil.getEdeviceId());
        params.put("deviceEid", SystemUtil.getEdeviceId());
        params.put("dbid", SystemUtil.getDeviceCode());
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new TencentAppinfoParser(), tag);
    }

    /**
     * GET with the basic block plus aid; parsed into a SearchPlaySourceResponse.
     */
    public static <T> void fetchPlaySourceList(Object tag, String aid, ResultCallback<SearchPlaySourceResponse> callback) {
        String url = URLs.PLAYSOURCE_LIST;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        params.put("aid",aid);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new SearchPlaySourceParser(), tag);
    }

    /**
     * Asks whether this device is a returning customer, identified by a statistic id.
     */
    public static void fetchReturnedCustomer(Object tag, ResultCallback<ReturnedCustomBean> callback) {
        String url = URLs.RETURNED_CUSTOMER;
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // If DeviceId throws for the current activity, the method returns before queueing
        // anything, so the callback is never called.
        try {
            String guid = DeviceId.getDeviceId(CurrentActivity.getInstance());
            params.put("statistic_id", guid);
        } catch (Exception e) {
            return;
        }
        BaseParser<ReturnedCustomBean> parser = new BaseParser<ReturnedCustomBean>() {
            @Override
            public ReturnedCustomBean parse(String json) {
                return parseReturnedCustomer(json);
            }

            public ReturnedCustomBean parseReturnedCustomer(String json) {
                // A new Gson instance is made on every parse.
                ReturnedCustomRoot returnedCustomRoot = new com.google.gson.Gson().fromJson(json, ReturnedCustomRoot.class);
                if (returnedCustomRoot != null && returnedCustomRoot.getData() != null) {
                    return returnedCustomRoot.getData();
                }
                // Unlike the other inline parsers here, a missing root or data gives an empty
                // ReturnedCustomBean instead of null.
                return new ReturnedCustomBean();
            }
        };
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, parser, tag);
    }

    /**
     * POST with the common block; the inline parser returns only the data part of the reply.
     */
    public static void fetchBootRecommend(Object tag, ResultCallback<BootRecommendResponse.BootRecommendDataRoot> callback) {
        String url = URLs.BOOT_RECOMMEND;
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        BaseParser<BootRecommendResponse.BootRecommendDataRoot> bootRecommendParser = new BaseParser<BootRecommendResponse.BootRecommendDataRoot>() {
            @Override
            public BootRecommendResponse.BootRecommendDataRoot parse(String json) {
                return parseBootRecommend(json);
            }

            public BootRecommendResponse.BootRecommendDataRoot parseBootRecommend(String json) {
                BootRecommendResponse bootRecommendResponse = null;
                bootRecommendResponse = new com.google.gson.Gson().fromJson(json, BootRecommendResponse.class);
                if (bootRecommendResponse != null && bootRecommendResponse.getData() != null) {
                    return bootRecommendResponse.getData();
                }
                // A missing response or data field reaches the callback as null.
                return null;
            }
        };
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, bootRecommendParser, tag);
    }

    /**
     * GET with the basic block; the inline parser returns the data part, or null when it is
     * absent.
     */
    public static void fetchAvoidFilterApps(Object tag, ResultCallback<AvoidFilterAppResponse.AvoidFilterAppsData> callback) {
        String url = URLs.AVOID_FILTER_APP_DATA;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        BaseParser<AvoidFilterAppResponse.AvoidFilterAppsData> avoidFilterAppParser = new BaseParser<AvoidFilterAppResponse.AvoidFilterAppsData>() {
            @Override
            public AvoidFilterAppResponse.AvoidFilterAppsData parse(String json) {
                return parseAvoidFilterApps(json);
            }

            public AvoidFilterAppResponse.AvoidFilterAppsData parseAvoidFilterApps(String json) {
                AvoidFilterAppResponse avoidFilterAppResponse = null;
                avoidFilterAppResponse = new com.google.gson.Gson().fromJson(json, AvoidFilterAppResponse.class);
                if (avoidFilterAppResponse != null && avoidFilterAppResponse.getData() != null) {
                    return avoidFilterAppResponse.getData();
                }
                return null;
            }
        };
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, avoidFilterAppParser, tag);
    }

    /**
     * GET with the basic block; the inline parser returns the data part, or null when it is
     * absent.
     */
    public static void fetchMainTabData(Object tag, ResultCallback<MainTabDataResponse.MainTabEntity> callback) {
        String url = URLs.MAIN_TAB_DATA;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        BaseParser<MainTabDataResponse.MainTabEntity> mainTabDataParser = new BaseParser<MainTabDataResponse.MainTabEntity>() {
            @Override
            public MainTabDataResponse.MainTabEntity parse(String json) {
                return parseMainTabData(json);
            }

            public MainTabDataResponse.MainTabEntity parseMainTabData(String json) {
                MainTabDataResponse mainTabDataResponse = null;
                mainTabDataResponse = new com.google.gson.Gson().fromJson(json, MainTabDataResponse.class);
                if (mainTabDataResponse != null && mainTabDataResponse.getData() != null) {
                    return mainTabDataResponse.getData();
                }
                return null;
            }
        };
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, mainTabDataParser, tag);
    }

    /**
     * GET with the basic block; the inline parser returns the data part, or null when it is
     * absent.
     */
    public static void fetchStoreAd(Object tag, ResultCallback<DalsariaADInfo> callback) {
        String url = URLs.DALSARIA_AD;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        BaseParser<DalsariaADInfo> adInfoParser = new BaseParser<DalsariaADInfo>() {
            @Override
            public DalsariaADInfo parse(String json) {
                return parseAdInfo(json);
            }

            public DalsariaADInfo parseAdInfo(String json) {
                DalsariaAdInfoResponse adInfoResponse = null;
                adInfoResponse = new com.google.gson.Gson().fromJson(json, DalsariaAdInfoResponse.class);
                if (adInfoResponse != null && adInfoResponse.getData() != null) {
                    return adInfoResponse.getData();
                }
                return null;
            }
        };
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, adInfoParser, tag);
    }

    /**
     * The five ids are put before addBasicParams, which re-puts devid from the same fingerprint
     * call; no callback or tag.
     */
    public static void reportBootRecommendStatistics(String rid, String appid) {
        String url = URLs.BOOT_RECOMMEND_STATISTICS;
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("appid", appid);
        params.put("dbid", SystemUtil.getDeviceCode());
        params.put("devid", SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.a()));
        params.put("deviceid", SystemUtil.getEdeviceId());
        addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, null, null, null);
    }

    /**
     * The rid argument is sent under the key aid, not rid.
     */
    public static void reportMessageDetailStatistics(String rid, String appid) {
        String url = URLs.MESSAGE_DETAIL_STATISTICS;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        params.put("aid", rid);
        params.put("appid", appid);
        params.put("dbid", SystemUtil.getDeviceCode());
        params.put("devid", SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.a()));
        params.put("deviceid", SystemUtil.getEdeviceId());
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, null, null, null);
    }

    /**
     * Basic block first, then rid, appid and the device ids; fire-and-forget with no tag.
     */
    public static void reportAvoidFilterClick(String rid, String appid) {
        String url = URLs.AVOID_FILTER_CLICK_STATISTICS;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        params.put("rid", rid);
        params.put("appid", appid);
        params.put("dbid", SystemUtil.getDeviceCode());
        params.put("devid", SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.a()));
        params.put("deviceid", SystemUtil.getEdeviceId());
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, null, null, null);
    }

    /**
     * Posts a device-info payload (a JSON text) of the given kind ("liteupload") to the device
     * info endpoint; the raw reply reaches the callback.
     */
    public static void fetchDownIndex(String type, String data, ResultCallback callback) {
        // Same URL constant as fetchDeviceInfo, but sent as a POST carrying a payload.
        String url = URLs.DEVICE_INFO;
        Map<String, String> params = new HashMap<>();
        addBasicParams(params);
        // type and data are put after the basic block, which sets neither key, so both arrive as
        // given.
        params.put("type", type);
        params.put("data", data);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, null, null);
    }

}
