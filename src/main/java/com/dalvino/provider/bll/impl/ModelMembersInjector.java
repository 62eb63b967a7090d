/*
 * Injects an HttpClient2 from the supplied Provider into the httpClient field of a VipApiImpl;
 * despite its name, this injector targets VipApiImpl, and the static create method wraps a
 * provider in a new instance.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

public final class ModelMembersInjector implements dagger.MembersInjector<VipApiImpl> {
    private final javax.inject.Provider<HttpClient2> httpServiceProvider;

    public ModelMembersInjector(javax.inject.Provider<HttpClient2> httpServiceProvider) {
        assert httpServiceProvider != null;
        this.httpServiceProvider = httpServiceProvider;
    }

    @Override
    public void injectMembers(VipApiImpl instance) {
        // A null instance fails fast with NullPointerException before the provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpClient = httpServiceProvider.get();
    }

    public static dagger.MembersInjector<VipApiImpl> create(
            javax.inject.Provider<HttpClient2> httpServiceProvider) {
        return new ModelMembersInjector(httpServiceProvider);
    }
}
