package com.dalvino.net.download;

import java.io.File;

/**
 * The events of one DownloadTask: the length once the server gave it, the bytes so far, the file
 * once complete, and a stop (pause) or a failure (cancel, error).
 */
public interface DownloadListener {
    void onStop();

    void onLengthKnown(long length);

    void onComplete();

    void onProgress(long progress);

    void onFail();

    void onFileReady(File file);
}
