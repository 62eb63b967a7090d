/*
 * Downloads one entry's file over HTTP into a local file, resuming from the stored byte count with
 * a Range header and making up to three attempts that use the entry's primary and alternate URLs
 * in turn. run calls download repeatedly until isInterrupt is set or the entry's trytimes counter
 * reaches tryTimes. Each attempt streams the body into the file, checks its length and an optional
 * MD5, and leaves the entry completed, paused, cancelled or reset for the next attempt. The
 * DownloadEntry is shared state: its isPaused flag (set by pause) and its isCannceled flag stop
 * the read loop, and refreshData saves the entry through DBController after every attempt.
 */
package com.ant.downloader.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.db.DBController;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.ant.downloader.notify.IOExceptionListenManager;
import com.ant.downloader.notify.IOExceptionListener;
import com.dalvino.downloader.util.UrlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class DownloadThread implements Runnable {
    /**
     * Stop flag for run's retry loop, set once an attempt ends paused, cancelled, completed or out
     * of attempts; an attempt that leaves it false lets run call download again while trytimes is
     * below tryTimes.
     */
    private boolean isInterrupt = false;
    private File destFile;
    private DownloadEntry entry;
    /**
     * Byte offset where this attempt starts writing, taken from entry.currentLength and forced to
     * 0 when that is not a usable resume point.
     */
    private int startPos;
    private final DownloadListener listener;
    /**
     * Attempts allowed; entry.trytimes 0 uses url, 1 uses reurl, 2 uses reurl2, so the last
     * attempt is tryTimes - 1 = 2.
     */
    private int tryTimes = 3;
    private IOExceptionListener reportListener;
    /**
     * Construction time in milliseconds as text; the same value accompanies every report sent by
     * this instance.
     */
    private String longTime;
    /**
     * Written by the thread running run and read by pause from another thread, hence volatile.
     */
    private volatile Thread runThread;

    public DownloadThread(Context context, DownloadEntry entry, File destFile, DownloadListener listener) {
        this.destFile = destFile;
        this.entry = entry;
        this.listener = listener;
        longTime = System.currentTimeMillis() + "";
    }

    private void download() {
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        InputStream stream = null;
        RandomAccessFile out = null;
        try {
            entry.status = DownloadStatus.downloading;
            entry.isCannceled = false;
            entry.isPaused = false;
            // Saves the downloading state before connecting, so the stored record reflects the
            // attempt in progress.
            DBController.getInstance().newOrUpdate(entry);

            if (!destFile.exists()) {
                destFile = DownloadConfig.getConfig().getDownloadFile(entry.url, null);
            }

            // a missing retry url stays null and fails below, which is handled as a generic exception
            String url = null;
            // The attempt counter picks the source URL; any value other than 0, 1 or 2 falls back
            // to the primary url.
            switch (entry.trytimes) {
                case 0: {
                    url = UrlUtils.encodeUrl(entry.url.trim());
                }
                break;
                case 1: {
                    if(TextUtils.isEmpty(entry.reurl)){
                        break;
                    }
                    url = UrlUtils.encodeUrl(entry.reurl.trim());
                }
                break;
                case 2: {
                    if(TextUtils.isEmpty(entry.reurl2)){
                        break;
                    }
                    url = UrlUtils.encodeUrl(entry.reurl2.trim());
                }
                break;
                default:
                    url = UrlUtils.encodeUrl(entry.url.trim());
                    break;
            }
            conn = (HttpURLConnection) new URL(url.trim()).openConnection();
            if (null == conn) {
                url = UrlUtils.encodeUrl(entry.url.trim());
                conn = (HttpURLConnection) new URL(url.trim()).openConnection();
            }
            entry.tempurl = url;
            //设置下载位置
            startPos = entry.currentLength;
            // A resume offset is kept only when totalLength is known and 0 <= startPos <=
            // totalLength - 1; with totalLength 1000, currentLength 400 sends bytes=400-, while
            // currentLength 1000 restarts at 0.
            if(entry.totalLength <= 0 || startPos < 0 || startPos > entry.totalLength - 1){
                startPos = 0;
                entry.currentLength = 0;
            }
            if (startPos != 0) {
                //设置下载位置
                conn.setRequestProperty("Range", "bytes=" + startPos + "-");
            }
            conn.setDefaultUseCaches(false);
            conn.setUseCaches(false);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1000 * 30);
            conn.setReadTimeout(1000 * 30);
            //开始连接
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Runs chmod 644 on the destination path before any bytes are written.
            grantReadPermission(destFile.getPath());

            // Accepts 206 and 200, and accepts 302 only on the last attempt (trytimes 2), when the
            // redirect location is also reported; every other code goes to the else branch below.
            if (responseCode == 206 || responseCode == 200 || (responseCode == 302 && entry.trytimes == tryTimes - 1)) {
                if (responseCode == 302 && entry.trytimes == tryTimes - 1 && reportListener != null) {
                    reportLog(reportListener, "download connection return responseCode " + responseCode + " " + conn.getHeaderField("location"), 0, entry.packName);
                }
                // Total length is learned only while unknown; getContentLength returns -1 when the
                // header is absent, which leaves it at 0.
                if (entry.totalLength == 0) {
                    int size = conn.getContentLength();
                    if (size > 0) {
                        entry.totalLength += size;
                    }
                }
                // A 200 after a Range request means the server sent the whole body, so writing
                // restarts at 0; with startPos 400 the bytes would otherwise land 400 bytes too
                // far in.
                if (responseCode == 200 && startPos != 0) {
                    startPos = 0;
                    entry.currentLength = 0;
                }
                out = new RandomAccessFile(destFile, "rw");
                stream = conn.getInputStream();
                int size = conn.getContentLength();
                // With a known length the region [startPos, startPos + size) is mapped read-write,
                // which grows the file if needed; an unknown length of -1 falls back to seek and
                // plain writes.
                MappedByteBuffer buffer = size < 0 ? null : out.getChannel().map(FileChannel.MapMode.READ_WRITE, startPos, size);
                if (buffer == null) {
                    out.seek(startPos);
                }
                byte[] byteArr = new byte[1024 * 3];
                int nread;
                bis = new BufferedInputStream(stream);
                // The flags are checked before each 3 KB read, so pause or cancel stops the loop
                // at the next chunk; the listener gets the cumulative byte count, not a
                // percentage.
                while (!entry.isCannceled && !entry.isPaused && (nread = bis.read(byteArr, 0, 1024 * 3)) != -1) {
                    if (buffer != null) {
                        buffer.put(byteArr, 0, nread);
                    } else {
                        out.write(byteArr, 0, nread);
                    }

                    entry.currentLength += nread;
                    listener.onDownloadProgressChanged(entry.currentLength);
                }

                // Closed here so destFile.length and the MD5 read the finished file; the finally
                // block closes them again and ignores any errors.
                conn.disconnect();
                out.close();
                bis.close();
                stream.close();


                // Length and MD5 checks run only when the loop ended at end of stream.
                if (!entry.isPaused && !entry.isCannceled) {
                    // When no length was ever known, the bytes received become the total.
                    if (entry.totalLength <= 0) {
                        entry.totalLength = entry.currentLength;
                    }
                    // Before the last attempt, a size mismatch calls resetDownload, which deletes
                    // the file and increments trytimes while isInterrupt stays false; with
                    // totalLength 1000, a file of 800 bytes and trytimes 0, the next call uses
                    // reurl. On the last attempt a mismatch falls through to the MD5 check or to
                    // success.
                    if (destFile.length() != entry.totalLength && entry.trytimes < tryTimes - 1) {
                        reportLog(reportListener, "download length is not the same " + responseCode, 0, entry.packName);
                        resetDownload(entry, destFile);
                    } else {
                        // The comparison is case-sensitive against getFileMd5's lowercase hex, and
                        // the empty string it returns on failure never matches a non-empty md5v.
                        if(!TextUtils.isEmpty(entry.md5v)) {
                            String md5 = getFileMd5(destFile);
                            if(!md5.equals(entry.md5v) && entry.trytimes < tryTimes - 1){
                                reportLog(reportListener, "download filed md5 is not the same", 0, entry.packName);
                                resetDownload(entry, destFile);
                            }else if(!md5.equals(entry.md5v)){
                                reportLog(reportListener, "download filed md5 is not the same", 0, entry.packName);
                                if(entry.trytimes == tryTimes - 1 && reportListener != null){
                                    reportListener.uplodaFile(entry.tempurl, destFile);
                                }
                                entry.pos1 = 0;
                                entry.progress = 0.0;
                                entry.currentLength = 0;
                                entry.totalLength = 0;
                                entry.isPaused = true;
                            }else{
                                reportLog(reportListener, "download success", 1, entry.packName);
                                entry.progress = 100.0;
                                entry.status = DownloadStatus.completed;
                            }

                        }else{
                            reportLog(reportListener, "download success", 1, entry.packName);
                            entry.progress = 100.0;
                            entry.status = DownloadStatus.completed;
                        }
                    }
                }
            } else {
                reportLog(reportListener, "download connection return responseCode " + responseCode + " " + conn.getHeaderField("location"), 0, entry.packName);
                if (entry.trytimes < tryTimes - 1) {
                    isInterrupt = false;
                    entry.trytimes++;
                } else {
                    entry.isPaused = true;
                }
            }
            // Paused takes precedence over cancelled, and cancelled over completed; an attempt
            // that is none of these leaves isInterrupt unchanged, so run tries again.
            if (entry.isPaused) {
                entry.status = DownloadStatus.paused;
                listener.onDownloadPaused();
                isInterrupt = true;
            } else if (entry.isCannceled) {
                listener.onDownloadCancelled();
                entry.status = DownloadStatus.cancelled;
                isInterrupt = true;
            } else if (entry.status == DownloadStatus.completed) {
                Log.d("test", this.getClass().getName() + "----------------下载完成");
                listener.onDownloadCompleted();
                isInterrupt = true;
            }
        } catch (IOException e) {
            Log.d("test", this.getClass().getName() + "--------------IoException");
            e.printStackTrace();
            reportLog(reportListener, "download IO Exception " + e.getMessage()+", e.toString() "+e.toString(), 0, entry.packName);
            // Matching on "space" or "No such file" in the message triggers onNoMemory and a full
            // reset; the decrement cancels resetDownload's increment, so trytimes goes 0 to 1 to 0
            // and then 1 below, advancing once.
            if (e.toString().contains("space") || e.toString().contains("No such file")) {
                if (reportListener != null) {
                    reportListener.onNoMemory(entry);
                }
                resetDownload(entry, destFile);
                entry.trytimes--;
            }
            if (entry.trytimes < tryTimes - 1) {
                isInterrupt = false;
                entry.trytimes++;
            } else {
                pauseDownloadInAccident();
            }
        } catch (Exception e) {
            Log.d("test", this.getClass().getName() + "--------------Exception");
            e.printStackTrace();
            reportLog(reportListener, "download Exception " + e.getMessage()+", e.toString() "+e.toString(), 0, entry.packName);
            // Any other exception, such as a null retry url, discards progress and advances to the
            // next URL through resetDownload's increment.
            if (entry.trytimes < tryTimes - 1) {
                isInterrupt = false;
                resetDownload(entry, destFile);
            } else {
                pauseDownloadInAccident();
            }
        }finally {
            // 关闭连接和流
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            // Final states reset the attempt counter so a later run starts again with the primary
            // url; a downloading status between retries keeps it.
            if (entry != null && (entry.status == DownloadStatus.paused || entry.status == DownloadStatus.cancelled ||
                    entry.status == DownloadStatus.completed || entry.status == DownloadStatus.error)) {
                entry.trytimes = 0;
            }
            // Runs after every attempt, including ones that lead to a retry.
            refreshData(destFile);
        }
    }

    /**
     * Reads the file in 10 KB chunks and returns 32 lowercase hex characters, padding single
     * digits, so byte 0x0A becomes "0a"; any exception yields an empty string.
     */
    private static String getFileMd5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            InputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024 * 10];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            //获取文件的md5值
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                //将获取的到md5值转成字符串 b & 0xFF
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    sb.append("0");

                }
                sb.append(str);
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
            //转换成字符串后返回
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Used when the last attempt throws; currentLength is left as it is, so a later run can resume
     * with a Range request.
     */
    private void pauseDownloadInAccident() {
        entry.isPaused = true;
        entry.status = DownloadStatus.paused;
        listener.onDownloadPaused();
        isInterrupt = true;
    }

    /**
     * Cancelled entries lose their counters, file and filePath; error entries are removed from the
     * database with their file; every other status records the file path if the file exists and
     * saves the entry.
     */
    private void refreshData(File destFile) {
        if (entry.status == DownloadStatus.cancelled) {
            entry.pos1 = 0;
            entry.progress = 0.0;
            entry.currentLength = 0;
            entry.totalLength = 0;
            if (destFile.exists()) {
                entry.filePath = "";
                destFile.delete();
            }
        } else if (entry.status == DownloadStatus.error) {
            DBController.getInstance().delete(entry);
            if (destFile.exists()) {
                destFile.delete();
            }
        }else{
            if (destFile.exists()) {
                entry.filePath = destFile.getAbsolutePath();
            }
            DBController.getInstance().newOrUpdate(entry);
        }
    }

    private void reportLog(IOExceptionListener listener, String msg, int type, String packName) {
        if (listener != null) {
            listener.reportProgressLog(longTime, entry, msg, type, packName);
        }
    }

    /**
     * Discards progress, deletes the partial file and advances trytimes, so the next download call
     * uses the next URL.
     */
    private void resetDownload(DownloadEntry entry, File destFile) {
        entry.pos1 = 0;
        entry.progress = 0.0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;
        entry.trytimes++;
        if (destFile.exists()) {
            entry.filePath = "";
            destFile.delete();
        }
    }

    /**
     * 给外部文件赋予读权限
     */
    public void grantReadPermission(String path) {
        String command = null;
        try {
            command = "chmod 644 " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the entry's status, so this stays true between retry attempts while the status remains
     * downloading.
     */
    public boolean isRunning() {
        return entry.status == DownloadStatus.downloading;
    }

    /**
     * Sets the flag that the read loop checks and interrupts the running thread; before run starts
     * runThread is null, so only the flag is set.
     */
    public void pause() {
        entry.isPaused = true;
        // Reads the volatile field once so the null check and the interrupt use the same thread.
        Thread t = runThread;
        if (t != null) {
            t.interrupt();
        }
    }

    @Override
    public void run() {
        // Records the current thread for pause and fetches the report listener once for the whole
        // run.
        runThread = Thread.currentThread();
        reportListener = IOExceptionListenManager.getInstance().getListenr();
        if (reportListener != null) {
            reportLog(reportListener, "download start "+entry.packName, 3, entry.packName);
        }
        // Ends when an attempt sets isInterrupt or trytimes reaches 3.
        while (!isInterrupt && entry.trytimes < tryTimes) {
            Log.d("test", DownloadThread.class.getName() + "-----------------" + entry.trytimes);
            download();
        }
    }

    /**
     * Callbacks are made on the download thread; onDownloadProgressChanged receives a byte count.
     */
    interface DownloadListener {

        void onDownloadCompleted();

        void onDownloadPaused();

        void onDownloadProgressChanged(int progress);

        void onDownloadCancelled();
    }
}
