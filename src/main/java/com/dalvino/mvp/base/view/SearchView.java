/*
 * Search screen contract: the presenter pushes a result bean, a single ad slot, or a request to
 * clear earlier results, plus loading states.
 */
package com.dalvino.mvp.base.view;

import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.ThreeLevelListAdv;

public interface SearchView extends LoadingView {
    /**
     * 展示搜索结果
     *
     * @param result
     */
    void showSearchApp(SearchAppBean result);

    /**
     * 展示广告位
     *
     * @param adv
     */
    void showAdv(ThreeLevelListAdv.DataBean adv);

    /**
     * 清空搜索结果
     */
    void clearResults();
}
