/*
 * Builds and sends the app's HTTP requests. Each static method fills a parameter map, usually adds
 * the shared signed fields through initMD5Params, and hands the URL, GET or POST, a response
 * parser and the caller's callback to OkHttpClientManager.RequestAsyn. Requests run
 * asynchronously, so results come back only through the callback. The tag given to a request is
 * the value cancelRequest later passes to cancelTag. The shared fields read global state from
 * MainActivity, AppConfig and Tools at call time, so every signed request carries a fresh
 * timestamp and checksum.
 */
package com.dalvino.api;

import base.main.MainActivity;
import base.config.AppConfig;
import base.device.Md5Util;

import com.dalsaria.www.okhttp.config.HttpConstant;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Parser.AppDataParser;
import com.dalvino.Parser.ChoiceTopicBeanParser;
import com.dalvino.Parser.ChoiceTopicDetailBeanParser;
import com.dalvino.parser.AboutInfoParser;
import com.dalvino.Parser.DalsariaLaucherAppParser;
import com.dalvino.Parser.DalvinoUpdateParser;
import com.dalvino.Parser.DetailParse;
import com.dalvino.parser.JingPingHomeMainParser;
import com.dalvino.Parser.LoginDkeyParser;
import com.dalvino.Parser.UpdateAppDetailListParser;
import com.dalvino.parser.UpdateAppListsParser;
import com.dalvino.parser.WelcomePageParser;
import com.dalvino.Parser.WhetherUseWasuParser;
import com.dalvino.Tool.LogUtil;
import com.dalvino.Tool.Tools;
import com.dalvino.bean.ALLWelcomePageData;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.WhetherUseWasuData;
import com.dalvino.bean.DalsariaAboutBean;
import com.dalvino.bean.DalsariaLauncherAppBean;
import com.dalvino.bean.DalsariaUpdateBean;
import com.dalvino.bean.DetailBean;
import com.dalvino.bean.LoginDkeyBean;
import com.dalvino.httpnewbean.LoginZndsQRimageBean;
import com.dalvino.httpnewbean.LoginZndsQRimageParser;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dalvino.bean.UpdateAppListsBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods and no instance state. Calls depend on each other only through the
 * globals that initMD5Params reads.
 */
public class HttpManager {

    /**
     * Sends only the shared fields to NEW_RECOMMEND_FILM_ADD. The caller picks the parser, and its
     * type T fixes the result type the callback receives.
     */
    public static <T> void Request(Object tag, OkHttpClientManager.ResultCallback<T> callback, BaseParser<T> parser) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        // Every request in this class passes either GET or POST as the first argument to
        // RequestAsyn. The codes are kept per endpoint, so change one only together with what that
        // endpoint expects.
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.NEW_RECOMMEND_FILM_ADD, params, callback, parser, tag);
    }

    /**
     * The parser is fixed here rather than passed in, so the raw callback gets whatever
     * JingPingHomeMainParser produces.
     */
    public static void getHomeJingPin(Object tag, OkHttpClientManager.ResultCallback callback) {
        String url = URLs.JING_PING_HOME;
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new JingPingHomeMainParser(false), tag);
    }

    /**
     * Works like Request, except the caller also supplies the URL.
     */
    public static <T> void RequestZhuangJiBiBei(String url, Object tag, OkHttpClientManager.ResultCallback<T> callback, BaseParser<T> parser) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, parser, tag);
    }

    /**
     * RequestHotFilm, RequestYnd, RequestYyd and RequestYxd differ only in the URL constant they
     * read. Each sends just the shared fields by GET.
     */
    public static <T> void RequestHotFilm(Object tag, OkHttpClientManager.ResultCallback<T> callback, BaseParser<T> parser) {
        String url = URLs.NEW_HOT_FILM;
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, parser, tag);
    }

    public static <T> void RequestYnd(Object tag, OkHttpClientManager.ResultCallback<T> callback, BaseParser<T> parser) {
        String url = URLs.YND_URL;
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, parser, tag);
    }

    public static <T> void RequestYyd(Object tag, OkHttpClientManager.ResultCallback<T> callback, BaseParser<T> parser) {
        String url = URLs.YYD_URL;
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, parser, tag);
    }

    public static <T> void RequestYxd(Object tag, OkHttpClientManager.ResultCallback<T> callback, BaseParser<T> parser) {
        String url = URLs.YXD_URL_NEW;
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, parser, tag);
    }

    /**
     * isTv only chooses between two URL constants, and the request is otherwise the same. For
     * example, true sends to HOT_TV_YinyinChoiser_ADD and false sends to HOT_YINYIN_CHOISER_ADD.
     */
    public static <T> void RequestYinyinChoiser(Object tag, OkHttpClientManager.ResultCallback<T> callback, BaseParser<T> parser, boolean isTv) {
        String url;
        if (isTv) {
            url = URLs.HOT_TV_YinyinChoiser_ADD;
        } else {
            url = URLs.HOT_YINYIN_CHOISER_ADD;
        }
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, parser, tag);
    }

    /**
     * POSTs the package list in packs to APP_UPDATE_LIST. It builds the shared fields inline
     * instead of calling initMD5Params, and only when MainActivity.getInstance() is non-null;
     * otherwise the request carries packs alone.
     */
    public static void getUpdateList(Object tag, String packs, OkHttpClientManager.ResultCallback<UpdateAppListsBean> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("packs", packs);
        if (MainActivity.getInstance() != null) {
            // A throw inside this try keeps the fields already put. For example, a throw on the
            // model line leaves packs, mtime, chkey, chanel and trans in the map, and the request
            // is still sent.
            try {
                String mt = Long.toString(System.currentTimeMillis());
                params.put("mtime", mt);
                params.put("chkey", Md5Util.md5(mt + "YOUR_CHKEY_SALT"));
                params.put("chanel", MainActivity.channel);
                params.put("trans", AppConfig.errorCount + "");
                params.put("model", MainActivity.mode.replace(" ", ""));
                params.put("vcode", MainActivity.getInstance().getVersionCode() + "");
                params.put("devid", Tools.generateDeviceId());
                params.put("sdkinfo", Tools.getVersionRelease());
                params.put("packagename", MainActivity.getInstance().getPackageName());
            } catch (Exception e) {

            }
        }
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.APP_UPDATE_LIST, params, callback, new UpdateAppListsParser(), tag);
    }

    /**
     * kw carries the keyword and update is fixed at 1. Both are put before the shared fields,
     * which would overwrite them only on a name clash, and none of the shared names clash.
     */
    public static void getUpdateDetailList(Object tag, String keyword, OkHttpClientManager.ResultCallback<UpdateAppDetailListBean> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("kw", keyword);
        params.put("update", "1");
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.APP_UPDATE_DETAIL_LIST, params, callback, new UpdateAppDetailListParser(), tag);
    }

    public static <T> void getChoiceTopics(Object tag, OkHttpClientManager.ResultCallback<T> callback) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.CHOICE_TOPIC_ADD, params, callback, new ChoiceTopicBeanParser(), tag);
    }

    /**
     * The id argument is used as the whole request URL, not as a query parameter.
     */
    public static <T> void getChoiceTopicById(Object tag, OkHttpClientManager.ResultCallback<T> callback, String id) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, id, params, callback, new ChoiceTopicDetailBeanParser(), tag);
    }

    /**
     * The caller supplies the URL, and it is POSTed with only the shared fields.
     */
    public static void getDalvinoUpdate(Object tag, OkHttpClientManager.ResultCallback<DalsariaUpdateBean> callback, String url) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new DalvinoUpdateParser(), tag);
    }

    /**
     * Follows the same pattern as getDalvinoUpdate, but parses with AboutInfoParser.
     */
    public static void getDalvinoAbout(Object tag, OkHttpClientManager.ResultCallback<DalsariaAboutBean> callback, String url) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new AboutInfoParser(), tag);
    }

    public static void getAppListClassification(Object tag, OkHttpClientManager.ResultCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        // Logs the whole map, including timestamp and checksum, under the tag test before the
        // request goes out.
        LogUtil.e("test", params.toString());
        // No parser is given, and the callback is typed for String.
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.THIRD_LIST, params, callback, null, tag);
    }

    /**
     * Passes the tag straight to cancelTag. To cancel requests, use the same tag object given when
     * they were sent.
     */
    public static void cancelRequest(Object tag) {
        OkHttpClientManager.cancelTag(tag);
    }


    /**
     * Sends act=gettime by POST to LOGIN_GET_TIME with no parser. The reply goes to a String-typed
     * callback.
     */
    public static void getLoginGettime(Object tag, OkHttpClientManager.ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "gettime");
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_GET_TIME, params, callback, null, tag);
    }

    public static void getDetailData(Object tag, String url, OkHttpClientManager.ResultCallback<DetailBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new DetailParse(), tag);
    }

    /**
     * orderBy indexes orders, so it must be 0 to 3. 0 sends default, 1 pubdate, 2 pfen and 3 view.
     * Any other value throws ArrayIndexOutOfBoundsException before a request is made. page is sent
     * as decimal text, e.g. 2 becomes "2".
     */
    public static void getAppData(Object tag, int page, String url, int orderBy, OkHttpClientManager.ResultCallback<SearchAppBean> callback) {
        String[] orders = new String[]{"default", "pubdate", "pfen", "view"};
        Map<String, String> params = new HashMap<String, String>();
        params.put("order", orders[orderBy]);
        params.put("page", page + "");
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new AppDataParser(), tag);
    }

    /**
     * Sends the caller's time and cktime to LOGIN_DKEY, and LoginDkeyParser turns the reply into a
     * LoginDkeyBean.
     */
    public static void getLoginDkey(Object tag, String time, String cktime, OkHttpClientManager.ResultCallback<LoginDkeyBean> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", time);
        params.put("cktime", cktime);
        params.put("dkey", "");
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_DKEY, params, callback, new LoginDkeyParser(), tag);
    }

    /**
     * Uses the same time and cktime fields as getLoginDkey plus the caller's dkey, posted to
     * LOGIN_ZNDS_QRIMAGE_URL.
     */
    public static void getLoginZndsQRImageUrl(Object tag, String time, String cktime, String dkey, OkHttpClientManager.ResultCallback<LoginZndsQRimageBean> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", time);
        params.put("cktime", cktime);
        params.put("dkey", dkey);
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_ZNDS_QRIMAGE_URL, params, callback, new LoginZndsQRimageParser(), tag);
    }

    /**
     * Sends act=getuser with dkey and mddkey to LOGIN_GET_USER_WITH_QRIMAGE. No parser is
     * supplied, and the callback is typed for String.
     */
    public static void getLoginZndsUser(Object tag, String dkey, String mddkey, OkHttpClientManager.ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "getuser");
        params.put("dkey", dkey);
        params.put("mddkey", mddkey);
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_GET_USER_WITH_QRIMAGE, params, callback, null, tag);
    }

    /**
     * Posts the uid with the shared fields to LOGIN_GET_ZB. No parser is supplied.
     */
    public static void getLoginZB(Object tag, String uid, OkHttpClientManager.ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_GET_ZB, params, callback, null, tag);
    }

    /**
     * The only difference from getLogOutWeixin is getwx=1 here and getwx=2 there. Both share the
     * URL and the state and sign fields.
     */
    public static void getLoginWeixinUserInfo(Object tag, String state, String sign, OkHttpClientManager.ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("getwx", "1");
        params.put("state", state);
        params.put("sign", sign);
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_GET_WEIXIN_USER, params, callback, null, tag);
    }

    public static void getLogOutWeixin(Object tag, String state, String sign, OkHttpClientManager.ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("getwx", "2");
        params.put("state", state);
        params.put("sign", sign);
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_GET_WEIXIN_USER, params, callback, null, tag);
    }

    /**
     * Packs the login fields into one JSON string sent as the jsonstr parameter. The shared fields
     * are still added as separate parameters beside it.
     */
    public static void Login(Object tag, String dkey, String checkkey, String uname, String upass, OkHttpClientManager.ResultCallback<String> callback) {
        // JSONObject.put declares JSONException, which is why this try exists. If anything throws
        // before RequestAsyn, no request is sent and the callback is never called.
        try {
            JSONObject json = new JSONObject();
            json.put("act", "login");
            json.put("dkey", dkey);
            json.put("checkkey", checkkey);
            json.put("uname", uname);
            json.put("upass", upass);
            Map<String, String> map = new HashMap<String, String>();
            map.put("jsonstr", json.toString());
            initMD5Params(map);
            OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.LOGIN_GET_USER_WITH_INPUT, map, callback, null, tag);
        } catch (Exception e) {

        }
    }


    /**
     * Sends type=xiao and the given aid by GET to the caller's URL, along with the shared fields.
     */
    public static void commitZan(String tag, String url, String aid, OkHttpClientManager.ResultCallback<DetailBean> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "xiao");
        params.put("aid", aid);
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, url, params, callback, new AppDataParser(), tag);
    }

    /**
     * Posts downloader_id, downloader_md5, ip1 and ip2 with the shared fields to
     * POST_RE_DOWNLOADER. No parser is supplied.
     */
    public static void postReloader(String tag, String downloader_id, String ip1, String ip2, String downloader_md5, OkHttpClientManager.ResultCallback<DetailBean> callback) {
        String url = URLs.POST_RE_DOWNLOADER;
        Map<String, String> params = new HashMap<String, String>();
        params.put("downloader_id", downloader_id);
        params.put("downloader_md5", downloader_md5);
        params.put("ip1", ip1);
        params.put("ip2", ip2);
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, null, tag);
    }

    /**
     * Posts only the shared fields to DALSARIA_LAUNCHER_APP and parses the reply with
     * DalsariaLaucherAppParser.
     */
    public static void getDalsariaLauncherAppInfo(Object tag, OkHttpClientManager.ResultCallback<DalsariaLauncherAppBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, URLs.DALSARIA_LAUNCHER_APP, params, callback, new DalsariaLaucherAppParser(), tag);
    }

    // Adds the common signed parameters (time, checksum, device and app info) to a request.
    public static void initMD5Params(Map<String, String> params) {
        // mtime is the current epoch millisecond count as text, and chkey is the MD5 of that text
        // followed by a fixed suffix. The two must be sent as a pair: for mt "12345", chkey is md5
        // of "12345" with the suffix appended.
        try {
            String mt = Long.toString(System.currentTimeMillis());
            // HashMap.put replaces existing keys, so a caller value under any of these names is
            // overwritten. This is why callers put their own fields before calling this method.
            params.put("mtime", mt);
            params.put("chkey", Md5Util.md5(mt + "YOUR_CHKEY_SALT"));
            params.put("chanel", MainActivity.channel);
            params.put("trans", AppConfig.errorCount + "");
            // Spaces are stripped from the model text, e.g. "Box A1" becomes "BoxA1".
            params.put("model", MainActivity.mode.replace(" ", ""));
            // If MainActivity.getInstance() returns null, this line throws. The empty catch then
            // keeps mtime through model and leaves out vcode, devid, sdkinfo and packagename.
            params.put("vcode", MainActivity.getInstance().getVersionCode() + "");
            params.put("devid", Tools.generateDeviceId());
            params.put("sdkinfo", Tools.getVersionRelease());
            params.put("packagename", MainActivity.getInstance().getPackageName());
        } catch (Exception e) {

        }
    }

    /**
     * Sent by GET without initMD5Params and with a null tag, so it carries only these four fields.
     * The two ints are sent as decimal text.
     */
    public static void uploadDownloadError(String appid, String downurl, int response_code, int thread_index, OkHttpClientManager.ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("downurl", downurl);
        params.put("response_code", response_code + "");
        params.put("thread_index", thread_index + "");
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.POST_DOWNLOAD_EROR, params, callback, null, null);
    }

    /**
     * Posts only the shared fields to WELCOME_ADD, and WelcomePageParser turns the reply into
     * ALLWelcomePageData.
     */
    public static void getWelcomeData(String tag, OkHttpClientManager.ResultCallback<ALLWelcomePageData> callback) {
        String url = URLs.WELCOME_ADD;
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.POST, url, params, callback, new WelcomePageParser(), tag);
    }

    /**
     * Has the same shape as getWelcomeData, but sends by GET to Welcome_USE_WASU_CHECK and parses
     * with WhetherUseWasuParser.
     */
    public static void getWhetherUseWasuCheck(String tag, OkHttpClientManager.ResultCallback<WhetherUseWasuData> callback) {
        HashMap<String, String> params = new HashMap<>();
        initMD5Params(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.Welcome_USE_WASU_CHECK, params, callback, new WhetherUseWasuParser(), tag);
    }
}
