/*
 * Shows the earlier versions of one app in a four-column grid, or a text prompt when there are
 * none, and lets the user download, install or run a chosen version. Clicking a cell goes through
 * DownloadAppStatusUtils; on a start action, a DownloadEntry is queued and the clicked cell is
 * recorded in downPbs under the version id. The DataWatcher hiswatcher, registered in onStart and
 * removed in onDestroy, looks up that cell on each update and drives its progress bar and prompt.
 * The adapter rebinds downPbs when cells are recycled, so updates reach the cell that currently
 * shows each started version.
 */
package com.dalvino.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.DetailFragment;
import base.event.ItemClickListener;
import base.event.ViewOutListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.device.AppManager;
import base.device.ScreenAdapter;
import base.config.AppConfig;
import base.screen.CursorGridView;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.Tool.LogUtil;
import com.dalvino.helper.MusicHelper;
import com.dalvino.constant.Constant;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.bean.DetailBean;
import com.dalvino.bean.DetailVersionBean;
import com.dalvino.view.FProgress;
import com.dalvino.view.HistoryVersionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own grid listener for clicks, selection, key events, focus leaving the grid and
 * focus control, so all grid callbacks share the fields below.
 */
public class HistoryFragment extends DetailFragment
		implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ItemClickListener,
		ViewOutListener, CursorGridView.FocusControl {

	private HistoryAdapter historyAdapter;
	private CursorGridView historyLayout;
	private List<DetailVersionBean> historyList;
	private RelativeLayout layout;
	private FProgress mPbBar = null;
	private TextView mTvPrompt = null;

	/**
	 * Maps a version id to the cell view that shows its download. Keys are added only when a
	 * download starts. A value may be nulled while its key stays, so a later rebind can restore
	 * it.
	 */
	SparseArray<View> downPbs = new SparseArray<>();
	/**
	 * Assigned in onCreateView after the views are built; onItemClick relies on it being set
	 * before any click.
	 */
	DownloadManager mDownloadManager = null;
	@Override
	protected void initData() {
	}

	/**
	 * Stores the bean in the fragment arguments under Constant.Detail_Bean.
	 */
	public static HistoryFragment newInstance(int position, DetailBean detailBean) {
		HistoryFragment historyFragment = new HistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(Constant.Detail_Bean, detailBean);
		historyFragment.setArguments(bundle);
		return historyFragment;
	}

	public void onResume() {
		super.onResume();
	}

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Copies the bean's version list so the grid and adapter work on this fragment's own list.
		// A null bean or null version list leaves it empty.
		historyList = new ArrayList<>();
		historyList.clear();
		if (detailBean == null || detailBean.getApplistver() == null) {
		} else {
			for (DetailVersionBean detailVersion : detailBean.getApplistver()) {
				historyList.add(detailVersion);
			}
		}
		// With no versions there is no grid to enter, so focus moving down from the history button
		// goes to DI_fifth.
		if (historyList.size() == 0) {
			instance.historyVersionBtn.setNextFocusDownId(R.id.DI_fifth);
		}
		layout = new RelativeLayout(getActivity());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		initView();
		mDownloadManager = DownloadManager.getInstance(MainActivity.getInstance());

		return layout;
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private void initView() {
		// An empty list shows a text prompt instead of the grid, and historyLayout and
		// historyAdapter then stay null.
		if (historyList.size() > 0) {
			historyLayout = new CursorGridView(getActivity());
			historyLayout.setFocusBitmap(R.drawable.details_version_focus);
			// The edge checks in onItemEvent hard-code 4 for this column count and must change
			// with it.
			historyLayout.setNumColumns(4);
			historyAdapter = new HistoryAdapter(historyList);
			historyLayout.setAdapter(historyAdapter);
			historyLayout.setVerticalSpacing(28);
			historyLayout.setClipChildren(false);
			historyLayout.setClipToPadding(false);
			historyLayout.setPadding(35, 40, 0, 30);
			historyLayout.setSelector(R.color.transparent);
			historyLayout.setScaleXOffset(1.23f);
			historyLayout.setScaleYOffset(1.32f);
			historyLayout.setCursorXOffset(-36);
			historyLayout.setCursorYOffset(-36);
			historyLayout.setOnViewOutListener(this);
			historyLayout.setFocusControl(this);
			historyLayout.setOnItemSelectedListener(this);
			historyLayout.setOnItemClickListener(this);
			historyLayout.setOnItemViewListener(this);
			historyLayout.setVerticalScrollBarEnabled(false);
			historyLayout.setId(R.id.DI_fourth);
			layout.addView(historyLayout, RelativeLayoutHelper.createSizedLayoutParams(26, 0, 1398, -2, true));
			layout.setPadding(0, 0, 0, ScreenAdapter.scaleHeight(0));
		} else {
			// The prompt text comes from the inherited lang table, indexed by
			// AppConfig.errorCount.
			TextView textView = new TextView(getActivity());
			textView.setTextColor(getResources().getColor(R.color.comment_font_white));
			ScreenAdapter.setScaledTextSize(textView, 38);
			textView.setText(instance.lang[AppConfig.errorCount][34]);
			layout.addView(textView, RelativeLayoutHelper.createSizedLayoutParams(630, 180, 246, 58, false));
		}
		layout.setPadding(0, 0, 0, ScreenAdapter.scaleHeight(20));
		// Does nothing when no adapter was created.
		refresHisAdapter();
		initFocus();
	}

	private void initFocus() {
		if (historyLayout != null) {
			historyLayout.setNextFocusUpId(R.id.DI_fifth);
		}
	}

	public void setLeftFocusOut() {
	}

	public void setRightFocusOut() {
	}

	public void refresHisAdapter() {

		// Safe to call before initView or after an empty list, because the adapter is null then.
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	private void reset() {
		historyLayout = null;
		historyList = null;
		historyAdapter = null;
		layout = null;
		mPbBar=null;
		downPbs=null;
	}

	public void onDestroyView() {
		System.gc();
		super.onDestroyView();
	}

	public int setUpOutFocusId() {
		return 0;
	}

	public boolean isLastColumuRightForbidden() {
		return true;
	}

	/**
	 * Marks the grid for a fresh focus start whenever focus leaves it. keyCode 17 hands focus back
	 * to the page buttons, and 66 pulls focus back into the grid.
	 */
	public void onViewOutEvent(int keyCode, View view) {
		LogUtil.d("----onViewOutEvent----");

		if (view == historyLayout) {
			historyLayout.setFocusInit(true);
			switch (keyCode) {
				case 17:
					instance.changeSelectViewpageState(2, true);
					instance.buttonFocusControl();
					break;
				case 66:
					historyLayout.requestFocus();
					break;
			}
		}


	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one. Both branches act after a 100 ms delay.
	 */
	public void disPatchFocusWhenResume() {
		if (historyList == null || historyList.size() == 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					instance.historyVersionBtn.requestFocus();
					instance.setPage(3, true);
				}
			}, 100);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (historyLayout != null) {
						historyLayout.clearFocus();
						historyLayout.setFocusInit(true);
						historyLayout.requestFocus();
						historyLayout.postInvalidate();
					}
				}
			}, 100);
		}
	}

	public CursorGridView getHistoryLayout() {
		return historyLayout;
	}

	public int getVersionNum() {
		// Returns 0 both when the list is null and when it is empty.
		return historyList == null ? 0 : historyList.size();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Every cell the adapter returns is a HistoryVersionView, so this cast holds for this
		// grid. Selection moves focus into the cell's version text.
		HistoryVersionView historyVersionView = (HistoryVersionView) view;
		historyVersionView.getVersionTxt().requestFocus();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Plays a move sound or an edge sound for each key and sets drawOriginal to true at edges,
	 * after clearing it first.
	 */
	public void onItemEvent(int keyCode, View view) {
		historyLayout.setDrawOriginal(false);
		switch (keyCode) {
			case 17:
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				break;
			case 33:
				int selectedItemPosition = historyLayout.getSelectedItemPosition();
				// Integer division gives the row. Positions 0 to 3 give 0, so only the first row
				// hands focus up to the history button. For example, position 5 gives row 1 and
				// stays in the grid.
				if (selectedItemPosition / 4 < 1) {
					historyLayout.clearFocus();
					instance.historyVersionBtn.clearFocus();
					instance.downloadBtn.clearFocus();
					instance.evalauateBtn.clearFocus();
					instance.recommendBtn.clearFocus();
					instance.historyVersionBtn.requestFocus();
				}
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				break;
			case 66:

				// The edge sound plays in the last column or on the final item. For example, with
				// 6 items, positions 3 and 5 give the edge sound and position 4 does not.
				if (historyLayout.getSelectedItemPosition() % 4 == 3 || historyLayout.getSelectedItemPosition() == (historyLayout.getCount() - 1)) {
					MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
				} else {
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				}
				// At the right edge, the cursor is told to draw the original view. This check uses
				// getCount and getNumColumns, while the sound check above uses getCount and
				// the literal 4.
				if (historyLayout.getSelectedItemPosition() == (historyLayout.getCount() - 1) || historyLayout.getSelectedItemPosition() % historyLayout.getNumColumns() == (historyLayout.getNumColumns() - 1)) {
					historyLayout.setDrawOriginal(true);
				}
				break;
			case 130:

				// Rounds the item count up to whole rows. For example, 10 items give 10 % 4 = 2,
				// so lines = 2 + 1 = 3.
				int lines;
				if (historyLayout.getCount() % 4 == 0) {
					lines = historyLayout.getCount() / 4;
				} else {
					lines = historyLayout.getCount() / 4 + 1;
				}
				// With 10 items, position 8 gives 8 / 4 + 1 = 3, which equals lines, so it is the
				// bottom row. Position 5 gives 2.
				if (historyLayout.getSelectedItemPosition() / 4 + 1 == lines) {
					MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
					historyLayout.setDrawOriginal(true);
				} else {
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				}
				break;
		}
	}

	public void onItemClick(View view) {

	}

	/**
	 * The version id must parse as an int, or Integer.valueOf throws before any download action.
	 */
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
		MainActivity.onEvent("xiangqing_lishi");
		final DetailVersionBean detailVersionBean = historyList.get(position);
		if (detailVersionBean != null) {
			String url = detailVersionBean.getUrl();
			final int histid = Integer.valueOf(detailVersionBean.getId());
			LogUtil.d("apkurl = " + url + ", histid =" + histid);
			// The callback receives one action chosen from the version's current status: start,
			// installing, run, or any other, which shows a toast.
			DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(detailBean.getPackname(), histid, detailVersionBean.getVer(), new DownloadAppStatusUtils.IDownloadButtonClickCallback() {
				@Override
				public void OnDownloadButtonClicked(EnumDownloadButtonClickedAction action) {
					switch (action) {
						case Action_downloadButton_onclick_doStart:
							LogUtil.d("begin---download.....");
							// The entry id is the version id, which is how hiswatcher matches
							// updates back to a downPbs key. The title joins the app title and the
							// version with a dash.
							DownloadEntry entry = new DownloadEntry(detailVersionBean.getId(), detailVersionBean.getUrl()
									, detailBean.getApptitle()+"-"+detailVersionBean.getVer(), detailBean.getAppico(), detailBean.getPackname());
							mDownloadManager.add(entry);
							// Records the clicked cell so later progress updates for this version
							// draw on it.
							downPbs.put(histid, view);
							break;
						case Action_downloadButton_onclick_doInstalling:
							LogUtil.d("下载完成，调起安装");
							break;
						case Action_downloadButton_onclick_runApp:
							LogUtil.d("download....install finished ---run....");
							AppManager.launchApp(detailBean.getPackname());
							break;
						default:
							CustomizeToast.toast(getActivity(), "正在下载");
							break;
					}
				}
			}, true);
		}

	}

	@Override
	public void onUserVisible() {
	}

	@Override
	public void onFirstUserVisible() {
	}

	@Override
	public void onUserInvisible() {
	}

	@Override
	public void onFirstUserInvisible() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers for download updates each time the fragment starts.
		DownloadManager.getInstance(MainActivity.getInstance()).addObserver(hiswatcher);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates before the view references below are dropped.
		DownloadManager.getInstance(MainActivity.getInstance()).removeObserver(hiswatcher);
		if(downPbs != null && downPbs.size() > 0){ downPbs.clear();}
		if (null != historyLayout && historyAdapter != null) {
			// The adapter holds this same list object, so clearing it and notifying makes the grid
			// report zero items.
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			historyLayout = null;
		}
		if (layout != null) {
			layout = null;
		}
		System.gc();

	}

	/**
	 * Updates only cells of versions started from this fragment, found through downPbs.
	 */
	DataWatcher hiswatcher = new DataWatcher() {
		@Override
		public void notifyUpdate(DownloadEntry entry) {
			// Skips null entries, cases where nothing was started, and the entry whose id equals
			// the app's own appid.
			if (entry == null || downPbs.size() == 0 || detailBean.getAppid().equals(entry.id)) {
				return;
			}
			String id = entry.id;
			// Returns null when the key is missing or was nulled in getView because its cell now
			// shows another version, and then nothing is drawn.
			View detailDownButtonLayout = downPbs.get(Integer.valueOf(id));
			if (detailDownButtonLayout != null) {
				mPbBar = (FProgress) detailDownButtonLayout.findViewWithTag("detaildownpb");
				mTvPrompt = (TextView) detailDownButtonLayout.findViewWithTag("detaildownpbprompt");
				// The bar is made visible before the switch, so statuses that reach the default
				// case leave it shown.
				if(mPbBar != null){
					mPbBar.setVisibility(View.VISIBLE);
				}
				int currentLength = entry.currentLength;
				int totalLength = entry.totalLength;
				switch (entry.status) {
					case downloading:
						if (mPbBar != null) {
							mPbBar.setMax(totalLength);
							mPbBar.setProgress(currentLength);
							mPbBar.setVisibility(View.VISIBLE);
							mPbBar.invalidate();
							// A current length of -1 hides the bar again right after it is set.
							if (currentLength == -1) {
								mPbBar.setVisibility(View.INVISIBLE);
							}
						}
						break;
					// On completion the bar hides and the prompt text appears instead.
					case completed:
						if (mPbBar != null) {
							mPbBar.setVisibility(View.INVISIBLE);
						}
						if (mTvPrompt != null) {
							mTvPrompt.setVisibility(View.VISIBLE);
						}
						break;
					case cancelled:
					case error:
						if (mPbBar != null) {
							mPbBar.setVisibility(View.INVISIBLE);
						}
						break;
					default:
						break;
				}
			}
		}
	};

	private class HistoryAdapter extends BaseAdapter {
		List<DetailVersionBean> list;

		public HistoryAdapter(List<DetailVersionBean> list2) {
			list = list2;
		}

		public int getCount() {
			// A null or empty list both give zero rows.
			return list == null || list.size() <= 0 ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Only new cells get the scaled 316 x 220 size; recycled cells keep theirs.
			if (convertView == null) {
				view = new HistoryVersionView(getActivity());
				HistoryVersionView view2 = (HistoryVersionView) view;
				view2.setLayoutParams(new AbsListView.LayoutParams(ScreenAdapter.scaleWidth(316), ScreenAdapter.scaleHeight(220)));
			} else {
				view = convertView;
			}
			// The date below is sliced at 4, 6 and 8, so mtime needs at least eight characters or
			// substring throws.
			DetailVersionBean detailVersion = (DetailVersionBean) getItem(position);
			// mtime holds the date as yyyyMMdd
			String mtime = detailVersion.getMtime();
			((HistoryVersionView) view).setVersion(detailVersion.getVer());
			((HistoryVersionView) view).setDate("时间: " + mtime.substring(0, 4) + "-" + mtime.substring(4, 6) + "-" + mtime.substring(6, 8));
			((HistoryVersionView) view).setViewTag("detaildownpb");
			// Reads from historyList, which is the same object as the adapter's list.
			DetailVersionBean detailVersionBean2 = historyList.get(position);
			if (detailVersionBean2 != null) {
				if (DownloadAppStatusUtils.getInstance().isAppInstalled(detailBean.getPackname(), detailVersionBean2.getVer())) {
					((HistoryVersionView) view).setIvVisable(android.view.View.VISIBLE);
				} else {
					((HistoryVersionView) view).setIvVisable(android.view.View.INVISIBLE);
				}

				// Keep downPbs pointing at the cell that currently shows each started version.
				int vid = Integer.valueOf(detailVersionBean2.getId());
				// A recycled view may still be the downPbs value for the version it showed before.
				// That value is nulled, so updates for that version stop drawing on a cell that
				// now shows another version. The key is kept.
				for (int i = 0; i < downPbs.size(); i++) {
					if (downPbs.valueAt(i) == view && downPbs.keyAt(i) != vid) {
						downPbs.setValueAt(i, null);
					}
				}
				// If this version's download was started, its entry points back to this cell, so
				// progress follows the version rather than the recycled view.
				if (downPbs.indexOfKey(vid) >= 0) {
					downPbs.put(vid, view);
				}
				// The prompt shows only for the downloaded status, which matches what hiswatcher
				// sets on completion.
				DownloadAppStatusUtils.EnumAppStatus appStatus = DownloadAppStatusUtils.getInstance().getAppStatus(detailBean.getPackname(), Integer.valueOf(detailVersionBean2.getId()), detailVersionBean2.getVer());
				if (appStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_downloaded) {
					((HistoryVersionView) view).setPromptTxtVisable(android.view.View.VISIBLE);
				} else {
					((HistoryVersionView) view).setPromptTxtVisable(android.view.View.INVISIBLE);
				}

			}
			return view;
		}
	}
}
