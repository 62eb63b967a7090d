/*
 * Reads, writes and deletes ImpressionTagEntity rows in the database opened by
 * ImpressionTagOpenHelper. getInstance builds one shared object that holds the helper, and each
 * method fetches the DAO from it. Failures are logged and swallowed, so callers get back null or
 * nothing.
 */
package com.dalvino.base.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import base.utils.Logger;

import com.j256.ormlite.dao.Dao;

public class ImpressionTagDao {
    /**
     * Double-checked locking creates the object once; the application context keeps the singleton
     * from holding on to a shorter-lived context.
     */
    public static ImpressionTagDao getInstance(Context context){
        if (instance == null) {
            synchronized (ImpressionTagDao.class) {
                if (instance == null) {
                    instance = new ImpressionTagDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ImpressionTagEntity queryById(String id) {
        try {
            Dao<ImpressionTagEntity, String> dao = helper.getDao(ImpressionTagEntity.class);
            // Returns null both when no row has this key and when the lookup fails.
            return dao.queryForId(id);
        } catch (Exception error){
            Logger.logError("ImpressionTagDao:queryById--->",error.getMessage());
            return null;
        }
    }

    /**
     * Keyed on app_tag_id, this inserts a new row or overwrites the existing one; it is
     * synchronized with deleteById, so writes through this object run one at a time.
     */
    public synchronized void saveOrUpdate(ImpressionTagEntity entity) {
        try {
            helper.getDao(ImpressionTagEntity.class).createOrUpdate(entity);
        } catch (Exception error) {
            Logger.logError("ImpressionTagDao:insertOrUpdate--->",error.getMessage());
        }
    }
    public synchronized void deleteById(String id) {
        try {
            Dao<ImpressionTagEntity, String> dao = helper.getDao(ImpressionTagEntity.class);
            dao.deleteById(id);
        } catch (Exception error) {
            Logger.logError("ImpressionTagDao:deleteById--->",error.getMessage());
        }
    }
    public ImpressionTagDao(Context context) {
        helper = new ImpressionTagOpenHelper(context);
        // Opening the writable database here creates the file and table on first use, before the
        // first query.
        database = helper.getWritableDatabase();
    }

    private final ImpressionTagOpenHelper helper;

    private final SQLiteDatabase database;

    private static ImpressionTagDao instance;
}
