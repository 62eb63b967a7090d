/*
 * Callback pair that receives either the parsed response or the failure for one request.
 */
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

	public void onRequestSucceeded(T response);
	
	public void onRequestFailed(CyanException exception);
}
