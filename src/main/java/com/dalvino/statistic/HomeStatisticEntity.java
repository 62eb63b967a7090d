package com.dalvino.statistic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A home-screen statistic tag waiting to be reported, kept in the download log database. */
@DatabaseTable(tableName = "home_statistic")
public class HomeStatisticEntity {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String tag;

    @DatabaseField
    private long time;
}
