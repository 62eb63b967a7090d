package com.dalvino.ui.purchasehistory;

import com.dalvino.ui.purchasehistory.HistoryPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter of a PurchaseHistoryActivity from its provider, once for each instance passed in.
 */
public final class HistoryComponent implements MembersInjector<PurchaseHistoryActivity> {
    private final Provider<HistoryPresenter> provider;

    public HistoryComponent(Provider<HistoryPresenter> provider) {
        this.provider = provider;
    }

    public static MembersInjector<PurchaseHistoryActivity> create(Provider<HistoryPresenter> provider) {
        return new HistoryComponent(provider);
    }

    @Override
    public void injectMembers(PurchaseHistoryActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = provider.get();
    }
}
