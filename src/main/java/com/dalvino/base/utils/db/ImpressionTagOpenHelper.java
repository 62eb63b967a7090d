/*
 * Opens the SQLite file for impression tags and creates its single table from
 * ImpressionTagEntity's annotations. On a version change the table is dropped and rebuilt, so
 * stored rows do not survive an upgrade.
 */
package com.dalvino.base.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import base.utils.Logger;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ImpressionTagOpenHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this makes SQLite call onUpgrade the next time an older file is opened.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "com_dbmarket_impression_tag";


    public ImpressionTagOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ImpressionTagEntity.class);
        } catch (SQLException exception) {
            exception.printStackTrace();
            Logger.logError("ImpressionTagHelper:onCreate--->", exception.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
                // ignoreErrors true lets the drop go ahead when the table is missing; onCreate
                // then recreates it, and a failure there is only logged.
                TableUtils.dropTable(connectionSource,ImpressionTagEntity.class,true);
                onCreate(database,connectionSource);
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        }
    }
}
