/*
 * Factory that fetches the repository from DataModule on each get and rejects a null result.
 */
package com.dalvino.base.inject.module;

import com.dalvino.provider.bll.api.DataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger数据注入Factory类
 */
public final class DataModuleFactory implements Factory<DataRepository> {
    static final boolean assertionsDisabled = true;
    private final DataModule module;

    public DataModuleFactory(DataModule module) {
        if (assertionsDisabled || module != null) {
            this.module = module;
            return;
        }
        throw new AssertionError();
    }

    @Override
    public DataRepository get() {
        return provideRepository();
    }

    public DataRepository provideRepository() {
        // A null from the module throws NullPointerException with this message instead of being
        // returned.
        return Preconditions.checkNotNull(this.module.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Used by DaggerDataComponent.initialize, which wraps the result in DoubleCheck.
     */
    public static Factory<DataRepository> create(DataModule module) {
        return new DataModuleFactory(module);
    }
}
