/*
 * Tests whether a directory path can really be written to by creating it if needed, then writing
 * and deleting a small probe file inside it.
 */
package com.dalvino.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageChecker {


    /**
     * 判断路径是否可写
     */
    public static boolean isWritable(String path) {
        File file = new File(path);
        DownloadFileHelper.makeWorldWritable(file.getAbsolutePath());
        // If the path names an existing regular file, mkdirs fails and the check returns false.
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                return false;
            }
        }
        File tmpFile = new File(path, "dbmt.txt");
        OutputStream outputStream = null;
        DownloadFileHelper.makeWorldWritable(tmpFile.getAbsolutePath());
        try {
            // A leftover probe file is removed first, because createNewFile returns false when the
            // file already exists.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (!tmpFile.createNewFile()) {
                return false;
            }
            outputStream = new FileOutputStream(tmpFile);
            String content = "abcdefghi!@#$%^";
            outputStream.write(content.getBytes());  //写入测试内容
            outputStream.flush();
            outputStream.close();
            tmpFile.delete();   //删除测试文件

            return true;
        } catch (IOException e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            tmpFile.delete();
            return false;
        }
    }
}
