/*
 * Loads the "latest added" app list page by page through LateAddModel and pushes the results to
 * LateAddView. Each response sets the list, per-category counts and background. The first response
 * that has navigation entries also builds the category tabs. An advert block is loaded on its own
 * through ServerApi. The network is checked before each list request. Callbacks stop once
 * detachView has cleared the view. onDestroy cancels the model's requests.
 */
package com.dalvino.mvp.presenter;

import base.utils.NetworkUtils;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.LateAddNavBean;
import com.dalvino.bean.ThreeLevelListAdv;
import com.dalvino.mvp.base.view.LateAddView;
import com.dalvino.mvp.model.LateAddModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LateAddPresenter {
    private LateAddModel model;
    private LateAddView view;
    /**
     * Stays null until the first response with navs, and acts as the flag that the tabs are
     * already built.
     */
    private List<String> navTitles;
    private List<String> navTypes;

    public LateAddPresenter(LateAddModel model, LateAddView view) {
        this.model = model;
        this.view = view;
    }


    public void loadAddedApps(final String type, int page) {

        // Only the first page shows the full loading state. Later pages load without it.
        if (page == 1)
            view.showLoading();

        // With no network, the loading state is removed and a retry prompt with an empty message
        // is shown. No request is sent.
        if (!NetworkUtils.getInstance().isNetworkAvailable(CurrentActivity.getInstance())) {
            view.hideLoading();
            view.showRetry("");
            return;
        }

        model.loadLateAddList(type, page, new ResultCallback<LateAddAppBean>() {
            @Override
            public void onSuccess(LateAddAppBean result) {
                handleResult(result);
            }

            public void handleResult(LateAddAppBean result) {

                if (view == null)
                    return;

                // A null result only removes the loading state. No retry prompt is shown in this
                // case.
                if (result == null) {
                    view.hideLoading();
                    return;
                }
                // Marks the result with the requested type so the view can tell which category it
                // belongs to.
                result.setType(type);
                bindNavs(result);
                view.showApps(result);
                view.showCounts(countsOf(result));
                view.hideLoading();

                view.showBackground(result.getBackground_img());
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

    public void loadAdv() {

        // The advert slot key is fixed, and fetch errors are ignored, so a failed advert load
        // leaves the view as it was.
        ServerApi.fetchThreeLevelAdv("lateaddlistadv", new ResultCallback<ThreeLevelListAdv>() {
            @Override
            public void onSuccess(ThreeLevelListAdv response) {
                handleAdv(response);
            }

            public void handleAdv(ThreeLevelListAdv response) {
                if (response != null) {
                    if (view == null)
                        return;
                    view.showAdv(response.getData());
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * Builds the tabs only once. For example, navs "A" with count 12 and "B" with count 3 give the
     * titles "A(12)" and "B(3)" and the types in the same order. Later responses do not rebuild
     * them. It also returns early when the model's titles or the response navs are null.
     */
    private void bindNavs(LateAddAppBean result) {
        if (model.getTitles() == null || result.getNavs() == null || navTitles != null)
            return;

        navTitles = new ArrayList<>();
        navTypes = new ArrayList<>();
        List<LateAddNavBean> navs = result.getNavs();

        for (LateAddNavBean nav : navs) {
            navTitles.add(nav.getTitle() + "(" + nav.getCount() + ")");
            navTypes.add(nav.getType());
        }

        view.showNavs(navTitles, navTypes);
    }


    /**
     * Converts each nav's count to an Integer in nav order. For example, counts 12 and 3 give [12,
     * 3]. Returns an empty list when the response has no navs.
     */
    private List<Integer> countsOf(LateAddAppBean result) {
        List<Integer> counts = new ArrayList<>();
        List<LateAddNavBean> navs = result.getNavs();
        if (navs == null)
            return counts;
        for (LateAddNavBean nav : navs) {
            counts.add(Integer.valueOf(nav.getCount()));
        }
        return counts;
    }


    public void onDestroy() {
        model.cancelRequests();
    }

    public void detachView() {
        view = null;
    }
}
