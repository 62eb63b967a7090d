/*
 * Implements LogEntityDao directly on a RoomDatabase. The constructor builds one reusable
 * statement object per write: insert, delete, update and delete-all. Every write method wraps its
 * statement in its own transaction, while queryRecordFromDB reads through a cursor and rebuilds
 * LogEntity objects from it. All statements bind fields in the column order id, endPoint, project,
 * store, jsonString, timestamp. queryRecordFromDB looks columns up by name, so the two sides must
 * agree on column names.
 */
package com.nornezo.log_service.db.bean;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogEntityDao_Impl implements LogEntityDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfLogEntity;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogEntity;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfLogEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LogEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that an existing row with the same id is overwritten instead of
    // raising a constraint error.
    this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LogEntity`(`id`,`endPoint`,`project`,`store`,`jsonString`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        // Each nullable field is bound either as SQL NULL or as its value. Every branch binds the
        // same position, so the parameter indices always line up with the column list.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.endPoint == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.endPoint);
        }
        if (value.project == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.project);
        }
        if (value.store == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.store);
        }
        if (value.jsonString == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jsonString);
        }
        if (value.timestamp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.timestamp);
        }
      }
    };
    // The delete statement matches on id alone, so the other fields of the passed entities have no
    // effect.
    this.__deletionAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LogEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    // The update statement has seven parameters: six SET values, then the id for the WHERE clause.
    this.__updateAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `LogEntity` SET `id` = ?,`endPoint` = ?,`project` = ?,`store` = ?,`jsonString` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.endPoint == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.endPoint);
        }
        if (value.project == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.project);
        }
        if (value.store == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.store);
        }
        if (value.jsonString == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jsonString);
        }
        if (value.timestamp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.timestamp);
        }
        // Position 7 reads the same id field as position 1. An update therefore finds the row by
        // its current id and can never change that key.
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.id);
        }
      }
    };
    // One shared statement is reused across deleteAll calls. It must be acquired before use and
    // released afterwards.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LogEntity";
        return _query;
      }
    };
  }

  // All passed entities are written in one transaction. If an exception skips
  // setTransactionSuccessful, endTransaction in finally rolls the whole batch back.
  @Override
  public void insert(LogEntity... books) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogEntity.insert(books);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordFromDB(LogEntity... books) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside the surrounding transaction. Ids
      // that match no row are simply skipped.
      __deletionAdapterOfLogEntity.handleMultiple(books);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the total number of rows changed across all entities. For example, update(a, b) where
  // only a's id exists in the table returns 1.
  @Override
  public int update(LogEntity... books) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfLogEntity.handleMultiple(books);
      __db.setTransactionSuccessful();
      // The count is returned from inside try. The finally block still commits or rolls back after
      // the value has been computed.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired outside the transaction. It is released in finally after
    // endTransaction, so it goes back to the pool even when execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LogEntity> queryRecordFromDB() {
    final String _sql = "SELECT * FROM LogEntity";
    // Takes a pooled query object with zero bind arguments. The finally block below must release
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are resolved once before the loop. getColumnIndexOrThrow throws if a column
      // is missing, so a schema mismatch fails fast and does not read the wrong column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEndPoint = _cursor.getColumnIndexOrThrow("endPoint");
      final int _cursorIndexOfProject = _cursor.getColumnIndexOrThrow("project");
      final int _cursorIndexOfStore = _cursor.getColumnIndexOrThrow("store");
      final int _cursorIndexOfJsonString = _cursor.getColumnIndexOrThrow("jsonString");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      // The list is sized to the row count. An empty table yields an empty list, never null.
      final List<LogEntity> _result = new ArrayList<LogEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEntity _item;
        _item = new LogEntity();
        // id and timestamp are boxed Longs, and getLong returns a primitive that cannot express
        // NULL. An explicit isNull check therefore keeps a NULL column as null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.endPoint = _cursor.getString(_cursorIndexOfEndPoint);
        _item.project = _cursor.getString(_cursorIndexOfProject);
        _item.store = _cursor.getString(_cursorIndexOfStore);
        _item.jsonString = _cursor.getString(_cursorIndexOfJsonString);
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are closed on every path, including exceptions during
      // mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
