package com.dalvino.ui.main.my.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * When an app of "my apps" was last used: its id (the package name) and the time. Sorting puts
 * the most recently used first.
 */
@DatabaseTable(tableName = "my_app_info")
public class MyAppInfoEntity implements Comparable<MyAppInfoEntity> {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private long recentUseTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getRecentUseTime() {
        return recentUseTime;
    }

    public void setRecentUseTime(long recentUseTime) {
        this.recentUseTime = recentUseTime;
    }

    @Override
    public int compareTo(MyAppInfoEntity other) {
        return Long.compare(other.recentUseTime, recentUseTime);
    }
}
