package com.dalvino.provider.bll.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.provider.bll.b.app.AppComponent;
import com.dalvino.provider.bll.b.app.AppComponentContract;
import com.dalvino.provider.bll.b.core.CoreComponent;
import com.dalvino.provider.bll.b.core.CoreComponentContract;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.prefs.CacheStore;

import java.io.File;

import base.utils.PackageUtils;

/**
 * The market layer's entry: its two Dagger components (core: settings; app: database, user cache,
 * HTTP client), its settings store, the signed-in user's id and the device ids it reports.
 */
public class AppContext {
    private static AppContext instance;

    public final CoreComponentContract core;
    public final AppComponentContract app;
    public final CacheStore prefs;
    private volatile String deviceId = "";
    private volatile String devUuid = "";

    private AppContext() {
        core = CoreComponent.builder().build();
        prefs = core.getCache();
        app = AppComponent.builder().setAppModule(core).build();
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /** Whether the app talks to the live market server rather than the test one. */
    public static boolean isRelease() {
        return !PackageUtils.isTestServerMode();
    }

    public Context getContext() {
        return DalsaRiaStoreApplication.getAppContext();
    }

    /** The directory of the user with that id (0: nobody signed in). */
    public String getFileDir(long userId) {
        return new File(getContext().getFilesDir(), "user_" + userId).getAbsolutePath();
    }

    /** Keeps the user and makes it the signed-in one. */
    public void switchUser(User user) {
        saveUser(user);
        Long id = user.getUserId();
        prefs.getPrefs().edit().putLong("PREFS_GLOBAL_USER_ID", id == null ? 0L : id).apply();
    }

    public void saveUser(User user) {
        app.getDatabase().save(user);
    }

    /** Tells the user why the market server refused a request. */
    public void onBizError(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    public String getDevUuid() {
        return devUuid;
    }

    public void setDevUuid(String devUuid) {
        this.devUuid = devUuid == null ? "" : devUuid;
    }
}
