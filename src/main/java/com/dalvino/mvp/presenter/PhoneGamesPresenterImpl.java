/*
 * Presenter that fetches a phone-game menu and a filtered, paged content list through ApiClient
 * and passes each result to the view. Each request gets an anonymous ResultCallback. Its
 * onPreExecute shows the loading state, onSuccess casts the result to the expected bean and hands
 * it to the view, and onError shows the error state. Both requests share the presenter's tag,
 * which release later passes to ApiClient.cancel.
 */
package com.dalvino.mvp.presenter;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;
import com.dalvino.mvp.base.view.PhoneGamesView;
import com.dalvino.mvp.model.imodel.PhoneGamesModel;
import com.dalvino.mvp.presenter.ipresenter.PhoneGamesPresenter;

import okhttp3.Call;
import okhttp3.Request;

public class PhoneGamesPresenterImpl implements PhoneGamesPresenter {

    /**
     * Used for every request this presenter starts and again in release, so cancel(tag) targets
     * the same tag the menu and content requests were made with.
     */
    private String tag = "PhoneGamesPresenter";

    PhoneGamesModel model = new PhoneGamesModel() {
    };
    PhoneGamesView view;

    private Context context;

    public PhoneGamesPresenterImpl(PhoneGamesView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadMenu() {
        ApiClient.getMenu(tag, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The cast assumes getMenu delivers a PhoneGameMenuBean; any other result type
                // would throw ClassCastException inside the callback.
                handleMenu((PhoneGameMenuBean) object);
            }

            @Override
            public void onResponse(String jsonStr) {

            }

            @Override
            public void onPreExecute(Request request) {
                // Runs before the request is sent, so the view enters its loading state even if
                // the request later fails.
                view.showLoading();
            }

            @Override
            public void onPostExecute() {

            }

            @Override
            public void onError(Call call, Exception e) {
                view.showError();
            }

            public void handleMenu(PhoneGameMenuBean bean) {
                view.showMenu(bean);
            }
        });
    }

    @Override
    public void loadContent(int page, int category, String sort, String keyword) {
        // The argument order differs from this method's parameters: category is passed before
        // page.
        ApiClient.getContent(tag, category, page, sort, keyword, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // As in loadMenu, the cast assumes getContent delivers a PhoneGameContentBean.
                handleContent((PhoneGameContentBean) object);
            }

            @Override
            public void onResponse(String jsonStr) {

            }

            @Override
            public void onPreExecute(Request request) {
                view.showLoading();
            }

            @Override
            public void onPostExecute() {

            }

            @Override
            public void onError(Call call, Exception e) {
                view.showError();
            }

            public void handleContent(PhoneGameContentBean bean) {
                view.showContent(bean);
            }
        });
    }

    @Override
    public void release() {
        // Calls after a load issued with this tag go through cancel, so release belongs after the
        // view stops needing results.
        ApiClient.cancel(tag);
        System.gc();
    }
}
