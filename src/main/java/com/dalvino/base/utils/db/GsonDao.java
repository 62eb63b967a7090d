/*
 * Stores and reads GsonEntity rows, each a value string keyed by a caller-chosen id, through one
 * shared DAO. getInstance must run first: it fills the static helper and DAO fields once, and the
 * instance methods then use them. A failed DAO lookup leaves the DAO field null and is only
 * printed.
 */
package com.dalvino.base.utils.db;

import android.content.Context;

import base.utils.Logger;

import com.dalvino.download.me.database.DownloadLogDatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Singleton access to GsonEntity rows through the shared DownloadLogDatabaseHelper (which creates its table).
 */
public class GsonDao {
    private static DownloadLogDatabaseHelper dbHelper;
    private static Dao<GsonEntity, Integer> gsonDao;

    /**
     * Both statics are set only while still null, so later calls reuse them whatever context is
     * passed; the holder class builds the single instance on first use.
     */
    public static GsonDao getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = DownloadLogDatabaseHelper.getInstance(context);
        }
        if (gsonDao == null) {
            try {
                gsonDao = dbHelper.getDao(GsonEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return InstanceHolder.instance;
    }


    private GsonDao() {
    }

    public GsonEntity findById(String id) {
        try {
            // An id with no row gives an empty list, so get(0) throws; that and any other failure
            // are caught here and yield null.
            return gsonDao.queryForEq("id", id).get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public boolean save(GsonEntity gsonEntity) {
        try {
            // Inserts when no row has this id, otherwise overwrites that row.
            gsonDao.createOrUpdate(gsonEntity);
            Logger.logDebug("test",getClass().getName()+"--------------"+gsonEntity.toString());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

    }

    private static class InstanceHolder {
        private static GsonDao instance = new GsonDao();
    }


}
