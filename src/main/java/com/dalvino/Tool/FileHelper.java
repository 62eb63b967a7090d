package com.dalvino.Tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.format.Formatter;

import com.dalvino.bean.ApkBean;
import com.dalvino.bean.FileBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * File helpers of the installation package screen: finds the APK files under a folder, reads
 * each one's package information, and deletes a file.
 */
public class FileHelper {

    /** Folders deeper than this below the scan root are not entered. */
    private static final int MAX_DEPTH = 8;

    /**
     * Adds every ".apk" file under dir (searched depth first) to apks. Each folder entered is
     * posted to handler as message 1 with its path, when handler is given.
     */
    public static void scanAllApkFiles(File dir, ArrayList<FileBean> apks, Handler handler, int depth) {
        if (dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        if (handler != null) {
            handler.obtainMessage(1, dir.getAbsolutePath()).sendToTarget();
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    scanAllApkFiles(f, apks, handler, depth + 1);
                }
            } else if (f.isFile() && f.getName().toLowerCase().endsWith(".apk")) {
                FileBean fb = new FileBean();
                fb.setFilePath(f.getAbsolutePath());
                apks.add(fb);
            }
        }
    }

    /**
     * The package information (label, icon, package name, version, size) of each APK file; a
     * file that is no readable package is left out.
     */
    public static ArrayList<ApkBean> getFileApkInfos(Context context, ArrayList<FileBean> files) {
        ArrayList<ApkBean> apks = new ArrayList<ApkBean>();
        PackageManager pm = context.getPackageManager();
        for (FileBean fb : files) {
            String path = fb.getFilePath();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null) {
                continue;
            }
            ApkBean b = new ApkBean();
            b.packName = info.packageName;
            b.versionName = info.versionName;
            b.filePath = path;
            b.fileLength = new File(path).length();
            b.formatedFileSize = Formatter.formatFileSize(context, b.fileLength);
            ApplicationInfo ai = info.applicationInfo;
            if (ai != null) {
                // The archive's resources are read from its own path.
                ai.sourceDir = path;
                ai.publicSourceDir = path;
                b.label = ai.loadLabel(pm).toString();
                b.icon = ai.loadIcon(pm);
            } else {
                b.label = new File(path).getName();
            }
            apks.add(b);
        }
        return apks;
    }

    /** Deletes the file; throws when it exists and could not be deleted. */
    public static void deleteFile(String path) throws IOException {
        File f = new File(path);
        if (f.exists() && !f.delete()) {
            throw new IOException("cannot delete " + path);
        }
    }
}
