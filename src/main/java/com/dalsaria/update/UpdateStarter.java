/*
 * Starts an update check by sizing screen scaling from the caller, then launching the background
 * update service with three string extras.
 */
package com.dalsaria.update;

import android.app.Activity;
import android.content.Intent;

import com.dalsaria.update.service.UpdateBackService;
import com.dalsaria.update.util.ScreenScaler;
import com.dalsaria.update.util.ServiceHelper;

public class UpdateStarter {
	/**
	 * 升级
	 * 
	 * @param appkey
	 *            开发者秘钥
	 * @param channel
	 *            渠道
	 */
	public static void startUpdate(Activity activity, String appkey,
			String channel) {
		// Until init runs, the stored screen sizes are zero, so every scaled value is zero.
		ScreenScaler.init(activity);
		Intent serviceIntent = new Intent(activity, UpdateBackService.class);
		serviceIntent.putExtra("pkgName", activity.getPackageName());
		serviceIntent.putExtra("appkey", appkey);
		serviceIntent.putExtra("channel", channel);
		ServiceHelper.startService(activity, serviceIntent);
	}
}
