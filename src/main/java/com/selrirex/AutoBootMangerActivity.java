/*
 * Hosts the auto-start page and keeps it in step with PermissionService. onCreate asks
 * ScreenManager for a fresh page, shows its view, then binds to the service. Once the service is
 * bound, its callback hands each finished list of entries to the page's updateItemState, but only
 * while the current page is an AutoStartPage. finish and onDestroy both unbind, and the
 * serviceUnbound guard makes the first of them do it and the other skip it.
 */
package com.selrirex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import com.selrirex.controller.AutoStartPage;
import com.selrirex.model.AppEntry;
import com.selrirex.service.PermissionService;

import java.util.ArrayList;

public class AutoBootMangerActivity extends BaseActivity {
	/**
	 * Stays null until onServiceConnected runs, which happens some time after bindService in
	 * onCreate.
	 */
	private PermissionService permissionService;
	/**
	 * Held per instance; it is reset in onCreate and set once the first unbind happens.
	 */
	private boolean serviceUnbound = false;
	private ServiceConnection serviceConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			permissionService = ((PermissionService.LocalBinder) service).getService();
			permissionService.setCallback(new PermissionService.ServiceCallback(){

				@Override
				public void onFinish(final ArrayList<AppEntry> entries,final boolean update) {
					// curScr is inherited from BaseActivity and may have been replaced, so the
					// type check keeps updates going only to an auto-start page.
					if(curScr!=null&&curScr instanceof AutoStartPage){
						((AutoStartPage)curScr).updateItemState(entries, update);
					}
				}

				@Override
				public void onStart(ArrayList<AppEntry> entrys) {
				}
				
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serviceUnbound = false;
        curScr = ScreenManager.getInstance().switchScreen();
        View view = curScr.getView();
        ViewGroup parent = (ViewGroup) view.getParent();
        // If the page's view still has a parent, it is detached first, because Android refuses to
        // add a view that already has one.
        if (parent != null) {
            parent.removeView(view);
        }
        setContentView(view);
        Intent intent = new Intent(this,PermissionService.class);
        bindService(intent, serviceConnection, Activity.BIND_AUTO_CREATE);
	}

	@Override
	public void finish() {
		// finish usually runs before onDestroy, and a second unbindService on the same connection
		// would throw, so the flag limits it to one call.
		if(!serviceUnbound){
			unbindService(serviceConnection);
			serviceUnbound = true;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if(!serviceUnbound){
			unbindService(serviceConnection);
			serviceUnbound = true;
		}
		super.onDestroy();
	}
	
}
