/*
 * Picks and runs a way to install an APK file, and also launches and uninstalls apps, stores the
 * silent-install setting and shows a custom install toast. installApk and installNormal share one
 * order of attempts: a launcher installer reached by broadcast, then two receiver-based
 * installers, then vendor, background or shell installs, and finally the system installer
 * activity. The static launcherPackage and installMode fields cache the launcher lookup for the
 * whole process, so each later install skips straight to the path chosen the first time. Launcher
 * installs record the file path in InstallReceiver.installStates, and installCachedPackage later
 * consumes that record to retry through systemInstall.
 */
package base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.utils.Logger;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.ChannelChecker;
import com.dalvino.helper.ListChecker;
import com.dalvino.helper.ProjectorWhiteListHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.view.InstallManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * All members are static, so the launcher cache below is shared by every caller in the process and
 * is never reset except by reassigning installMode.
 */
public class AndroidUtil {

    /**
     * Package that receives launcher install broadcasts; findLauncherPackage returns "" rather
     * than null, so emptiness is what marks "none found".
     */
    private static String launcherPackage;
    /**
     * Comma-separated package list cached by findLauncherPackage. It is fetched again only while
     * it is still empty.
     */
    private static String launcherPackages;

    // 0: not determined yet, 1: install through launcher, 2: launcher install unavailable
    private static int installMode = 0;

    /**
     * Tries the launcher, then the two receivers, then the model list, and then returns early if
     * onlySystemInstall is set. Otherwise it dispatches on the stored silent-install mode. An
     * exception in the receiver stage is printed and does not stop the later stages. A missing
     * file or a null context only logs and returns, so callers get no signal of failure.
     */
    public static void installApk(final Context context, final File file, final String packageName, boolean onlySystemInstall) {
        if (file == null || !file.exists() || context == null) {
            Logger.logInfo("install", "AndroidUtil: " + packageName + " apk file is not exist");
            return;
        }
        try {
            // Fast path once a launcher has been found. The path is stored first so
            // installCachedPackage can find this file if the launcher install needs a retry.
            if (!TextUtils.isEmpty(launcherPackage) && installMode == 1) {
                com.dalvino.download.receiver.InstallReceiver.installStates.put(packageName, file.toString());
                sendLauncherInstallBroadcast(context, file, packageName, launcherPackage);
                return;
            }

            // The lookup runs only while the mode is undetermined, so a device with no launcher
            // installer pays for it once per process.
            if (installMode == 0) {
                launcherPackage = findLauncherPackage(context);
                if (!TextUtils.isEmpty(launcherPackage)) {
                    installMode = 1;
                    com.dalvino.download.receiver.InstallReceiver.installStates.put(packageName, file.toString());
                    sendLauncherInstallBroadcast(context, file, packageName, launcherPackage);
                    return;
                }
            }

            // Reaching this line means no launcher installer is in use, and marking mode 2 keeps
            // later calls from repeating the lookup.
            installMode = 2;
            if (isMimirInstallServiceEnabled(context)) {
                Logger.logInfo("install", "AndroidUtil: " + packageName + " mimirInstallServiceEnable");
                sendMimirInstallBroadcast(context, file, packageName);
                return;
            }

            if (isMimirSimpleInstallServiceEnabled(context)) {
                Logger.logInfo("install", "AndroidUtil: " + packageName + " mimirSimpleInstallServiceEnable");
                sendMimirSimpleInstallBroadcast(context, file, packageName);
                return;
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Spaces are stripped from the model before the list check, so a model reported with
        // spaces matches a list entry written without them. A match always uses the background
        // task, ignoring onlySystemInstall and the stored mode.
        if (ListChecker.getInstance().isInSecondaryList(SystemUtil.getModel().replace(" ",""))){
            Logger.logInfo("install","AndroidUtil:--------------------得到的安装类型:  tcl adb install start pn:"+packageName);
            installInBackground(context,file,packageName);
            return;
        }

        if (onlySystemInstall) {
            installNormal(context, file, packageName);
            return;
        }

        // Mode values come from the "silence_install" preference. For example, 2 runs pmInstall,
        // while an unknown value such as 5 falls to default and uses installNormal, like 0.
        int mode = getSilentInstallMode(context);
        switch (mode) {
            case 0:
                installNormal(context, file, packageName);
                break;
            case 1:
                installInBackground(context, file, packageName);
                break;
            case 2:
                pmInstall(context, file, packageName);
                break;
            default:
                installNormal(context, file, packageName);
                break;
        }
    }

    /**
     * Same launcher and receiver order as installApk, but with the vendor installer service added
     * as one more option. Every remaining case, including an exception in these checks, ends in
     * the system installer activity. pmInstall also calls this as its fallback.
     */
    public static void installNormal(Context context, File file, String packageName) {
        if (file == null || !file.exists()) {
            Logger.logInfo("install", "AndroidUtil: installNormal: file not exist");
            return;
        }
        try {
            if (!TextUtils.isEmpty(launcherPackage) && installMode == 1) {
                com.dalvino.download.receiver.InstallReceiver.installStates.put(packageName, file.toString());
                sendLauncherInstallBroadcast(context, file, packageName, launcherPackage);
                return;
            }

            if (installMode == 0) {
                launcherPackage = findLauncherPackage(context);
                if (!TextUtils.isEmpty(launcherPackage)) {
                    installMode = 1;
                    com.dalvino.download.receiver.InstallReceiver.installStates.put(packageName, file.toString());
                    sendLauncherInstallBroadcast(context, file, packageName, launcherPackage);
                    return;
                }
            }

            installMode = 2;

            if (isMimirInstallServiceEnabled(context)) {
                sendMimirInstallBroadcast(context, file, packageName);
                return;
            }

            if (isMimirSimpleInstallServiceEnabled(context)) {
                sendMimirSimpleInstallBroadcast(context, file, packageName);
                return;
            }

            // Checked only here and not in installApk, so the vendor path is reached through
            // installNormal, either directly or through mode 0, onlySystemInstall or the pmInstall
            // fallback.
            if (isTclInstallServiceEnabled(context)) {
                Logger.logInfo("install", "AndroidUtil: will start tclInstall " + packageName + " file " + file.getAbsolutePath());
                installOnTcl(context, file, packageName);
                return;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Runs when no earlier branch returned. That covers both "no special installer" and "an
        // earlier check threw".
        systemInstall(context, packageName, file);
    }

    /**
     * Consumes the path recorded in installStates when a launcher install was started. It installs
     * through the system only when apk info can be read from the file and
     * PackageUtils.isVersionMatch reports false. For example, a recorded path whose apk info is
     * empty is dropped without installing.
     */
    public static void installCachedPackage(Context context, String targetPackageName) {
        if (TextUtils.isEmpty(targetPackageName))
            return;

        File cachedFile = null;
        if (com.dalvino.download.receiver.InstallReceiver.installStates.containsKey(targetPackageName)) {
            String installFilePath = com.dalvino.download.receiver.InstallReceiver.installStates.get(targetPackageName);
            Logger.logInfo("projectorInstallFailed", "AndroidUtil: installNormal: packagename: " + targetPackageName);

            if (!TextUtils.isEmpty(installFilePath)) {
                String apkInfo = InstallManager.getApkInfo(DalsaRiaStoreApplication.getInstance(), installFilePath);
                if (!TextUtils.isEmpty(apkInfo) && !PackageUtils.isVersionMatch(context, targetPackageName, apkInfo)) {
                    cachedFile = new File(installFilePath);
                }
            }
        }

        // The record is removed whether or not a reinstall follows, so each recorded install is
        // retried at most once through this method.
        com.dalvino.download.receiver.InstallReceiver.installStates.remove(targetPackageName);

        if (cachedFile == null || !cachedFile.exists()) {
            Logger.logInfo("projectorInstallFailed", "AndroidUtil: installNormal: file not exist");
            return;
        }

        systemInstall(context, targetPackageName, cachedFile);
    }

    /**
     * Opens the platform installer with ACTION_VIEW and the APK MIME type. If no activity
     * resolves, it tries INSTALL_PACKAGE, and if that also fails to resolve it only logs. Any
     * exception is printed and swallowed.
     */
    public static void systemInstall(Context context, String packageName, File file) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri path;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    path = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".android7.fileprovider", file);
                    // 给予目标应用一个临时授权
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    // getUriForFile throws if the authority is not declared or the file lies
                    // outside the provider's configured paths, and in that case the plain file Uri
                    // is used instead.
                    path = Uri.fromFile(file);
                }
            } else {
                path = Uri.fromFile(file);
            }

            intent.setDataAndType(path, "application/vnd.android.package-archive");
            // Checking resolution first avoids ActivityNotFoundException from startActivity when
            // no installer handles ACTION_VIEW for this type.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Logger.logInfo("systemInstall", "AndroidUtil: systemInstall  action.VIEW " + packageName + " file " + file.getAbsolutePath());

                // For one specific channel value, an extra keyed by this app's own package name is
                // set to true before launching.
                if (com.dalvino.provider.dal.util.StringUtils.isEqual("jingdongfang", PackageUtils.getChannel(context)))
                    intent.putExtra(context.getPackageName(), true);

                context.startActivity(intent);
            } else {
                // This second attempt always uses a file Uri, even on N and later, and does not
                // grant URI permissions.
                intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    Logger.logInfo("systemInstall", "AndroidUtil: systemInstall action.INSTALL_PACKAGE" + packageName + " file " + file.getAbsolutePath());
                    if (com.dalvino.provider.dal.util.StringUtils.isEqual("jingdongfang", PackageUtils.getChannel(context))) {
                        intent.putExtra(context.getPackageName(), true);
                    }
                    context.startActivity(intent);
                } else {
                    Logger.logInfo("systemInstall", "AndroidUtil: systemInstall no resolve");
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Sent as an explicit broadcast limited to whichLauncher. Besides the package name and file
     * path, it carries this app's package name under "from".
     */
    private static void sendLauncherInstallBroadcast(Context context, File file, String packageName, String whichLauncher) {
        Intent intent = new Intent("com.dalsaria.leard.leradlauncher.INSTALL");
        intent.setPackage(whichLauncher);
        intent.putExtra("package_name", packageName);
        intent.putExtra("file_path", file.toString());
        intent.putExtra("from", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Uses the same cache as the install methods and may run the lookup and fix installMode as a
     * side effect. Once the mode is 2 it answers false without searching again.
     */
    public static boolean hasLauncherInstaller(Context context) {
        if (!TextUtils.isEmpty(launcherPackage) && installMode == 1)
            return true;

        if (installMode == 0) {
            launcherPackage = findLauncherPackage(context);
            if (!TextUtils.isEmpty(launcherPackage)) {
                installMode = 1;
                return true;
            } else {
                installMode = 2;
                return false;
            }
        }

        return false;
    }

    /**
     * Returns "" rather than null when nothing is found. Only devices whose Build.BRAND is exactly
     * "Dalsaria" are searched.
     */
    private static String findLauncherPackage(Context context) {
        if (!"Dalsaria".equals(Build.BRAND))
            return "";

        String whichLauncher = "";
        // A cached non-empty list is reused. Otherwise the list is fetched and stored before
        // picking, so later calls read the stored string.
        if (!TextUtils.isEmpty(launcherPackages)) {
            whichLauncher = pickLauncherFromList();
        } else {
            launcherPackages = PackageUtils.getPackageNamesString();
            whichLauncher = pickLauncherFromList();
        }

        if (!TextUtils.isEmpty(whichLauncher))
            return whichLauncher;

        // This is reached only when no launcher matched the package list. The whitelist is read
        // first without a context and then with one, and the first installed entry in it becomes
        // the launcher to broadcast to.
        String whiteList = ProjectorWhiteListHelper.getInstance().getWhiteListOrEmpty();
        if (!TextUtils.isEmpty(whiteList)) {
            whichLauncher = pickInstalledPackage(context, whiteList);
        } else {
            whiteList = ProjectorWhiteListHelper.getInstance().getWhiteList(context);
            if (!TextUtils.isEmpty(whiteList))
                whichLauncher = pickInstalledPackage(context, whiteList);
        }

        return whichLauncher;
    }

    /**
     * Returns the first entry, in list order, that is non-empty and installed. For example, with
     * the list "a,,b" and only b installed, a is checked and fails, the empty entry is skipped,
     * and "b" is returned.
     */
    private static String pickInstalledPackage(Context context, String whiteList) {
        if (TextUtils.isEmpty(whiteList))
            return "";

        String chosenPackage = "";
        String[] whiteListArr = whiteList.split(",");
        for (String pn : whiteListArr) {
            if (!TextUtils.isEmpty(pn) && PackageUtils.isPackageInstalled(context, pn)) {
                chosenPackage = pn;
                break;
            }
        }
        return chosenPackage;
    }

    private static String pickLauncherFromList() {
        if (TextUtils.isEmpty(launcherPackages))
            return "";

        String whichLauncher = "";
        // The contains test is a cheap filter before splitting. The loop then takes the first
        // entry starting with either prefix, so a list such as "x.y,<prefix>.tv" yields its second
        // entry.
        if (launcherPackages.contains("com.dalsaria.leard.leradlauncher") || launcherPackages.contains("com.dalsaria.leradlauncher")) {
            String[] includedPackages = launcherPackages.split(",");
            for (String pn : includedPackages) {
                if (!TextUtils.isEmpty(pn) && (pn.startsWith("com.dalsaria.leard.leradlauncher") || pn.startsWith("com.dalsaria.leradlauncher"))) {
                    whichLauncher = pn;
                    break;
                }
            }
        }

        return whichLauncher;
    }

    /**
     * Explicit broadcast to one fixed receiver package, carrying only the package name and file
     * path, with no "from" extra.
     */
    private static void sendMimirInstallBroadcast(Context context, File file, String packageName) {
        Intent intent = new Intent("com.dalsaria.mimir.launcher.INSTALL");
        intent.setPackage("com.dalsaria.mimir.kslauncher");
        intent.putExtra("package_name", packageName);
        intent.putExtra("file_path", file.toString());
        context.sendBroadcast(intent);
    }

    /**
     * True only when Build.ID equals one fixed value and the named receiver exists in its package.
     * GET_UNINSTALLED_PACKAGES also lets the lookup see packages that are uninstalled but still
     * have data.
     */
    private static boolean isMimirInstallServiceEnabled(Context context) {
        boolean mimirInstallServiceEnabled = false;
        // The Build.ID check runs before any PackageManager query, so on other builds this costs
        // nothing.
        if (!"DANGZHI".equals(android.os.Build.ID))
            return false;

        ActivityInfo info = null;
        try {
            info = context.getPackageManager().getReceiverInfo(
                    new ComponentName("com.dalsaria.mimir.kslauncher", "com.tv.kuaisou.receiver.MarketInstallReceiver"),
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebug("install", "mimirInstallServiceEnable  is false");
        }

        // The missing-package case reaches here with info still null after the debug log, which
        // yields false.
        if (info != null && "com.tv.kuaisou.receiver.MarketInstallReceiver".equals(info.name)) {
            mimirInstallServiceEnabled = true;
        }

        return mimirInstallServiceEnabled;
    }

    /**
     * Same action and extras as sendMimirInstallBroadcast, but aimed at the ".simple" receiver
     * package.
     */
    private static void sendMimirSimpleInstallBroadcast(Context context, File file, String packageName) {
        Intent intent = new Intent("com.dalsaria.mimir.launcher.INSTALL");
        intent.setPackage("com.dalsaria.mimir.kslauncher.simple");
        intent.putExtra("package_name", packageName);
        intent.putExtra("file_path", file.toString());
        context.sendBroadcast(intent);
    }

    /**
     * Same checks as isMimirInstallServiceEnabled against the ".simple" package. installApk and
     * installNormal try it only after the non-simple receiver is found missing.
     */
    private static boolean isMimirSimpleInstallServiceEnabled(Context context) {
        boolean mimirSimpleInstallServiceEnabled = false;
        if (!"DANGZHI".equals(android.os.Build.ID))
            return false;

        ActivityInfo info = null;
        try {
            info = context.getPackageManager().getReceiverInfo(
                    new ComponentName("com.dalsaria.mimir.kslauncher.simple", "com.tv.kuaisou.receiver.MarketInstallReceiver"),
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebug("install", "mimirSimpleInstallServiceEnable  is false");
        }

        if (info != null && "com.tv.kuaisou.receiver.MarketInstallReceiver".equals(info.name)) {
            mimirSimpleInstallServiceEnabled = true;
        }

        return mimirSimpleInstallServiceEnabled;
    }

    /**
     * Runs an AdbInstallTask on a new unpooled thread and returns at once, so the caller never
     * waits for or sees its result.
     */
    private static void installInBackground(Context context, File file, String packageName) {
        AdbInstallTask task = new AdbInstallTask(context, file, packageName);
        new Thread(task).start();
    }


    /**
     * A matching current channel answers true without any package query. Otherwise the answer is
     * whether the vendor installer service package is found.
     */
    private static boolean isTclInstallServiceEnabled(Context context) {
        if ("TCL".equals(PackageUtils.getCurrentChannel())) {
            return true;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo("com.tcl.packageinstaller.service", PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebug("install", "tclInstallServiceEnable  is false");
        }
        if (info == null || !"com.tcl.packageinstaller.service".equals(info.packageName)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The branch depends only on SDK level. On KITKAT and above, the APK is copied to a detected
     * USB path and the user is told by a long toast to finish there; with no USB path, only a
     * toast is shown. Below KITKAT, the vendor service is started directly with the file Uri and
     * flags as extras.
     */
    private static void installOnTcl(Context context, File file, String packageName) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = com.dalvino.downloader.util.UsbDiskUtils.getUsbPath(context);
            if (com.dalvino.provider.dal.util.StringUtils.isEmpty(path)) {
                ToastUtil.showToast(context, "请先在设备上插入U盘", Toast.LENGTH_LONG);
                return;
            }
            com.dalvino.downloader.util.UsbDiskUtils.copyFile(file, path, file.getName());
            ToastUtil.showToast(context, "TCL特殊机型需要到电视卫士的应用管理中进行极速U盘安装", Toast.LENGTH_LONG);
            return;
        }

        Intent it = new Intent("com.tcl.packageinstaller.service.PackageInstallerService");
        it.setPackage("com.tcl.packageinstaller.service");
        it.putExtra("back_door_apk", true);
        it.putExtra("packagename", packageName);
        it.putExtra("uri", Uri.fromFile(file).toString());
        it.putExtra("install_flag", "data");
        context.startService(it);
    }

    /**
     * Delegates to startBackgroundTask, which runs the uninstall on its own thread.
     */
    public static void clearInstallTask(Context context, String packageName) {
        startBackgroundTask(context, packageName);
    }

    //Normal System App Uninstall
    protected static void normalUninstall(Context context, String packageName) {
        // A "package:" Uri with ACTION_DELETE asks the system uninstaller to confirm removal of
        // that package.
        Uri packageURI = Uri
                .parse("package:" + packageName);
        Intent uninstallIntent = new Intent();
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        uninstallIntent.setData(packageURI);
        // A null context is replaced with the application instance. NEW_TASK is already set, which
        // startActivity needs when called from a non-activity context.
        if (context == null) {
            context = DalsaRiaStoreApplication.getInstance();
        }
        if (context != null) {
            try {
                context.startActivity(uninstallIntent);
            } catch (Exception e) {
                Logger.error("AndroidUtil", "normalUninstall startActivity failed！");
            }
        }
    }

    /**
     * Runs on a new thread because the su command blocks. Success is judged afterward by whether
     * the package is now known to PackageManager, not by the command's output. The stored mode is
     * then set to 2 on success or to 0 on failure, so after one failure later installApk calls use
     * installNormal.
     */
    private static void pmInstall(final Context context, final File file, final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.logInfo("install", "AndroidUtil: pm install " + packageName + file.getAbsolutePath());
                    // -r replaces an existing install and -f is a pm install flag placed with the
                    // other options. The command goes through SystemUtil.execSuAndMatch.
                    SystemUtil.execSuAndMatch("pm install -r -f " + file.getAbsolutePath());
                    if (PackageUtils.getPackageInfoOrNull(context, packageName) == null) {
                        installNormal(context, file, packageName);
                        saveSilentInstallMode(context, 0);
                    } else
                        saveSilentInstallMode(context, 2);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    // 静默卸载
    private static void startBackgroundTask(Context context, String packageName) {
        // Starts an AppUninstallTask on a new thread; the caller is not told when it ends.
        AppUninstallTask task = new AppUninstallTask(context, packageName);
        new Thread(task).start();
    }


    // 启动应用程序
    public static void launchApp(Context context, String targetPackage) {
        // The launch is recorded before any intent lookup, so it is logged even if no activity is
        // then started.
        com.dalvino.ui.main.my.MyAppsHelper.recordLaunch(targetPackage, context);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
        // TV-only apps may declare only a leanback launcher activity, whose intent API exists from
        // LOLLIPOP on.
        if (intent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(targetPackage);

        if (intent != null) {
            try {
                // Starts only when an activity resolves for the intent. Failures from
                // startActivity are logged and not rethrown.
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    // 若要启动目标应用的Activity非“exported”，则不能通过这种方式启动
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.error("AndroidUtil", "run startActivity failed！");
            }

        } else {
            // The fallback for packages with no launch intent: look for a HOME-category activity
            // inside the package and start the first one returned.
            PackageInfo packageinfo = null;
            try {
                packageinfo = context.getPackageManager().getPackageInfo(targetPackage, 0);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (packageinfo == null) {
                return;
            }
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_HOME);
            resolveIntent.setPackage(packageinfo.packageName);

            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            // queryIntentActivities yields an empty list, not null, when nothing matches, so the
            // size test is enough before taking the first entry.
            if (resolveinfoList.size() > 0) {
                ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                if (resolveinfo != null) {
                    String packageName = resolveinfo.activityInfo.packageName;
                    String className = resolveinfo.activityInfo.name;
                    Intent intentk = new Intent(Intent.ACTION_MAIN);
                    intentk.addCategory(Intent.CATEGORY_HOME);
                    intentk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName(packageName, className);
                    intentk.setComponent(cn);
                    context.startActivity(intentk);
                }
            }
        }
    }

    /**
     * The stored value is read by getSilentInstallMode to pick the installApk branch: 0 normal, 1
     * background task, 2 pm command.
     */
    public static void saveSilentInstallMode(Context context, int value) {
        SharePreferenceSaveHelper.putInt(context, "silence_install", value);
    }

    public static boolean isSilentInstallEnabled(Context context) {
        // Any non-zero mode counts as enabled, so both 1 and 2 return true.
        int silentInstall = SharePreferenceSaveHelper.getInt2(context, "silence_install", defaultSilentInstallMode());
        return silentInstall != 0;
    }

    /**
     * Used whenever "silence_install" has never been saved. A restricted channel defaults to 0,
     * the normal installer, and any other channel to 1, the background task.
     */
    public static int defaultSilentInstallMode() {
        return ChannelChecker.getInstance().isRestrictedChannel() ? 0 : 1;
    }

    public static int getSilentInstallMode(Context context) {
        return SharePreferenceSaveHelper.getInt2(context, "silence_install", defaultSilentInstallMode());
    }

    /**
     * Returns silently unless an icon, a non-empty message, the current BaseActivity and a context
     * are all present. The view is built on that activity's UI thread, because Toast and its views
     * need a Looper thread.
     */
    public static void showInstallToast(final Context context, final Drawable icon, final String message) {
        // The activity is used only for runOnUiThread; the views and the toast are created with
        // the passed context.
        final Activity activity = BaseActivity.getInstance();
        if (icon == null || TextUtils.isEmpty(message) || activity == null || context == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("RtlHardcoded")
            public void run() {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                final Toast toast = new Toast(context);
                if (toast != null) {
                    RelativeLayout layout = new RelativeLayout(context);
                    RelativeLayout toastLayout = new RelativeLayout(context);
                    layout.addView(toastLayout, LayoutUtils.createParams(0, 0, -1, 100, false));
                    toastLayout.setBackgroundResource(R.drawable.iut);
                    toastLayout.setPadding(
                            ScaleUtils.scale(10),
                            ScaleUtils.scale(10),
                            ScaleUtils.scale(10),
                            ScaleUtils.scale(10)
                    );
                    // A fixed id is given so createRightOfParams can anchor the label to the icon,
                    // since RelativeLayout rules refer to siblings by id.
                    int logoViewId = 17777;
                    ImageView logoView = new ImageView(context);
                    logoView.setId(logoViewId);
                    logoView.setImageDrawable(icon);
                    toastLayout.addView(logoView, LayoutUtils.createParams(0, 0, 79, 79, false));
                    TextView labelView = new TextView(context);
                    labelView.setText(message);
                    labelView.setTextColor(Color.WHITE);
                    // setTextSize takes sp, so dividing the scaled pixel size by scaledDensity
                    // makes the text exactly that many pixels. For example, if scale(32) gives 48
                    // and scaledDensity is 1.5, the size is 32 sp, which renders as 48 px.
                    labelView.setTextSize(ScaleUtils.scale(32) / dm.scaledDensity);
                    toastLayout.addView(labelView, LayoutUtils.createRightOfParams(logoViewId, 10, 0, 576));
                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // Anchored to the top-right corner with a horizontal offset of scaleX(10), so
                    // the toast sits just inside the right edge.
                    toast.setGravity(Gravity.TOP | Gravity.RIGHT, ScaleUtils.scaleX(10), 0);
                    try {
                        toast.show();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Submits two ProcessStreamReader tasks, with indexes 0 and 1, that share one callback. They
     * can run at the same time only if the executor has a free thread for each. The Process
     * documentation warns that a child process can block when its output is not read.
     */
    public static void consumeProcessStreams(Process process, ThreadPoolExecutor executor, StringCallback streamCallback) {
        // consume stream
        executor.execute(new ProcessStreamReader(process, 0, streamCallback));
        executor.execute(new ProcessStreamReader(process, 1, streamCallback));
    }

}
