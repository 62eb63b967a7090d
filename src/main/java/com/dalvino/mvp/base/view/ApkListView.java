package com.dalvino.mvp.base.view;

import com.dalvino.bean.ApkBean;

import java.util.List;

/**
 * 三级列表页
 *
 */
public interface ApkListView extends LoadingView {
    /**
     * 展示列表数据
     *
     * @param apps
     */
    void showList(List<ApkBean> apps);

    /**
     * 展示分页信息
     *
     * @param currentPage
     * @param pageCount
     */
    void showPage(int currentPage, int pageCount);

    /**
     * 窗口标题标题
     *
     * @param title
     */
    void showTitle(String title);

    /**
     * 让某个图标聚焦
     *
     * @param index
     */
    void scrollTo(int index);

    /**
     * 下拉刷新
     *
     * @param refreshing
     */
    void setRefreshing(boolean refreshing);

    /**
     * Shows the normal content area, the counterpart to the loading, no-data and retry states
     * inherited from LoadingView.
     */
    void showContent();
    void onBack();
    void onRetry();
}
