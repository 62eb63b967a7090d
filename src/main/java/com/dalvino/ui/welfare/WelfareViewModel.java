package com.dalvino.ui.welfare;

import com.dalvino.provider.bll.api.OrderRepository;

import java.lang.ref.WeakReference;

/**
 * The welfare screen's presenter (the welfare page and its donators). Built by WelfareInteractorFactory around its view, which it holds weakly; the repository is
 * set by its members injector after construction.
 */
public class WelfareViewModel extends com.wangjiegulu.a.a.c.a {

    OrderRepository repository;

    private final WeakReference<com.wangjiegulu.a.a.d.a> viewRef;

    public WelfareViewModel(com.wangjiegulu.a.a.d.a view) {
        this.viewRef = new WeakReference<>(view);
    }
}
