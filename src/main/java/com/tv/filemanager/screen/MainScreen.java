/*
 * Routes remote-control keys for a screen whose behavior depends on the shared FileConfig.state
 * (1, 2 or 3), which is set elsewhere and by third_run. handle maps a key code to a sound plus one
 * of the direction, ok, back or menu actions. In state 2 the directions move focus among five
 * DiskItem entries through getFocus, and ok loads the chosen category into the ThirdView and swaps
 * it in as the content view via hdr_run and then third_run. back moves one level out, and menu
 * opens PopupActivity only in state 3.
 */
package com.tv.filemanager.screen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import base.utils.Logger;

import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.PageTracker;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.PopupActivity;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.tools.KeyHandler;
import com.tv.filemanager.view.DiskItem;
import com.tv.filemanager.view.ManagerView;
import com.tv.filemanager.view.ThirdView;

public class MainScreen implements KeyHandler {

	private ManagerView view;
	private int nums;
	/**
	 * A Handler made here binds to the Looper of the thread that constructs this object, so
	 * hdr_run runs on that thread.
	 */
	private Handler hdr = new Handler();
	/**
	 * Set by ok() just before hdr_run is posted; third_run reads it, so third_run must not run
	 * before ok() has set it.
	 */
	private ThirdView thirdView;

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public MainScreen(ManagerView view) {
		this.view = view;
	}
	
	private Runnable hdr_run = new Runnable() {
		@Override
		public void run() {
			// 发消息显示progress dialog
			Message msg = FileConfig.pd_handler.obtainMessage();
			msg.what = 1;
			FileConfig.pd_handler.sendMessage(msg);
			// 再开线程切换到文件浏览界面
			new Thread(third_run).start();
		}
	};

	private Runnable third_run = new Runnable() {

		@Override
		public void run() {
			// The new thread does no view work itself: the swap is sent back to the UI thread,
			// because setContentView must run there.
			FileManagerActivity.getInstance().runOnUiThread(() -> {
				View thirdViewRoot = thirdView.getView();
				// A View can have only one parent, so a root still attached from an earlier visit
				// is detached first; otherwise setting it as content would throw
				// IllegalStateException.
				ViewGroup par = (ViewGroup) thirdViewRoot.getParent();
				if (par != null) {
					par.removeView(thirdViewRoot);
				}
				// state becomes 3 before the view appears, so keys that arrive next are handled as
				// file browsing.
				FileConfig.state = 3;
				FileManagerActivity.getInstance().setContentView(thirdViewRoot);
			});
		}
	};

	/**
	 * Clears every item's focus, records index as current, then flags and redraws only the
	 * matching item; an index outside 0..4 is recorded with nothing highlighted.
	 */
	public void getFocus(int index) {
		view.getSecondView().delFocus();
		view.getSecondView().setFoucsCur(index);
		switch (index) {
		case 0:// 全部
			DiskItem allItem = view.getSecondView().getDi_all();
			allItem.setFocus(true);
			allItem.invalidate();
			break;
		case 1:
			DiskItem apkItem = view.getSecondView().getDi_apk();
			apkItem.setFocus(true);
			apkItem.invalidate();
			break;
		case 2:
			DiskItem videoItem = view.getSecondView().getDi_video();
			videoItem.setFocus(true);
			videoItem.invalidate();
			break;
		case 3:
			DiskItem picItem = view.getSecondView().getDi_pic();
			picItem.setFocus(true);
			picItem.invalidate();
			break;
		case 4:
			DiskItem musicItem = view.getSecondView().getDi_music();
			musicItem.setFocus(true);
			musicItem.invalidate();
			break;
		default:
			break;
		}
	}

	@Override
	public void ok() {
		Logger.logDebug("ok()");

		switch (FileConfig.state) {
		case 2:// 磁盘面板
			Logger.logDebug("CNT_SECOND_STATE ok()");
			int cur = view.getSecondView().getFoucsCur();
			thirdView = view.getThirdView();
			
			// Indexed by the focused position, so its order must match the getFocus cases and
			// FileConfig.total; for example, cur 2 logs wj_shipin and loads FileConfig.total[2].
			String[] events = new String[]{
				"wj_quanbu",
				"wj_anzhuangbao",
				"wj_shipin",
				"wj_tupian",
				"wj_yingyue",
			};
			PageTracker.onEvent(events[cur]);
			thirdView.getCurList(FileConfig.total[cur], cur);
			// getCurList already has the list; only the view swap and progress message are
			// deferred to hdr.
			hdr.post(hdr_run);
			break;
		case 3:// 文件浏览
			Logger.logDebug("CNT_THIRD_STATE ok()");
			break;
		}
	}

	@Override
	public void down() {
		Logger.logDebug("CNT_FIRST_STATE down()");
		switch (FileConfig.state) {
		case 2:// 磁盘面板
			// Down maps 1 to 3 and 2 to 4, while 0, 3 and 4 keep their index, as if 1 and 2 sit
			// above 3 and 4.
			int cur = view.getSecondView().getFoucsCur();
			if (cur == 1) {
				cur = 3;
			}
			else if (cur == 2) {
				cur = 4;
			}
			getFocus(cur);
			break;
		}
	}

	@Override
	public void up() {
		switch (FileConfig.state) {
		case 2:// 磁盘面板
			int cur = view.getSecondView().getFoucsCur();
			System.out.println("up(1)"+cur);
			// Mirror of down(): 3 goes to 1 and 4 goes to 2; other indices stay.
			if (cur == 3) {
				cur = 1;
			}
			else if (cur == 4) {
				cur = 2;
			}
			Logger.logDebug("up(2)"+cur);
			getFocus(cur);
			break;
		}
	}

	@Override
	public void right() {
		switch (FileConfig.state) {
		case 1:// 主界面
			Logger.logDebug("CNT_FIRST_STATE right");
			break;
		case 2:// 磁盘面板
			int cur = view.getSecondView().getFoucsCur();
			// 0 goes to 1, 1 to 2 and 3 to 4; 2 and 4 are the right-hand ends and stay put.
			if (cur < 2)
				cur++;
			else if (cur == 3) {
				cur = 4;
			}
			getFocus(cur);
			break;
		}
	}

	@Override
	public void left() {
		switch (FileConfig.state) {
		case 1:// 主界面
			Logger.logDebug("CNT_FIRST_STATE left");
			break;
		case 2:// 磁盘面板
			int cur = view.getSecondView().getFoucsCur();
			// Both 1 and 3 lead left to 0, the single entry beside the two rows; 2 goes to 1 and 4
			// to 3.
			if (cur == 1 || cur == 3) {
				cur = 0;
			} else if (cur == 2) {
				cur = 1;
			} else if (cur == 4) {
				cur = 3;
			}
			getFocus(cur);
			break;
		}
	}

	@Override
	public void back() {
		Logger.logDebug("back()");
		switch (FileConfig.state) {
		case 1:// 主界面
			Logger.logDebug("CNT_FIRST_STATE back()()");
			FileManagerActivity.getInstance().finish();
			break;
		case 2:// 磁盘面板
			Logger.logDebug("CNT_SECOND_STATE back()()");
			// Leaving the disk panel clears isUsb, then detaches both views from any old parent
			// before setCurScreen receives the first view and 1.
			FileConfig.isUsb = false;
			View v_second = view.getSecondView().getView();
			ViewGroup par = (ViewGroup) v_second.getParent();
			if (par != null) {
				par.removeView(v_second);
			}
			View v_first = view.getFirstView().getView4();
			par = (ViewGroup) v_first.getParent();
			if (par != null) {
				par.removeView(v_first);
			}
			FileManagerActivity.getInstance().setCurScreen(v_first, 1);
			break;
		case 3:// 文件浏览
			Logger.logDebug("CNT_THIRD_STATE back()()");
			// Browsing delegates back to ThirdView.onBack; this class does not change state here.
			view.getThirdView().onBack();
			break;
		}
	}

	@Override
	public void menu() {
		if (FileConfig.state == 3) {
			Intent intent = new Intent();
			intent.setClass(FileManagerActivity.getInstance(), PopupActivity.class);
			FileManagerActivity.getInstance().startActivity(intent);
		}
	}

	/**
	 * Each recognized key plays its sound before its action and returns true, and HOME is consumed
	 * with no action. Other codes return false, as does any exception from a sound or action,
	 * after its stack trace is printed.
	 */
	@Override
	public boolean handle(int keyCode) {
		try {
			// 返回
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
				back();
				return true;
			}
			// 菜单
			else if (keyCode == KeyEvent.KEYCODE_MENU) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
				menu();
				return true;
			}
			// 左
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
				left();
				return true;
			}
			// 右
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
				right();
				return true;
			}
			// 上
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
				up();
				return true;
			}
			// 下
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
				down();
				return true;
			}
			// 中
			else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
				ok();
				return true;
			} // Home
			else if (keyCode == KeyEvent.KEYCODE_HOME) {
				return true;
			}
			return false;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return false;
	}
}
