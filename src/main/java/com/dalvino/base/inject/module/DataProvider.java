/*
 * Component contract that exposes the DataRepository; DaggerDataComponent implements it.
 */
package com.dalvino.base.inject.module;

import com.dalvino.provider.bll.api.DataRepository;

public interface DataProvider {
    DataRepository getRepository();
}
