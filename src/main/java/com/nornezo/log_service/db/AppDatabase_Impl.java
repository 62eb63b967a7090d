/*
 * Implements AppDatabase the way Room expects. It supplies the open helper that creates, validates
 * and opens the LogEntity schema, the invalidation tracker for that table, table clearing, and the
 * lazily created DAO. createOpenHelper wraps a RoomOpenHelper delegate for schema version 1 in a
 * helper built by the configured factory, which AppDatabase sets to the SQLCipher SupportFactory.
 * The identity hash written to room_master_table must match the one given to RoomOpenHelper, or
 * Room rejects the existing file on open.
 */
package com.nornezo.log_service.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.nornezo.log_service.db.bean.LogEntityDao;
import com.nornezo.log_service.db.bean.LogEntityDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile LogEntityDao _logEntityDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Only id is NOT NULL and the primary key; the other five columns are nullable.
                // This must stay in step with the expected columns in validateMigration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LogEntity` (`id` INTEGER NOT NULL, `endPoint` TEXT, `project` TEXT, `store` TEXT, `jsonString` TEXT, `timestamp` INTEGER, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // The fixed id 42 together with INSERT OR REPLACE keeps a single row.
                // RoomOpenHelper compares this hash on each open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4dd3198073fe61ebb7125646a1309fca\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `LogEntity`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the callbacks run, so they can work through this
                // instance.
                mDatabase = _db;
                // Sets up the tracker's bookkeeping for LogEntity on this connection before any
                // user callbacks run.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Describes the expected table shape. It is compared with TableInfo.read, and any
                // difference in column name, type, nullability or primary-key position throws.
                final HashMap<String, TableInfo.Column> _columnsLogEntity = new HashMap<String, TableInfo.Column>(6);
                _columnsLogEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLogEntity.put("endPoint", new TableInfo.Column("endPoint", "TEXT", false, 0));
                _columnsLogEntity.put("project", new TableInfo.Column("project", "TEXT", false, 0));
                _columnsLogEntity.put("store", new TableInfo.Column("store", "TEXT", false, 0));
                _columnsLogEntity.put("jsonString", new TableInfo.Column("jsonString", "TEXT", false, 0));
                _columnsLogEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLogEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLogEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLogEntity = new TableInfo("LogEntity", _columnsLogEntity, _foreignKeysLogEntity, _indicesLogEntity);
                final TableInfo _existingLogEntity = TableInfo.read(_db, "LogEntity");
                if (! _infoLogEntity.equals(_existingLogEntity)) {
                    throw new IllegalStateException("Migration didn't properly handle LogEntity(com.nornezo.log_service.db.bean.LogEntity).\n"
                            + " Expected:\n" + _infoLogEntity + "\n"
                            + " Found:\n" + _existingLogEntity);
                }
            }
        }, "4dd3198073fe61ebb7125646a1309fca", "f5e910283c8974092a51f61496350bc9");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only LogEntity is tracked, so observers are notified only for writes to that table.
        return new InvalidationTracker(this, new String[]{"LogEntity"});
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LogEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs after the transaction ends, whether or not the delete succeeded. The
            // checkpoint flushes the write-ahead log, and VACUUM shrinks the file; SQLite refuses
            // VACUUM inside a transaction, hence the inTransaction check.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LogEntityDao logEntityDao() {
        // Uses double-checked creation. The volatile field lets later calls skip the lock, and the
        // second null check under the lock stops two threads from creating two DAOs.
        if (_logEntityDao != null) {
            return _logEntityDao;
        } else {
            synchronized(this) {
                if(_logEntityDao == null) {
                    _logEntityDao = new LogEntityDao_Impl(this);
                }
                return _logEntityDao;
            }
        }
    }
}
