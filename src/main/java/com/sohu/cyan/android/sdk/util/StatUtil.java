/*
 * Sends one visit-count report on a new background thread: a GET to the statistics endpoint with
 * the app id, the given uuid and a fixed platform tag. It returns at once; failures are only
 * logged and never reach the caller.
 */
package com.sohu.cyan.android.sdk.util;

import android.util.Log;

import com.sohu.cyan.android.sdk.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报一次uv统计
 * 
 * 
 */
public class StatUtil {
	public static void uvstat(final String app_id, final String uuid) {
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("client_id", app_id);
				params.put("uuid", uuid);
				params.put("platform", "mobile_sdk");
				try {
					HttpClient.get(Constants.CyanAPIUrl.STAT_URL, params);
				} catch (Exception e) {
					Log.d("cyan", "stat error");
				}
			};
		}.start();

	}
}
