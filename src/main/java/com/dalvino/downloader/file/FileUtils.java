/*
 * Static helpers that build a cache file name from a path, pick a mounted removable storage
 * volume, and copy files or streams to disk. copyFileToDir creates the target directory and file
 * and marks both world-writable through DownloadFileHelper, then calls copyFile. copyFile opens
 * the source and hands the byte copy to writeStream. In that copy chain an IOException becomes a
 * false return instead of a thrown exception.
 */
package com.dalvino.downloader.file;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.dalvino.downloader.DownloadFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件的相关工具类
 */
public class FileUtils {

    /**
     * 路径字串MD5加密为36进制值，再拼接路径中的文件名
     * @param path 路径字串
     * @return 缓存文件名
     */
    public static String cacheFileName(String path) {
        byte[] digest = md5(path.getBytes());
        // The digest is read as a signed two's-complement number, so abs() below keeps a minus
        // sign out of the name.
        BigInteger number = new BigInteger(digest);
        // The name is the base-36 digits of the hash followed by everything after the last '/'.
        // With no '/', lastIndexOf gives -1 and the whole path is appended, so "a.apk" becomes the
        // hash digits plus "a.apk".
        return number.abs().toString(36) + path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 将字节数据转为MD5摘要
     * @param data 输入数据
     * @return MD5摘要，算法不可用时为null
     */
    private static byte[] md5(byte[] data) {
        // Stays null when MessageDigest has no MD5 provider, because that exception is caught and
        // ignored.
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    /**
     * Asks StorageManager through reflection for every volume path and keeps the mounted ones
     * whose path lacks "emulated". It returns the first one kept, or an empty string when nothing
     * is kept or reflection fails.
     */
    public static String findRemovableStoragePath(
            Context context) {
        List<String> list = new ArrayList<String>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // 得到所有存储设备的路径数组
        try {
            // getVolumePaths and getVolumeState are reached by reflection. Any failure to find or
            // call them lands in the catch and keeps the paths collected up to that point.
            String[] paths = (String[]) StorageManager.class.getMethod("getVolumePaths").invoke(sm);
            for (String str : paths) {
                // 路径没有挂载也算过滤掉
                String state = (String) StorageManager.class.getMethod("getVolumeState", String.class).invoke(sm, str);
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    continue;
                }
                //　这是android系统内置存储设备的路径排除在外
                if (!str.contains("emulated")) {
                    list.add(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            return list.get(0);
        }
        return "";
    }

    /**
     * 将文件拷贝到指定目录，并改名
     * @param from 源文件
     * @param toPath 目标文件路径
     * @param toName 目标文件名
     */
    public static boolean copyFileToDir(File from, String toPath, String toName) {
        File toDir = new File(toPath);
        if(!toDir.exists()) {
            toDir.mkdirs();
        }
        // Permissions are opened on the directory before the file inside it is created, then again
        // on the file itself.
        DownloadFileHelper.makeWorldWritable(toPath);
        File toFile = new File(toPath, toName);
        // An IOException while creating the file is only printed. copyFile still runs, and
        // writeStream deletes and recreates the target anyway.
        try {
            if(!toFile.exists()) {
                toFile.createNewFile();
            }
            DownloadFileHelper.makeWorldWritable(toFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyFile(from, toFile);
    }

    /**
     * 将文件拷贝
     *
     * @param from 原文件
     * @param to   目标文件
     */
    public static boolean copyFile(File from, File to) {
        // The input stream is closed in finally even when writeStream fails. An IOException from
        // opening or closing it maps to false.
        boolean result = false;
        try {
            FileInputStream fis = new FileInputStream(from);
            try {
                result = writeStream(fis, to);
            } finally {
                fis.close();
            }
        } catch (IOException _ignored) {
            result = false;
        }
        return result;
    }

    /**
     * 将输入流写入文件
     *
     * @param fis 输入流
     * @param to  目标文件
     */
    public static boolean writeStream(InputStream fis, File to) {
        boolean result = false;
        try {
            byte[] buffer = new byte[4096];
            int pos;
            // An existing target is deleted first, so the output starts from an empty file.
            if (to.exists()) {
                to.delete();
            }
            FileOutputStream fos = new FileOutputStream(to);
            try {
                // read returns -1 at end of stream. A read of 0 bytes writes nothing and the loop
                // goes on.
                while ((pos = fis.read(buffer)) >= 0) {
                    fos.write(buffer, 0, pos);
                }
                // Becomes true only after the whole stream is copied. An exception in the loop
                // skips this line and ends as false in the outer catch.
                result = true;
            } finally {
                // Flushes and syncs the descriptor to storage before closing. A failing sync is
                // ignored so that close still runs.
                fos.flush();
                try {
                    fos.getFD().sync();
                } catch (IOException _ignored) {
                }
                fos.close();
            }
        } catch (IOException _ignored) {
            result = false;
        }
        return result;
    }
}
