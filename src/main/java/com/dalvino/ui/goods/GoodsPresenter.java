/*
 * Loads a goods detail by id and reports it to the goods view. The view is held through a weak
 * reference set in the constructor, repository is filled in by GoodsPresenter_MembersInjector, and
 * loadGoods needs both. Each load shows a loading dialog, fetches the detail, and hands either the
 * detail or an error text to the view on the main thread.
 */
package com.dalvino.ui.goods;

import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.api.ShoppingRepository;
import com.dalvino.provider.dal.net.http.response.GoodsResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.RxCompatUtils;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.wangjiegulu.a.a.c.a;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class GoodsPresenter extends a implements GoodsContract.Presenter {
    /**
     * Package-private so the members injector can set it; it is null until then.
     */
    ShoppingRepository repository;

    GoodsPresenter(com.wangjiegulu.a.a.d.a view) {
        // The view passed in must implement GoodsContract.View, or the cast throws
        // ClassCastException.
        viewRef = new WeakReference<>((GoodsContract.View) view);
    }

    private WeakReference<GoodsContract.View> viewRef;

    public void loadGoods(String gid) {
        viewRef.get().showLoadingDialog("");
        repository.fetchGoods(gid)
                .observeOn(MainThreadScheduler.get())
                .compose(RxCompatUtils.afterTerminate(() -> viewRef.get().cancelLoadingDialog()))
                .subscribe(new CallbackSubscriber<GoodsResponse.DataBean>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        // The subscription's disposable goes to the inherited method a.
                        GoodsPresenter.this.a(disposable);
                    }

                    @Override
                    public void onValue(GoodsResponse.DataBean value) {
                        viewRef.get().showDetail(value);
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        // A network failure passes null to showError, while any other failure
                        // passes the exception message.
                        if (e.isNetwork()) {
                            viewRef.get().showError(null);
                        } else {
                            viewRef.get().showError(e.getMessage());
                        }
                    }
                });

    }
}
