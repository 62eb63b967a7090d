package com.wangjie.rapidorm.c.d.c;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for the RapidORM library's statement wrapper (shipped obfuscated with the app, served by
 * no registry): binds a table config's values as parameters of an Android SQLite statement
 * (indexes from 1).
 */
public class b {
    private final SQLiteStatement statement;

    public b(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** Binds NULL. */
    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }
}
