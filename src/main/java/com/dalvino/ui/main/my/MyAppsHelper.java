package com.dalvino.ui.main.my;

import android.content.Context;

import com.dalvino.ui.main.my.db.MyAppInfoDao;
import com.dalvino.ui.main.my.db.MyAppInfoEntity;

/**
 * Remembers when the user started an app, for the "recently used" order of my apps.
 */
public class MyAppsHelper {

    public static void recordLaunch(String packageName, Context context) {
        if (packageName == null || context == null) {
            return;
        }
        MyAppInfoDao dao = MyAppInfoDao.getInstance(context);
        if (dao == null) {
            return;
        }
        MyAppInfoEntity entity = new MyAppInfoEntity();
        entity.setId(packageName);
        entity.setRecentUseTime(System.currentTimeMillis());
        dao.save(entity);
    }
}
