/*
 * Dagger members injector that fills BuyGoodsDialog's package-visible presenter field from a
 * Provider; injectMembers delegates to injectFields, which throws NullPointerException for a null
 * dialog.
 */
package com.dalvino.ui.vipshop.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuyGoodsDialog_MembersInjector implements MembersInjector<BuyGoodsDialog> {
    private final Provider<BuyGoodsPresenter> presenterProvider;

    @Override
    public void injectMembers(BuyGoodsDialog instance) {
        injectFields(instance);
    }

    public BuyGoodsDialog_MembersInjector(Provider<BuyGoodsPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<BuyGoodsDialog> create(
            Provider<BuyGoodsPresenter> presenterProvider) {
        return new BuyGoodsDialog_MembersInjector(presenterProvider);
    }

    public void injectFields(BuyGoodsDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked again on each injection, so what the dialog receives depends on
        // how that provider is scoped.
        instance.presenter = presenterProvider.get();
    }
}
