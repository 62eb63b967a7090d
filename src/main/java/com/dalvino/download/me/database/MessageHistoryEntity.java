package com.dalvino.download.me.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A message the user has read: its id (the message's openid) and title. */
@DatabaseTable(tableName = "message_history")
public class MessageHistoryEntity {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
