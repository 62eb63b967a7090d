/*
 * Singleton that, after init, listens for package add, change, replace and remove broadcasts,
 * gathers the names of removed packages and hands them to CacheCleaner once install activity
 * settles. Each broadcast re-arms a 1200 ms delayed message 1 on a main-looper handler. Message 1
 * inspects the running tasks on a background executor: if the package installer is on top it
 * re-arms itself, if one particular management activity is showing it stops, and otherwise it
 * posts message 2. Message 2 passes the gathered names to CacheCleaner and clears them. init must
 * run before any broadcast or scan, since it sets context and am.
 */
package com.dalvino.packagewatch;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import base.device.InstalledAppLoader;

import com.dalvino.helper.BackgroundExecutor;
import com.dalvino.helper.CacheCleaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PackageMonitor {
    private Context context;
    private ActivityManager am = null;
    /**
     * Removed package names awaiting cleanup; as a set, repeated removals of one package collapse
     * into one entry. The receiver and message 2 both touch it on the main thread.
     */
    private HashSet<String> removedPackages = new HashSet<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Looks at no more than the two topmost tasks.
                                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(2);
                                if (taskList != null && taskList.size() > 0) {
                                    for (ActivityManager.RunningTaskInfo runningInfo : taskList) {
                                        ComponentName topName = runningInfo.topActivity;
                                        String packageName = topName.getPackageName();
                                        String className = topName.getShortClassName();
                                        // The installer is still in front, for example during a
                                        // run of uninstalls, so the check is pushed back another
                                        // 1200 ms; removing first keeps only one check pending.
                                        if (packageName.equals("com.android.packageinstaller")) {
                                            if (handler.hasMessages(1)) {
                                                handler.removeMessages(1);
                                            }
                                            handler.sendEmptyMessageDelayed(1, 1200);
                                            return;
                                        } else if (packageName.equals("com.dalsaria.zhushou") && className.contains("RuanJianGuanLiActivity")) {
                                            // Returns without posting message 2, so the set is
                                            // kept until a later broadcast re-arms message 1.
                                            return;
                                        }
                                    }
                                    // Neither special case matched in any inspected task, so the
                                    // flush goes ahead.
                                    if (handler.hasMessages(2)) {
                                        handler.removeMessages(2);
                                    }
                                    handler.sendEmptyMessage(2);
                                } else {
                                    // With no task info available, the flush still goes ahead.
                                    if (handler.hasMessages(2)) {
                                        handler.removeMessages(2);
                                    }
                                    handler.sendEmptyMessage(2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case 2:
                    // Runs on the main thread, the same thread as the receiver, so the set is not
                    // touched concurrently by these two.
                    flushRemovedPackages();
                    break;
            }
        }
    };

    /**
     * The instance is created the first time getInstance is called, and class initialisation makes
     * that creation happen once.
     */
    private static class SingletonHolder {
        private static PackageMonitor INSTANCE = new PackageMonitor();
    }

    public static PackageMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PackageMonitor() {
    }

    /**
     * An empty set skips the cleaner entirely; after the hand-off the set is cleared so those
     * names are not flushed again.
     */
    private void flushRemovedPackages() {
        if (removedPackages.isEmpty()) {
            return;
        }
        CacheCleaner.cleanCacheWithToast(context, removedPackages);
        removedPackages.clear();
    }

    /**
     * 计算需要清理的应用
     */
    private class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                String data = intent.getScheme();
                if (action == null || data == null) {
                    return;
                }

                if (data.equalsIgnoreCase("package")) {
                    // For a URI such as package:com.example.app, the scheme-specific part is
                    // com.example.app.
                    String packageName = intent.getData().getSchemeSpecificPart();

                    if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                        // Example: if A is uninstalled, and then B within 1200 ms, B's broadcast
                        // cancels A's pending check, so one check runs 1200 ms after B with both
                        // names in the set.
                        removedPackages.add(packageName);
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        handler.sendEmptyMessageDelayed(1, 1200);

                    } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED) || action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        removedPackages.remove(packageName);
                        handler.sendEmptyMessageDelayed(1, 1200);

                        // Refreshes the installed-app data after every add, replace or change.
                        scanInstalledApps();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call registers a new receiver, so calling init twice makes every broadcast be handled
     * twice. A registration failure is swallowed, leaving the monitor silently inactive.
     */
    public void init(Context c) {
        context = c;
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        try {
            PackageReceiver packageReceiver = new PackageReceiver();
            context.registerReceiver(packageReceiver, intentFilter);
        } catch (Exception ignored) {
        }

    }

    /**
     * Requests only the PackageName and Size fields and passes the loader's excluded-package set.
     * The finish callback is empty, so the loaded list is not used here.
     */
    public void scanInstalledApps() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashSet<String> keepFields = new HashSet<>();
                    keepFields.add("PackageName");
                    keepFields.add("Size");
                    HashSet<String> whitelist = InstalledAppLoader.getInstance().getExcludedPackages();
                    InstalledAppLoader.getInstance().loadAppsAsync(context, false, false, keepFields, whitelist, -1, new InstalledAppLoader.OnFinishListener() {
                        @Override
                        public void onFinishGetApp(ArrayList<HashMap<String, Object>> apps) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
