/*
 * Dagger members injector for UserApiImpl. It holds one provider per injected field and, on each
 * injectMembers call, assigns the preference store, database helper, user cache and HTTP client
 * from them.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.user.UserCache;
import com.dalvino.provider.dal.db.local.helper.DatabaseHelper;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.prefs.CacheStore;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public final class UserApiInjector implements MembersInjector<UserApiImpl> {
        private final Provider<CacheStore> prefsProvider;

        private final Provider<DatabaseHelper> userDaoProvider;

        private final Provider<UserCache> userCacheProvider;

        private final Provider<HttpClient2> httpClientProvider;

        public UserApiInjector(Provider<CacheStore> prefsProvider,
                               Provider<DatabaseHelper> userDaoProvider,
                               Provider<UserCache> userCacheProvider,
                               Provider<HttpClient2> httpClientProvider) {
            // Each assert runs only with Java assertions enabled; without them a null provider is
            // stored and fails only when injectMembers calls it.
            assert prefsProvider != null;
            this.prefsProvider = prefsProvider;
            assert userDaoProvider != null;
            this.userDaoProvider = userDaoProvider;
            assert userCacheProvider != null;
            this.userCacheProvider = userCacheProvider;
            assert httpClientProvider != null;
            this.httpClientProvider = httpClientProvider;
        }

        public static MembersInjector<UserApiImpl> create(
                Provider<CacheStore> prefsProvider,
                Provider<DatabaseHelper> userDaoProvider,
                Provider<UserCache> userCacheProvider,
                Provider<HttpClient2> httpClientProvider) {
            return new UserApiInjector(prefsProvider, userDaoProvider, userCacheProvider,
                    httpClientProvider);
        }

        @Override
        public void injectMembers(UserApiImpl instance) {
            // A null target is rejected before any provider is asked, so no provider side effects
            // happen for it.
            if (instance == null) {
                throw new NullPointerException("Cannot inject members into a null reference");
            }
            // Each get() is called per injection in field order; whether two UserApiImpl instances
            // share objects depends on each provider's scope.
            instance.prefs = prefsProvider.get();
            instance.userDao = userDaoProvider.get();
            instance.userCache = userCacheProvider.get();
            instance.httpClient = httpClientProvider.get();
        }
    }
