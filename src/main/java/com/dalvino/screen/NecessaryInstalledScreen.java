/*
 * Fetches a list of apps from the given url and shows up to twelve of them as tiles in a
 * six-column, two-row scrolling grid, below a single install-all button. The flow runs init, then
 * load, then parseData, then refreshAppGrid on the UI thread, where each tile is tagged "ap_" plus
 * its index in mAppList and its package name is mapped to that index. Key handlers and touch
 * listeners move focus by tag and call ok(), which starts one download or a batch of downloads. A
 * DataWatcher registered while the window is visible, and the appInstalled/appUpdated callbacks,
 * find tiles again by package name to update their progress. mAppList, mPackageNameToIndexMap and
 * the tile tags must stay aligned for those lookups to succeed.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.event.ScrollListener;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;
import base.layout.RelativeLayoutHelper;
import base.config.AppConfig;

import com.coocaa.dalvino.R;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.Parser.ZhuangJiBiBeiParser;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.Tool.DownloadFileInstallHelper;
import com.dalvino.Tool.LogUtil;
import com.dalvino.activity.Manager;
import com.dalvino.api.HttpManager;
import com.dalvino.bean.LocalAppPkgInfo;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.bean.ZhuangJiBiBeiMainBean;
import com.dalvino.view.FButtonMarquee;
import com.dalvino.view.Image;
import com.dalvino.view.InstallTip;
import com.dalvino.view.NecessaryInstalledTile;
import com.dalvino.view.ScrollRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NecessaryInstalledScreen extends BaseScreen{
	private String TAG=this.getClass().getSimpleName();
	private static final int GRID_SHOW_NUM = 6;
	private static final int APP_GRID_WIDTH=262;
	private static final int APP_GRID_HEIGHT=282;
	private static final int PAGE_SHOW_NUM = 12;
	private static final String APP_TAG = "ap_";
	private List<LocalAppPkgInfo> mAppList;
	
	private ScrollRelativeLayout mAppGrid;
	
	private final static String INSTALL_ALL = "Install_all";
	
	private String[][] mLang = { { "一键安装" }, { "一鍵安裝" } };

	/**
	 * Maps a package name to its position in mAppList, which is also the numeric suffix of the
	 * tile's "ap_" tag; it is cleared in parseData and refilled by refreshAppGrid.
	 */
	private HashMap<String, Integer> mPackageNameToIndexMap=new HashMap<String, Integer>();
	
	private PaintableView mFocusView;

	private String url;
	
	/**
	 * Time in ms of the last accepted key press; it starts at 0, so the first press is always
	 * accepted.
	 */
	private long mPressDelay;

	public NecessaryInstalledScreen(Context context, String url) {
		super(context);
		this.url = url;
		mDownloadManager=DownloadManager.getInstance(MainActivity.getInstance());
	}
	
	

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void init() {
		super.init();

		super.addCommonImage(new ImageRequest("focus.png", this));
		super.addCommonImage(new ImageRequest("button_zj.png", this));
		super.addCommonImage(new ImageRequest("button_zj_focus.png", this));
		super.addCommonImage(new ImageRequest("zt_zj_bj.jpg", this));
		
		Image i = new Image(getContext());
		i.setImg("zt_zj_bj.jpg", -1);
		super.addView(
				i,
				RelativeLayoutHelper.createSizedLayoutParams(0, 0,
						AppConfig.screenWidth, AppConfig.screenHeight, false));
		
		FButtonMarquee btn = new FButtonMarquee(getContext());
		btn.setTag(INSTALL_ALL);
		btn.setFs(50);
		btn.setCy(0.5869565f);
		btn.setBack("button_zj.png");
		btn.setFront("button_zj_focus.png");
		// AppConfig.errorCount picks the row of mLang, so it must be 0 or 1 here or the lookup
		// throws ArrayIndexOutOfBoundsException.
		btn.setText(mLang[AppConfig.errorCount][0]);
		super.addView(btn,RelativeLayoutHelper.createSizedLayoutParams(80, 148,446,184,false));
		btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is handled: grid focus drawing is hidden, focus moves to the
				// button, and ok() runs only if setFocus returns true. Returning true consumes
				// every event type.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mAppGrid.setHide(true);
					if(MainActivity.getInstance().setFocus(INSTALL_ALL)){
						ok();
					}
					
				}
				return true;
			}
		});

		// The grid must exist before load(), because the posted refreshAppGrid adds tiles to
		// mAppGrid.
		initAppGridView();
		
		load();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// The watcher is registered only while the window is visible, so download updates are not
		// applied to tiles while the screen is hidden.
		if (visibility == VISIBLE) {
			System.out.println("add observer ");
			LogUtil.d("add observer...");
			DownloadManager.getInstance(MainActivity.getInstance())
					.addObserver(watcher);
		} else {
			System.out.println("remove observer ");
			LogUtil.d("remove observer...");
			DownloadManager.getInstance(MainActivity.getInstance()).removeObserver(
					watcher);
		}
	}

	@SuppressLint("InflateParams")
	private void initAppGridView() {
		mFocusView = new PaintableView(getContext());

		NScrollView scrollView = (NScrollView) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.sv, null);
		scrollView.setScrolled(new ScrollListener() {

			@Override
			public void scrolled(int l, int t, int oldl, int oldt) {
				// Any scroll hides the grid's focus drawing.
				mAppGrid.setHide(true);
			}
		});
		super.addView(scrollView, RelativeLayoutHelper
				.createSizedLayoutParams(114, 380, -1, -1, false));
		super.addView(mFocusView, RelativeLayoutHelper
				.createSizedLayoutParams(0, 0, -1, -1, false));

		mAppGrid = new ScrollRelativeLayout(getContext());
		mAppGrid.setTag("grid");
		mAppGrid.setCol(GRID_SHOW_NUM);
		mAppGrid.setShowRow(2);
		mAppGrid.setFv(mFocusView);
		mAppGrid.setHs(24);
		mAppGrid.setVs(24);
		mAppGrid.setHide(true);
		// mAppGrid draws its focus on mFocusView, which is added over the whole screen after the
		// scroll view so it paints above it.
		mAppGrid.setBufferSize(0);
		mAppGrid.setIsSquare(true);

		scrollView.addView(mAppGrid);
	}

	private void load() {

		LogUtil.d("zhuangji url = " + url);
		// Only onSuccess with a non-null bean acts. Error and raw-string callbacks do nothing, so
		// a failed request leaves the grid empty.
		HttpManager.RequestZhuangJiBiBei(url, this,
				new OkHttpClientManager.ResultCallback<ZhuangJiBiBeiMainBean>() {

					@Override
					public void onSuccess(ZhuangJiBiBeiMainBean response) {
						if (response != null) {
							parseData(response);
						}
					}

					@Override
					public void onResponse(String response) {

					}

					@Override
					public void onError(okhttp3.Request request,
                                        Exception e) {

					}
				}, new ZhuangJiBiBeiParser());

	}

	private void parseData(Object object) {

		List<LocalAppPkgInfo> appList = LocalAppPkgInfo.getLocalAppInfoListFromObj(object);
		if (appList != null) {
			// removeAll runs on a new ArrayList, so the list returned by
			// getLocalAppInfoListFromObj is left unchanged. With the nulls gone, list index and
			// tag index agree.
			appList = new ArrayList<LocalAppPkgInfo>(appList);
			appList.removeAll(Collections.singleton(null));
		}
		mAppList = appList;

		mPackageNameToIndexMap.clear();
		
		
		// refreshAppGrid creates and adds views, so it is posted to the UI thread through
		// runOnUiThread.
		MainActivity.getInstance().runOnUiThread(
				new Runnable() {
					public void run() {
						refreshAppGrid();
					}
				});
	}

	@SuppressLint("ClickableViewAccessibility") 
	private void refreshAppGrid() {
		if (mAppList == null || mAppList.size() <= 0) {
			return;
		}

		// i counts only non-null entries; parseData drops null items, so tags match their list
		// index. Lookups by index compare the package name to catch this.
		int i = 0;
		for (LocalAppPkgInfo appInfo : mAppList) {
			if (appInfo != null) {
				NecessaryInstalledTile tile = new NecessaryInstalledTile(
						getContext());
				tile.setData(appInfo);
				final String tag = APP_TAG + i;
				tile.setTag(tag);
				tile.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							mAppGrid.setHide(false);
							if(MainActivity.getInstance().setFocus(tag)){
								ok();
							}
						}
						return true;
					}
				});
				mPackageNameToIndexMap.put(appInfo.getAppPackageInfo()
						.getPackname(), i);

				// Tiles are placed by how many the grid already holds. For example, with 7 items
				// already added, left = (7 % 6) * 262 = 262 and top = (7 / 6) * 282 = 282, which
				// is the second column of the second row.
				int itemCount = mAppGrid.getCount();
				int left = (itemCount % GRID_SHOW_NUM) * APP_GRID_WIDTH;
				int top = (itemCount / GRID_SHOW_NUM) * APP_GRID_HEIGHT;
				
				
				// Any existing download for this app id restores the tile's progress, so a
				// reopened screen shows downloads already in flight.
				DownloadEntry downloadEntryFromMap = DownloadManager.getInstance(MainActivity.getInstance())
						.queryDownloadEntry(
								appInfo.getAppPackageInfo().getAppid() + "");
				if (downloadEntryFromMap != null) {
					
					tile.updateProgress(downloadEntryFromMap.currentLength,
							downloadEntryFromMap.totalLength);
					
				}
				mAppGrid.postAdd(
						tile,
						new int[] { left, top, APP_GRID_WIDTH,
								APP_GRID_HEIGHT });
				
				// Stops after PAGE_SHOW_NUM (12) tiles; later entries get neither a tile nor a map
				// entry.
				if (++i >= PAGE_SHOW_NUM) {
					break;
				}
			}

		}
	}
	
	// Treats key presses within 150 ms of the last accepted one as repeats
	private boolean isRePress(){
		boolean isRepress = false;
		// Worked example: a press at 1000 ms is accepted and stored. A press at 1100 ms
		// (difference 100) is a repeat and leaves the stored time at 1000. A press at 1200 ms
		// (difference 200) is accepted again.
		if(System.currentTimeMillis() - mPressDelay > 150){
			mPressDelay = System.currentTimeMillis();
		}else{
			isRepress = true;
		}
		return isRepress;
	}
	
	@Override
	public void ok(){

		if(isRePress()) return;
		
		if (cur.startsWith(APP_TAG)) {
			// The focused tag "ap_5" splits on "_" to give "5". The size check keeps the index
			// inside mAppList.
			int pos = Integer.parseInt(cur.split("_")[1]);
			if (pos < mAppList.size()) {
				downLoadOneApp(pos);
			}
		}
		else if (cur.equals(INSTALL_ALL)) {
			MainActivity.onEvent("zjbb_yijian");
			downLoadAllApp();
		}
		
	}

	private DownloadManager mDownloadManager;
	
	/**
	 * Walks the first twelve entries that have a tile. Finished downloads are handed to InstallTip
	 * for installing. Apps whose status is one of the six listed states are queued, reusing any
	 * existing DownloadEntry and otherwise building one with its md5 value. Apps in any other
	 * state are skipped, and the whole batch goes to the download manager in a single addall call.
	 */
	private void downLoadAllApp(){

		List<DownloadEntry> needDownloadList = new ArrayList<DownloadEntry>();
		
		
		if(mAppList != null && mAppList.size() > 0 ){
			
			NecessaryInstalledTile  necessaryInstalledTile = null;
			LocalAppPkgInfo localAppPkgInfo = null;
			for(int i=0;i<PAGE_SHOW_NUM && i<mAppList.size();i++,necessaryInstalledTile=null,localAppPkgInfo=null){
				
				necessaryInstalledTile = (NecessaryInstalledTile) findViewWithTag("ap_"+i);
				localAppPkgInfo  = mAppList.get(i);
				if(necessaryInstalledTile == null || localAppPkgInfo == null){
					continue;
				}

				DownloadAppStatusUtils.EnumAppStatus appstatus = DownloadAppStatusUtils.getInstance().getAppStatus(localAppPkgInfo.getAppPackageInfo().getPackname(),
								Integer.parseInt(localAppPkgInfo.getAppPackageInfo().getAppid()));

				DownloadEntry downloadEntryFromMap = DownloadManager.getInstance(MainActivity.getInstance())
						.queryDownloadEntry(localAppPkgInfo.getAppPackageInfo().getAppid() + "");


				if ((downloadEntryFromMap != null) && (downloadEntryFromMap.status == DownloadStatus.completed)) {
					InstallTip.setInstallData(DalsaRiaStoreApplication.getInstance(), downloadEntryFromMap.packName,
							DownloadConfig.getConfig().getDownloadFile(downloadEntryFromMap.url, MainActivity.getInstance())
									.getAbsolutePath(),
							Integer.parseInt(downloadEntryFromMap.id), true);

				} else {
					if (appstatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_need_download
							|| appstatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_need_update
							|| appstatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_unknow
							|| appstatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_cancel
							|| appstatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_error
							|| appstatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_idle)

					{

						if(downloadEntryFromMap != null){
							needDownloadList.add(downloadEntryFromMap);
						}else{
							needDownloadList.add(new DownloadEntry(
									localAppPkgInfo.getAppPackageInfo().getAppid()+"", 
									localAppPkgInfo.getAppPackageInfo().getDownurl(), 
									localAppPkgInfo.getAppPackageInfo().getApptitle(), 
									localAppPkgInfo.getAppPackageInfo().getAppico(), 
									localAppPkgInfo.getAppPackageInfo().getPackname(),
									localAppPkgInfo.getAppPackageInfo().getMd5v()
									));							
						}

						
						// Sets the tile's progress display to 1 right away, before the download
						// manager reports any progress.
						necessaryInstalledTile.showProgress(1L);

					}
				}
				
			}
			
			mDownloadManager.addall(needDownloadList);
		}									

	}

	/**
	 * DownloadAppStatusUtils decides what the click means for this app. A new DownloadEntry is
	 * created and queued only for the doStart action; every other action is ignored here.
	 */
	private void downLoadOneApp(int position) {

		if(mAppList != null && mAppList.size()  > position){

			NecessaryInstalledTile  necessaryInstalledTile = (NecessaryInstalledTile) findViewWithTag("ap_"+position);
			final LocalAppPkgInfo localAppPkgInfo  = (LocalAppPkgInfo) mAppList.get(position);
			if(necessaryInstalledTile == null || localAppPkgInfo == null){
				return;
			}
			DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(
					localAppPkgInfo.getAppPackageInfo().getPackname(),  Integer.parseInt( localAppPkgInfo.getAppPackageInfo().getAppid()) , new DownloadAppStatusUtils.IDownloadButtonClickCallback() {

						@Override
						public void OnDownloadButtonClicked(DownloadAppStatusUtils.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction action) {

							LogUtil.d("action = "+action);
							System.out.println("action=========="+action);
							
							switch (action) {
							
							case Action_downloadButton_onclick_doStart:
								DownloadEntry downloadEntry = new DownloadEntry(
										localAppPkgInfo.getAppPackageInfo().getAppid()+"", 
										localAppPkgInfo.getAppPackageInfo().getDownurl(), 
										localAppPkgInfo.getAppPackageInfo().getApptitle(), 
										localAppPkgInfo.getAppPackageInfo().getAppico(), 
										localAppPkgInfo.getAppPackageInfo().getPackname()
										);
								
								mDownloadManager.add(downloadEntry);


								break;
							default:
								break;
							}
						}
					}, true);
			
			
		}
		
	}


	@Override
	public void appInstalled(String packageName) {
		super.appInstalled(packageName);

		// Once installed, the tile's progress indicator is removed and a redraw is posted 10 ms
		// later.
		NecessaryInstalledTile tile = getTileByPackageName(packageName, true);
		if (tile != null) {
			tile.postInvalidateDelayed(10);
			tile.hideProgress();
		} else {
			System.err.println(packageName + " is not found on appInstalled ");
		}
	}

	@Override
	public void appUpdated(String packageName) {
		super.appUpdated(packageName);

		NecessaryInstalledTile tile = getTileByPackageName(packageName, true);
		if (tile != null) {
			tile.invalidate();
		} else {
			System.err.println(packageName + " is not found on appUpdated ");
		}
	}
	
	/**
	 * Maps each download update to its tile by package name and ignores updates for packages not
	 * in the grid. Progress and redraws follow the status, and a completed download is first shown
	 * as full, then passed to DownloadFileInstallHelper to install.
	 */
	private DataWatcher watcher = new DataWatcher() {

		@Override
		public void notifyUpdate(DownloadEntry data) {

			if (data == null)
				return;
			NecessaryInstalledTile tile = getTileByPackageName(data.packName);
			if (tile == null)
				return;
			LogUtil.d("--data.status = " + data.status);
			switch (data.status) {
			case downloading:

				tile.updateProgress(data.currentLength, data.totalLength);
				tile.invalidate();
				
				break;
			case paused:
				tile.invalidate();
				break;
			case resumed:
				tile.invalidate();
				break;
			case cancelled:
				tile.setProgressDone();
				break;
			case completed:
				tile.updateProgress(data.totalLength, data.totalLength);
					DownloadFileInstallHelper.doInstallApk(MainActivity.getInstance(), data, true);

				break;
			default:
				break;
			}
		}

	};

	private NecessaryInstalledTile getTileByPackageName(String packageName) {
		return this.getTileByPackageName(packageName, false);
	}
	
	
	/**
	 * Returns the tile only if the package is in the map, a view with the matching tag exists, and
	 * the mAppList entry at that index has the same package name; otherwise it returns null.
	 */
	private NecessaryInstalledTile getTileByPackageName(String packageName,
			boolean studioLog) {
		
		NecessaryInstalledTile necessaryInstalledTile = null;
		
		if(mPackageNameToIndexMap == null || packageName == null || packageName.length() <= 0 || !mPackageNameToIndexMap.containsKey(packageName)){
			return necessaryInstalledTile;
		}
		
		int indexOfpackageName = mPackageNameToIndexMap.get(packageName);
		
		necessaryInstalledTile = (NecessaryInstalledTile) findViewWithTag(APP_TAG + indexOfpackageName);
		LocalAppPkgInfo localAppPkgInfo = mAppList.get(indexOfpackageName);
		
		if(necessaryInstalledTile != null && localAppPkgInfo != null){
            if (!packageName.equals(localAppPkgInfo.getAppPackageInfo().getPackname())) {
                System.err.println(packageName
                        + "is not found & index " + indexOfpackageName
                        + " packageName is "
                        + localAppPkgInfo.getAppPackageInfo().getPackname());
                necessaryInstalledTile = null;
            }
		}
        else {
            necessaryInstalledTile = null;
        }
		return necessaryInstalledTile;
	}
	
	@Override
	public void down() {
		
		if(isRePress()) return;

		if (cur.startsWith(APP_TAG)) {
			if (mAppGrid != null) {
				mAppGrid.down();
			}
		} else if(cur.equals(INSTALL_ALL)){
			// Moving down from the install-all button shows grid focus and focuses the first tile.
			mAppGrid.setHide(false);
			MainActivity.getInstance().setFocus(APP_TAG + "0");
		}
		
	}

	@Override
	public void up() {

		if(isRePress()) return;

		if (cur.startsWith(APP_TAG)) {
			if (mAppGrid != null) {
				// When mAppGrid.up() returns false, grid focus is hidden and focus goes back to
				// the install-all button.
				if(!mAppGrid.up()){
					mAppGrid.setHide(true);
					MainActivity.getInstance().setFocus(INSTALL_ALL);
				}
			}
		}
	}

	@Override
	public void right() {

		if(isRePress()) return;

		if (cur.startsWith(APP_TAG)) {
			if (mAppGrid != null) {
				mAppGrid.right();
			}
		}
	}

	@Override
	public void left() {

		if(isRePress()) return;

		if (cur.startsWith(APP_TAG)) {
			if (mAppGrid != null) {
				mAppGrid.left();
			}
		}
	}

	@Override
	public void back() {

		// The activity is read before toMainActivity runs, so finish() targets the instance that
		// was current when back was pressed.
		MainActivity activity = MainActivity.getInstance();
		Manager.toMainActivity(false);
		activity.finish();
	}

	@Override
	public void setCur(String cur) {
		super.setCur(cur);

	}

	@Override
	public String getDefaultFocus() {

		return INSTALL_ALL;
	}

}
