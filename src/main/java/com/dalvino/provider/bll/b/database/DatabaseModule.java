package com.dalvino.provider.bll.b.database;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.provider.dal.db.local.helper.DatabaseDao;
import com.dalvino.provider.dal.db.local.helper.DatabaseHelper;

/** Makes the market layer's database and its user DAO. */
public class DatabaseModule {
    private DatabaseHelper helper;

    synchronized DatabaseHelper provideDatabaseHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(DalsaRiaStoreApplication.getAppContext());
        }
        return helper;
    }

    DatabaseDao provideDatabaseDao() {
        return new DatabaseDao(provideDatabaseHelper());
    }
}
