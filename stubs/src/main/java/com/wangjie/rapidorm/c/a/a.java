package com.wangjie.rapidorm.c.a;

/**
 * Stand-in for the RapidORM library's column config (shipped obfuscated with the app, served by no
 * registry): one column of a table, by its name
 * (the table config's lists say whether it is a key).
 */
public class a {
    private final String columnName;

    public a(String columnName, boolean autoincrement, boolean notNull, String defaultValue,
             boolean index, boolean unique, boolean uniqueCombo, boolean primaryKey, String dbType) {
        // Its constraints and type are in the table config's CREATE statement.
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }
}
