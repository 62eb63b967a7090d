/*
 * Ranking screen contract: on top of loading states, it takes rank entries with either a title or
 * a URL.
 */
package com.dalvino.mvp.base.view;

import com.dalvino.bean.AppRankBean;

import java.util.List;

public interface AppRankView extends LoadingView {
    /**
     * 显示排行信息
     *
     * @param items
     */
    void showRank(List<AppRankBean> items,String title);

    void showRanks(List<AppRankBean> ranks, String url);
}
