package com.nornezo.log_service;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import net.sqlcipher.database.SupportFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SQLCipher ships its native library for Android only, so on the host the log database is opened
 * through the framework's SQLite (unencrypted) instead.
 */
@Implements(SupportFactory.class)
public class PlainSupportFactory {
    @Implementation
    protected SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
