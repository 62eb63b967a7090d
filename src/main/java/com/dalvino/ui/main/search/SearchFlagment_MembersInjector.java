/*
 * Dagger member injector that fills SearchFlagment's presenter field from a DiscoverPresenter
 * provider. create wraps the provider, and injectMembers forwards to injectFragment, which rejects
 * a null target before setting the field.
 */
package com.dalvino.ui.main.search;

import com.dalvino.ui.main.discover.DiscoverPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFlagment_MembersInjector implements MembersInjector<SearchFlagment> {
    private final Provider<DiscoverPresenter> presenterProvider;

    public SearchFlagment_MembersInjector(Provider<DiscoverPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }
    public static MembersInjector<SearchFlagment> create(Provider<DiscoverPresenter> presenterProvider) {
        return new SearchFlagment_MembersInjector(presenterProvider);
    }
    @Override
    public void injectMembers(SearchFlagment instance) {
        injectFragment(instance);
    }


    public void injectFragment(SearchFlagment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get is called once per injection, so the provider's scope decides whether fragments
        // share a presenter.
        instance.presenter = presenterProvider.get();
    }

}
