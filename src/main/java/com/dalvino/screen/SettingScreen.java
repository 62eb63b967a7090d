/*
 * Builds a settings screen on top of PopLayout: a title, a divider and a scroll view holding a
 * single-column FocusGridView with three section headers, three background panels and fifteen
 * SettingItemView rows tagged "st-0" to "st-14". Remote-key callbacks read the focused row's index
 * from curName and route to handleSettingClick, which toggles and stores a preference, starts or
 * stops a service, opens a dialog, or resets or restarts the app. The about row fetches version
 * info once, caches it and shows an update dialog whose button queues a download with id "0". The
 * download observer registered in initViews and removed in onDestroy tracks that entry, and
 * installs the file once it completes. Static helpers collect the names of installed packages that
 * have updates, fetch their details and queue or install those downloads.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.callback.DialogListener;
import base.callback.TouchListener;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.PopLayout;
import base.utils.AndroidUtil;
import base.utils.DeviceInfoUtil;
import base.utils.Logger;
import base.utils.NetworkUtils;
import base.utils.PackageUtils;
import base.utils.SharedPrefsUtil;
import base.utils.SystemUtil;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.api.URLs;
import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.FloatViewManager;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.DalsariaAboutBean;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.observer.DownloadEntryListener;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.ChannelChecker;
import com.dalvino.helper.InstallHelper;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.TipHelper;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.support.bridge.compat.CompleteSubscriber;
import com.dalvino.service.HomeCatchService;
import com.dalvino.ui.buyvip.dialog.WebPageDialog;
import com.dalvino.uploadfile.core.WebServerManager;
import com.dalvino.view.AccessibilityTipView;
import com.dalvino.view.BackgroundImageView;
import com.dalvino.view.BaseProgressView;
import com.dalvino.view.DividerView;
import com.dalvino.view.FocusGridView;
import com.dalvino.view.SettingItemView;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class SettingScreen extends PopLayout {
	private Context context;
	private BaseProgressView progressButton;
	private int[] layoutBounds = { 80, 74, 1400, 103 };
	private Rect rectA = new Rect();
	private Rect rectB = new Rect();
	/**
	 * Time of the last reset (row 11) that scheduled a restart, used to skip a second tip and
	 * restart within 3000 ms.
	 */
	private long lastClearTime;
	private FocusGridView gridView;
	/**
	 * Index parsed from the focused tag "st-N"; getDefaultFocus uses it to restore focus, and it
	 * starts at 0.
	 */
	private int selectedIndex;
	private PaintableView focusView;
	/**
	 * First about response, reused by requestAbout so later presses skip the network call.
	 */
	private DalsariaAboutBean cachedAbout;

	public SettingScreen(Context context) {
		super(context);
		this.context = context;
		setNoSKin(false);
		setSoundHandled(true);
	}

	/**
	 * When set, onQuit opens this activity instead of the main tab and then clears it, so it
	 * applies to one exit only.
	 */
	public Class targetClass;

	@Override
	@SuppressLint("InflateParams")
	public void initViews() {
		super.initViews();
		// Registered here and removed in onDestroy, so updates for the self-update entry reach
		// this screen only while it exists.
		DownloadManager.getInstance(context).addObserver2(downloadListener);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		BackgroundImageView backImageView = new BackgroundImageView(context);
		backImageView.setImage(R.drawable.liebiao_top_back, -1);
		addView(backImageView, LayoutUtils.createParams(60, 50, 20, 32, false)); //置left
		TextView textViewTitle = new TextView(context);
		textViewTitle.setTag("title");
		textViewTitle.setText(labels[AppConfig.language][0]);
		// setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity to
		// land on the intended pixel height.
		float scaleSize = ScaleUtils.scale(46) / metrics.scaledDensity; //字体
		textViewTitle.setTextSize(scaleSize);
		textViewTitle.setTextColor(0xFFFFFFFF);
		addView(textViewTitle, LayoutUtils.createParams(90, 30, 600, 55, false));

		DividerView dividerView = new DividerView(context); //切割线
		dividerView.setColor(0x66FFFFFF);
		addView(dividerView, LayoutUtils.createParams(0, 120, AppConfig.screenWidth, 2, false));

		focusView = new PaintableView(context);
		addView(focusView);

		//滑动控件
		NScrollView scrollView = (NScrollView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.sv, null);
		// Returning false leaves the event to the scroll view; the grid is only marked hidden.
		scrollView.setTouched(new TouchListener() {

			@Override
			public boolean onTouch(MotionEvent e) {
				gridView.setHide(true);
				return false;
			}

		});
		scrollView.setScrolled((l, t, oldl, oldt) -> {
				gridView.setHide(true);
		});

		// Children of the scroll view use coordinates relative to it, starting 150 px below the
		// top of the screen.
		addView(scrollView, LayoutUtils.createParams(0, 150, //滑动整体位置  下面的都是相对坐标
				1700, //大Grid位置尺寸设置
				850, false));
		//大Grid
		gridView = new FocusGridView(CurrentActivity.getInstance());
		gridView.setTag("grid");
		gridView.setCol(1);
		gridView.setScreenHeight(810);
		gridView.setFocusLastPos(710);
		gridView.setFv(focusView);
		gridView.setDisplaceY(110);
		gridView.setShowFocusContext(false);
		scrollView.addView(gridView);

		this.addGridItems();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Brings back the focus frame if it was hidden while the screen was away.
		if (visibility == View.VISIBLE && focusView != null && focusView.getVisibility() != View.VISIBLE) {
			focusView.setVisibility(View.VISIBLE);
			focusView.invalidate();
		}
	}

	public void addGridItems() {
		try {
			TextView tv1 = new TextView(context); //软件更新
			TextPaint p = tv1.getPaint();
			p.setTextSize(ScaleUtils.scale(35));
			p.setFakeBoldText(true);
			tv1.setText(labels[AppConfig.language][6]);
			tv1.setTextColor(0xFFFFFFFF);
			// Headers sit at y 30, 520 and 1600, in the 120 px gap left above each panel's first
			// row.
			gridView.addFixedView(tv1, new int[] { 244, 30, 600, 60 });

			TextView tv2 = new TextView(context);//通用
			TextPaint p2 = tv2.getPaint();
			p2.setTextSize(ScaleUtils.scale(35));
			p2.setFakeBoldText(true);
			tv2.setText(labels[AppConfig.language][7]);
			tv2.setTextColor(0xFFFFFFFF);
			gridView.addFixedView(tv2, new int[] { 244, 520, 600, 60 });

			TextView tv3 = new TextView(context);//其他
			TextPaint p3 = tv3.getPaint();
			p3.setTextSize(ScaleUtils.scale(35));
			p3.setFakeBoldText(true);
			tv3.setText(labels[AppConfig.language][8]);
			tv3.setTextColor(0xFFFFFFFF);
			gridView.addFixedView(tv3, new int[] { 244, 1600, 600, 60 });


			//3个灰色大框
			BackgroundImageView uibv11 = new BackgroundImageView(context); //3个大灰框
			uibv11.setImage(R.drawable.sz_list_2, -1);
			gridView.addView(uibv11, LayoutUtils.createParams(
					240,
					116,
					1404,
					368, false));
			BackgroundImageView uibv12 = new BackgroundImageView(context);
			uibv12.setImage(R.drawable.sz_list_2, -1);
			gridView.addView(uibv12, LayoutUtils.createParams(
					240,
					596,
					1404,
					968, false));
			BackgroundImageView uibv13 = new BackgroundImageView(context);
			uibv13.setImage(R.drawable.sz_list_2, -1);
			gridView.addView(uibv13, LayoutUtils.createParams(240, 1676, 1404, 488, false));

			//15个选项
			for (int i = 0; i <= 14; i++) {
				SettingItemView siv = new SettingItemView(context);
				siv.setTag("st-" + i);
				siv.setType(i);
				// Rows are 120 px apart, with an extra 120 px gap before rows 3 and 11: rows 0 to
				// 2 land at 120, 240 and 360 inside the first panel (116 + 368). Rows 3 to 10 land
				// at 600 to 1440 inside the second panel (596 + 968). Rows 11 to 14 land at 1680
				// to 2040 inside the third panel (1676 + 488).
				int y = i < 3 ? 120 + 120 * i : i < 11 ? 240 + 120 * i : 360 + 120 * i;
				gridView.addItem(siv, new int[] { 244, y, 1400 - 2, 120 });
			}
			focusView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUp() {
		// The up key acts on the focused row the same way as the click path.
		handleSettingClick();
	}

	@Override
	public void onMenu() {
		// Expects curName in the form "st-N", so "st-7" gives 7. Rows 0 and 11 only play the edge
		// sound on this key.
		selectedIndex = Integer.parseInt(curName.split("-")[1]);
		Log.i("settingscreen",selectedIndex+"  ");
		if (selectedIndex == 0 || selectedIndex == 11) {
			MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
		} else {
			handleSettingClick();
		}
	}

	public void handleSettingClick() {
		// Only grid rows carry the "st-" prefix; any other focused view is ignored.
		if (TextUtils.isEmpty(curName) || !curName.startsWith("st-")) {
			return;
		}
		MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
		SettingItemView sv = findViewWithTag(curName);
		selectedIndex = Integer.parseInt(curName.split("-")[1]);
		switch (selectedIndex) {
			case 0:
				CurrentActivity.onEvent("set_install");
				// Each toggle row flips its off flag first and then stores the new on-state, so
				// the UI and the saved value change together.
				sv.setOff(!sv.isOff());
				sv.invalidate();
				if (sv.isOff()) {
					// Switched off stores mode 0; switched on stores mode 1.
					AndroidUtil.saveSilentInstallMode(CurrentActivity.getInstance(), 0);
				} else {
					AndroidUtil.saveSilentInstallMode(CurrentActivity.getInstance(), 1);
				}
				break;
			case 5:
				CurrentActivity.onEvent("set_zhuomian");
				sv.setOff(!sv.isOff());
				sv.invalidate();
				AppConfig.desktopTool = !sv.isOff();
				// Stored as the string "true" or "false"; onWindowVisibilityChanged reads this
				// same key back to redraw the row.
				SharePreferenceSaveHelper.putString(CurrentActivity.getInstance(), "desktopTool", String.valueOf(AppConfig.desktopTool));
				try {
					if (!AppConfig.desktopTool) {
						CurrentActivity.getInstance().stopService(new Intent(CurrentActivity.getInstance(), HomeCatchService.class));
					} else {
						CurrentActivity.getInstance().startService(new Intent(CurrentActivity.getInstance(), HomeCatchService.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				CurrentActivity.onEvent("set_znaz");
				SharePreferenceSaveHelper.setNewTag(CurrentActivity.getInstance(), "1");
				// On that device model only a tip is shown; elsewhere the system accessibility
				// settings open with a floating tip that is hidden after 60 s (60 * 1000 ms).
				if (DeviceInfoUtil.getDeviceModel().equals("we20mg")) {
					TipHelper.show(CurrentActivity.getInstance(),
							CurrentActivity.getInstance().getResources().getString(R.string.sdk_toast));
				} else {
					try {
						Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
						context.startActivity(intent);
						FloatViewManager.setView(context, new AccessibilityTipView(context));
						FloatViewManager.show();
						postDelayed(new Runnable() {
							@Override
							public void run() {
								FloatViewManager.hide();
							}
						}, 60 * 1000);
					} catch (Exception e) {
						TipHelper.show(CurrentActivity.getInstance(),
								CurrentActivity.getInstance().getResources().getString(R.string.sdk_toast));
					}
				}
				break;
			case 2:
				CurrentActivity.onEvent("set_start");
				sv.setOff(!sv.isOff());
				sv.invalidate();
				AppConfig.checkUpdate = !sv.isOff();
				SharePreferenceSaveHelper.putString(CurrentActivity.getInstance(), "checkUpdate", String.valueOf(AppConfig.checkUpdate));
				break;
			case 3:
				// The new state is computed before setOff so the matching on or off event name can
				// be logged.
				boolean isOff = !sv.isOff();
				if (!isOff) CurrentActivity.onEvent("set_7tianneichun_kai");
				else CurrentActivity.onEvent("set_7tianneichun_guan");
				sv.setOff(isOff);
				sv.invalidate();
				AppConfig.memoryCheck = !sv.isOff();
				SharePreferenceSaveHelper.putString(CurrentActivity.getInstance(), "memoryCheck", String.valueOf(AppConfig.memoryCheck));
				break;
			case 4:
				CurrentActivity.onEvent("set_zidongql");
				sv.setOff(!sv.isOff());
				sv.invalidate();
				AppConfig.autoClear = !sv.isOff();
				SharePreferenceSaveHelper.putString(CurrentActivity.getInstance(), "autoClear", String.valueOf(AppConfig.autoClear));
				break;
			case 12:
				CurrentActivity.onEvent("shezhi_bangben");
				sv.setOff(!sv.isOff());
				sv.invalidate();
				SharePreferenceSaveHelper.putString(CurrentActivity.getInstance().getApplicationContext(), "version_update",
						String.valueOf(!sv.isOff()));
				break;
			case 13: //关于
				CurrentActivity.onEvent("set_dalsaria");
				sv.invalidate();
				// 弹出更新检测对话框
				requestAbout();
				break;
			case 14:
				CurrentActivity.onEvent("set_agreement");
				sv.invalidate();
				if (!TextUtils.isEmpty(AppConfig.userId) && NetworkUtils.getInstance().isNetworkAvailable(CurrentActivity.getInstance())) {
					WebPageDialog webPageDialog = new WebPageDialog(getContext(), AppConfig.userId, "", true);
					webPageDialog.show();
				}
				break;
			case 10:
				CurrentActivity.onEvent("xiaoxi_switch");
				// The previous value is read only for the log line below.
				Boolean msPush = (Boolean) SharedPrefsUtil.get("is_use_message_push", true);
				sv.setOff(!sv.isOff());
				sv.invalidate();
				SharedPrefsUtil.put("is_use_message_push", !sv.isOff());
				Logger.e("settingscreen", "onOk:" + msPush + " -MESSAGE_PUSH-- " + !sv.isOff());
				break;
			case 9:
				CurrentActivity.onEvent("ycts_llq");
				Boolean is_use_remote_service = (Boolean) SharedPrefsUtil.get("is_use_remote_service", true);
				sv.setOff(!sv.isOff());
				sv.invalidate();
				SharedPrefsUtil.put("is_use_remote_service", !sv.isOff());
				if (!sv.isOff()) //是
				{
					// Turning the service on starts a WebServerManager only if none exists. An
					// active RemoteTransferScreen is given state 3 on start and 2 on stop.
					if (CurrentActivity.remote == null) {
						if (RemoteTransferScreen.isActive) {
							RemoteTransferScreen.serverState = 3;
						}
						CurrentActivity.remote = new WebServerManager();
						CurrentActivity.remote.start();
					}
				} else {
					if (RemoteTransferScreen.isActive) {
						RemoteTransferScreen.serverState = 2;
					}
					CurrentActivity.getInstance().onDisconnected();
				}
			Logger.e("settingscreen", "onOk:" + is_use_remote_service + " --- " + !sv.isOff());
			break;
		case 8:
			CurrentActivity.onEvent("set_sound");
			sv.setOff(!sv.isOff());
			sv.invalidate();
			// Unlike most rows, the stored flag equals the row's off state, so a row shown as off
			// means mute is true.
			AppConfig.mute = sv.isOff();
			SharePreferenceSaveHelper.putString(CurrentActivity.getInstance(), "mute", String.valueOf(AppConfig.mute));
			break;
		case 6:
			// For channels in the checker's list the row does not toggle and a toast is shown
			// instead; otherwise the off state itself is stored under "usb_tip".
			if (ChannelChecker.getInstance().isInList(PackageUtils.getChannel(CurrentActivity.getInstance()))) {
				Logger.showToastOnMainThread(CurrentActivity.getInstance(), "暂不支持U盘弹出提示");
			} else {
				sv.setOff(!sv.isOff());
				sv.invalidate();
				SharePreferenceSaveHelper.putString(CurrentActivity.getInstance().getApplicationContext(), "usb_tip", String.valueOf(sv.isOff()));
			}
			break;
		case 11:
			CurrentActivity.onEvent("set_reset");
			Intent aIntent = new Intent("com.dangbeimarekt.receiver.traffic.action.window.hide");
			CurrentActivity.getInstance().sendBroadcast(aIntent);
			LoginHelper.getInstance().logout(CurrentActivity.getInstance(), true);
			// Preferences and switches are cleared before the data wipe, which runs on its own
			// thread so the key handler returns at once.
			SharePreferenceSaveHelper.clearPreferences(getContext());
			AppConfig.resetSwitches();  //恢复默认设置
			new Thread(new Runnable() {
				@Override
				public void run() {
					((CurrentActivity) context).clearData();
				}
			}).start();
			// A second reset within 3000 ms still clears everything but schedules no new restart.
			// For example, presses at t=0 and t=2000 ms give one tip and one restart.
			if (System.currentTimeMillis() - lastClearTime < 3000) {
				break;
			} else {
				lastClearTime = System.currentTimeMillis();
				TipHelper.show(CurrentActivity.getInstance(), labels[AppConfig.language][4]);
				TimerTask task = new TimerTask() {
					public void run() {
						Intent in = context.getPackageManager().getLaunchIntentForPackage(
								"com.coocaa.dalvino");
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						in.putExtra("clear", "true");
						Activity activity = (Activity) context;
						activity.startActivity(in);
						activity.finish();
					}
				};
				// The daemon timer runs the relaunch 1200 ms later on its own thread, giving the
				// tip time to show before the activity finishes.
				Timer timer = new Timer(true);
				timer.schedule(task, 1200);
				break;
			}
		case 7:
			CurrentActivity.onEvent("set_language");
			String msg = "";
			// Language is either 0 or 1 and flips between the two; the same value indexes the
			// labels rows.
			if (AppConfig.language == 0) {
				AppConfig.language = 1;
				msg = "正在切换语言，应用即将重启";
			} else {
				AppConfig.language = 0;
				msg = "正在切換語言，應用即將重啟";
			}
			// Committed synchronously so the new language is on disk before the scheduled restart
			// finishes the activity.
			SharePreferenceSaveHelper.putStringWithMethod(
					DalsaRiaStoreApplication.getInstance().getApplicationContext(), "lang", String.valueOf(AppConfig.language),
					SharePreferenceSaveHelper.SharedPreferencesApplyMethod.method_commit);
			TipHelper.show(CurrentActivity.getInstance(), msg);
			TimerTask task = new TimerTask() {
				public void run() {
					Intent in = context.getPackageManager().getLaunchIntentForPackage(
							"com.coocaa.dalvino");
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("clear", "true");
					Activity context = (Activity) SettingScreen.this.context;
					context.startActivity(in);
					context.finish();
				}
			};
			Timer timer = new Timer(true);
			timer.schedule(task, 1200);
			break;
		default:
			break;
		}
		// Redraws the focus frame after any row change.
		focusView.invalidate();
	}


	@Override
	public void onRight() {
		selectedIndex = Integer.parseInt(curName.split("-")[1]);
		// Only row 11 ignores the right key; every other row acts as if clicked.
		if (selectedIndex == 11) {
			MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
		} else {
			handleSettingClick();
		}
	}

	@Override
	public void onDown() {
		MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
		gridView.moveNext();
	}

	@Override
	public void onLeft() {
		MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
		gridView.movePrev();
	}

	@Override
	public void onQuit() {
		if (context == null) {
			return;
		}
		Activity activity = (Activity) context;
		// Uses a zoom-in and fade transition when returning to the stored target; otherwise it
		// opens the default main tab.
		if (targetClass != null) {
			Intent intent = new Intent(context, targetClass);
			CurrentActivity.getInstance().startActivity(intent);
			activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
			activity.finish();
			targetClass = null;
		} else {
			ActivityLauncher.openMainTabDefault(false); //首页Tab
			activity.finish();
		}
	}

	@Override
	public String getDefaultFocus() {
		return "st-" + selectedIndex;
	}

	private RelativeLayout dialogLayout;
	private DialogListener updateCallback;
	/**
	 * One row per language value, 0 or 1. Columns used here: 0 is the title; 1 and 2 are the
	 * dialog button text without and with an update; 4 is the reset tip; 6 to 8 are the section
	 * headers; 9 is the download-paused toast.
	 */
	private String[][] labels = {
			{ "设置", "已是最新版本", "发现新版本", "点击登录", "已清除晨星商店缓存",
					"帐号", "更新与安装", "通用设置", "其他","网络发生错误,请稍候再进行更新"},
			{ "設置", "已經是最新版", "發現新版本", "點擊登錄", "已清除晨星商店緩存",
					"帳號", "更新與安裝", "通用設定", "其他","網絡發生錯誤，請稍候再進行更新"} };

	@SuppressLint("ClickableViewAccessibility")
	public void showUpdateDialog(final boolean hasUpdate,
								 final DalsariaAboutBean about) {
		// The layout and its progress button are built only on the first call and reused
		// afterwards, so downloadListener can keep updating the same button.
		if (dialogLayout == null) {
			CurrentActivity activity = CurrentActivity.getInstance();
			dialogLayout = new RelativeLayout(activity);
			dialogLayout.setBackgroundResource(R.drawable.dalsaria_new);
			progressButton = new BaseProgressView(activity);
			progressButton.setTag("db-0");
			progressButton
					.setText(!hasUpdate ? labels[AppConfig.language][1]
							: labels[AppConfig.language][2]);
			progressButton.setFs(40);
			progressButton.setCx(0.4924925f);
			progressButton.setCy(0.61538464f);
			progressButton.setButtonSize(260, 80);
			progressButton.setType(Typeface.DEFAULT_BOLD);
			progressButton.setFront(R.drawable.db1_2);
			progressButton.setBackgrounds(R.drawable.db1_1,
					R.drawable.download_bj_b);
			progressButton.setBar(R.drawable.f_bar);
			progressButton.setProgressEnabled(true);
			// A touch-down on the button acts like the confirm key; returning true consumes every
			// touch event on it.
			progressButton.setOnTouchListener((v, event) -> {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					updateCallback.onConfirm();
				}
				return true;
			});
			dialogLayout.addView(progressButton,
					LayoutUtils.createParams(377, 710, 326, 146, false));
		}

		// Recreated on each call so onConfirm sees this call's hasUpdate and about values.
		updateCallback = new DialogListener() {

			@Override
			public void onMenu() {

			}

			@Override
			public void onRight() {

			}

			@Override
			public void onLeft() {

			}

			@Override
			public void onDown() {

			}

			@Override
			public void onUp() {

			}

			@Override
			public void onBack() {
				removePopView(dialogLayout, updateCallback);
			}

			@Override
			public void onConfirm() {
				CurrentActivity.onEvent("set_new");
				if (!hasUpdate) {
					removePopView(dialogLayout, updateCallback);
				} else {
					// A full progress bar means the file is already downloaded, so it is installed
					// from the path recorded by the listener. Otherwise a download starts; an
					// empty path means none is known yet and nothing happens.
					if (progressButton.getProgress() >= progressButton
							.getMax()) {
						if (TextUtils.isEmpty(downloadFilePath)) {
							return;
						}
						AndroidUtil.installApk(DalsaRiaStoreApplication.getInstance(),
								new File(downloadFilePath),
								"com.coocaa.dalvino", true);
					} else {
						startUpdateDownload(about);
					}
				}
			}
		};

		// Centres the 1088 x 878 dialog; on a 1920 x 1080 screen it is placed at x = 416, y = 101.
		addPopView(
				dialogLayout,
				LayoutUtils.createParams((AppConfig.screenWidth - 1088) / 2,
						(AppConfig.screenHeight - 878) / 2, 1088, 878, false),
				updateCallback);
	}

	public void requestAbout() {
		if (cachedAbout != null) {
			applyAboutInfo(cachedAbout);
			return;
		}
		// A failed request only shows a toast; nothing is cached, so the next press tries again.
		ServerApi.fetchAboutInfo(null, new ResultCallback() {
			@Override
			public void onSuccess(Object t) {
				DalsariaAboutBean about = (DalsariaAboutBean) t;
				onAboutLoaded(about);
			}

			public void onAboutLoaded(DalsariaAboutBean about) {
				applyAboutInfo(about);
			}

			@Override
			public void onResponse(String ret) {
				Logger.logDebug("test", this.getClass().getName() + "----------" + ret);
			}

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(context, "网络错误,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		}, URLs.DALSARIA_MARKET_ABOUT);
	}

	private void applyAboutInfo(DalsariaAboutBean about) {
		if (about == null) return;
		// Cached before the comparison, so even a response that shows no update is reused later.
		cachedAbout = about;
		try {
			int versionCode = about.getVerCode();
			boolean hasUpdate = false;
			int currentVersionCode = SystemUtil.getVersionCode(context);
			// An update exists only when the server version code is strictly higher. For example,
			// installed 120 against server 121 stores the version name and code in AppConfig and
			// shows the dialog with the update text. Any exception here is swallowed and no dialog
			// appears.
			if (currentVersionCode < versionCode) {
				AppConfig.appVersion = about.getVerName();
				AppConfig.lastTabId = versionCode;
				hasUpdate = true;
			}
			showUpdateDialog(hasUpdate, about);
		} catch (Exception e) {
		}
	}


	/**
	 * Path of the self-update file, taken from the first event of entry "0" that carries it; empty
	 * until then.
	 */
	private String downloadFilePath = "";

	/**
	 * 设置页->关于->更新功能
	 */
	private DownloadEntryListener downloadListener = new DownloadEntryListener() {

		@Override
		public void onEntryChanged(DownloadEntry entry) {
			// Only entry "0", the one created by startUpdateDownload, is tracked; other downloads
			// are ignored.
			if (entry.id.equals("0")) {
				if (TextUtils.isEmpty(downloadFilePath)) {
					downloadFilePath = entry.filePath;
				}
				switch (entry.status) {
					case downloading:
						updateDownloadProgress(entry.totalLength,
								entry.currentLength);
						break;
					case paused:
						Toast.makeText(getContext(), labels[AppConfig.language][9], Toast.LENGTH_SHORT).show();
						break;
					case completed:
						updateDownloadProgress(entry.totalLength,
								entry.totalLength);
						// Installs 300 ms after completion on the main thread, using the entry's
						// own path and falling back to the stored path when that is empty.
						Observable.just(entry).delay(300,TimeUnit.MILLISECONDS).subscribeOn(IoScheduler.get()).observeOn(MainThreadScheduler.get()).subscribe(new CompleteSubscriber<DownloadEntry>() {
							@Override
							public void onSubscribed(io.reactivex.disposables.Disposable disposable) {
							}

							@Override
							public void complete() {
								try {
									if (!TextUtils.isEmpty(entry.filePath)) {
										AndroidUtil.installApk(DalsaRiaStoreApplication.getInstance(), new File(entry.filePath), "com.coocaa.dalvino", true);
									} else {
										if (!TextUtils.isEmpty(downloadFilePath) && !TextUtils.isEmpty(downloadFilePath)) {
											AndroidUtil.installApk(DalsaRiaStoreApplication.getInstance(), new File(downloadFilePath), "com.coocaa.dalvino", true);
										}
									}
								} catch (Exception e) {
									Logger.logDebug("SettingScreen", "DataWatcher completed something wrong happened");
								}
							}
						});
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * 更新对话框的进度
	 */
	private void updateDownloadProgress(final long total, final long currentLength) {
		if (progressButton != null) {
			double currentLengthD = currentLength;
			double totalD = total;
			progressButton.setMax(total);
			progressButton.setProgress(currentLength);
			// A zero total gives 0 rather than dividing by zero. For example, 500000 of 2000000
			// bytes shows "25.00%".
			double percent = (total > 0) ? (currentLengthD / totalD) * 100 : 0;
			if (percent >= 0) {
				String per = String.format("%.2f", percent);
				progressButton.setText(per + "%");
			}
			// postInvalidate can be called from any thread, so the redraw does not depend on which
			// thread delivers download events.
			progressButton.postInvalidate();
		}
	}

	private void startUpdateDownload(final DalsariaAboutBean about) {
		// Id "0" is the key downloadListener filters on. The entry carries the bean's download
		// URL, its getMd5v value and two further URLs.
		DownloadEntry sourceData = new DownloadEntry("0", about.getDburl(),
				"morningstar", "", "com.coocaa.dalvino",
				about.getMd5v(), 0, about.getReurl(), about.getReurl2());
		DownloadManager.getInstance(context).add(sourceData);
	}

	private static String getUpdatePackNames() {
		String packnames = "";
		for (String updatePackage : AppUpdateHelper.getInstance()
				.getUpdatePackages()) {
			if (!AppUpdateHelper.getInstance().isIgnored(updatePackage)) {
				// Each kept name is put in front of the string with a comma after it, and the last
				// comma is then cut off. For example, packages a and b give "a," then "b,a," and
				// finally "b,a"; no kept packages give "".
				packnames = updatePackage + "," + packnames;
			}
		}
		return packnames.endsWith(",") ? packnames.substring(0,
				packnames.length() - 1) : packnames;
	}

	private static void fetchUpdateList(final String packNames) {
		ServerApi.fetchUpdateAppDetailList("NEW_APP_UPDATE", packNames,
				new ResultCallback() {

					@Override
					public void onSuccess(Object t) {
						UpdateAppDetailListBean res = (UpdateAppDetailListBean) t;
						onListLoaded(res);
					}

					/**
					 * 处理后台返回的更新列表
					 */
					public void onListLoaded(UpdateAppDetailListBean res) {
						if (res == null) {
							return;
						}
						List<NewUpdateBean> updateBeans = new ArrayList<NewUpdateBean>();
						String baoming = "";
						if (SystemUtil.isNotEmpty(res.getList())) {
							for (UpdateAppDetailBean item : res.getList()) {
								// 不能超过一个
								if (baoming == null || !baoming.equals(item.getBaoming())) {
									baoming = item.getBaoming();
								} else {
									continue;
								}
								NewUpdateBean nub = new NewUpdateBean(item);
								// Attaches any existing download for this app so its state decides
								// later whether to queue, reuse or install it.
								nub.downloadEntry = DownloadManager.getInstance(
										DalsaRiaStoreApplication.getInstance()).getEntry(nub.getAppId());
								if (!AppUpdateHelper.getInstance().isIgnored(nub.getAppPackName())) {
									nub.setLocalVersion(AppUpdateHelper.getInstance().getInstalledVersionName(DalsaRiaStoreApplication.getInstance(), item.getBaoming()));
									updateBeans.add(nub);
								}
							}
						}
						// Downloads start only when both flags allow it; otherwise the list is
						// built and dropped. Network errors are ignored.
						if (AppConfig.isNotMagicBox) {
							if (AppConfig.autoUpdate) {
								if (SystemUtil.isNotEmpty(updateBeans)) {
									startUpdateDownloads(updateBeans);
								}
							}
						}
					}

					@Override
					public void onResponse(String ret) {
					}

					@Override
					public void onError(Call call, Exception e) {
					}
				});
	}

	public static void startUpdateDownloads(List<NewUpdateBean> updates) {
		if (SystemUtil.isEmpty(updates)) {
			return;
		}
		List<DownloadEntry> entries = new ArrayList<DownloadEntry>();
		int size = updates.size();
		for (int i = 0; i < size; i++) {
			NewUpdateBean update = SystemUtil.getItemAt(updates, i);
			if (update == null || update.isIgnore()) {
				continue;
			}
			// Apps with no entry get a fresh one, and completed downloads are installed directly.
			if (update.downloadEntry == null) {
				entries.add(update.createEmptyDownloadEntity());
			} else if (update.downloadEntry.status == DownloadStatus.completed) {
				InstallHelper.install(DalsaRiaStoreApplication.getInstance(), update.downloadEntry, true);
			} else {
				// 仅重新加入这几种状态的任务
				switch (update.downloadEntry.status.ordinal()) {
					case 0:
					case 4:
					case 7:
					case 9:
						entries.add(update.downloadEntry);
						break;
					default:
						break;
				}
			}
		}
		// All chosen entries are handed to the download manager in one call, even when the list is
		// empty.
		DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance())
				.addAll(entries);
	}

	/**
	 * 检测升级
	 */
	public static void checkAppUpdates() {
		// With no names to query, the update list is not fetched at all.
		if (TextUtils.isEmpty(getUpdatePackNames())) {
			return;
		}
		// 获取后台更新列表详情
		fetchUpdateList(getUpdatePackNames());
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			// Each time the window becomes visible, row 5 is redrawn from the stored "desktopTool"
			// value. A missing value leaves both the row and AppConfig as they are.
			SettingItemView sv = findViewWithTag("st-" + 5);
			if (sv == null) {
				return;
			}
			String result = null;
			result = SharePreferenceSaveHelper.getString2(CurrentActivity.getInstance(), "desktopTool");
			if (result != null) {
				boolean state = Boolean.parseBoolean(result);
				AppConfig.desktopTool = state;
				sv.setOff(!AppConfig.desktopTool);
				sv.invalidate();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadManager.getInstance(context).removeObserver(
				downloadListener);
	}

	/**
	 * Required callbacks that have no behaviour on this screen.
	 */
	@Override
	public void onTimed(String tag, long time) {
	}

	@Override
	public void updateNow(String tag, long time) {
	}

	@Override
	public void clearPn(String tag) {
	}
}
