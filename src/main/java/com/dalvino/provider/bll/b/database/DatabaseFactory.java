/*
 * Exposes DatabaseModule's helper as a Factory: get() goes through provideDatabase, which calls
 * the module on every invocation and rejects null. Reuse of a single DatabaseHelper comes only
 * from the DoubleCheck wrapper that AppComponent places around it.
 */
package com.dalvino.provider.bll.b.database;

import com.dalvino.provider.dal.db.local.helper.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<DatabaseHelper> {
    private final DatabaseModule module;

    public DatabaseFactory(DatabaseModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public DatabaseHelper get() {
        return provideDatabase();
    }

    public DatabaseHelper provideDatabase() {
        return Preconditions.checkNotNull(module.provideDatabaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DatabaseHelper> createFactory(DatabaseModule module) {
        return new DatabaseFactory(module);
    }
}
