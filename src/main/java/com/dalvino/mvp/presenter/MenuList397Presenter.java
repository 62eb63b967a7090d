package com.dalvino.mvp.presenter;

import base.utils.NetworkUtils;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.bean.MenuListDataBean397;
import com.dalvino.mvp.model.MenuListModel;
import com.dalvino.mvp.view.contract.MenuListView;

import okhttp3.Call;

/** Loads every row of the newer menu list page (MenuListActivity397) and tells the page each step. */
public class MenuList397Presenter {
    private MenuListModel model;
    private MenuListView view;

    public MenuList397Presenter(MenuListModel model, MenuListView view) {
        this.model = model;
        this.view = view;
    }

    public void loadMenuList() {
        view.showLoading();
        if (!NetworkUtils.getInstance().isNetworkAvailable(CurrentActivity.getInstance())) {
            view.showRetryView("");
            return;
        }
        model.loadMenuRows(new ResultCallback<MenuListDataBean397>() {
            @Override
            public void onSuccess(MenuListDataBean397 result) {
                if (view == null)
                    return;
                view.showMenuList(result);
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                if (view == null)
                    return;
                view.showRetryView(e == null ? "" : String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    /** Cancels the request and lets no answer reach the page any more. */
    public void release() {
        model.cancelRequests();
        view = null;
    }
}
