package com.dalvino.mvp.model;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.config.HttpConstant;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.api.ServerApi;
import com.dalvino.api.URLs;
import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.MenuListDataBean397;

import java.util.HashMap;
import java.util.Map;

/** The apps of the menu entries (the remote's menu key) from the store's server, for both menu list pages. */
public class MenuListModel {
    private final Context context;

    public MenuListModel() {
        this.context = null;
    }

    public MenuListModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The apps of the menu entry with this type id, newest first. */
    public void loadMenuList(String type, ResultCallback<LateAddAppBean> callback) {
        ServerApi.cancelRequests(this);
        ServerApi.fetchLateAddList(this, type, 1, callback, context);
    }

    /** Every row of the newer menu list page: the apps of each menu entry, the entry's id on its first item. */
    public void loadMenuRows(ResultCallback<MenuListDataBean397> callback) {
        ServerApi.cancelRequests(this);
        Map<String, String> params = new HashMap<>();
        ServerApi.addBasicParams(params);
        OkHttpClientManager.RequestAsyn(HttpConstant.Type.GET, URLs.GET_ACTVITY_MENU_LIST_397, params, callback, new BaseParser<MenuListDataBean397>() {
            @Override
            public MenuListDataBean397 parse(String response) {
                return JsonUtils.fromJson(response, MenuListDataBean397.class);
            }
        }, this);
    }

    public void cancelRequests() {
        ServerApi.cancelRequests(this);
    }
}
