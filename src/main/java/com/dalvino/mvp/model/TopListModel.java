/*
 * Holds the ranking tab titles in the current app language and sends top-list page requests
 * through ServerApi. The constructor builds the title list once from one row of the language
 * table. Each page load first cancels earlier requests tied to this model and then fetches the new
 * page. Results go to the caller's ResultCallback.
 */
package com.dalvino.mvp.model;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.TopListCommonBean;

import java.util.ArrayList;
import java.util.List;

public class TopListModel {
    private List<String> titles;
    /**
     * Application context, so the model keeps no reference to the Activity or other Context it was
     * built with.
     */
    private Context context;
    /**
     * One row per language index, read with AppConfig.language. Every row must have the same
     * number of titles, because the tabs map to them by position.
     */
    private String rankTitles[][] = {
            {
                    "周排行",
                    "月排行",
                    "总排行"
            },
            {
                    "周排行",
                    "月排行",
                    "總排行"
            }};

    public TopListModel(Context context) {
        this.context = context.getApplicationContext();
        initTitles();
    }

    /**
     * Copies the row for the language that is set when the model is built, so a language change
     * after that is not reflected in getTitles.
     */
    private void initTitles() {
        titles = new ArrayList<>();
        for (int i = 0; i < rankTitles[AppConfig.language].length; i++) {
            titles.add(rankTitles[AppConfig.language][i]);
        }
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * The model itself is the key for both the cancel and the fetch. A new page request therefore
     * first drops any request this model still has running.
     */
    public void loadTopList(String url, int page, ResultCallback<TopListCommonBean> callback) {
        ServerApi.cancelRequests(this);
        ServerApi.fetchTopListPage(this, url, page, callback, context);
    }

    public void cancelRequests() {
        ServerApi.cancelRequests(this);
    }
}
