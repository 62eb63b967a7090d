package com.dalvino.mvp.model;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.LateAddAppBean;

/** The apps of the menu entries (the remote's menu key) from the store's server. */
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

    public void cancelRequests() {
        ServerApi.cancelRequests(this);
    }
}
