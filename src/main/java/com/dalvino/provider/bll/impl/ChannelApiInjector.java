/*
 * Dagger members injector that fills the package-private httpClient field of a ChannelApi instance
 * from the HttpClient2 provider passed in.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public final class ChannelApiInjector implements MembersInjector<ChannelApi> {
        private final Provider<HttpClient2> httpClientProvider;

        public ChannelApiInjector(Provider<HttpClient2> httpClientProvider) {
            // Checked only with Java assertions enabled; otherwise a null provider fails at the
            // first injection.
            assert httpClientProvider != null;
            this.httpClientProvider = httpClientProvider;
        }

        public static MembersInjector<ChannelApi> create(
                Provider<HttpClient2> httpClientProvider) {
            return new ChannelApiInjector(httpClientProvider);
        }

        @Override
        public void injectMembers(ChannelApi instance) {
            if (instance == null) {
                throw new NullPointerException("Cannot inject members into a null reference");
            }
            // The provider is asked on each call, so whether instances share one client depends on
            // its scope.
            instance.httpClient = httpClientProvider.get();
        }
    }
