/*
 * Dagger members injector that fills BuyGoodsPresenter's four package-visible service fields from
 * their providers; injectMembers delegates to injectFields, which rejects a null instance with
 * NullPointerException.
 */
package com.dalvino.ui.vipshop.dialog;

import com.dalvino.provider.bll.api.LoginRepository;
import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.api.VipApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuyGoodsPresenter_MembersInjector implements MembersInjector<BuyGoodsPresenter> {
    /**
     * Provider names match the presenter's fields: userService serves login polling, orderService
     * order checks, cancelService cancelling and vipService user reloads.
     */
    private final Provider<LoginRepository2> userServiceProvider;
    private final Provider<LoginRepository> orderServiceProvider;
    private final Provider<VipApi> cancelServiceProvider;
    private final Provider<UserRepository> vipServiceProvider;

    @Override
    public void injectMembers(BuyGoodsPresenter instance) {
        injectFields(instance);
    }

    public BuyGoodsPresenter_MembersInjector(
            Provider<LoginRepository2> userServiceProvider,
            Provider<LoginRepository> orderServiceProvider,
            Provider<VipApi> cancelServiceProvider,
            Provider<UserRepository> vipServiceProvider) {
        // Java assertions run only when enabled, so in normal runs a null provider is accepted
        // here and fails later in injectFields.
        assert userServiceProvider != null;
        this.userServiceProvider = userServiceProvider;
        assert orderServiceProvider != null;
        this.orderServiceProvider = orderServiceProvider;
        assert cancelServiceProvider != null;
        this.cancelServiceProvider = cancelServiceProvider;
        assert vipServiceProvider != null;
        this.vipServiceProvider = vipServiceProvider;
    }

    public static MembersInjector<BuyGoodsPresenter> create(
            Provider<LoginRepository2> userServiceProvider,
            Provider<LoginRepository> orderServiceProvider,
            Provider<VipApi> cancelServiceProvider,
            Provider<UserRepository> vipServiceProvider) {
        return new BuyGoodsPresenter_MembersInjector(
                userServiceProvider,
                orderServiceProvider,
                cancelServiceProvider,
                vipServiceProvider);
    }

    public void injectFields(BuyGoodsPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Every field is requested from its provider on each injection, in the order of the
        // constructor arguments.
        instance.userService = userServiceProvider.get();
        instance.orderService = orderServiceProvider.get();
        instance.cancelService = cancelServiceProvider.get();
        instance.vipService = vipServiceProvider.get();
    }
}
