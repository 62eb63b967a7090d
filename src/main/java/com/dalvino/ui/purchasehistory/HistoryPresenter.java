package com.dalvino.ui.purchasehistory;

import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.api.HistoryRepository;
import com.dalvino.provider.dal.net.http.response.PurchaseHistoryResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * The purchase history screen's presenter. Built by HistoryRepoModule around its view, which it holds weakly; the repository is
 * set by its members injector after construction.
 */
public class HistoryPresenter extends com.wangjiegulu.a.a.c.a {

    HistoryRepository repository;

    private final WeakReference<com.wangjiegulu.a.a.d.a> viewRef;

    public HistoryPresenter(com.wangjiegulu.a.a.d.a view) {
        this.viewRef = new WeakReference<>(view);
    }

    /** Hands the orders to the screen, or the failure's message (null for a network failure). */
    public void loadHistory() {
        repository.fetchHistory()
                .observeOn(MainThreadScheduler.get())
                .subscribe(new CallbackSubscriber<PurchaseHistoryResponse.DataBean>() {
                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                        HistoryPresenter.this.a(disposable);
                    }

                    @Override
                    public void onValue(PurchaseHistoryResponse.DataBean value) {
                        ((PurchaseHistoryActivity) viewRef.get()).showHistory(value);
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        ((PurchaseHistoryActivity) viewRef.get()).showError(e.isNetwork() ? null : e.getMessage());
                    }
                });
    }
}
