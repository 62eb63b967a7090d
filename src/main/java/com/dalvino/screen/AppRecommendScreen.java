/*
 * Shows a dialog screen of recommended apps that the user can install one at a time or all at
 * once, or skip. When a non-empty url is given, init() builds the buttons and an empty four-column
 * grid, and load() fetches the app list from JsonCache or by a POST request. paraseJson() stores
 * that list in mAppList and builds up to eight tiles on the UI thread. Focus moves by tag: "ag-N"
 * for tiles, "ar-0" and "ar-1" for the buttons; ok() and the arrow-key methods branch on the
 * current tag in cur. Downloads go through DownloadManager, and the watcher and the app install
 * callbacks look tiles up through mPackageNameToIndexMap to update their progress and the
 * install-all label.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cache.JsonCache;
import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.ScrollListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.model.ImageRequest;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.Tool.DownloadAppStatusUtils.EnumAppStatus;
import com.dalvino.Tool.DownloadAppStatusUtils.IDownloadButtonClickCallback;
import com.dalvino.Tool.DownloadAppStatusUtils.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction;
import com.dalvino.bean.LocalAppPkgInfo;
import com.dalvino.download.Complete;
import com.dalvino.download.ImageDownloader;
import com.dalvino.download.JSONDownloader;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.view.BaseDialog;
import com.dalvino.view.FButton5;
import com.dalvino.view.Image;
import com.dalvino.view.InstallTip;
import com.dalvino.view.NecessaryInstalledTile;
import com.dalvino.view.ScrollRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 智能推荐安装
 *
 */
public class AppRecommendScreen extends BaseScreen {
    /**
     * The number after the dash is an index into mAppList, read back with split("-")[1], so "ag-3"
     * stands for mAppList.get(3).
     */
    private static final String APP_TAG = "ag-";
    private FButton5 ok;
    private FButton5 cancel;
    /**
     * 获取地址
     */
    private String url;
    /**
     * 网格
     */
    private ScrollRelativeLayout grid;
    /**
     * 上次焦点所在的网格标签
     */
    private String last;
    /**
     * 上下文
     */
    private Context context = MainActivity.getInstance();
    /**
     * 推荐应用列表
     */
    private List<LocalAppPkgInfo> mAppList;
    /**
     * 网格单元宽度
     */
    private static final int APP_GRID_WIDTH = 262;
    /**
     * 网格单元高度
     */
    private static final int APP_GRID_HEIGHT = 282;
    /**
     * 每行展示个数
     */
    private static final int GRID_SHOW_NUM = 4;
    /**
     * 首页展示个数
     */
    private static final int PAGE_SHOW_NUM = 8;

    /**
     * 点击延迟
     */
    private long mPressDelay;
    /**
     * Maps a package name to its index in mAppList. It is filled by refreshAppGrid() and cleared
     * in paraseJson(), and holds at most eight entries because the grid stops after eight tiles.
     * If the list has two entries with the same package name, the later one overwrites the
     * earlier.
     */
    private HashMap<String, Integer> mPackageNameToIndexMap = new HashMap<String, Integer>();
    /**
     * 多语言文案（简体、繁体）
     */
    private String[][] lang = {{"\u5b89\u88c5\u5168\u90e8", "\u4e0d\u518d\u63d0\u793a",
            "\u4eb2\uff0c\u7cbe\u5fc3\u4e3a\u60a8\u6311\u9009\u591a\u6b3e\u7535\u89c6\u5fc5\u5907\u5e94\u7528\uff01",
            "\u5b8c\u6210"},
            {"\u5b89\u88dd\u5168\u90e8", "\u4e0d\u518d\u63d0\u793a",
            "\u89aa\uff0c\u7cbe\u5fc3\u7232\u60a8\u6311\u9078\u591a\u6b3e\u96fb\u8996\u5fc5\u5099\u61c9\u7528\uff01",
            "\u5b8c\u6210"}};
    int j = 0;
    /**
     * 滚动布局
     */
    private PaintableView scrollContainer;


    /**
     * 声明下载管理器
     */
    private DownloadManager mDownloadManager;

    /**
     * The context argument replaces the field's MainActivity default, but the DownloadManager is
     * always obtained with the MainActivity instance.
     */
    public AppRecommendScreen(String url, Context context) {
        super(context);
        super.setNoSKin(true);
        this.url = url;
        this.context = context;
        mDownloadManager = DownloadManager.getInstance(MainActivity.getInstance());
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public void init() {
        // ARGB colour with alpha 0x99, so the screen behind shows through a dark veil.
        super.setBackgroundColor(0x99000000);
        addCommonImage(new ImageRequest("focus.png", this));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        RelativeLayout back = new RelativeLayout(context);
        back.setBackgroundResource(R.drawable.zjtc_b);
        super.addView(back, RelativeLayoutHelper.createSizedLayoutParams(285, 96, 1274, 887, false));
        // 二维码
        Image image = new Image(context);
        image.setImg("qrcode.png", 0xffffffff);
        // The y offset follows the screen height; with screenHeight 1080 it is (1080 - 708) / 2 +
        // 708 - 357 = 186 + 351 = 537.
        super.addView(image, RelativeLayoutHelper.createSizedLayoutParams(1559, (AppConfig.screenHeight - 708) / 2
                + 708 - 357, 341, 353, true));

        TextView tl = new TextView(context);
        tl.setTag("tl-" + 1);
        // The lang row is chosen by AppConfig.errorCount, so that value must be 0 or 1; any other
        // value throws ArrayIndexOutOfBoundsException. Column 2 is the headline text.
        tl.setText(lang[AppConfig.errorCount][2]);
        // setTextSize(float) reads its argument as sp, so the scaled pixel size is divided by
        // scaledDensity to turn it back into sp.
        tl.setTextSize(ScreenAdapter.scaleMin(42) / dm.scaledDensity);
        tl.setTextColor(0xffffffff);
        tl.setGravity(Gravity.CENTER);
        back.addView(tl, RelativeLayoutHelper.createSizedLayoutParams(0, 40, -2, -1, false));

        // 全部安装
        ok = new FButton5(context);
        ok.setTag("ar-0");
        // 设置字体大小
        ok.setFs(40);
        ok.setCx(0.4924925f);
        ok.setCy(0.61538464f);
        ok.setBack("button_install_all.png");
        ok.setFront("button_install_all_focus.png");
        ok.setText(lang[AppConfig.errorCount][0]);
        back.addView(ok, RelativeLayoutHelper.createSizedLayoutParams(330, 730, 326, 146, false));

        // A touch turns off the grid highlight, moves focus to this button, and calls ok() only if
        // setFocus accepted the move. ok() then acts on whatever tag cur holds. Returning true
        // consumes every touch event, not only ACTION_DOWN.
        ok.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    grid.setHide(true);
                    if (BaseDialog.getInstance().setFocus("ar-0")) {
                        ok();
                    }
                }
                return true;
            }
        });

        // 跳过
        cancel = new FButton5(context);
        cancel.setTag("ar-1");
        // 设置字体大小
        cancel.setFs(40);
        cancel.setCx(0.4924925f);
        cancel.setCy(0.61538464f);
        cancel.setBack("button_install_all.png");
        cancel.setFront("button_install_all_focus.png");
        cancel.setText(lang[AppConfig.errorCount][1]);
        back.addView(cancel, RelativeLayoutHelper.createSizedLayoutParams(617, 730, 326, 146, false));
        // Works like the install-all listener. It also calls ok(), which runs the skip branch when
        // cur is "ar-1".
        cancel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    grid.setHide(true);
                    if (BaseDialog.getInstance().setFocus("ar-1")) {
                        ok();
                    }
                }
                return true;
            }
        });
        scrollContainer = new PaintableView(context);
        // The sv layout is inflated without a parent, and its root must be an NScrollView or the
        // cast throws.
        NScrollView scrollView = (NScrollView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sv, null);
        super.addView(scrollContainer, RelativeLayoutHelper.createSizedLayoutParams(0, 0, -1, -1, false));

        // Any scroll hides the grid highlight, so a stale focus frame is not drawn at its old
        // position.
        scrollView.setScrolled(new ScrollListener() {
            @Override
            public void scrolled(int l, int t, int oldl, int oldt) {
                grid.setHide(true);
            }
        });
        back.addView(scrollView, RelativeLayoutHelper.createSizedLayoutParams(77, 143, -1, -1, false));
        // The grid shows two rows of four columns with 24-unit gaps. It paints through
        // scrollContainer, which is added full-size to the screen.
        grid = new ScrollRelativeLayout(context);
        grid.setTag("grid");
        grid.setCol(GRID_SHOW_NUM);
        grid.setShowRow(2);
        grid.setFv(scrollContainer);
        grid.setHs(24);
        grid.setVs(24);
        grid.setHide(true);
        grid.setBufferSize(0);
        grid.setIsInDialog(true);
        grid.setIsSquare(true);
        scrollView.addView(grid);
        // With no url, mAppList stays null, the grid stays empty, and isAllInstall() returns
        // false.
        if (url != null && !url.equals("")) {
            load();
        }
    }

    @Override
    public void ok() {
        // isRePress() also records the time of each press it accepts, so this check both filters
        // and updates the debounce state.
        if (cur == null || isRePress()) { // 防止连续点击
            return;
        }
        if (cur.startsWith(APP_TAG)) {
            // Tile tags follow the list index, so the index is checked against mAppList.size()
            // before use.
            int index = Integer.parseInt(cur.split("-")[1]);
            if (index < mAppList.size()) {
                downLoadOneApp(index);
            }
        } else if (cur.equals("ar-0")) {
            MobclickAgent.onEvent(context, "zjbbtc_quanbu");
            // Once every shown app is installed, the install-all button just closes the dialog.
            if (!isAllInstall()) {
                downLoadAllApp();
            } else {
                back();
            }
        } else if (cur.equals("ar-1")) {
            MobclickAgent.onEvent(context, "zjbbtc_tiaoguo");
            back();
        }
    }

    @Override
    public void down() {
        // Down is handled only from a tile; there is nothing below the buttons.
        if (cur == null || !cur.startsWith(APP_TAG)) {
            return;
        }
        if (grid == null) {
            return;
        }
        // When grid.down() returns false, the tile tag is kept in last so up() can come back to
        // it, and focus drops to the install-all button.
        if (!grid.down()) {
            last = cur;
            grid.setHide(true);
            BaseDialog.getInstance().setFocus("ar-0");
        }
    }

    @Override
    public void up() {
        if (cur.startsWith(APP_TAG)) {
            if (grid != null) {
                grid.up();
            }
        } else if (cur.equals("ar-0") || cur.equals("ar-1")) {
            grid.setHide(false);
            if (super.findViewWithTag(last) == null) {
                BaseDialog.getInstance().setFocus("ag-0");
            } else {
                int index = Integer.parseInt(last.split("-")[1]);
                // Clamps a remembered index that is past the grid's tile count; with last "ag-7"
                // and 5 tiles, focus goes to "ag-4", and an empty grid gives "ag-0".
                if (!(index < grid.getCount())) {
                    index = grid.getCount();
                    index--;
                    index = Math.max(0, index);
                    last = APP_TAG + index;
                }
                BaseDialog.getInstance().setFocus(last);
            }
        }
    }

    @Override
    public void right() {
        if (cur == null) {
            return;
        }
        if (cur.startsWith(APP_TAG)) {
            if (grid != null) {
                grid.right();
            }
        } else if (cur.equals("ar-0")) {
            BaseDialog.getInstance().setFocus("ar-1");
        }
    }

    @Override
    public void left() {
        if (cur == null) {
            return;
        }
        if (cur.startsWith(APP_TAG)) {
            if (grid != null) {
                grid.left();
            }
        } else if (cur.equals("ar-1")) {
            BaseDialog.getInstance().setFocus("ar-0");
        }
    }

    @Override
    public void menu() {
        super.menu();
    }

    @Override
    public void back() {
        // Closes the shared BaseDialog that hosts this screen; both the skip path and the
        // all-installed path end here.
        BaseDialog.getInstance().dismiss();
    }

    public static void checkVer() {

    }

    @Override
    public String getDefaultFocus() {
        // Focus starts on the install-all button, so the grid highlight stays hidden until the
        // user moves up or touches a tile.
        return "ar-0";
    }

    private void load() {
        // Cached JSON is looked up under the url with key 0, the same key used when a fresh
        // response is stored.
        JSONObject json = JsonCache.getJson(url, 0);
        if (json != null) {
            paraseJson(json);
        } else {
            // The url must contain '?'. It is split there into the request address and the POST
            // body, so "a/b?x=1" posts "x=1" to "a/b". Without '?', indexOf gives -1 and substring
            // throws.
            int index = url.indexOf('?');
            JSONDownloader.post(url.substring(0, index), url.substring(index + 1), new Complete() {
                @Override
                public void complete(Object obj) {
                    // A null result means no list is shown. A cast or parse failure is printed and
                    // the response is left uncached.
                    if (obj != null) {
                        try {
                            JSONObject json = (JSONObject) obj;
                            JsonCache.putJson(url, 0, json);
                            paraseJson(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * This can run on the downloader's callback thread, so mAppList and the map are replaced here
     * and tile building is posted to the UI thread. skin() runs straight after the post, possibly
     * before the grid is built.
     */
    protected void paraseJson(JSONObject json) {
        if (json != null) {
            mAppList = LocalAppPkgInfo.getLocalAppInfoListFromJson(json);
            mPackageNameToIndexMap.clear();
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAppGrid();
                }
            });
            skin(json);
        }
    }

    /**
     * 刷新应用网格
     */
    @SuppressLint("ClickableViewAccessibility")
    private void refreshAppGrid() {
        // Null entries get no tile but still use up an index, which keeps tags lined up with
        // mAppList.
        if (mAppList != null && mAppList.size() > 0) {
            int pageShowApp = 0;
            int listIndex = -1;
            for (final LocalAppPkgInfo item : mAppList) {
                listIndex++;
                if (item != null) {
                    NecessaryInstalledTile tile = new NecessaryInstalledTile(getContext());
                    tile.setData(item);
                    // Tags are "ag-" plus the item's index in mAppList, counting null entries.
                    // ok(), downLoadOneApp() and getTileByPackageName() all map a tag back to
                    // mAppList by that number.
                    tile.setTag(APP_TAG + listIndex);
                    final String tag = APP_TAG + listIndex;

                    tile.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                grid.setHide(false);
                                if (BaseDialog.getInstance().setFocus(tag)) {
                                    ok();
                                }
                            }
                            return true;
                        }
                    });
                    mPackageNameToIndexMap.put(item.getAppPackageInfo().getPackname(), listIndex);
                    // The position comes from the grid's current tile count, not listIndex, so
                    // null entries leave no gaps. With 5 tiles, the next one goes to column 1, row
                    // 1, at x = 262 and y = 282.
                    int count = grid.getCount();
                    int col = GRID_SHOW_NUM;
                    int index = count % col;
                    int x = (index) * APP_GRID_WIDTH;
                    int row = count / GRID_SHOW_NUM;
                    int y = row * APP_GRID_HEIGHT;
                    grid.postAdd(tile, new int[]{x, y, APP_GRID_WIDTH, APP_GRID_HEIGHT});
                    pageShowApp++;
                    // The loop stops after the eighth tile, so that tile's pass skips the label
                    // update below.
                    if (pageShowApp >= PAGE_SHOW_NUM) {
                        break;
                    }
                    // The install-all button shows the finished text (column 3) when every shown
                    // app is installed, and the install-all text otherwise.
                    if (isAllInstall()) {
                        ok.setText(lang[AppConfig.errorCount][3]);
                    } else {
                        ok.setText(lang[AppConfig.errorCount][0]);
                    }
                }
            }
        }
    }

    /**
     * Checks the first min(8, size) entries and ignores nulls. An empty or missing list gives
     * false, while a non-empty list of only nulls gives true, because nothing is ANDed in.
     */
    private boolean isAllInstall() {
        int size = 0;
        boolean result = true;
        if (mAppList != null) {
            size = Math.min(PAGE_SHOW_NUM, mAppList.size());
            result = size > 0;
            for (int i = 0; i < size; i++) {
                LocalAppPkgInfo localAppInfo = mAppList.get(i);
                if (localAppInfo != null) {
                    result &= DownloadAppStatusUtils.getInstance().isAppInstalled(localAppInfo.getAppPackageInfo().getPackname());
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 下载专题背景图并设为皮肤
     */
    private void skin(JSONObject json) {
        try {
            // A missing "ztimg" key throws JSONException, which is printed, and the skin is left
            // unchanged.
            String ztimg = json.getString("ztimg");
            ImageDownloader.getInstance().start(ztimg);
            // The skin name is the file name between the last '/' and the last '.', so
            // "x/bg/t01.jpg" becomes "t01".
            ztimg = ztimg.substring(ztimg.lastIndexOf('/') + 1, ztimg.lastIndexOf('.'));
            super.setSkin(ztimg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 延迟判断
     */
    private boolean isRePress() {
        // A press counts only if more than 150 ms have passed since the last accepted one. With an
        // accepted press at 1000, a press at 1100 is dropped and one at 1200 is accepted.
        if (System.currentTimeMillis() - mPressDelay > 150) {
            mPressDelay = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    /**
     * 展示的页面全部下载
     */
    private void downLoadAllApp() {
        List<DownloadEntry> downloadList = new ArrayList<DownloadEntry>();
        if (mAppList != null && mAppList.size() > 0) {
            int size = Math.min(PAGE_SHOW_NUM, mAppList.size());
            // Only the first min(8, size) list indices are visited, and an index is skipped when
            // it has no tile or its entry is null.
            for (int i = 0; i < size; i++) {
                NecessaryInstalledTile tile = findViewWithTag(APP_TAG + i);
                LocalAppPkgInfo localAppPkgInfo = mAppList.get(i);
                if (tile != null && localAppPkgInfo != null) {
                    EnumAppStatus appStatus = DownloadAppStatusUtils.getInstance().getAppStatus(localAppPkgInfo.getAppPackageInfo().getPackname(),
                            Integer.parseInt(localAppPkgInfo.getAppPackageInfo().getAppid()));
                    DownloadEntry entry = DownloadManager.getInstance(MainActivity.getInstance()).queryDownloadEntry("" + (localAppPkgInfo.getAppPackageInfo().getAppid()));
                    // A finished download is handed to InstallTip instead of being fetched again.
                    if (entry != null && entry.status == DownloadStatus.completed) {
                        InstallTip.setInstallData(DalsaRiaStoreApplication.getInstance(), entry.packName, DownloadConfig.getConfig().getDownloadFile(entry.url, context).getAbsolutePath(), Integer.parseInt(entry.id), true);
                    } else if (appStatus == EnumAppStatus.AppStatus_need_download || appStatus == EnumAppStatus.AppStatus_need_update || appStatus == EnumAppStatus.AppStatus_unknow || appStatus == EnumAppStatus.AppStatus_downloadTask_cancel || appStatus == EnumAppStatus.AppStatus_downloadTask_error || appStatus == EnumAppStatus.AppStatus_downloadTask_idle) {
                        downloadList.add(new DownloadEntry("" + (localAppPkgInfo.getAppPackageInfo().getAppid()),
                                localAppPkgInfo.getAppPackageInfo().getDownurl(), localAppPkgInfo.getAppPackageInfo().getApptitle(), localAppPkgInfo.getAppPackageInfo().getAppico(), localAppPkgInfo.getAppPackageInfo().getPackname()));
                        tile.showProgress(1);
                    }
                }
            }
            // All new entries go to the manager in one addall call after the loop, even when the
            // list is empty.
            mDownloadManager.addall(downloadList);
        }
    }

    /**
     * 重写viewVisibilityChanged 来绑定 或者取下载的监听
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The watcher is registered only while the window is visible, so tiles get no progress
        // updates while the dialog is hidden.
        if (visibility == View.VISIBLE) {
            DownloadManager.getInstance(MainActivity.getInstance()).addObserver(watcher);
        } else {
            DownloadManager.getInstance(MainActivity.getInstance()).removeObserver(watcher);
        }
    }

    /**
     * 单独下载一个
     *
     * @param index
     */
    private void downLoadOneApp(int index) {
        if (mAppList != null && mAppList.size() > index) {
            NecessaryInstalledTile tile = findViewWithTag(APP_TAG + index);
            final LocalAppPkgInfo appPkgInfo = mAppList.get(index);
            if (tile != null && appPkgInfo != null) {
                // DownloadAppStatusUtils decides what a click means for the app's current state.
                // Only the doStart action makes this screen create a DownloadEntry, keyed by
                // appid, and hand it to the manager.
                DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(
                        appPkgInfo.getAppPackageInfo().getPackname(),
                        Integer.parseInt(appPkgInfo.getAppPackageInfo().getAppid()),
                        new IDownloadButtonClickCallback() {
                            @Override
                            public void OnDownloadButtonClicked(EnumDownloadButtonClickedAction action) {
                                switch (action) {
                                    case Action_downloadButton_onclick_doStart:
                                        DownloadEntry entry = new DownloadEntry("" + (appPkgInfo.getAppPackageInfo().getAppid()),
                                                appPkgInfo.getAppPackageInfo().getDownurl(),
                                                appPkgInfo.getAppPackageInfo().getApptitle(),
                                                appPkgInfo.getAppPackageInfo().getAppico(),
                                                appPkgInfo.getAppPackageInfo().getPackname());
                                        mDownloadManager.add(entry);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, true);
            }
        }
    }

    /**
     * 根据包名称得到tile 实体
     *
     * @param packageName
     */
    private NecessaryInstalledTile getTileByPackageName(String packageName) {
        return getTileByPackageName(packageName, false);
    }

    /**
     * Looks up the tile by its index tag, then checks that the list entry at that index still has
     * the same package name. It returns null when there is no mapping, no tile, a null entry or a
     * name mismatch.
     */
    private NecessaryInstalledTile getTileByPackageName(String packageName, boolean isPrintNullLog) {
        NecessaryInstalledTile tile = null;
        if (mPackageNameToIndexMap != null && packageName != null && packageName.length() > 0
                && mPackageNameToIndexMap.containsKey(packageName)) {
            int index = mPackageNameToIndexMap.get(packageName).intValue();
            tile = (NecessaryInstalledTile) findViewWithTag(APP_TAG + index);
            LocalAppPkgInfo localAppPkgInfo = mAppList.get(index);
            if (tile != null && localAppPkgInfo != null) {
                if (!packageName.equals(localAppPkgInfo.getAppPackageInfo().getPackname())) {
                    System.err.println(packageName + "is not found & index " + index + " packageName is " + localAppPkgInfo.getAppPackageInfo().getPackname());
                    tile = null;
                }
            } else {
                tile = null;
            }
        }
        return tile;
    }

    /**
     * app 应用安装回调
     *
     * @param packageName
     */
    @Override
    public void appInstalled(String packageName) {
        // The tile is redrawn after a 10 ms delay, its progress is hidden, and the install-all
        // label is recomputed, because this install may have completed the set.
        super.appInstalled(packageName);

        NecessaryInstalledTile tile = getTileByPackageName(packageName, true);
        if (tile != null) {
            tile.postInvalidateDelayed(10);
            tile.hideProgress();
        } else {
            System.err.println(packageName + " is not found on appInstalled ");
        }
        if (isAllInstall()) {
            ok.setText(lang[AppConfig.errorCount][3]);
        } else {
            ok.setText(lang[AppConfig.errorCount][0]);
        }
    }

    /**
     * app 应用更新回调
     *
     * @param packageName
     */
    @Override
    public void appUpdated(String packageName) {
        super.appUpdated(packageName);
        // An update does not change the installed set, but the label is recomputed the same way as
        // after an install.
        NecessaryInstalledTile tile = getTileByPackageName(packageName, true);
        if (tile != null) {
            tile.invalidate();
        } else {
            System.err.println(packageName + " is not found on appUpdated ");
        }
        if (isAllInstall()) {
            ok.setText(lang[AppConfig.errorCount][3]);
        } else {
            ok.setText(lang[AppConfig.errorCount][0]);
        }

    }

    /**
     * app 应用卸载回调
     *
     * @param packageName
     */
    @Override
    public void appUninstalled(String packageName) {
        super.appUninstalled(packageName);
        // An uninstall can make isAllInstall() false again, which turns the button back to
        // install-all.
        NecessaryInstalledTile tile = getTileByPackageName(packageName, true);
        if (tile != null) {
            tile.invalidate();
        } else {
            System.err.println(packageName + " is not found on appUpdated ");
        }
        if (isAllInstall()) {
            ok.setText(lang[AppConfig.errorCount][3]);
        } else {
            ok.setText(lang[AppConfig.errorCount][0]);
        }
    }

    /**
     * 定义的下载观察者
     */
    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void notifyUpdate(DownloadEntry entry) {
            if (entry != null) {
                NecessaryInstalledTile tile = getTileByPackageName(entry.packName);
                if (tile != null) {
                    // Only resumed and downloading fall through to the invalidate call after the
                    // switch. Every other status returns early after handling its own redraw.
                    switch (entry.status) {
                        case resumed:
                            break;
                        case downloading:
                            tile.updateProgress(entry.currentLength, entry.totalLength);
                            break;
                        case paused:
                            tile.invalidate();
                            return;
                        case error:
                            tile.setProgressDone();
                            return;
                        case cancelled:
                            tile.setProgressDone();
                            return;
                        case completed:
                            // Progress is forced to 100 of 100, and the downloaded file path is
                            // given to InstallTip, using the entry id parsed as an int.
                            tile.updateProgress(100, 100);
                            InstallTip.setInstallData(DalsaRiaStoreApplication.getInstance(), entry.packName, DownloadConfig.getConfig()
                                    .getDownloadFile(entry.url, context).getAbsolutePath(),
                                    Integer.parseInt(entry.id), true);
                            return;
                        default:
                            return;
                    }
                    tile.invalidate();
                }
            }
        }
    };

}
