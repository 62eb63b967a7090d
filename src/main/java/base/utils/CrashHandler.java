/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler it
 * replaces. On a crash it builds a text report with a timestamp on each line, covering version,
 * device and stack trace. It then starts a background thread that writes the report under logDir
 * and uploads it only when crashMode is set and a network is connected. Each branch of that thread
 * ends by calling PackageUtils.getInstance().exitApp(). The saved previous handler is then given a
 * RuntimeException that wraps the report. init has to run before any crash, because it sets
 * context, logDir and crashMode.
 */
package base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.api.ServerApi;
import com.dalvino.helper.SharePreferenceSaveHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误日志.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "f";
    /**
     * Created lazily by getInstance, which uses double-checked locking on the class.
     */
    private static CrashHandler instance;

    /**
     * Name prefix given to the report thread; uncaughtException ignores crashes from any thread
     * whose name contains it, so a failure while reporting does not start another report.
     */
    private final String uploadThreadName = "appuploadthread";
    /**
     * 上下文
     **/
    private Context context;
    private Thread.UncaughtExceptionHandler systemHandler;//系统的默认处理器
    /**
     * Stays null if resolving external storage throws in init; writeLogFile then returns null and
     * nothing is written or uploaded.
     */
    private File logDir = null;
    /**
     * Set true by init only when the current channel equals "crash"; once true, later init calls
     * keep it true.
     */
    private boolean crashMode = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM-dd HH:mm:ss.SSS");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Call it only once: a repeat call finds this instance already installed as the default
     * handler and saves it as systemHandler.
     */
    public void init(Context c) {
        try {
            logDir = new File(android.os.Environment.getExternalStorageDirectory(), "/App_Log");
        } catch (Exception e) {
        }
        // Copies the stored write-log preference into SystemUtil.writeLogEnabled, which Logger
        // checks before mirroring log lines to file.
        SystemUtil.writeLogEnabled = SharePreferenceSaveHelper.isWriteLog(false);

        context = c;
        crashMode = (crashMode || ("crash".equals(PackageUtils.getCurrentChannel())));
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(final Thread thread,
                                  final Throwable e) {
        // A null thread or an unnamed thread is also ignored, and in those cases nothing is passed
        // on to systemHandler either.
        if (thread == null || thread.getName() == null || thread.getName().contains(uploadThreadName)) {
            return;
        }
        ServerApi.reportExceptionStat("1");
        String report = buildReport(context, e);
        // Only starts the background thread and returns at once, so the report work runs at the
        // same time as the chained handler below.
        handleCrashAsync(report, e);
        final Thread.UncaughtExceptionHandler _handler = systemHandler;
        if (_handler != null) {
            try {
                // The report becomes the message of a new RuntimeException, with the original as
                // its cause, so the previous handler sees the full text; anything that handler
                // throws is swallowed.
                _handler.uncaughtException(thread, new RuntimeException(report, e));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Ends the app through PackageUtils; it is the last step of each branch of the report thread.
     */
    private void clearLogs() {
        PackageUtils.getInstance().exitApp();
    }

    // 子线程发送日志，完成清除
    public boolean handleCrashAsync(final String report, final Throwable ex) {
        // Returns false without starting a thread when there is no throwable or init has not yet
        // set context.
        if (ex == null || context == null) {
            return false;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 仅crash渠道写入并上传日志
                if (crashMode) {
                    File logFile = writeLogFile(context, report);
                    if (logFile != null && NetworkUtils.getInstance().isNetworkConnected(context)) {
                        uploadFile(context, logFile);
                    } else {
                        clearLogs();
                    }
                } else {
                    clearLogs();
                }
            }
        });
        // The millisecond suffix makes each name distinct while it still contains
        // uploadThreadName, which uncaughtException checks.
        thread.setName(uploadThreadName + System.currentTimeMillis());
        thread.start();
        return true;
    }

    // 上传到服务器
    private void uploadFile(final Context context, File logFile) {
        Map<String, String> data = new HashMap<>();
        try {
            data.put("vername", "" + PackageUtils.getAppVersionCode(context));
            data.put("filename", "crash-" + SystemUtil.getDeviceTag(context));
            MultipartUploader uploader = new MultipartUploader("http://openapi.appstore.example/api/upload_logs.php", null);
            if (data != null && !data.isEmpty()) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    uploader.writeField(entry.getKey(), entry.getValue());
                }
            }
            // A result of -1 from writeFile counts as a failed upload; any other value goes on to
            // read the response.
            if (uploader.writeFile("file", logFile) != -1) {
                String response = uploader.readResponse();

                if (response.equals(new String(response))) {
                    Logger.error(TAG, "上传成功。。。。。。。");
                } else {
                    Logger.error(TAG, "上传失败。。。。。。。");
                }
            } else {
                Logger.error(TAG, "上传失败。。。");
            }
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            // Runs whether the upload succeeds or throws, so the log file is deleted and the app
            // exits in every case.
            logFile.delete();
            clearLogs();
        }
    }

    /**
     * Returns null, without writing, when logDir is unset, the external storage state is not
     * "mounted", or opening or writing the file throws; the caller then skips the upload.
     */
    private File writeLogFile(Context context, String info) {
        if (logDir == null) {
            return null;
        }
        // The device fingerprint plus the current milliseconds gives each crash file its own name.
        String fileName = "crash-" + SystemUtil.getDeviceFingerprint(context)
                + "-" + System.currentTimeMillis() + ".txt";
        String sdState = null;
        try {
            sdState = android.os.Environment.getExternalStorageState();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        if ("mounted".equals(sdState)) {
            try {
                File path = logDir;
                if (!path.exists()) {
                    // mkdir creates only the last directory level and its result is not checked;
                    // if the folder is still missing, FileOutputStream throws and the method
                    // returns null.
                    path.mkdir();
                }
                File file = new File(path, fileName);

                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // getBytes encodes with the platform default charset.
                    fos.write(info.getBytes());
                } finally {
                    fos.close();
                }
                return file;
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                return null;
            }
        }
        return null;
    }

    private String buildReport(Context context, Throwable ex) {
        // getPackageInfo2 never returns null, so versionName and versionCode can always be read;
        // after a failed lookup they hold the defaults of an empty PackageInfo.
        PackageInfo info = getPackageInfo2(context);
        DalsaRiaStoreApplication.getInstance().getApplicationInfo();
        StringBuilder sb = new StringBuilder();
        // Each line takes a fresh timestamp from dateFormat, so the lines of one report can show
        // slightly different times.
        sb.append(dateFormat.format(new Date()) + "\tVersion: " + info.versionName + "(" + info.versionCode + " channel " + PackageUtils.getChannel(DalsaRiaStoreApplication.getInstance()) + ")\n");
        sb.append(dateFormat.format(new Date()) + "\tAndroid: " + Build.VERSION.RELEASE + "( Build.MODEL: " + Build.MODEL + ")\n");
        sb.append(dateFormat.format(new Date()) + "\tDevice: " + SystemUtil.getDeviceFingerprint(context) + "( Build.MANUFACTURER: " + Build.MANUFACTURER + ")\n");
        sb.append(dateFormat.format(new Date()) + "\tException: " + ex.toString() + "\n");

        StackTraceElement[] elements = ex.getStackTrace();
        // Only the frames of the top-level throwable are listed; its causes are not walked.
        for (int l = 0; l < elements.length; ++l) {
            sb.append(dateFormat.format(new Date()) + "\t" + elements[l].toString() + "\n");
        }
        return sb.toString();
    }

    private PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e, System.err);
        }
        return pi != null ? pi : new PackageInfo();
    }
}
