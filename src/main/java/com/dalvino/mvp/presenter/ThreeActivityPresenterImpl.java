/*
 * Presenter that loads one page of an app list and the list's advertising data, then forwards both
 * to the view. loadList records the start time, and on success it stamps the bean with a type key,
 * shows it, and reports the elapsed time as the "list_respond" event. HTTP status codes are
 * reported as 3xx/4xx/5xx error events. loadAdv ignores errors and null results. release cancels
 * by the presenter's own tag.
 */
package com.dalvino.mvp.presenter;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.activity.BaseMarketActivity;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.ThreeLevelListAdv;
import com.dalvino.mvp.base.view.ThreeActivityView;
import com.dalvino.mvp.presenter.ipresenter.ThreeActivityPresenter;

import okhttp3.Call;
import okhttp3.Request;

public class ThreeActivityPresenterImpl implements ThreeActivityPresenter {

    private String tag = "ThreeActivityPresenter";

    private ThreeActivityView view;
    private Context context;

    public ThreeActivityPresenterImpl(ThreeActivityView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadList(int page, String type, int classify) {
        // Captured by the anonymous callback below, so the elapsed time is measured from just
        // before getList is called.
        long start = System.currentTimeMillis();
        ApiClient.getList(tag, page, type, classify, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleList((SearchAppBean) object);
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
                System.out.println("!!" + e.toString());
                view.showError();
            }

            @Override
            public void onReponseCode(String url, int code) {
                // Classifies by the first digit of the decimal code. For example, 404 becomes
                // "404", which starts with "4", so "list_error4xx" is sent. A code such as 200
                // matches no branch and sends nothing.
                if (String.valueOf(code).startsWith("3")) {
                    BaseMarketActivity.onEvent("list_error3xx");
                } else if (String.valueOf(code).startsWith("4")) {
                    BaseMarketActivity.onEvent("list_error4xx");
                } else if (String.valueOf(code).startsWith("5")) {
                    BaseMarketActivity.onEvent("list_error5xx");
                }
            }

            public void handleList(SearchAppBean bean) {
                // This is string concatenation. For example, type "game" and classify 3 give
                // "game3", which is how the view can tell lists of different type and classify
                // apart.
                bean.setType(type + classify);
                view.showList(bean);
                // The elapsed milliseconds cover the network round trip plus the showList call,
                // because the timestamp is taken after the view update.
                BaseMarketActivity.onEvent("list_respond", System.currentTimeMillis() - start);
            }
        }, context);
    }

    @Override
    public void loadAdv() {
        // Uses a literal tag instead of the tag field, so the cancel(tag) call in release does not
        // name this request.
        ApiClient.getListAdv("threelevellistadv", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleAdv((ThreeLevelListAdv) object);
            }

            @Override
            public void onResponse(String jsonStr) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void handleAdv(ThreeLevelListAdv bean) {
                // A null bean is skipped, and onError is empty, so a failed ad load leaves the
                // view unchanged instead of showing an error.
                if (bean != null)
                    view.showAdv(bean.getData());
            }
        });
    }

    @Override
    public void release() {
        // Cancels only requests made with the presenter tag, which here means the list request.
        ApiClient.cancel(tag);
        System.gc();
    }
}
