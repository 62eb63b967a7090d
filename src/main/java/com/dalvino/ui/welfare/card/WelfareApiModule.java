package com.dalvino.ui.welfare.card;

import com.dalvino.provider.bll.api.CanteenRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the repository of a WelfareMemberInjector from its provider, once for each instance passed in.
 */
public final class WelfareApiModule implements MembersInjector<WelfareMemberInjector> {
    private final Provider<CanteenRepository> provider;

    public WelfareApiModule(Provider<CanteenRepository> provider) {
        this.provider = provider;
    }

    public static MembersInjector<WelfareMemberInjector> create(Provider<CanteenRepository> provider) {
        return new WelfareApiModule(provider);
    }

    @Override
    public void injectMembers(WelfareMemberInjector instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.repository = provider.get();
    }
}
