/*
 * Builds a full-screen list where the user turns a per-app accelerate flag on or off with
 * directional keys. initViews lays out the header, a scrolling three-column FocusGridView, the
 * side buttons tagged a-0 and a-1, and an empty-state message with a back button, then calls
 * loadApps. loadApps fills the grid from a worker thread and seeds acceleratedPackages from the
 * saved "accelerate" string set. The key handlers branch on the focused tag in curName and add or
 * remove package names in that set, which is written back to preferences when the window stops
 * being visible.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.BoundsListener;
import base.callback.TouchListener;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.PopLayout;

import base.utils.PackageUtils;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.view.AccelerateBoxView;
import com.dalvino.view.BackgroundImageView;
import com.dalvino.view.DividerView;
import com.dalvino.view.FocusGridView;
import com.dalvino.view.IconTextButtonView;
import com.dalvino.view.UpdateButton;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AccelerateScreen extends PopLayout {
	/**
	 * AppConfig.language picks the row, and the two rows hold the same strings in simplified and
	 * traditional Chinese. The code reads index 0 as the title, 1 as the empty message, 2 as the
	 * back label, 3 as the version prefix, 4 as the size format, 7 as the indicator suffix, 8 as
	 * the close-all label and 9 as the tagline.
	 */
	private String[][] texts = {
			{ "应用加速", "您的设备暂无应用可以加速哦！","返回","版本:", "大小:%.2fM", "个", "已经选择", "行", "全部关闭","开启应用加速，享受飞一般的速度" },
			{ "應用加速", "您的設備暫無應用可以加速哦！","返回", "版本:", "大小:%.2fM", "個", "已經選擇", "行", "全部關閉","開啟應用加速，享受飛一般的速度" }, };
	private PaintableView focusView;
	/**
	 * Package names marked for acceleration; it is null until loadApps assigns it, and
	 * onWindowVisibilityChanged checks for that before saving.
	 */
	private Set<String> acceleratedPackages;
	private FocusGridView gridView;
	/**
	 * Tag of the grid item that had focus when onMenu moved focus out of the grid; onRight uses it
	 * to return there.
	 */
	private String lastFocusTag;
	private TextView pageIndicator;
	/**
	 * Activity that onQuit opens instead of the main tab; onQuit sets it back to null after using
	 * it.
	 */
	public Class nextActivity;

	public AccelerateScreen(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public void initViews() {
		super.initViews();
		final CurrentActivity activity = CurrentActivity.getInstance();
		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();
		// Each text size below is a scaled pixel value divided by scaledDensity, because
		// TextView.setTextSize takes sp; the text then renders at the scaled pixel size.
		final float scaledDensity = displayMetrics.scaledDensity;

		String text[];
		BackgroundImageView backImageText;
		TextView middleText;
		backImageText = new BackgroundImageView(activity);
		backImageText.setImage(R.drawable.liebiao_top_back,-1);
		super.addView(backImageText, LayoutUtils.createParams(60, 50, 20, 32, false));
		middleText = new TextView(activity);
		text = texts[AppConfig.language];
		middleText.setText(text[0]);
		middleText.setTextSize(ScaleUtils.scalePixels(46) / scaledDensity);
		middleText.setTextColor(0xffffffff);
		super.addView(middleText, LayoutUtils.createParams(90, 30, 600, 55, false));

		DividerView line = new DividerView(activity);
		line.setColor(0x66FFFFFF);
		super.addView(line, LayoutUtils.createParams(0, 120, AppConfig.screenWidth, 2,
				false));

		focusView = new PaintableView(activity);
		super.addView(focusView);


		LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params passed to addView below are the ones
		// applied.
		NScrollView sv = (NScrollView) inflater.inflate(R.layout.sv, null);
		// Touching or scrolling the list sets the grid's hide flag. gridView is only read when
		// these fire, after it is assigned below, and returning false leaves the touch to normal
		// handling.
		sv.setTouched(new TouchListener() {
			@Override
			public boolean onTouch(MotionEvent event) {
				gridView.setHide(true);
				return false;
			}
		});
		sv.setScrolled(new BoundsListener() {
			@Override
			public void onBoundsChanged(int left, int top, int right, int bottom) {
				gridView.setHide(true);
			}
		});
		super.addView(sv, LayoutUtils.createParams(360, 160, AppConfig.screenWidth - 232 + 10, AppConfig.screenHeight - 160, false));

		gridView = new FocusGridView(CurrentActivity.getInstance());
		gridView.setTag("grid");
		// Three columns, matching the count % 3 and the 480-pixel column step used to place items
		// in loadApps.
		gridView.setCol(3);
		gridView.setShowRow(4);
		gridView.setFv(focusView);
		gridView.setHs(28);
		gridView.setVs(28);
		sv.addView(gridView);

		String text1;
		// Shown together with backButton only when there are no apps; refreshEmptyState switches
		// these two against updateButton and closeAllButton.
		emptyView = new TextView(activity);
		text1 = texts[AppConfig.language][1];
		emptyView.setText(text1);
		emptyView.setTextColor(Color.WHITE);
		emptyView.setTextSize(ScaleUtils.scalePixels(50) / scaledDensity);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.INVISIBLE);
		super.addView(emptyView, LayoutUtils.createParams(0,
				AppConfig.screenHeight / 2 - 50, AppConfig.screenWidth,
				100, false));

		backButton = new IconTextButtonView(activity);
		// onUp matches bk-0 to quit, and refreshEmptyState moves focus here when the list is
		// empty.
		backButton.setTag("bk-0");
		backButton.setFs(45);
		backButton.setCx(0.49249250f);
		backButton.setCy(0.615384615f);
		backButton.setType(Typeface.DEFAULT_BOLD);
		backButton.setBack(R.drawable.db1_1);
		backButton.setFront(R.drawable.db1_2);
		text1 = texts[AppConfig.language][2];
		backButton.setText(text1);
		backButton.setVisibility(View.INVISIBLE);
		super.addView(backButton, LayoutUtils.createParams((AppConfig.screenWidth - 326) / 2, AppConfig.screenHeight / 2 + 100, 326, 146, false));

		updateButton = new UpdateButton(activity);
		// onUp matches a-0 to call setAllAccelerate(true).
		updateButton.setTag("a-0");
		updateButton.setBack(R.drawable.liebiao_update);
		updateButton.setFront(R.drawable.liebiao_update_focus);
		updateButton.setVisibility(View.INVISIBLE);
		super.addView(updateButton, LayoutUtils.createParams(0, 122, 356, 437, false));

		pageIndicator = new TextView(activity);
		pageIndicator.setText("");
		pageIndicator.setTextColor(0xFFFFFFFF);
		pageIndicator.setTextSize(ScaleUtils.scalePixels(38) / scaledDensity);
		// The RelativeLayout aligns the indicator to its parent's right edge, so the text stays
		// right-aligned as its length changes.
		RelativeLayout rv = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rv.addView(pageIndicator,layoutParams);
		super.addView(rv, LayoutUtils.createParams(1680, 55, 180, 55, false));

		TextView fbText = new TextView(activity);
		fbText.setText(texts[AppConfig.language][9]);
		fbText.setTextSize(ScaleUtils.scalePixels(30) / scaledDensity);
		fbText.setTextColor(Color.GRAY);
		fbText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		super.addView(fbText, LayoutUtils.createParams(900, 55, 800, 55, false));

		closeAllButton = new IconTextButtonView(activity);
		// onUp matches a-1 to call setAllAccelerate(false); onDown and onLeft move focus between
		// a-0 and a-1.
		closeAllButton.setTag("a-1");
		closeAllButton.setFs(40);
		closeAllButton.setCx(0.49249250f);
		closeAllButton.setCy(0.615384615f);
		closeAllButton.setBack(R.drawable.liebiao_nav_focus_x2);
		closeAllButton.setFront(R.drawable.liebiao_nav_focus_x);
		text1 = texts[AppConfig.language][8];
		closeAllButton.setText(text1);
		closeAllButton.setVisibility(View.INVISIBLE);
		super.addView(closeAllButton, LayoutUtils.createParams(5, 512, 346, 147, false));

		// Loading starts last, so every view it touches already exists.
		loadApps();
	}

	private TextView emptyView;
	private IconTextButtonView backButton;
	private UpdateButton updateButton;
	private IconTextButtonView closeAllButton;
	private int appCount;

	/**
	 * Runs on a new thread so package reads and icon conversion stay off the UI thread; views
	 * change through refreshEmptyState's runOnUiThread and addItemAsync. Any exception is printed
	 * and ends the loop, and the items added so far stay in the grid.
	 */
	public void loadApps() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CurrentActivity activity = CurrentActivity.getInstance();
					// Names the fields that getAppInfos fills in each map; the loop below reads
					// these keys.
					HashSet<String> set = new HashSet<String>();
					set.add("loadIcon");
					set.add("loadLabel");
					set.add("PackageName");
					set.add("Size");
					set.add("VersionCode");
					set.add("VersionName");

					ArrayList<HashMap<String, Object>> appInfos = PackageUtils.getInstance().getAppInfos(activity,
							false, false, set, null,
							-1);
					// Copying into a new HashSet keeps later add and remove calls off savedPackages. A null
					// savedPackages throws here, and the catch below then ends loading with no items.
					Set<String> savedPackages = SharePreferenceSaveHelper.getStringSet2(CurrentActivity.getInstance(), "accelerate");
					acceleratedPackages = new HashSet<String>(savedPackages);
					boolean accelerated = acceleratedPackages != null && acceleratedPackages.size() > 0;
					// appCount is set before any item is added, so the page indicator works from
					// the full total.
					appCount = appInfos.size();
					refreshEmptyState();
					for (HashMap<String, Object> appInfo : appInfos) {
						AccelerateBoxView grid = new AccelerateBoxView(activity);
						grid.setImageIndex(0);
						// Items are numbered by the grid's current count, which gives tags ut-0,
						// ut-1 and so on; setCur and onRight parse that number back out.
						int count = gridView.getCount();
						String tag = "ut-" + count;

						grid.setTag(tag);
						// Three items per row; for example, item 4 goes to x = 1 * 480 = 480, y =
						// 1 * 200 = 200.
						int x = (count % 3) * 480;
						int y = (count / 3) * 200;
						String appPn = (String) appInfo.get("PackageName");
						grid.setPn(appPn);
						String appName = (String) appInfo.get("loadLabel");
						grid.setName(appName);

						Drawable iconDrawable = (Drawable) appInfo.get("loadIcon");
						Bitmap icon = BitmapUtils2.toBitmap(iconDrawable);
						grid.setIcon(icon);

						String text = texts[AppConfig.language][3];
						Object versionName = appInfo.get("VersionName");
						String label = text + versionName;
						grid.setVer(label);

						String sizeFormat = texts[AppConfig.language][4];
						// Size is read as an Integer and divided twice by 1024; for example,
						// 5242880 gives 5.00 with the two-decimal format.
						int size = (Integer) appInfo.get("Size");
						float sizeMb = size / 1024.0F / 1024.0F;
						String sizeText = String.format(sizeFormat, sizeMb);
						grid.setSize(sizeText);

						// The saved set is only checked when it has entries; otherwise each item
						// keeps the box view's own default.
						if (accelerated) {
							grid.setAccelerate(savedPackages.contains(appPn));
						}
						gridView.addItemAsync(grid, new int[] { x, y, 480, 200 });
						// Waits 20 ms after each item, so additions are spread out over time.
						Thread.sleep(20);
					}
					// postInvalidate can be called from a non-UI thread; it redraws the focus view
					// after the last item.
					focusView.postInvalidate();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}).start();
	}

	/**
	 * Copies appCount into a final local before posting, so the UI work uses the count at call
	 * time. A count of zero moves focus to bk-0 and shows the empty message with the back button;
	 * any other count shows the two side buttons instead.
	 */
	public void refreshEmptyState() {
		final int count = appCount;
		CurrentActivity activity = CurrentActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (count == 0) {
					CurrentActivity.getInstance().setFocus("bk-0");
				}
				emptyView.setVisibility(count == 0 ? View.VISIBLE
						: View.INVISIBLE);
				backButton.setVisibility(count == 0 ? View.VISIBLE
						: View.INVISIBLE);

				updateButton.setVisibility(count == 0 ? View.INVISIBLE
						: View.VISIBLE);
				closeAllButton.setVisibility(count == 0 ? View.INVISIBLE
						: View.VISIBLE);
			}
		});
	}

	/************************************ 方向键处理事件 ***************************************/

	@Override
	public void onHome() {

	}

	/**
	 * Up acts as the confirm key. On a grid item it flips that item's flag and mirrors the change
	 * into acceleratedPackages; on the side buttons it accelerates all, closes all, or quits.
	 */
	@Override
	public void onUp() {
		if (curName == null) {
			return;
		}
		if (curName.startsWith("ut-")) {
			View view = findViewWithTag(curName);
			if (view == null) {
				return;
			}
			AccelerateBoxView grid = (AccelerateBoxView) view;
			grid.toggleAccelerate();
			if (grid.isAccelerate()) {
				addAccelerate(grid.getPn());
			} else {
				removeAccelerate(grid.getPn());
			}
			return;
		}

		if (curName.equals("a-0")) { // 全部启动
			CurrentActivity.onEvent("yingyongjiasu_q");
			setAllAccelerate(true);
			return;
		}
		if (curName.equals("bk-0")) {
			onQuit();
			return;
		}
		if (curName.equals("a-1")) { // 全部关闭
			CurrentActivity.onEvent("yingyongjiasu_g");
			setAllAccelerate(false);
			return;
		}
	}

	/**
	 * On a grid item Down calls moveNext; from a-0 it moves focus to a-1, and other tags do
	 * nothing.
	 */
	@Override
	public void onDown() {
		if (curName == null) {
			return;
		}
		if (curName.startsWith("ut-")) {
			if (gridView != null) {
				gridView.moveNext();
			}
			return;
		}
		if (curName.equals("a-0")) {
			CurrentActivity.getInstance().setFocus("a-1");
		}
	}

	@Override
	public void onLeft() {
		if (curName == null) {
			return;
		}
		if (curName.startsWith("ut-")) {
			if (gridView != null) {
				gridView.movePrev();
			}
			return;
		}
		if (curName.equals("a-1")) {
			CurrentActivity.getInstance().setFocus("a-0");
		}
	}

	/**
	 * From either side button, Right unhides the grid and returns focus to it. A null lastFocusTag
	 * finds no view, so focus goes to ut-0; otherwise the saved index is clamped to the last item,
	 * so ut-9 with 7 items becomes ut-6.
	 */
	@Override
	public void onRight() {
		if (curName == null) {
			return;
		}
		if (curName.startsWith("ut-")) {
			if (gridView != null) {
				gridView.moveRight();
			}
			return;
		}
		if (curName.equals("a-0") || curName.equals("a-1")) {
			gridView.setHide(false);
			if (findViewWithTag(lastFocusTag) == null) {
				CurrentActivity.getInstance().setFocus("ut-0");
				return;
			}
			int row = Integer.parseInt(lastFocusTag.split("-")[1]);
			int n = gridView.getCount();
			if (row >= gridView.getCount()) {
				lastFocusTag = "ut-" + Math.max(0, n - 1);
			}
			CurrentActivity.getInstance().setFocus(lastFocusTag);
			return;
		}
	}

	/**
	 * Menu acts as a left move. When moveLeft returns false on a grid item, the item's tag is
	 * saved for onRight and focus goes to a-0.
	 */
	@Override
	public void onMenu() {
		if (curName == null) {
			return;
		}
		if (curName.startsWith("ut-")) {
			if (gridView != null) {
				if (!gridView.moveLeft()) {
					lastFocusTag = curName;
					gridView.setHide(true);
					CurrentActivity.getInstance().setFocus("a-0");
				}
			}
			return;
		}
	}

	/**
	 * If nextActivity is set, starts it with the zoom transition and clears the field; otherwise
	 * it opens the main tab. Both paths finish the current activity.
	 */
	@Override
	public void onQuit() {
		if (nextActivity != null) {
			CurrentActivity mainUI = CurrentActivity.getInstance();
			Intent newIntent = new Intent(CurrentActivity.getInstance(),
					nextActivity);
			CurrentActivity.getInstance().startActivity(newIntent);
			mainUI.overridePendingTransition(R.anim.zoomin, R.anim.fade);
			mainUI.finish();
			nextActivity = null;
		} else {
			CurrentActivity mainUI = CurrentActivity.getInstance();
			ActivityLauncher.openMainTabDefault(false);
			mainUI.finish();
		}
	}

	/************************************ 好了，方向键处理事件写完了 ***************************************/

	@Override
	public void setCheckednumber(final int index) {
		// Shows the focused item's row out of the row count, rounded up. With 7 apps there are 7 /
		// 3 + 1 = 3 rows, and index 4 reads 2/3 followed by the suffix.
		super.setCheckednumber(index);
		CurrentActivity activity = CurrentActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					int appCount1 = appCount;
					int page = appCount1 / 3 + (appCount1 % 3 > 0 ? 1 : 0);
					pageIndicator.setText((index / 3 + 1) + "/" + page + texts[AppConfig.language][7]);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		});
	}

	/**
	 * Only tags of AccelerateBoxView items update the indicator, and the number after the dash is
	 * the item index.
	 */
	@Override
	public void setCur(String tag) {
		super.setCur(tag);
		if (tag == null) {
			return;
		}
		View view = findViewWithTag(tag);
		if (view == null) {
			return;
		}
		if (view instanceof AccelerateBoxView) {
			int index = Integer.parseInt(tag.split("-")[1]);
			setCheckednumber(index);
		}
	}

	/**
	 * Does nothing when no apps were listed. Each grid child is cast to AccelerateBoxView, and an
	 * exception stops the loop with the earlier children already changed.
	 */
	private void setAllAccelerate(boolean accelerated) {
		if (appCount == 0) {
			return;
		}
		try {
			Iterable<View> childs = gridView.getChild();
			for (View child : childs) {
					AccelerateBoxView grid = (AccelerateBoxView) child;
					grid.setAccelerate(accelerated);
					if (accelerated) {
						addAccelerate(grid.getPn());
					} else {
						removeAccelerate(grid.getPn());
					}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Null names are ignored. The set holds one entry per package, so adding a name twice, or
	 * removing one that is absent, changes nothing.
	 */
	private void addAccelerate(String pn) {
		if (pn == null) {
			return;
		}
		acceleratedPackages.add(pn);
	}

	private void removeAccelerate(String pn) {
		if (pn == null) {
			return;
		}
		acceleratedPackages.remove(pn);
	}

	/**
	 * Saves whenever the window becomes invisible or gone, so leaving the screen stores the set
	 * built by the key handlers.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			return;
		}
		if (acceleratedPackages != null) {
			SharePreferenceSaveHelper.putStringSet(CurrentActivity.getInstance(), "accelerate",acceleratedPackages);
		}
	}

	/**
	 * Initial focus goes to the first grid item.
	 */
	@Override
	public String getDefaultFocus() {
		return "ut-0";
	}
}
