/*
 * Dagger members injector for MovieThemeApi; unlike the sibling injectors it writes the client
 * into a field named httpService.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public final class MovieThemeApiInjector implements MembersInjector<MovieThemeApi> {
        private final Provider<HttpClient2> httpClientProvider;

        public MovieThemeApiInjector(Provider<HttpClient2> httpClientProvider) {
            // The assert only runs with assertions enabled, so it does not always check for null.
            assert httpClientProvider != null;
            this.httpClientProvider = httpClientProvider;
        }

        public static MembersInjector<MovieThemeApi> create(
                Provider<HttpClient2> httpClientProvider) {
            return new MovieThemeApiInjector(httpClientProvider);
        }

        @Override
        public void injectMembers(MovieThemeApi instance) {
            if (instance == null) {
                throw new NullPointerException("Cannot inject members into a null reference");
            }
            // Each injection calls get() again, so whether clients are shared depends on how the
            // provider is scoped.
            instance.httpService = httpClientProvider.get();
        }
    }
