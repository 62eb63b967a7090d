/*
 * Asynchronous contract that loads the rank list with its url and sends back a rank update.
 */
package com.dalvino.mvp.model.imodel;

import com.dalvino.bean.AppRankBean;

import java.util.List;

public interface RankModel {
    interface RankCallback {
        void onSuccess(List<AppRankBean> topList, String url);

        void onFailure();
    }

    void loadRanks(RankCallback callback);

    void updateRank(String url, String rank);
}
