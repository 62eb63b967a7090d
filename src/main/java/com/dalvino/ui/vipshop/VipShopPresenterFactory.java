/*
 * Produces a VipShopPresenter on each get call by taking a view from the view provider,
 * constructing the presenter with it and running the members injector on it before returning it.
 */
package com.dalvino.ui.vipshop;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class VipShopPresenterFactory implements Factory<VipShopPresenter> {
    private final MembersInjector<VipShopPresenter> membersInjector;
    private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

    public VipShopPresenterFactory(MembersInjector<VipShopPresenter> membersInjector,
                                   Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public VipShopPresenter get() {
        // Injection happens before the return, so the three repository fields are set before any
        // caller can start a request.
        return MembersInjectors.injectMembers(membersInjector, new VipShopPresenter(viewProvider.get()));
    }

    public static Factory<VipShopPresenter> create(
            MembersInjector<VipShopPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        return new VipShopPresenterFactory(membersInjector, viewProvider);
    }
}
