/*
 * Downloads one entry's file over HTTP into a local file on the calling thread, with resume,
 * retries across alternate URLs, a free-space check and an optional MD5 check. run keeps calling
 * doDownload until an attempt sets finished or the entry's trytimes reaches 4, and trytimes also
 * picks which URL executeRequest fetches. Each attempt writes the body through a memory-mapped
 * region when it can and through a RandomAccessFile otherwise, then finishDownload either
 * completes the entry or schedules a counted retry. State is shared through the mutable
 * DownloadEntry (lengths, flags, status, try counter) and through fields such as response,
 * rangeStart and mapFailed, which executeRequest sets for doDownload to read. Outcomes are
 * reported to the shared DownloadCallback, the optional listener and the download database.
 */
package com.dalvino.downloader.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvino.downloader.DownloadFileHelper;
import com.dalvino.downloader.DownloadLogger;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.callback.DownloadCallback;
import com.dalvino.downloader.callback.ListenerHolder;
import com.dalvino.downloader.util.ExceptionUtils;
import com.dalvino.downloader.util.UrlUtils;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.storage.DownloadDatabase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask implements Runnable {
    /**
     * Event type codes passed to DownloadCallback.onEvent. Some codes share a value:
     * TYPE_DOWNLOAD_SUCCESS and TYPE_DOWNLOAD_FAIL_ON_IO_SocketTimeout are both 1.
     */
    public static final int TYPE_DOWNLOAD_START = 3;
    public static final int TYPE_DOWNLOAD_FAIL_ON_CONNECTION = 2;
    public static final int TYPE_DOWNLOAD_FAIL_ON_EXCEPTION = 4;
    public static final int TYPE_DOWNLOAD_SUCCESS = 1;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_SocketTimeout = 1;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_Socketclosed = 5;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_END_ERROR = 6;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_ERROR = 7;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_recvfrom = 8;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_UNK = 9;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_FILE_WRITE = 10;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_SPACE = 11;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_READ_ONLY = 12;
    public static final int TYPE_DOWNLOAD_FAIL_ON_IO_OTHERS = 13;
    /**
     * Channel of the current RandomAccessFile, kept as a field so that the finally block in
     * doDownload can close it whichever path the attempt took.
     */
    private FileChannel fileChannel;


    /**
     * Callbacks to the owner of this task. onProgress carries the running byte count
     * (entry.currentLength); onPaused, onCancelled and onComplete fire from pauseTask, cancelled
     * and the completion branch of doDownload.
     */
    interface DownloadListener {
        void onProgress(int currentLength);

        void onPaused();

        void onCancelled();

        void onComplete();
    }

    /**
     * Set true by pauseTask, by cancelled, or when an attempt completes; run keeps calling
     * doDownload while it stays false.
     */
    private boolean finished;
    private Context context;
    private File destFile;
    private DownloadEntry entry;
    private DownloadLogger logger;

    /**
     * Per-attempt HTTP state that executeRequest rebuilds. doDownload reads response right after
     * that call and closes its body in its finally block.
     */
    OkHttpClient client;
    Request.Builder requestBuilder;
    Request request;
    Response response;
    /**
     * Stays true for the life of this task once a mapped write fails. Later attempts then go
     * straight to writeToFile, and IOException retries take the markRetry path, which restarts
     * from byte zero.
     */
    private boolean mapFailed = false;
    /**
     * First byte asked for in the Range header, computed in executeRequest. It is also the map
     * offset, the seek target, and the progress value set after a 206 reply.
     */
    private int rangeStart;
    private DownloadCallback callback;
    private final DownloadListener listener;
    /**
     * Creation time in milliseconds as text, sent with every onEvent call to tag this task's
     * events.
     */
    private String taskId;
    /**
     * Allows a single trytimes decrement after the first mapped-write failure. The fallback write
     * then gets one retry on the same URL without using up a try.
     */
    private boolean canDecrementRetry = true;

    public DownloadTask(Context context, DownloadEntry entry, File destFile,
                        DownloadListener listener, DownloadLogger logger) {
        this.finished = false;
        this.context = context;
        this.destFile = destFile;
        this.entry = entry;
        this.listener = listener;
        this.logger = logger;
        this.taskId = System.currentTimeMillis() + "";
    }

    @Override
    public void run() {
        // The callback is fetched once per run and may be null, so every use below checks for null
        // first.
        this.callback = ListenerHolder.getInstance().getCallback();
        if (this.destFile == null || !this.destFile.exists()) {
            // 如果下载文件无效，则恢复初始参数，重新下载
            resetEntry(this.entry);
        }
        // totalTimes starts equal to trytimes and is updated wherever a retry raises it.
        entry.totalTimes = entry.trytimes;

        // trytimes selects the source in executeRequest: 0 is the primary url, 1 is reurl, 2 is
        // reurl2 and 3 is a looked-up URL. doDownload pauses the task instead of retrying once a
        // failure happens at trytimes 3, so this bound is reached only through the extra markRetry
        // increments.
        while (!this.finished && entry.trytimes < 4) {
            logMessage("download start: trytimes: " + entry.trytimes + " packnames: "
                    + entry.packName);
            doDownload();
        }
    }

    /**
     * Runs one attempt: request, space check, body write and verification. It leaves finished
     * false when another attempt should follow, and always persists the entry in finally.
     */
    private void doDownload() {
        entry.status = DownloadStatus.downloading;
        entry.isCannceled = false;
        entry.isPaused = false;
        // Persists the downloading status and the cleared pause and cancel flags before any
        // network work starts.
        DownloadDatabase.getInstance(context).save(entry);

        notifyCallback(callback, "download start " + entry.packName, TYPE_DOWNLOAD_START,
                entry.packName);
        BufferedInputStream in = null;
        RandomAccessFile raf = null;
        String spaceDetail = "";
        try {
            // Sets response, rangeStart and entry.tempurl. With no usable URL it leaves response
            // null, and the check below turns that into an IOException. That exception is retried
            // like any other, because its text contains neither "space" nor "No such file".
            executeRequest(null);

            if (null == response) {
                throw new IOException("response is null");
            }
            int responseCode = response.code();

            if (null != callback) {
                callback.onConnected(responseCode, null);
            }
            // //////////////////////////////////////////
            // 重要：检查剩余空间，然后下载
            // //////////////////////////////////////////

            // content-length 根据请求头是否包括range有差异
            int httpLength = (int) response.body().contentLength();
            // 添加剩余空间检查
            if (null == this.destFile || !this.destFile.exists()) {
                // Asks DownloadManager for the file path for this URL when the target file is
                // missing. The resulting path feeds the free-space check below.
                this.destFile = DownloadManager.getInstance(this.context).getDownloadFile(
                        entry.url);
                logMessage("destFile is not exist, now is create " + this.destFile);
            }
            String destPath = "";
            if (null != this.destFile) {
                destPath = this.destFile.getPath();
            }

            // Falls back to the default path so that getSpaceInfo gets a non-empty path. The
            // isEmpty check that follows fires only if the default is empty too, and its "spaceXX"
            // message is treated below as a space error.
            if (TextUtils.isEmpty(destPath)) {
                destPath = DownloadFileHelper.getDefaultPath();
            }

            String cachePath = DownloadFileHelper.getCachePath();
            if (TextUtils.isEmpty(destPath)) {
                spaceDetail = "path " + destPath + " has not init free, apk HttpLength "
                        + httpLength + " cachePath " + cachePath + " destFile " + this.destFile;
                throw new IOException("spaceXX");
            }
            // The message reports spaces[0] as total and spaces[1] as free. Only destinations
            // inside the cache path are checked, and they need twice the reported length free. For
            // example, with httpLength 40,000,000 and 70,000,000 bytes free, 70,000,000 <
            // 80,000,000, so the attempt throws "space" and the task pauses.
            long[] spaces = DownloadFileHelper.getSpaceInfo(destPath);
            spaceDetail = "path " + destPath + " has free " + spaces[1] + " total " + spaces[0]
                    + " apk HttpLength " + httpLength + " cachePath " + cachePath;
            if (null != cachePath && destPath.contains(cachePath) && (spaces[1] < (httpLength * 2))) {
                throw new IOException("space");
            }

            chmodFile(this.destFile.getPath());

            // The fallback client does not follow redirects, so a 302 arrives here. It is accepted
            // only on the third source (trytimes 2): a connection event is reported, then the 302
            // body is written as the file.
            boolean isHttpMove = (entry.trytimes == 2 && responseCode == HttpURLConnection.HTTP_MOVED_TEMP);
            if (responseCode == HttpURLConnection.HTTP_PARTIAL
                    || responseCode == HttpURLConnection.HTTP_OK || isHttpMove) {
                if (isHttpMove) {
                    notifyCallbackWithCode(callback,
                            " lasted HttpMoved still download "
                                    + response.header("Location") + " " + spaceDetail,
                            TYPE_DOWNLOAD_FAIL_ON_CONNECTION, 0, entry.packName);

                }

                // Keeps the first known total. A 206 reply reports only the remaining bytes, so it
                // must not replace a total that is already set.
                if (entry.totalLength == 0) {
                    entry.totalLength = httpLength;
                }
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // the partial body starts at rangeStart, so bytes from there on are counted again
                    entry.currentLength = rangeStart;
                }
                logMessage(entry.packName + "responseCode " + responseCode + " length: "
                        + httpLength + " entry.totalLength " + entry.totalLength);
                in = new BufferedInputStream(response.body().byteStream());
                raf = new RandomAccessFile(this.destFile, "rw");
                // The mapped write is tried first. If mapping or writing throws IOException,
                // mapFailed is set and the same stream and file continue through writeToFile,
                // which seeks on its own; the channel is closed either way.
                if (!mapFailed) {
                    try {
                        fileChannel = raf.getChannel();
                        writeToMappedBuffer(fileChannel, in, httpLength);

                    } catch (IOException e1) {
                        mapFailed = true;// 不再使用NIO
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
                        logMessage(entry.packName + " NIO map IO Exception " + e1.getMessage()
                                + ", e.toString() " + e1.toString());
                        writeToFile(raf, in, httpLength);
                    } finally {
                        fileChannel.close();
                    }

                } else {
                    logMessage(entry.packName + " will write with file");
                    writeToFile(raf, in, httpLength);
                }
                in.close();
                raf.close();
                // finishDownload either marks the entry completed or calls markRetry. markRetry
                // leaves the status at downloading, so none of the branches below applies and run
                // loops again.
                finishDownload(spaceDetail);
            } else {
                // Any other response code is reported here with the Location header, the try count
                // and the space details.
                notifyCallbackWithCode(callback,
                        entry.packName
                                + " download connection return responseCode "
                                + responseCode
                                + " Location "
                                + response.header("Location")
                                + " trytimes: "
                                + entry.trytimes
                                + " "
                                + spaceDetail,
                        TYPE_DOWNLOAD_FAIL_ON_CONNECTION, 0, entry.packName);
                // Moves to the next source while trytimes is below 3. currentLength is kept, so
                // the next request resumes with a Range header; on the last source the task
                // pauses.
                if (entry.trytimes < 3) {
                    finished = false;
                    entry.trytimes += 1;
                    entry.totalTimes = entry.trytimes;
                } else {
                    pauseTask();
                }
            }

            // Pause and cancel flags set during the transfer take priority over completion. If
            // none of these applies, for example after a scheduled retry, finished stays false and
            // run calls doDownload again.
            if (entry.isPaused) {
                pauseTask();
            } else if (entry.isCannceled) {
                cancelled();
            } else if (entry.status == DownloadStatus.completed) {
                logMessage(entry.packName + "downloading finish  trytimes: " + entry.trytimes);
                if (listener != null) {
                    listener.onComplete();
                }
                finished = true;
            }
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            if (null != e) {
                String es = e.toString();
                // reportIoError gets the exception text plus spaceDetail. The space test just
                // below uses the exception text alone, and a space or missing-file error pauses
                // the task instead of spending a retry.
                reportIoError(e, es + spaceDetail);
                if (es.contains("space") || es.contains("No such file")) {
                    // 可以判断空间是否足够，异常时停止下载
                    if (null != callback) {
                        callback.onSpaceError(entry);
                    }
                    pauseTask();
                } else if (entry.trytimes < 3) {
                    finished = false;
                    // After the first mapped-write failure, trytimes is lowered once so that
                    // markRetry's increment leaves it unchanged. At trytimes 1 it goes 1, 0, 1,
                    // and the same URL is fetched again from zero; later failures in this task
                    // just add one. Without mapFailed, trytimes rises but currentLength is kept,
                    // so the next source resumes with a Range request.
                    if (mapFailed) {
                        if (canDecrementRetry) {
                            canDecrementRetry = false;
                            entry.trytimes -= 1;
                        }
                        markRetry(entry, destFile);
                    } else {
                        entry.trytimes += 1;
                        entry.totalTimes = entry.trytimes;
                    }
                } else {
                    pauseTask();
                }

            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            if (null != e) {
                notifyCallbackWithCode(callback,
                        "download Exception " + e.getMessage() + " " + spaceDetail
                                + " , e.toString() "
                                + ExceptionUtils.getStackTraceText(e),
                        TYPE_DOWNLOAD_FAIL_ON_EXCEPTION, 0, entry.packName);
            }

            // Non-IO exceptions restart from byte zero through markRetry, which also deletes the
            // partial file.
            if (entry.trytimes < 3) {
                finished = false;
                markRetry(entry, destFile);
            } else {
                pauseTask();
            }
        } finally {
            // Releases the response body and every stream or channel that was opened; errors
            // raised while closing are ignored.
            if (response != null) {
                response.body().close();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (Exception e) {
                ;
            }

            // 暂停、中断的任务清空重试次数
            if (entry != null) {
                // Zeroing trytimes for stopped entries means a later run starts again at the
                // primary URL. This happens before finalizeEntry saves the entry.
                switch (entry.status) {
                    case paused:
                    case cancelled:
                    case error:
                        entry.trytimes = 0;
                        break;
                    default:
                        break;
                }
            }
            // Saves the entry, or removes it and deletes the file when it was cancelled or failed.
            finalizeEntry(destFile);
        }
    }

    /**
     * Maps the text to an IO event code by the first matching substring, in the order shown. A
     * text containing both "Socket closed" and "space" therefore yields the Socketclosed code.
     * Unmatched text is reported as OTHERS, and both reports include the stack trace.
     */
    private void reportIoError(IOException e, String es) {
        int istatus;
        if (es.contains("SocketTimeoutException")) {
            istatus = TYPE_DOWNLOAD_FAIL_ON_IO_SocketTimeout;
        } else if (es.contains("Socket closed")) {
            istatus = TYPE_DOWNLOAD_FAIL_ON_IO_Socketclosed;
        } else if (es.contains("unexpected end of")) {
            istatus = TYPE_DOWNLOAD_FAIL_ON_IO_END_ERROR;
        } else if (es.contains("recvfrom failed")) {
            istatus = TYPE_DOWNLOAD_FAIL_ON_IO_recvfrom;
        } else if (es.contains("Unk")) {
            istatus = TYPE_DOWNLOAD_FAIL_ON_IO_UNK;
        } else if (es.contains("write failed")) {
            istatus = TYPE_DOWNLOAD_FAIL_ON_IO_FILE_WRITE;
        } else if (es.contains("space")) {
            istatus = TYPE_DOWNLOAD_FAIL_ON_IO_SPACE;
        } else if (es.contains("Read-only")) {
            istatus = TYPE_DOWNLOAD_FAIL_ON_IO_READ_ONLY;
        } else {
            notifyCallbackWithCode(callback,
                    "other " + e.getMessage() + " " + es + ", e.toString() "
                            + ExceptionUtils.getStackTraceText(e),
                    TYPE_DOWNLOAD_FAIL_ON_IO_OTHERS, 0, entry.packName);
            return;
        }

        notifyCallbackWithCode(callback,
                "download IO Exception " + e.getMessage() + " " + es + ", e.toString() "
                        + ExceptionUtils.getStackTraceText(e), istatus, 0, entry.packName);
    }

    /**
     * Runs when the counted bytes equal the total, or when the transfer ended without a pause or
     * cancel. A matching file length, or being on the last source (trytimes 3 or more), leads on
     * to the MD5 check. A different length reports event code 3 and restarts through markRetry.
     */
    private void finishDownload(String spaceDetail) {
        if ((entry.currentLength == entry.totalLength)
                || (!entry.isPaused && !entry.isCannceled)) {
            // 文件完整性校验
            if ((destFile.length() == entry.totalLength)
                    || entry.trytimes >= 3) {
                // Checks the file against the expected MD5. A mismatch on sources 0 and 1 restarts
                // from zero. From trytimes 2 on, the file is accepted as complete, and
                // onMd5Mismatch receives the URL used and the file. computeMd5 yields an empty
                // string when reading fails, and that never equals the non-empty md5v, so it
                // counts as a mismatch.
                if (!TextUtils.isEmpty(entry.md5v)) {
                    String fileMd5 = computeMd5(destFile);
                    if (!fileMd5.equals(entry.md5v) && entry.trytimes < 2) {
                        notifyCallbackWithCode(callback,
                                "download filed md5 is not the same, fileMd5 " + fileMd5
                                        + " entry.md5v " + entry.md5v + spaceDetail,
                                TYPE_DOWNLOAD_FAIL_ON_IO_ERROR, 0, entry.packName);
                        markRetry(entry, destFile);
                    } else {
                        notifyCallback(callback, "download success! " + spaceDetail,
                                TYPE_DOWNLOAD_SUCCESS, entry.packName);
                        if (!fileMd5.equals(entry.md5v) && entry.trytimes >= 2) {
                            if (callback != null) {
                                if (callback != null) {
                                    callback.onMd5Mismatch(entry.tempurl, destFile);
                                }
                            }
                        }
                        entry.progress = 100;
                        entry.status = DownloadStatus.completed;
                    }
                } else {
                    notifyCallback(callback, "download success trytimes: " + entry.trytimes
                            + " " + spaceDetail, TYPE_DOWNLOAD_SUCCESS, entry.packName);
                    entry.progress = 100;
                    entry.status = DownloadStatus.completed;
                }
            } else {
                notifyCallbackWithCode(callback,
                        entry.packName
                                + " download failed: length is not the same, destFile "
                                + destFile.length() + " totalLength " + entry.totalLength
                                + spaceDetail, 3, 0,
                        entry.packName);
                markRetry(entry, destFile);
            }
        }
    }

    /**
     * Picks the URL by trytimes, builds a GET with an optional Range header, and runs it
     * synchronously into response. resolveUrl sets requestBuilder only for a non-empty URL that
     * parses, so clearing it first lets the later checks detect an unusable choice.
     */
    private void executeRequest(String downloadurl) throws IOException {
        requestBuilder = null;
        switch (entry.trytimes) {
            case 1:
                downloadurl = resolveUrl(downloadurl, entry.reurl);
                break;
            case 2:
                downloadurl = resolveUrl(downloadurl, entry.reurl2);
                break;
            // Asks the lookup endpoint for a fresh URL. A null or empty answer leaves
            // requestBuilder null, and entry.url is used instead.
            case 3:
                String tempurl = getDownUrl(entry.url);
                logMessage("getDownUrl " + tempurl);
                if (!TextUtils.isEmpty(tempurl)) {
                    downloadurl = resolveUrl(downloadurl, tempurl);
                }
                break;
            default:
                downloadurl = resolveUrl(downloadurl, entry.url);
                break;
        }

        // Falls back to the primary URL when the chosen one was empty or would not parse. If that
        // also fails, response is set to null and nothing is requested.
        if (requestBuilder == null) {
            downloadurl = resolveUrl(downloadurl, entry.url);
        }

        if (requestBuilder == null) {
            response = null;
            logMessage("requestBuilder is null  downloadurl: " + downloadurl);
            return;
        }

        // Records the URL actually used, which finishDownload passes to onMd5Mismatch.
        entry.tempurl = downloadurl;

        // Resumes one byte before the stored count, so that byte is fetched again and, after a
        // 206, counted again. For example, currentLength 1000 with totalLength 5000 gives
        // "bytes=999-". A count of 0 or an unknown total gives 0, and a start past the last byte
        // (currentLength 6000, total 5000, start 5999 > 4999) is also reset to 0.
        rangeStart = entry.currentLength - 1;
        if (entry.totalLength <= 0 || rangeStart < 0) {
            rangeStart = 0;
        } else {
            if (rangeStart > entry.totalLength - 1) {
                rangeStart = 0;
            }
        }
        logMessage(entry.packName + " downloadurl: " + downloadurl + " entry.currentLength: "
                + entry.currentLength + " entry.totalLength " + entry.totalLength + " startPos "
                + rangeStart);

        requestBuilder.addHeader("Connection", "close");
        // Range is sent whenever some bytes are counted, even when rangeStart was reset to 0; the
        // request then asks for the whole file as "bytes=0-".
        if (entry.currentLength != 0) {
            requestBuilder.addHeader("Range", "bytes=" + rangeStart + "-");
        }

        // Forces the request to the network instead of any HTTP cache.
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

        request = requestBuilder.get().build();

        // Uses the manager's shared client when one exists. Otherwise it builds one with a 5 s
        // connect timeout and 60 s read and write timeouts, which neither follows redirects nor
        // retries failed connections.
        if (DownloadManager.instance != null && DownloadManager.instance.httpClient != null) {
            this.client = DownloadManager.instance.httpClient;
        } else {
            this.client = new OkHttpClient().newBuilder()
                    .followRedirects(false)
                    .readTimeout(60000L, TimeUnit.MILLISECONDS)
                    .connectTimeout(5000L,
                            TimeUnit.MILLISECONDS)
                    .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        // Blocks until the response headers arrive; any IOException propagates to doDownload.
        response = client.newCall(request).execute();
    }

    /**
     * POSTs to a lookup endpoint with the original URL as query parameter s and no body. It
     * returns the "url" field when the JSON reply has code 1, and null otherwise. Every caught
     * failure is printed and also yields null.
     */
    private String getDownUrl(String originUrl) {
        String code = null;
        String url = "http://api.appstore.example/getdownurl/new.php?s=" + originUrl;
        URL url2 = toUrl(UrlUtils.normalize(url.trim()));

        if (null == url2) {
            return code;
        }

        InputStream is = null;
        InputStreamReader sinput = null;
        StringWriter swriter = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url2.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Set timeouts in milliseconds
            int timeoutConnection = 7000;
            // Both the connect and read timeouts are 7 seconds.
            connection.setConnectTimeout(timeoutConnection);
            connection.setReadTimeout(timeoutConnection);

            is = connection.getInputStream();
            sinput = new InputStreamReader(is, "UTF-8");
            swriter = new StringWriter();
            char[] buf = new char[1024];
            int l = 0;
            // Reads up to 1024 characters at a time and sleeps 10 ms after each chunk until the
            // stream ends.
            while ((l = sinput.read(buf)) > 0) {
                swriter.write(buf, 0, l);
                Thread.sleep(10);
            }

            String response = swriter.getBuffer().toString();
            if (!TextUtils.isEmpty(response)) {
                JSONObject jSONObject = new JSONObject(response);
                int jcode = jSONObject.optInt("code");
                if (1 == jcode) {
                    String urls = jSONObject.optString("url");
                    code = urls;
                }
            }

        } catch (MalformedURLException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (InterruptedException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (ProtocolException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            // Closing the reader also closes the stream it wraps, so is is closed directly only
            // when the reader was never created.
            try {
                if (sinput != null) {
                    sinput.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return code;
    }

    /**
     * Returns the trimmed, normalized url when it is non-empty, and the downloadurl passed in
     * otherwise. requestBuilder is set only when the text also parses as a URL; on a parse failure
     * the new string is still returned, but the builder stays null for executeRequest's checks.
     */
    private String resolveUrl(String downloadurl, String url) {
        if (!TextUtils.isEmpty(url)) {
            downloadurl = UrlUtils.normalize(url.trim()).trim();
            URL url2 = toUrl(downloadurl);
            if (null != url2) {
                requestBuilder = new Request.Builder().url(url2);
            }
        }
        return downloadurl;
    }

    /**
     * When java.net.URL rejects the text, it is rebuilt from the scheme and host found by
     * Uri.parse, plus everything after the first occurrence of that host in the raw text. Returns
     * null if the rebuilt URL fails too.
     */
    private URL toUrl(String url) {
        URL url2 = null;
        try {
            url2 = new URL(url);
        } catch (MalformedURLException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            Uri uri = Uri.parse(url);
            String pathTmp = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
            try {
                url2 = new URL(uri.getScheme(), uri.getHost(), pathTmp);
            } catch (MalformedURLException ee) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ee);
                url2 = null;
            }
        }
        return url2;
    }

    /**
     * Copies the body into the RandomAccessFile in 3 KB chunks, adding each chunk to
     * entry.currentLength and reporting progress. It stops at end of stream or as soon as the
     * entry is flagged paused or cancelled, and returns at once if either argument is null.
     */
    private void writeToFile(RandomAccessFile raf, BufferedInputStream in, int httpLength)
            throws IOException {
        if (raf == null || in == null) {
            return;
        }

        final int BUFFER_SIZE = 1024 * 3;
        int bufferSize = BUFFER_SIZE;
        byte[] buf = new byte[bufferSize];
        int length = 0;

        // For a non-empty file, seeks to rangeStart but never past the last byte. With a 500-byte
        // file and rangeStart 999, writing starts at 499; an empty file is written from position
        // 0.
        if (raf.length() > 0) {
            long position = rangeStart;
            if (raf.length() - 1 > position) {
                position = rangeStart;
            } else {
                position = raf.length() - 1;
            }
            logMessage(
                    entry.packName + " raf seek: " + position + " raf.length " + raf.length());
            raf.seek(position);
            logMessage(entry.packName + " raf seek OK");
        }

        while (!entry.isCannceled && !entry.isPaused) {

            if ((length = in.read(buf, 0, bufferSize)) != -1) {
                raf.write(buf, 0, length);
                entry.currentLength += length;
                if (listener != null) {
                    listener.onProgress(entry.currentLength);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Maps the region that starts at rangeStart and spans httpLength bytes, which grows the file
     * if needed. It then copies the body in chunk by chunk and updates currentLength and progress
     * the same way writeToFile does.
     */
    private void writeToMappedBuffer(FileChannel fileChannel, BufferedInputStream in,
                                     int httpLength) throws IOException {
        final int BUFFER_SIZE = 1024 * 3;
        int bufferSize = BUFFER_SIZE;
        byte[] buf = new byte[bufferSize];
        int length = 0;
        logMessage(entry.packName + " map  position " + rangeStart + " size  " + httpLength);
        // An unknown content length arrives as -1 after the int cast. It throws here, so
        // doDownload sets mapFailed and falls back to writeToFile.
        if (httpLength < 0) {
            throw new IOException("map size " + httpLength);
        }
        MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE,
                rangeStart, httpLength);
        logMessage(entry.packName + " map OK");
        while (!entry.isCannceled && !entry.isPaused) {
            if ((length = in.read(buf, 0, bufferSize)) != -1) {
                mappedByteBuffer.put(buf, 0, length);
                entry.currentLength += length;
                if (listener != null) {
                    listener.onProgress(entry.currentLength);
                }
                continue;
            }
            break;
        }
    }

    /**
     * Marks the entry paused and ends run's loop. doDownload's finally block then zeroes trytimes
     * and saves the entry.
     */
    private void pauseTask() {
        entry.isPaused = true;
        entry.status = DownloadStatus.paused;
        if (listener != null) {
            listener.onPaused();
        }
        finished = true;
    }

    /**
     * Sets the status to cancelled and ends run's loop; finalizeEntry then removes the database
     * row and deletes the file. The isCannceled flag itself is not changed here.
     */
    private void cancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
        entry.status = DownloadStatus.cancelled;
        finished = true;
    }

    /**
     * Clears progress, both lengths and the try counter, so the next attempt starts at byte zero
     * on the primary URL. The file and filePath are left as they are.
     */
    private void resetEntry(DownloadEntry entry) {
        entry.progress = 0.0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;
        entry.trytimes = 0;
    }

    /**
     * Schedules a restart from byte zero on the next source: lengths reset, trytimes rises by one,
     * and an existing file is deleted with filePath cleared. destFile must be non-null, since
     * exists() is called on it directly.
     */
    private void markRetry(DownloadEntry entry, File destFile) {
        entry.progress = 0.0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;

        entry.trytimes += 1;
        entry.totalTimes = entry.trytimes;

        if (destFile.exists()) {
            entry.filePath = "";
            destFile.delete();
        }
    }

    /**
     * Cancelled and error entries are dropped from the database together with their file. Every
     * other status, including paused and a downloading entry awaiting retry, is saved, with the
     * file's absolute path when the file exists.
     */
    private void finalizeEntry(File destFile) {
        switch (entry.status) {
            case cancelled:
            case error:
                DownloadDatabase.getInstance(context).remove(entry);
                if (destFile != null && destFile.exists()) {
                    destFile.delete();
                }
                break;
            case completed:
            default:
                if (destFile != null && destFile.exists()) {
                    entry.filePath = destFile.getAbsolutePath();
                }
                DownloadDatabase.getInstance(context).save(entry);
                break;
        }
    }

    /**
     * Sends the event type as the status argument, with a response code of 0. The direct
     * notifyCallbackWithCode calls in this class instead pass the type as the response-code
     * argument and 0 as the status.
     */
    private void notifyCallback(DownloadCallback callback, String message, int status,
                                String packname) {
        notifyCallbackWithCode(callback, message, 0, status, packname);
    }

    /**
     * Forwards the event to the callback when one is set, and always logs the message.
     */
    private void notifyCallbackWithCode(DownloadCallback callback, String message, int responseCode,
                                        int status, String packname) {
        if (callback != null) {
            callback.onEvent(this.taskId, entry, message, responseCode, status, packname);
        }
        logMessage("download " + packname + ": " + message);
    }

    /**
     * Sets mode 755 on the file by starting a separate chmod process. The process is not waited
     * on, and a failure to start it is only printed.
     */
    private void chmodFile(String filePath) {
        try {
            Runtime runtime = Runtime.getRuntime();
            String cmd = "chmod 755 " + filePath;
            runtime.exec(cmd);
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Hashes the whole file in 10 KB reads and returns lowercase hex. Returns an empty string if
     * anything throws.
     */
    private static String computeMd5(File file) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024 * 10];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] md5Bytes = digest.digest();
            StringBuffer hexValue = new StringBuffer();
            // Each byte becomes two hex digits. For example, 0x0A gives val 10, toHexString gives
            // "a", and the zero padding makes it "0a".
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                String fval = Integer.toHexString(val);
                if (fval.length() == 1) {
                    hexValue.append("0");
                }
                hexValue.append(fval);
            }
            md5 = hexValue.toString();
            try {
                fis.close();
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return md5;
    }

    /**
     * The logger is optional, and any exception it throws is printed and swallowed, so logging
     * cannot interrupt a download.
     */
    private void logMessage(String message) {
        try {
            if (logger != null) {
                logger.print(message);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

}
