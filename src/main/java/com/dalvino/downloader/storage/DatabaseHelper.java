/*
 * ORMLite open helper for a database named after the app's package at schema version 13, holding
 * one table mapped from DownloadEntry. Creation builds that table, and any version change drops
 * and rebuilds it, so stored entries do not survive an upgrade.
 */
package com.dalvino.downloader.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvino.downloader.entities.DownloadEntry;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, context.getPackageName(), null, 13);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A SQLException here is printed and swallowed, leaving the database without the
            // table.
            TableUtils.createTable(connectionSource, DownloadEntry.class);
        } catch (SQLException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors when the table is absent; unlike onCreate, a failure
            // here is rethrown unchecked.
            TableUtils.dropTable(connectionSource, DownloadEntry.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
