/*
 * Opens one shared SQLite database through OrmLite that holds six entity tables, among them
 * download and message-history records. getInstance returns the single helper, and onCreate
 * creates the tables. An upgrade to a higher version runs onUpgrade, which drops all six tables
 * and calls onCreate again, so stored rows do not survive an upgrade. getDao hands out DAOs from a
 * per-helper cache keyed by each entity's simple class name.
 */
package com.dalvino.download.me.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import base.utils.Logger;

import com.dalvino.base.utils.db.FeedBackEntity;
import com.dalvino.base.utils.db.GsonEntity;
import com.dalvino.statistic.HomeStatisticEntity;
import com.dalvino.ui.main.my.db.MyAppInfoEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DownloadLogDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DownloadLogDatabaseHelper instance;
    /**
     * Maps a simple class name to its DAO. Only getDao reads or writes this map, and it does so
     * under the helper's lock.
     */
    private Map<String, Dao> daoCache = new HashMap<>();

    private DownloadLogDatabaseHelper(Context context) {
        // Raising the version 18 makes the framework call onUpgrade on existing databases, which
        // wipes every table.
        super(context, "downloadapklog.db", null, 18);
    }

    /**
     * The Context passed on the first call is the one the helper is built with. Contexts passed on
     * later calls are ignored.
     */
    public static synchronized DownloadLogDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadLogDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets this method run again from onUpgrade without failing on
            // a table that already exists.
            TableUtils.createTableIfNotExists(connectionSource, DownloadApkEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageHistoryEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MyAppInfoEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, FeedBackEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, GsonEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, HomeStatisticEntity.class);
        } catch (SQLException e) {
            Logger.logError(DownloadLogDatabaseHelper.class.getName(), "Can't create database", e);
            // onCreate cannot throw SQLException, so the failure is rethrown unchecked and
            // surfaces to whoever opened the database.
            throw new RuntimeException(e); // 抛出异常
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Passing true ignores errors such as a missing table, so an upgrade from a version
            // that lacked one of these tables still completes.
            TableUtils.dropTable(connectionSource, DownloadApkEntity.class, true);
            TableUtils.dropTable(connectionSource, MessageHistoryEntity.class, true);
            TableUtils.dropTable(connectionSource, MyAppInfoEntity.class, true);
            TableUtils.dropTable(connectionSource, FeedBackEntity.class, true);
            TableUtils.dropTable(connectionSource, GsonEntity.class, true);
            TableUtils.dropTable(connectionSource, HomeStatisticEntity.class, true);
            // Recreates all six tables, now empty.
            this.onCreate(database, connectionSource);
        } catch (SQLException e) {
            Logger.logError(DownloadLogDatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e); // 抛出异常
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();
        // The first request for a class creates its DAO through OrmLite and caches it. Later
        // requests with the same simple name get the cached DAO.
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }
}
