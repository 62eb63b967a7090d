/*
 * Writes a Provider-supplied HttpClient2 into DiscoverApi's httpService field, which fetchDiscover
 * needs before it can build a request; create is a static factory that wraps a provider in a new
 * injector.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

public final class DiscoverApiMembersInjector implements dagger.MembersInjector<DiscoverApi> {
    private final javax.inject.Provider<HttpClient2> httpServiceProvider;

    public DiscoverApiMembersInjector(javax.inject.Provider<HttpClient2> httpServiceProvider) {
        assert httpServiceProvider != null;
        this.httpServiceProvider = httpServiceProvider;
    }

    @Override
    public void injectMembers(DiscoverApi instance) {
        // A null instance fails with NullPointerException, and the provider is not called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpService = httpServiceProvider.get();
    }

    public static dagger.MembersInjector<DiscoverApi> create(
            javax.inject.Provider<HttpClient2> httpServiceProvider) {
        return new DiscoverApiMembersInjector(httpServiceProvider);
    }
}
