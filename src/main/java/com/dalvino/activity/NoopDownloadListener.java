/*
 * Shared DownloadListener with no members of its own; the private constructor makes INSTANCE its
 * only object.
 */
package com.dalvino.activity;

import com.dalvino.downloader.listener.DownloadListener;

final class NoopDownloadListener implements DownloadListener {
    static final DownloadListener INSTANCE = new NoopDownloadListener();

    private NoopDownloadListener() {
    }
}
