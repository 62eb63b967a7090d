package com.dalvino.mvp.model;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.LateAddAppBean;

import java.util.ArrayList;
import java.util.List;

/** The newly added apps from the store's server, a category and a page at a time. */
public class LateAddModel {
    private final Context context;
    private final List<String> titles = new ArrayList<>();

    public LateAddModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The category titles shown above the list; the presenter fills the tabs from the answer's navs. */
    public List<String> getTitles() {
        return titles;
    }

    public void loadLateAddList(String type, int page, ResultCallback<LateAddAppBean> callback) {
        ServerApi.cancelRequests(this);
        ServerApi.fetchLateAddList(this, type, page, callback, context);
    }

    public void cancelRequests() {
        ServerApi.cancelRequests(this);
    }
}
