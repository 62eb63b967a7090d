/*
 * Shows a full-screen popup menu of ten category tiles laid out in a five-by-two grid inside a
 * scroll view. The grid moves its own focus on key presses, while the handler tracks the focused
 * tile in cur as a "menu_<index>" tag. OK, or a touch release, opens the screen for that index;
 * back and menu close the popup. isRePress drops presses that come within 150 ms of the last
 * accepted one, for all key actions including OK.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.main.MainActivity;
import base.config.AppConfig;
import base.event.KeyEventHandler;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.AppClassificationListUtil;
import com.dalvino.activity.Manager;
import com.dalvino.api.URLs;

public class MainMenu extends RelativeLayout {
	
	/**
	 * Two rows of ten labels, one row chosen by AppConfig.errorCount; index i lines up with
	 * bgImg[i] and icon[i].
	 */
	private static final String[][] lang = {{ "装机必备", "电视直播", "遥控游戏", "空鼠遊戏", "教育学习", "视频点播", "音乐娱乐", "手柄游戏","便捷生活","实用工具"},
									{ "裝機必備", "電視直播", "遙控遊戲", "空鼠遊戲", "教育學習", "視頻點播", "音樂娛樂", "手柄遊戲","便捷生活","實用工具"}};
	//背景
	private static final String[] bgImg = new String[]{"cd_bg_1.png","cd_bg_2.png","cd_bg_3.png","cd_bg_4.png",
		"cd_bg_5.png", "cd_bg_3.png",
		"cd_bg_4.png","cd_bg_5.png","cd_bg_1.png","cd_bg_2.png"};
	
	private static final String[] icon = new String[]{"cd_icon_1.png","cd_icon_2.png","cd_icon_3.png","cd_icon_4.png",
		"cd_icon_5.png", "cd_icon_6.png",
		"cd_icon_7.png","cd_icon_8.png","cd_icon_9.png","cd_icon_10.png"};

	/**
	 * Tile tags are this prefix plus the index, "menu_0" to "menu_9"; getCurIndex parses the
	 * number back out.
	 */
	private static final String APP_TAG = "menu_";
	/**
	 * Cell size in layout units; tile i sits at x = (i % 5) * 300 and y = (i / 5) * 190, so tile 7
	 * is at 600, 190.
	 */
	private static final int APP_GRID_WIDTH = 300;
	private static final int APP_GRID_HEIGHT = 190;
	private static final int GRID_SHOW_COL = 5;
	private static final int GRID_SHOW_ROW = 2;
	private ScrollRelativeLayout mAppGrid;
	private static final String NECESSARY_INSTALL_URL = URLs.JING_PING_HOME_ZHUANG_JI_BI_BEI;
	
    /**
     * Tag of the focused tile; initView sets it to "menu_0" so the key handlers never see null.
     */
    private String cur;
    /**
     * Time of the last accepted press; it starts at 0, so the first press is always accepted.
     */
    private long mPressDelay;
    
	@SuppressLint("ClickableViewAccessibility")
	public MainMenu(Context context) {
		super(context);
		super.setBackgroundResource(R.drawable.main_menu_bg);
		
		initView();
	}

	/**
	 * Returns true when the press should be ignored. Presses at 1000, 1100 and 1200 ms: the first
	 * is accepted, 1100 is dropped (100 ≤ 150) and 1200 is accepted (200 > 150).
	 */
	protected boolean isRePress(){
		boolean res = true;
		if(System.currentTimeMillis() - mPressDelay > 150){
			mPressDelay = System.currentTimeMillis();
			res = false;
		}
		return res;
	}
	
	/**
	 * "menu_7" splits into "menu" and "7", giving 7; any other tag gives -1.
	 */
	private int getCurIndex(){
		if(cur.startsWith(APP_TAG)){
			String[] sa = cur.split("_");
			return Integer.parseInt(sa[1]);
		}
		return -1;
	}
	
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void initView() {
    	final PaintableView fv = new PaintableView(getContext());
		
    	final NScrollView mScrollView = (NScrollView) ((LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sv, null);
		// The overlay view is added after the scroll view, so it is drawn above it.
		super.addView(mScrollView, RelativeLayoutHelper.createSizedLayoutParams(162, 338, -1, -1, false));
		super.addView(fv, RelativeLayoutHelper.createSizedLayoutParams(0, 0, -1, -1, false));
		
		mAppGrid = new ScrollRelativeLayout(getContext());
		// The grid shows five columns and two rows; the other settings are passed as they are to
		// ScrollRelativeLayout.
		mAppGrid.setCol(GRID_SHOW_COL);
		mAppGrid.setShowRow(GRID_SHOW_ROW);
		mAppGrid.setFv(fv);
		mAppGrid.setHs(24);
		mAppGrid.setVs(24);
		mAppGrid.setHide(false);
		mAppGrid.setBufferSize(0);
		mAppGrid.setIsSquare(true);
		mAppGrid.setIsInDialog(true);
		mScrollView.addView(mAppGrid);
		
		// Ten tiles, one per entry of the three parallel arrays.
		for (int i = 0; i < 10; i++) {
			final MainMenuTile mmt = new MainMenuTile(getContext(), bgImg[i], icon[i],lang[AppConfig.errorCount][i]);
			final String tag = APP_TAG + i;
			mmt.setTag(tag);
			// A release sets cur to this tile, then runs the same ok as the OK key, still subject
			// to isRePress. Move events return false and are not consumed; all other actions are.
			mmt.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							cur = tag;
							keyHandler.ok();
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							return false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}
			});
			// The first tile starts focused and cur matches it, so key navigation begins at index
			// 0.
			if (i == 0) {
				mmt.focusChanged(true);
				cur = tag;
			}
			// Each tile's cell comes from how many tiles are already in the grid, so the order of
			// adding sets the layout.
			int cnt = mAppGrid.getCount();
			int _x = cnt % GRID_SHOW_COL * APP_GRID_WIDTH;
			int _y = cnt / GRID_SHOW_COL * APP_GRID_HEIGHT;
			mAppGrid.postAdd(mmt, new int[]{_x, _y, APP_GRID_WIDTH, APP_GRID_HEIGHT});
		}
	}

	/**
	 * 显示主菜单布局
	 */
	public void show() {
		// The popup covers the whole screen, and keyHandler receives keys while it is shown.
		MainActivity.getInstance().getCurScr().addPopView(this, 
				RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false), keyHandler);
	}

	/**
	 * 取消当前布局
	 */
	public void remove(){
    	// The same keyHandler is passed back so the screen can detach it together with the view.
    	MainActivity.getInstance().getCurScr().removePopView(this, keyHandler);
    }
    
    /**
     * 取消所在布局
     * @param screen
     */
    public void remove(BaseScreen screen){
    	if(screen != null){
    		screen.removePopView(this, keyHandler);
    	}
    }
	
	//按键事件监听
	private KeyListener keyHandler = new KeyEventHandler() {
		@Override
		public void down() {
			// The grid moves its own focus; the sound call gets the negation of the grid's result.
			if(isRePress()){
				return;
			}
			if(cur.startsWith(APP_TAG)){
				if(mAppGrid != null){
					super.playKeyCodeDpadMusic(!mAppGrid.down());
				}
				int index = getCurIndex();
				// Only the first row moves down, for example 2 becomes 7; the second row keeps its
				// index.
				if(index < GRID_SHOW_COL){	//第一行
					index = index + GRID_SHOW_COL;
					cur = APP_TAG + index;
				}
			}
		}

		@Override
		public void up() {
			if(isRePress()){
				return;
			}
			if(cur.startsWith(APP_TAG)){
				if(mAppGrid != null){
						super.playKeyCodeDpadMusic(!mAppGrid.up());
					int index = getCurIndex();
					// Only the second row moves up, for example 7 becomes 2.
					if(index >= GRID_SHOW_COL){				//不是第一行
						index = index - GRID_SHOW_COL;
						cur = APP_TAG + index;
					}
				}
			}
		}

		@Override
		public void right() {
			if(isRePress()){
				return;
			}
			if(cur.startsWith(APP_TAG)){
				if(mAppGrid != null){
						super.playKeyCodeDpadMusic(!mAppGrid.right());
				}
				int index = getCurIndex();
				// Moves right only within the row: 3 becomes 4, but 4 and 9 stay put.
				if(index % GRID_SHOW_COL < GRID_SHOW_COL-1){
					cur = APP_TAG + (index+1);
				}
			}
		}

		@Override
		public void left() {
			if(isRePress()){
				return;
			}
			if(cur.startsWith(APP_TAG)){
				if(mAppGrid != null){
						super.playKeyCodeDpadMusic(!mAppGrid.left());
				}
				int index = getCurIndex();
				// Moves left only within the row: column 0, indexes 0 and 5, stays put.
				if(index % GRID_SHOW_COL > 0){
					cur = APP_TAG + (index-1);
				}
			}
		}

		@Override
		public void ok() {
    		if(isRePress()){
    			return;
    		}
			int index = getCurIndex();
			// Also rejects the -1 that getCurIndex returns for a tag without the prefix.
			if(index < 0 || index >= bgImg.length){			//防止越界
				return;
			}

			// Each case logs event "caidan_" plus index + 1. Case 0 opens the install page with
			// its fixed URL; cases 1 to 9 open a category list.
			switch (index){
				case 0: //装机必备
					MainActivity.onEvent("caidan_1");
					Manager.toNecessaryInstalledActivity(NECESSARY_INSTALL_URL, true);
					break;
				case 1:

					MainActivity.onEvent("caidan_2");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_yingyin_dianshizhibo);
					break;
				case 2:
					MainActivity.onEvent("caidan_3");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_youxi_yaokongyouxi);
					break;
				case 3:
					MainActivity.onEvent("caidan_4");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_youxi_kongshu);
					break;
				case 4:
					MainActivity.onEvent("caidan_5");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_yingyong_jiaoyuxuexi);
					break;
				case 5:
					MainActivity.onEvent("caidan_6");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_yingyin_yingshidianbo);
					break;
				case 6:
					MainActivity.onEvent("caidan_7");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_yingyin_yinyueyule);
					break;
				case 7:
					MainActivity.onEvent("caidan_8");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_youxi_shoubingyouxi);
					break;
				case 8:
					MainActivity.onEvent("caidan_9");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_yingyong_bianjieshenghuo);
					break;
				case 9:
					MainActivity.onEvent("caidan_10");
					Manager.toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType.Type_yingyong_shiyonggongju);
					break;
			}
		}

		@Override
		public void back() {
			// Back and menu both only close the popup.
			remove();
		}

		@Override
		public void menu() {
			remove();
		}
	};
}
