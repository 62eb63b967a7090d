package com.dalvino.ui.welfare.card;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a WelfareMemberInjector around the provided view, then fills its injected fields. Each get() returns
 * a new instance.
 */
public final class WelfareRepoModule implements Factory<WelfareMemberInjector> {
    private final MembersInjector<WelfareMemberInjector> membersInjector;
    private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

    public WelfareRepoModule(MembersInjector<WelfareMemberInjector> membersInjector,
                  Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        this.membersInjector = membersInjector;
        this.viewProvider = viewProvider;
    }

    @Override
    public WelfareMemberInjector get() {
        return MembersInjectors.injectMembers(membersInjector, new WelfareMemberInjector(viewProvider.get()));
    }

    public static Factory<WelfareMemberInjector> create(MembersInjector<WelfareMemberInjector> membersInjector,
                                           Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        return new WelfareRepoModule(membersInjector, viewProvider);
    }
}
