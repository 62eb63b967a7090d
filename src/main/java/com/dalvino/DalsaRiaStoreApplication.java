package com.dalvino;

import com.dalvino.Tool.AppClassificationListUtil;
import com.dalvino.download.receiver.InstallBroadcastReceiver;
import com.dalvino.download.receiver.InstallReceiver;
import com.dalvino.download.receiver.PackageChangeReceiver;
import com.dalvino.install.InstallController;
import com.dalvino.packagewatch.PackageMonitor;
import com.dalvino.service.TimeChangeReceiver;
import android.app.Application;
import android.content.Context;

import com.dalvino.base.di.dependency.BaseDependencies;
import com.dalvino.provider.DataProvider;
import com.dalvino.provider.dal.db.model.User;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;

import base.utils.device.DeviceId;

/**
 * The store's Application: the process-wide context for code that has no view or activity at
 * hand.
 */
public class DalsaRiaStoreApplication extends Application {
    private static DalsaRiaStoreApplication instance;

    /** 1 while the search keyboard shows the system keywords */
    private int isSysKeywordState;
    /** the signed-in user (user id 0: nobody) */
    private User user;
    /** the data layer's repositories that the screens' Dagger graph hands to their presenters */
    public BaseDependencies dataProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The repositories that BaseActivity and BaseDialog hand to the screens' Dagger graph.
        dataProvider = new DataProvider();
        // The store's HTTP client: its response cache and the connectivity check of every request.
        OkHttpClientManager.initClient(this);
        // The receivers of package, install and time changes register themselves in code.
        PackageChangeReceiver.register(this);
        InstallBroadcastReceiver.register(this);
        InstallReceiver.register(this);
        PackageMonitor.getInstance().init(this);
        // The install queue that InstallHelper and the package receiver reach through getInstance().
        new InstallController();
        TimeChangeReceiver.getInstance().init(this);
        // The category tree the home menu opens its three-level lists with (kept, or from the store).
        AppClassificationListUtil.getInstance().initAtThread(this);
        // The ad engine, VAST from the ad server of config_ad.properties, for the boot ad the home shows.
        WasuAdEngine.getInstance().init(this, DeviceId.getDeviceUuid(this), AdConfig.builder().build());
    }

    public static DalsaRiaStoreApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Context a() {
        return getAppContext();
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getIsSysKeywordState() {
        return isSysKeywordState;
    }

    public void setIsSysKeywordState(int isSysKeywordState) {
        this.isSysKeywordState = isSysKeywordState;
    }
}
