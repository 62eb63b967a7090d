/*
 * Adapts ServiceModule to the Factory interface for UserCache: get() calls provideUserCache on
 * every invocation and throws a NullPointerException if it returns null. AppComponent caches the
 * first result through DoubleCheck.
 */
package com.dalvino.provider.bll.b.services;

import com.dalvino.provider.bll.user.UserCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<UserCache> {

    private final ServiceModule module;

    public ServiceFactory(ServiceModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public UserCache get() {
        return provideService();
    }

    public UserCache provideService() {
        return Preconditions.checkNotNull(module.provideUserCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserCache> createFactory(ServiceModule module) {
        return new ServiceFactory(module);
    }

}
