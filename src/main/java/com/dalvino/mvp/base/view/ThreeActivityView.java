package com.dalvino.mvp.base.view;

import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.ThreeLevelListAdv;

import java.util.List;

/** A third-level app list: a page of apps, the list's ads, loading and error states. */
public interface ThreeActivityView extends LoadingView {
    void showList(SearchAppBean bean);

    void showAdv(List<ThreeLevelListAdv.DataBean> ads);

    void showError();
}
