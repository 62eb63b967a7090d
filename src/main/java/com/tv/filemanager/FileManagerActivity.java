/*
 * Entry screen for the file manager. onCreate stores the instance in a static field and
 * initialises FileConfig and the language. It starts UsbStartService if that service is not
 * running. It then shows either the first or the third view of the ManagerView singleton,
 * depending on FileConfig.isUsb, and sets FileConfig.state to 1 or 3 to match. Navigation keys go
 * to the main screen's handler with a 200 ms throttle, and setCurScreen lets other code swap the
 * shown view from any thread.
 */
package com.tv.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import base.utils.Logger;
import base.utils.SystemUtil;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.helper.PageTracker;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.view.ManagerView;

import org.json.JSONObject;

public class FileManagerActivity extends CurrentActivity {

	/**
	 * Time of the last key the main screen accepted, in milliseconds, for the 200 ms throttle in
	 * onKeyDown.
	 */
	private long time_end;
	private ManagerView view;
	private static FileManagerActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		FileConfig.init();
		AppConfig.initLanguage();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getInstance() already returns this activity, because instance was set above.
		if (!FileConfig.isServiceRunning(getInstance(), UsbStartService.class.getName())) {
			Intent it = new Intent(FileManagerActivity.this, UsbStartService.class);
			startService(it);
		}
		view = ManagerView.getInstance();
		if (!FileConfig.isUsb) {
			//正常启动
			FileConfig.state = 1;
			// Views come from the ManagerView singleton and may still be attached from an earlier
			// activity; a View can have only one parent, so it is detached before setContentView.
			View v = view.getFirstView().getView4();
			ViewGroup g = (ViewGroup) v.getParent();
			if (g != null) {
				g.removeView(v);
			}
			setContentView(v);
		} else {
			//USB启动
			FileConfig.isUsb = false;
			View v = view.getThirdView().getView();
			ViewGroup g = (ViewGroup) v.getParent();
			if (g != null) {
				g.removeView(v);
			}
			setContentView(v);
			FileConfig.state = 3;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		PageTracker.getInstance().onPageResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		PageTracker.getInstance().onPagePause(this);
	}



	/**
	 * Builds JSON with "mac" and "device_id", where device_id falls back from the telephony ID to
	 * the mac value and then to ANDROID_ID when each earlier one is empty. It returns null if any
	 * step throws.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			String mac = SystemUtil.getDeviceId3(context);
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id))
				device_id = mac;
			if (TextUtils.isEmpty(device_id))
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog lives in static FileConfig, so it is dismissed and cleared here rather than
		// outliving this activity.
		if (FileConfig.customProgressDialog != null) {
			FileConfig.customProgressDialog.dismiss();
			FileConfig.customProgressDialog = null;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (view != null) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_HOME:
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_CENTER: {
					long current_time = System.currentTimeMillis();
					// If a key was handled at 1000 ms and the next arrives at 1150 ms, the
					// difference of 150 is not over 200, so the key goes to super. A key the main
					// screen rejects also goes to super and leaves time_end unchanged.
					if (current_time - time_end > 200 && view.getMainScreen().handle(keyCode)) {
						Logger.logDebug("keyCode:" + (keyCode));
						time_end = System.currentTimeMillis();
						return true;
					}
					break;
				}
				default: {
					break;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Can be called from any thread; state is set and the view is detached from any old parent on
	 * the UI thread before it is shown.
	 */
	public void setCurScreen(final View view, final int cur_state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FileConfig.state = cur_state;
				if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				setContentView(view);
			}
		});
	}


	public static FileManagerActivity getInstance() {
		return instance;
	}
}
