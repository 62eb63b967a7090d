package com.dalvino.provider.bll.logic.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

/** Sets the market client of a HttpClientHolder (the form Dagger's member injectors take). */
public final class HttpClientHolderMembersInjector implements dagger.MembersInjector<HttpClientHolder> {
    private final javax.inject.Provider<HttpClient2> httpClientProvider;

    public HttpClientHolderMembersInjector(javax.inject.Provider<HttpClient2> httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    public void injectMembers(HttpClientHolder instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpClient = httpClientProvider.get();
    }

    public static dagger.MembersInjector<HttpClientHolder> create(javax.inject.Provider<HttpClient2> httpClientProvider) {
        return new HttpClientHolderMembersInjector(httpClientProvider);
    }
}
