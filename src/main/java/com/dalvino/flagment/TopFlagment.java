/*
 * Builds a three-column ranking page whose columns hold the rankings fetched from the top1, top2
 * and top3 endpoints, and routes remote-control keys across its tiles. The constructor lays out
 * background panels, eighteen tiles tagged "ft-400" to "ft-417" and a full-screen focus overlay,
 * then starts the three downloads. Each download callback caches its JSON and then fills its
 * column through the matching setData method. The directional methods move focus by tag string
 * within that grid, and ok() reads the focused tag to log an event and open either a full ranking
 * list or an item's detail page.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import base.layout.RelativeLayoutHelper;
import base.event.PaintListener;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.nview.PaintableView;
import base.main.MainActivity;
import base.cache.JsonCache;
import base.cache.ScreenRegistry;
import base.config.AppConfig;

import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.LogUtil;
import com.dalvino.activity.Manager;
import com.dalvino.activity.AppTopActivity;
import com.dalvino.api.URLs;
import com.dalvino.download.Complete;
import com.dalvino.download.JSONDownloader;
import com.dalvino.screen.YingyongTopScreen;
import com.dalvino.screen.YinyinTopScreen;
import com.dalvino.screen.YouxiTopScreen;
import com.dalvino.view.Image;
import com.dalvino.view.Paihan;
import com.dalvino.view.PaihanMore;
import com.dalvino.view.PaihanTop;
import com.dalvino.view.Tile;

import org.json.JSONObject;

public class TopFlagment extends BaseFlagment {
	/**
	 * Layout boxes for the eighteen tiles, six per column, in column order; each row is handed to
	 * createSizedLayoutParams as its first four arguments. Rows 0, 6 and 12 start a column and
	 * rows 5, 11 and 17 end one, matching the tile kinds chosen in the constructor.
	 */
	private final int[][] pos = { { 173, 60, 485, 240 },
			{ 173, 299, 485, 120 }, { 173, 420, 485, 119 },
			{ 173, 541, 485, 118 }, { 173, 662, 485, 117 },
			{ 173, 783, 485, 70 },
			
			{ 718, 60, 485, 240 }, { 718, 299, 485, 120 },
			{ 718, 420, 485, 119 }, { 718, 541, 485, 118 },
			{ 718, 662, 485, 117 }, { 718, 783, 485, 70 },
			
			{ 1263, 60, 485, 240 }, { 1263, 299, 485, 120 },
			{ 1263, 420, 485, 119 }, { 1263, 541, 485, 118 },
			{ 1263, 662, 485, 117 }, { 1263, 783, 485, 70 } };
	
	/**
	 * Background image for each tile, indexed in step with pos, so both arrays must keep the same
	 * length and order.
	 */
	private final String[] img = { "jp_list_yinying_bj.png","jp_list_bj1.png",
		"jp_list_bj1.png", "jp_list_bj1.png", "jp_list_bj1.png",
		"jp_list_bj1_more.png", "jp_list_youxi_bj.png","jp_list_bj2.png",
		"jp_list_bj2.png", "jp_list_bj2.png", "jp_list_bj2.png",
		"jp_list_bj2_more.png", "jp_list_yingyong_bj.png","jp_list_bj3.png",
		"jp_list_bj3.png", "jp_list_bj3.png", "jp_list_bj3.png",
		"jp_list_bj3_more.png", };
	
	/**
	 * Boxes for the three column background panels, one per column of pos.
	 */
	private final int[][] pos1={
			{173,60,485,790},
			{718,60,485,790},
			{1263,60,485,790},
			
	};
	
	
	/**
	 * 影音排行
	 */
	private final String top1 = URLs.URL_API_HOST+"apinew/paihang.php?type=7&num=20";
	/**
	 * 游戏排行
	 */
	private final String top2 = URLs.URL_API_HOST+"apinew/paihang.php?type=2&num=20";
	/**
	 * 应用排行
	 */
	private final String top3 = URLs.URL_API_HOST+"apinew/paihang.php?type=1&num=20";
	
	/**
	 * Tile views indexed like pos; the setData methods write into slots 0-4, 6-10 and 12-16.
	 */
	private Tile tile[]=new Tile[18];

	/**
	 * Set once the first ranking has been downloaded and cached; load() skips any list whose flag
	 * is already set.
	 */
	private boolean loaded1;

	private boolean loaded2;

	private boolean loaded3;
	
	/**
	 * Panels are added before the tiles and the focus overlay last, so in child order each layer
	 * is drawn over the one before it.
	 */
	public TopFlagment(Context context) {
		super(context);
		super.setImageIndex(0);
		// Panel images are numbered from 1, so column 0 uses "jp_list_bj_1.png".
		for(int i=0;i<pos1.length;i++){
			Image im=new Image(context);
			im.setImg("jp_list_bj_"+(i+1)+".png", -1);
			addView(im,
					RelativeLayoutHelper.createSizedLayoutParams(
							pos1[i][0], pos1[i][1], pos1[i][2],
							pos1[i][3],false));
		}
		
		// Each tile's tag is "ft-" plus 400 plus its index, e.g. index 7 gives "ft-407"; the key
		// handlers and findViewWithTag in ok() depend on this scheme.
		for (int i = 0; i < pos.length; i++) {
			// Index 0, 6 or 12 is the first tile of a column and gets a title image and rate 1.
			if(i==0||i==6||i==12){
				PaihanTop at = new PaihanTop(context);
				at.setImageIndex(getImageIndex());
				at.setTag("ft-" + (i + 400));
				at.setImage(img[i]);
				at.setPos(pos[i]);
				at.setTitle(i==0?"t_yy.png":i==6?"t_yx.png":"t_yg.png");
				at.setRate(1);
				addView(at,
						RelativeLayoutHelper.createSizedLayoutParams(
								pos[i][0], pos[i][1], pos[i][2],
								pos[i][3],false));
				tile[i]=at;
			}else if(i==5||i==11||i==17){
				PaihanMore at = new PaihanMore(context);
				at.setImageIndex(getImageIndex());
				at.setTag("ft-" + (i + 400));
				at.setImage(img[i]);
				at.setPos(pos[i]);
				addView(at,
						RelativeLayoutHelper.createSizedLayoutParams(
								pos[i][0], pos[i][1], pos[i][2],
								pos[i][3],false));
				tile[i]=at;
			}else{
				// Middle tiles take rate (i % 6) + 1, so index 8 gets 3 and index 16 gets 5,
				// giving ranks 2-5 within each column.
				Paihan at = new Paihan(context);
				at.setImageIndex(getImageIndex());
				at.setTag("ft-" + (i + 400));
				at.setImage(img[i]);
				at.setPos(pos[i]);
				at.setRate((i%6)+1);
				addView(at,
						RelativeLayoutHelper.createSizedLayoutParams(
								pos[i][0], pos[i][1], pos[i][2],
								pos[i][3],false));
				tile[i]=at;
			}
			
		}
		// The overlay spans the whole screen and only paints the focus marker through drawFocus.
		fv=new PaintableView(context);
		fv.setPaintable(new PaintListener() {
			@Override
			public void paint(Canvas canvas) {
				drawFocus(canvas);
			}
		});
		addView(fv,
				RelativeLayoutHelper.createSizedLayoutParams(0,
						0, AppConfig.screenWidth,
						AppConfig.screenHeight,false));
		// Downloads start at construction; tiles keep no ranking data until the callbacks run.
		load();
	}

	@Override
	public int getMw() {
		// Content width equals the scaled screen width.
		return ScreenAdapter.scaleWidth(AppConfig.screenWidth);
	}

	@Override
	public void ok() {
		String focus = MainActivity.getInstance().getCurScr().getCur();
		if (focus == null) {
			return;
		}
		// A tag such as "ft-405" splits to "405", and 405 / 100 == 4 marks it as a ranking tile;
		// any tag without a "-" makes this index throw.
		String offset = focus.split("-")[1];
		int off = Integer.parseInt(offset);
		if ((off / 100) == 4) { // 排行
			// The current screen is stored under "top" before any navigation from this page.
			ScreenRegistry.putScreen("top", MainActivity.getInstance()
					.getCurScr());
			if (focus.equals("ft-405")) {// 更多---->
				MainActivity.onEvent("rank_video_more");
				// Each "more" tile sets the list screen's class field before Manager opens that
				// list.
				YinyinTopScreen.clazz=AppTopActivity.class;
				Manager.toYinyinTopListActivity(0, true);
			} else if (focus.equals("ft-411")) {// 更多---->
				MainActivity.onEvent("rank_game_more");
				YouxiTopScreen.clazz=AppTopActivity.class;
				Manager.toYouxiTopListActivity(0, true);
			} else if (focus.equals("ft-417")) {// 更多---->
				MainActivity.onEvent("rank_app_more");
				YingyongTopScreen.clazz=AppTopActivity.class;
				Manager.toYingyongTopListActivity(0, true);
			} else {

				
				if (focus.equals("ft-400")) {
					MainActivity.onEvent("rank_video_1");
				} else if (focus.equals("ft-401")) {
					MainActivity.onEvent("rank_video_2");
				} else if (focus.equals("ft-402")) {
					MainActivity.onEvent("rank_video_3");
				} else if (focus.equals("ft-403")) {
					MainActivity.onEvent("rank_video_4");
				} else if (focus.equals("ft-404")) {
					MainActivity.onEvent("rank_video_5");
				} else if (focus.equals("ft-406")) {
					MainActivity.onEvent("rank_game_1");
				} else if (focus.equals("ft-407")) {
					MainActivity.onEvent("rank_game_2");
				} else if (focus.equals("ft-408")) {
					MainActivity.onEvent("rank_game_3");
				} else if (focus.equals("ft-409")) {
					MainActivity.onEvent("rank_game_4");
				} else if (focus.equals("ft-410")) {
					MainActivity.onEvent("rank_game_5");
				} else if (focus.equals("ft-412")) {
					MainActivity.onEvent("rank_app_1");
				} else if (focus.equals("ft-413")) {
					MainActivity.onEvent("rank_app_2");
				} else if (focus.equals("ft-414")) {
					MainActivity.onEvent("rank_app_3");
				} else if (focus.equals("ft-415")) {
					MainActivity.onEvent("rank_app_4");
				} else if (focus.equals("ft-416")) {
					MainActivity.onEvent("rank_app_5");
				}
				
				// Ranked tiles open the detail page for the URL carried by the tile; a tile that
				// never received data, or whose URL is empty, shows a toast instead.
				Tile view=(Tile) findViewWithTag(focus);
				if(view!=null&&!TextUtils.isEmpty(view.getUrl())){
					Manager.toNewDetailActivity(view.getUrl(), "", false, MainActivity.getInstance(), AppTopActivity.class);
				}else{
					CustomizeToast.toast(MainActivity.getInstance(), "排行榜无数据!");
				}
			}
		}
		
	}

	/**
	 * Moves focus one tile down within a column, from tag n to n + 1; "ft-405", "ft-411" and
	 * "ft-417" are column bottoms and leave focus unchanged.
	 */
	@Override
	public void down() {
		// As in ok(), a null focus here or in up/left/right returns without moving.
		String focus = MainActivity.getInstance().getCurScr().getCur();
		if (focus == null) {
			return;
		}
		String offset = focus.split("-")[1];
		int off = Integer.parseInt(offset);
		if ((off / 100) == 4) { // 排行
			if (focus.equals("ft-400")) {
				MainActivity.getInstance().setFocus("ft-401");
			} else if (focus.equals("ft-401")) {
				MainActivity.getInstance().setFocus("ft-402");
			} else if (focus.equals("ft-402")) {
				MainActivity.getInstance().setFocus("ft-403");
			} else if (focus.equals("ft-403")) {
				MainActivity.getInstance().setFocus("ft-404");
			} else if (focus.equals("ft-404")) {
				MainActivity.getInstance().setFocus("ft-405");
			} else if (focus.equals("ft-406")) {
				MainActivity.getInstance().setFocus("ft-407");
			} else if (focus.equals("ft-407")) {
				MainActivity.getInstance().setFocus("ft-408");
			} else if (focus.equals("ft-408")) {
				MainActivity.getInstance().setFocus("ft-409");
			} else if (focus.equals("ft-409")) {
				MainActivity.getInstance().setFocus("ft-410");
			} else if (focus.equals("ft-410")) {
				MainActivity.getInstance().setFocus("ft-411");
			} else if (focus.equals("ft-412")) {
				MainActivity.getInstance().setFocus("ft-413");
			} else if (focus.equals("ft-413")) {
				MainActivity.getInstance().setFocus("ft-414");
			} else if (focus.equals("ft-414")) {
				MainActivity.getInstance().setFocus("ft-415");
			} else if (focus.equals("ft-415")) {
				MainActivity.getInstance().setFocus("ft-416");
			} else if (focus.equals("ft-416")) {
				MainActivity.getInstance().setFocus("ft-417");
			}
		}
		
	}

	/**
	 * Moves focus one tile up, from n to n - 1; "ft-400", "ft-406" and "ft-412" are column tops
	 * and leave focus unchanged.
	 */
	@Override
	public void up() {
		String focus = MainActivity.getInstance().getCurScr().getCur();
		if (focus == null) {
			return;
		}
		String offset = focus.split("-")[1];
		int off = Integer.parseInt(offset);
		if ((off / 100) == 4) { // 排行

			if (focus.equals("ft-401")) {
				MainActivity.getInstance().setFocus("ft-400");
			} else if (focus.equals("ft-402")) {
				MainActivity.getInstance().setFocus("ft-401");
			} else if (focus.equals("ft-403")) {
				MainActivity.getInstance().setFocus("ft-402");
			} else if (focus.equals("ft-404")) {
				MainActivity.getInstance().setFocus("ft-403");
			} else if (focus.equals("ft-405")) {
				MainActivity.getInstance().setFocus("ft-404");
			} else if (focus.equals("ft-407")) {
				MainActivity.getInstance().setFocus("ft-406");
			} else if (focus.equals("ft-408")) {
				MainActivity.getInstance().setFocus("ft-407");
			} else if (focus.equals("ft-409")) {
				MainActivity.getInstance().setFocus("ft-408");
			} else if (focus.equals("ft-410")) {
				MainActivity.getInstance().setFocus("ft-409");
			} else if (focus.equals("ft-411")) {
				MainActivity.getInstance().setFocus("ft-410");
			} else if (focus.equals("ft-413")) {
				MainActivity.getInstance().setFocus("ft-412");
			} else if (focus.equals("ft-414")) {
				MainActivity.getInstance().setFocus("ft-413");
			} else if (focus.equals("ft-415")) {
				MainActivity.getInstance().setFocus("ft-414");
			} else if (focus.equals("ft-416")) {
				MainActivity.getInstance().setFocus("ft-415");
			} else if (focus.equals("ft-417")) {
				MainActivity.getInstance().setFocus("ft-416");
			}
		}
		
	}

	/**
	 * Moves focus to the same row in the next column by adding 6, e.g. "ft-403" to "ft-409"; tiles
	 * in the third column have no entry, so focus stays put.
	 */
	@Override
	public void right() {
		String focus = MainActivity.getInstance().getCurScr().getCur();
		if (focus == null) {
			return;
		}
		String offset = focus.split("-")[1];
		int off = Integer.parseInt(offset);
		if ((off / 100) == 4) { // 排行
			
			if (focus.equals("ft-400")) {
				MainActivity.getInstance().setFocus("ft-406");
			} else if (focus.equals("ft-401")) {
				MainActivity.getInstance().setFocus("ft-407");
			} else if (focus.equals("ft-402")) {
				MainActivity.getInstance().setFocus("ft-408");
			} else if (focus.equals("ft-403")) {
				MainActivity.getInstance().setFocus("ft-409");
			} else if (focus.equals("ft-404")) {
				MainActivity.getInstance().setFocus("ft-410");
			}else if (focus.equals("ft-405")) {
				MainActivity.getInstance().setFocus("ft-411");
			} else if (focus.equals("ft-406")) {
				MainActivity.getInstance().setFocus("ft-412");
			} else if (focus.equals("ft-407")) {
				MainActivity.getInstance().setFocus("ft-413");
			} else if (focus.equals("ft-408")) {
				MainActivity.getInstance().setFocus("ft-414");
			} else if (focus.equals("ft-409")) {
				MainActivity.getInstance().setFocus("ft-415");
			} else if (focus.equals("ft-410")) {
				MainActivity.getInstance().setFocus("ft-416");
			} else if (focus.equals("ft-411")) {
				MainActivity.getInstance().setFocus("ft-417");
			}
		}
	}

	/**
	 * Moves focus to the same row in the previous column by subtracting 6; first-column tiles have
	 * no entry, so focus stays put.
	 */
	@Override
	public void left() {
		String focus = MainActivity.getInstance().getCurScr().getCur();
		if (focus == null) {
			return;
		}
		String offset = focus.split("-")[1];
		int off = Integer.parseInt(offset);
		if ((off / 100) == 4) { // 排行
			if (focus.equals("ft-406")) {
				MainActivity.getInstance().setFocus("ft-400");
			} else if (focus.equals("ft-407")) {
				MainActivity.getInstance().setFocus("ft-401");
			} else if (focus.equals("ft-408")) {
				MainActivity.getInstance().setFocus("ft-402");
			} else if (focus.equals("ft-409")) {
				MainActivity.getInstance().setFocus("ft-403");
			} else if (focus.equals("ft-410")) {
				MainActivity.getInstance().setFocus("ft-404");
			}else if (focus.equals("ft-411")) {
				MainActivity.getInstance().setFocus("ft-405");
			} else if (focus.equals("ft-412")) {
				MainActivity.getInstance().setFocus("ft-406");
			} else if (focus.equals("ft-413")) {
				MainActivity.getInstance().setFocus("ft-407");
			} else if (focus.equals("ft-414")) {
				MainActivity.getInstance().setFocus("ft-408");
			} else if (focus.equals("ft-415")) {
				MainActivity.getInstance().setFocus("ft-409");
			} else if (focus.equals("ft-416")) {
				MainActivity.getInstance().setFocus("ft-410");
			} else if (focus.equals("ft-417")) {
				MainActivity.getInstance().setFocus("ft-411");
			}
		}
	}

	
	/**
	 * Posts to the first ranking endpoint; a null result is dropped, leaving loaded1 false and the
	 * tiles empty.
	 */
	private void load1(final String url, final String arg) {
		JSONDownloader.post(url, arg, new Complete() {
			@Override
			public void complete(Object obj) {
				if (obj == null) {
					return;
				}
				try {
					JSONObject json = (JSONObject) obj;
					// The cache key url + "?" + arg rebuilds the full top1 string, because load()
					// split it at its last '?'; setData1 reads it back by top1, so these two keys
					// must stay equal.
					JsonCache.putJson(url + "?" + arg, 0, json);
					loaded1=true;
					// The flag is set before the tiles are filled, so a failure inside setData1
					// still leaves the list marked as loaded.
					setData1();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}
	
	/**
	 * Same as load1 but for the second ranking, ending in loaded2 and setData2.
	 */
	private void load2(final String url, final String arg) {
		JSONDownloader.post(url, arg, new Complete() {
			@Override
			public void complete(Object obj) {
				if (obj == null) {
					return;
				}
				try {
					JSONObject json = (JSONObject) obj;
					JsonCache.putJson(url + "?" + arg, 0, json);
					loaded2=true;
					setData2();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}
	
	/**
	 * Same as load1 but for the third ranking, ending in loaded3 and setData3.
	 */
	private void load3(final String url, final String arg) {
		JSONDownloader.post(url, arg, new Complete() {
			@Override
			public void complete(Object obj) {
				if (obj == null) {
					return;
				}
				try {
					JSONObject json = (JSONObject) obj;
					JsonCache.putJson(url + "?" + arg, 0, json);
					loaded3=true;
					setData3();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}
	
	
	/**
	 * Starts the three downloads one after another without waiting; their callbacks may finish in
	 * any order, since each fills only its own column.
	 */
	private void load() {
		if(!loaded1){
			// Splits at the last '?', e.g. "...paihang.php?type=7&num=20" becomes the path and
			// "type=7&num=20", which is sent as the post body.
			int i = top1.lastIndexOf('?');
			String url = top1.substring(0, i);
			String arg = top1.substring(i + 1);
			LogUtil.d("url = " + url + arg);
			load1(url, arg);
		}
		if(!loaded2){
			int i = top2.lastIndexOf('?');
			String url = top2.substring(0, i);
			String arg = top2.substring(i + 1);
			LogUtil.d("url2 = " + url + arg);
			load2(url, arg);
		}
		if(!loaded3){
			int i = top3.lastIndexOf('?');
			String url = top3.substring(0, i);
			String arg = top3.substring(i + 1);
			LogUtil.d("url3 = " + url + arg);
			load3(url, arg);
		}
	}

	/**
	 * Fills tiles 0-4 from the cached response, whose entries are keyed by rank strings "1" to
	 * "20". Missing ranks are skipped and the next found rank takes the next tile, so ranks 1, 3,
	 * 4, 5, 6 would fill tiles 0-4. Unlike the other two columns, this one does not skip installed
	 * packages.
	 */
	private void setData1() {
		int j=0;
		// A null result, meaning nothing is cached under top1, leaves the tiles as they were.
		JSONObject json = JsonCache.getJson(top1, 0);
		if (json != null) {
			int len = 20;
			// 按排名取
			for (int i = 1; i <= len&&j<5; i++) {
				try {
					String name=String.valueOf(i);
					// Checking has() first lets gaps in the ranking pass without throwing.
					if(json.has(name)){
						JSONObject entry=json.getJSONObject(name);
						// The value is unused, but an entry without "packname" throws here, and
						// that stops the fill.
						entry.getString("packname");
						tile[j].setData(entry);
						j++;
					}
				} catch (Exception e) {
					// A failing entry stops the loop, so tiles before it keep their new data and
					// tiles after it keep their old content.
					e.printStackTrace();
					break;
				}
			}
		}
	}
	
	/**
	 * Fills tiles 6-10 from ranks 1-20 of the second list, skipping packages already on the
	 * device. If rank 2 is installed, rank 3 goes to tile 7; fewer than five uninstalled entries
	 * leave the remaining tiles unfilled.
	 */
	private void setData2() {
		int j=0;
		JSONObject json = JsonCache.getJson(top2, 0);
		if (json != null) {
			int len = 20;
			// 按排名取
			for (int i = 0; i <len&&j<5; i++) {
				try {
					String name=String.valueOf(1+i);
					if(json.has(name)){
						JSONObject entry=json.getJSONObject(name);
						String pack=entry.getString("packname");
						// The check runs before j is increased, so installed apps take no slot.
						if (InstalledAppLoader.isPackageInstalled(pack)) {
							continue;
						}
						// Offset 6 places this list in the middle column, one past the first
						// column's "more" tile at 5.
						tile[j+6].setData(entry);
						j++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
	
	/**
	 * Same as setData2 for the third list, writing tiles 12-16, with offset 12 skipping the first
	 * two columns.
	 */
	private void setData3() {
		int j=0;
		JSONObject json = JsonCache.getJson(top3, 0);
		if (json != null) {
			int len = 20;
			// 按排名取
			for (int i = 0; i <len&&j<5; i++) {
				try {
					String name=String.valueOf(1+i);
					if(json.has(name)){
						JSONObject entry=json.getJSONObject(name);
						String pack=entry.getString("packname");
						if (InstalledAppLoader.isPackageInstalled(pack)) {
							continue;
						}
						tile[j+12].setData(entry);
						j++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
	
	
	/**
	 * When the page is reached at its edge, true requests focus on "ft-400", the first column's
	 * top tile, and false requests "ft-410", the middle column's last ranked tile.
	 */
	@Override
	public void toEnd(boolean leftOrRight){
		super.toEnd(leftOrRight);
		if(leftOrRight){
			MainActivity.getInstance().waitFocus("ft-400");
		}else{
			MainActivity.getInstance().waitFocus("ft-410");
		}
		
	}


}
