/*
 * Gives CanteenApi its HTTP client: injectMembers writes a Provider-supplied HttpClient2 into the
 * httpService field that every CanteenApi request method depends on, and create wraps a provider
 * in a new injector.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

public final class CanteenApiMembersInjector implements dagger.MembersInjector<CanteenApi> {
    private final javax.inject.Provider<HttpClient2> httpServiceProvider;

    public CanteenApiMembersInjector(javax.inject.Provider<HttpClient2> httpServiceProvider) {
        assert httpServiceProvider != null;
        this.httpServiceProvider = httpServiceProvider;
    }

    @Override
    public void injectMembers(CanteenApi instance) {
        // A null instance is rejected before the provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.httpService = httpServiceProvider.get();
    }

    public static dagger.MembersInjector<CanteenApi> create(
            javax.inject.Provider<HttpClient2> httpServiceProvider) {
        return new CanteenApiMembersInjector(httpServiceProvider);
    }
}
