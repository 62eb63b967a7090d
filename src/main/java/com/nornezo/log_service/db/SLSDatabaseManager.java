/*
 * Holds one process-wide AppDatabase and hands out its DAO. logEntityDao throws
 * IllegalStateException until init has built a database.
 */
package com.nornezo.log_service.db;

import android.content.Context;

import com.nornezo.log_service.db.bean.LogEntityDao;

public class SLSDatabaseManager {
    public static volatile AppDatabase gInstance;

    public static void init(Context context,boolean isTest){
        // Once a database exists, later init calls are ignored. If building returned null, the
        // next init tries again.
        if(gInstance == null){
            gInstance = AppDatabase.newDatabase(context,isTest);
        }
    }

    public static LogEntityDao logEntityDao(){
        if(gInstance == null){
            throw new IllegalStateException("init first");
        }
        return gInstance.logEntityDao();
    }
}
