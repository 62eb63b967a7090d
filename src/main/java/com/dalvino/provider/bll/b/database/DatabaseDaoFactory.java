/*
 * Adapts DatabaseModule to Dagger's Factory interface: each get() calls provideDatabaseDao again
 * and turns a null result into a NullPointerException. AppComponent wraps it in DoubleCheck, so
 * the module is called once per component.
 */
package com.dalvino.provider.bll.b.database;

import com.dalvino.provider.dal.db.local.helper.DatabaseDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseDaoFactory implements Factory<DatabaseDao> {

    private final DatabaseModule module;

    public DatabaseDaoFactory(DatabaseModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public DatabaseDao get() {
        return provideDao();
    }

    public DatabaseDao provideDao() {
        return Preconditions.checkNotNull(module.provideDatabaseDao(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DatabaseDao> createFactory(DatabaseModule module) {
        return new DatabaseDaoFactory(module);
    }
}
