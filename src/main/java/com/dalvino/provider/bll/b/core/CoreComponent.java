/*
 * Supplies one CacheStore built from the prefs module and injects it into CacheApi objects.
 * build() falls back to a new PrefsModule when none was set. initialize wraps the factory in
 * DoubleCheck, so getCache() and every injected CacheApi see the same instance for the life of
 * this component. The cache provider must exist before the injector is created, because the
 * injector captures it.
 */
package com.dalvino.provider.bll.b.core;

import com.dalvino.provider.bll.prefs.PrefsModule;
import com.dalvino.provider.bll.prefs.PrefsModuleFactory;
import com.dalvino.provider.bll.impl.CacheApi;
import com.dalvino.provider.bll.impl.CacheApiMembersInjector;
import com.dalvino.provider.dal.prefs.CacheStore;

import dagger.internal.Preconditions;

public final class CoreComponent implements CoreComponentContract {
    private javax.inject.Provider<CacheStore> cacheProvider;
    private dagger.MembersInjector<CacheApi> injector;
    private CoreComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        this.cacheProvider =
                dagger.internal.DoubleCheck.provider(PrefsModuleFactory.create(builder.prefsModule));

        this.injector =
                CacheApiMembersInjector.create(cacheProvider);
    }

    /**
     * AppComponent's CacheProvider calls this on every request, and the caching here is what makes
     * those repeated calls return one store.
     */
    @Override
    public CacheStore getCache() {
        return cacheProvider.get();
    }

    @Override
    public void inject(CacheApi cacheApi) {
        injector.injectMembers(cacheApi);
    }

    public static final class Builder {
        private PrefsModule prefsModule;

        private Builder() {
        }

        public CoreComponentContract build() {
            if (prefsModule == null) {
                this.prefsModule = new PrefsModule();
            }
            return new CoreComponent(this);
        }

        public Builder setPrefsModule(PrefsModule prefsModule) {
            this.prefsModule = Preconditions.checkNotNull(prefsModule);
            return this;
        }
    }
}
