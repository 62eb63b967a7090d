package com.wangjie.rapidorm.c.a;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RapidORM library's table config (shipped obfuscated with the app, served by no
 * registry): the table name and columns of one entity class, which a subclass fills in
 * {@link #a()}, and the subclass's binders between an entity and a statement's or cursor's values.
 * The DAO builds its SQL from these columns with every value a parameter.
 */
public abstract class b {
    /** the table name */
    protected String a_4;
    /** every column, in table order */
    protected final List<a> c = new ArrayList<>();
    /** every column by its name */
    protected final Map<String, a> d = new HashMap<>();
    /** the primary-key columns */
    protected final List<a> e = new ArrayList<>();
    /** the other columns */
    protected final List<a> f = new ArrayList<>();

    protected b(Class<?> entityClass) {
        a();
    }

    /** Fills the table name and the column lists. */
    protected abstract void a();

    /** A column of this table. */
    protected a a(String columnName, boolean autoincrement, boolean notNull, String defaultValue,
                  boolean index, boolean unique, boolean uniqueCombo, boolean primaryKey, String dbType) {
        return new a(columnName, autoincrement, notNull, defaultValue, index, unique, uniqueCombo,
                primaryKey, dbType);
    }

    /** Binds the entity's primary-key values after the parameter at index; returns the last index bound. */
    public abstract int a(Object entity, com.wangjie.rapidorm.c.d.c.b statement, int index);

    /** Binds the entity's non-key values after index; returns the last index bound. */
    public abstract int b(Object entity, com.wangjie.rapidorm.c.d.c.b statement, int index);

    /** The entity of the cursor's current row. */
    public abstract Object b(Cursor cursor);

    /** Binds all the entity's values, in column order, after index; returns the last index bound. */
    public abstract int c(Object entity, com.wangjie.rapidorm.c.d.c.b statement, int index);

    /** Creates the table. */
    public abstract void a(com.wangjie.rapidorm.c.d.a.b db, boolean ifNotExists);

    public String getTableName() {
        return a_4;
    }

    public List<a> getAllColumns() {
        return c;
    }

    public List<a> getPkColumns() {
        return e;
    }
}
