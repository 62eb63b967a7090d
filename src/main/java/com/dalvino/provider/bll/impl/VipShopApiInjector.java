/*
 * Dagger members injector that sets VipShopApiImpl's httpClient from the HttpClient2 provider it
 * was built with.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.dal.net.http.HttpClient2;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public final class VipShopApiInjector implements MembersInjector<VipShopApiImpl> {

        private final Provider<HttpClient2> httpClientProvider;

        public VipShopApiInjector(Provider<HttpClient2> httpClientProvider) {
            // Only checked with assertions enabled, so a null provider otherwise goes unnoticed
            // until injection.
            assert httpClientProvider != null;
            this.httpClientProvider = httpClientProvider;
        }

        public static MembersInjector<VipShopApiImpl> create(
                Provider<HttpClient2> httpClientProvider) {
            return new VipShopApiInjector(httpClientProvider);
        }

        @Override
        public void injectMembers(VipShopApiImpl instance) {
            if (instance == null) {
                throw new NullPointerException("Cannot inject members into a null reference");
            }
            // get() runs for every injected instance; whether they share one client is up to the
            // provider's scope.
            instance.httpClient = httpClientProvider.get();
        }
    }
