/*
 * Holds a CacheStore in the cache field, which the prefs provider injects when the constructor
 * runs.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.DataRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.prefs.CacheStore;

public class CacheApi extends BaseBiz implements DataRepository {

    CacheStore cache;

    public CacheApi() {
        getPrefsProvider().inject(this);
    }


}
