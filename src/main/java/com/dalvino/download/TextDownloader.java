package com.dalvino.download;

/**
 * Posts a form like JSONDownloader and hands the answer to Complete as plain text (null when all
 * attempts failed).
 */
public class TextDownloader {

	public static void post(String url, String param, Complete complete) {
		JSONDownloader.post(url, param, complete, false);
	}
}
