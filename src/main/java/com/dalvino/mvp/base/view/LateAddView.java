/*
 * Contract for the newest-listing screen: a presenter pushes app lists, ad slots, left-side tags,
 * a heading, focus positions, nav entries, counts and a background image into the view, alongside
 * the loading, empty and retry states from LoadingView.
 */
package com.dalvino.mvp.base.view;

import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.ThreeLevelListAdv;

import java.util.List;

/**
 * 最新上架
 *
 */
public interface LateAddView extends LoadingView {

    /**
     * 最新上架的APP列表
     *
     * @param lateAddAppBean
     */
    void showLateAdd(LateAddAppBean lateAddAppBean);

    /**
     * 右边广告位数据
     *
     * @param ad
     */
    void showAdv(ThreeLevelListAdv.DataBean ad);

    /**
     * 展示左侧标签
     * menusTitles为标签名，menusIds为各个标签对应的ID，要求这两个列表是一一対应的
     *
     * @param menusTitles
     * @param menusIds
     */
    void showTags(List<String> menusTitles, List<String> menusIds);

    /**
     * 标题
     *
     * @param titles
     */
    void showHeading(String titles);

    /**
     * 设置焦点位置
     *
     * @param index
     */
    void showIds(List<Integer> index);

    void showApps(LateAddAppBean lateAddAppBean);

    void showNavs(List<String> titles, List<String> types);

    void showCounts(List<Integer> counts);

    void showBackground(String imageUrl);

    /**
     * Overload of the single-ad showAdv; the call picks one by argument type, so passing a bare
     * null literal will not compile without a cast.
     */
    void showAdv(List<ThreeLevelListAdv.DataBean> ads);
}
