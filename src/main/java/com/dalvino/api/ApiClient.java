package com.dalvino.api;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.config.HttpConstant;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.bean.MenuDataBean;
import com.dalvino.bean.MenuDataBean397;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.ThreeLevelListAdv;
import com.dalvino.parser.MenuDataParser;
import com.dalvino.parser.MenuDataParser397;

import java.util.HashMap;
import java.util.Map;

/**
 * The older entry points of the store's API, kept for the screens that call them: each one makes
 * the same request as its ServerApi counterpart.
 */
public class ApiClient {

    public static void cancel(Object tag) {
        ServerApi.cancelRequests(tag);
    }

    public static void getMenu(Object tag, ResultCallback<PhoneGameMenuBean> callback) {
        ServerApi.fetchPhoneGameMenu(tag, callback);
    }

    /** A page of phone games: category is the sort order, sort the menu id, keyword the ids. */
    public static void getContent(Object tag, int category, int page, String sort, String keyword, ResultCallback<PhoneGameContentBean> callback) {
        ServerApi.fetchPhoneGameContent(tag, category, page, sort, keyword, callback);
    }

    /** A page of the third-level list at url, sorted by the order with that index. */
    public static void getList(Object tag, int page, String url, int order, ResultCallback<SearchAppBean> callback, Context context) {
        ServerApi.fetchSortedSearchApps(tag, page, url, order, callback, context);
    }

    public static void getListAdv(Object tag, ResultCallback<ThreeLevelListAdv> callback) {
        ServerApi.fetchThreeLevelAdv(tag, callback);
    }

    public static void getMenuData(Object tag, ResultCallback<MenuDataBean> callback) {
        Map<String, String> params = new HashMap<>();
        ServerApi.addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.GET_ACTVITY_MENU, params, callback, new MenuDataParser(), tag);
    }

    public static void getMenuData397(Object tag, ResultCallback<MenuDataBean397> callback) {
        Map<String, String> params = new HashMap<>();
        ServerApi.addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.GET_ACTVITY_MENU_397, params, callback, new MenuDataParser397(), tag);
    }

    public static void report(Object tag, String type, String uid, String deviceId, String appId) {
        ServerApi.reportUserAction(tag, type, uid, deviceId, appId);
    }

    public static void reportAppClick(String appId, String version, String packageName, String module, String type, String chanel, String deviceId, ResultCallback<String> callback) {
        ServerApi.reportDbStatistics(appId, version, packageName, module, type, chanel, deviceId, callback);
    }
}
