package base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dalvino.helper.SharePreferenceSaveHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AdbInstallTask implements StringCallback, Runnable{
    /**
     * Thread pool used to handle the output of the started processes.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10, 200, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(5));
    public String packageName;
    public File apkFile;
    public Context context;
    /**
     * Set false at the start of run and true after verifyInstall returns, on both the normal and
     * the exception path; the timer task reads it from its own thread to decide whether to act.
     */
    public boolean finished;
    private String information = "";
    /**
     * Holds every non-empty chunk passed to onResult; run searches it for the serial emulator-5554
     * and for the word offline.
     */
    private String output = "";
    /**
     * Set by onResult on the first non-empty output from any process fed to this callback;
     * setprop's output is not fed to it.
     */
    private boolean hasOutput = false;

    public AdbInstallTask(Context context, File apkFile, String packageName) {
        this.context = context;
        this.apkFile = apkFile;
        this.packageName = packageName;
    }


    @Override
    public void run() {
        try {
            Logger.logDebug("install", "AndroidUtil: adb install start");
            // Version code read from the APK archive; it is the target that verifyInstall and the
            // timer compare with the installed package.
            int nowVersionCode = PackageUtils.getArchiveVersionCode(context,apkFile.getAbsolutePath());
            finished = false;
            // The timer is armed before any adb command runs, so a hung command still gets a
            // result check two minutes later, unless the can_sil preference is true.
            scheduleVerify(context, apkFile, packageName, nowVersionCode);

            Process process;
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec("setprop persist.service.adb.enable 1");
            // setprop output is drained with a null callback so it cannot count as device output;
            // waitFor lets the property take effect before adb devices runs.
            AndroidUtil.consumeProcessStreams(process, executor, null);
            process.waitFor();
            process = runtime.exec("adb devices");
            AndroidUtil.consumeProcessStreams(process, executor, this);
            // Polls every 500 ms, at most 20 times, so adb devices gets about ten seconds to print
            // something; the process itself is not waited on.
            int loopTime = 0;
            while (!hasOutput && loopTime < 20) {
                Thread.sleep(500l);
                loopTime++;
            }
            Logger.logDebug("install", this.getClass().getName() + "-------sleep-------information: " + information + "    informationStr:" + output);

            // An empty listing or any offline entry skips installing entirely, and verifyInstall
            // below then sees the old or missing package and starts the normal installer.
            if (!TextUtils.isEmpty(output) && !output.contains("offline")) {
                if (!output.contains("emulator-5554")) {
                    Logger.logDebug("install", this.getClass().getName() + "-------------------no i had not it");
                    process = runtime.exec("adb connect 127.0.0.1");
                    AndroidUtil.consumeProcessStreams(process, executor, this);
                    process.waitFor();

                    // The argument array avoids local word splitting, but adb joins shell
                    // arguments into one remote command line, so the path is quoted for the device
                    // shell; -r replaces an existing install.
                    process = runtime.exec(new String[]{"adb", "-s", "127.0.0.1:5555", "shell", "pm", "install", "-r",
                            quoteForShell(apkFile.getAbsolutePath())});
                    AndroidUtil.consumeProcessStreams(process, executor, this);
                    process.waitFor();

                } else {
                    Logger.logDebug("install", this.getClass().getName() + "-------------------yes i had it");
                    process = runtime.exec(new String[]{"adb", "-s", "emulator-5554", "shell", "pm", "install", "-r",
                            quoteForShell(apkFile.getAbsolutePath())});
                    AndroidUtil.consumeProcessStreams(process, executor, this);
                    process.waitFor();

                }
            }
            verifyInstall(context, nowVersionCode);
            finished = true;
        } catch (Exception e) {
            // nowVersionCode is scoped to the try block, so the catch path reads the archive again
            // before verifying.
            int versionCode = PackageUtils.getArchiveVersionCode(context,apkFile.getAbsolutePath());
            verifyInstall(context, versionCode);
            finished = true;
        }


    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into close-quote, escaped
     * quote, reopen, so a/b'c becomes 'a/b'\''c'.
     */
    private static String quoteForShell(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Judges success only by the installed version code matching the archive's: a missing package
     * or a mismatch saves mode 0 and starts the normal install, and a match saves mode 1 and shows
     * a toast with the app's icon and label. A null context does nothing.
     */
    private void verifyInstall(Context context, int archiveVersionCode) {

        if(context!= null){
            PackageInfo info = PackageUtils.getPackageInfoOrNull(context, packageName);
            if (info == null) {
                //未安装成功，静默安装失败
                AndroidUtil.saveSilentInstallMode(context, 0);
                AndroidUtil.installNormal(context, apkFile, packageName);
            } else {
                PackageInfo info2 = PackageUtils.getPackageInfoOrNull(context, packageName);
                // info2 is queried again after info was found; if it comes back null, the
                // installed code counts as 0 and the normal install follows.
                int installedVersionCode = info2 == null?0:info2.versionCode;
                if(archiveVersionCode != installedVersionCode){
					//安装失败 本次静默安装失败
                    Logger.logDebug("install", this.getClass().getName() + "--------------------------" +
                            archiveVersionCode + " " + installedVersionCode);
                    AndroidUtil.saveSilentInstallMode(context, 0);
                    AndroidUtil.installNormal(context, apkFile, packageName);
                }else {
                    //安装成功
                    Logger.logDebug("install", this.getClass().getName() + "------------已安装-------------" +
                            archiveVersionCode + " " + installedVersionCode);

                    AndroidUtil.saveSilentInstallMode(context, 1);
                    AndroidUtil.showInstallToast(context.getApplicationContext(), info.applicationInfo.loadIcon(context.getPackageManager()),
                               info.applicationInfo.loadLabel(context.getPackageManager()).toString()+"安装成功");
                }

            }
        }
    }


    @Override
    public void onResult(String result) {
        // Null or empty results are logged but leave hasOutput unset, so they do not end the wait
        // loop in run.
        if(!TextUtils.isEmpty(result)){
            output +=result;
            hasOutput = true;
        }
        Logger.logDebug("install", this.getClass().getName() + "--------------||" + result + " \ninfo:== " + information);
    }

	/*
		两分钟后若安装仍未结束，则检查安装结果，失败时改用普通安装
	*/

    private void scheduleVerify(final Context context, final File apkFile, final String packageName, final int nowVersionCode) {
        // When the can_sil preference equals "true", no timer is armed and only run's own
        // verifyInstall judges the install.
        String can_slen = SharePreferenceSaveHelper.getString2(context, "can_sil");
        if (can_slen!=null && can_slen.equals("true")){
            return;
        }

        // A new Timer is created for each call; its task runs once after 120000 ms on the timer's
        // thread and does nothing if run has already set finished.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!finished) {
                    PackageInfo packageInfo = PackageUtils.getPackageInfoOrNull(context, packageName);
                    int installedVersionCode = packageInfo == null ? 0 : packageInfo.versionCode;
                    // Same rule as verifyInstall, but here the normal install starts before mode 0
                    // is saved, and success shows no toast.
                    if(nowVersionCode != installedVersionCode){
                        AndroidUtil.installNormal(context, apkFile, packageName);
                        AndroidUtil.saveSilentInstallMode(context, 0);
                    }else {
                        AndroidUtil.saveSilentInstallMode(context, 1);
                    }

                }
            }
        }, 2 * 60 * 1000l);
    }

}
