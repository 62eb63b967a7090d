/*
 * Dagger members injector that assigns LoginApi's httpClient field from an HttpClient2 provider;
 * create is the static entry point that wraps the provider.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public final class LoginApiInjector implements MembersInjector<LoginApi> {

        private final Provider<HttpClient2> httpClientProvider;

        public LoginApiInjector(Provider<HttpClient2> httpClientProvider) {
            assert httpClientProvider != null;
            this.httpClientProvider = httpClientProvider;
        }

        public static MembersInjector<LoginApi> create(
                Provider<HttpClient2> httpClientProvider) {
            return new LoginApiInjector(httpClientProvider);
        }

        @Override
        public void injectMembers(LoginApi instance) {
            // A null target is rejected before the provider is touched.
            if (instance == null) {
                throw new NullPointerException("Cannot inject members into a null reference");
            }
            // A new get() runs per injection, so instance sharing is up to the provider's scope.
            instance.httpClient = httpClientProvider.get();
        }
    }
