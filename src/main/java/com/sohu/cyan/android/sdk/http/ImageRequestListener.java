/*
 * Callbacks that receive either a downloaded image response or the failure that stopped the
 * download.
 */
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.ImageResp;

public interface ImageRequestListener {

	public void onRequestSucceeded(ImageResp resp);
	public void onRequestFailed(CyanException e);
}
