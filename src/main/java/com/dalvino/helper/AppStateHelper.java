package com.dalvino.helper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Whether a listed app needs an update, and which apps this session has just installed. */
public class AppStateHelper {
    private static AppStateHelper instance;
    private static final Set<String> installedNow = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized AppStateHelper getInstance() {
        if (instance == null) {
            instance = new AppStateHelper();
        }
        return instance;
    }

    public boolean needUpdate(String packageName) {
        return AppUpdateHelper.getInstance().hasUpdate(packageName);
    }

    /** Records the app as installed when its install has just run (it was among the running ones). */
    public static void updateState(String appId, boolean installed) {
        if (installed && appId != null) {
            installedNow.add(appId);
        }
    }

    public static boolean isInstalledNow(String appId) {
        return installedNow.contains(appId);
    }
}
