/*
 * Starts UsbStartService with action android.intent.action.RUN after a BOOT_COMPLETED broadcast,
 * but only once the stored privacy_policy_agreed flag is true. Any exception while doing so is
 * reported as a toast whose text is the row of lang picked by AppConfig.language.
 */
package com.tv.filemanager.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.utils.Logger;
import base.utils.SharedPrefsUtil;

import com.dalvino.base.utils.config.AppConfig;
import com.tv.filemanager.UsbStartService;

public class BootReceiver extends BroadcastReceiver{
	private String[][] lang = {
		{ "文件管理器服务启动异常" },
		{ "文件管理器服務啟動異常" }
	};
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			try {
				//如果没有同意过隐私协议，则不启动服务
			    if(!((Boolean)SharedPrefsUtil.get("privacy_policy_agreed",Boolean.valueOf(false))))return ;
				Intent startintent = new Intent("android.intent.action.RUN");
				startintent.setClass(context, UsbStartService.class);
				context.startService(startintent);
			} catch (Exception e) {
				Logger.showToastOnMainThread(context,lang[AppConfig.language][0]);
			}
		}
	}
}
