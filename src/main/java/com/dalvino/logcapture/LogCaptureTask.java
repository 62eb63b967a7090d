/*
 * Dumps the device log buffer into a timestamped file under the app cache directory and reports
 * the outcome through a StatusCallback. run first writes the lines of this process's /proc status
 * file to the log, so they are in the buffer that the dump reads. It then calls captureLogcat,
 * which creates the file through createLogFile, copies each line of logcat output into it and
 * finally clears the log buffer. A missing or empty file counts as failure and is reported with a
 * fixed message. Otherwise success is reported with the file's absolute path.
 */
package com.dalvino.logcapture;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import base.utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogCaptureTask implements Runnable {

    /**
     * Gets exactly one onResult call at the end of run; when null, the result is silently dropped.
     */
    private StatusCallback listener;

    private Context context;


    public LogCaptureTask(Context context, StatusCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The file name is the current time in the pattern yyyyMMddHHmmssSSS, which gives 17 digits
     * plus ".log". Two calls in the same millisecond get the same name. Failures of mkdir or
     * createNewFile are ignored and the File is returned anyway, so the later FileWriter is what
     * surfaces the error.
     */
    private File createLogFile(Context context) {
        Date date = new Date();
        File logDir = new File(context.getCacheDir(), "log_capture");
        if (!logDir.exists()) {//判断目录是否存在，不存在，就自己生成一个
            // mkdir creates only this one level, so it relies on the cache directory already
            // existing.
            logDir.mkdir();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        String fileName = sdf.format(date);
        File logFile = new File(logDir, fileName + ".log");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();//判断文件在不在，不在，创建一个
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    /**
     * Returns the log file even when copying fails partway, or null if createLogFile itself threw,
     * so the caller judges success by file length alone.
     */
    private File captureLogcat() {

        File logFile = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;

        try {
            logFile = createLogFile(context);
            Log.e("LogTask", "start" + "--" + logFile.getName());

            // FileWriter truncates the file, so a name reused within the same millisecond is
            // overwritten rather than appended to.
            writer = new BufferedWriter(new FileWriter(logFile));
            // logcat命令
            Process process = Runtime.getRuntime().exec("logcat -t 20000 -d");

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            // With -d, logcat dumps and exits, so readLine reaches end of stream instead of
            // blocking; -t 20000 limits the dump to the most recent 20000 lines.
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.newLine();
            }

            return logFile; // 返回生成的日志文件

        } catch (Throwable e) {
            Log.e("LogTask", e.getMessage());
            e.printStackTrace();
            return logFile;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs in finally, so the buffer is cleared after every attempt, successful or not,
            // and the next capture starts after this point; the clearing process is not waited on.
            try {
                // 清空日志缓冲区
                Runtime.getRuntime().exec("logcat -c");
            } catch (Throwable e) {
                Log.e("LogTask", e.getMessage());
            }
        }

    }


    @Override
    public void run() {
        try {
            Log.e("LogTask", "start");
            Log.e("LogTask", "5.0.5" + "---" + DeviceInfo.getDeviceName() + "--" + Build.VERSION.SDK_INT);

            // Must precede captureLogcat so that the status lines are already in the buffer being
            // dumped.
            logProcessStatus();

            File file = captureLogcat();

            // A length of zero means logcat produced no readable output or nothing could be
            // written; both cases are reported with the same failure message.
            if (file == null || file.length() <= 0) {
                if (listener != null) {
                    listener.onResult(false, "该设备无抓取日志权限");
                }
            } else {
                Log.e("LogTask", "end" + "--" + file.getName());
                if (listener != null) {
                    listener.onResult(true, file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception escaping the capture is reported as the same failure.
            if (listener != null) {
                listener.onResult(false, "该设备无抓取日志权限");
            }
        }
    }

    /**
     * Reads /proc/<own pid>/status and logs each line at error level; read failures are only
     * printed. Closing the BufferedReader also closes the reader and stream it wraps.
     */
    public void logProcessStatus() {
        int pid = android.os.Process.myPid();
        String basicPath = "/proc/";
        String logFilePath = basicPath + pid + "/status";
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(logFilePath);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                Log.e("LogTask", line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
