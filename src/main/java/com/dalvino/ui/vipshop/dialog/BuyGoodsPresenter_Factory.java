/*
 * Dagger factory that builds a BuyGoodsPresenter: newInstance takes the view from contextProvider,
 * passes it to the constructor, which casts it to BuyGoodsDialog, and then runs the members
 * injector to fill the four service fields. get calls newInstance, so every call yields a new
 * presenter.
 */
package com.dalvino.ui.vipshop.dialog;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class BuyGoodsPresenter_Factory implements Factory<BuyGoodsPresenter> {
    private final MembersInjector<BuyGoodsPresenter> membersInjector;
    /**
     * Supplies the view for the constructor; its value has to be a BuyGoodsDialog.
     */
    private final Provider<com.wangjiegulu.a.a.d.a> contextProvider;

    @Override
    public BuyGoodsPresenter get() {
        return newInstance();
    }

    public BuyGoodsPresenter_Factory(
            MembersInjector<BuyGoodsPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> contextProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public BuyGoodsPresenter newInstance() {
        return MembersInjectors.injectMembers(
                membersInjector, new BuyGoodsPresenter(contextProvider.get()));
    }

    public static Factory<BuyGoodsPresenter> create(
            MembersInjector<BuyGoodsPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> contextProvider) {
        return new BuyGoodsPresenter_Factory(membersInjector, contextProvider);
    }
}
