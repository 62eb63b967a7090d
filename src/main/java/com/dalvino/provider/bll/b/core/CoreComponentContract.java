package com.dalvino.provider.bll.b.core;

import android.content.SharedPreferences;

import com.dalvino.provider.bll.impl.CacheApi;
import com.dalvino.provider.dal.prefs.CacheStore;

/** The core component: the market layer's settings store. */
public interface CoreComponentContract {
    CacheStore getCache();

    void inject(CacheApi cacheApi);

    /** The settings shared by every user of the market layer. */
    default SharedPreferences globalPrefs() {
        return getCache().getPrefs();
    }
}
