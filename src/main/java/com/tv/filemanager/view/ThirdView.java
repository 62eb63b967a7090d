/*
 * Shows one directory level of a TV file manager as a four-column grid, with a header (ShareView)
 * giving the selected item's category and an "n of total" counter, and a centred label for empty
 * folders. A listing is read with listFiles, split by sortFile into six per-kind buckets, then
 * joined by totalList into the shared static FileConfig.list in folder, apk, video, image, music,
 * other order. GridAdapter renders that list and stamps each FileBean with a type code from 128 to
 * 133 as its icon is drawn; getTitle and okFile switch on those codes. OK runs onOk, which opens a
 * file or descends into a folder. BACK runs onBack, which either lists a parent folder or returns
 * to SecondView. curPos, previousPos, parentFile and curType carry state between these steps.
 */
package com.tv.filemanager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.Logger;
import base.utils.TypeConvertUtil;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.helper.MusicHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.PopupActivity;
import com.tv.filemanager.bean.FileBean;
import com.tv.filemanager.screen.MainScreen;
import com.tv.filemanager.tools.AsyncImagecLoader;
import com.tv.filemanager.tools.Factory;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.tools.MultiMediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThirdView {
	/**
	 * Posts getTitle 20 ms after a select or click; getTitle reads the grid's selected position
	 * itself rather than the callback's position.
	 */
	private Handler third_hdr = new Handler();
	/**
	 * Acts as the root: it is reloaded from FileConfig.disk_path by getAllList and getCurList, and
	 * onAllBack leaves for SecondView when it reaches this exact string.
	 */
	private String path = "/storage/external_storage/sda4";
	private GridView grid;
	private GridAdapter gridAdapter;
	private MultiMediaType fileType = new MultiMediaType();
	/**
	 * These six buckets are emptied by clearListItem before every listing, and the order totalList
	 * joins them in sets the grid order.
	 */
	private List<FileBean> dir_list_item = new ArrayList<FileBean>();
	private List<FileBean> apk_list_item = new ArrayList<FileBean>();
	private List<FileBean> video_list_item = new ArrayList<FileBean>();
	private List<FileBean> pic_list_item = new ArrayList<FileBean>();
	private List<FileBean> music_list_item = new ArrayList<FileBean>();
	private List<FileBean> x_list_item = new ArrayList<FileBean>();
	/**
	 * Holds the folder shown as empty (set by dirOperate), the last item opened (set by onOk) or
	 * the root (set by getCurList); onAllBack reads it while the empty label is visible.
	 */
	private File parentFile;

	public TextView getTv_none() {
		return tv_none;
	}

	public void setTv_none(TextView tv_none) {
		this.tv_none = tv_none;
	}

	public File getParentFile() {
		return parentFile;
	}

	public void setParentFile(File parentFile) {
		this.parentFile = parentFile;
	}

	private ShareView shareView;
	private long time_start;
	private long time_end;
	private int curPos;
	/**
	 * Index saved by onOk before opening an item and reselected by toBackItem; it holds one level
	 * only, so after two descents it keeps the deeper index.
	 */
	private int previousPos;
	/**
	 * 0 is the all-files mode with folder navigation on BACK; 1 to 4 return to SecondView on BACK,
	 * and 5 and 6 ignore BACK.
	 */
	private int curType;
	private TextView tv_none;
	/**
	 * Row is picked by AppConfig.language, which must be 0 or 1. Columns: 0 no files, 1 to 6
	 * category titles, 7 to 9 counter pieces, 10 empty label, 11 folder error.
	 */
	private String[][] lang = {

			{ "无文件资源", "文件夹", "图片", "安装包", "视频", "音乐", "未知文件", "第", "个/共",
					"个", "没有内容显示" ,"文件夹操作异常"},
			{ "無文件資源", "文件夾", "圖片", "安裝包", "視頻", "音樂", "未知文件", "第", "個/共",
					"個", "沒有內容顯示", "文件夾操作異常" } };

	public int getCurPos() {
		return curPos;
	}

	public void setCurPos(int curPos) {
		this.curPos = curPos;
	}

	public int getCurType() {
		return curType;
	}

	public void setCurType(int curType) {
		this.curType = curType;
	}

	// 获取全部文件
	public void getAllList(int type) {
		// If listFiles returns null (a missing path, a non-directory or an I/O error),
		// FileConfig.list and the buckets are left as they were and only a toast is shown.
		this.curType = type;
		path = FileConfig.disk_path;
		File[] files = new File(path).listFiles();
		if (files != null) {
			FileConfig.list.clear();
			clearListItem();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String name = file.getName();
				FileBean fb = new FileBean();
				fb.setFile(file);
				fb.setName(name);
				sortFile(fb);
			}
			totalList();
		}else{
			Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][0]);
		}
		
	}

	public void clearListItem() {
		dir_list_item.clear();
		apk_list_item.clear();
		video_list_item.clear();
		pic_list_item.clear();
		music_list_item.clear();
		x_list_item.clear();
	}

	/**
	 * Appends without clearing first, so each extra call adds every entry to all_first_list again.
	 */
	public void firstList() {
		FileConfig.all_first_list.addAll(dir_list_item);
		FileConfig.all_first_list.addAll(apk_list_item);
		FileConfig.all_first_list.addAll(video_list_item);
		FileConfig.all_first_list.addAll(pic_list_item);
		FileConfig.all_first_list.addAll(music_list_item);
		FileConfig.all_first_list.addAll(x_list_item);
	}

	/**
	 * Appends rather than replaces, so callers clear FileConfig.list first. Example: folder "a",
	 * "b.apk" and "c.mp3" give [a, b.apk, c.mp3] whatever order listFiles returned.
	 */
	public void totalList() {
		FileConfig.list.addAll(dir_list_item);
		FileConfig.list.addAll(apk_list_item);
		FileConfig.list.addAll(video_list_item);
		FileConfig.list.addAll(pic_list_item);
		FileConfig.list.addAll(music_list_item);
		FileConfig.list.addAll(x_list_item);
	}

	/**
	 * The test order decides ties: a file that passes both the audio and video checks goes to
	 * music. An exception is logged and the entry is dropped from every bucket.
	 */
	public void sortFile(FileBean fb) {
		try {
			File file = fb.getFile();
			if (file.isDirectory()) {
				dir_list_item.add(fb);
			} else if (fileType.isAudioFile(file)) {
				music_list_item.add(fb);
			} else if (fileType.isVideoFile(file)) {
				video_list_item.add(fb);
			} else if (fileType.isImageFile(file)) {
				pic_list_item.add(fb);
			} else if (fileType.isApkFile(file)) {
				apk_list_item.add(fb);
			} else {
				x_list_item.add(fb);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * Adopts the caller's object as FileConfig.list with an unchecked cast. An adapter already
	 * built keeps its old list reference until setList is called.
	 */
	public void getCurList(Object list, int type) {
		this.curType = type;
		path = FileConfig.disk_path;
		parentFile = new File(path);
		FileConfig.list = (List<FileBean>) list;
	}

	public GridAdapter getGridAdapter() {
		return gridAdapter;
	}

	public void setGridAdapter(GridAdapter gridAdapter) {
		this.gridAdapter = gridAdapter;
	}

	public GridView getGrid() {
		return grid;
	}

	public void setGrid(GridView grid) {
		this.grid = grid;
	}

	/**
	 * Fills the header only when position is inside FileConfig.list; a type outside 128 to 133
	 * leaves the title empty. The counter uses the grid selection, with -1 treated as 0: selection
	 * 2 of 10 items gives "第3个/共10个". Needs grid and shareView from getView.
	 */
	public void getTitle(int position) {
		String title = "";
		if (FileConfig.list != null && FileConfig.list.size() != 0
				&& FileConfig.list.size() > position && position >= 0) {
			switch (FileConfig.list.get(position).getType()) {
			case 128: // 图片
				title = lang[AppConfig.language][2];
				break;
			case 129: // 安装包
				title = lang[AppConfig.language][3];
				break;
			case 130: // 音乐
				title = lang[AppConfig.language][5];
				break;
			case 131: // 视频
				title = lang[AppConfig.language][4];
				break;
			case 132: // 文件夹
				title = lang[AppConfig.language][1];
				break;
			case 133: // 未知文件
				title = lang[AppConfig.language][6];
				;
				break;
			}
			curPos = grid.getSelectedItemPosition();
			if (curPos < 0) {
				curPos = 0;
			}
			String size = lang[AppConfig.language][7] + (curPos + 1)
					+ lang[AppConfig.language][8] + FileConfig.list.size()
					+ lang[AppConfig.language][9];
			shareView.setTitle(title);
			shareView.setSize(size);
			shareView.invalidate();
		}
	}

	/**
	 * Each call builds a new layout and replaces grid, adapter, header and label, and resets
	 * curPos to 0. The adapter shares the FileConfig.list object.
	 */
	public View getView() {
		Logger.logDebug("ThirdView getView()");
		curPos = 0;
		final Context context = FileManagerActivity.getInstance();
		RelativeLayout rl = new RelativeLayout(context);
		rl.setFocusable(true);
		shareView = new ShareView(context);
		RelativeLayout.LayoutParams paramsA = Factory
				.createRelativeLayoutParams(0, 0, FileConfig.width, -1);
		rl.addView(shareView, paramsA);

		grid = new ThirdGridView(context);
		grid.setSelector(R.drawable.focus_icon);
		grid.setNumColumns(4);
		grid.requestFocus();
		gridAdapter = new GridAdapter(context, FileConfig.list, grid);
		grid.setAdapter(gridAdapter);

		grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.logDebug("grid** onItemSelected :" + position);
				curPos = position;
				third_hdr.postDelayed(new Runnable() {
					@Override
					public void run() {
						getTitle(curPos);
					}
				}, 20);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Logger.logDebug("grid** onNothingSelected :");
			}

		});

		// A click moves curPos to the clicked cell, refreshes the header and opens the item, as
		// the OK key does.
		grid.setOnItemClickListener((parent, view, position, id) -> {
			curPos = position;
			third_hdr.postDelayed(() -> getTitle(curPos), 20);
			onOk();
		});
		grid.setOnItemLongClickListener((parent, view, position, id) -> false);
		// Key-downs less than 51 ms after the last accepted one are not handled here and fall
		// through to false, so the grid still handles them. Example: accepted at 1000, next at
		// 1030 gives 30, which is skipped. Keys other than OK, BACK and MENU play a direction
		// sound and return false so the grid moves the selection.
		grid.setOnKeyListener((v, keyCode, event) -> {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				time_start = System.currentTimeMillis();
				Logger.logDebug("grid keyCode:" + keyCode);
				if (time_start - time_end > 50) {
					time_end = System.currentTimeMillis();
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
							|| keyCode == KeyEvent.KEYCODE_ENTER) {
						Logger.logDebug("grid OK");
						MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
						onOk();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Logger.logDebug("grid BACK");
						MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
						onBack();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_MENU ) {
						Logger.logDebug("grid KEYCODE_MENU");
						MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
						Intent intent = new Intent();
						intent.setClass(context, PopupActivity.class);
						context.startActivity(intent);
						return true;
					}
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
				}
			}

			Logger.logDebug("onKey curType:" + curType);
			return false;
		});
		RelativeLayout.LayoutParams l = Factory.createRelativeLayoutParams(80,
				150, FileConfig.width-160, FileConfig.height * 4);
		rl.addView(grid, l);

		tv_none = new TextView(context);
		tv_none.setText(lang[AppConfig.language][10]);
		tv_none.setTextSize(FileConfig.scaleY(35));
		RelativeLayout.LayoutParams noneParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		noneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(tv_none, noneParams);

		// gridShow posts through runOnUiThread; it runs at once if already on the UI thread, so
		// the empty check below can then hide the grid again.
		gridShow();
		rl.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		rl.clearFocus();
		rl.setFocusable(true);
		rl.requestFocus();
		grid.clearFocus();
		grid.setFocusable(true);
		grid.requestFocus();
		grid.setSelection(curPos);
		grid.setSelected(false);

		// With no items the adapter never builds a cell, so its own dialog-close message is never
		// sent; this branch sends it instead.
		if (FileConfig.list.size() == 0) {
			gridNotShow();
			// 关闭进度对话框
			Message message = FileConfig.pd_handler.obtainMessage();
			message.what = 2;
			FileConfig.pd_handler.sendMessage(message);

		}

		return rl;
	}

	// 返回键
	public void onBack() {
		switch (curType) {
		case 0:
			onAllBack();
			break;
		case 1:
			onOtherBack();
			break;
		case 2:
			onOtherBack();
			break;
		case 3:
			onOtherBack();
			break;
		case 4:
			onOtherBack();
			break;
		case 5:
			;
			break;
		case 6:
			;
			break;
		}
	}

	private void onOtherBack() {
		toSecond();
	}

	/**
	 * With the empty label visible, parentFile is the empty folder: at the root it leaves,
	 * otherwise its parent is listed. Otherwise the selected file's grandparent is rebuilt from
	 * path segments. Example: "/storage/x/a/b.txt" splits into 5 parts, the loop keeps 3, and
	 * "/storage/x/" is listed. The root test compares strings exactly.
	 */
	private void onAllBack() {

		if (tv_none.getVisibility() == View.VISIBLE) {
			gridShow();
			if (parentFile.getPath().equals(path)) {
				toSecond();
			} else {
				toBackItem(parentFile.getParentFile());
			}
		} else {
			gridShow();
			FileBean fb = TypeConvertUtil.getListItem(gridAdapter.getList(), curPos);
			if (fb == null)
				return;
			File file = fb.getFile();
			if (file == null) {
				return;
			}
			String parent = "";
			if (file.getParent().equals(path)) {
				toSecond();
				return;
			}
			String[] segments = file.getAbsolutePath().split("/");
			for (int i = 0; i < segments.length - 2; i++) {
				parent += segments[i] + "/";
			}
			if (parent.equals(""))
				return;
			parentFile = new File(parent);
			toBackItem(parentFile);
		}

	}

	/**
	 * A path that is not a directory, including one that no longer exists, finishes the activity.
	 * An unreadable folder shows a toast and keeps the current list.
	 */
	private void toBackItem(File file) {
		try {
			if (file.isDirectory()) {
				File[] list = file.listFiles();
				if (list == null) {
					Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][11]);
					return;
				}
				FileConfig.list.clear();
				clearListItem();
				Logger.logDebug("toBackItem parent:" + file.getPath());
				for (int i = 0; i < list.length; i++) {
					FileBean fb = new FileBean();
					fb.setName(list[i].getName());
					fb.setFile(list[i]);
					sortFile(fb);
				}
				totalList();
				// 对选项焦点的处理
				grid.setSelection(previousPos);
				grid.setSelected(true);
				gridAdapter.setList(FileConfig.list);
				gridAdapter.notifyDataSetChanged();
			} else {
				FileManagerActivity.getInstance().finish();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * The layout removed is the grid's parent (the one built by getView). SecondView is then
	 * rebuilt and focused on curType, sent message 57, and installed as screen 2.
	 */
	private void toSecond() {
		View thirdView = (View) grid.getParent();
		ViewGroup vg = (ViewGroup) thirdView.getParent();
		if (vg != null) {
			vg.removeView(thirdView);
		}
		SecondView secondView = ManagerView.getInstance().getSecondView();
		MainScreen mainScreen = ManagerView.getInstance().getMainScreen();

		View second = secondView.getView();
		mainScreen.getFocus(curType);
		secondView.setFoucsCur(curType);
		Message message = new Message();
		message.what = 57;
		ManagerView.getInstance().getSecondView().getHandler()
				.sendMessage(message);
		FileManagerActivity.getInstance().setCurScreen(second,
				2);
	}

	// 显示
	public void gridShow() {
		// All view changes go through the UI thread, so this can be called from a worker thread.
		FileManagerActivity.getInstance().runOnUiThread(()-> {
				tv_none.setVisibility(View.INVISIBLE);
				grid.setFocusable(true);
				grid.requestFocus();
				grid.setSelection(curPos);
				grid.setSelected(true);
				grid.setVisibility(View.VISIBLE);
		});
	}

	public void gridNotShow() {
		FileManagerActivity.getInstance().runOnUiThread(()-> {
				// Spaces blank the counter while the grid is hidden.
				shareView.setSize("   ");
				shareView.invalidate();
				tv_none.setVisibility(View.VISIBLE);
				grid.setVisibility(View.INVISIBLE);
			
		});
	}

	// 文件夹操作
	private void dirOperate(File dir) {
		File[] list = dir.listFiles();
		if (list == null) {
			this.parentFile = dir;
			FileConfig.list.removeAll(FileConfig.list);
			gridNotShow();
			return;
		} else if (list.length == 0) {
			this.parentFile = dir;
			FileConfig.list.removeAll(FileConfig.list);
			gridNotShow();
			return;
		} else {
			gridShow();
		}
		
		FileConfig.list.clear();
		clearListItem();
		if(list.length >8)
			FileConfig.startProgressDialog(true);
		for (File file : list) {
			FileBean fb = new FileBean();
			fb.setName(file.getName());
			fb.setFile(file);
			sortFile(fb);
		}
		totalList();
		curPos = 0;
		grid.setSelection(0);
		grid.setSelected(true);
		gridAdapter.setList(FileConfig.list);
		gridAdapter.notifyDataSetChanged();
		//关闭进度对话框		
		FileConfig.stopProgressDialog(true);
	}

	/**
	 * Does the same listing as dirOperate but leaves parentFile, curPos and the adapter as they
	 * were, and swallows every exception without logging.
	 */
	public void dirOperate2(File dir) {
		try {

			File[] list = dir.listFiles();
			if (list == null) {

				FileConfig.list.removeAll(FileConfig.list);
				FileManagerActivity.getInstance().runOnUiThread(()-> {
						gridNotShow();
					
				});
			} else if (list.length == 0) {

				FileConfig.list.removeAll(FileConfig.list);
				FileManagerActivity.getInstance().runOnUiThread(()-> {
						gridNotShow();
					
				});
			} else {
				gridShow();
				FileConfig.list.clear();
				clearListItem();
				for (File file : list) {
					FileBean fb = new FileBean();
					fb.setName(file.getName());
					Logger.logDebug("onOk name" + file.getName());
					fb.setFile(file);
					sortFile(fb);
				}
				totalList();
			}

		
		} catch (Exception e) {
			
		}
	}

	// 打开文件操作
	private void okFile(FileBean fb) {
		// This local shadows the field; the value is the bean's type code, and codes outside 128
		// to 133 do nothing.
		int curType = fb.getType();
		File file = fb.getFile();
		if (file == null)
			return;
		switch (curType) {
		case 132: // 文件夹
			dirOperate(file);
			break;
		case 128: // 图片
			FileConfig.playImage(file);
			break;
		case 129: // 安装包
			FileConfig.InstallApk(file);
			break;
		case 130: // 音乐
			FileConfig.playMusic(file);
			break;
		case 131: // 视频
			FileConfig.playVedio(file);
			break;
		case 133: // 未知文件
			FileConfig.openFile(file);
			break;
		}
	}

	// 确定键
	private void onOk() {
		// Saved before opening so toBackItem can reselect this cell. parentFile is set to the
		// chosen item even when it is a file. If curPos is at or past the end, nothing happens.
		previousPos = curPos;
		List<FileBean> list = gridAdapter.getList();
		if (list.size() == 0) {
			tv_none.setVisibility(View.VISIBLE);
		} else if (list.size() > curPos) {
			FileBean fb = list.get(curPos);
			File file = fb.getFile();
			if (file == null)
				return;
			parentFile = file;
			okFile(fb);
		}
	}

	/**
	 * Reads its items from whatever list it was last given; getItem returns the position, not the
	 * bean.
	 */
	public class GridAdapter extends BaseAdapter {
		private List<FileBean> list;
		private Context context;
		private LayoutInflater inflater;
		private AsyncImagecLoader asyncImageLoader;
		private GridView gridView;

		public GridAdapter(Context context, List<FileBean> list,
				GridView gridView) {
			this.context = context;
			this.list = list;
			this.gridView = gridView;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			asyncImageLoader = new AsyncImagecLoader();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 刷新OK操作
		public void updateOk(List<FileBean> list) {
			notifyDataSetChanged();
		}

		// 刷新返回操作
		public void updateBack(List<FileBean> list) {
			notifyDataSetChanged();
		}

		public List<FileBean> getList() {
			return list;
		}

		public void setList(List<FileBean> list) {
			this.list = list;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new cell is inflated each call. The text size divides
			// scaled pixels by display density. Drawing position 0 fills the header, and every
			// call sends the dialog-close message.
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item, null);

			holder.rl = convertView.findViewById(R.id.rl);
			holder.tv_name = convertView.findViewById(R.id.tx_item);
			holder.iv_icon = convertView.findViewById(R.id.iv_item);
			holder.tv_name.setTextColor(Color.WHITE);
			DisplayMetrics disp = context.getResources().getDisplayMetrics();
			holder.tv_name.setTextSize((int) (FileConfig.scaleY(30) / disp.density));
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) holder.tv_name
					.getLayoutParams();
			holder.tv_name.setLayoutParams(textParams);

			RelativeLayout.LayoutParams pictureParams = (RelativeLayout.LayoutParams) holder.iv_icon
					.getLayoutParams();
			pictureParams.width = FileConfig.scaleX(360);
			pictureParams.height = FileConfig.scaleX(261);
			holder.iv_icon.setLayoutParams(pictureParams);

			if (list != null && position < list.size() && position >= 0) {
				FileBean fb = list.get(position);
				if (fb != null) {
					try {
						holder.tv_name.setText(fb.getName());
						getFileIcon(fb, holder.iv_icon, position);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}

				}
			}
			if (position == 0) {
				getTitle(position);
			}

			// 关闭进度对话框
			Message message = FileConfig.pd_handler.obtainMessage();
			message.what = 2;
			FileConfig.pd_handler.sendMessage(message);
			return convertView;
		}

		// 设置图标
		public void getFileIcon(FileBean fb, ImageView iv_icon, int position) {
			File file = fb.getFile();
			fb.setType(133);// 失败为未知文件
			if (file == null)
				return;

			// 文件为目录
			if (file.isDirectory()) {
				iv_icon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.dir_icon2));
				fb.setType(132);
			}

			// 文件为音频
			else if (fileType.isAudioFile(file)) {
				iv_icon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.music_icon));
				fb.setType(130);
			}

			// 文件为视频
			else if (fileType.isVideoFile(file)) {

				RelativeLayout.LayoutParams pictureParams = (RelativeLayout.LayoutParams) iv_icon
						.getLayoutParams();
				pictureParams.width = FileConfig.scaleX(360);
				pictureParams.height = FileConfig.scaleY(263);
				iv_icon.setLayoutParams(pictureParams);

				String path = file.getAbsolutePath();
				// The loader callback finds the view by this path tag within gridView, so a late
				// image goes to whichever cell carries that path, or nowhere if none does.
				iv_icon.setTag(path);
				Drawable cacheImage = asyncImageLoader
						.loadVideoDrawable(
								path,
								new AsyncImagecLoader.ImageCallback() {
									@Override
									public void imageLoaded(Drawable imageDrawable, String imageUrl) {
										try{
											ImageView tv = (ImageView) gridView
													.findViewWithTag(imageUrl);
											if (tv != null) {
												tv.setImageDrawable(imageDrawable);
											}
										}catch(Exception e){
											
										}
										
									}
								});
				// A cached thumbnail comes back at once; otherwise a placeholder shows until the
				// callback runs.
				if (cacheImage == null) {
					iv_icon.setImageResource(R.drawable.video_icon);
				} else {
					iv_icon.setImageDrawable(cacheImage);

				}
				fb.setType(131);
			}

			// 文件为图片
			else if (fileType.isImageFile(file)) {
				RelativeLayout.LayoutParams pictureParams = (RelativeLayout.LayoutParams) iv_icon
						.getLayoutParams();
				pictureParams.width = FileConfig.scaleX(360);
				pictureParams.height = FileConfig.scaleY(263);
				iv_icon.setLayoutParams(pictureParams);

				String path = file.getAbsolutePath();
				iv_icon.setTag(path);
				// 使用异步线程加载图片
				// 如果在缓存中，异步线程加载会直接返回缓存图片
				Drawable cacheImage = asyncImageLoader.loadDrawable(path,
						new AsyncImagecLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								try{
									ImageView tv = (ImageView) gridView
											.findViewWithTag(imageUrl);
									if (tv != null) {
										tv.setImageDrawable(imageDrawable);
									}
								}catch(Exception e){
									
								}
								
							}
						});
				if (cacheImage == null) {
					iv_icon.setImageResource(R.drawable.pic_icon);
				} else {
					iv_icon.setImageDrawable(cacheImage);

				}
				fb.setType(128);
			}

			// 文件为安装包
			else if (fileType.isApkFile(file)) {

				RelativeLayout.LayoutParams pictureParams = (RelativeLayout.LayoutParams) iv_icon
						.getLayoutParams();
				pictureParams.width = FileConfig.scaleX(360);
				pictureParams.height = FileConfig.scaleY(260);

				// The app icon, or the default one, is cut to a 200 by 200 thumbnail with rounded
				// corners, merged by getCombineBitmap into a tile, then cut to 360 by 224 and
				// rounded again.
				Drawable apkIcon = fileType.getApkIcon(file.getPath(), context);
				if (apkIcon != null) {

				} else {
					apkIcon = context.getResources()
							.getDrawable(R.drawable.apk_icon);
				}
				Bitmap iconBitmap = FileConfig.drawableToBitmap(apkIcon);
				iconBitmap = ThumbnailUtils.extractThumbnail(iconBitmap,
						FileConfig.scaleX(200), FileConfig.scaleY(200));
				iconBitmap = FileConfig.getRoundedCornerBitmap(iconBitmap,
						FileConfig.scaleX(20));
				Bitmap tileBitmap = FileConfig.getCombineBitmap(iconBitmap);
				tileBitmap = ThumbnailUtils.extractThumbnail(tileBitmap,
						FileConfig.scaleX(360), FileConfig.scaleY(224));
				tileBitmap = FileConfig.getRoundedCornerBitmap(tileBitmap,
						FileConfig.scaleX(20));
				iv_icon.setImageBitmap(tileBitmap);
				fb.setType(129);
			}

		}

		class ViewHolder {
			RelativeLayout rl;
			TextView tv_name;
			ImageView iv_icon;
			ImageView iv_icon2;
		}
	}
}
