package com.sohu.cyan.android.sdk.http.response;

import android.graphics.Bitmap;

/**
 * An image ImageDownloader fetched: the url asked for and the decoded bitmap.
 */
public class ImageResp {
	public String url;
	public Bitmap bitmap;
}
