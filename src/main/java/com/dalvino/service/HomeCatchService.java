package com.dalvino.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dalsaria.www.okhttp.Utils.ServiceUtil;

/**
 * Desktop helper service (setting "桌面工具"): while it runs it watches the system dialogs being
 * closed, and when the reason is the home key it asks for the home dialog with the
 * "TReceiver.action.home.dialog" broadcast (HomeKeyReceiver shows it). The close-system-dialogs
 * broadcast can only be received by a receiver registered at run time, hence the service.
 */
public class HomeCatchService extends Service {
    public static final String ACTION_HOME_DIALOG = "TReceiver.action.home.dialog";

    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && "homekey".equals(intent.getStringExtra("reason"))) {
                sendBroadcast(new Intent(ACTION_HOME_DIALOG).setPackage(getPackageName()));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceUtil.startForegroundService(this);
        registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(homeReceiver);
        super.onDestroy();
    }
}
