package com.dalvino.ui.purchasehistory;

import com.dalvino.provider.bll.api.HistoryRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the repository of a HistoryPresenter from its provider, once for each instance passed in.
 */
public final class HistoryApiModule implements MembersInjector<HistoryPresenter> {
    private final Provider<HistoryRepository> provider;

    public HistoryApiModule(Provider<HistoryRepository> provider) {
        this.provider = provider;
    }

    public static MembersInjector<HistoryPresenter> create(Provider<HistoryRepository> provider) {
        return new HistoryApiModule(provider);
    }

    @Override
    public void injectMembers(HistoryPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.repository = provider.get();
    }
}
