/*
 * Injects an HttpClient2 from the supplied Provider into the httpService field of a CacheHolder;
 * although the provider field is named cacheProvider, it supplies the HTTP client and not a cache.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

public final class CacheHolderMembersInjector implements dagger.MembersInjector<CacheHolder> {
    private final javax.inject.Provider<HttpClient2> cacheProvider;

    public CacheHolderMembersInjector(javax.inject.Provider<HttpClient2> cacheProvider) {
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public void injectMembers(CacheHolder instance) {
        // A null target is rejected with NullPointerException before the provider is consulted, so
        // no client is fetched for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }


        instance.httpService = cacheProvider.get();
    }

    public static dagger.MembersInjector<CacheHolder> create(
            javax.inject.Provider<HttpClient2> cacheProvider) {
        return new CacheHolderMembersInjector(cacheProvider);
    }
}
