/*
 * Reacts to system package added, removed, replaced and changed broadcasts, and to installer
 * status broadcasts, turning each into UI updates, event-bus posts, statistics reports and cleanup
 * of downloaded APKs. onReceive takes the package name from extras for installer actions or from
 * the package: data URI otherwise, posts it, then dispatches by action to handleInstalled,
 * handleUninstalled or handleUpdated. The installed and updated paths call findDownloadEntry,
 * which matches the package to a stored download and deletes it through cleanUpDownloadEntry.
 * Static apkPaths holds APKs to install once an uninstall completes. PACKAGE_ADDED also restarts
 * the InstallManager queue.
 */
package com.dalvino.download.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import base.utils.AndroidUtil;
import base.utils.Event;
import base.utils.EventPoster;
import base.utils.Logger;
import base.utils.PackageUtils;
import base.utils.SharedPrefsUtil;
import base.utils.SystemUtil;
import base.utils.device.StatisticsReporter;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.EventBean;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.downloader.DownloadFileHelper;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.storage.DownloadDatabase;
import com.dalvino.event.AppInstallOrUnInstallEvent;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.ListenerRegistry;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.TaskExecutor;
import com.dalvino.install.InstallController;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.provider.support.bus.EventBus2;
import com.dalvino.ui.main.mine.MineFragment;
import com.dalvino.view.FocusDrawer;
import com.dalvino.view.InstallManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PackageChangeReceiver extends BroadcastReceiver {
    /**
     * Maps a package name to an APK file path and is shared by every instance. rememberApkPath
     * fills it, and handleUninstalled removes and installs the entry, so each remembered path is
     * used at most once.
     */
    private static HashMap<String, String> apkPaths = new HashMap();
    /**
     * Holds one receiver per registering context. register checks this map to avoid registering
     * twice, and unregister removes from it.
     */
    private static Map<Context, PackageChangeReceiver> registeredReceivers = new HashMap();
    /**
     * Set only by register. handleUninstalled uses it as the install context when no
     * CurrentActivity instance exists.
     */
    private Application application;

    /**
     * 在application中进行注册
     */
    public static void register(final Application application) {
        // Registering the same Application twice does nothing, so a broadcast is never handled
        // twice by duplicate receivers.
        if (!registeredReceivers.containsKey(application)) {
            PackageChangeReceiver packageChangeReceiver = new PackageChangeReceiver();
            packageChangeReceiver.application = application;
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
            intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            // The system package actions carry a package: data URI, so this filter needs the
            // package scheme to match them at all.
            intentFilter.addDataScheme("package");
            // The installer status actions carry the package name and result in extras rather than
            // in data, so they get a separate filter with no scheme.
            final IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.android.packageinstaller.PackageInstall");
            intentFilter2.addAction("com.android.packageinstaller.PackageUnInstall");
            application.registerReceiver(packageChangeReceiver, intentFilter);
            // Only senders holding INSTALL_PACKAGES can deliver the installer status actions. The
            // null scheduler runs onReceive on the main thread.
            application.registerReceiver(packageChangeReceiver, intentFilter2, "android.permission.INSTALL_PACKAGES", null);
            registeredReceivers.put(application, packageChangeReceiver);
        }
    }

    /**
     * 反注册
     */
    public static void unregister(Context context) {
        PackageChangeReceiver packageChangeReceiver = registeredReceivers.remove(context);
        if (packageChangeReceiver != null) {
            context.unregisterReceiver(packageChangeReceiver);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            final String action = intent.getAction();
            String packageName;
            String error;
            if ("com.android.packageinstaller.PackageInstall".equals(action) || "com.android.packageinstaller.PackageUnInstall"
                    .equals(action)) {
                final Bundle extras = intent.getExtras();
                error = null;
                // error holds the status text that the switch compares, such as "begin" or a
                // string containing "error". Each extra is read only if its key is present;
                // otherwise the value stays null.
                if (extras.containsKey("error")) {
                    error = extras.getString("error", "");
                }
                packageName = null;
                if (extras.containsKey("packagename")) {
                    packageName = extras.getString("packagename", "");
                }
                // The numeric install error code is only logged.
                int intValue = 0;
                if (extras.containsKey("InstallErrorCode")) {
                    intValue = extras.getInt("InstallErrorCode");
                }
                Logger.logDebug("InstallReceiver", "onReceive packageName " + packageName + " error " + error + " installErrorCode " + intValue);
            } else {
                // System actions give a URI such as package:com.example.app. Splitting on the
                // colon and taking index 1 yields com.example.app.
                String dataString = intent.getDataString();
                if (TextUtils.isEmpty(dataString)) {
                    Logger.logDebug("InstallReceiver", "onReceive getDataString is null or empty");
                    // Without data there is no package name, so the broadcast is dropped.
                    return;
                }
                Logger.logDebug("InstallReceiver", "onReceive getDataString  " + dataString);
                packageName = dataString.split(":")[1];
                error = null;
            }
            // Both notifications go out for every action before the switch, including actions that
            // the default branch ignores.
            EventBus.getDefault().post(packageName);
            context.sendBroadcast(new Intent("com.dalsaria.INecessaryInstallModel").putExtra("pm", packageName));
            switch (action) {
                case "com.android.packageinstaller.PackageUnInstall":
                    // Only this exact status string counts as a finished uninstall. Any other
                    // value, including null, is logged as a failure.
                    if ("sucessful".equals(error)) {
                        Logger.logDebug("InstallReceiver", "" + packageName + "卸载成功!");
                        handleUninstalled(context, packageName);
                        return;
                    }
                    Logger.logDebug("InstallReceiver", "" + packageName + "卸载失败!");
                    return;
                // There is no replacing-flag check. An app update, which the platform announces as
                // removed, then added, then replaced, therefore runs handleUninstalled,
                // handleInstalled and handleUpdated in turn.
                case "android.intent.action.PACKAGE_ADDED":
                    MineFragment.onLocalAppChange(intent.getData().getSchemeSpecificPart(), true);
                    String tv_brand = SharePreferenceSaveHelper.getString(DalsaRiaStoreApplication.getInstance(), "tv_brand", null);
                    String install_type = SharePreferenceSaveHelper.getString(DalsaRiaStoreApplication.getInstance(), "install_type", null);
                    // For one particular saved brand with install_type "1", the install
                    // controller's flags are reset. Every other device advances the InstallManager
                    // queue instead.
                    if ("天猫魔盒".equals(tv_brand) && "1".equals(install_type)) {
                        InstallController installController = InstallController.getInstance();
                        if (installController != null) {
                            installController.installerActive = false;
                            installController.pendingActivation = true;
                            installController.installing = false;
                            installController.installFinished = false;
                        }
                    } else {
                        // Setting stage 1 before the broadcast lets InstallBroadcastReceiver
                        // accept it and start the next item in pendingInstalls. The broadcast is
                        // delivered asynchronously, after this method returns.
                        InstallManager.installStage = 1;
                        Intent installBroadcast = new Intent();
                        installBroadcast.setAction("android.com.dalvino.broadcastreceiver.action.INSTALL");
                        context.sendBroadcast(installBroadcast);
                    }
                    handleInstalled(context, packageName);
                    // Statistics are sent only while CurrentActivity is in front. If the added
                    // package is the one PACKAGE_REMOVED last recorded, and it arrives within 2000
                    // ms of that removal, it is reported as updatetoinstall with code 6. For
                    // example, a removal at 10000 ms and an add at 11500 ms give 1500 < 2000. Any
                    // other add is reported as install with code 3.
                    if (CurrentActivity.getInstance() != null && CurrentActivity.getInstance().isFront) {
                        if (!TextUtils.isEmpty(CurrentActivity.mPackName) && CurrentActivity.mPackName.equals(packageName)) {
                            if (CurrentActivity.mPackName.equals(packageName)) {
                                if (System.currentTimeMillis() - CurrentActivity.mTime < 2000) {
                                    ServerApi.reportDbStatistics("", PackageUtils.getAppVersionCode(DalsaRiaStoreApplication.getInstance()), packageName, "updatetoinstall", "6", CurrentActivity.chanel, SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.getInstance()), null);
                                } else {
                                    ServerApi.reportDbStatistics("", PackageUtils.getAppVersionCode(DalsaRiaStoreApplication.getInstance()), packageName, "install", "3", CurrentActivity.chanel, SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.getInstance()), null);
                                }
                            }
                        } else {
                            ServerApi.reportDbStatistics("", PackageUtils.getAppVersionCode(DalsaRiaStoreApplication.getInstance()), packageName, "install", "3", CurrentActivity.chanel, SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.getInstance()), null);
                        }
                        // Clearing the name means each recorded removal pairs with at most one
                        // later add.
                        CurrentActivity.mPackName = "";
                        return;
                    }
                    return;
                case "android.intent.action.PACKAGE_REMOVED":
                    handleUninstalled(context, packageName);
                    MineFragment.onLocalAppChange(intent.getData().getSchemeSpecificPart(), false);
                    // Records the removed package and the time for the 2000 ms pairing check in
                    // the PACKAGE_ADDED branch. Nothing is recorded when the activity is not in
                    // front.
                    if (CurrentActivity.getInstance() != null && CurrentActivity.getInstance().isFront) {
                        CurrentActivity.mPackName = packageName;
                        CurrentActivity.mTime = System.currentTimeMillis();
                        ServerApi.reportDbStatistics("", PackageUtils.getAppVersionCode(DalsaRiaStoreApplication.getInstance()), packageName, "uninstall", "4", CurrentActivity.chanel, SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.getInstance()), null);
                        return;
                    }
                    return;
                case "com.android.packageinstaller.PackageInstall":
                    // "begin" only logs. A status containing "error" shows a toast and, if the top
                    // activity is CurrentActivity, resets installStage to 1 and reports the
                    // failure, so a later INSTALL broadcast can start the next queued item.
                    // "successful" runs handleInstalled without the statistics and queue steps of
                    // PACKAGE_ADDED.
                    if ("begin".equals(error)) {
                        Logger.logDebug("InstallReceiver", packageName + "start to install");
                        return;
                    } else if (error.contains("error")) {
                        Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
                        Logger.logDebug("InstallReceiver", "" + packageName + " install faile!");
                        Activity currentActivity = PackageUtils.getInstance().getTopActivity();
                        Logger.logDebug("InstallReceiver", "currentActivity " + currentActivity);
                        if (currentActivity != null && (currentActivity instanceof CurrentActivity)) {
                            InstallManager.installStage = 1;
                            ((CurrentActivity) currentActivity).installFinish(packageName, false);
                            return;
                        }
                        return;
                    } else if ("successful".equals(error)) {
                        Logger.logDebug("InstallReceiver", "" + packageName + " install success!");
                        handleInstalled(context, packageName);
                        return;
                    } else {
                        return;
                    }
                // Replace and change both go through handleUpdated, which refreshes the package in
                // the UI and cleans up its download.
                case "android.intent.action.PACKAGE_REPLACED":
                case "android.intent.action.PACKAGE_CHANGED":
                    handleUpdated(context, packageName);
                    return;
                default:
                    return;
            }
        } catch (final Exception e) {
            // Any exception is printed and swallowed, so a failing step ends handling of this one
            // broadcast without crashing the receiver.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Posts an uninstall event of type 2 and drops any pending update offer for the package. It
     * then removes the package from the current screen, or reports the uninstall as finished to
     * CurrentActivity when there is no screen, and removes it from the drawer. The method is
     * synchronized on this receiver, as are the install and update handlers, so they do not
     * interleave.
     */
    private synchronized void handleUninstalled(final Context context, final String s) {
        EventBus2.getInstance().post(new AppInstallOrUnInstallEvent(2, true, s));
        if (AppUpdateHelper.getInstance().getUpdatePackages().contains(s)) {
            AppUpdateHelper.getInstance().dismissUpdate(s);
        }

        if (CurrentActivity.getInstance() != null) {
            if (CurrentActivity.getInstance().getCurScr() != null) {
                Logger.error("selfSwitch", "remove getCurScr() != null == " + s);
                CurrentActivity.getInstance().getCurScr().remove(s);
            } else {
                Logger.error("selfSwitch", "remove getCurScr() == null == " + s);
                CurrentActivity.getInstance().uninstallFinish(s, true);
            }
            EventBus.getDefault().post(new EventBean(3, s));
        }
        if (FocusDrawer.getInstance() != null && FocusDrawer.getInstance().getDrawer() != null) {
            FocusDrawer.getInstance().getDrawer().removePackage(s);
        }
        StatisticsReporter.reportEvent("dbsc_app_action", "uninstalled", System.currentTimeMillis(),
                StatisticsReporter.appParams(s, "", "", "1", ""));

        // If rememberApkPath stored an APK for this package, it is installed now that the old copy
        // is gone. The Application is the context when no CurrentActivity exists; otherwise the
        // activity is used, and the package's ignored and forgotten update state is cleared first.
        if (CurrentActivity.getInstance() == null) {
            String apkPath = apkPaths.remove(s);
            if (apkPath != null) {
                AndroidUtil.installApk(this.application, new File(apkPath), s, false);
            }
        } else {
            AppUpdateHelper.getInstance().removeIgnored(s);
            AppUpdateHelper.getInstance().forgetUpdate(s);
            String str = apkPaths.remove(s);
            if (str != null) {
                AndroidUtil.installApk(CurrentActivity.getInstance(), new File(str), s, false);
            }
            scheduleStatReport();
        }
    }

    /**
     * Posts the install events of type 1 and reports once for each tracked source list containing
     * the package. It then logs the install, rechecks updates and updates the screen and drawer.
     * Next it finds and deletes the matching download, and finally reports install statistics.
     */
    private synchronized void handleInstalled(final Context context, final String s) {
        EventPoster.post2(new Event<>(4099, s));
        EventBus2.getInstance().post(new AppInstallOrUnInstallEvent(1, true, s));
        // The AppConfig fields are strings of package names. After reporting, the name is replaced
        // with "//" so a later contains check for it fails and the report goes out only once. For
        // example, "com.x;com.y" becomes "//;com.y" after com.x installs.
        if (!TextUtils.isEmpty(s)) {
            InstallReceiver.installStates.remove(s);
            if (AppConfig.appSource.contains(s)) {
                ServerApi.reportNoviceGuideStatistic("", "2", s);
                AppConfig.appSource = AppConfig.appSource.replace(s, "//");
            }
            if (AppConfig.appBuildTag.contains(s)) {
                ServerApi.reportDetailActivityStatistic("", "2", s);
                AppConfig.appBuildTag = AppConfig.appBuildTag.replace(s, "//");
            }
            if (AppConfig.appFrom.contains(s)) {
                ServerApi.reportDbStatistics("", PackageUtils.getAppVersionCode(DalsaRiaStoreApplication.getInstance()), s, "fls", "3", CurrentActivity.chanel, SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.getInstance()), null);
                AppConfig.appFrom = AppConfig.appFrom.replace(s, "//");
                CurrentActivity.onEvent("fls_install");
            }
            if (AppConfig.appExtra.contains(s)) {
                ServerApi.reportDbStatistics("", PackageUtils.getAppVersionCode(DalsaRiaStoreApplication.getInstance()), s, "activity", "3", CurrentActivity.chanel, SystemUtil.getDeviceFingerprint(DalsaRiaStoreApplication.getInstance()), null);
                AppConfig.appExtra = AppConfig.appExtra.replace(s, "//");
            }
        }
        ServerApi.reportDownloadLog(System.currentTimeMillis() + "", null, "install success " + s, 0, 2, s);

        // Clears the known update state, then checks for updates again. Both callbacks refresh the
        // package on the current screen if one exists. onFinished always posts EventBean 4, while
        // onFailed posts it only together with the screen update.
        AppUpdateHelper.getInstance().onNoUpdates();

        AppUpdateHelper.getInstance().checkUpdatesWithCallback(CurrentActivity.getInstance(), new AppUpdateHelper.UpdateCallback() {
            @Override
            public void onUpdateFound(UpdateAppBean updateAppBean) {
            }

            @Override
            public void onFinished() {
                if (CurrentActivity.getInstance() != null && CurrentActivity.getInstance().getCurScr() != null) {
                    CurrentActivity.getInstance().getCurScr().update(s);
                }
                EventBus.getDefault().post(new EventBean(4, s));
            }

            @Override
            public void onFailed() {
                if (CurrentActivity.getInstance() != null && CurrentActivity.getInstance().getCurScr() != null) {
                    CurrentActivity.getInstance().getCurScr().update(s);
                    EventBus.getDefault().post(new EventBean(4, s));
                }
            }
        });
        // The download entry is looked up at most once and reused below, because a successful
        // lookup also deletes the download it finds.
        DownloadEntry entry = null;
        if (CurrentActivity.getInstance() != null) {
            if (CurrentActivity.getInstance().getCurScr() != null) {
                Logger.error("selfSwitch", "add getCurScr() != null == " + s);
                AppUpdateHelper.getInstance().dismissUpdate(s);
                CurrentActivity.getInstance().getCurScr().add(s);
                entry = findDownloadEntry(context, s);
            } else {
                Logger.error("selfSwitch", "add getCurScr() == null == " + s);
                Logger.logDebug("test", "" + getClass().getName() + "------install: noCurSur--------install-success");
                AppUpdateHelper.getInstance().dismissUpdate(s);
                entry = findDownloadEntry(context, s);
                CurrentActivity.getInstance().installFinish(s, true);
            }
        }
        if (FocusDrawer.getInstance() != null && FocusDrawer.getInstance().getDrawer() != null) {
            AppUpdateHelper.getInstance().dismissUpdate(s);
            entry = entry != null ? entry : findDownloadEntry(context, s);
            FocusDrawer.getInstance().getDrawer().addPackage(s);
        }
        // The entry's from field, or null when no download matched, is attached to both statistics
        // events.
        String entryFrom = entry != null ? entry.from : null;
        // Packages queued in pendingAppNames also get an updated event, which is sent only once
        // because the name is removed afterwards.
        if (!ListUtils.isEmpty(AppConfig.pendingAppNames) && AppConfig.pendingAppNames.contains(s)) {
            StatisticsReporter.reportEvent("dbsc_app_action", "updated", System.currentTimeMillis(),
                    StatisticsReporter.appWithJumpParams(s, "", "", "0", "", entryFrom));
            AppConfig.pendingAppNames.remove(s);
        }
        StatisticsReporter.reportEvent("dbsc_app_action", "installed", System.currentTimeMillis(),
                StatisticsReporter.appWithJumpParams(s, "", "", "0", "", entryFrom));
        scheduleStatReport();
    }

    /**
     * Runs on the TaskExecutor rather than on the receiver's thread. The local app list is
     * reported only if AppConfig.isUpdating is true when the task runs, not when it is scheduled.
     */
    private void scheduleStatReport() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.isUpdating) {
                    StatisticsReporter.reportEvent("dbsc_app_action", "", System.currentTimeMillis(), StatisticsReporter.localAppListParams());
                }
            }
        });
    }

    /**
     * Re-adds and refreshes the package on the current screen, or reports the install as finished
     * when there is no screen. It then updates the drawer and cleans up the matching download.
     */
    private synchronized void handleUpdated(final Context context, final String s) {
        EventPoster.post2(new Event<>(4099, s));
        if (CurrentActivity.getInstance() != null) {
            if (CurrentActivity.getInstance().getCurScr() != null) {
                CurrentActivity.getInstance().getCurScr().add(s);
                CurrentActivity.getInstance().getCurScr().refresh(s);
            } else {
                Logger.logDebug("test", "" + getClass().getName() + "---------no curScr-----------update finish---install finish");
                CurrentActivity.getInstance().installFinish(s, true);
            }
        }
        if (FocusDrawer.getInstance() != null && FocusDrawer.getInstance().getDrawer() != null) {
            FocusDrawer.getInstance().getDrawer().addPackage(s);
            FocusDrawer.getInstance().getDrawer().refreshPackage(s);
        }
        // Called only for its side effect of deleting a matching download entry; the returned
        // entry is discarded.
        findDownloadEntry(context, s);
    }

    /**
     * versionCode is not stored. A second call for the same package replaces the earlier path.
     */
    public static void rememberApkPath(String pkgName, String apkPath, int versionCode) {
        apkPaths.put(pkgName, apkPath);
    }

    /**
     * With no stored downloads the result is null. With exactly one, the lookup is by package
     * name, except that the hard-coded package name returns null. With several, the first entry
     * whose file exists and whose archive versionCode equals the installed package's is chosen;
     * for example, installed 42 against files of 41 and 42 picks the second. Any match is deleted
     * through cleanUpDownloadEntry before being returned.
     */
    private DownloadEntry findDownloadEntry(Context context, String pkgName) {
        DownloadEntry entry = null;
        List<DownloadEntry> entryList = DownloadDatabase.getInstance(context).queryAll();
        if (entryList == null || entryList.isEmpty()) {
            return null;
        }
        if (entryList.size() == 1) {
            if (pkgName.equals("com.coocaa.dalvino")) {
                return null;
            }
            return findEntryForPackage(context, pkgName);
        }
        // Find the downloaded APK whose version code matches the installed package
        Iterator<DownloadEntry> it = entryList.iterator();
        while (it.hasNext()) {
            DownloadEntry candidate = (DownloadEntry) it.next();
            File apkFile = DownloadFileHelper.getInstance().getDownloadFile(candidate.url, context);
            if (apkFile != null && apkFile.exists()) {
                // If the package is not installed, every candidate is skipped and the result is
                // null.
                PackageInfo installedPkgInfo = PackageUtils.getPackageInfoOrNull(context, pkgName);
                if (installedPkgInfo == null) {
                    continue;
                }
                PackageInfo downloadedPkgInfo = PackageUtils.getArchivePackageInfo(context, apkFile.getAbsolutePath());
                if (downloadedPkgInfo == null) {
                    continue;
                }
                if (downloadedPkgInfo.versionCode == installedPkgInfo.versionCode) {
                    //we have got the download entry
                    entry = candidate;
                    cleanUpDownloadEntry(entry, context);
                    // The loop stops at the first match, so at most one download is deleted per
                    // call.
                    break;
                }
            }
        }
        return entry;
    }

    private DownloadEntry findEntryForPackage(Context context, String pkgName) {
        // A null result means nothing is deleted.
        DownloadEntry entry = DownloadDatabase.getInstance(context).queryByPackageName(pkgName);
        if (entry != null) {
            cleanUpDownloadEntry(entry, context);
        }
        return entry;
    }

    //删除资源文件
    private void cleanUpDownloadEntry(DownloadEntry entry, Context context) {
        // The first cleanup ever sends a one-time event and sets this flag in shared preferences,
        // so later cleanups skip the event.
        Boolean isFirsetInstalled = (Boolean) SharedPrefsUtil.get("dalsariaAppFirstInstall", false);
        if (!isFirsetInstalled) {

            CurrentActivity.onEvent("anzhuangjihuo");

            SharedPrefsUtil.put("dalsariaAppFirstInstall", true);

            Logger.logDebug("test", getClass().getName() + "-----------------first install apk success");
        }
        Logger.logDebug("test", "" + getClass().getName() + "-----------------download file delete " + entry.packName + " " + entry.id + " " + entry.url);
        // Listeners are notified with the entry id before DownloadManager deletes the entry by its
        // url and id.
        ListenerRegistry.getInstance().notifyListeners(entry.id);
        DownloadManager.getInstance(context).delete(true, entry.url, entry.id);
    }
}
