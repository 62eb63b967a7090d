package com.dalvino.mvp.view.contract;

import com.dalvino.bean.MenuListDataBean397;

/**
 * The newer menu list page (MenuListActivity397): its rows of apps arrive in showMenuList; the
 * request's states are RetryView's.
 */
public interface MenuListView extends RetryView {
    void showMenuList(MenuListDataBean397 bean);
}
