/*
 * Stores and reads MyAppInfoEntity rows through an ORMLite Dao taken from
 * DownloadLogDatabaseHelper. getInstance must run first, because it fills the static Dao and the
 * static instance together, and the other methods use that shared static state. containsId works
 * on the full list that getAll loads into memory.
 */
package com.dalvino.ui.main.my.db;

import android.content.Context;

import com.dalvino.download.me.database.DownloadLogDatabaseHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 应用信息存储类
 */

public class MyAppInfoDao {

    private static MyAppInfoDao instance;
    private static Dao<MyAppInfoEntity, Integer> myAppDao;

    public static MyAppInfoDao getInstance(Context context) {

        // Setup runs only while the Dao is still null. If getDao throws, the caller gets null here
        // and the next call tries again.
        if (myAppDao == null) {
            try {
                Dao dao = DownloadLogDatabaseHelper.getInstance(context).getDao(MyAppInfoEntity.class);
                myAppDao = dao;
                instance = new MyAppInfoDao();
            } catch (SQLException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return instance;

    }

    /**
     * 数据库保存
     */
    public boolean save(MyAppInfoEntity entity) {
        try {
            // createOrUpdate inserts or updates by the entity's key. Any failure is logged and
            // reported as false.
            myAppDao.createOrUpdate(entity);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * 检索全部数据库数据
     *
     * @return list
     */
    public List<MyAppInfoEntity> getAll() {
        List<MyAppInfoEntity> appList = null;
        try {
            if (myAppDao == null) {
                // Returns null, not an empty list, when setup never succeeded. A failed query also
                // leaves appList null.
                return null;
            }
            appList = myAppDao.queryForAll();
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return appList;
    }

    /**
     * 通过id判断是否包含
     *
     * @param id 字段id
     * @return boolean
     */
    public boolean containsId(String id) {
        List<MyAppInfoEntity> dataList = getAll();
        for (MyAppInfoEntity entity : dataList) {
            // The comparison calls id.equals, so id must be non-null; an entity with a null id
            // never matches.
            if (id.equals(entity.getId())) {
                return true;
            }
        }
        return false;

    }
}
