package com.dalvino.ui.welfare;

import com.dalvino.ui.welfare.WelfareViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the viewModel of a WelfareActivity from its provider, once for each instance passed in.
 */
public final class WelfareActivityComponent implements MembersInjector<WelfareActivity> {
    private final Provider<WelfareViewModel> provider;

    public WelfareActivityComponent(Provider<WelfareViewModel> provider) {
        this.provider = provider;
    }

    public static MembersInjector<WelfareActivity> create(Provider<WelfareViewModel> provider) {
        return new WelfareActivityComponent(provider);
    }

    @Override
    public void injectMembers(WelfareActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.viewModel = provider.get();
    }
}
