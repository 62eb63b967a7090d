package com.dalvino.provider.dal.db.local.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.db.model.UserTableConfig;
import com.wangjie.rapidorm.c.a.a;

/**
 * The market layer's database and its user DAO: the users that signed in on this device, in the
 * User table of UserTableConfig, one row per user id. Every value goes in as a SQL parameter.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final UserTableConfig table = new UserTableConfig();

    public DatabaseHelper(Context context) {
        super(context, "dalsaria_market.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        table.a(new com.wangjie.rapidorm.c.d.a.b(db), true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the user under its id, replacing the earlier copy. */
    public synchronized void save(User user) {
        StringBuilder columns = new StringBuilder();
        StringBuilder params = new StringBuilder();
        for (a column : table.getAllColumns()) {
            columns.append(columns.length() == 0 ? "" : ", ").append('`').append(column.getColumnName()).append('`');
            params.append(params.length() == 0 ? "?" : ", ?");
        }
        SQLiteStatement statement = getWritableDatabase().compileStatement("INSERT OR REPLACE INTO `"
                + table.getTableName() + "` (" + columns + ") VALUES (" + params + ")");
        try {
            table.c(user, new com.wangjie.rapidorm.c.d.c.b(statement), 0);
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    /** The stored user with that id, or null. */
    public User queryUser(long userId) {
        String key = table.getPkColumns().get(0).getColumnName();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM `" + table.getTableName()
                + "` WHERE `" + key + "` = ?", new String[]{String.valueOf(userId)})) {
            return c.moveToFirst() ? table.readRow(c) : null;
        }
    }
}
