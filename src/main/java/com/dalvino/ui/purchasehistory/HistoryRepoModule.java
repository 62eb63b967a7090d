package com.dalvino.ui.purchasehistory;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a HistoryPresenter around the provided view, then fills its injected fields. Each get() returns
 * a new instance.
 */
public final class HistoryRepoModule implements Factory<HistoryPresenter> {
    private final MembersInjector<HistoryPresenter> membersInjector;
    private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

    public HistoryRepoModule(MembersInjector<HistoryPresenter> membersInjector,
                  Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        this.membersInjector = membersInjector;
        this.viewProvider = viewProvider;
    }

    @Override
    public HistoryPresenter get() {
        return MembersInjectors.injectMembers(membersInjector, new HistoryPresenter(viewProvider.get()));
    }

    public static Factory<HistoryPresenter> create(MembersInjector<HistoryPresenter> membersInjector,
                                           Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        return new HistoryRepoModule(membersInjector, viewProvider);
    }
}
