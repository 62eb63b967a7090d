/*
 * Loads the phone game menu and a sorted, paged content list through ServerApi and passes each to
 * PhoneGameView. Both requests use the same tag string, so release can cancel them together. Each
 * request shows loading before it starts and reports any error through showError. The callbacks do
 * not check for a missing view, so release should be called before the view goes away.
 */
package com.dalvino.mvp.presenter;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;
import com.dalvino.mvp.base.view.PhoneGameView;
import com.dalvino.mvp.model.imodel.PhoneGameModel;
import com.dalvino.mvp.presenter.contract.PhoneGameContract;

import okhttp3.Call;
import okhttp3.Request;

public class PhoneGamePresenter implements PhoneGameContract {

    /**
     * Shared request key: loadMenu and loadContent use it when sending, and release uses it to
     * cancel.
     */
    private String tag = "PhoneGamesPresenter";

    private Context context;

    PhoneGameModel emptyModel = new PhoneGameModel() {
    };

    PhoneGameView view;

    public PhoneGamePresenter(PhoneGameView view, Context context) {

        this.view = view;
        this.context = context;
    }


    @Override
    public void loadMenu() {

        // onPostExecute is left empty, so the view gets only showMenu or showError when the
        // request ends.
        ServerApi.fetchPhoneGameMenu(tag, new ResultCallback<PhoneGameMenuBean>() {

            @Override
            public void onPreExecute(Request request) {
                view.showLoading();
            }

            @Override
            public void onSuccess(PhoneGameMenuBean result) {
                handleMenu(result);
            }

            public void handleMenu(PhoneGameMenuBean result) {
                view.showMenu(result);
            }

            @Override
            public void onPostExecute() {

            }

            @Override
            public void onError(Call call, Exception e) {
                view.showError();
            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * ServerApi receives per before cur, the reverse of this method's parameter order.
     */
    @Override
    public void loadContent(int cur, int per, String field, String order) {

        ServerApi.fetchPhoneGameContent(tag, per, cur, field, order, new ResultCallback<PhoneGameContentBean>() {
            @Override
            public void onPreExecute(Request request) {
                view.showLoading();
            }

            @Override
            public void onSuccess(PhoneGameContentBean result) {
                handleContent(result);
            }

            public void handleContent(PhoneGameContentBean result) {
                view.showContent(result);
            }

            @Override
            public void onPostExecute() {

            }

            @Override
            public void onError(Call call, Exception e) {
                view.showError();
            }

            @Override
            public void onResponse(String response) {

            }
        });

    }


    @Override
    public void release() {
        // Cancels every request sent with this presenter's tag. System.gc only suggests a
        // collection to the runtime.
        ServerApi.cancelRequests(tag);
        System.gc();
    }
}
