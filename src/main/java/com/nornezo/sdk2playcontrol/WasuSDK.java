/*
 * Holds one shared SDK object that must be initialized once before rights can be queried. init
 * stores the application context and then refuses to continue unless two checks pass. The signing
 * certificate's SHA-1 must equal one of a '#'-separated list. The current process name, cut at any
 * ':' suffix, must equal one of the allowed package names. Only then does init set up device info,
 * statistics and the ad service, and checkin hands the query to UpmCheckin.
 */
package com.nornezo.sdk2playcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.sdk2playcontrol.iface.resultInterface;

import java.util.Iterator;

import xyz.brimeza.DeviceInfo2;
import xyz.brimeza.UpmCheckin;
import xyz.rendarix.CertFingerprint;
import xyz.milevio.StatisticsManager;
import xyz.calnovan.LogUtil2;

public class WasuSDK {
	public boolean initialized = false; // 是否已经初始化
	public Context context;
	public static WasuSDK instance;
	/**
	 * When true, init ends by logging and showing a long toast about the test environment.
	 */
	public static boolean isTestModel;

	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static WasuSDK getInstance() {
		if (instance == null) {
			instance = new WasuSDK();
		}
		return instance;
	}

	public static boolean testMode() {
		return isTestModel;
	}

	/**
	 * 查询权益，结果通过 listener 回调
	 * 
	 * @param listener
	 *            结果回调
	 */
	public void checkin(resultInterface listener) {
		if (!initialized)
			throw new RuntimeException("please init first !");

		UpmCheckin.getInstance().checkin(listener);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param ctx
	 * @param uuid
	 *            [必填]
	 */
	public void init(final Context ctx, String uuid) {
		if (initialized)
			throw new RuntimeException("sdk has bean inited !");

		if (ctx == null)
			throw new IllegalArgumentException("context can not be null");

		// Set before the signature and package checks, so if either check throws, initialized
		// stays true: checkin then passes its guard and a second init call throws.
		initialized = true;

		/**
		 * 校验签名和包名
		 */
		context = ctx.getApplicationContext();

		// The expected value joins several fingerprints with '#'; each piece is compared by exact
		// string equality with the trimmed SHA-1, so case and colon layout must match.
		CertFingerprint fptSign = new CertFingerprint(context,
				"79:2B:AE:F4:17:6C:74:B8:77:23:47:A0:0C:20:0B:57:EE:A1:15:54#16:86:92:B0:FE:A7:C0:07:DE:24:B3:9E:68:8E:2F:26:82:78:2F:EC");
		boolean signMatched = false;
		if (!TextUtils.isEmpty(fptSign.sha1) && !TextUtils.isEmpty(fptSign.expected)) {
			String[] expectedList = fptSign.expected.split("#");
			fptSign.sha1 = fptSign.sha1.trim();
			LogUtil2.logDebugValue("当前apk获得的sha1 = ", fptSign.sha1);
			for (String expected : expectedList) {
				if (!TextUtils.isEmpty(expected) && fptSign.sha1.equals(expected)) {
					signMatched = true;
					break;
				}
			}
		} else {
			LogUtil2.logError("未给定真实的签名 SHA-1 值");
		}
		// signMatched is also false when either fingerprint string is empty, so a missing SHA-1
		// fails init.
		if (!signMatched) {
			throw new RuntimeException("sign error!");
		}

		// 取当前进程名作为包名
		int myPid = android.os.Process.myPid();
		// Looks for the running process whose pid equals this one; if none is found, processName
		// stays empty and the package check below fails.
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
		String processName = "";
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = iterator.next();
			if (info.pid == myPid) {
				processName = info.processName;
				break;
			}
		}

		String allowedPackages = "com.nornezo.test_playcontrol#com.coocaa.dalvino";
		boolean packageMatched = false;
		if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(allowedPackages)) {
			// A secondary process name such as 'com.coocaa.dalvino:remote' is cut to
			// 'com.coocaa.dalvino' before comparing.
			if (processName.contains(":")) {
				String[] parts = processName.split(":");
				if (parts.length > 0 && !TextUtils.isEmpty(parts[0])) {
					processName = parts[0];
				}
			}
			String[] packageList = allowedPackages.split("#");
			LogUtil2.logDebugValue("当前apk获得的包名 = ", processName);
			for (String packageName : packageList) {
				if (!TextUtils.isEmpty(packageName) && processName.equals(packageName)) {
					packageMatched = true;
					break;
				}
			}
		} else {
			LogUtil2.logError("未给定真实的签名 SHA-1 值");
		}

		if (!packageMatched) {
			throw new RuntimeException("package error!");
		}

		// The ad service below is started with DeviceInfo2's tvid, which is read after this init
		// call.
		DeviceInfo2.getInstance().init(context, uuid);

		/**
		 * 启动统计
		 */
		if (StatisticsManager.instance == null) {
			StatisticsManager.instance = new StatisticsManager();
		}
		// Creates the statistics object here if none exists yet, then starts it with the
		// application context.
		StatisticsManager.instance.startStatistics(context);

		WasuAdEngine.getInstance().startService(context,
				DeviceInfo2.getInstance().tvid, this);

		LogUtil2.logDebug("playcontrol sdk version = 1.2 , uuid = " + uuid);

		if (isTestModel) {
			LogUtil2.logDebug("当前在华数测试环境！");
			Toast.makeText(ctx, "当前在华数测试环境！", Toast.LENGTH_LONG).show();
		}
	}
}
