package com.dalvino.downloader.listener;

/** A listener of the downloader's events; the events it takes are its implementers' own. */
public interface DownloadListener {
}
