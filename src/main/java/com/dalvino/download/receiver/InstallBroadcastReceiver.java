/*
 * Drives a one-at-a-time install queue held in InstallManager's static state. When an INSTALL
 * broadcast arrives while installStage is 1 and pendingInstalls is non-empty, it takes the head
 * item, records it in installingPackages, sets installStage to 2 and calls installApp. A task
 * posted to this thread's looper then removes the head item from both collections. After a package
 * is added, PackageChangeReceiver sets installStage back to 1 and sends INSTALL again, which pulls
 * the next item. register and unregister manage a single shared receiver instance.
 */
package com.dalvino.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import base.utils.Logger;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.bean.InstallData;
import com.dalvino.view.InstallManager;

public class InstallBroadcastReceiver extends BroadcastReceiver {

    /**
     * This single receiver is shared by register and unregister, and it is cleared only after a
     * successful unregister.
     */
    private static InstallBroadcastReceiver instance;

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // REINSTALL is registered as well, but only the INSTALL action does any work here.
        if ("android.com.dalvino.broadcastreceiver.action.INSTALL".equals(intent.getAction())) {
            Logger.logDebug("test", "" + getClass().getName() + "---------------------收到安装广播 " + InstallManager.installStage + " " + InstallManager.pendingInstalls.size() + " " + InstallManager.installingPackages.size());
            // Stage 2 blocks further INSTALL broadcasts until something sets the stage back to 1,
            // so only one install is started at a time.
            if (InstallManager.installStage == 1 && InstallManager.pendingInstalls.size() > 0) {
                final InstallData installData = InstallManager.pendingInstalls.get(0);
                // If the head item's package is already in installingPackages, the item is left
                // alone, so a repeated broadcast does not install it twice.
                if (InstallManager.installingPackages.containsKey(installData.getPackageName())) {
                    return;
                }
                InstallManager.installStage = 2;


                InstallManager.installingPackages.put(installData.getPackageName(), installData);
                Logger.logDebug("test", "" + getClass().getName() + "--------------onReceive 中 将要安装 " + installData.getPackageName());
                InstallManager.installApp(CurrentActivity.getInstance().getApplication(), installData.getPackageName(), installData.getFile(), installData.getPn_id(), installData.isIn_pn());
                Handler handler1 = new Handler();
                // A delay of 0 still defers the removal until after onReceive returns. At that
                // point it removes whatever sits at index 0, together with that package's
                // installingPackages entry.
                handler1.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (InstallManager.pendingInstalls != null && InstallManager.pendingInstalls.size() > 0) {
                                    String str = InstallManager.pendingInstalls.get(0).getPackageName();
                                    InstallManager.installingPackages.remove(str);
                                    InstallManager.pendingInstalls.remove(0);
                                }
                            }
                        }, 0
                );
            }
        }
    }

    /**
     * 注册安装广播
     */
    public static void register(Context context) {
        if (instance == null) {
            instance = new InstallBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.com.dalvino.broadcastreceiver.action.INSTALL");

        intentFilter.addAction("android.com.dalvino.broadcastreceiver.action.REINSTALL");
        try {
            // From API 33 the receiver is flagged RECEIVER_NOT_EXPORTED, so only broadcasts from
            // this app and the system reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(instance, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(instance, intentFilter);
            }
        } catch (Exception e) {
            // Registration failures are printed and otherwise ignored.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 反注册
     */
    public static void unregister(Context context) {
        if (instance == null) {
            return;
        }
        try {
            context.unregisterReceiver(instance);
            instance = null;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
