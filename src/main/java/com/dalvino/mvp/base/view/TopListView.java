/*
 * Top-list screen contract: a presenter pushes vertical tabs, tab titles and list content, along
 * with the usual loading, empty and retry states.
 */
package com.dalvino.mvp.base.view;

import com.dalvino.bean.TopListCommonBean;
import com.dalvino.bean.VerticalTabBean;

import java.util.List;

public interface TopListView extends LoadingView {
    /**
     * 显示排行榜的内容
     * @param contentBean
     */
    void showTopList(TopListCommonBean contentBean);

    /**
     * 显示排行榜的标签页
     * @param contentBean
     */
    void showTabs(List<VerticalTabBean> contentBean);

    void showTitles(List<String> titles);
}
