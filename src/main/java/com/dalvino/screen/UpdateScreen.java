/*
 * Builds the app update screen: a side column with an update-all button and a settings button, a
 * scrolling three-column grid of UpdateTile views, and a centered tip with a back button for when
 * the grid is empty. init lays out the views and then calls load, which asks HttpManager for
 * details of every packname AppUpdateUtil reports and adds one tile per app. reload rescans
 * through AppUpdateUtil and answers through onSuccessCallBack or onFailCallback. Each result path
 * ends in showTip, which picks the empty or filled layout and moves focus. Remote keys and ok act
 * on the focus tag held in cur, while the watcher feeds DownloadManager progress into tiles and
 * installs finished downloads after a signature check.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import base.main.MainActivity;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.event.DownloadViewListener;
import base.event.ScrollListener;
import base.event.TouchListener;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.Tool.DownloadFileInstallHelper;
import com.dalvino.Tool.LogUtil;
import com.dalvino.activity.Manager;
import com.dalvino.api.HttpManager;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.db.DBController;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dalvino.view.FButton5;
import com.dalvino.view.Image;
import com.dalvino.view.InstallTip;
import com.dalvino.view.Line;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.ScrollRelativeLayout;
import com.dalvino.view.UpdateAll;
import com.dalvino.view.UpdateMenu;
import com.dalvino.view.UpdateSet;
import com.dalvino.view.UpdateTile;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 更新页面
 */
public class UpdateScreen extends BaseScreen implements
        DownloadViewListener<UpdateTile>, AppUpdateUtil.OnGetAppUpdateCallback {
    /**
     * Activity class that back() opens instead of the main activity when it is set; back() clears
     * it, so it applies to a single back press.
     */
    static public Class clazz;

    /**
     * Tiles in the order load added them. findTile and findTileByKey search it linearly,
     * appInstalled shrinks it, and ok and downLoadAllApp read its size.
     */
    private ArrayList<UpdateTile> tiles = new ArrayList<UpdateTile>();
    boolean isRun = true;
    private ScrollRelativeLayout grid;
    private PaintableView focusView;
    private FButton5 back, setFb;
    private TextView tip;
    private NProgressBar pb;
    private UpdateMenu menu;
    private UpdateSet setPop;
    private UpdateAll mUpdateAllButton;
    /**
     * last holds the tile tag that had focus when left() moved out of the grid, and right()
     * restores it. menuPn is the packname of the last menu opened, which appInstalled compares to
     * close that menu.
     */
    private String last, menuPn;
    /**
     * True while showTip shows the empty layout. right() then sends focus from the side buttons to
     * bk-0 instead of into the grid.
     */
    private boolean isShowBack;
    /**
     * Cleared by the first showTip call that finds tiles, so the low-memory automatic update runs
     * at most once per screen instance.
     */
    private boolean isFirstIn = true;// 判断是否是初次进入页面
    private static Object lock = new Object();
    /**
     * The row is chosen by AppConfig.errorCount, so it must be 0 or 1 or indexing throws
     * ArrayIndexOutOfBoundsException. Columns read here are 0 title, 1 empty tip, 2 back, 5
     * settings, 6 rescan label and 7 update-all label.
     */
    private String[][] lang = new String[][]{
            {"应用更新", "暂无应用可更新", "返回", "版本:", "%.2fMB", "更新设置", "重新扫描", "一键更新"}, // 0
            {"應用更新", "暫無應用可更新", "返回", "版本:", "%.2fMB", "更新設置", "重新掃描", "一鍵更新"} // 1
    };

    public UpdateScreen(Context context) {
        super(context);
    }

    /**
     * Re-registers the download watcher and has each tile refresh its status and redraw, so
     * downloads or installs that changed while the screen was stopped are drawn without a reload.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        addDownloadObserver();// 页面恢复时监听下载,停止时移除监听
        if (tiles != null) {
            Iterator<UpdateTile> iter = tiles.iterator();
            while (iter.hasNext()) {
                UpdateTile tile = iter.next();
                tile.updateStatus();
                tile.invalidate();
            }
        }
    }

    /**
     * Pairs with onActivityResume: removing the watcher on stop means it no longer receives
     * DownloadManager updates while the screen is not shown.
     */
    @Override
    public void onActivityStop() {
        super.onActivityStop();
        removeDownloadOberver();
    }

    /**
     * The order of steps matters. focusView is created before the grid receives it through setFv,
     * and grid, tip, back and pb must all exist before load runs at the end, because load and its
     * callbacks reach showTip, which reads them.
     */
    @SuppressLint("InflateParams")
    @Override
    public void init() {

        super.init();

        DisplayMetrics dm;
        Context context = MainActivity.getInstance();

        addCommonImage(new ImageRequest("liebiao_focus_light.png", this));
        addCommonImage(new ImageRequest("liebiao_focus.png", this));
        addCommonImage(new ImageRequest("liebiao_box.png", this));
        addCommonImage(new ImageRequest("d_p_1.png", this));
        addCommonImage(new ImageRequest("d_p_2.png", this));
        addCommonImage(new ImageRequest("liebiao_nav_focus_x.png", this));
        addCommonImage(new ImageRequest("liebiao_nav_focus_x2.png", this));
        addCommonImage(new ImageRequest("line.png", this));
        addCommonImage(new ImageRequest("home_watch_icon_update.png", this));

        dm = context.getResources().getDisplayMetrics();

        Image backIcon = new Image(context);
        backIcon.setImg("liebiao_top_back.png", -1);
        super.addView(
                backIcon,
                RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));

        TextView app_updates = new TextView(context);
        app_updates.setText(lang[AppConfig.errorCount][0]);
        // Dividing by scaledDensity converts the scaled value to sp, the unit
        // TextView.setTextSize(float) takes.
        app_updates.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
        app_updates.setTextColor(0xffffffff);
        super.addView(
                app_updates,
                RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));

        Line line = new Line(context);
        line.setColor(0x66ffffff);
        super.addView(line,
                RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false));

        focusView = new PaintableView(context);
        super.addView(focusView);

        mUpdateAllButton = new UpdateAll(context);
        // a-0 is the focus tag that ok, up, down and right test for this button.
        mUpdateAllButton.setTag("a-0");
        mUpdateAllButton.setBack("liebiao_update.png");
        mUpdateAllButton.setFront("liebiao_update_focus.png");
        mUpdateAllButton.setmIcon("icon_chongzhi.png");
        // Starts with the count from AppUpdateUtil; showTip and updateNum refresh it later.
        mUpdateAllButton.setNum(AppUpdateUtil.getInstance().getUpdateNum());
        super.addView(mUpdateAllButton, RelativeLayoutHelper.createSizedLayoutParams(0, 122, 356, 437, false));

        // 更新设置按钮
        setFb = new FButton5(context);
        setFb.setTag("set");
        setFb.setFs(40);
        setFb.setCx(0.492492490f);
        setFb.setCy(0.615384640f);
        setFb.setBack("liebiao_nav_focus_x2.png");
        setFb.setFront("liebiao_nav_focus_x.png");
        setFb.setText(lang[AppConfig.errorCount][5]);
        super.addView(setFb, RelativeLayoutHelper.createSizedLayoutParams(5, 522, 346, 147, false));

        // The layout R.layout.sv is inflated and cast, so its root must be an NScrollView or the
        // cast throws ClassCastException.
        NScrollView view = (NScrollView) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.sv, null);
        // Any touch or scroll calls grid.setHide(true); refreshFocus calls setHide(false) again
        // once focus is on a tile.
        view.setTouched(new TouchListener() {

            @Override
            public boolean touched(MotionEvent event) {
                grid.setHide(true);
                return false;
            }
        });
        view.setScrolled(new ScrollListener() {

            @Override
            public void scrolled(int x, int y, int oldx, int oldy) {
                grid.setHide(true);
            }
        });
        // The scroll view covers the area to the right of the 360-wide side column and below y =
        // 160.
        super.addView(view, RelativeLayoutHelper.createSizedLayoutParams(360, 160,
                AppConfig.screenWidth - 360, AppConfig.screenHeight - 160, false));
        grid = new ScrollRelativeLayout(context);
        grid.setTag("grid");
        // Three columns, matching the (idx % 3) * 480 placement in load, with four rows shown at a
        // time.
        grid.setCol(3);
        grid.setShowRow(4);
        grid.setFv(focusView);
        grid.setHs(28);
        grid.setVs(28);
        view.addView(grid);

        tip = new TextView(context);
        tip.setText(lang[AppConfig.errorCount][1]);
        tip.setTextColor(0xffffffff);
        tip.setTextSize(ScreenAdapter.scaleMin(50) / dm.scaledDensity);
        tip.setGravity(Gravity.CENTER);
        // Starts invisible; showTip shows it only when the grid has no children.
        tip.setVisibility(View.INVISIBLE);
        super.addView(
                tip,
                RelativeLayoutHelper.createSizedLayoutParams(
                        0,
                        AppConfig.screenHeight / 2 - 50,
                        AppConfig.screenWidth,
                        100, false));

        back = new FButton5(context);
        // bk-0 is where showTip puts focus when the grid is empty. ok on it returns to the main
        // activity and finishes this one.
        back.setTag("bk-0");
        back.setFs(45);
        back.setCx(0.492492490f);
        back.setCy(0.615384640f);
        back.setType(Typeface.DEFAULT_BOLD);
        back.setBack("db1_1.png");
        back.setFront("db1_2.png");
        back.setText(lang[AppConfig.errorCount][2]);
        back.setVisibility(View.INVISIBLE);
        super.addView(
                back,
                RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 326) / 2,
                        AppConfig.screenHeight / 2 + 100, 326, 146, false));

        pb = new NProgressBar(context);
        // Visible while a load or rescan runs. reload returns early and the arrow keys do nothing
        // while it is visible. Each result path in load and reload hides it before calling
        // showTip.
        pb.setVisibility(View.VISIBLE);
        addView(
                pb,
                RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 100) / 2,
                        (AppConfig.screenHeight - 100) / 2, 100, 100, false));
        load();
    }

    /**
     * 加载需要更新的应用列表
     */
    public void load() {
        isRun = true;
        // 拼接packname,用","隔开,这样可以一次请求所有apk详情
        Iterator<String> itGetAppQuest = AppUpdateUtil.getInstance().getUpdate().iterator();
        // Example: pending updates a and b give the string a,b, and the substring below cuts the
        // trailing comma, leaving a,b for a single request.
        String packnames = "";
        while (itGetAppQuest.hasNext()) {
            packnames += itGetAppQuest.next() + ",";
        }

        // Nothing to update: no request is sent, and showTip shows the empty layout. Both steps
        // sit under the pb null check.
        if (TextUtils.isEmpty(packnames)) {
            if (pb != null) {
                pb.setVisibility(View.INVISIBLE);
                showTip();
            }
            return;
        }
        packnames = packnames.substring(0, packnames.length() - 1);

        // onError and onSuccess both end by hiding pb and calling showTip, so the screen leaves
        // its loading state on either result.
        HttpManager.getUpdateDetailList(MainActivity.getInstance(), packnames, new OkHttpClientManager.ResultCallback<UpdateAppDetailListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                if (pb != null) {
                    pb.setVisibility(View.INVISIBLE);
                    showTip();
                }
            }

            @Override
            public void onSuccess(UpdateAppDetailListBean appDetailBeanList) {
                int idx = 0;
                // A detail is skipped only when its packname equals the one just before it, so
                // only adjacent repeats are dropped. idx counts tiles added, not details read,
                // which keeps the tags and cells without gaps.
                String lastPackname = "";
                for (UpdateAppDetailBean appDetail : appDetailBeanList.getList()) {
                    if (lastPackname.equals(appDetail.getPackname())) {
                        continue;
                    }
                    UpdateTile ut = new UpdateTile(MainActivity.getInstance());
                    ut.setImageIndex(0);
                    // lt-N is how the focus keys, getDefaultFocus (lt-0) and left/right recognise
                    // a tile.
                    ut.setTag("lt-" + idx);
                    // Cells are 480 by 200 with three per row. For example idx 4 gives x = 480 and
                    // y = 200, the second cell of the second row.
                    int x = (idx % 3) * 480, y = (idx / 3) * 200;
                    ut.setOldVer(AppUpdateUtil.getInstance().getOldVer(appDetail.getPackname()));
                    ut.setIgnored(AppUpdateUtil.getInstance().isContainInIgnoreList(appDetail.getPackname()));
                    ut.setmAppDetailBean(appDetail);
                    // The grid places the tile, and tiles keeps the same object for lookups by
                    // packname.
                    grid.postAdd(ut, new int[]{x, y, 480, 200});
                    tiles.add(ut);
                    lastPackname = appDetail.getPackname();
                    idx++;
                }
                if (pb != null) {
                    pb.setVisibility(View.INVISIBLE);
                    showTip();
                }
            }

            @Override
            public void onResponse(String detail) {
            }
        });
    }

    /**
     * 重新扫描需要更新的应用
     */
    public void reload() {

        // A visible pb means a load or rescan is already running, so a repeated press on the
        // update-all button is ignored.
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            return;
        }
        // The visibility changes are posted with runOnUiThread. The rescan below starts without
        // waiting for them.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);
                }
                tip.setVisibility(View.INVISIBLE);
                back.setVisibility(View.INVISIBLE);
            }
        });
        // The ignore list is reloaded before the fetch. The results arrive through
        // onSuccessCallBack or onFailCallback, which only hide pb and call showTip; no tiles are
        // added on that path.
        AppUpdateUtil.getInstance().loadIgnore();
        AppUpdateUtil.getInstance().fetchNeedUpdateAppList(MainActivity.getInstance(), this);
    }


    @Override
    public void onSuccessCallBack() {

        // Same ending as a failed rescan: hide pb and let showTip choose the layout from the
        // current grid count.
        if (pb != null) {
            pb.setVisibility(View.INVISIBLE);

        }
        showTip();

    }

    @Override
    public void onFailCallback() {

        if (pb != null) {
            pb.setVisibility(View.INVISIBLE);
        }
        showTip();
    }


    @Override
    public void onFindApp(final UpdateAppBean updateAppBean) {
    }


    /**
     * 显示 已是最新提示
     */

    public void showTip() {
        // The layout is chosen from grid.getCount(). Zero shows tip and back, puts the rescan text
        // on the update-all button and moves focus to bk-0. Otherwise it hides them and shows the
        // update-all text with the current update count.
        if (grid.getCount() == 0) {
            isShowBack = true;
            MainActivity.getInstance().setFocus("bk-0");
            if (mUpdateAllButton != null) {
                mUpdateAllButton.setTitle(lang[AppConfig.errorCount][6]);
                mUpdateAllButton.invalidate();
            }
            if (tip != null) {
                tip.setVisibility(View.VISIBLE);
            }
            if (back != null) {
                back.setVisibility(View.VISIBLE);
            }

        } else {
            isShowBack = false;
            if (mUpdateAllButton != null) {
                mUpdateAllButton.setTitle(lang[AppConfig.errorCount][7]);
                mUpdateAllButton.setNum(AppUpdateUtil.getInstance().getUpdateNum());
                mUpdateAllButton.invalidate();
            }
            if (tip != null) {
                tip.setVisibility(View.INVISIBLE);
            }
            if (back != null) {
                back.setVisibility(View.INVISIBLE);
            }
            if ("bk-0".equals(cur)) { // a rescan found updates: the focus leaves the hidden back button
                MainActivity.getInstance().waitFocus(getDefaultFocus());
            }

            /**
             * 如果是初次进入,并且是低端机,那么就直接更新全部应用
             */
            if (isFirstIn) {
                // Cleared before the low-memory check, so a later showTip that finds tiles does
                // not start a second automatic update.
                isFirstIn = false;
                if (AppConfig.lowMemory) {
                    downLoadAllApp();
                }
            }
        }
        refreshFocus();
    }

    /**
     * 刷新焦点
     */
    private void refreshFocus() {
        // grid.setHide(false) is called only when focus is on a tile; other focus targets leave
        // the grid's hidden state unchanged.
        if (cur != null && cur.startsWith("lt-")) {
            grid.setHide(false);
        }
    }

    @Override
    public void ok() {
        // Dispatches on the focus tag in cur. A tile opens its menu, and a-0 updates all apps or
        // rescans when there are no tiles. set opens the settings popup, and bk-0 goes to the main
        // activity. Nothing happens while cur is null.
        if (cur != null) {
            if (cur.startsWith("lt-")) {
                UpdateTile tile = findViewWithTag(cur);
                showMenu(tile);
            } else if (cur.equals("a-0")) {
                // 如果更新列表不为空，就执行更新全部应用
                if (tiles != null && tiles.size() > 0) {
                    multiUpdate();
                } else {
                    // 若是更新列表为空，点击则重新进行网络请求.
                    reload();
                }
            } else if (cur.equals("set")) {
                // Reports a named event through MainActivity.onEvent before the settings popup
                // opens.
                MainActivity.onEvent("gx_shezhi");
                showSet();
            } else if (cur.equals("bk-0")) {
                MainActivity act = MainActivity.getInstance();
                Manager.toMainActivity(false);
                act.finish();
            }
            refreshFocus();
        }
    }

    private void multiUpdate() {
        downLoadAllApp();
    }

    //下载所有可以更新的app
    private void downLoadAllApp() {
        // Builds one DownloadEntry for each tile that is not ignored and whose status is one of
        // the six listed. A tile whose download has already finished gets install data through
        // InstallTip instead. The whole list goes to DownloadManager.addall in one call.
        List<DownloadEntry> list = new ArrayList<DownloadEntry>();
        if (tiles != null && tiles.size() > 0) {
            for (UpdateTile mUpdateTile : tiles) {
                if (!mUpdateTile.isIgnored()) {
                    try {

                        // Integer.parseInt throws NumberFormatException for a non-numeric app id.
                        // The catch below then skips only that tile, and the loop goes on with the
                        // next one.
                        DownloadAppStatusUtils.EnumAppStatus localAppStatus =
                                DownloadAppStatusUtils.getInstance().getAppStatus(mUpdateTile.getmAppDetailBean().getPackname(), Integer.parseInt(mUpdateTile.getmAppDetailBean().getAppid()));
                        if (localAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_need_download ||
                                localAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_need_update ||
                                localAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_unknow ||
                                localAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_cancel ||
                                localAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_error ||
                                localAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_idle) {

                            list.add(new DownloadEntry(mUpdateTile.getmAppDetailBean().getAppid(), mUpdateTile.getmAppDetailBean().getAppinfo().getDburl(),
                                    mUpdateTile.getmAppDetailBean().getApptitle(), mUpdateTile.getmAppDetailBean().getAppinfo().getAppico(), mUpdateTile.getmAppDetailBean().getPackname()));
                        } else {
                            if (localAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_downloaded) {
                                // Passes the local file path that DownloadConfig derives from the
                                // download url, so the install uses the file already on disk.
                                InstallTip.setInstallData(DalsaRiaStoreApplication.getInstance(), mUpdateTile.getPn(), DownloadConfig.getConfig().getDownloadFile(mUpdateTile.getmAppDetailBean().getAppinfo().getDburl(), MainActivity.getInstance()).getAbsolutePath(), Integer.parseInt(mUpdateTile.getmAppDetailBean().getAppid()), false);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
            // addall is called even when the list is empty, for example when all tiles are
            // ignored.
            DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).addall(list);
        }
    }


    private void showMenu(UpdateTile tile) {
        // A new UpdateMenu is built on each call. menuPn records its packname so that appInstalled
        // can remove the menu when that app finishes installing.
        menu = new UpdateMenu(MainActivity.getInstance());
        menuPn = tile.getPn();
        menu.setIcon(tile.getIconBmp());
        menu.setIgnore(AppUpdateUtil.getInstance().isContainInIgnoreList(menuPn));
        menu.setAppBean(tile.getmAppDetailBean());
        menu.add(new UpdateMenu.IUpdateMenuOnClickCallback() {
            @Override
            public void onDownloadButtonClick(String packname, String id, EnumUpdateMenuOperate action) {
                // Idle, download and install all go to doChildClick, where DownloadAppStatusUtils
                // picks the action. Ignore cancels any stored download before adding the app to
                // the ignore list, and unignore only removes it from that list.
                switch (action) {
                    case updateMenu_idle:
                    case updateMenu_download:
                    case updateMenu_install:
                        doChildClick(packname);
                        break;
                    case updateMenu_ignore:
                        doChildCancel(packname, id + "");
                        doChildIgnore(packname, true);
                        break;
                    case updateMenu_cancel:
                        doChildCancel(packname, id + "");
                        break;
                    case updateMenu_unignore:
                        doChildIgnore(packname, false);
                        break;
                }

            }
        });
    }

    private void cancelspeek(String pn, String url) {
        DownloadEntry de = DBController.getInstance(DalsaRiaStoreApplication.getInstance()).queryById(url);
        if (de != null) {
            UpdateTile tile = findTileByKey(pn);
            if (tile != null) {
                tile.setNow(0);
                tile.setMax(0);
                tile.invalidate();
            }
        }
    }

    private void showSet() {
        // Turning on automatic update in the popup starts downLoadAllApp right away.
        setPop = new UpdateSet(MainActivity.getInstance());
        setPop.add(new UpdateSet.IUpdateSetListner() {
            @Override
            public void onOpenAutoUpdate() {
                downLoadAllApp();
            }
        });
    }

    @Override
    public void down() {
        // Nothing happens while cur is null or pb is visible. On a tile the grid moves the focus;
        // from a-0, down goes to set.
        if (cur != null) {
            if (pb == null || pb.getVisibility() != View.VISIBLE) {
                if (cur.startsWith("lt-")) {
                    if (grid != null) {
                        grid.down();
                    }
                } else if (cur.equals("a-0")) {
                    MainActivity.getInstance().setFocus("set");
                }
                refreshFocus();
            }
        }
    }

    @Override
    public void up() {
        // Same guards as down(). On a tile the grid moves the focus; from set, up goes back to
        // a-0.
        if (cur != null) {
            if (pb == null || pb.getVisibility() != View.VISIBLE) {
                if (cur.startsWith("lt-")) {
                    if (grid != null) {
                        grid.up();
                    }
                } else if (cur.equals("set")) {
                    MainActivity.getInstance().setFocus("a-0");
                }
                refreshFocus();
            }
        }
    }

    @Override
    public void right() {
        if (cur != null) {
            if (pb == null || pb.getVisibility() != View.VISIBLE) {
                if (cur.startsWith("lt-")) {
                    if (grid != null) {
                        grid.right();
                    }
                } else if (cur.equals("a-0") || cur.equals("set")) {
                    // When there are tiles, focus returns to the tag left() saved in last and the
                    // grid is shown again. In the empty layout it goes to bk-0.
                    if (!isShowBack) {
                        MainActivity.getInstance().setFocus(last);
                        grid.setHide(false);
                    } else {
                        MainActivity.getInstance().setFocus("bk-0");
                    }
                }
                refreshFocus();
            }
        }
    }

    @Override
    public void left() {
        if (cur != null) {
            if (pb == null || pb.getVisibility() != View.VISIBLE) {
                if (cur.startsWith("lt-")) {
                    // When grid.left() returns false, focus leaves the grid: the tile tag is saved
                    // in last for right(), the grid is hidden and focus moves to a-0.
                    if (grid != null && grid.left() == false) {
                        last = cur;
                        grid.setHide(true);
                        MainActivity.getInstance().setFocus("a-0");
                    }
                } else if (cur.equals("bk-0")) {
                    MainActivity.getInstance().setFocus("a-0");
                }
                refreshFocus();
            }
        }
    }

    @Override
    public void back() {
        // When clazz is set, that activity is started and this one finishes. Otherwise the main
        // activity is shown, as with the bk-0 button.
        if (clazz != null) {
            Intent intent = null;
            MainActivity act = MainActivity.getInstance();
            intent = new Intent(MainActivity.getInstance(), clazz);
            MainActivity.getInstance().startActivity(intent);

            // Called right after startActivity, where Android applies the zoomin and fade
            // animations to this transition.
            act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
            act.finish();
            // Cleared so the next back press goes to the main activity.
            clazz = null;
        } else {
            MainActivity act = MainActivity.getInstance();
            Manager.toMainActivity(false);
            act.finish();
        }
    }

    @Override
    public String getDefaultFocus() {
        // lt-0 is the tag of the first tile load adds. showTip waits for this focus when a rescan
        // finds updates.
        return "lt-0";
    }


    /**
     * Exact packname match over all tiles. findTileByKey, by contrast, trims both sides and skips
     * tiles whose data is invalid. pn must not be null.
     */
    private UpdateTile findTile(String pn) {
        Iterator<UpdateTile> i = tiles.iterator();
        while (i.hasNext()) {
            UpdateTile tile = i.next();
            if (pn.equals(tile.getPn())) {
                return tile;
            }
        }
        return null;
    }

    /**
     * app安装成功回调
     */
    @Override
    public void appInstalled(String pn) {

        // pn.equals(menuPn) is false while menuPn is still null, so menu.remove is only reached
        // after showMenu has set menu.
        if (pn.equals(menuPn)) {
            menu.remove();

        }
        final UpdateTile tile = findTile(pn);
        if (tile != null) {
            // The tile is removed from both the grid and tiles. The remaining tiles keep their
            // lt-N tags.
            grid.remove(tile.getPn());
            tiles.remove(tile);
            LogUtil.d("update list size = " + AppUpdateUtil.getInstance().getUpdate().size());
        }

        // updateNum uses postInvalidate and showTip is posted with runOnUiThread, so these steps
        // also work when the callback arrives off the UI thread.
        updateNum();

        MainActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                showTip();
            }
        });

    }

    /**
     * 更改数字
     */
    public void updateNum() {

        // Reads the count again from AppUpdateUtil, so it reflects ignore changes and finished
        // installs.
        mUpdateAllButton.setNum(AppUpdateUtil.getInstance().getUpdateNum());
        mUpdateAllButton.postInvalidate();
    }


    @Override
    public void updateDownloadViewProgress(DownloadEntry entry) {
        // Progress is matched to a tile by entry.packName. An entry for an app without a tile on
        // this screen is ignored.
        UpdateTile tile = findTileByKey(entry.packName);

        if (tile != null) {
            tile.setNow(entry.currentLength);
            tile.setMax(entry.totalLength);
            tile.postInvalidate();
        }
    }

    @Override
    public void updateDownloadViewStatus(DownloadEntry entry) {
    }

    @Override
    public UpdateTile findDownloadViewByKey(String keyWord) {
        return findTileByKey(keyWord);
    }

    public UpdateTile findTileByKey(String keyWord) {

        // keyWord must not be null and is trimmed, as is each tile's packname. Tiles whose
        // isDataVailed returns false are skipped before getPn is read.
        Iterator<UpdateTile> i = tiles.iterator();
        while (i.hasNext()) {
            UpdateTile tile = i.next();
            if (!tile.isDataVailed()) {
                continue;
            }
            if (keyWord.trim().equals(tile.getPn().trim())) {
                return tile;
            }
        }

        return null;
    }

    /**
     * Registered only between onActivityResume and onActivityStop. completed runs the signature
     * check and install, downloading updates progress only, and the five pause or wait states
     * update progress and status. Any other status is ignored.
     */
    private final DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry entry) {

            if (entry == null) {
                return;
            }
            switch (entry.status) {
                case completed:
                    updateDownloadViewProgress(entry);
                    updateDownloadViewStatus(entry);
                    LogUtil.d("download finished " + entry.packName + ", absulote = " +DownloadConfig.getConfig().getDownloadFile(entry.url, MainActivity.getInstance()).getAbsolutePath());

                    // The install goes ahead when either signature string is empty or the
                    // downloaded file yields the marker described below. Otherwise it installs
                    // only if both signatures are equal, and a mismatch shows a toast instead.
                    String fileSign = AppUpdateUtil.getInstance().getInstallSign(entry.packName);
                    String apkfileSign = AppUpdateUtil.getInstance().showUninstallAPKSignatures(DownloadConfig.getConfig().getDownloadFile(entry.url, MainActivity.getInstance()).getAbsolutePath());
                    // 已安装应用与下载的apk签名不一致时不允许安装, apkfileSign=none.android.content.pm.PackageParser 表示签名无效

                    if(TextUtils.isEmpty(fileSign) || TextUtils.isEmpty(apkfileSign)){
                        DownloadFileInstallHelper.doInstallApk(DalsaRiaStoreApplication.getInstance(), entry,true);
                    }else{
                        if (apkfileSign.equals("none.android.content.pm.PackageParser")){
                            DownloadFileInstallHelper.doInstallApk(DalsaRiaStoreApplication.getInstance(), entry,true);
                        }else{
                            if(fileSign.equals(apkfileSign)){
                                DownloadFileInstallHelper.doInstallApk(DalsaRiaStoreApplication.getInstance(), entry,true);
                            }else{
                                CustomizeToast.toast(MainActivity.getInstance(), "应用签名不一致，不允许安装！");
                            }
                        }
                    }



                    break;
                case downloading:
                    updateDownloadViewProgress(entry);
                    break;
                case resumed:
                case pauseding:
                case paused:
                case connecting:
                case waiting:
                    updateDownloadViewProgress(entry);
                    updateDownloadViewStatus(entry);
                    break;

            }
        }
    };

    /**
     * Called from onActivityResume; removeDownloadOberver undoes it in onActivityStop.
     */
    public void addDownloadObserver() {
        DownloadManager.getInstance(
                DalsaRiaStoreApplication.getInstance()).addObserver(
                watcher);
    }

    public void removeDownloadOberver() {
        DownloadManager.getInstance(
                DalsaRiaStoreApplication.getInstance()).removeObserver(
                watcher);
    }

    private void doChildCancel(String pn, String id) {
        // The stored entry is looked up by app id. Without one nothing happens. With one, the
        // tile's progress is reset to 0 of 0 and its speek flag cleared before
        // DownloadManager.cancel runs.
        DownloadEntry de = DBController.getInstance(DalsaRiaStoreApplication.getInstance()).queryById(id);
        if (de != null) {
            UpdateTile tile = findTileByKey(pn);
            if (tile != null) {
                tile.setNow(0);
                tile.setMax(0);
                tile.invalidate();
                tile.setSpeek(false);
            }

            DownloadManager.getInstance(
                    DalsaRiaStoreApplication.getInstance()).cancel(de);

        }
    }

    /**
     * 忽略或取消忽略应用,之后刷新升级数字
     */
    private void doChildIgnore(String pn, boolean ignore) {
        // The update count is refreshed before the tile is redrawn with its new ignored flag, so
        // the update-all button reflects the change even when no tile matches.
        if (ignore) {
            AppUpdateUtil.getInstance().putIgnore(pn);
        } else {
            AppUpdateUtil.getInstance().removeIgnore(pn);
        }
        updateNum();
        UpdateTile tile = findTileByKey(pn);
        if (tile != null) {
            tile.setIgnored(ignore);
            tile.invalidate();
        }
    }

    private void doChildClick(String keyWord) {

        // DownloadAppStatusUtils picks the action from the packname and the numeric app id. Only
        // Action_downloadButton_onclick_doStart is handled here: a DownloadEntry built like those
        // in downLoadAllApp is added to DownloadManager.
        final UpdateTile t = findTileByKey(keyWord);
        if (t != null) {

            t.setSpeek(true);

            if (t.isDataVailed()) {
                DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(t.getmAppDetailBean().getPackname(), Integer.parseInt(t.getmAppDetailBean().getAppid()), new DownloadAppStatusUtils.IDownloadButtonClickCallback() {
                    @Override
                    public void OnDownloadButtonClicked(EnumDownloadButtonClickedAction action) {
                        switch (action) {
                            case Action_downloadButton_onclick_doStart: {
                                DownloadEntry de = new DownloadEntry(t.getmAppDetailBean().getAppid(), t.getmAppDetailBean().getAppinfo().getDburl(),
                                        t.getmAppDetailBean().getApptitle(), t.getmAppDetailBean().getAppinfo().getAppico(), t.getmAppDetailBean().getPackname());
                                DownloadManager.getInstance(
                                        DalsaRiaStoreApplication.getInstance())
                                        .add(de);
                            }
                            break;
                            default: {
                                break;
                            }
                        }
                    }
                }, true);
            }
        }
    }


}
