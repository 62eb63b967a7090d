/*
 * Listens for a custom install broadcast and, when its state extra equals 2 and a package name is
 * present, asks AndroidUtil to install the cached package for that name. One shared receiver
 * instance is kept so that register and unregister act on the same object.
 */
package com.dalvino.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import base.utils.AndroidUtil;
import base.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {
    /**
     * Insertion-ordered map from string to string; LinkedHashMap keeps iteration in the order
     * entries were put.
     */
    public static Map<String, String> installStates = new LinkedHashMap<>();
    /**
     * Created lazily by register and cleared only after a successful unregister, so a failed
     * unregister leaves it set for reuse.
     */
    private static InstallReceiver instance;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.dalsaria.lerad.market.install")) {
            // A missing state extra defaults to 3, which falls through without installing; only
            // the value 2 leads to the install below.
            int installState = intent.getIntExtra("state", 3);
            String packageName = intent.getStringExtra("packagename");
            Logger.logDebug("onReceive", "AndroidUtil: installState: " + installState + " packagename: " + packageName + " ACTION: " + "com.dalsaria.lerad.market.install");
            if (installState == 2) {
                if (!TextUtils.isEmpty(packageName)) {
                    AndroidUtil.installCachedPackage(context, packageName);
                }
            }
        }
    }

    /**
     * 注册广播接收者
     */

    public static void register(Context context) {
        // Reuses any existing instance so a later unregister finds the same object that was
        // registered.
        if (instance == null) {
            instance = new InstallReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalsaria.lerad.market.install");

        try {
            // Failures are printed and swallowed, so callers get no signal that registration
            // failed.
            context.registerReceiver(instance, filter);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 注销广播接收者
     */

    public static void unregister(Context context) {
        if (instance == null) {
            return;
        }
        try {
            context.unregisterReceiver(instance);
            // Cleared only on success; if unregisterReceiver throws, instance stays set and the
            // next register reuses it.
            instance = null;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
