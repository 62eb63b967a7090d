/*
 * Dagger members injector that supplies ShoppingApiImpl's package-private httpClient field from an
 * HttpClient2 provider.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public final class ShoppingApiInjector implements MembersInjector<ShoppingApiImpl> {
        private final Provider<HttpClient2> httpClientProvider;

        public ShoppingApiInjector(Provider<HttpClient2> httpClientProvider) {
            // Enforced only when Java assertions are on; otherwise a null provider is stored and
            // fails at injection time.
            assert httpClientProvider != null;
            this.httpClientProvider = httpClientProvider;
        }

        public static MembersInjector<ShoppingApiImpl> create(
                Provider<HttpClient2> httpClientProvider) {
            return new ShoppingApiInjector(httpClientProvider);
        }

        @Override
        public void injectMembers(ShoppingApiImpl instance) {
            if (instance == null) {
                // Injecting into null throws at once with an explicit message instead of failing
                // on the field write.
                throw new NullPointerException("Cannot inject members into a null reference");
            }
            instance.httpClient = httpClientProvider.get();
        }
    }
