package com.dalvino.mvp.presenter;

import base.utils.NetworkUtils;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.MenuListDataBean;
import com.dalvino.mvp.contract.view.MenuListView;
import com.dalvino.mvp.model.MenuListModel;

import okhttp3.Call;

/** Loads the apps of one menu entry for MenuListActivity and tells the page each step. */
public class MenuListPresenter {
    private MenuListModel model;
    private MenuListView view;

    public MenuListPresenter(MenuListModel model, MenuListView view) {
        this.model = model;
        this.view = view;
    }

    public void loadMenu(final String type) {
        view.onLoadStart();
        if (!NetworkUtils.getInstance().isNetworkAvailable(CurrentActivity.getInstance())) {
            view.onNetworkError("");
            return;
        }
        model.loadMenuList(type, new ResultCallback<LateAddAppBean>() {
            @Override
            public void onSuccess(LateAddAppBean result) {
                if (view == null)
                    return;
                if (result == null) {
                    view.onLoadFailed(type);
                } else {
                    // Stamped with the type asked for: the page drops answers for an entry it has left.
                    view.onMenuLoaded(new MenuListDataBean(type, result.getItems()));
                }
                view.onLoadFinished();
            }

            @Override
            public void onError(Call call, Exception e) {
                if (view == null)
                    return;
                view.onNetworkError(e == null ? "" : String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    public void cancelRequest() {
        model.cancelRequests();
    }

    public void detachView() {
        view = null;
    }
}
