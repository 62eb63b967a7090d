package com.dalvino.install;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalsaria.www.okhttp.Utils.ServiceUtil;
import com.dalvino.bean.InstallData;

/**
 * Takes the install tasks that InstallServiceLauncher submits and hands them to InstallController,
 * which installs them one at a time; the stop action ends the service.
 */
public class InstallService extends Service {

    public static final String ACTION_SUBMIT = "com.dalsaria.dbmarket.action_submit";
    public static final String ACTION_STOP = "com.dalsaria.dbmarket.action_stop";
    public static final String EXTRA_ENTRY = "com.dalsaria.dbmarket.action_submit_param_entry";

    private InstallController controller;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceUtil.startForegroundService(this);
        controller = InstallController.getInstance() != null ? InstallController.getInstance() : new InstallController();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_SUBMIT.equals(intent.getAction())) {
                InstallData data = (InstallData) intent.getSerializableExtra(EXTRA_ENTRY);
                if (data != null) {
                    controller.enqueue(data);
                }
            } else if (ACTION_STOP.equals(intent.getAction())) {
                ServiceUtil.stopService(this);
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }
}
