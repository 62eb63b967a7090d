/*
 * A popup that lists one category's games as stacked tiles in a scrollable column and handles
 * remote-key focus and download actions. showZt calls init, which takes the category JSON from
 * JsonCache or downloads and caches it, then runs initData and setData. setData builds the tiles
 * on the UI thread and registers the popup with its key handler. Download progress reaches the
 * tiles through watcher, which is registered in showZt and removed in remove; entries are matched
 * by package name. The ok key and a completed download both go through onItemClick.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.main.MainActivity;
import base.cache.JsonCache;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.event.DownloadViewListener;
import base.event.ImageLoadListener;
import base.event.KeyListener;
import base.event.KeyEventHandler;
import base.layout.RelativeLayoutHelper;
import base.nview.NListView;
import base.nview.ViewListAdapter;

import com.coocaa.dalvino.R;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.bean.AppPackageInfo;
import com.dalvino.download.Complete;
import com.dalvino.download.JSONDownloader;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.notify.DataWatcher;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *游戏分类弹窗
 */
public class GameChoiser extends RelativeLayout implements DownloadViewListener<GameChoiserTile>,ImageLoadListener{
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,JSONObject> data = new HashMap<Integer,JSONObject>();
	/**
	 * Tiles keyed by package name; a tile with a null package name is left out, so download
	 * updates, installs and the ok key's focus reset never reach it.
	 */
	private HashMap<String, GameChoiserTile> tiles = new HashMap<String, GameChoiserTile>();
	private KeyListener key;
	/**
	 * Tag of the focused tile in the form "gt-N"; up and down parse N, and setData resets it to
	 * "gt-0".
	 */
	private String cur = "co-0";
	/**
	 * Reused buffer for getLocationOnScreen when deciding whether to scroll.
	 */
	private int[] loc = new int[2];
	protected ViewListAdapter adaptor;
	private NListView list;
	/**
	 * Row chosen by AppConfig.errorCount; column 0 prefixes the title text before name, column 1
	 * is the toast for an empty category.
	 */
	private String[][] lang = {{"选择","此分类下暂无游戏！"},{"選擇","此分類下暫無遊戲！"}};
	private String name;
	/**
	 * 下载信息监听器
	 */
	private DataWatcher watcher = new DataWatcher() {

		@Override
		public void notifyUpdate(DownloadEntry entry) {
			if(entry !=null){
				switch (entry.status) {
				case downloading:
					updateDownloadViewProgress(entry);
					break;							
				case completed:
					updateDownloadViewProgress(entry);
					// After a completed download, the tile goes to onItemClick again so
					// DownloadAppStatusUtils chooses the next action for that package.
					GameChoiserTile tile = findDownloadViewByKey(entry.packName);
					if(tile != null)
						onItemClick(tile);
					break;
				case resumed:
					updateDownloadViewProgress(entry);
					break;
				case paused:
					updateDownloadViewProgress(entry);
					break;
				default:
					break;
				}
			}
		}
	};
	
	public GameChoiser(Context context) {
		super(context);
		super.setBackgroundResource(R.drawable.it_bg1);
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("s_d_f.png", this));
		super.setTag("gm-pop");
		// Passed to addPopView in setData, so it handles keys while the popup is shown.
		key=new KeyEventHandler(){
			public void ok(){
				
				if(cur!=null){
					
					// Focus is cleared on every stored tile except cur before the current tile is
					// focused and treated as a download-button press.
					for(String k : tiles.keySet()){
						GameChoiserTile t = tiles.get(k);
						if(!cur.equals(t.getTag())){
							t.focusChanged(false);
							t.invalidate();
						}
					}
					GameChoiserTile tile = ((GameChoiserTile)findViewWithTag(cur));
					if(tile != null){
						tile.focusChanged(true);
						tile.invalidate();
                        onItemClick(tile);
					}
				}
			}
			public void back(){
				remove();
			}
			public void up(){
				super.up();
				String[] a = cur.split("-");
				int i = Integer.parseInt(a[1]);
				// The first row cannot move up; the true variant of playKeyCodeDpadMusic is used
				// for every blocked move here.
				if(i <= 0){
					super.playKeyCodeDpadMusic(true);
				}else{
					i--;
					String m = "gt-" + i;
					GameChoiserTile t1 = ((GameChoiserTile)findViewWithTag(cur));
					GameChoiserTile t2 = ((GameChoiserTile)findViewWithTag(m));
					if(t1 != null && t2 != null){
						t1.focusChanged(false);
						t2.focusChanged(true);
						t1.getLocationOnScreen(loc);
						cur = m;
						// Scrolls up one 160-unit row when the previously focused tile sits within
						// one row plus 110 pixels of the top; at scale 1 that is above y = 270.
						if(loc[1] < ScreenAdapter.scaleHeight(160) + 110){
							RelativeLayout rl = GameChoiser.this.findViewWithTag("gt-rl");
							rl.scrollBy(0, -ScreenAdapter.scaleHeight(160));
							rl.invalidate();
						}
                        super.playKeyCodeDpadMusic(false);
					}else{
						super.playKeyCodeDpadMusic(true);
					}
				}
			}
			public void left(){
				super.left();
				super.playKeyCodeDpadMusic(true);
			}
			public void down(){
				super.down();
				String[] a = cur.split("-");
				int i = Integer.parseInt(a[1]);
				// The bound uses the number of rows in the inner layout, including tiles without a
				// package name.
				RelativeLayout rows = GameChoiser.this.findViewWithTag("gt-rl");
				if(rows == null || i >= rows.getChildCount() - 1){
					super.playKeyCodeDpadMusic(true);
				}else{
					i++;
					String m = "gt-" + i;
					GameChoiserTile t2 = ((GameChoiserTile)findViewWithTag(m));
					if(t2 == null){
						super.playKeyCodeDpadMusic(true);
						return;
					}
					RelativeLayout rl = GameChoiser.this.findViewWithTag("gt-rl");
					GameChoiserTile t1 = ((GameChoiserTile)findViewWithTag(cur));
					// t1 is not null-checked, so cur must name an existing tile here.
					t1.focusChanged(false);
					t2.focusChanged(true);
					t1.getLocationOnScreen(loc);
					cur = m;
					// Scrolls down one row when the previously focused tile lies below three rows
					// plus 110 pixels; at scale 1 that is y > 590.
					if(loc[1] > ScreenAdapter.scaleHeight(160)*3 + 110){
						rl.scrollBy(0, ScreenAdapter.scaleHeight(160));
						rl.invalidate();
					}
					super.playKeyCodeDpadMusic(false);
				}
				
			}
			public void right(){
				super.right();
				super.playKeyCodeDpadMusic(true);
			}
			public void menu(){
				super.menu();
			}
		};
	}
	public void showZt(final String url){
		init(url);
		// The observer is added whether or not the data loads, so remove is needed to unregister
		// it.
		addDownloadObserver();
	}
	private void init(final String url){
        // On a cache miss the JSON is posted for with an empty body and cached only after tiles
        // are built; a null result shows nothing.
        JSONObject d = JsonCache.getJson(url, 0);
    	if(d != null){
    		initData(d);
    		setData(d);
    	}else{
    		JSONDownloader.post(url, "", new Complete() {
        		@Override
        		public void complete(Object datas) {
        			if(datas == null){
        				return;
        			}
        			JSONObject d = ((JSONObject)datas);
        			initData(d);
        			setData(d);
        			JsonCache.putJson(url, 0, d);
        		}
        		
        	});
    	}
	}
	
	private void initData(JSONObject d){
		try {
			// Entries sit under keys "1" to "allnum" and missing keys are skipped; a non-numeric
			// appid throws, which ends the loop through the catch.
			int num = d.optInt("allnum");
			for(int i = 0; i < num; i++){
				if(d.has((i+1) + "")){
					JSONObject tmp = d.getJSONObject((i+1) + "");
					if(tmp != null){
						int appid = Integer.parseInt(tmp.getString("appid"));
						data.put(appid, tmp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	  /**
     * 获取下载的游戏信息
     */
    private DownloadEntry getDownloadEntry(int appId){
    	return DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance())
			.queryDownloadEntry(appId+"");
    }
	private void setData(final JSONObject d){
		if(d != null){
			// runOnUiThread runs at once on the UI thread and is otherwise queued, so addPopView
			// below may attach the popup before its content exists.
			final int size = d.optInt("allnum");

			MainActivity.getInstance().runOnUiThread(new Runnable() {			
				@Override
				@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
				public void run() {
					cur = "gt-0";
					Context context = MainActivity.getInstance();
					RelativeLayout ne = new RelativeLayout(context);
					ne.setTag("gt-rl");
					if(size == 0){
						CustomizeToast.toast(context, lang[AppConfig.errorCount][1]);
					}else{
						int index = 0;
						for(int i = 0; i < size; i++){
							
							try {
								if(d.has((i+1) + "")){//如果没有该序号的数据则跳过
									JSONObject tmp = d.getJSONObject((i+1) + "");
									if(tmp != null){
										GameChoiserTile t = new GameChoiserTile(context);
										// Tags count only built tiles, so gaps in the JSON
										// numbering still give the consecutive "gt-N" tags that up
										// and down step through.
										t.setTag("gt-" + index);
										t.setData(tmp);
										AppPackageInfo appPackageInfo = AppPackageInfo.getAppPackageInfoFromJson(tmp);
										
										if(appPackageInfo.getAppid() != null && appPackageInfo.getAppid().length() > 0){//如果有获取appid的存在则执行
											int appIds = Integer.parseInt(appPackageInfo.getAppid());
											DownloadEntry downloadEntry = getDownloadEntry(appIds);
											
											if(downloadEntry != null){
												// Saved progress is shown only when both lengths are
												// positive.
												if(downloadEntry.currentLength > 0 && downloadEntry.totalLength > 0){
													t.setMax(downloadEntry.totalLength);
													t.setNow(downloadEntry.currentLength);
													t.invalidate();
												}
											}
										}
										
										if(index == 0){
											t.focusChanged(true);
										}
										
										String pkName = t.getPn();
										if(pkName != null){
											tiles.put(pkName, t);
										}
										// Each tile is one 590 by 160 row placed at index * 160,
										// in design units passed to the layout helper.
										ne.addView(t, RelativeLayoutHelper.createSizedLayoutParams(0, index*160, 590, 160, false));
										index++;								
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						ScrollView sr = new ScrollView(context);
						sr.addView(ne);
						// The scroll view sits under the 90-unit title image and is 640 units
						// high.
						GameChoiser.this.addView(sr, RelativeLayoutHelper.createSizedLayoutParams(0, 90, 590, 640, false));
						Image bg = new Image(context);
						bg.setImg("it_title.png", -1);
						GameChoiser.this.addView(bg, RelativeLayoutHelper.createSizedLayoutParams(0, 0, 590, 90, false));
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						TextView tv = new TextView(context);
						tv.setText(lang[AppConfig.errorCount][0] + name);
						// setTextSize takes sp, so dividing the scaled pixel size by scaledDensity
						// gives exactly that pixel size.
						tv.setTextSize(ScreenAdapter.scaleMin(38) / dm.scaledDensity);
						tv.setTextColor(Color.WHITE);
						GameChoiser.this.addView(tv, RelativeLayoutHelper.createSizedLayoutParams(20, 20, -1, -1, false));
					}
				}
			});
			if(size > 0){
				// Centred popup: x = (screenWidth − 590) / 2 and y = (screenHeight − 721) / 2, for
				// example 665 and 179 on a 1920 by 1080 screen; an empty category is never shown.
				MainActivity.getInstance().getCurScr().addPopView(GameChoiser.this, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 590) / 2, (AppConfig.screenHeight - 721) / 2, 590, 721, false), key);				
			}
		}
	}
	
	public void remove(){	
		// The watcher is unregistered first so later download events no longer reach the removed
		// tiles.
		removeDownloadOberver();
		this.removeAllViews();
		MainActivity.getInstance().getCurScr().removePopView(GameChoiser.this, key);
	}
	@Override
	public void imageLoaged() {
		super.postInvalidate();
	}
	
	//返回安装
	public void appInstalled(String packageName) {
		// The installed package's tile refreshes its status and then starts the app by package
		// name.
		GameChoiserTile tile = findDownloadViewByKey(packageName);
		if(tile != null){
			tile.updateAppStatus();
			tile.startView(packageName);
		}
	}
	public KeyListener getKey() {
		return key;
	}
	public void setKey(KeyListener key) {
		this.key = key;
	}
	public String getCur() {
		return cur;
	}
	public void setCur(String cur) {
		this.cur = cur;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	  /**
     * 下载按钮单击
     */
    public void onItemClick(final GameChoiserTile tile){
    	// Only tiles with valid data act; the appid string is parsed as an int, and the callback's
    	// action picks the toast, with doStart also queuing a new DownloadEntry built from the
    	// tile's app info.
    	if(tile.isDataVailed()){
	    	DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(tile.getmAppInfo().getPackname(),Integer.parseInt(tile.getmAppInfo().getAppid()) , new DownloadAppStatusUtils.IDownloadButtonClickCallback() {
				@Override
				public void OnDownloadButtonClicked(EnumDownloadButtonClickedAction action) {
					switch (action) {
						case Action_downloadButton_onclick_doInstalling:
							CustomizeToast.toast(MainActivity.getInstance(), "正在安装" + tile.getmAppInfo().getApptitle());
							break;
						case Action_downloadButton_onclick_doStart:
							DownloadEntry item = new DownloadEntry(tile.getmAppInfo().getAppid(), 
									tile.getmAppInfo().getDburl(), 
									tile.getmAppInfo().getApptitle(), 
									tile.getmAppInfo().getAppico(),
									tile.getmAppInfo().getPackname());
							DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).add(item);
							CustomizeToast.toast(MainActivity.getInstance(), "正在下载" + tile.getmAppInfo().getApptitle());
							break;
						case Action_downloadButton_onclick_doPuase:
							CustomizeToast.toast(MainActivity.getInstance(), "已暂停下载" + tile.getmAppInfo().getApptitle());
							break;
						case Action_downloadButton_onclick_doResume:
							CustomizeToast.toast(MainActivity.getInstance(), "继续下载" + tile.getmAppInfo().getApptitle());
							break;
						default:
							break;
				}
			}
			}, true);
    	}
    }
    
    public void addDownloadObserver(){
		// 注册到下载器中，当任务下载信息发生改变时接收到信息更新视图
		DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).addObserver(watcher);
    }
    public void removeDownloadOberver(){
    	// 从下载器中注销
		DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).removeObserver(watcher);
    }
    
	@Override
	public void updateDownloadViewProgress(DownloadEntry entry) {
		// Entries whose package name matches no stored tile are ignored.
		GameChoiserTile tile = findDownloadViewByKey(entry.packName);
		if(tile != null){
			tile.setMax(entry.totalLength);
			tile.setNow(entry.currentLength);
			tile.invalidate();
				}		
	}
	@Override
	public void updateDownloadViewStatus(DownloadEntry entry) {
	}
	@Override
	public GameChoiserTile findDownloadViewByKey(String key) {
		// Returns null when the map is empty or the key is absent.
		if(tiles != null && !tiles.isEmpty()){
			return tiles.get(key);
		}
		return null;
	}
}
