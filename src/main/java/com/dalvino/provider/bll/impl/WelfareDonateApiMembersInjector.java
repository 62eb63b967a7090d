/*
 * Injects a Provider-supplied HttpClient2 into WelfareDonateApi's httpService field, which donate
 * needs before it can build its POST; the static create method wraps a provider in a new injector.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

public final class WelfareDonateApiMembersInjector implements dagger.MembersInjector<WelfareDonateApi> {
    private final javax.inject.Provider<HttpClient2> httpServiceProvider;

    public WelfareDonateApiMembersInjector(javax.inject.Provider<HttpClient2> httpServiceProvider) {
        assert httpServiceProvider != null;
        this.httpServiceProvider = httpServiceProvider;
    }

    @Override
    public void injectMembers(WelfareDonateApi instance) {
        // A null target is rejected with NullPointerException before the provider is asked for a
        // client.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpService = httpServiceProvider.get();
    }

    public static dagger.MembersInjector<WelfareDonateApi> create(
            javax.inject.Provider<HttpClient2> httpServiceProvider) {
        return new WelfareDonateApiMembersInjector(httpServiceProvider);
    }
}
