/*
 * Connects the ranking tabs view to TopListModel. It shows the tab titles and loads ranking pages
 * for a given url after a network check. Each result is stamped with the url it came from before
 * the view shows it. detachView makes the running callback ignore late results. release cancels
 * the model's requests.
 */
package com.dalvino.mvp.presenter;

import base.utils.NetworkUtils;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.bean.TopListCommonBean;
import com.dalvino.mvp.base.view.TopListView;
import com.dalvino.mvp.model.TopListModel;

import okhttp3.Call;

/**
 * 排行榜方法调度器
 */

public class TopListPresenter {
    private TopListModel model;
    private TopListView view;

    public TopListPresenter(TopListModel model, TopListView view) {
        this.model = model;
        this.view = view;
    }

    public void loadTopList(final String url, int page) {
        // Only page 1 shows the loading state. Later pages append without it.
        if (page == 1)
            view.showLoading();
        // With no network, the loading state is removed and a retry prompt with an empty message
        // is shown before any request goes out.
        if (!NetworkUtils.getInstance().isNetworkAvailable(CurrentActivity.getInstance())) {
            view.hideLoading();
            view.showRetry("");
            return;
        }
        // The model cancels any earlier request first, so when tabs or pages change quickly only
        // the latest load reaches this callback.
        model.loadTopList(url, page, new ResultCallback<TopListCommonBean>() {


            @Override
            public void onSuccess(TopListCommonBean result) {
                handleResult(result);
            }

            public void handleResult(TopListCommonBean result) {
                if (view == null)
                    return;
                // The url is stamped only on a non-null result. A null result is still passed to
                // showTopList, so the view must accept null.
                if (result != null)
                    result.setCurrentUrl(url);
                view.showTopList(result);
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                if (view == null)
                    return;
                view.hideLoading();
                view.showRetry("");
            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * Titles come from the model's language-specific list, built when the model was constructed.
     */
    public void showTitles() {
        view.showTitles(model.getTitles());
    }

    public void release() {
        model.cancelRequests();
    }

    public void detachView() {
        this.view = null;
    }

}
