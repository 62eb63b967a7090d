/*
 * Declares the Room database that holds LogEntity rows and builds it with an SQLCipher
 * SupportFactory, so the store is opened with a passphrase. newDatabase builds an in-memory
 * database for tests and a file named appdatabase otherwise; both allow main-thread queries.
 */
package com.nornezo.log_service.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.nornezo.log_service.db.bean.LogEntity;
import com.nornezo.log_service.db.bean.LogEntityDao;

import net.sqlcipher.database.SupportFactory;

import sls.j.a_2;

@Database(entities = {LogEntity.class},exportSchema = false,version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract LogEntityDao logEntityDao();

    // Any exception while building is printed and null is returned. SLSDatabaseManager then stays
    // uninitialized.
    public static AppDatabase newDatabase(Context context,boolean isTest){
        AppDatabase database = null;
        try{
            if(isTest){
                database = Room.inMemoryDatabaseBuilder(context.getApplicationContext(), AppDatabase.class)
                        .openHelperFactory(new SupportFactory(a_2.a(a_2.b(), "zIOWb7FiAd72rMYtcgxY/h0uH3TAIx4qGMasYawTCus=").getBytes("UTF-8")))
                        .allowMainThreadQueries()
                        .build();
            }else{
                database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "appdatabase")
                        .openHelperFactory(new SupportFactory(a_2.a(a_2.b(), "zIOWb7FiAd72rMYtcgxY/h0uH3TAIx4qGMasYawTCus=").getBytes("UTF-8")))
                        .allowMainThreadQueries()
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }
}
