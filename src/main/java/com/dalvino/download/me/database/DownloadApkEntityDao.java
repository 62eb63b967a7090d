package com.dalvino.download.me.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The download threads of the apps (DownloadApkEntity) in the download log database. */
public class DownloadApkEntityDao {

    private static DownloadApkEntityDao instance;

    private Dao<DownloadApkEntity, Integer> dao;

    public DownloadApkEntityDao(Context context) {
        try {
            dao = DownloadLogDatabaseHelper.getInstance(context).getDao(DownloadApkEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        instance = this;
    }

    /** The last DAO made (null before any). */
    public static DownloadApkEntityDao getInstance() {
        return instance;
    }

    public List<DownloadApkEntity> queryForEq(String field, Object value) {
        try {
            return dao.queryForEq(field, value);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<DownloadApkEntity>();
        }
    }

    public List<DownloadApkEntity> findByField(String field, Object value) {
        return queryForEq(field, value);
    }

    public void deleteForEq(String field, Object value) {
        try {
            dao.delete(queryForEq(field, value));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByField(String field, Object value) {
        deleteForEq(field, value);
    }

    /** State of the app's download (see DownloadApkEntity), -1 when it has none. */
    public int queryState(String field, Object value) {
        List<DownloadApkEntity> list = queryForEq(field, value);
        return list.isEmpty() ? -1 : list.get(0).getState();
    }

    /** Bytes done over all the app's threads. */
    public int getCurrentDownloadFileLength(String field, Object value) {
        return (int) getTotalDownloadLength(field, value);
    }

    public long getTotalDownloadLength(String field, Object value) {
        long done = 0;
        for (DownloadApkEntity e : queryForEq(field, value)) {
            done += e.getCompleteSize();
        }
        return done;
    }

    /** Length of the app's file, 0 while unknown. */
    public int getFileLength(String field, Object value) {
        return (int) getMaxFileLength(field, value);
    }

    public long getMaxFileLength(String field, Object value) {
        long length = 0;
        for (DownloadApkEntity e : queryForEq(field, value)) {
            length = Math.max(length, e.getFileLength());
        }
        return length;
    }

    /** Records threadCount threads of an app that is not downloading yet (paused). */
    public void addIdleThreads(String url, int appId, String packName, int threadCount, String size, String name, String icon) {
        addThreads(url, appId, packName, threadCount, size, name, icon, 3);
    }

    /** Records threadCount threads of an app waiting for its turn. */
    public void addRunningThreads(String url, int appId, String packName, int threadCount, String size, String name, String icon) {
        addThreads(url, appId, packName, threadCount, size, name, icon, 1);
    }

    private void addThreads(String url, int appId, String packName, int threadCount, String size, String name, String icon, int state) {
        try {
            for (int i = 0; i < threadCount; i++) {
                DownloadApkEntity e = new DownloadApkEntity();
                e.setThreadId(i);
                e.setDownloadUrl(url);
                e.setAppId(appId);
                e.setPackName(packName);
                e.setSize(size);
                e.setName(name);
                e.setIcon(icon);
                e.setState(state);
                dao.create(e);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setStateByAppId(int appId, int state) {
        try {
            UpdateBuilder<DownloadApkEntity, Integer> update = dao.updateBuilder();
            update.updateColumnValue("state", state).where().eq("appId", appId);
            update.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Sets state, file length and bytes done of the app's rows (one thread over the whole file). */
    public void setProgressByPackName(String packName, int state, long fileLength, long completeSize) {
        try {
            UpdateBuilder<DownloadApkEntity, Integer> update = dao.updateBuilder();
            update.updateColumnValue("state", state).updateColumnValue("fileLength", fileLength)
                    .updateColumnValue("endPos", fileLength).updateColumnValue("completeSize", completeSize)
                    .where().eq("packName", packName);
            update.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
