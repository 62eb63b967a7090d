package com.dalvino.ui.welfare.card;

import com.dalvino.ui.welfare.card.WelfareMemberInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter of a WelfareCardInjector from its provider, once for each instance passed in.
 */
public final class WelfareCardModule implements MembersInjector<WelfareCardInjector> {
    private final Provider<WelfareMemberInjector> provider;

    public WelfareCardModule(Provider<WelfareMemberInjector> provider) {
        this.provider = provider;
    }

    public static MembersInjector<WelfareCardInjector> create(Provider<WelfareMemberInjector> provider) {
        return new WelfareCardModule(provider);
    }

    @Override
    public void injectMembers(WelfareCardInjector instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = provider.get();
    }
}
