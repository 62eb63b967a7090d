package com.dalvino.leanbackmodule.autoboot;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表缓存
 */

public class AppListCache {

    /**
     * The holder class defers creating the instance until the first getInstance call.
     */
    private static class SingletonHolder{
        private static AppListCache INSTANCE = new AppListCache();
    }

    private boolean initialized = false;

    /**
     * This field is assigned when the cache is created, so addApp stores each package name
     * and getApps returns them.
     */
    private List<String> apps = new ArrayList<>();


    public static AppListCache getInstance(){
        return SingletonHolder.INSTANCE;
    }


    void addApp(String packageName) {
        if (apps != null)
            apps.add(packageName);
    }

    List<String> getApps() {
        return apps;
    }
}
