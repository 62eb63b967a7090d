package com.wangjie.rapidorm.c.d.a;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the RapidORM library's database wrapper (shipped obfuscated with the app, served by
 * no registry): runs a table config's statements on an Android SQLite database.
 */
public class b {
    private final SQLiteDatabase db;

    public b(SQLiteDatabase db) {
        this.db = db;
    }

    /** Runs one SQL statement that returns no rows. */
    public void a(String sql) {
        db.execSQL(sql);
    }
}
