/*
 * Writes a Provider-supplied HttpClient2 into WelfareApi's httpService field, which both welfare
 * request methods need before they run; create is a static factory that wraps a provider in a new
 * injector.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

public final class WelfareApiMembersInjector implements dagger.MembersInjector<WelfareApi> {
    private final javax.inject.Provider<HttpClient2> httpServiceProvider;

    public WelfareApiMembersInjector(javax.inject.Provider<HttpClient2> httpServiceProvider) {
        assert httpServiceProvider != null;
        this.httpServiceProvider = httpServiceProvider;
    }

    @Override
    public void injectMembers(WelfareApi instance) {
        // A null instance fails with NullPointerException, and the provider is not called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpService = httpServiceProvider.get();
    }

    public static dagger.MembersInjector<WelfareApi> create(
            javax.inject.Provider<HttpClient2> httpServiceProvider) {
        return new WelfareApiMembersInjector(httpServiceProvider);
    }
}
