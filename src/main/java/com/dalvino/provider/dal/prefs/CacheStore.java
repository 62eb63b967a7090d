package com.dalvino.provider.dal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvino.DalsaRiaStoreApplication;

/** A named store of small settings of the market layer (the signed-in user id …). */
public class CacheStore {
    private final String name;
    private final int mode;
    private SharedPreferences prefs;

    public CacheStore(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    public synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = DalsaRiaStoreApplication.getAppContext().getSharedPreferences(name, mode);
        }
        return prefs;
    }
}
