/*
 * Sets the discoverPresenterProvider field of a DiscoverPresenter from the supplied Provider.
 * injectMembers is the entry point and forwards to injectFields. DiscoverPresenterFactory takes a
 * MembersInjector<DiscoverPresenter> such as this one and applies it right after constructing each
 * presenter.
 */
package com.dalvino.ui.main.discover;

import com.dalvino.provider.bll.api.DiscoverPresenterProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverPresenter_MembersInjector implements MembersInjector<DiscoverPresenter> {
    private final Provider<DiscoverPresenterProvider> presenterProvider;

    public DiscoverPresenter_MembersInjector(Provider<DiscoverPresenterProvider> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DiscoverPresenter> create(Provider<DiscoverPresenterProvider> presenterProvider) {
        return new DiscoverPresenter_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(DiscoverPresenter instance) {
        injectFields(instance);
    }

    public void injectFields(DiscoverPresenter discoverPresenter) {
        // Gives a descriptive error for a null target instead of failing later at the field
        // assignment.
        if (discoverPresenter == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        discoverPresenter.discoverPresenterProvider = presenterProvider.get();
    }
}
