/*
 * Speed-test screen. onCreate lays out the test view, a pointer image and a small overlay image on
 * a semi-transparent root, then starts the download only if some network is connected. Left and
 * right keys drive the test view, back stops the download and exits, and onTestComplete hides the
 * overlay.
 */
package com.cyradex.cesu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvino.view.Image;
import com.tendcloud.tenddata.TCAgent;
import com.cyradex.cesu.speedtest.ui.PointerView;
import com.cyradex.cesu.speedtest.ui.SpeedTestView;
import com.cyradex.cesu.util.LayoutParamsFactory;
import com.cyradex.cesu.util.ScreenAdapter;
import com.umeng.analytics.MobclickAgent;

public class NetSpeedActivity extends BaseActivity {

	public static boolean isRunning = false;

	SpeedTestView tester;

	private final String pageName2="NetSpeedActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isRunning = true;
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(0xa0000000);
		setContentView(root);
    	ScreenAdapter.init(this);
    	initViews(root);
    	// isNetworkConnected reads BaseActivity.getCurrent(), which super.onCreate has just set to
    	// this activity, so this check must stay after that call.
    	if (isNetworkConnected()) {
			tester.createDownloader();
		}else {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_LONG).show();
		}
		MobclickAgent.setDebugMode(false);
	}

	/**
	 * 检测网络
	 * @return 网络是否已连接
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) BaseActivity.getCurrent().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo [] networkInfos = manager.getAllNetworkInfo();
			if (networkInfos != null) {
				// Returns true at the first network in the CONNECTED state; a missing manager, a
				// null list or an empty list all give false.
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void initViews(RelativeLayout root) {
    	tester = new SpeedTestView(this);
    	PointerView pointer = new PointerView(this);
    	pointer.setPic1("pointer1.png");
    	root.addView(tester, LayoutParamsFactory.createLayoutParams(587, 106, 746, 868));
    	root.addView(pointer, LayoutParamsFactory.createLayoutParams(790, 520, 177, 105));

    	smallArea=new Image(this);
    	smallArea.setImg("small_area.png",-1);
    	root.addView(smallArea,LayoutParamsFactory.createLayoutParams(934,498,50,50));
	}

	private Image smallArea;

	@Override
	public void onTestComplete() {
		// Posted to the UI thread so this can be called from any thread, since views may only be
		// changed on the UI thread.
		super.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				smallArea.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onResume() {
	    // super.onResume already reports the base page and resumes both agents; this adds a page
	    // record under this activity's own name.
	    super.onResume();
		MobclickAgent.onPageStart(pageName2);
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
		MobclickAgent.onPageEnd(pageName2);
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; the test view's download is stopped before exit, and
		// only when the tester exists.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tester != null) {
				tester.stopDownload();
				exit();
			}
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Left passes true and right false to the test view's setOne, then redraws it; unlike
			// back, both keys then go on to the default handling.
			tester.setOne(true);
			tester.invalidate();
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			tester.setOne(false);
			tester.invalidate();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only after super.onDestroy, so isRunning stays true for the whole teardown.
		isRunning = false;
	}
}
