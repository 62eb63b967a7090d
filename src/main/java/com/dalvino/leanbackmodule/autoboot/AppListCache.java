package com.dalvino.leanbackmodule.autoboot;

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
     * This field is never assigned in this class. While it is null, addApp does nothing and
     * getApps returns null.
     */
    private List<String> apps;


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
