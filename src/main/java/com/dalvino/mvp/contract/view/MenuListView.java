package com.dalvino.mvp.contract.view;

import com.dalvino.bean.MenuListDataBean;

import com.dalvino.mvp.base.view.BaseView;

/**
 * The older menu list page (MenuListActivity): the apps of one menu entry arrive in onMenuLoaded,
 * between onLoadStart and onLoadFinished; onLoadFailed names the entry whose answer was empty,
 * onNetworkError tells a failed request.
 */
public interface MenuListView extends BaseView {
    void onLoadStart();

    void onLoadFailed(String typeId);

    void onLoadFinished();

    void onMenuLoaded(MenuListDataBean menuDataBean);

    void onNetworkError(String error);
}
