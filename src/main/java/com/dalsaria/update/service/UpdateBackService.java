/*
 * Asks a remote endpoint whether a newer build of the host package exists and, if one is offered
 * and not skipped, opens the update dialog. onStartCommand reads the extras, looks up the
 * installed version code, fixes a save folder once per process and calls checkUpdate. checkUpdate
 * fetches and decrypts a JSON reply on a worker thread into an ApkMessage, which goes to the
 * dialog as a serialized extra. The last started instance is kept in a static field.
 */
package com.dalsaria.update.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.dalsaria.update.bean.ApkMessage;
import com.dalsaria.update.util.DesCipher;
import com.dalsaria.update.util.ServiceHelper;
import com.dalsaria.update.util.StorageUtil;
import com.dalsaria.update.util.TokenUtil;
import com.dalsaria.update.util.UpdateConfig;
import com.dalsaria.update.view.UpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateBackService extends Service {
	public static UpdateBackService instance;
	public static String pkgName = "";

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceHelper.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ServiceHelper.unregister(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 服务器返回的升级信息
	ApkMessage apkMessage;
	// 当前安装的版本号
	public int currentVersionCode = 9999;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ServiceHelper.register(this);
		// Set before checkUpdate starts its thread, which reads preferences through this field.
		instance = this;

		initSavePath();

		// A sticky restart delivers a null intent; the NullPointerException from reading its
		// extras lands in the empty catch, and no check is made.
		try {
			pkgName = intent.getStringExtra("pkgName");
			// A failed lookup yields 9999, so the dialog opens only if the server reports a code
			// above that.
			currentVersionCode = this.getVersionCode(pkgName);
			checkUpdate(intent.getStringExtra("appkey"),
					String.valueOf(currentVersionCode),
					intent.getStringExtra("channel"));

		} catch (NullPointerException e) {

		}

		return START_STICKY;
	}

	public void initSavePath() {
		if (UpdateConfig.savePath == null) {
			try {
				// If the mount check throws, sdCardMounted stays false on a first run and the
				// files directory is used; if only the external check throws, the cache directory
				// is used.
				UpdateConfig.sdCardMounted = Environment
						.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED);
				UpdateConfig.useExternalDir = StorageUtil.canUseExternal();
			} catch (Throwable e) {
				// 检测失败时沿用默认值
			}
			// Mounted and usable external storage gives a dbUpdate folder there, mounted but
			// unusable gives the cache dir, and no mount gives the files dir; each path ends with
			// a slash so file names can be appended.
			if (UpdateConfig.sdCardMounted) {
				if (!UpdateConfig.useExternalDir) {
					UpdateConfig.savePath = getCacheDir().toString() + "/";
				} else {
					UpdateConfig.savePath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/dbUpdate/";
					File dbUpdateDir = new File(UpdateConfig.savePath);
					if (!dbUpdateDir.exists()) {
						dbUpdateDir.mkdirs();
					}
				}

			} else {
				UpdateConfig.savePath = getFilesDir().toString() + "/";
			}
		}
	}

	public void checkUpdate(final String appkey, final String versionCode,
			final String channel) {

		// The HTTP call runs off the main thread, where Android refuses network access.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject volleyJson = new JSONObject();

					List<NameValuePair> postList = new ArrayList<NameValuePair>();
					// Each value is DES-encrypted then Base64-encoded, while the token is
					// generated from the plain key, version code and channel joined in that order.
					postList.add(new BasicNameValuePair("appkey", DesCipher
							.encrypt(appkey)));
					postList.add(new BasicNameValuePair("code", DesCipher
							.encrypt(versionCode)));
					postList.add(new BasicNameValuePair("channel", DesCipher
							.encrypt(channel)));

					postList.add(new BasicNameValuePair("token", TokenUtil
							.generate(appkey + versionCode + channel)));
					String url = "http://update.example/api/update?"
							+ URLEncodedUtils.format(postList, "UTF-8");
					// Any network, decryption or parse failure arrives here as a RuntimeException,
					// is logged by the catch below, and no dialog opens.
					volleyJson = fetchJson(url);

					apkMessage = new ApkMessage();
					// optString and optInt give an empty string or 0 for absent keys, so a missing
					// code never exceeds a positive installed code.
					apkMessage.setAppkey(volleyJson.optString("appkey"));
					apkMessage.setCode(volleyJson.optInt("code"));
					apkMessage.setUpdate(volleyJson.optString("update"));
					apkMessage.setNewVersion(volleyJson
							.optString("new_version"));
					apkMessage.setApkUrl(volleyJson.optString("apk_url"));
					apkMessage.setSize(volleyJson.optString("size"));
					apkMessage.setUpdateLog(volleyJson.optString("update_log"));
					apkMessage
							.setUpdateMdl(volleyJson.optString("update_mdl"));
					apkMessage.setIsMktUpt((volleyJson
							.optString("")));
					apkMessage.setDbsc_downurl((volleyJson
							.optString("dbsc_downurl")));
					apkMessage.setDetail_url(volleyJson
							.optString("detail_url"));

					SharedPreferences preferences = instance
							.getSharedPreferences("isSkip",
									Activity.MODE_PRIVATE);
					String skip = preferences.getString("skip", "");

					// 若返回的版本号比当前新、需要升级，且没有任何跳过记录
					if (apkMessage.getCode() > currentVersionCode
							&& apkMessage.getUpdate().equals("Yes")
							&& skip.length() == 0) {
						// FLAG_ACTIVITY_NEW_TASK is required because this activity is started from
						// a service rather than an activity.
						Intent dialogIntent = new Intent(
								getApplicationContext(), UpdateDialog.class);
						dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bd = new Bundle();
						bd.putSerializable("apkMessage", apkMessage);
						dialogIntent.putExtras(bd);
						startActivity(dialogIntent);

						// 若返回的版本号比当前新、需要升级，且该版本未被跳过
					} else if (apkMessage.getCode() > currentVersionCode
							&& apkMessage.getUpdate().equals("Yes")
							&& !skip.contains(String.valueOf(apkMessage
									.getCode()))) {
						// Skips match by substring: with a skip record of "105", server code 105
						// is held back while 106 opens the dialog.
						Intent dialogIntent = new Intent(
								getApplicationContext(), UpdateDialog.class);
						dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bd = new Bundle();
						bd.putSerializable("apkMessage", apkMessage);
						dialogIntent.putExtras(bd);
						startActivity(dialogIntent);

					}
				} catch (Exception e) {
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}
			}
		}).start();
	}

	// 获取json对象
	public JSONObject fetchJson(String url) {
		// A fresh client per call; finally shuts its connection manager down on success or
		// failure.
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			// The whole body is Base64 ciphertext, decoded and decrypted before JSON parsing.
			String strResponse = DesCipher.decrypt(EntityUtils.toString(client
					.execute(httpGet).getEntity()));
			return new JSONObject(strResponse);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public static UpdateBackService getInstance() {
		return instance;
	}

	private int getVersionCode(String pkgName) {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(pkgName, 0);
			return info.versionCode;
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return 9999;
	}

}
