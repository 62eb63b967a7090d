package com.dalvino.mvp.model;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.api.URLs;
import com.dalvino.bean.AppRankBean;
import com.dalvino.mvp.model.imodel.RankModel;

import java.util.List;

import okhttp3.Call;

/** The rank lists from the store's server, and the click reports on a ranked app. */
public class RankDataSource implements RankModel {
    private final Context context;

    public RankDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadRanks(final RankCallback callback) {
        ServerApi.fetchRankList(this, new ResultCallback<List<AppRankBean>>() {
            @Override
            public void onSuccess(List<AppRankBean> ranks) {
                callback.onSuccess(ranks, URLs.APP_RANK_LIST);
            }

            @Override
            public void onError(Call call, Exception e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /** Reports a click on the app with that id and package name. */
    @Override
    public void updateRank(String appId, String packageName) {
        ServerApi.reportRankAppClick(this, appId, packageName, null);
    }
}
