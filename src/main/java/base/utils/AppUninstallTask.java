package base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalvino.base.utils.config.AppConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Calls pm uninstall
 */
final class AppUninstallTask implements StringCallback, Runnable {

    Context context;

    String packageName;

    String output = "";

    public AppUninstallTask(Context context, String packageName) {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void onResult(String result) {
        // Output from every command this task runs but setprop is appended here, so later checks
        // also see text from earlier commands.
        output += result;
        if(!TextUtils.isEmpty(output)){
            Logger.logDebug("install", this.getClass().getName() + "-------------" + result + "\n" + "info: " + output);
        }
    }

    /**
     * Shared by all tasks: at most 10 threads, and at most 5 tasks waiting in the queue.
     */
    static ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10,
            200, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(5));

    @Override
    public void run() {
        /*
         * attempt uninstall via adb and pm uninstall.
         */
        try {
            // A null result makes the next line throw; the catch then falls back only if the
            // package is still installed.
            PackageInfo packageInfo = PackageUtils.getPackageInfoOrNull(context, packageName);
            Drawable drawable = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
            String appname = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            Runtime runtime = Runtime.getRuntime();

            String enableAdbCommand = "setprop persist.service.adb.enable 1";
            Process enableAdbProcess = CommandRunner.getInstance().exec(runtime,enableAdbCommand);
            AndroidUtil.consumeProcessStreams(enableAdbProcess, executor, null);
            enableAdbProcess.waitFor();

            String command_devices = "adb devices";

            Process mProcess = CommandRunner.getInstance().exec(runtime,command_devices);

            //If you don't consume the output stream of the process, it may block
            AndroidUtil.consumeProcessStreams(mProcess, executor, this);

            //output is stored in this.output

            int times = 0;
            // The streams are read asynchronously, so this waits once for 500 ms if nothing has
            // arrived yet; there is no further retry.
            if (TextUtils.isEmpty(output)) {
                times = 1;
                Thread.sleep(500);
            }

            Logger.logDebug("install", this.getClass().getName() + "-----------------" + "times:"
                    + times + " info: " + output + " ");

            // adb uninstall runs only when some output arrived and none of it contains "offline".
            if (TextUtils.isEmpty(output) || output.contains("offline")) {
                Logger.logDebug("install", this.getClass().getName() + "--------------i will not pm uninstall");
            } else {
                //device is online
                Logger.logDebug("install", this.getClass().getName() + "-----------------" + "device is not offline");

                if(output.contains("emulator-5554")) {
                    //adb devices 中列出 emulator-5554 时直接对其执行卸载，否则先连接 127.0.0.1:5555
                    String command = "adb -s emulator-5554 shell pm uninstall " + packageName;
                    Process process = CommandRunner.getInstance().exec(runtime,command);

                    //If you don't consume the output stream of the process, it may block
                    AndroidUtil.consumeProcessStreams(process, executor, this);

                    process.waitFor();
                }else{
                    // adb connect without a port uses 5555, which matches the serial targeted
                    // below.
                    String command = "adb connect 127.0.0.1";
                    Process process = CommandRunner.getInstance().exec(runtime,command);

                    //If you don't consume the output stream of the process, it may block
                    AndroidUtil.consumeProcessStreams(process, executor, this);

                    process.waitFor();

                    String uninstallCommand = "adb -s 127.0.0.1:5555 shell pm uninstall " + packageName;
                    Process uninstallProcess = CommandRunner.getInstance().exec(runtime,uninstallCommand);

                    //If you don't consume the output stream of the process, it may block
                    AndroidUtil.consumeProcessStreams(uninstallProcess, executor, this);

                    uninstallProcess.waitFor();
                }
            }

            Logger.logDebug("install", this.getClass().getName() + "---------finally--------" + output);
            // Success is judged by whether the package is gone afterwards, not by the command
            // output.
            if (!PackageUtils.isPackageInstalled(context, packageName)) {
                String[][] str = {
                        {"已卸载"}, {"已卸載"}
                };
                // AppConfig.language picks the row, so only 0 and 1 are valid indexes.
                AndroidUtil.showInstallToast(context, drawable, appname + str[AppConfig.language][0]);
            } else {
                /*
                 * still installed: fall back to the normal uninstall.
                 */
                AndroidUtil.normalUninstall(context, packageName);
            }

        } catch (Exception e) {
            if (PackageUtils.isPackageInstalled(context, packageName)) {
                AndroidUtil.normalUninstall(context, packageName);
            }
            ThrowableExtension.printStackTrace(e);
        }
    }
}
