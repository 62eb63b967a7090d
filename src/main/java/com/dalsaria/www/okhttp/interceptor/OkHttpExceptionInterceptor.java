/*
 * Runs each request down the OkHttp chain and turns anything thrown along the way into an
 * IOException, keeping the original as the cause.
 */
package com.dalsaria.www.okhttp.interceptor;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * OkHttp异常拦截器，统一处理异常
 */

public class OkHttpExceptionInterceptor implements Interceptor {

	/** 无权限异常 */
	private static final String PERMISSION_EXCEPTION = "Permission denied (missing INTERNET permission?)";

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public Response intercept(Chain chain) throws IOException {
		try {
			return chain.proceed(chain.request());
		} catch (Throwable e) {
			// A missing-permission failure is wrapped the same way as other non-IO throwables.
			if (PERMISSION_EXCEPTION.equals(e.getMessage()) || e instanceof SecurityException) {
				throw new IOException(e);
			} else if (e instanceof IOException) {
				throw e;
			} else {
				// Runtime exceptions and Errors also end up wrapped here.
				throw new IOException(e);
			}
		}
	}
}
