package com.dalvino.ui.welfare;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a WelfareViewModel around the provided view, then fills its injected fields. Each get() returns
 * a new instance.
 */
public final class WelfareInteractorFactory implements Factory<WelfareViewModel> {
    private final MembersInjector<WelfareViewModel> membersInjector;
    private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

    public WelfareInteractorFactory(MembersInjector<WelfareViewModel> membersInjector,
                  Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        this.membersInjector = membersInjector;
        this.viewProvider = viewProvider;
    }

    @Override
    public WelfareViewModel get() {
        return MembersInjectors.injectMembers(membersInjector, new WelfareViewModel(viewProvider.get()));
    }

    public static Factory<WelfareViewModel> create(MembersInjector<WelfareViewModel> membersInjector,
                                           Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        return new WelfareInteractorFactory(membersInjector, viewProvider);
    }
}
