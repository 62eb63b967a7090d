/*
 * Turns download requests into intents for DownloadService: each operation packs one entry or a
 * list under an entry key plus an integer action code and starts the service through ServiceUtil.
 * A shared throttle drops any service request that arrives within the helper's check interval of
 * the last accepted one. It also chooses where downloaded files live, taking the first candidate
 * directory that is writable and has over 200 MB free, and reads or deletes entries through
 * DownloadDatabase and DownloadObservable. Callers obtain the single instance from getInstance,
 * which needs a non-null context on first use if the helper has no application context yet.
 */
package com.dalvino.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.dalsaria.www.okhttp.Utils.ServiceUtil;
import com.dalvino.downloader.observer.DownloadObservable;
import com.dalvino.downloader.observer.DownloadEntryListener;
import com.dalvino.downloader.core.DownloadService;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.storage.DownloadDatabase;
import com.dalvino.downloader.util.FileNameUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadManager {

    /**
     * Taken from DownloadFileHelper.appContext at construction, so it is whatever context was
     * stored there before the first getInstance.
     */
    private final Context context;
    /**
     * Client built without redirect following or connection retries, with a 5 s connect timeout
     * and 60 s read and write timeouts.
     */
    public OkHttpClient httpClient = null;
    /**
     * Optional sink for log messages; log and hasEnoughSpace print through it only when it is set.
     */
    private DownloadLogger listener;
    public static DownloadManager instance;
    /**
     * Time in ms of the last accepted request, starting at 0 so the first call measures against
     * the whole current epoch time.
     */
    private long lastExecuteTime = 0;

    private DownloadManager() {
        context = DownloadFileHelper.appContext;
        if (httpClient == null) {
            httpClient = new OkHttpClient().newBuilder()
                    .followRedirects(false)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        log("DownloadManager construct to start service");
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context argument matters
     * only while no instance exists and the helper lacks a context.
     */
    public synchronized static DownloadManager getInstance(Context context) {
        if (null == instance) {
            // The application context is stored rather than the passed context itself.
            if (DownloadFileHelper.appContext == null && context != null) {
                DownloadFileHelper.appContext = context.getApplicationContext();
            }
            instance = new DownloadManager();
        }
        return instance;
    }

    //批量添加下载条目
    public void add(List<DownloadEntry> entries) {
        // Every service request goes through this throttle; a call within the check interval of
        // the previous accepted one is dropped without notice.
        if (checkIfExecutable()) {
            log("DownloadManager addall to start service");
            Intent intent = new Intent(context, DownloadService.class);
            // The cast requires the concrete list to be Serializable, otherwise it throws
            // ClassCastException before anything is sent.
            intent.putExtra("key_download_all_entry",
                    (Serializable) entries);
            // The service tells batch add apart by action code 7; cancelAll and startAll send the
            // same list key with codes 6 and 8.
            intent.putExtra("key_download_action", 7);
            startService(intent);
        }
    }

    public void addAll(List<DownloadEntry> entries) {
        add(entries);
    }

    public void addall(List<DownloadEntry> entries) {
        add(entries);
    }

    //批量取消下载
    public void cancelAll(List<DownloadEntry> entries) {
        if (checkIfExecutable()) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("key_download_all_entry",
                    (Serializable) entries);
            intent.putExtra("key_download_action", 6);
            startService(intent);
        }
    }

    //批量开始下载
    public void startAll(List<DownloadEntry> entries) {
        if (checkIfExecutable()) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("key_download_all_entry",
                    (Serializable) entries);
            intent.putExtra("key_download_action", 8);
            startService(intent);
        }
    }

    public void add(DownloadEntry entry) {
        if (checkIfExecutable()) {
            log("DownloadManager add to start service");
            Intent intent = new Intent(context, DownloadService.class);
            // Single-entry operations put the entry under key_download_entry; add, start, pause
            // and cancel use action codes 1, 2, 3 and 4.
            intent.putExtra("key_download_entry", entry);
            intent.putExtra("key_download_action", 1);
            startService(intent);
        }
    }

    private void startService(Intent intent) {
        // The resolve result is only logged; the service is started whether or not a matching
        // service was found.
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (null != info) {
            log("service is " + info.toString());
        } else {
            log("service is not exist");
        }
        ServiceUtil.startService(context, intent);
    }

    // 两次操作间隔过短时不执行
    private boolean checkIfExecutable() {
        // Example with a 1000 ms interval: accepted at t=5000, a call at t=5800 differs by 800 and
        // is rejected while lastExecuteTime stays 5000; a call at t=6001 passes and becomes the
        // new reference.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastExecuteTime) > DownloadFileHelper
                .getInstance().getCheckInterval()) {
            lastExecuteTime = currentTime;
            return true;
        } else {
            log("DownloadManager checkIfExecutable is false");
            return false;
        }
    }

    //开始或再次开始
    public void start(DownloadEntry entry) {
        if (checkIfExecutable()) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("key_download_entry", entry);
            intent.putExtra("key_download_action", 2);
            startService(intent);
        }
    }

    public void resume(DownloadEntry entry) {
        // Delegates to start, so it shares start's action code and throttle.
        start(entry);
    }

    //暂停下载
    public void pause(DownloadEntry entry) {
        if (checkIfExecutable()) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("key_download_entry", entry);
            intent.putExtra("key_download_action", 3);
            startService(intent);
        }
    }

    //停止下载
    public void cancel(DownloadEntry entry) {
        if (checkIfExecutable()) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("key_download_entry", entry);
            intent.putExtra("key_download_action", 4);
            startService(intent);
        }
    }

    //添加监听触发器

    public void addObserver(DownloadEntryListener observer) {
        // Registers with the shared DownloadObservable; addObserver2 makes the same call.
        DownloadObservable.getInstance(context).addObserver(observer);
    }

    public void addObserver2(DownloadEntryListener observer) {
        addObserver(observer);
    }

    public void removeObserver(DownloadEntryListener observer) {
        DownloadObservable.getInstance(context).deleteObserver(observer);
    }

    //获取下载条目
    public DownloadEntry getEntry(String id) {
        DownloadDatabase database = DownloadDatabase.getInstance(context);
        // Yields null when no row has this id or when the query fails, because queryById turns
        // errors into null.
        return database.queryById(id);
    }

    public DownloadEntry queryDownloadEntry(String id) {
        return getEntry(id);
    }

    //删除条目及其文件
    public void deleteDownloadEntry(boolean isRm, String id) {
        DownloadEntry entry = getEntry(id);
        if (entry != null) {
            // The entry's url, not its id, is passed on as the file key; the database row is
            // removed even when isRm is false and the file is kept.
            delete(isRm, entry.url, entry.packName);
            DownloadDatabase.getInstance(context).remove(entry);
        }
    }

    //删除条目
    public void delete(boolean isRm, String id, String pkg) {
        // The observable's record for the package is dropped before any file work, whether or not
        // isRm is set.
        DownloadObservable.getInstance(context).remove(pkg);
        if (isRm) {
            // The second parameter goes straight to the helper as the file key;
            // deleteDownloadEntry passes a url here.
            File file = DownloadFileHelper.getInstance()
                    .getDownloadFile(id, context);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    public void setListener(DownloadLogger listener) {
        this.listener = listener;
    }

    public DownloadLogger getListener() {
        return listener;
    }

    public File getDownloadFile(String url) {
        // Prefers the file the helper already maps to this url; only when that is null does it
        // pick a directory and create a file there.
        File file = DownloadFileHelper.getInstance()
                .getDownloadFile(url, context);
        if (file != null) {
            return file;
        } else {
            String dir = getDownloadDir();
            if (!TextUtils.isEmpty(dir)) {
                // The directory is created and recorded only when it differs from the saved one,
                // so repeated calls with the same choice skip mkdirs and both saves.
                if (!dir.equals(DownloadFileHelper.getSavedDir())) {
                    File tempFile = new File(dir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    DownloadFileHelper.savePath(dir);
                    DownloadFileHelper.saveDirectory(dir);
                }
                // Naming by the url's MD5 maps the same url to the same file, so an existing file
                // is reused instead of recreated.
                String name = FileNameUtils.getMD5(url).toString();
                file = new File(dir, name);
                try {
                    if (!file.exists()) {
                        // If createNewFile throws, the trace is printed and the File object is
                        // still returned even though it may not exist.
                        file.createNewFile();
                    }
                    // Overwrites the directory path saved above with the full file path.
                    DownloadFileHelper.savePath(file.getPath());
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // Null only when the helper gave null and no directory could be chosen.
        return file;
    }

    //获取文件下载地址
    private String getDownloadDir() {
        // Candidates are tried in order and the first passing hasEnoughSpace wins: with storage
        // mounted, the public Downloads folder, a folder under the storage root, the app's
        // external Downloads folder, then its external cache; otherwise the system download cache,
        // then the app's internal cache. An exception while reading the state counts as not
        // mounted.
        boolean isExist = false;
        try {
            String status = Environment.getExternalStorageState();
            if (!TextUtils.isEmpty(status)
                    && status.equals(Environment.MEDIA_MOUNTED)) {
                isExist = true;
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        String dir = null;
        if (isExist) {
            File downloadDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (null != downloadDir) {
                dir = downloadDir.getAbsolutePath();
                if (hasEnoughSpace(dir)) {
                    return dir + "/";
                }
            }
            File root = Environment.getExternalStorageDirectory();
            if (null != root) {
                dir = root.getAbsolutePath() + "/dalvino_download";
                if (hasEnoughSpace(dir)) {
                    return dir;
                }
            }
            if (null != context) {
                File sd = context
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (null != sd) {
                    dir = sd.getAbsolutePath();
                    if (hasEnoughSpace(dir)) {
                        return dir + "/";
                    }
                }
                File cache = context.getExternalCacheDir();
                if (null != cache) {
                    dir = cache.getAbsolutePath();
                    if (hasEnoughSpace(dir)) {
                        return dir + "/";
                    }
                }
            }
        } else {
            File root = Environment.getDownloadCacheDirectory();
            if (null != root) {
                dir = root.getAbsolutePath();
                if (hasEnoughSpace(dir)) {
                    return dir + "/";
                }
            }
            File cache = context.getCacheDir();
            if (null != cache) {
                dir = cache.getAbsolutePath();
                if (hasEnoughSpace(dir)) {
                    return dir + "/";
                }
            }
        }
        // Reached when no candidate passes; the default directory gets no space or writability
        // check.
        return DownloadFileHelper.getDefaultDir() + "/";
    }
    // 路径可用且剩余空间大于 200MB
    private boolean hasEnoughSpace(String packagePath) {
        // Example: a writable path with 350 MB free passes, while exactly 200 MB fails because the
        // test needs strictly more than 200; an empty path fails at once.
        if(!TextUtils.isEmpty(packagePath)) {
            long space = DownloadFileHelper.getFreeSpace(packagePath);
            if(listener != null) {
                listener.print(packagePath + " has free " + space + "MB");
            }
            if((!(StorageChecker.isWritable(packagePath)))
                    ||(DownloadFileHelper.getFreeSpace(packagePath) <= 200)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
    public  void log(String message) {
        // Listener failures are printed and swallowed so logging cannot interrupt a download
        // operation.
        try {
            if (this.listener != null) {
                listener.print(message);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
