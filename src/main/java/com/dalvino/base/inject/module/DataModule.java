/*
 * Supplies the data layer: each provideRepository call returns a new CacheApi, so sharing one
 * instance is left to the component's DoubleCheck.
 */
package com.dalvino.base.inject.module;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.provider.bll.api.DataRepository;
import com.dalvino.provider.bll.impl.CacheApi;

/**
 * 数据提供
 */
public class DataModule {
    private DalsaRiaStoreApplication application;

    public DataModule(DalsaRiaStoreApplication application) {
        this.application = application;
    }

    DataRepository provideRepository() {
        return new CacheApi();
    }
}
