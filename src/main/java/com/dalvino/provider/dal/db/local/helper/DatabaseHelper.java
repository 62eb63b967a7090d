package com.dalvino.provider.dal.db.local.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvino.provider.dal.db.model.User;
import com.google.gson.Gson;

/** The market layer's database: the users that signed in on this device, one row per user id. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "user";
    private final Gson gson = new Gson();

    public DatabaseHelper(Context context) {
        super(context, "dalsaria_market.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (user_id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the user under its id, replacing the earlier copy. */
    public void save(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId() == null ? 0L : user.getUserId());
        values.put("json", gson.toJson(user));
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored user with that id, or null. */
    public User queryUser(long userId) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"json"}, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, null)) {
            return c.moveToFirst() ? gson.fromJson(c.getString(0), User.class) : null;
        }
    }
}
