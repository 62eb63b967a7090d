/*
 * Collects the app's endpoint addresses as static strings, most of them built by joining a base
 * host to a path. Three base hosts are computed once, during class initialization and in
 * declaration order: GetHost() picks the API host by test-server mode, getVideoHost() supplies the
 * short-video host, and getZndsBBSDomain() reads a forum domain from shared preferences. These
 * values are frozen into final fields at initialization, so later changes to test mode or to the
 * stored domain reach only direct calls to those methods, not the constants. Constants made only
 * of literals are compile-time constants and are inlined into the classes that read them.
 */
package com.dalvino.api;

import base.utils.PackageUtils;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.helper.SharePreferenceSaveHelper;

import java.io.Serializable;

/**
 * 网址
 */
public class URLs implements Serializable {

    /**
     * 备用url域，IP或域名
     */
    public static String BACKUP_HOST_URL = "https://backup-api.example";
    /**
     * 接口域名，由 GetHost() 赋值
     */
    private static String HOST_URL;
    /**
     * SearchWsServer
     */
    public static String SEARCH_WS_SERVER = "ws://203.0.113.10:9503";

    /**
     * A bare host name with no scheme or path, unlike the full URLs below; being a literal
     * constant, a change here needs the classes that use it recompiled.
     */
    public static final String SM_HOST = "stats.example";

    /**
     * 线上配置
     */
    public static final String GET_DEV_INFO = "http://sync-api.example/api/dev/ist/";   //获取基础设备信息

    /**
     * The sync endpoints end in "?", so callers append the query string directly, for example
     * "a=1&b=2".
     */
    public static final String SYNC_IST = "http://sync-api.example/api/tongbu/ist/?"; //基础数据同步插入接口
    public static final String SYNC_GET = "http://sync-api.example/api/tongbu/get/?"; //基础数据get接口
    public static final String SYNC_DEL = "http://sync-api.example/api/tongbu/del/?"; //基础数据删除接口

    /**
     * Ends in "?" like the sync URLs, so parameters are appended without a separator.
     */
    public static final String COUNT_PLUS = "http://sync-api.example/api/down/index.php?";

    /**
     * Fixed absolute addresses on the statistics host; they do not follow the test-server switch
     * that GetHost() applies.
     */
    public static final String POST_APP_STATIC = "http://stats.example/mac/dbtj";    //上传伪mac值
    public static final String UPLOAD_LOGS = "http://logs.example/api/upload_logs.php";   //日志

    // 安装包数据上报
    public static final String ACTIVITY_COLLECT_DATA = "http://stats.example/api/addsoft";

    //统计上报
    public static final String DETAIL_STATISTICS_ADV = "http://stats.example/uanaly/advtic";
    /**
     * The only statistics address on its own host with a servlet path; the rest of this group
     * share one host.
     */
    public static final String HOST_STATISTICS = "http://sdk-stats.example/util-servlet/clientservice";
    public static final String PHONE_GAME_DETAIL_CLICKED = "http://stats.example/analysis/mappdownstic";
    public static final String PUSH_AD_STATISTICS = "http://stats.example/uanaly/pushadvtic";
    public static final String UPLOAD_ANALYSIS_APP_UPDATE_STATISTIC = "http://stats.example/analysis/appupdstic";
    public static final String UPLOAD_ANALYSIS_DBTJ_UMENG = "http://stats.example/umeng/dbtj_umeng";
    public static final String UPLOAD_ANALYSIS_DETAIL_DOWNLOAD_BTN_UMENG = "http://stats.example/analysis/detailacti";
    public static final String UPLOAD_ANALYSIS_NOVICE_GUIDE_UMENG = "http://stats.example/analysis/noviceguidstic";
    public static final String UPLOAD_ANALYSIS_SOU_STATISTIC = "http://stats.example/sou/soutj";
    public static final String UPLOAD_API_EXCEPTION_STATISTIC = "http://stats.example/analysis/apistic";
    public static final String UPLOAD_APP_EXCEPTION_STATISTIC = "http://stats.example/analysis/appstic";
    public static final String UPLOAD_DETAIL_STATISTIC = "http://stats.example/analysis/detailstic";
    public static final String UPLOAD_HOME_STATISTIC = "http://stats.example/analysis/indexstic";
    public static final String UPLOAD_TYPE_STATISTIC = "http://stats.example/analysis/typestic";

    //影视搜索
    public static final String Search_Film_ADD1 = "http://search.example/admin/appsou/souapi?";
    /**
     * The film search URLs end in "?" and take their parameters appended directly.
     */
    public static final String NEW_RECOMMEND_FILM_ADD = "http://search.example/admin/appsou/souapi_more?";
    public static final String SEARCH_FILM_DETAIL = "http://search.example/admin/appsou/souapi_detail?";
    /**
     * Already carries a token parameter, so any further parameter must start with "&".
     */
    public static final String THIRD_PART_CLEAN_API = "http://search.example/Admin/Thirdpart/cleanapi?token=YOUR_API_TOKEN";

    //基础设置
    public static final String URL_API_HOST = GetHost() + "/";

    /**
     * 市场
     */
    //最热影音启动配置
    public static final String HOT_YINYIN_CHOISER_ADD = URLs.URL_API_HOST + "dbapinew/post/appconfig.php";
    /**
     * Each URL_API_HOST-based URL reads the field through "URLs.", which Java allows even before
     * the field's declaration; such a field must stay below URL_API_HOST, or it would read null
     * and start with "null".
     */
    public static final String HOT_TV_YinyinChoiser_ADD = URLs.URL_API_HOST + "dbapinew/post/appconfig_tv.php";
    /**
     * 应用更新 apk更新检查
     **/
    public static final String APP_UPDATE_LIST = URLs.URL_API_HOST + "dbapinew/acheck.php";
    public static final String APP_UPDATE_TJ_LIST = URLs.URL_API_HOST + "dbapinew/acheck_tj.php";
    public static final String APP_UPDATE_TUIJ_LIST = URLs.URL_API_HOST + "dbapinew/tjyy_update.php";
    /**
     * Lives under "apinew/" while its neighbours use "dbapinew/"; the prefix is part of the server
     * path and is not interchangeable.
     */
    public static final String DALSARIA_MARKET_UPDATE = URLs.URL_API_HOST + "apinew/update.php"; //市场更新
    public static final String DALSARIA_MARKET_ABOUT = URLs.URL_API_HOST + "apinew/updateabout.php"; //市场关于

    /**
     * Ends in "?", so the caller appends the query parameters.
     */
    public static final String THIRD_LIST = URLs.URL_API_HOST + "apinew/item_config.php?";
    public static final String LOGIN_GET_TIME = URLs.URL_API_HOST + "api/down/checkkey.php?"; //获取系统当前时间
    public static final String POST_RE_DOWNLOADER = URLs.URL_API_HOST + "apinew/md5v_log.php?"; //重新下载上传log

    public static final String POST_DOWNLOAD_EROR = URLs.URL_API_HOST + "apinew/downtj.php?"; //上传下载失败次数
    /**
     * Already fixes type=7 and num=20 in its query, so extra parameters must be joined with "&".
     */
    public static final String APP_TOP_LIST = URLs.URL_API_HOST + "dbapinew/paihang.php?type=7&num=20"; //排行
    /**
     * Split across two lines, but the value is just URL_API_HOST followed by the path.
     */
    public static final String APP_RANK_LIST = URLs.URL_API_HOST
            + "dbapinew/ranking.php"; //靠谱排行榜
    public static final String RANKINGS_APP_CLICK = URLs.URL_API_HOST
            + "dbapinew/ranking_click.php"; //靠谱排行榜统计
    public static final String EXIT_RECOMMEND_APP = URLs.URL_API_HOST
            + "dbapinew/tjyyout.php"; //退出应用-退出应用推荐列表
    public static final String GET_APP_LATEADD = URLs.URL_API_HOST + "apinew/new_v2.php";
    public static final String POST_NECESSAY_INSTALL = URLs.URL_API_HOST
            + "dbapinew/tjzjnew.php"; //装机必备列表
    public static final String MIX_SCORE_APP_RECORD = URLs.URL_API_HOST
            + "api/down/pfen_api.php"; //混合打分-应用内打分
    //助手相关信息
    public static final String DALSARIA_ZHUSHOU_URL = URLs.URL_API_HOST + "apinew/zhushou.php";

    public static final String DOWNLOAD_MANGER_RECOMNAD_APP = URLs.URL_API_HOST
            + "dbapinew/tjyy_down.php"; //下载管理推荐列表

    /**
     * Built at class initialization like the rest, so it keeps the host chosen at that moment.
     */
    public static final String DESK_PLAY_SRC = URLs.URL_API_HOST + "dbapinew/tjys_newsx_app.php";
    //获取活动菜单
    public static final String GET_ACTVITY_MENU = URLs.URL_API_HOST + "dbapinew/menukey.php";


    //桌面最上侧标签 获取标签
    public static final String GET_ACTVITY_MENU_397 = URLs.URL_API_HOST + "dbapinew/menu_more.php";
    //全部tab点击更多获取全部列表
    public static final String GET_ACTVITY_MENU_LIST_397 = URLs.URL_API_HOST
            + "dbapinew/menu_more_all.php";

    //推送
    public static final String DALSARIA_TUISONG = URLs.URL_API_HOST + "apinew/indextuis_15.php";

    // 接受DNS
    public static final String GET_DNS_URL = "http://www.portal.example/api/dns.php";
    // 长连接服务器
    public static final String GET_WS_SERVER = URLs.URL_API_HOST + "dbapinew/wb_urllist.php";

    /**
     * Ends with "device_id=", so the caller appends only the id value; for id "abc" the result is
     * host + "api/search.php?device_id=abc".
     */
    public static final String SERRCH_QRIMAGE_URL = URLs.URL_API_HOST + "api/search.php?device_id=";
    public static final String GET_AD_SWITCH = URLs.URL_API_HOST + "dbapinew/post/get_ad_switch.php";
    //应用配置的获取与上传
    public static String GET_APP_CONFIG = URLs.URL_API_HOST + "dbapinew/post/get_conf.php";
    /**
     * Not final, like GET_APP_CONFIG above, so it can be reassigned at runtime, and readers always
     * see the current value instead of an inlined one.
     */
    public static String POST_APP_CONFIG = URLs.URL_API_HOST + "dbapinew/post/post_conf.php";
    public static final String MYAPP_TJYY = URLs.URL_API_HOST + "dbapinew/tjyy_myapp.php";
    public static final String FOUND_URL = URLs.URL_API_HOST + "dbapinew/indextjf_4.php";
    /**
     * Same script as DETAIL_APP, but ends at "?" so the caller supplies every parameter, including
     * the id.
     */
    public static final String VST_SPECIAL_HANDLING = URLs.URL_API_HOST + "dbapinew/view.php?";
    public static final String FILMZTSCREEN_TAG_URL = URLs.URL_API_HOST + "apinew/tjys_2.php?id=2710";
    //分类排行，%s 为分类类型
    public static final String TYPE_DAY7_All_RANKINGS = URLs.URL_API_HOST + "dbapinew/paihangall_v2.php?day=7&type=%s";
    public static final String TYPE_DAY30_All_RANKINGS = URLs.URL_API_HOST + "dbapinew/paihangall_v2.php?day=30&type=%s";
    public static final String TYPE_All_RANKINGS = URLs.URL_API_HOST + "dbapinew/paihangall_v2.php?day=0&type=%s";
    /**
     * Takes "%d", so String.format needs an integer argument; String.format(MODID, 5) gives host +
     * "apinew/desc.php?modid=5", while passing a String throws IllegalFormatConversionException.
     */
    public static final String MODID = URLs.URL_API_HOST + "apinew/desc.php?modid=%d";
    /**
     * Fixed-type versions of the rankings and desc URLs, with type and modid written in, using the
     * older "paihangall.php" script, not the "_v2" one.
     */
    public static final String TYPE7_DAY7_All_RANKINGS = URLs.URL_API_HOST + "apinew/paihangall.php?day=7&type=7";
    public static final String TYPE7_DAY30_All_RANKINGS = URLs.URL_API_HOST + "apinew/paihangall.php?day=30&type=7";
    public static final String MODID7 = URLs.URL_API_HOST + "apinew/desc.php?modid=7";
    public static final String TYPE2_DAY7_All_RANKINGS = URLs.URL_API_HOST + "apinew/paihangall.php?day=7&type=2";
    public static final String TYPE2_DAY30_All_RANKINGS = URLs.URL_API_HOST + "apinew/paihangall.php?day=30&type=2";
    public static final String MODID2 = URLs.URL_API_HOST + "apinew/desc.php?modid=2";
    public static final String TYPE1_DAY7_All_RANKINGS = URLs.URL_API_HOST + "apinew/paihangall.php?day=7&type=1";
    public static final String TYPE1_DAY30_All_RANKINGS = URLs.URL_API_HOST + "apinew/paihangall.php?day=30&type=1";
    public static final String MODID1 = URLs.URL_API_HOST + "apinew/desc.php?modid=1";
    /**
     * Ends in "?" for caller-appended parameters.
     */
    public static final String TJ_ZMYS = URLs.URL_API_HOST + "api/down/tj_zmys.php?";


    /**
     * Path separator for callers that join URL segments themselves.
     */
    public static final String URL_SPLITTER = "/";
    /**
     * 扫描二维码地址
     */
    public static final String QUESTION_QRIMAGE_URL =
            "http://www.feedback.example/feedback/index.html?";
    /**
     * Default for getZndsBBSDomain() when no "zbdomain" preference is stored; its trailing "/"
     * lets paths such as "api/dkey.php?" be appended directly.
     */
    public static final String ZNDS_BBS_DOMAIN = "https://www.forum.example/";
    /**
     * The literal parts are joined at compile time, so this is one constant that already ends with
     * the appid parameter; further parameters need "&".
     */
    public static final String WECHAT_OPEN_URL =
            "https://open.weixin.qq.com/connect/oauth2/authorize?"
                    + "appid=YOUR_WECHAT_APP_ID";
    //登录 获取微信用户信息
    public static final String LOGIN_GET_WEIXIN_USER = getZndsBBSDomain() + "api/weixinlogin.php?";
    /**
     * 新新新新UI：
     */
    public static final String GET_NETWORK_SPEED = URLs.URL_API_HOST + "dbapinew/network_speed.php"; //网络测速
    /**
     * Carries a fixed detectId query; the split across two lines only breaks the literal and does
     * not change the value.
     */
    public static final String IP_DNS_URL = URLs.URL_API_HOST + "dbapinew/cdndetecthttps.php?detectId" +
            "=45014875"; //DNS解析
    //开机欢迎 插屏都需要
    public static final String WELCOME_ADD =
            URLs.URL_API_HOST + "apinew/start.php";
    //首次安装开机启动推荐
    public static final String SINGLE_APP_RECOMMEND_ADD = URLs.URL_API_HOST
            + "apinew/start_tjyy.php";
    //应用详情
    public static final String DETAIL_APP = URLs.URL_API_HOST + "dbapinew/view.php?id=";
    /**
     * Advertising for the detail page, fetched from the API host chosen at initialization.
     */
    public static final String DETAIL_GET_APP_ADV = URLs.URL_API_HOST + "dbapinew/tjadv_upd.php";
    /**
     * The line break before ".URL_API_HOST" is only formatting; the value is URL_API_HOST plus the
     * path.
     */
    public static final String MESSAGE_DATA_ADD = URLs
            .URL_API_HOST + "dbapinew/db_message_adv.php"; // 详情页获取广告
    //搜索结果
    public static final String SEARCH_APP_ADD =
            URLs.URL_API_HOST + "dbapinew/sou.php?"; //应用搜索
    //搜索关键词
    public static final String NEW_SEARCH_HOT_ADD =
            URLs.URL_API_HOST + "dbapinew/kwnew.php"; //应用搜索关键词
    /**
     * Search keyword and recommendation endpoints share the URL_API_HOST prefix.
     */
    public static final String NEW_SEARCH_RECOMMEND =
            URLs.URL_API_HOST + "dbapinew/search_recommend.php"; //搜索推荐
    //搜索更多结果
    public static final String NEW_RECOMMEND_APP_ADD =
            URLs.URL_API_HOST + "dbapinew/sou_more.php"; //搜索
    /**
     * Fetched at startup-related points; the address is fixed once the class is initialized.
     */
    public static final String GET_GUID_SWITCH = URLs.URL_API_HOST
            + "dbapinew/post/get_guid_switch.php";//获取新手引导开关
    //精品首页
    public static final String JING_PING_HOME = URLs.URL_API_HOST
            + "dbapinew/index_7_1/";
    //精品底部更多的请求
    public static final String JING_PING_HOME_MORE = URLs.URL_API_HOST
            + "dbapinew/index_append.php";
    /**
     * Unlike the directory-style URLs around it, this one names a script and takes no trailing
     * segment.
     */
    public static final String JING_PING_HOME_ZHUANG_JI_BI_BEI = URLs.URL_API_HOST
            + "dbapinew/tjlistnew.php"; //装机必备
    /**
     * Points to a PHP script, so parameters, if any, start with "?".
     */
    public static final String CHOICE_TOPIC_ADD = URLs.URL_API_HOST
            + "dbapinew/ztlistnew.php"; //精选专题
    /**
     * Ends in "/", so callers append a further path segment, not a query string.
     */
    public static final String YND_URL = URLs.URL_API_HOST
            + "dbapinew/indextja_6/"; //云盘页面
    /**
     * Directory-style like YND_URL; the caller appends the remaining path.
     */
    public static final String EDU_URL = URLs.URL_API_HOST
            + "dbapinew/indextju_8/"; //教育页面
    /**
     * Directory-style; the caller completes the path.
     */
    public static final String YYD_URL = URLs.URL_API_HOST
            + "dbapinew/indextjc_4/"; //遥遥应用
    /**
     * Directory-style; the caller completes the path.
     */
    public static final String YXD_URL_NEW = URLs.URL_API_HOST
            + "dbapinew/indextjb_4n/"; //游戏页面
    //其他页面--开机欢迎
    public static final String FORCE_PUSH =
            URLs.URL_API_HOST + "dbapinew/start_popup.php"; //超级管理员推送
    /**
     * Backs the novice-guide page, on the API host.
     */
    public static final String NOVICE_GUIDE_RECOMMEND =
            URLs.URL_API_HOST + "dbapinew/noviceguid.php"; //新手引导页面推荐
    /**
     * Hot-film list endpoint on the API host.
     */
    public static final String NEW_HOT_FILM =
            URLs.URL_API_HOST + "dbapinew/tjys_hot.php"; //新的热门影片


    /**
     * Ends in "?" for caller-supplied parameters.
     */
    public static final String SUBMIT_ZAN = URLs.URL_API_HOST + "api/down/ding.php?"; //每周一赞
    /**
     * Under "apinew/safe/", a nested path on the API host.
     */
    public static final String SAFE_DAJIA_HELPER = URLs.URL_API_HOST + "apinew/safe/index.php"; //大家学安全
    /**
     * Ends in "/", so the caller appends a path segment such as a list id.
     */
    public static final String PHONEGAME_CONTENT_LIST = URLs.URL_API_HOST
            + "dbapinew/gapplist/"; //手游 应用列表
    /**
     * Category details for the mobile-game section.
     */
    public static final String PHONEGAME_MENU_LIST = URLs.URL_API_HOST
            + "dbapinew/gcatelist.php"; //手游 分类详情页

    //短视频 all uri
    public static final String VIDEO_API_HOST = getVideoHost() + "/";//小视频接口

    /**
     * The short-video URLs use VIDEO_API_HOST, which is declared just above them and so is already
     * set when they are built.
     */
    public static final String SHORT_VIDEO_MENU_LIST = URLs.VIDEO_API_HOST
            + "v8/fastsousvd/svdcatelist";
    /**
     * Short-video discovery path under "v8/fastsousvd/".
     */
    public static final String SHORT_VIDEO_FOUND = URLs.VIDEO_API_HOST
            + "v8/fastsousvd/svdfaxian";
    /**
     * Ends in "/", so the caller appends the tag as a path segment.
     */
    public static final String SHORT_VIDEO_NORMAL_LIST_NEW = URLs.VIDEO_API_HOST
            + "v8/fastsousvd/svdlistbytag/";
    /**
     * Short-video chosen-list path.
     */
    public static final String SHORT_VIDEO_FOUND_LIST = URLs.VIDEO_API_HOST
            + "v8/fastsousvd/svdchosen";
    /**
     * Recommendation list used on the short-video detail page.
     */
    public static final String SHORT_VIDEO_VIDEO_DETAIL_LIST = URLs.VIDEO_API_HOST
            + "v8/fastsousvd/svdrecommend";

    //短视频详情
    public static final String SHORT_VIDEO_VIDEO_DETAIL_INFO = URLs.VIDEO_API_HOST
            + "v8/fastsousvd/svddetail";

    //短视频详情页 统计记录
    public static final String SHORT_VIDEO_VIDEO_PLAY_EVENT = URLs.VIDEO_API_HOST
            + "v8/fastsousvd/svdrcds";

    //搜索 短视频搜索
    public static final String Search_Film_ADD2 = URLs.URL_API_HOST + "dbapinew/sou_video.php";

    //下载完成上报
    public static final String POST_DOWNLOAD_REPORT_LOG = URLs.URL_API_HOST
            + "api/down/down_comlogs" +
            ".php";

    /**
     * Download-count endpoint on the API host.
     */
    public static final String DOWN_NUM = URLs.URL_API_HOST
            + "apinew/downnum.php";

    /**
     * Click statistics for the my-apps list, posted to the API host.
     */
    public static final String UPLOAD_MY_APP_CLICK_STATISTIC = URLs.URL_API_HOST + "dbapinew/tjyy_myapp_tj.php";

    /**
     * Click statistics for home recommendations.
     */
    public static final String UPLOAD_HOME_RECOMMEND_CLICK_STATISTIC = URLs.URL_API_HOST + "dbapinew/index_app_rec_tj.php";

    /**
     * User endpoint under "api/down/", not "dbapinew/".
     */
    public static final String ZNDS_USER = URLs.URL_API_HOST + "api/down/zndsuser.php";
    //身份信息 pk_id
    public static final String SOUPACK = URLs.URL_API_HOST + "apinew/soupack.php";

    //黑白名单app列表
    public static final String AUTOBOOT_BLACK_AND_WHITE_LIST = URLs.URL_API_HOST + "dbapinew/autowlist.php";
    //投影仪白名单app列表
    public static final String PROJECTOR_DEVICE_WHITE_LIST = URLs.URL_API_HOST + "dbapinew/silencewlist.php";
    //设备信息
    public static final String DEVICE_INFO = URLs.URL_API_HOST + "dbapinew/devinfo.php";
    //抽奖提示
    public static final String LUCK_DRAW_TIP = URLs.URL_API_HOST + "dbapiwel/luckdraw/drawrec.php";
    //三级列表页广告
    public static final String THREE_LEVEL_LIST_ADV = URLs.URL_API_HOST + "dbapinew/devadv.php";
    //底栏统计
    public static final String DISCOVER_STATIC = URLs.URL_API_HOST + "dbapinew/indextja_tongji.php";

    //changyanlist
    public static final String CHANGYAN_EVALUATE = URLs.URL_API_HOST + "dbapicom/comment_list" +
            ".php?";

    //首页背景
    public static final String MAIN_FLAGMENT_BG = URLs.URL_API_HOST + "dbapinew/index_page.php";

    //播放源菜单列表
    public static final String PLAYSOURCE_LIST = URLs.URL_API_HOST + "dbapinew/index_player.php?";

    //购物小蜜窗口统计
    public static final String SHOPPING_LIST_STATIC = URLs.URL_API_HOST + "dbapiwel/shoptj.php";

    //混合详情请求ID
    public static final String MIXDETAIL_REQUEST_APPID = URLs.URL_API_HOST + "dbapinew/change_view.php";

    //腾讯多渠道 获取app详情
    public static final String TENCENT_APP_INFO = URLs.URL_API_HOST + "dbapinew/change_other.php";

    //回头老客接口
    public static final String RETURNED_CUSTOMER = URLs.URL_API_HOST + "dbapinew/index_app_rec.php";

    //开机推荐
    public static final String BOOT_RECOMMEND = URLs.URL_API_HOST + "dbapinew/open_rec.php";
    //开机推荐统计
    public static final String BOOT_RECOMMEND_STATISTICS = URLs.URL_API_HOST + "dbapinew/open_rec_tj.php";

    //避坑接口
    public static final String AVOID_FILTER_APP_DATA = URLs.URL_API_HOST + "dbapinew/index_rec.php";
    //避坑数据点击统计
    public static final String AVOID_FILTER_CLICK_STATISTICS = URLs.URL_API_HOST + "dbapinew/index_rec_tj.php";

    //详情页面消息广告统计
    public static final String MESSAGE_DETAIL_STATISTICS = URLs.URL_API_HOST + "dbapinew/db_adv_tj.php";

    //首页tab标签列表
    public static final String MAIN_TAB_DATA = URLs.URL_API_HOST + "dbapinew/index_nav.php";

    //广告
    public static final String DALSARIA_AD = URLs.URL_API_HOST + "dbapinew/adv.php";

    //更新详情列表，与更新检查同一接口
    public static final String APP_UPDATE_DETAIL_LIST = APP_UPDATE_LIST;
    //桌面应用信息
    public static final String DALSARIA_LAUNCHER_APP = URLs.URL_API_HOST + "apinew/launcher_app.php";
    //开机欢迎 是否使用华数
    public static final String Welcome_USE_WASU_CHECK = URLs.URL_API_HOST + "apinew/start_wasu.php";
    //论坛账号登录
    public static final String LOGIN_DKEY = getZndsBBSDomain() + "api/dkey.php?";
    /**
     * Each forum login URL takes the domain read once at class initialization, so a "zbdomain"
     * value saved later does not reach these constants; a stored domain must end with "/" for the
     * appended paths to form valid URLs.
     */
    public static final String LOGIN_ZNDS_QRIMAGE_URL = getZndsBBSDomain() + "api/qrimage.php?";
    /**
     * Same captured forum domain as LOGIN_DKEY.
     */
    public static final String LOGIN_GET_USER_WITH_QRIMAGE = getZndsBBSDomain() + "api/qrlogin.php?";
    /**
     * Same captured forum domain; parameters are appended after "?".
     */
    public static final String LOGIN_GET_ZB = getZndsBBSDomain() + "api/zb.php?";
    /**
     * Same captured forum domain; parameters are appended after "?".
     */
    public static final String LOGIN_GET_USER_WITH_INPUT = getZndsBBSDomain() + "api/login.php?";


    /**
     * Returns the API base host with no trailing slash, recording it in HOST_URL each time;
     * URL_API_HOST stores the result of the call made at class initialization.
     */
    public static String GetHost() {
        // Test mode is checked on every call, so a later call can return a different host than
        // URL_API_HOST holds.
        if (PackageUtils.isTestServerMode()) {
            // Test-server host.
            HOST_URL = "http://api-test.example";
        } else {
            // Production host.
            HOST_URL = "http://api.example";
        }
        // HOST_URL keeps the result of the latest call.
        return HOST_URL;
    }

    /**
     * Reads the forum domain on each call, so callers that use the method directly see a newly
     * stored "zbdomain", unlike the constants built from it.
     */
    public static String getZndsBBSDomain() {
        // ZNDS_BBS_DOMAIN is the fallback when the "zbdomain" key has no stored value.
        return SharePreferenceSaveHelper.getStringOrDefault(DalsaRiaStoreApplication.getContext(), "zbdomain", ZNDS_BBS_DOMAIN);
    }

    /**
     * Returns a path already percent-encoded ("%2F" stands for "/"), ready to place in a query
     * string without further encoding; the test or production variant is chosen on each call.
     */
    public static String getWechatRedirectUrl() {
        // The choice follows the same test-server flag that GetHost() uses.
        return PackageUtils.isTestServerMode() ? "api%2Fweixinloginnewtest.php" : "api%2Fweixinloginnew.php";
    }

    /**
     * Called once during static initialization to build VIDEO_API_HOST, so the channel is read at
     * that moment.
     */
    private static String getVideoHost() {
        // Compares the current channel with the literal "dangbeitest".
        if (!PackageUtils.getCurrentChannel().equals("dangbeitest")) {
            // Host used when the channel is not "dangbeitest".
            return "http://video.example";
        }
        // Host used for the "dangbeitest" channel.
        return "http://video.example";
    }

}
