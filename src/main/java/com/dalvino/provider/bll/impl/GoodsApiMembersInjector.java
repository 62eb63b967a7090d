/*
 * Injects a Provider-supplied HttpClient2 into GoodsApi's httpService field, which fetchGoods
 * needs before it sends a request; the static create method builds an injector around a provider.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

public final class GoodsApiMembersInjector implements dagger.MembersInjector<GoodsApi> {
    private final javax.inject.Provider<HttpClient2> httpServiceProvider;

    public GoodsApiMembersInjector(javax.inject.Provider<HttpClient2> httpServiceProvider) {
        assert httpServiceProvider != null;
        this.httpServiceProvider = httpServiceProvider;
    }

    @Override
    public void injectMembers(GoodsApi instance) {
        // A null instance is rejected with NullPointerException before any client is obtained.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpService = httpServiceProvider.get();
    }

    public static dagger.MembersInjector<GoodsApi> create(
            javax.inject.Provider<HttpClient2> httpServiceProvider) {
        return new GoodsApiMembersInjector(httpServiceProvider);
    }
}
