/*
 * Builds the object graph that hands data-layer helpers and the HTTP client to the API objects.
 * initialize turns each module into a provider, most of them wrapped so that the first get()
 * creates the value and later calls reuse it. It then builds one members injector per API type
 * from those providers. Callers get an instance only through Builder, which fills in default
 * modules and requires the core component. After that they call inject(...) on objects they
 * created themselves, or call getDatabase(). The cache store is not owned here; CacheProvider
 * fetches it from the core component.
 */
package com.dalvino.provider.bll.b.app;

import com.dalvino.provider.bll.b.core.CoreComponentContract;
import com.dalvino.provider.bll.b.database.DatabaseDaoFactory;
import com.dalvino.provider.bll.b.database.DatabaseFactory;
import com.dalvino.provider.bll.b.database.DatabaseModule;
import com.dalvino.provider.bll.b.file.FileFactory;
import com.dalvino.provider.bll.b.file.FileModule;
import com.dalvino.provider.bll.b.http.HttpFactory;
import com.dalvino.provider.bll.b.http.HttpModule;
import com.dalvino.provider.bll.prefs.DeprecatedModule;
import com.dalvino.provider.bll.b.services.ServiceFactory;
import com.dalvino.provider.bll.b.services.ServiceModule;
import com.dalvino.provider.bll.user.UserCache;
import com.dalvino.provider.bll.impl.CacheHolder;
import com.dalvino.provider.bll.impl.CacheHolderMembersInjector;
import com.dalvino.provider.bll.impl.CanteenApi;
import com.dalvino.provider.bll.impl.CanteenApiMembersInjector;
import com.dalvino.provider.bll.impl.DiscoverApi;
import com.dalvino.provider.bll.impl.DiscoverApiMembersInjector;
import com.dalvino.provider.bll.impl.GoodsApi;
import com.dalvino.provider.bll.impl.GoodsApiMembersInjector;
import com.dalvino.provider.bll.logic.impl.HttpClientHolder;
import com.dalvino.provider.bll.logic.impl.HttpClientHolderMembersInjector;
import com.dalvino.provider.bll.impl.LoginApi;
import com.dalvino.provider.bll.impl.LoginApiInjector;
import com.dalvino.provider.bll.impl.ModelMembersInjector;
import com.dalvino.provider.bll.impl.MovieThemeApi;
import com.dalvino.provider.bll.impl.MovieThemeApiInjector;
import com.dalvino.provider.bll.impl.ShoppingApiImpl;
import com.dalvino.provider.bll.impl.ShoppingApiInjector;
import com.dalvino.provider.bll.impl.UserApiImpl;
import com.dalvino.provider.bll.impl.UserApiInjector;
import com.dalvino.provider.bll.impl.VipApiImpl;
import com.dalvino.provider.bll.impl.VipShopApiImpl;
import com.dalvino.provider.bll.impl.VipShopApiInjector;
import com.dalvino.provider.bll.impl.WelfareApi;
import com.dalvino.provider.bll.impl.WelfareApiMembersInjector;
import com.dalvino.provider.bll.impl.WelfareDonateApi;
import com.dalvino.provider.bll.impl.WelfareDonateApiMembersInjector;
import com.dalvino.provider.dal.prefs.CacheStore;
import com.dalvino.provider.dal.db.local.helper.DatabaseDao;
import com.dalvino.provider.dal.db.local.helper.DatabaseHelper;
import com.dalvino.provider.dal.file.FileCache;
import com.dalvino.provider.dal.net.http.HttpClient2;

import dagger.internal.Preconditions;

/**
 * Each instance keeps its own cached values, so two components built separately produce two HTTP
 * clients and two database helpers.
 */
public final class AppComponent implements AppComponentContract {

    private javax.inject.Provider<DatabaseHelper> databaseProvider;
    private javax.inject.Provider<DatabaseDao> daoProvider;
    private javax.inject.Provider<UserCache> serviceProvider;
    private javax.inject.Provider<FileCache> fileProvider;
    private javax.inject.Provider<CacheStore> cacheBindingProvider;
    /**
     * Every injector below receives this provider, and because it is double-checked, all objects
     * injected by one component share the same HttpClient2.
     */
    private javax.inject.Provider<HttpClient2> httpProvider;
    private dagger.MembersInjector<UserApiImpl> injectorUserApi;
    private dagger.MembersInjector<LoginApi> injectorLoginApi;
    private dagger.MembersInjector<CanteenApi> injectorCanteenApi;
    private dagger.MembersInjector<VipApiImpl> injectorVipApi;
    private dagger.MembersInjector<HttpClientHolder> injectorHttpClientHolder;
    private dagger.MembersInjector<VipShopApiImpl> injectorVipShopApi;
    private dagger.MembersInjector<WelfareApi> injectorWelfareApi;
    private dagger.MembersInjector<WelfareDonateApi> injectorWelfareDonateApi;
    private dagger.MembersInjector<MovieThemeApi> injectorMovieThemeApi;
    private dagger.MembersInjector<DiscoverApi> injectorDiscoverApi;
    private dagger.MembersInjector<ShoppingApiImpl> injectorShoppingApi;
    private dagger.MembersInjector<GoodsApi> injectorGoodsApi;
    private dagger.MembersInjector<CacheHolder> injectorCacheHolder;

    /**
     * The assert only runs when assertions are enabled; build() always passes itself, so the
     * builder is non-null here.
     */
    private AppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Providers must be assigned before the injectors, because each injector captures the provider
     * references at create time; moving an injector above its provider would hand it null.
     */
    private void initialize(final Builder builder) {
        // DoubleCheck.provider stores the factory's first result and returns it on every later
        // get(), with locking, so concurrent first calls still yield a single DatabaseHelper.
        this.databaseProvider =
                dagger.internal.DoubleCheck.provider(DatabaseFactory.createFactory(builder.cacheModule));

        this.daoProvider =
                dagger.internal.DoubleCheck.provider(DatabaseDaoFactory.createFactory(builder.cacheModule));

        this.serviceProvider =
                dagger.internal.DoubleCheck.provider(ServiceFactory.createFactory(builder.serviceModule));

        this.fileProvider =
                dagger.internal.DoubleCheck.provider(FileFactory.createFactory(builder.fileModule));

        // This provider is not wrapped in DoubleCheck: every get() asks the core component again,
        // so whether the same CacheStore comes back depends on that component (CoreComponent
        // caches its own).
        this.cacheBindingProvider = new CacheProvider(builder.appModule);

        this.httpProvider =
                dagger.internal.DoubleCheck.provider(HttpFactory.createFactory(builder.httpModule));

        // The user API is the only target that receives the cache store, the database helper and
        // the user cache as well as the HTTP client.
        this.injectorUserApi =
                UserApiInjector.create(cacheBindingProvider, databaseProvider, serviceProvider, httpProvider);

        this.injectorLoginApi = LoginApiInjector.create(httpProvider);

        this.injectorCanteenApi =
                CanteenApiMembersInjector.create(httpProvider);

        this.injectorVipApi =
                ModelMembersInjector.create(httpProvider);

        this.injectorHttpClientHolder =
                HttpClientHolderMembersInjector.create(httpProvider);

        this.injectorVipShopApi =
                VipShopApiInjector.create(httpProvider);

        this.injectorWelfareApi =
                WelfareApiMembersInjector.create(httpProvider);

        this.injectorWelfareDonateApi =
                WelfareDonateApiMembersInjector.create(httpProvider);

        this.injectorMovieThemeApi =
                MovieThemeApiInjector.create(httpProvider);

        this.injectorDiscoverApi =
                DiscoverApiMembersInjector.create(httpProvider);

        this.injectorShoppingApi =
                ShoppingApiInjector.create(httpProvider);

        this.injectorGoodsApi =
                GoodsApiMembersInjector.create(httpProvider);

        this.injectorCacheHolder =
                CacheHolderMembersInjector.create(httpProvider);
    }

    /**
     * The first call runs the module's provideDatabaseHelper through the factory; later calls
     * return that same instance, which is also the one injected into UserApiImpl.
     */
    @Override
    public DatabaseHelper getDatabase() {
        return databaseProvider.get();
    }

    /**
     * The overload is chosen from the argument's declared type at compile time; injectMembers
     * fills the target's fields from the providers captured in initialize, pulling the shared
     * values at that moment.
     */
    @Override
    public void inject(UserApiImpl userApi) {
        injectorUserApi.injectMembers(userApi);
    }

    @Override
    public void inject(LoginApi loginApi) {
        injectorLoginApi.injectMembers(loginApi);
    }

    @Override
    public void inject(CanteenApi canteenApi) {
        injectorCanteenApi.injectMembers(canteenApi);
    }

    @Override
    public void inject(VipApiImpl vipApi) {
        injectorVipApi.injectMembers(vipApi);
    }

    @Override
    public void inject(HttpClientHolder httpClientHolder) {
        injectorHttpClientHolder.injectMembers(httpClientHolder);
    }

    @Override
    public void inject(VipShopApiImpl vipShopApi) {
        injectorVipShopApi.injectMembers(vipShopApi);
    }

    @Override
    public void inject(WelfareApi welfareApi) {
        injectorWelfareApi.injectMembers(welfareApi);
    }

    @Override
    public void inject(WelfareDonateApi welfareDonateApi) {
        injectorWelfareDonateApi.injectMembers(welfareDonateApi);
    }

    @Override
    public void inject(MovieThemeApi movieThemeApi) {
        injectorMovieThemeApi.injectMembers(movieThemeApi);
    }

    @Override
    public void inject(DiscoverApi discoverApi) {
        injectorDiscoverApi.injectMembers(discoverApi);
    }

    @Override
    public void inject(ShoppingApiImpl shoppingApi) {
        injectorShoppingApi.injectMembers(shoppingApi);
    }

    @Override
    public void inject(GoodsApi goodsApi) {
        injectorGoodsApi.injectMembers(goodsApi);
    }

    @Override
    public void inject(CacheHolder cacheHolder) {
        injectorCacheHolder.injectMembers(cacheHolder);
    }

    // Exposes the core component's cache as a provider for this component.
    private static class CacheProvider implements javax.inject.Provider<CacheStore> {
        private final CoreComponentContract coreComponent;

        CacheProvider(CoreComponentContract coreComponent) {
            this.coreComponent = coreComponent;
        }

        /**
         * Delegates to provideCache so that both entry points share the same null check.
         */
        @Override
        public CacheStore get() {
            return provideCache();
        }

        public CacheStore provideCache() {
            // checkNotNull throws a NullPointerException with this message if the core component
            // returns null, so a null cache store never reaches an injected UserApiImpl.
            return Preconditions.checkNotNull(coreComponent.getCache(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * The service, file and HTTP modules have no setters, so build always gives them fresh default
     * instances; only the database module and the core component can be supplied.
     */
    public static final class Builder {
        private DatabaseModule cacheModule;
        private ServiceModule serviceModule;
        private FileModule fileModule;
        private HttpModule httpModule;
        private CoreComponentContract appModule;

        private Builder() {
        }

        /**
         * Example: builder().setAppModule(core).build() creates default database, service, file
         * and HTTP modules and succeeds. Leaving out setAppModule throws an IllegalStateException
         * naming CoreComponentContract, because the core component has no default.
         */
        public AppComponentContract build() {
            if (cacheModule == null) {
                this.cacheModule = new DatabaseModule();
            }
            if (serviceModule == null) {
                this.serviceModule = new ServiceModule();
            }
            if (fileModule == null) {
                this.fileModule = new FileModule();
            }
            if (httpModule == null) {
                this.httpModule = new HttpModule();
            }
            if (appModule == null) {
                throw new IllegalStateException(
                        CoreComponentContract.class.getCanonicalName() + " must be set");
            }
            return new AppComponent(this);
        }

        /**
         * Passing null fails at once with a NullPointerException, before build is ever reached.
         */
        public Builder setCacheModule(DatabaseModule cacheModule) {
            this.cacheModule = Preconditions.checkNotNull(cacheModule);
            return this;
        }

        // The module is only null-checked; this component does not use it.
        @Deprecated
        public Builder setDeprecatedModule(DeprecatedModule deprecatedModule) {
            Preconditions.checkNotNull(deprecatedModule);
            return this;
        }

        /**
         * The supplied contract is kept by reference, and its getCache() is called each time the
         * cache store is needed.
         */
        public Builder setAppModule(CoreComponentContract appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
