package com.dalvino.ui.welfare;

import com.dalvino.provider.bll.api.OrderRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the repository of a WelfareViewModel from its provider, once for each instance passed in.
 */
public final class WelfarePresenterFactory implements MembersInjector<WelfareViewModel> {
    private final Provider<OrderRepository> provider;

    public WelfarePresenterFactory(Provider<OrderRepository> provider) {
        this.provider = provider;
    }

    public static MembersInjector<WelfareViewModel> create(Provider<OrderRepository> provider) {
        return new WelfarePresenterFactory(provider);
    }

    @Override
    public void injectMembers(WelfareViewModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.repository = provider.get();
    }
}
