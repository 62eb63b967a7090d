/*
 * Builds a search results screen with three vertical tab buttons (apps, games, films), a swipe
 * pager holding one focus grid per tab, a result count line, a film notice line and an
 * asynchronously loaded ad image. Results arrive from outside through renderAppResult and
 * renderFilmResult, which append rows to per-tab adapters, advance the per-tab page counters and
 * record whether each tab has results or is empty. Selecting or focusing a tab goes through
 * setCurrentTab, which swaps the pager page, the empty hint and the count text. When autoLoad is
 * on, it also asks the LoadPageListener for page 0 of an empty tab. Grid selection and touch
 * scrolling feed onGridScroll, which requests the next page near the bottom, so
 * setiLoadPageListener must be called before any loading can happen. A shared key listener keeps
 * D-pad focus moving between each tab button and its grid.
 */
package com.dalvino.widget.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.KeyActions;
import base.screen.FocusGridView;
import base.screen.FocusMidScrollGridView;
import base.utils.Logger;
import base.utils.PackageUtils;
import base.utils.SystemUtil;
import base.utils.device.StatisticsReporter;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.PlaySourceAppActivity;
import com.dalvino.activity.SearchMainActivity;
import com.dalvino.adapter.AppListAdapter;
import com.dalvino.adapter.FilmListAdapter;
import com.dalvino.adapter.ViewPagerAdapter;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.ui.ViewUtils;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AppData;
import com.dalvino.bean.DalsariaADInfo;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.SearchDataBean;
import com.dalvino.bean.SearchFilmBean;
import com.dalvino.helper.AdInfoHelper;
import com.dalvino.helper.AppLauncher;
import com.dalvino.helper.SearchStatHelper;
import com.dalvino.helper.TipHelper;
import com.dalvino.provider.support.usage.Callback2;
import com.dalvino.widget.search.listener.LoadPageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :搜索页中数据
 */
public class SearchLayout extends RelativeLayout implements View.OnClickListener,View.OnFocusChangeListener{
    /**
     * Builds every child view immediately, so all grids and adapters-to-be exist before any public
     * method is called.
     */
    public SearchLayout(Context context) {
        super(context);
        init();
    }


	/**
	 * Last selected or first visible position in each grid, written by onGridScroll and read by
	 * the key listener to detect first column, first row and last row.
	 */
	private int appLastIndex;
    private int gameLastIndex;
    private int filmLastIndex;
    /**
     * When true, selecting a tab whose adapter is empty asks the listener for that tab's first
     * page.
     */
    private boolean autoLoad;
	//ViewPager 显示应用、游戏、影片
	private TouchViewPager pager;
    //应用展示列表
	private FocusMidScrollGridView appGrid;
    //游戏展示列表
	private FocusMidScrollGridView gameGrid;
	//影片展示列表
	private FocusGridView filmGrid;
    /**
     * Created lazily on the first call to toggleHint(true) and kept afterwards.
     */
    private SearchEmptyView hintView;
	private TextView countText,noticeText;
	private AppListAdapter appAdapter,gameAdapter;
	private FilmListAdapter filmAdapter;
    private LoadPageListener loadListener;
    /**
     * Index of the shown tab: 0 apps, 1 games, 2 films; the tab button id is always currentPage +
     * 1002 and the pager item index is the same number.
     */
    private int currentPage;
    /**
     * Totals reported by the server (getAllnum), not the number of rows already loaded.
     */
    private int appTotal,gameTotal,filmTotal;
    /**
     * Count of pages rendered so far per tab; because the first request is page 0, this value is
     * also the index of the next page to request.
     */
    private int gamePage,appPage,filmPage;
    private final int pageSize = 20;
    private final int appColumns = 2;
    private final int filmColumns = 3;
    //空数据提示是否为影片页
    private boolean hintFlag = false;
    /**
     * Static so the click listener can attach the last rendered keyword and channel to statistics;
     * overwritten by every render call.
     */
    public static String searchKeyword,searchSource;
    
    /**
     * Per-tab result state: 0 before any result, 1 after a non-empty page, 2 after an empty
     * result; only 2 makes isTabFinished true.
     */
    private int appState = 0;
    private int gameState = 0;
    private int filmState = 0;
 
    /**
     * Static row and column of the last clicked film, for example position 7 in three columns
     * gives row "2" and column "1".
     */
    public static String itemRow,itemColumn;

    /**
     * 初始化
     */
    private void init() {
        // The container itself never takes focus, so D-pad focus lands on the tab buttons or
        // grids.
        setFocusable(false);
        setFocusableInTouchMode(false);
    	resetPage();
    	initViews();
    }
    
    private void resetPage() {
    	currentPage = 0;
    }

    /**
     * 添加tab 应用，游戏，影片
     */
    private void initViews() {
		// The first three entries are simplified Chinese and the last three traditional; language
		// 0 picks index i, anything else picks i + 3.
		String tabTitles[]={"应用","游戏","影片","應用","遊戲","影片"};
		Button item;

		int titleStartWidthe = 20;
        int titleY = 100;
        int titleWidth = 224;
        int titleHeight = 146;
        int spaceHeight = 95;
		// Creates tab buttons with ids 1002, 1003 and 1004; up and down links chain them, with no
		// up link on the first and no down link on the last.
		for(int i=0;i<3;i++){
	    	item = new Button(getContext());
	        item.setId(i+1002);
	        if(i>0){
	        	item.setNextFocusUpId(i+1001);
	        }
	        if(i<2){
	        	item.setNextFocusDownId(i+1003);
	        }
	        item.setFocusable(true);
            item.setFocusableInTouchMode(true);
	        item.setText(AppConfig.language==0? tabTitles[i]:tabTitles[i+3]);
	        item.setTextColor(Color.WHITE);
	        item.setTextSize(ScaleUtils.scaleTextSize(38));
	        item.setGravity(Gravity.CENTER);
			ViewUtils.setBackground(getContext(),item , R.drawable.btn_search_classify);
	        item.setOnClickListener(this);
	        item.setOnFocusChangeListener(this);
            // Tab buttons share keyListener with the grids so left and right keys can switch grid
            // focusability.
            item.setOnKeyListener(keyListener);

	        // Tabs stack at y = 100, 195 and 290 in the scaled layout coordinates.
	        LayoutParams lp = LayoutUtils.createParams(titleStartWidthe,i*spaceHeight+titleY, titleWidth, titleHeight);
            addView(item,lp);
		}
		//结果文字
		countText = new TextView(getContext());
        countText.setTextSize(ScaleUtils.scaleTextSize(30));
        countText.setTextColor(Color.WHITE);
        countText.setGravity(Gravity.RIGHT);
        countText.setFocusable(false);
        countText.setFocusableInTouchMode(false);

        LayoutParams lp = LayoutUtils.createParams(830, titleY - 30, 400, 60);

        addView(countText, lp);
		
		//影片提示文字
		noticeText = new TextView(getContext());
        noticeText.setTextSize(ScaleUtils.scaleTextSize(24));
        noticeText.setTextColor(Color.WHITE);
        noticeText.setGravity(Gravity.RIGHT);
        noticeText.setFocusable(false);
        noticeText.setFocusableInTouchMode(false);
        noticeText.setText(AppConfig.language==0?"提示 : 影片搜索结果由三方平台提供":"提示 : 影片搜索結果由三方平臺提供");
        
        lp = LayoutUtils.createParams(240, titleY - 30, 400, 60);
        
        addView(noticeText, lp);
        
        //广告推荐

		AdInfoHelper.getInstance().loadAdInfo(getContext(),new Callback2<DalsariaADInfo>() {
			@Override
			public void accept(DalsariaADInfo dalsariaADInfo) {
				if (dalsariaADInfo == null || dalsariaADInfo.getSearch() == null || dalsariaADInfo.getSearch().getPic() == null) {
					return;
				}
				ImageView imageView = new ImageView(getContext());
				LayoutParams lp = LayoutUtils.createParams(18, 640, 220, 420);
				addView(imageView, lp);
				String url = dalsariaADInfo.getSearch().getPic();
				if (url.endsWith(".gif")) {
					ImageLoader.loadGif(DalsaRiaStoreApplication.getInstance(), url, imageView);
				} else {
					ImageLoader.loadImage(url, imageView, -1, 20);
				}
			}
		});

        //tab包含的app game 和影片的布局
        pager = new TouchViewPager(getContext());
        pager.setFocusable(false);
        pager.setFocusableInTouchMode(true);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
		// Pages must be added in tab order because setCurrentTab uses the tab index directly as
		// the pager item index.
		for(int i=0;i<3;i++){
			if(i==0){
				initAppGrid();
				pagerAdapter.addView(appGrid);
			}
			else if(i==1){
				initGameGrid();
				pagerAdapter.addView(gameGrid);
			}
			else{
				initFilmGrid();
				pagerAdapter.addView(filmGrid);
			}
	    }
	    pager.setAdapter(pagerAdapter);
	    
	  
	    lp = LayoutUtils.createParams(210, 120, 1070, AppConfig.screenHeight-120);
	    
	    addView(pager,lp);
        // All grids start unfocusable; the right key on a tab makes only the current grid
        // focusable, so focus cannot jump into a hidden page.
        pager.setFocusable(false);
        appGrid.setFocusable(false);
        gameGrid.setFocusable(false);
        filmGrid.setFocusable(false);
    }
    
    /**
     * Two-column app grid with id 1005; left focus returns to the apps tab 1002.
     */
    private void initAppGrid(){
    	appGrid = (FocusMidScrollGridView)(new FocusMidScrollGridView(getContext()));
    	appGrid.setId(1005);
    	appGrid.setFocusable(false);
        appGrid.setFocusableInTouchMode(true);
        appGrid.setNextFocusLeftId(1002);
        appGrid.setLayoutParams(LayoutUtils.createGridParams(0, 0, -1, -1,false));
        appGrid.setPadding(48, 35, 28, 48);
        appGrid.setFocusBitmap(R.drawable.liebiao_focus2);
        appGrid.setScaleXOffset(1.11f);
        appGrid.setScaleYOffset(1.3f);
        appGrid.setCursorXOffset(-28);
        appGrid.setCursorYOffset(-33);
        appGrid.setVerticalSpacing(24);
        appGrid.setHorizontalSpacing(24);
        appGrid.setNumColumns(2);
        appGrid.setVerticalScrollBarEnabled(false);
        appGrid.setClipToPadding(false);
        appGrid.setClipChildren(false);
        appGrid.setSelector(android.R.color.transparent);
        
        appGrid.setOnItemClickListener(itemClickListener);
        appGrid.setOnItemSelectedListener(itemSelectedListener);
        appGrid.setOnKeyListener(keyListener);
        appGrid.setOnScrollListener(scrollListener);

        // The grid consults this handler for direction keys; up defers to the grid's isLastColumn
        // result and all the other handlers return false.
        appGrid.setDirectionListener(new KeyActions() {
            @Override
            public boolean onUpKey() {
                return appGrid.isLastColumn();
            }

            @Override
            public boolean onDownKey() {
                return false;
            }

            @Override
            public boolean onLeftKey() {
                return false;
            }

            @Override
            public boolean onRightAltKey() {
                return false;
            }

            @Override
            public boolean onLeftAltKey() {
                return false;
            }
        });
    }
    
    /**
     * Same setup as the app grid but with id 1006 and left and up focus pointing at the games tab
     * 1003.
     */
    private void initGameGrid(){
    	gameGrid = (FocusMidScrollGridView)(new FocusMidScrollGridView(getContext()));
    	gameGrid.setId(1006);
    	gameGrid.setFocusable(false);
        gameGrid.setFocusableInTouchMode(true);
        gameGrid.setNextFocusLeftId(1003);
        gameGrid.setNextFocusUpId(1003);
        gameGrid.setLayoutParams(LayoutUtils.createGridParams(0, 0, -1, -1,false));
        gameGrid.setPadding(48, 35, 28, 48);
        gameGrid.setFocusBitmap(R.drawable.liebiao_focus2);
        gameGrid.setScaleXOffset(1.11f);
        gameGrid.setScaleYOffset(1.3f);
        gameGrid.setCursorXOffset(-28);
        gameGrid.setCursorYOffset(-33);
        gameGrid.setVerticalSpacing(24);
        gameGrid.setHorizontalSpacing(24);
        gameGrid.setNumColumns(2);
        gameGrid.setVerticalScrollBarEnabled(false);
        gameGrid.setClipToPadding(false);
        gameGrid.setClipChildren(false);
        gameGrid.setSelector(android.R.color.transparent);
        
        gameGrid.setOnItemClickListener(itemClickListener);
        gameGrid.setOnItemSelectedListener(itemSelectedListener);
        gameGrid.setOnKeyListener(keyListener);
        gameGrid.setOnScrollListener(scrollListener);

        gameGrid.setDirectionListener(new KeyActions() {
            @Override
            public boolean onUpKey() {
                return gameGrid.isLastColumn();
            }

            @Override
            public boolean onDownKey() {
                return false;
            }

            @Override
            public boolean onLeftKey() {
                return false;
            }

            @Override
            public boolean onRightAltKey() {
                return false;
            }

            @Override
            public boolean onLeftAltKey() {
                return false;
            }
        });
    }
    
    /**
     * Three-column film grid with id 1007; up and left focus point at the films tab 1004, and it
     * uses its own focus bitmap, offsets and spacing.
     */
    private void initFilmGrid(){
    	filmGrid = (FocusGridView)(new FocusGridView(getContext()));
    	filmGrid.setId(1007);
    	filmGrid.setFocusable(false);
        filmGrid.setFocusableInTouchMode(true);
        filmGrid.setNextFocusUpId(1004);
        filmGrid.setNextFocusLeftId(1004);

        filmGrid.setPadding(48, 45, 28, 78);
        filmGrid.setFocusBitmap(R.drawable.liebiao_focus_2);
        filmGrid.setScaleXOffset(1.28f);
        filmGrid.setScaleYOffset(1.2f);
        filmGrid.setCursorXOffset(-47);
        filmGrid.setCursorYOffset(-45);
        filmGrid.setVerticalSpacing(35);
        filmGrid.setHorizontalSpacing(24);
        filmGrid.setNumColumns(3);
        filmGrid.setVerticalScrollBarEnabled(false);
        filmGrid.setClipToPadding(false);
        filmGrid.setClipChildren(false);
        filmGrid.setSelector(android.R.color.transparent);
        
        filmGrid.setOnItemSelectedListener(itemSelectedListener);
        filmGrid.setOnItemClickListener(itemClickListener);
        filmGrid.setOnKeyListener(keyListener);
        filmGrid.setOnScrollListener(scrollListener);
    }
    
    /**
     * Showing places the empty hint at y 120 with height 450 and moves the pager down to y 530 so
     * both are visible; hiding restores the pager to y 120. The hint text follows hintFlag, which
     * is true only for the film tab.
     */
    private void toggleHint(boolean isShow) {
    	if (isShow) {
	    	if (hintView == null) {
		    	hintView = new SearchEmptyView(getContext());
		    	LayoutParams lp = LayoutUtils.createParams(210, 120, 1070, 330 + 120);
				addView(hintView,lp);
			}
    		hintView.show();
    		hintView.setHintText(hintFlag);
            LayoutParams lp = LayoutUtils.createParams(210, 530, 1070, AppConfig.screenHeight - 120);
			updateViewLayout(pager, lp);
    	} else {
    		if (hintView != null) {
    			hintView.hide();
    		}
            LayoutParams lp = LayoutUtils.createParams(210, 120, 1070, AppConfig.screenHeight - 120);
			updateViewLayout(pager, lp);
    	}
    }
    
    /**
     * The adapter is created on the first render and reused, so later pages are appended to the
     * rows already shown until reset clears them.
     */
    private void renderApps(List<? extends AppData> data) {
    	if (appAdapter == null) {
			appAdapter = new AppListAdapter(getContext(), new ArrayList<AppData>());
			appGrid.setAdapter(appAdapter);
		}
        appGrid.setFocusInit(true);
		appAdapter.addApps(data);
		appAdapter.notifyDataSetChanged();
    }
    
    private void renderGames(List<? extends AppData> data) {
    	if (gameAdapter == null) {
			gameAdapter = new AppListAdapter(getContext(), new ArrayList<AppData>());
			gameGrid.setAdapter(gameAdapter);
		}
        gameGrid.setFocusInit(true);
        gameAdapter.addApps(data);
        gameAdapter.notifyDataSetChanged();
    }
    
    /**
     * Same append-only rendering as the app and game grids, using the film adapter and
     * SearchDataBean rows.
     */
    private void renderFilms(List<SearchDataBean> data) {
    	if (filmAdapter == null) {
			filmAdapter = new FilmListAdapter(getContext(), new ArrayList<SearchDataBean>());
			filmGrid.setAdapter(filmAdapter);
    	}
        filmGrid.setFocusInit(true);
		filmAdapter.addItems(data);
		filmAdapter.notifyDataSetChanged();
    }
    
    /**
     * Handles only ACTION_DOWN. Returning true consumes the key, and returning false lets normal
     * focus search proceed, which relies on the grid focusable flags set here.
     */
    private final View.OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				// Left on any tab makes every grid unfocusable again, so the next right key must
				// re-enable the current one.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					switch (v.getId()) {
					case 1002:
					case 1003:
					case 1004:
						setGridFocusable(1, false);
						setGridFocusable(2, false);
						setGridFocusable(0, false);
						break;
					//首列按左键时焦点回到当前tab
					case 1005:
						// A last index divisible by the column count is in the first column; for
						// example, index 4 with two columns gives 4 % 2 = 0, so focus jumps back
						// to the current tab instead of leaving the grid.
						if (appLastIndex % (currentPage != 2 ? appColumns : filmColumns) == 0) {
							View tab = findViewById(currentPage + 1002);
							if (tab != null) {
								tab.requestFocus();
								return true;
							}
						}
						break;
					case 1006:
						if (gameLastIndex % (currentPage != 2 ? appColumns : filmColumns) == 0) {
							View tab = findViewById(currentPage + 1002);
							if (tab != null) {
								tab.requestFocus();
								return true;
							}
						}
						break;
					case 1007:
						if (filmLastIndex % (currentPage != 2 ? appColumns : filmColumns) == 0) {
							View tab = findViewById(currentPage + 1002);
							if (tab != null) {
								tab.requestFocus();
								return true;
							}
						}
						break;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					switch (v.getId()) {
					case 1002:
					case 1003:
					case 1004:
						// Right on a tab enables only the grid of the current page before the
						// default focus search looks for a target.
						setGridFocusable(currentPage, true);
						break;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					switch (v.getId()) {
					case 1005:
						// Index divided by column count is the row; row 0 means the first row, so
						// up is consumed and focus stays in the grid.
						if ((appLastIndex / appColumns) == 0) {
							return true;
						}
						break;
					case 1006:
						if ((gameLastIndex / appColumns) == 0) {
							return true;
						}
						break;
					case 1007:
						if ((filmLastIndex / filmColumns) == 0) {
							return true;
						}
						break;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Row counts are rounded up from the server totals; for example, filmTotal 7
					// with three columns gives 7 / 3 + 1 = 3 rows, so index 6 (row 2) is on the
					// last row and down is consumed.
					int appRow = appTotal / appColumns + (appTotal % appColumns == 0 ? 0 : 1);
					int gameRow = gameTotal / appColumns + (gameTotal % appColumns == 0 ? 0 : 1);
					int filmRow = filmTotal / filmColumns + (filmTotal % filmColumns == 0 ? 0 : 1);
					switch (v.getId()) {
					case 1005:
						if ((appLastIndex / appColumns) == appRow - 1) {
							return true;
						}
						break;
					case 1006:
						if ((gameLastIndex / appColumns) == gameRow - 1) {
							return true;
						}
						break;
					case 1007:
						if ((filmLastIndex / filmColumns) == filmRow - 1) {
							return true;
						}
						break;
					}
					break;
				}
			}
			return false;
		}
	};
    
    /**
     * App and game clicks report statistics and open the detail screen; film clicks open the play
     * source screen. Row and column for apps use two columns, so position 5 reports row 2 and
     * column 1.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == 1005 || parent.getId() == 1006) {
            	try {
            		String EventId = "";
            		if (parent.getId() == 1005) {
            			EventId = "search_app";
            		} else {
            			EventId = "search_game";
            		}
            		CurrentActivity.onEvent(EventId);
            		AppData info = (AppData) parent.getAdapter().getItem(position);
            		if (info != null) {

            			// Database statistics, the click event and reportSearch are all sent
            			// before the detail screen is opened.
            			ServerApi.reportDbStatistics(info.getAppid(), PackageUtils.getAppVersionCode(getContext()),
            					info.getPackname(),"search", "1",CurrentActivity.chanel, SystemUtil.getDeviceFingerprint(getContext()), null);
            			boolean isGame = parent.getId() == 1006;
            			StatisticsReporter.reportEvent("dbsc_search", "click", System.currentTimeMillis(),
            					StatisticsReporter.homeResParams(searchKeyword, searchSource, isGame ? "游戏" : "应用",
            							PackageUtils.isPackageInstalled(getContext(), info.getPackname()) ? "0" : "1",
            							info.getAppid(), info.getPackname(), info.getApptitle(), position / 2 + "", position % 2 + ""));
            			reportSearch(info.getAppid(), EventId, 0);
            			Logger.error("search", "okh  " + info.getView());
            			ActivityLauncher.openDetail(info.getView(), "3", false,getContext(), SearchMainActivity.class);
            		} else {
            			TipHelper.showTip(getContext(), "暂无详情数据!");
            		}
            	} catch (Exception e) {

            	}
            } else { //点击的是影片
            	// Film clicks mark the launch source as "10" and store the clicked row and column
            	// in the static fields before starting the activity.
            	AppLauncher.statsSource = "10";
            	//点击行
            	itemRow = position/filmColumns + "";
            	//点击列数
            	itemColumn = position%filmColumns + "";
            	
            	CurrentActivity.onEvent("search_video");
            	SearchDataBean data = (SearchDataBean) parent.getAdapter().getItem(position);
        		// A null item shows a tip and returns before any report or navigation.
        		if(data == null)
        		{
        			TipHelper.showTip(CurrentActivity.getInstance(),"暂无播放源");
        			return;
        		}
        		reportSearch(data.getAid(), "search_vedio", 1);
            	Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // PlaySourceAppActivity receives the clicked SearchDataBean as a parcelable plus a
                // "from" value of 1.
                bundle.putInt("PlaySourceAppIntent_intent_params_key_from", 1);
                bundle.putParcelable("PlaySourceAppIntent_intent_params_key_bean", data);
                intent.putExtras(bundle);
                intent.setClass(getContext(), PlaySourceAppActivity.class);
                getContext().startActivity(intent);
            }
		}
	};
    
	/**
	 * D-pad selection drives paging: the selected position and the adapter's current row count (0
	 * without an adapter) go to onGridScroll.
	 */
	private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			onGridScroll(parent.getId(), position, parent.getAdapter() == null ? 0 : parent.getAdapter().getCount());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
	};
    
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Scroll callbacks only matter in touch mode; with the D-pad, the selection listener
			// already feeds onGridScroll, so this avoids a second call per move.
			if (null != pager && pager.isInTouchMode()) {
				onGridScroll(view.getId(), firstVisibleItem, totalItemCount);
			}
		}
	};

	//记录位置，接近底部时加载下一页
	private void onGridScroll(int gridId, int firstVisibleItem, int totalItemCount) {
		int columns = gridId == 1006 || gridId == 1005 ? appColumns : filmColumns;
		int curRows = totalItemCount / columns + (totalItemCount % columns == 0 ? 0 : 1);
		int nextRow = (firstVisibleItem + 1) / columns + ((firstVisibleItem + 1) % columns == 0 ? 0 : 1);
		switch (gridId) {
        case 1005:
        	appLastIndex = firstVisibleItem;
			int appTotalPage = appTotal / pageSize + (appTotal % pageSize == 0 ? 0 : 1);
			// Nothing is requested before the first page has rendered, because the page counter is
			// 0 until recordTotal runs.
			if (appPage > 0) {
				// The counter only advances when a page renders, so every selection within three
				// rows of the end calls loadPage again with the same page until that happens.
				if (curRows - nextRow <= 3 && appPage < appTotalPage) {
					if (null != loadListener) {
						loadListener.loadPage(appPage, 1);
					}
				}
			}
			break;
        case 1006:
        	gameLastIndex = firstVisibleItem;
			int gameTotalPage = gameTotal / pageSize + (gameTotal % pageSize == 0 ? 0 : 1);
			if (gamePage > 0) {
				if (curRows - nextRow <= 3 && gamePage < gameTotalPage) {
					if (loadListener != null) {
						loadListener.loadPage(gamePage, 2);
					}
				}
			}
        	break;
        case 1007:
        	filmLastIndex = firstVisibleItem;
			int filmTotalPage = filmTotal / pageSize + (filmTotal % pageSize == 0 ? 0 : 1);
			if (filmPage > 0) {
				if (curRows - nextRow <= 3 && filmPage < filmTotalPage) {
					if (loadListener != null) {
						loadListener.loadPage(filmPage, 3);
					}
				}
			}
        	break;
        default:
			break;
		}
	}
	
	
	/**
	 * Sends the current text of SearchView's keyword, or an empty string when it is null, with the
	 * given id, event name and position code.
	 */
	public void reportSearch(String appId,String eventId,int position)
	{
		SearchStatHelper.reportSearch(getContext(),
				"",appId,eventId,SearchView.getSearchKeyWord()!=null?
						SearchView.getSearchKeyWord().toString():"",position);
	}

    /**
     * Clicking a tab selects it; hintFlag is set first so a later empty hint shows the film or app
     * wording.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case 1002:
			hintFlag = false;
        	 selectTab(0);
			break;
		case 1003:
			hintFlag = false;
       	 	selectTab(1);
			break;
		case 1004:
			hintFlag = true;
       	 	selectTab(2);
			break;
		}   
    }

    /**
     * Only gaining focus selects a tab, so D-pad movement between tabs switches pages without a
     * click.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
		case 1002:
			if (hasFocus){
				hintFlag = false;
	        	 selectTab(0);
			}
			break;
		case 1003:
			if (hasFocus){
				hintFlag = false;
				selectTab(1);
			}
			break;
		case 1004:
			if (hasFocus){
				hintFlag = true;
				selectTab(2);
			}
			break;
		}   
    }

    /**
     * Non-forced selection, so re-selecting the current tab does nothing.
     */
    private void selectTab(int position) {
    	setCurrentTab(position, false);
    }

	/**
	 * Unless force is true, selecting the already current tab returns at once. The previous tab is
	 * looked up before currentPage is overwritten, which is why the deselect step comes first.
	 */
	public void setCurrentTab(int position, boolean force) {
		if (!force && currentPage == position) {
			return;
		}
		View prePage = findViewById(currentPage + 1002);
		if (prePage != null) {
			prePage.setSelected(false);
		}
		View curPage = findViewById(position + 1002);
		if (curPage != null) {
			curPage.setSelected(true);
		}
		pager.setCurrentItem(position, true);
        currentPage = position;
	    
	    // An empty tab (state 2) shows the hint and hides the count and notice; otherwise the
	    // count uses type position + 1, and the film notice appears only once films have results.
	    boolean isFinish = isTabFinished(currentPage);
	    toggleHint(isFinish);
	    if (!isFinish) {
	    	setCountVisible(true);
	    	showResultCount(position == 0 ? 1 : (position == 1 ? 2 : 3));
	    	if (position == 2 && filmState == 1) {
	    		noticeText.setVisibility(View.VISIBLE);
	    	} else {
	    		noticeText.setVisibility(View.GONE);
	    	}
	    } else {
	    	setCountVisible(false);
	    	noticeText.setVisibility(View.GONE);
	    }
	    
        // Requests page 0 only when the tab has no rows, a listener is set and autoLoad is on, so
        // switching back to a filled tab never reloads it.
        switch (currentPage) {
        case 0:
		    if (appAdapter == null || appAdapter.getCount() == 0) {
		    	if (loadListener != null) {
	            	if (autoLoad) {
                        loadListener.loadPage(0, 1);
		            }
		    	}
		    }
			break;
        case 1:
		    if (gameAdapter == null || gameAdapter.getCount() == 0) {
		    	if (loadListener != null) {
	            	if (autoLoad) {
                        loadListener.loadPage(0, 2);
		            }
		    	}
		    }
        	break;
        case 2:
		    if (filmAdapter == null || filmAdapter.getCount() == 0) {
		    	if (loadListener != null) {
	            	if (autoLoad) {
                        loadListener.loadPage(0, 3);
		            }
		    	}
		    }
        	break;
        }
	}

	//type: 1 应用, 2 游戏, 5 应用无结果, 6 游戏无结果
	public boolean renderAppResult(int type, SearchAppBean data, String keyword, String channel) {
		searchKeyword = keyword;
		searchSource = channel;
		// Flushes pending statistics under a fixed tag before the new show events are reported.
		StatisticsReporter.flushAndClear("searchContent_renderUI");
		switch (type) {
		case 1:
			if (currentPage == 0) {
				toggleHint(false);
			}
			// Increments appPage and stores the total before the count check below, so appPage ==
			// 1 means this is the first page.
			recordTotal(data.getData().getAllnum(), type);
			for (int i = 0; i < data.getList().size(); i++) {
				AppData info = data.getList().get(i);
				int row = i / 2;
				int column = i % 2;
				// Show events use absolute grid positions: with 20 rows already loaded, item i = 3
				// becomes index 23, row 11 and column 1. This must run before renderApps appends
				// the new rows.
				if (appAdapter != null && appAdapter.getCount() > 0) {
					row = (appAdapter.getCount() + i) / 2;
					column = (appAdapter.getCount() + i) % 2;
				}
				StatisticsReporter.reportEvent("dbsc_search", "show", System.currentTimeMillis(),
						StatisticsReporter.homeResParams(keyword, channel, "应用",
								PackageUtils.isPackageInstalled(getContext(), info.getPackname()) ? "0" : "1",
										info.getAppid(), info.getPackname(), info.getApptitle(), row + "", column + ""));
			}
			// The count line is shown only for the first page and only when the apps tab is
			// current; later pages leave it unchanged.
			renderApps(data.getList());
			if (currentPage == 0 && appPage == 1) {
				setCountVisible(true);
		    	showResultCount(type);
			}
			appState = 1;
			break;
		case 2:
			if (currentPage == 1) {
				toggleHint(false);
			}
			recordTotal(data.getData().getAllnum(), type);
			for (int i = 0; i < data.getList().size(); i++) {
				AppData info = data.getList().get(i);
				int row = i / 2;
				int column = i % 2;
				if (gameAdapter != null && gameAdapter.getCount() > 0) {
					row = (gameAdapter.getCount() + i) / 2;
					column = (gameAdapter.getCount() + i) % 2;
				}
				StatisticsReporter.reportEvent("dbsc_search", "show", System.currentTimeMillis(),
						StatisticsReporter.homeResParams(keyword, channel, "游戏",
								PackageUtils.isPackageInstalled(getContext(), info.getPackname()) ? "0" : "1",
										info.getAppid(), info.getPackname(), info.getApptitle(), row + "", column + ""));
			}
			renderGames(data.getList());
			if (currentPage == 1 && gamePage == 1) {
				setCountVisible(true);
		    	showResultCount(type);
			}
			gameState = 1;
			break;
		// The list is still passed to renderApps, and the count is hidden even if another tab is
		// current.
		case 5:
			if (currentPage == 0) {
				toggleHint(true);
			}
			reportSearch("", "search_app", 2);
			renderApps(data.getList());
			setCountVisible(false);
			appState = 2;
			break;
		case 6:
			if (currentPage == 1) {
				toggleHint(true);
			}
			reportSearch("", "search_game", 2);
			renderGames(data.getList());
			setCountVisible(false);
			gameState = 2;
			break;
		}
		return true;
	}

	//type: 3 影片, 7 影片无结果
	public boolean renderFilmResult(int type, SearchFilmBean data, String keyword, String channel) {
		searchKeyword = keyword;
		searchSource = channel;
		switch (type) {
		case 3:
			if (currentPage == 2) {
				toggleHint(false);
			}
			recordTotal(data.getData().getAllnum(), type);
			for (int i = 0; i < data.getList().size(); i++) {
				SearchDataBean info = data.getList().get(i);
				int row = i / 3;
				int column = i % 3;
				if (filmAdapter != null && filmAdapter.getCount() > 0) {
					row = (filmAdapter.getCount() + i) / 3;
					column = (filmAdapter.getCount() + i) % 3;
				}
				// Film show events send a fixed "1" for the installed flag, with the aid and title
				// where app events send the app id and package name.
				StatisticsReporter.reportEvent("dbsc_search", "show", System.currentTimeMillis(),
						StatisticsReporter.homeResParams(keyword, channel, "影片",
								"1",
								info.getAid(), info.getTitle(), "", row + "", column + ""));
			}
			renderFilms(data.getList());
			if (currentPage == 2 && filmPage == 1) {
				setCountVisible(true);
		    	showResultCount(type);
			}
			// The film notice is shown here only when the film tab is current. setCurrentTab shows
			// or hides it when another tab is selected.
			if (currentPage == 2) {
				noticeText.setVisibility(View.VISIBLE);
			}
			filmState = 1;
			break;
		case 7:
			if (currentPage == 2) {
				toggleHint(true);
			}
			reportSearch("", "search_vedio", 3);
			renderFilms(data.getList());
			setCountVisible(false);
			noticeText.setVisibility(View.GONE);
			filmState = 2;
			break;
		}
		return true;
	}

    /**
     * Only types 1, 2 and 3 touch counters; each call counts one rendered page and replaces the
     * stored total with the latest server value.
     */
    private void recordTotal(int total, int type) {
        switch (type) {
            case 1:
                ++appPage;
                appTotal = total;
                break;
            case 2:
                ++gamePage;
                gameTotal = total;
                break;
            case 3:
            	++filmPage;
            	filmTotal = total;
                break;
        }
    }

    /**
     * Must be set before paging works; with no listener, both onGridScroll and setCurrentTab skip
     * their requests.
     */
    public void setiLoadPageListener(LoadPageListener listener) {
        loadListener = listener;
    }
    
    /**
     * 重置所有tab 中数据，
     * 
     * @param resetScroll true = 清TAB 否则不清
     * 
     */
    public void reset(boolean resetScroll) {
        // Empties every adapter and zeroes page counters, totals and states so the next result is
        // treated as a first page again.
        if (filmAdapter != null) {
            filmAdapter.clear();
        	filmAdapter.notifyDataSetChanged();
        }
        if (appAdapter != null) {
        	appAdapter.clearApps();
        	appAdapter.notifyDataSetChanged();
        }
        if (gameAdapter != null) {
        	gameAdapter.clearApps();
        	gameAdapter.notifyDataSetChanged();
        }
        //多少页
        gamePage = 0;
        appPage = 0;
        filmPage = 0;
        gameTotal = 0;
        appTotal = 0;
        filmTotal = 0;
        appState = 0;
        gameState = 0;
        filmState = 0;
        // Makes all grids unfocusable so focus must re-enter through a tab.
        setGridFocusable(0, false);
        setGridFocusable(1, false);
        setGridFocusable(2, false);
		// Only deselects the old tab and sets currentPage to 0; it does not move the pager or
		// change the hint or count views itself.
		if (resetScroll) {
			View prePage = findViewById(currentPage + 1002);
		    if (prePage != null) {
		    	prePage.setSelected(false);
		    }
		    currentPage = 0;
		    hintFlag = false;
		}
	}

	/**
	 * Sets only the text; callers must make the view visible first, and a total of 0 hides it
	 * instead.
	 */
	private void showResultCount(int type) {
    	int count = 0;
    	switch (type) {
		case 1:
			count = appTotal;
			break;
		case 2:
			count = gameTotal;
			break;
		case 3:
			count = filmTotal;
			break;
		}
		if (count == 0) {
			setCountVisible(false);
		} else {
			if (AppConfig.language == 0) {
				countText.setText("相关搜索结果:  " + count + " 个");
			} else {
				countText.setText("相關搜索結果:  " + count + " 個");
			}
		}
	}

	/**
	 * Showing skips the call when already visible; hiding always sets GONE.
	 */
	private void setCountVisible(boolean isVisible) {
		if (isVisible && countText.getVisibility() != VISIBLE) {
			countText.setVisibility(VISIBLE);
		} else if (isVisible == false) {
			countText.setVisibility(GONE);
		}
	}

	/**
	 * Any index other than 0 or 1 is treated as the film tab.
	 */
	private boolean isTabFinished(int index) {
		if (index == 0) {
			return appState == 2;
		} else if (index == 1) {
			return gameState == 2;
		} else {
			return filmState == 2;
		}
	}

	/**
	 * Indexes outside 0 to 2 are ignored.
	 */
	public void setGridFocusable(int index, boolean isFocusable) {
		switch (index) {
		case 0:
			appGrid.setFocusable(isFocusable);
			break;
		case 1:
			gameGrid.setFocusable(isFocusable);
			break;
		case 2:
			filmGrid.setFocusable(isFocusable);
			break;
		}
	}

	/**
	 * Tab button id of the current page, so focus can be restored to that tab.
	 */
	public int getResumeFocusViewId() {
        return currentPage + 1002;
    }
	
	/**
	 * Indexes 0 to 2 focus that tab; any other value focuses the current tab.
	 */
	public void requestTabFocus(int index) {
		switch (index) {
		case 0:
			findViewById(1002).requestFocus();
			break;
		case 1:
			findViewById(1003).requestFocus();
			break;
		case 2:
			findViewById(1004).requestFocus();
			break;
		default:
			findViewById(currentPage + 1002).requestFocus();
			break;
		}
	}
	
	public int getCurrentPageIndex() {
		return currentPage;
	}
	
	public void setAutoLoadData(boolean auto) {
        autoLoad = auto;
    }
	
	/**
	 * Maps the current tab to the type code used with loadPage: 1 apps, 2 games, 3 films, and -1
	 * if currentPage is out of range.
	 */
	public int getRequestType() {
		switch (currentPage) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		default:
			return -1;
		}
	}
}
