/*
 * Gives process-wide access to stored DownloadEntry rows through ORMLite DAOs from DatabaseHelper.
 * The singleton opens a writable database when built, and each method fetches the DAO, runs one
 * query or change, and turns failures into null, false or a printed trace rather than throwing.
 * Most methods are synchronized on the instance, so those calls run one at a time.
 */
package com.dalvino.downloader.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvino.downloader.util.ExceptionUtils;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase {

    private static DownloadDatabase instance;
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    private DownloadDatabase(Context context) {
        helper = new DatabaseHelper(context);
        // Opening for writing on first access is what makes the helper create or upgrade the
        // schema.
        database = helper.getWritableDatabase();
    }

    /**
     * The first caller's context builds the helper; later calls ignore their argument.
     */
    public static DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(context);
                }
            }
        }
        return instance;
    }

    public synchronized void save(DownloadEntry entry) {
        insertOrUpdate(entry);
    }

    public synchronized boolean insertOrUpdate(DownloadEntry entry) {
        try {
            Dao<DownloadEntry, Object> dao = helper.getDao(DownloadEntry.class);
            // createOrUpdate inserts when no row has the entry's id and updates that row
            // otherwise, so saving the same entry twice leaves one row.
            dao.createOrUpdate(entry);
            return true;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public synchronized ArrayList<DownloadEntry> queryAll() {
        try {
            Dao<DownloadEntry, Object> dao = helper.getDao(DownloadEntry.class);
            // The cast needs the DAO to return an ArrayList; any exception, a failed cast
            // included, leads to null rather than an empty list.
            return (ArrayList<DownloadEntry>) dao.queryForAll();
        } catch (Exception e) {
            ExceptionUtils.log(e.getMessage());
        }
        return null;
    }

    public DownloadEntry queryById(String id) {
        try {
            Dao<DownloadEntry, String> dao = helper.getDao(DownloadEntry.class);
            return dao.queryForId(id);
        } catch (Exception e) {
            ExceptionUtils.log(e.getMessage());
            return null;
        }
    }

    public synchronized DownloadEntry queryByUrl(String url) {

        try {
            Dao<DownloadEntry, String> dao = helper.getDao(DownloadEntry.class);

            // When several rows share the url, the first one returned wins.
            List<DownloadEntry> entries = dao.queryForEq("url", url);
            if (entries != null && entries.size() > 0) {
                return entries.get(0);
            } else {
                return null;
            }
        } catch (SQLException e) {
            // A query failure is treated the same as no match.
            return null;
        }
    }

    public synchronized DownloadEntry queryByPackageName(String packageName) {
        ArrayList<DownloadEntry> entries = queryAll();
        // Linear scan over all rows in memory; the first entry whose package name equals the
        // argument is returned.
        for (DownloadEntry item : entries) {
            if (item.packName.equals(packageName)) {
                return item;
            }
        }
        return null;
    }

    public synchronized DownloadStatus getStatus(String id) {
        DownloadEntry entry = queryById(id);
        if (entry != null) {
            return entry.status;
        } else {
            // Unknown ids report idle, so callers cannot tell a missing row from an idle one.
            return DownloadStatus.idle;
        }
    }

    public synchronized void remove(DownloadEntry entry) {
        try {
            Dao<DownloadEntry, Object> dao = helper.getDao(DownloadEntry.class);
            // ORMLite deletes by the entry's id field; errors are printed and ignored.
            dao.delete(entry);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public synchronized void removeById(String id) {
        try {
            Dao<DownloadEntry, String> dao = helper.getDao(DownloadEntry.class);
            dao.deleteById(id);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
