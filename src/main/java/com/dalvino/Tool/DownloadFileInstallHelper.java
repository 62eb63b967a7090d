/*
 * Checks a downloaded APK against its expected MD5 before handing it to InstallTip, and downloads
 * it again when the hash differs. doInstallApk records the file path in mDigest so repeat requests
 * for a file already waiting are dropped. It then posts the hash check to a Handler, with a delay
 * that grows with the number of pending files, and removes the path when the check is done. On a
 * mismatch it reports the hash to the server, deletes the file and its record, queues a new
 * download entry, and shows a toast.
 */
package com.dalvino.Tool;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import base.main.MainActivity;

import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.api.HttpManager;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.db.DBController;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.observer.DownloadObservable;
import com.dalvino.bean.DetailBean;
import com.dalvino.view.InstallTip;
import okhttp3.Request;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class DownloadFileInstallHelper {

    /**
     * Paths of files whose check is pending. They block duplicate requests, and their count sets
     * the delay.
     */
    private static ArrayList<String> mDigest = new ArrayList<String>();
    /**
     * The checks run on the looper of the thread that first initialised this class.
     */
    private static Handler handler = new Handler();

    public static synchronized void doInstallApk(Context context, DownloadEntry data) {
        doInstallApk(context, data, false);
    }

    private static void doGetFileMd5(String filePath, IGetFileMd5Callback callback) {
        String value = getFileMd5(filePath);
        if (callback != null) {
            callback.onGotFileMd5(value);
        }
    }

    /**
     * Reads the file in 10 KB chunks and writes the digest as lowercase hex, padding one-digit
     * bytes with a 0, so 0x0A becomes "0a". Any exception gives an empty string, which then fails
     * the comparison in doInstallApk when md5v is set.
     */
    private static String getFileMd5(String filepath) {
        try {
            File file = new File(filepath);

            MessageDigest digest = MessageDigest.getInstance("md5");


            FileInputStream fis = new FileInputStream(file);
            //内容缓存区
            byte[] buffer = new byte[10 * 1024];

            int len;
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            byte[] digest2 = digest.digest();

            StringBuffer sb = new StringBuffer();
            for (byte t : digest2) {
                String tmp = "";
                tmp = Integer.toHexString((0xFF & t));
                if (tmp.length() == 1) {
                    sb.append("0");
                }
                sb.append(tmp);
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {

                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private interface IGetFileMd5Callback {
        public void onGotFileMd5(String md5);
    }

    /**
     * Id of the last entry that failed its check. Another mismatch for the same id right after is
     * ignored, so it is not reported or downloaded again.
     */
    static String ids = "";

    public static synchronized void doInstallApk(final Context context, final DownloadEntry data, boolean onlyRunningapp) {
        final File f = DownloadConfig.getConfig().getDownloadFile(data.url, context);


        if (f == null) {
            return;
        }
        // A file that already has a pending check is ignored.
        if (mDigest.contains(f.getAbsolutePath())) {
            return;
        }
        mDigest.add(f.getAbsolutePath());
        // The delay is read after the add, so one pending file waits 160 ms and a second file
        // added meanwhile waits 220 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doGetFileMd5(f.getAbsolutePath(), new IGetFileMd5Callback() {
                    @Override
                    public void onGotFileMd5(String curMd5) {
                        // A null md5v skips the check and goes straight to install.
                        if (data.md5v != null && !curMd5.equals(data.md5v)) {
                            if (!ids.equals(data.id)) {
                                ids = data.id;

                                uploadError(data.id, curMd5);
                                reload(context, f, data);
                                showErrorTOUser(context);
                            }
                        } else {
                            InstallTip.setInstallData(context, data.packName,
                                    f.getAbsolutePath(), Integer.parseInt(data.id), onlyRunningapp);
                        }
                    }
                });
                // Removing the path after the check lets a later request for the same file go
                // ahead.
                mDigest.remove(f.getAbsolutePath());
            }
        }, mDigest.size() * 60 + 100);


    }

    /**
     * Deletes the file, the stored record for the id, and the observer entry keyed by package
     * name.
     */
    private static void deleteOldRecode(Context context, File f, DownloadEntry data) {

        f.delete();
        DBController.getInstance().deleteById(data.id);
        DownloadObservable.getInstance(context).remove(data.packName);

    }

    /**
     * Copies the old entry's fields into a new entry before the old record is deleted, then queues
     * the new one with DownloadManager.
     */
    private static void reload(Context context, File f, DownloadEntry data) {
        DownloadEntry downloadEntry = new DownloadEntry(
                data.id, data.url, data.name,
                data.icon, data.packName);
        deleteOldRecode(context, f, data);
        DownloadManager.getInstance(context).add(downloadEntry);
    }

    /**
     * Sends "0", the id, the two MainActivity.ip values and the computed hash. Responses and
     * exceptions are ignored.
     */
    private static void uploadError(String id, String md5) {
        try {
            HttpManager.postReloader("0", id, MainActivity.ip[0], MainActivity.ip[1], md5,
                    new OkHttpClientManager
                            .ResultCallback<DetailBean>() {
                        @Override
                        public void onSuccess(DetailBean response) {
                        }

                        @Override
                        public void onResponse(String response) {
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    private static void showErrorTOUser(final Context context) {
        // The toast is shown only when the context is a MainActivity, and it is posted to that
        // activity's UI thread.
        if (context instanceof MainActivity)
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "下载失败，正在重新下载...", Toast.LENGTH_SHORT).show();
                }
            });
    }

}
