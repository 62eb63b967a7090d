/*
 * Fills the package-private cache field of a CacheApi with a CacheStore taken from the supplied
 * javax.inject Provider, under Dagger's MembersInjector contract; the static create method wraps a
 * provider in a new injector.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.prefs.CacheStore;

public final class CacheApiMembersInjector implements dagger.MembersInjector<CacheApi> {
    private final javax.inject.Provider<CacheStore> cacheProvider;

    public CacheApiMembersInjector(javax.inject.Provider<CacheStore> cacheProvider) {
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public void injectMembers(CacheApi instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked again on each injection, so whether instances share one CacheStore
        // depends on the provider's scope.
        instance.cache = cacheProvider.get();
    }

    public static dagger.MembersInjector<CacheApi> create(
            javax.inject.Provider<CacheStore> cacheProvider) {
        return new CacheApiMembersInjector(cacheProvider);
    }
}
