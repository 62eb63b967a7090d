/*
 * Applies the enabled or disabled state to a list of app entries through FilterApplier, on a
 * background thread for each start request. onStartCommand reads the entries and a boolean from
 * the start intent's extras, and processFilters starts a thread that applies the entries in order
 * between an onStart and an onFinish report. A bound client gets the instance through LocalBinder
 * and registers a ServiceCallback, which is then called from that worker thread, not the main
 * thread.
 */
package com.selrirex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.selrirex.filter.FilterApplier;
import com.selrirex.model.AppEntry;

import java.util.ArrayList;

public class PermissionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		return new LocalBinder();

	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * START_REDELIVER_INTENT makes the system resend the intent if the process dies before the
	 * work stops; the worker stops the service for its start once the work is done.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			startFilters(intent, startId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return START_REDELIVER_INTENT;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public class LocalBinder extends Binder {
		public PermissionService getService() {
			return PermissionService.this;
		}
	}

	private void startFilters(Intent intent, int startId) {
		Bundle bundle = intent.getExtras();
		final ArrayList<AppEntry> list = bundle
				.getParcelableArrayList("filterInfos");
		// A missing "state" extra means false.
		final boolean state = bundle.getBoolean("state", false);
		// Without a list, no entry is applied and no callback fires.
		if (list == null) {
			System.out.println("NULL");
		} else {

			processFilters(list, state, startId);
		}

	}

	private void processFilters(final ArrayList<AppEntry> list,
			final boolean state, final int startId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					notifyStart(list);
					// Stays false for an empty list, so onFinish then reports failure; with three
					// entries where the second fails, the third is never applied and onFinish gets
					// false.
					boolean applied = false;
					for (AppEntry entry : list) {
						applied = FilterApplier.apply(
								PermissionService.this, entry.source, state);
						if (!applied) {
							break;
						}
						try {
							// Pauses 50 ms between entries.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					notifyFinish(list, applied);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// stopSelf(startId) stops the service only if this is the most recent start
				// request, so a newer start keeps it running.
				stopSelf(startId);
			}

		}).start();
	}

	/**
	 * Null until setCallback runs; the notify methods skip it while null.
	 */
	private ServiceCallback callback;

	public static interface ServiceCallback {

		public void onStart(ArrayList<AppEntry> appInfoList);

		public void onFinish(ArrayList<AppEntry> appInfoList, boolean isSuccess);

	}

	private void notifyStart(ArrayList<AppEntry> appInfoList) {
		if (callback != null) {
			callback.onStart(appInfoList);
		}
	}

	private void notifyFinish(ArrayList<AppEntry> appInfoList,
			boolean isSuccess) {
		if (callback != null) {
			callback.onFinish(appInfoList, isSuccess);
		}
	}

	public void setCallback(ServiceCallback callback) {
		this.callback = callback;
	}
}
