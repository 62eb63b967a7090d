/*
 * Builds a GoodsPresenter for each get call. The constructor receives the view from viewProvider,
 * and then membersInjector is applied to the new object. create is a static shortcut for the
 * constructor.
 */
package com.dalvino.ui.goods;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class GoodsPresenter_Factory implements Factory<GoodsPresenter> {
    private final MembersInjector<GoodsPresenter> membersInjector;
    private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

    public GoodsPresenter_Factory(
            MembersInjector<GoodsPresenter> membersInjector,
            Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        // These asserts run only when Java assertions are enabled; otherwise null arguments are
        // stored.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public GoodsPresenter get() {
        return createInstance();
    }

    public GoodsPresenter createInstance() {
        // A new presenter is made on every call, so callers never share one through this factory.
        return MembersInjectors.injectMembers(
                membersInjector, new GoodsPresenter(viewProvider.get()));
    }

    public static Factory<GoodsPresenter> create(
            MembersInjector<GoodsPresenter> membersInjector,
            Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        return new GoodsPresenter_Factory(membersInjector, viewProvider);
    }

}
