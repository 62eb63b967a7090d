package com.dalvino.ui.purchasehistory;

import com.dalvino.provider.bll.api.HistoryRepository;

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
}
