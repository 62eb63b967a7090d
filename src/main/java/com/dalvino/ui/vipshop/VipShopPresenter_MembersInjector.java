/*
 * Fills the three repository fields of an already constructed VipShopPresenter, each from its own
 * provider: shopRepository from a LoginRepository provider, orderRepository from a VipApi provider
 * and userRepository from a UserRepository provider. create is a static shortcut for the
 * constructor, whose asserts reject null providers only when assertions are enabled.
 */
package com.dalvino.ui.vipshop;

import com.dalvino.provider.bll.api.LoginRepository;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.api.VipApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VipShopPresenter_MembersInjector implements MembersInjector<VipShopPresenter> {
    private final Provider<LoginRepository> shopRepositoryProvider;
    private final Provider<VipApi> orderRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;

    public VipShopPresenter_MembersInjector(Provider<LoginRepository> shopRepositoryProvider,
                                           Provider<VipApi> orderRepositoryProvider,
                                           Provider<UserRepository> userRepositoryProvider) {
        assert shopRepositoryProvider != null;
        this.shopRepositoryProvider = shopRepositoryProvider;
        assert orderRepositoryProvider != null;
        this.orderRepositoryProvider = orderRepositoryProvider;
        assert userRepositoryProvider != null;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static MembersInjector<VipShopPresenter> create(
            Provider<LoginRepository> shopRepositoryProvider,
            Provider<VipApi> orderRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider) {
        return new VipShopPresenter_MembersInjector(
                shopRepositoryProvider, orderRepositoryProvider, userRepositoryProvider);
    }

    @Override
    public void injectMembers(VipShopPresenter instance) {
        // A null presenter throws NullPointerException before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider is asked on every call, and the order of these assignments does not matter
        // because the presenter reads none of the fields until a request is made.
        instance.shopRepository = shopRepositoryProvider.get();
        instance.orderRepository = orderRepositoryProvider.get();
        instance.userRepository = userRepositoryProvider.get();
    }
}
