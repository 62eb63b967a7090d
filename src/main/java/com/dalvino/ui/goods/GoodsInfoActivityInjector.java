/*
 * Assigns GoodsInfoActivity.presenter from a Provider of GoodsPresenter, either through
 * injectMembers or by calling injectPresenter directly. create builds an instance, and each
 * injection asks the provider once.
 */
package com.dalvino.ui.goods;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GoodsInfoActivityInjector implements MembersInjector<GoodsInfoActivity> {
    private final Provider<GoodsPresenter> presenterProvider;

    private static final boolean assertionsDisabled = true;

    @Override
    public void injectMembers(GoodsInfoActivity instance) {
        injectPresenter(instance);
    }

    public GoodsInfoActivityInjector(
            Provider<GoodsPresenter> presenterProvider) {
        // Since assertionsDisabled is true, a null provider passes this check and is kept.
        if (!assertionsDisabled && presenterProvider == null) {
            throw new AssertionError();
        }
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<GoodsInfoActivity> create(
            Provider<GoodsPresenter> presenterProvider) {
        return new GoodsInfoActivityInjector(presenterProvider);
    }

    public void injectPresenter(GoodsInfoActivity instance) {
        // A null target throws before the provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

}
