package com.dalvino.ui.welfare.card;

import com.dalvino.provider.bll.api.CanteenRepository;

import java.lang.ref.WeakReference;

/**
 * The welfare card's presenter (donating). Built by WelfareRepoModule around its view, which it holds weakly; the repository is
 * set by its members injector after construction.
 */
public class WelfareMemberInjector extends com.wangjiegulu.a.a.c.a {

    CanteenRepository repository;

    private final WeakReference<com.wangjiegulu.a.a.d.a> viewRef;

    public WelfareMemberInjector(com.wangjiegulu.a.a.d.a view) {
        this.viewRef = new WeakReference<>(view);
    }
}
