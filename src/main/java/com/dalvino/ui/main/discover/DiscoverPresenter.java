package com.dalvino.ui.main.discover;

import com.dalvino.provider.bll.api.DiscoverPresenterProvider;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Loads the discover data of one navigation type for a welfare view and hands it back on the main
 * thread. The repository is set by Dagger (DiscoverPresenter_MembersInjector) or by the view.
 */
public class DiscoverPresenter {

    DiscoverPresenterProvider discoverPresenterProvider;
    private final WelfareContract.WelfareView view;
    private Disposable request;

    public DiscoverPresenter(com.wangjiegulu.a.a.d.a view) {
        this.view = (WelfareContract.WelfareView) view;
    }

    public void setDiscoverPresenterProvider(DiscoverPresenterProvider provider) {
        this.discoverPresenterProvider = provider;
    }

    /** A request still running is dropped first. */
    public void requestWelfare(String type) {
        cancel();
        request = discoverPresenterProvider.fetchDiscover(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<DiscoverResponse.DataBean>() {
                    @Override
                    public void accept(DiscoverResponse.DataBean data) {
                        view.onRequestWelfareSuccess(data);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        view.onRequestWelfareError(e.getMessage());
                    }
                });
    }

    public void cancel() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        request = null;
    }
}
