/*
 * Fills a VipShopActivity's presenter field from a VipShopPresenter provider during member
 * injection; create is a static shortcut for the constructor, and a null activity throws
 * NullPointerException.
 */
package com.dalvino.ui.vipshop;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VipShopActivity_MembersInjector implements MembersInjector<VipShopActivity> {
    private final Provider<VipShopPresenter> presenterProvider;

    public VipShopActivity_MembersInjector(Provider<VipShopPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<VipShopActivity> create(
            Provider<VipShopPresenter> presenterProvider) {
        return new VipShopActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(VipShopActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every injection, so presenter sharing follows the provider's
        // scoping.
        instance.presenter = presenterProvider.get();
    }
}
