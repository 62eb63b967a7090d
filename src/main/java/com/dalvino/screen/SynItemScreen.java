/*
 * Shows the cloud app-sync list in one of three modes, backup, resume or delete, chosen by the
 * intent's "num" extra, and lets the user act on one app or on a multi-selection. init builds the
 * fixed views and calls load, which posts the user id to the sync server. The reply becomes
 * package maps, which are reordered and turned into SynItemTile views by loadList; loadList also
 * hides the spinner and enables the menu key. Remote keys are routed by the focused tag: "st-N"
 * for tiles, "sa-0" for the summary panel and "bk-0" for the back button. Selected package names
 * are kept in toSelTag, and the single-item actions remove from it under lock.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.event.DownloadProgressListener;
import base.event.KeyListener;
import base.event.ScrollListener;
import base.event.TouchListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.LoginUtil;
import com.dalvino.activity.Manager;
import com.dalvino.download.Complete;
import com.dalvino.download.TextDownloader;
import com.dalvino.view.FButton5;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.ScrollRelativeLayout;
import com.dalvino.view.SynItemAll;
import com.dalvino.view.SynItemTile;
import com.dalvino.view.TextTile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DownloadProgressListener so that download size and end events for a package reach the
 * matching tile through findTile; onStart does nothing.
 */
public class SynItemScreen extends BaseScreen implements DownloadProgressListener {

    /**
     * Shared focus highlight, added to the screen and handed to the grid with setFv.
     */
    private PaintableView focusView;
    /**
     * Centered spinner, shown from init until loadList, or an empty or failed reply, hides it on
     * the UI thread.
     */
    private NProgressBar progressBar;
    /**
     * Every tile made by loadList, in creation order; findTile, toggleMulti and the download
     * callbacks scan it.
     */
    private ArrayList<SynItemTile> tiles = new ArrayList<SynItemTile>();
    /**
     * Three-column tile container inside the scroll view; its child count decides between the
     * empty message and the summary panel.
     */
    private ScrollRelativeLayout grid;
    /**
     * Empty-list message, visible only while the grid has no tiles.
     */
    private TextView tip;
    private FButton5 back;
    /**
     * Left summary panel tagged "sa-0"; it shows a count and, when confirmed, toggles multi-select
     * or runs the batch action.
     */
    private SynItemAll synAllItem;
    /**
     * Mode from the intent's "num" extra; 0, 1 and 2 match the CNT_SYN_ constants and also index
     * the columns of tip_title.
     */
    private int type;

    /**
     * App maps for the current mode, read through keys such as "packname", "loadLabel", "loadIcon"
     * and "versionName"; replaced by the reordered list before loadList reads it.
     */
    private ArrayList<Object> list;

    private static final int CNT_SYN_BACKUP = 0;

    private static final int CNT_SYN_RESUME = 1;

    private static final int CNT_SYN_DELETE = 2;

    /**
     * Mode labels indexed [AppConfig.errorCount][type], appended to lang[row][0] to form the
     * empty-list message.
     */
    private static final String tip_title[][] = {
            //功能项：备份；恢复；删除;
            {"备份", "恢复", "删除"},
            {"備份", "恢復", "刪除"}
    };

    public SynItemScreen(Context context) {
        super(context);
    }

    /**
     * True while tiles show selection markers; ok then flips a tile's selection instead of acting
     * on it.
     */
    private boolean multi;

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    /**
     * Guards multiKey so that a second confirm cannot start another batch thread until the running
     * one finishes.
     */
    private boolean multiOne;
    /**
     * Count of loaded apps not yet backed up or resumed, computed in loadList.
     */
    private int num;

    /**
     * Set while toggleMulti's thread flips tile markers; further toggles are ignored until it
     * finishes.
     */
    private boolean toggling;
    /**
     * Delete-confirmation popup, built on first use by showMenu and reused afterwards.
     */
    private RelativeLayout menu;
    /**
     * Tag of the focused popup button: "db-0" confirms and "db-1" cancels.
     */
    private String menuCur;
    /**
     * Popup key handler, recreated on every showMenu so that ok deletes the tile the popup was
     * opened for.
     */
    private KeyListener menuKey;
    /**
     * Tile tag that had focus before moving left to the panel; right returns focus to it.
     */
    private String last = "st-0";
    /**
     * Tags of every created tile, appended in loadList.
     */
    private ArrayList<String> toAllTag = new ArrayList<String>();
    /**
     * Holds package names, not view tags, of selected tiles; ok adds and removes them, and the
     * batch actions clear them.
     */
    private ArrayList<String> toSelTag = new ArrayList<String>();
    /**
     * Keeps the menu key from toggling multi-select until loadList has built the tiles.
     */
    private boolean isMenuKey = false;

    /**
     * UI strings in two rows chosen by AppConfig.errorCount. Index 0 starts the empty message, 1
     * labels back buttons, 2 prefixes versions, 3 is a size format taking one float, 4 to 12 are
     * toasts, and 16 and 17 label the delete popup.
     */
    private String[][] lang = {
            {"暂无应用可", "返回", "版本:", "大小:%.2fM",
                    "此应用已备份", "此应用已恢复", "备份成功",
                    "刪除成功", "此应用已恢复", "应用已备份",
                    "备份成功", "删除成功", "所有应用已恢复",
                    "确认备份", "确认恢复", "确认删除", "确定",
                    "从云备份列表中删除该应用?"},
            {"暫無應用可", "返回", "版本：", "大小:%.2fM",
                    "此應用已備份", "此應用已恢復", "備份成功",
                    "刪除成功", "此應用已恢復", "應用已備份",
                    "備份成功", "刪除成功", "所有應用已恢復",
                    "确认備份", "确认恢復", "确认刪除", "確定",
                    "從雲備份列表中刪除該應用?"}
    };

    /**
     * Exposed so that appInstalled, which works on the activity's current screen, can edit that
     * screen's selection.
     */
    public ArrayList<String> getToSelTag() {
        return toSelTag;
    }

    /**
     * Builds every view in a fixed order and then calls load. The grid, tip, back button and panel
     * must exist first, because loadList and showTip read them.
     */
    @SuppressLint("InflateParams")
    public void init() {
        super.init();
        isMenuKey = false;
        MainActivity mainActivity = MainActivity.getInstance();
        // Requests the shared tile and focus images up front, each with this screen as the
        // requester.
        addCommonImage(new ImageRequest("liebiao_focus_light.png", this));
        addCommonImage(new ImageRequest("liebiao_focus.png", this));
        addCommonImage(new ImageRequest("liebiao_box.png", this));
        addCommonImage(new ImageRequest("d_p_1.png", this));
        addCommonImage(new ImageRequest("d_p_2.png", this));
        addCommonImage(new ImageRequest("sel.png", this));
        addCommonImage(new ImageRequest("usel.png", this));

        // The display metrics supply scaledDensity for the text-size conversions below.
        DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();

        Image top_back = new Image(mainActivity);
        top_back.setImg("liebiao_top_back.png", -1);
        RelativeLayout.LayoutParams top_background_Param = RelativeLayoutHelper
                .createSizedLayoutParams(60, 50, 20, 32, false);
        super.addView(top_back, top_background_Param);
        String title = MainActivity.getInstance().getIntent()
                .getStringExtra("title");
        TextView top_title = new TextView(mainActivity);
        top_title.setText(title);
        // setTextSize(float) takes sp, so the adapted size is divided by scaledDensity.
        top_title.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
        top_title.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams top_title_Param = RelativeLayoutHelper
                .createSizedLayoutParams(90, 30, 600, 55, false);
        super.addView(top_title, top_title_Param);

        // Divider spanning the screen width just under the header, drawn in white with 0x66 alpha.
        Line line = new Line(mainActivity);
        line.setColor(0x66ffffff);
        RelativeLayout.LayoutParams lineParam = RelativeLayoutHelper
                .createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false);
        super.addView(line, lineParam);
        // Added to the screen and later passed to the grid with setFv.
        this.focusView = new PaintableView(mainActivity);
        super.addView(focusView);
        progressBar = new NProgressBar(mainActivity);
        progressBar.setVisibility(View.VISIBLE);
        // Centers a 100×100 spinner; on a 1920×1080 screen it lands at (910, 490).
        RelativeLayout.LayoutParams progressParam = RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false);
        super.addView(progressBar, progressParam);

        LayoutInflater inflater = (LayoutInflater) mainActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The scroll view is inflated from the sv layout; touching or scrolling it hides the
        // grid's focus highlight.
        NScrollView sv = (NScrollView) inflater.inflate(R.layout.sv, null);
        sv.setTouched(new TouchListener() {

            @Override
            public boolean touched(MotionEvent evt) {
                grid.setHide(true);
                return false;
            }
        });

        sv.setScrolled(new ScrollListener() {

            @Override
            public void scrolled(int l, int t, int oldl, int oldt) {
                grid.setHide(true);
            }
        });

        // Fills the area right of the 360-wide summary column and below the 160-high header.
        RelativeLayout.LayoutParams svParam = RelativeLayoutHelper
                .createSizedLayoutParams(360, 160, AppConfig.screenWidth-360, AppConfig.screenHeight-160, false);

        super.addView(sv, svParam);

        grid = new ScrollRelativeLayout(MainActivity.getInstance());
        grid.setTag("grid");
        // Three columns with four rows shown; loadList's cell placement by i % 3 relies on the
        // three-column layout.
        grid.setCol(3);
        grid.setShowRow(4);
        grid.setFv(focusView);

        // Sets 28 units of horizontal and vertical spacing between cells.
        grid.setHs(28);
        grid.setVs(28);
        sv.addView(grid);

        // The mode must be 0, 1 or 2: any other value overruns tip_title's columns in the next
        // statement, and load would do nothing for it.
        type = MainActivity.getInstance().getIntent().getIntExtra("num", 0);
        tip = new TextView(mainActivity);
        // For example, mode 1 gives lang[row][0] followed by tip_title[row][1].
        tip.setText(lang[AppConfig.errorCount][0] + tip_title[AppConfig.errorCount][type]);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(ScreenAdapter.scaleMin(50) / dm.scaledDensity);
        tip.setGravity(Gravity.CENTER);
        tip.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams tip_param = RelativeLayoutHelper.createSizedLayoutParams(0, AppConfig.screenHeight / 2 - 50,
                AppConfig.screenWidth, 100, false);
        super.addView(tip, tip_param);

        // Back button tagged "bk-0", hidden unless the list is empty; showTip then moves focus to
        // it.
        this.back = new FButton5(mainActivity);
        back.setTag("bk-0");
        back.setFs(45);
        back.setCx(0.4924925F);
        back.setCy(0.61538464F);
        back.setType(Typeface.DEFAULT_BOLD);
        back.setBack("db1_1.png");
        back.setFront("db1_2.png");
        back.setText(lang[AppConfig.errorCount][1]);
        back.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams backParam = RelativeLayoutHelper
                .createSizedLayoutParams((AppConfig.screenWidth - 326) / 2, AppConfig.screenHeight / 2 + 100, 326, 146, false);
        super.addView(back, backParam);

        // The panel starts hidden, with the current selection count, which is "0" here because
        // toSelTag is still empty.
        this.synAllItem = new SynItemAll(mainActivity);
        synAllItem.setType(type);
        synAllItem.setTag("sa-0");
        synAllItem.setBack("liebiao_update.png");
        synAllItem.setFront("liebiao_update_focus.png");
        synAllItem.setMenu("liebiao_menu.png");
        synAllItem.setNum(getSynItemNum());
        synAllItem.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams synAllItemParam = RelativeLayoutHelper.createSizedLayoutParams(0, 122, 356, 437,
                false);
        super.addView(synAllItem, synAllItemParam);
        // Starts the mode's request; the tiles are built later from its callback.
        load();

    }

    /**
     * Picks the fetch by mode. Backup compares installed apps with the server list, while resume
     * and delete both show the server list. Each mode also records an event through
     * MainActivity.onEvent; any other mode loads nothing.
     */
    private void load() {
        switch (type) {
            case CNT_SYN_BACKUP:
                loadBackup();
                MainActivity.onEvent("yun_beifen");
                break;
            case CNT_SYN_RESUME:
                loadData();
                MainActivity.onEvent("yun_huifu");
                break;
            case CNT_SYN_DELETE:
                loadData();
                MainActivity.onEvent("yun_delete");
                break;
            default:
                break;
        }
    }

    /**
     * Turns list into tiles, placing tile i at column i % 3 and row i / 3 in 480×200 cells, so i =
     * 4 goes to (480, 200). num starts at the list size and drops by one for each tile already
     * backed up or resumed; 10 apps with 3 done show 7 on the panel.
     */
    public void loadList() {
        MainActivity mainActivity = MainActivity.getInstance();
        num = list.size();
        for (Map app : (ArrayList<Map>) (ArrayList) list) {
            SynItemTile item = new SynItemTile(mainActivity);
            item.setImageIndex(0);
            // The tag index comes from the grid's child count when the tile is made.
            int i = grid.getCount();
            item.setTag(("st-" + i));
            int x = (i % 3) * 480;
            int y = (i / 3) * 200;
            item.setPn((String) app.get("packname"));
            item.setName((String) app.get("loadLabel"));
            // Backup-mode server entries carry the raw appico value, not a drawable, and failed
            // icon downloads are null; only BitmapDrawable icons are set.
            if (app.get("loadIcon") instanceof BitmapDrawable) {
                item.setIcon(((BitmapDrawable) (app.get("loadIcon"))).getBitmap());
            }
            item.setVer(lang[AppConfig.errorCount][2] + (String) app.get("versionName"));
            item.setSize(String.format(lang[AppConfig.errorCount][3],
                    0.00390625f));
            item.setType(type);
            item.setData();
            item.init();
            tiles.add(item);
            toAllTag.add((String) item.getTag());
            // Adds the tile with its cell bounds as {x, y, width, height}.
            grid.postAdd(item, new int[]{x, y, 480, 200});
            if (item.isBackup() || (item.isResume())) {
                num--;
            }
        }
        synAllItem.setNum("" + num);
        synAllItem.postInvalidate();
        // The spinner is hidden through runOnUiThread, like every spinner change in this class,
        // because this runs from a request callback.
        MainActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.invalidate();
            }
        });
        // From here on the menu key may toggle multi-select.
        isMenuKey = true;
        showTip();
    }

    /**
     * Fetches the user's server list, builds the local candidates with getBackupPn, and stores
     * each server entry with addToResumePn. Candidates whose package is already in that stored
     * list move to the end, so [A, B, C] with B on the server becomes [A, C, B]. A null or "null"
     * reply hides the spinner and shows the tip, but the method still goes on to loadList with all
     * candidates.
     */
    public void loadBackup() {
        TextDownloader.post("http://api.dalsaria.com/api/tongbu/get/?",
                "uid=" + LoginUtil.getInstance().getUid(), new Complete() {

                    @Override
                    public void complete(Object obj) {
                        AppUpdateUtil.getInstance().clearResumePn();
                        // Computed before this reply is parsed, from AppUpdateUtil's server
                        // package list.
                        list = (ArrayList<Object>) getBackupPn();

                        if (obj != null && !obj.toString().trim().equals("null")) {
                            try {
                                // The reply is a JSON object whose keys are only used to walk its
                                // entries; each value holds one app's fields.
                                JSONObject json = new JSONObject(obj.toString());
                                JSONArray arr = json.names();
                                if (arr != null) {
                                    AppUpdateUtil.getInstance().clearResumePn();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject item = json.getJSONObject(arr
                                                .getString(i));
                                        // Renames server fields to the keys that loadList and the
                                        // reorder step read, for example apptitle to loadLabel and
                                        // banben to versionName.
                                        Map app = new HashMap();
                                        app.put("packname",
                                                item.get("packname"));
                                        app.put("loadLabel",
                                                item.get("apptitle"));
                                        app.put("loadIcon",
                                                item.get("appico"));
                                        app.put("downurl",
                                                item.get("downurl"));
                                        app.put("appId",
                                                item.get("appid"));
                                        app.put("versionName",
                                                item.get("banben"));
                                        AppUpdateUtil.getInstance().addToResumePn(app);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            MainActivity.getInstance().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    progressBar.invalidate();
                                }
                            });
                            showTip();
                        }

                        ArrayList<Object> ordered = new ArrayList<Object>();
                        ArrayList<Object> resumable = new ArrayList<Object>();
                        ArrayList<Object> others = new ArrayList<Object>();

                        // Each candidate is compared with every stored server entry, stopping at
                        // the first match.
                        for (int i = 0; i < list.size(); i++) {
                            Map item = (Map) list.get(i);
                            String pn = (String) item.get("packname");
                            List<Map> resumeList = (List<Map>) (List) AppUpdateUtil.getInstance().getResumePn();
                            for (Map app : resumeList) {
                                String packname = (String) app.get("packname");
                                if (pn.equals(packname)) {
                                    resumable.add(item);
                                    break;
                                }
                            }
                        }
                        // others is the same object as list, so removeAll edits list in place
                        // before list is replaced by ordered.
                        others = list;
                        others.removeAll(resumable);
                        ordered.addAll(others);
                        ordered.addAll(resumable);
                        list = ordered;
                        loadList();
                    }
                });
    }


    /**
     * Used for resume and delete: the server reply itself becomes the list. Each entry's icon is
     * downloaded one after another inside this callback. Installed apps move to the end, so [A, B,
     * C] with B installed gives [A, C, B]. A null or "null" reply, or any exception, hides the
     * spinner and shows the tip.
     */
    public void loadData() {
        TextDownloader.post("http://api.dalsaria.com/api/tongbu/get/?",
                "uid=" + LoginUtil.getInstance().getUid(), new Complete() {

                    @Override
                    public void complete(Object obj) {

                        if (obj == null || obj.toString().trim().equals("null")) {
                            MainActivity.getInstance().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    progressBar.invalidate();
                                }
                            });

                            showTip();
                        } else {
                            try {
                                JSONObject json = new JSONObject(obj.toString());
                                JSONArray arr = json.names();
                                if (arr != null) {
                                    // Clears the stored entries so that only this reply's apps
                                    // remain.
                                    AppUpdateUtil.getInstance().clearResumePn();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject item = json.getJSONObject(arr
                                                .getString(i));
                                        Map app = new HashMap();
                                        // A non-string appico value throws ClassCastException
                                        // here, and the catch below handles it.
                                        String icon = (String) item.get("appico");
                                        // Blocking download; a failed icon gives a null drawable,
                                        // which loadList skips.
                                        Drawable drawable = loadImageFromNetwork(icon, (String) item.get("apptitle"));
                                        app.put("packname",
                                                item.get("packname"));
                                        app.put("loadLabel",
                                                item.get("apptitle"));
                                        app.put("loadIcon", drawable);
                                        app.put("downurl",
                                                item.get("downurl"));
                                        app.put("appId",
                                                item.get("appid"));
                                        app.put("versionName",
                                                item.get("banben"));
                                        AppUpdateUtil.getInstance().addToResumePn(app);
                                    }
                                    list = (ArrayList<Object>) AppUpdateUtil.getInstance()
                                            .getResumePn();

                                    ArrayList<Object> ordered = new ArrayList<Object>();
                                    ArrayList<Object> installed = new ArrayList<Object>();
                                    ArrayList<Object> others = new ArrayList<Object>();

                                    for (int i = 0; i < list.size(); i++) {
                                        Map item = (Map) list.get(i);
                                        String pn = (String) item.get("packname");
                                        if (InstalledAppLoader.isPackageInstalled(pn)) {
                                            installed.add(item);
                                        }
                                    }
                                    others = list;
                                    others.removeAll(installed);
                                    ordered.addAll(others);
                                    ordered.addAll(installed);
                                    list = ordered;
                                    loadList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MainActivity.getInstance().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        progressBar.invalidate();
                                    }
                                });
                                showTip();
                            }

                        }

                    }
                });
    }

    /**
     * Opens the URL, decodes the stream with Drawable.createFromStream using res as the source
     * name, and returns null when opening or reading fails. The stream is closed in every case,
     * and the work runs synchronously on the caller's thread.
     */
    private Drawable loadImageFromNetwork(String imageUrl, String res) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = new URL(imageUrl).openStream();
            drawable = Drawable.createFromStream(is, res);
        } catch (IOException e) {
            // A malformed URL also lands here, because MalformedURLException is an IOException.
            Log.d("test", e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }
        return drawable;
    }

    /**
     * Rebuilds AppUpdateUtil's backup list from getApp's launchable, non-system apps whose package
     * appears in the server package list, and returns that list. First it copies PackageName and
     * VersionName into the packname and versionName keys that loadList and the reorder step read.
     */
    public List<Object> getBackupPn() {
        AppUpdateUtil.getInstance().clearBackupPn();
        List<HashMap> apps = this.getApp(MainActivity.getInstance(), false);
        for (int i = 0; i < apps.size(); i++) {
            HashMap appInfo = apps.get(i);
            String pn = (String) appInfo.get("PackageName");
            appInfo.put("packname", pn);
            appInfo.put("versionName", appInfo.get("VersionName"));
            // break keeps an app from being added twice when the server list repeats its package.
            for (Object serverPn : AppUpdateUtil.getInstance().getSeverPn()) {
                if (pn.equals(serverPn)) {
                    AppUpdateUtil.getInstance().addToBackupPn(appInfo);
                    break;
                }
            }
        }
        return AppUpdateUtil.getInstance().getBackupPn();
    }

    /**
     * Reads the grid count now, then on the UI thread shows either the empty message and the back
     * button, or the summary panel. With a count of 0, focus moves to "bk-0".
     */
    public void showTip() {
        final int count = grid.getCount();
        MainActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (count == 0) {
                    MainActivity.getInstance().setFocus("bk-0");
                }
                tip.setVisibility(count == 0 ? View.VISIBLE : View.INVISIBLE);
                back.setVisibility(count == 0 ? View.VISIBLE : View.INVISIBLE);
                synAllItem.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });

    }

    /**
     * Lists installed apps for display. Each one must not be an updated system app, must lack
     * FLAG_SYSTEM, must have a launcher activity, and must have a name outside com.android. (one
     * named package is excepted); one hard-coded package is always skipped. With either value of
     * isSystem, only apps lacking FLAG_SYSTEM get system = 1, the value that admits them. Each map
     * holds PackageName, loadLabel, loadIcon, VersionName, VersionCode and Size.
     */
    public ArrayList<HashMap> getApp(Context context, boolean isSystem) {
        ArrayList<HashMap> appList = new ArrayList<HashMap>();
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        ArrayList<HashMap> showList = new ArrayList<HashMap>();

        for (PackageInfo packageInfo : packages) {
            int flag = 0;
            int system = 0;
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                flag = 1;
                system = 0;
            } else {
                if (isSystem) {
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        flag = 1;
                        system = 1;
                    } else {
                        flag = 0;
                        system = 0;
                    }
                } else {
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        flag = 1;
                        system = 1;
                    } else if ((packageInfo.applicationInfo.flags &
                            ApplicationInfo.FLAG_SYSTEM) > 0) {
                        flag = 1;
                        system = 0;
                    }
                }
            }

            if (flag == 1) {
                String pn = packageInfo.packageName;
                // indexOf < 0 excludes any name that contains com.android., plus the android
                // package itself; one named package is let through despite the prefix.
                if ((pn.indexOf("com.android.") < 0 && !pn.equals("android")) || pn.equals("com.android.letv.browser")) {
                    Intent mainIntent = new Intent(
                            Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.setPackage(pn);
                    ResolveInfo package_name = context.getPackageManager()
                            .resolveActivity(mainIntent, 32);
                    // A package with no resolvable launcher activity gives null and is left out.
                    if (package_name != null) {
                        if ("com.coocaa.dalvino".equals(pn)) {
                            continue;
                        }
                        HashMap<String, Object> appMap = new HashMap<String, Object>();
                        appMap.put("PackageName", pn);
                        // 包名
                        appMap.put(
                                "loadLabel",
                                (String) packageInfo.applicationInfo
                                        .loadLabel(context.getPackageManager())); // 应用名
                        appMap.put("loadIcon",
                                packageInfo.applicationInfo
                                        .loadIcon(context.getPackageManager())); // 应用图标
                        appMap.put("VersionName", packageInfo.versionName);// 版本
                        appMap.put("VersionCode", packageInfo.versionCode); // 版本

                        String path = packageInfo.applicationInfo.publicSourceDir;
                        // Size is the byte length of the file at publicSourceDir, narrowed to int.
                        long len = new File(path).length();
                        appMap.put("Size", Integer.valueOf((int) len)); // 大小
                        // system == 1 marks the apps without FLAG_SYSTEM chosen above; only these
                        // reach the returned list.
                        if (system == 1) {
                            showList.add(appMap);
                        }
                    }
                }

            }
        }
        appList.addAll(showList);
        return appList;
    }

    /**
     * Handles the confirm key by the focused tag. With an empty grid, any focus other than "bk-0"
     * goes to the main activity and closes this one.
     */
    public void ok() {
        if (cur == null) {
            return;
        }
        if (grid.getCount() == 0 && !cur.equals("bk-0")) {
            MainActivity activity = MainActivity.getInstance();
            Manager.toMainActivity(false);
            activity.finish();
            return;
        }
        if (cur.startsWith("st-")) {
            SynItemTile item = findViewWithTag(cur);
            // In multi-select, tiles already backed up or resumed only show a toast. Other tiles
            // flip their selection and keep toSelTag in step; removing first means a package never
            // appears twice.
            if (multi) {
                if (item.isBackup()) {
                    showMsg(lang[AppConfig.errorCount][4], false);
                } else if (item.isResume()) {
                    showMsg(lang[AppConfig.errorCount][5],
                            false);
                } else {
                    item.setSelected(!item.isSelected());
                    item.invalidate();

                    toSelTag.remove(item.getPn());

                    if (item.isSelected()) {
                        toSelTag.add(item.getPn());
                    }

                }
                // Always false here, since this branch runs only in multi-select; it refreshes the
                // selected count on the panel.
                synItemNum(multi ? false : true);
            } else {
                itemOk(item);
            }

        } else if (cur.equals("sa-0")) {
            // Confirming the panel runs the batch action only when something is selected;
            // otherwise it switches multi-select on or off.
            if (multi && toSelTag.size() > 0) {
                multiKey();
            } else {
                toggleMulti();
            }

        } else if (cur.equals("bk-0")) {
            // The back button opens the sync activity and closes this one.
            MainActivity activity = MainActivity.getInstance();
            Manager.toSynActivity(true);
            activity.finish();
        }
    }

    /**
     * The vertical keys move only within the grid; on the panel or the back button they do
     * nothing.
     */
    public void down() {
        if (cur == null) {
            return;
        }
        if (cur.startsWith("st-")) {
            if (grid != null) {
                grid.down();
            }
        }
    }

    public void up() {
        if (cur == null) {
            return;
        }
        if (cur.startsWith("st-")) {
            if (grid != null) {
                grid.up();
            }
        }

    }

    /**
     * From a tile, the grid moves focus. From the panel, focus returns to the last tile, or to
     * "st-0" when no view carries that tag any more.
     */
    public void right() {
        if (cur == null) {
            return;
        }
        if (cur.startsWith("st-")) {
            if (grid != null) {
                grid.right();
            }
        } else if (cur.equals("sa-0")) {
            if (super.findViewWithTag(last) == null) {
                MainActivity.getInstance().setFocus("st-0");
            } else {
                MainActivity.getInstance().setFocus(last);
                grid.setHide(false);
            }
        }

    }

    /**
     * grid.left() returning false means the move left failed inside the grid. Focus then goes to
     * the panel, the highlight is hidden, and the tile's tag is kept in last.
     */
    public void left() {
        if (cur == null) {
            return;
        }
        if (cur.startsWith("st-")) {
            if (grid != null) {
                if (grid.left() == false) {
                    last = cur;
                    grid.setHide(true);
                    MainActivity.getInstance().setFocus("sa-0");
                }
            }

        }
    }

    public void back() {
        Manager.toSynActivity(false);
    }

    /**
     * Ignored until loadList sets isMenuKey.
     */
    public void menu() {
        if (isMenuKey) {
            toggleMulti();
        }
    }

    /**
     * For a given package, works on the activity's current screen, which the cast requires to be a
     * SynItemScreen. In multi-select the package leaves the selection and the count is refreshed;
     * its tile, if any, is marked resumed.
     */
    public void appInstalled(String pn) {
        SynItemScreen screen = (SynItemScreen) MainActivity.getInstance()
                .getCurScr();
        ArrayList<String> toSelTag = screen.getToSelTag();
        boolean multi = screen.isMulti();
        if (multi) {
            toSelTag.remove(pn);
            screen.synItemNum(!multi);
        }
        SynItemTile item = screen.findTile(pn);
        if (item != null) {
            item.setResume(true);
            item.postInvalidate();
        }
    }

    /**
     * Flips multi, then on a background thread toggles each tile's marker 10 ms apart, so 12 tiles
     * take about 120 ms. toggling blocks re-entry until the pass ends, and the panel menu is shown
     * again only when multi-select is off.
     */
    private void toggleMulti() {
        if (!toggling) {
            toggling = true;
            multi = multi ? false : true;
            new Thread(new Runnable() {

                public void run() {
                    try {
                        for (SynItemTile item : tiles) {
                            item.toggleShowSel();
                            Thread.sleep(10);
                        }
                        toggling = false;
                        synItemNum(multi ? false : true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Single-item action by mode; delete first asks for confirmation through showMenu.
     */
    public void itemOk(final SynItemTile item) {
        switch (type) {
            case CNT_SYN_BACKUP:
                ItemBackup(item);
                break;
            case CNT_SYN_RESUME:
                ItemResume(item);
                break;
            case CNT_SYN_DELETE:
                showMenu(item);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the mode's batch action on toSelTag on a background thread, then refreshes the panel.
     * multiOne is reset even when the action throws, because the exception is caught first.
     */
    public void multiKey() {
        if (!multiOne) {
            multiOne = true;
            new Thread(new Runnable() {

                public void run() {
                    try {
                        switch (type) {
                            case CNT_SYN_BACKUP:
                                oneBackup(toSelTag);
                                break;
                            case CNT_SYN_RESUME:
                                oneResume(toSelTag);
                                break;
                            case CNT_SYN_DELETE:
                                oneDelete(toSelTag);
                                break;
                            default:
                                break;
                        }
                        synItemNum(multi ? false : true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    multiOne = false;

                }
            }).start();

        }

    }

    /**
     * Sends one package with the user id; only a reply of exactly "ok" after trimming counts. A
     * tile already marked backed up gets the already-backed-up toast. Otherwise the tile is
     * marked, removed from the selection under lock, and a success toast is shown; any other reply
     * changes nothing.
     */
    public void ItemBackup(final SynItemTile item) {
        final String pn = item.getPn();

        TextDownloader.post("http://api.dalsaria.com/api/tongbu/ist/?",
                "packs=" + pn + "&uid=" + LoginUtil.getInstance().getUid(), new Complete() {

                    @Override
                    public void complete(Object obj) {
                        if (obj != null && obj.toString().trim().equals("ok")) {
                            if (pn != null) {
                                if (item.isBackup()) {
                                    showMsg(lang[AppConfig.errorCount][4], false);
                                } else {

                                    item.setBackup(true);
                                    item.postInvalidate();
                                    // Removal through the iterator under lock, the same monitor
                                    // the other single-item actions use.
                                    synchronized (lock) {
                                        for (Iterator<String> iterator = toSelTag.iterator(); iterator.hasNext(); ) {
                                            if (iterator.next().equals(pn)) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    showMsg(lang[AppConfig.errorCount][6], false);
                                }
                            }

                        }
                    }
                });

    }

    /**
     * On "ok", removes the package's tile and sets the panel number to the remaining tile count.
     * It also drops the package from the selection and calls showTip, which shows the empty
     * message once the last tile is gone.
     */
    public void ItemDelete(final SynItemTile item) {
        final String pn = item.getPn();
        TextDownloader.post("http://api.dalsaria.com/api/tongbu/del/?",
                "packs=" + pn + "&uid=" + LoginUtil.getInstance().getUid(), new Complete() {

                    @Override
                    public void complete(Object obj) {
                        if (obj != null && obj.toString().trim().equals("ok")) {
                            if (pn != null) {
                                grid.remove(pn);
                                synAllItem.setNum(""
                                        + grid.getCount());
                                synAllItem.postInvalidate();
                            }
                            synchronized (lock) {
                                for (Iterator<String> iterator = toSelTag.iterator(); iterator.hasNext(); ) {
                                    if (iterator.next().equals(pn)) {
                                        iterator.remove();
                                    }
                                }
                            }
                            showMsg(lang[AppConfig.errorCount][7], false);
                            showTip();
                        }
                    }
                });

    }

    /**
     * A tile already resumed only gets a toast. Otherwise, on a background thread, a finished
     * download is installed, a paused one resumed, a running one left alone and an unstarted one
     * started; then the package leaves the selection.
     */
    public void ItemResume(final SynItemTile item) {
        if (item.isResume()) {
            showMsg(lang[AppConfig.errorCount][8], false);
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {

                        if (item.isEnd()) {
                            item.install();
                        } else {
                            if (item.isDownloading()) {
                                if (item.isPause()) {
                                    item.resume();
                                }
                            } else {
                                item.start();
                            }
                        }

                        String pn = item.getPn();
                        synchronized (lock) {
                            for (Iterator<String> iterator = toSelTag.iterator(); iterator.hasNext(); ) {
                                if (iterator.next().equals(pn)) {
                                    iterator.remove();
                                }
                            }
                        }
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    /**
     * Monitor for iterator removals from toSelTag in the single-item actions.
     */
    private Object lock = new Object();

    /**
     * Joins package names with commas and no trailing comma: [a, b, c] gives "a,b,c", and an empty
     * list gives an empty string.
     */
    public String getAllPn(ArrayList<String> toPn) {
        String pns = "";
        for (int i = 0; i < toPn.size(); i++) {
            String toPnItem = toPn.get(i);
            if (i == toPn.size() - 1) {
                pns += toPnItem;
            } else {
                pns += toPnItem;
                pns += ",";
            }

        }
        return pns;
    }

    /**
     * Sends all selected packages in one request. On "ok", every tile is marked backed up and the
     * panel shows 0. alreadyBackup stays true only if each tile was already backed up, which picks
     * the already-backed-up toast over the success toast. toPn, which multiKey passes as toSelTag,
     * is cleared in both cases.
     */
    public void oneBackup(final ArrayList<String> toPn) {
        final String pns = getAllPn(toPn);
        TextDownloader.post("http://api.dalsaria.com/api/tongbu/ist/?", "packs=" + pns + "&uid="
                + LoginUtil.getInstance().getUid(), new Complete() {

            @Override
            public void complete(Object obj) {
                if (obj != null && obj.toString().trim().equals("ok")) {
                    if (pns != null) {
                        boolean alreadyBackup = true;

                        for (String toPnItem : toPn) {
                            // findTile returns null for an unknown package, so every name here
                            // must belong to a tile.
                            SynItemTile item = findTile(toPnItem);
                            alreadyBackup = item.isBackup() ? alreadyBackup
                                    : false;
                            item.setBackup(true);
                            item.postInvalidate();
                            synAllItem.setNum("0");
                            synAllItem.postInvalidate();
                        }
                        toPn.clear();
                        if (alreadyBackup) {
                            showMsg(lang[AppConfig.errorCount][9], false);
                            return;
                        }
                    }
                    showMsg(lang[AppConfig.errorCount][10],
                            false);

                }
            }
        });

    }

    /**
     * Batch delete: on "ok" it removes each package's tile, clears the selection, refreshes the
     * panel, and shows the empty message if nothing is left.
     */
    public void oneDelete(final ArrayList<String> toPn) {
        final String pns = getAllPn(toPn);
        TextDownloader.post("http://api.dalsaria.com/api/tongbu/del/?", "packs=" + pns + "&uid="
                + LoginUtil.getInstance().getUid(), new Complete() {

            @Override
            public void complete(Object obj) {
                if (obj != null && obj.toString().trim().equals("ok")) {
                    if (pns != null) {
                        for (String toPnItem : toPn) {
                            grid.remove(toPnItem);
                        }
                    }
                    toPn.clear();
                    synItemNum(multi ? false : true);
                    showMsg(lang[AppConfig.errorCount][11], false);
                    showTip();
                }
            }
        });

    }

    /**
     * First checks whether every selected tile is already resumed; if so, only a toast appears.
     * Otherwise each unresumed tile is installed, resumed or started as in ItemResume, 10 ms
     * apart. The selection is not cleared here.
     */
    public void oneResume(final ArrayList<String> toPn) {
        new Thread(new Runnable() {

            public void run() {
                try {
                    boolean alreadyResume = true;
                    for (String toPnItem : toPn) {
                        SynItemTile item = findTile(toPnItem);
                        alreadyResume = item.isResume() ? alreadyResume : false;
                    }

                    if (alreadyResume) {
                        showMsg(lang[AppConfig.errorCount][12],
                                false);
                    } else {
                        for (String toPnItem : toPn) {
                            SynItemTile item = findTile(toPnItem);
                            if (!item.isResume()) {
                                if (item.isEnd()) {
                                    item.install();
                                } else {
                                    if (item.isDownloading()) {
                                        if (item.isPause()) {
                                            item.resume();
                                        }
                                    } else {
                                        item.start();
                                    }
                                }
                                Thread.sleep(10);
                            }

                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * With isUi true the toast is shown directly, so the caller must be on the UI thread; with
     * false it is posted there. Every call in this class passes false.
     */
    public void showMsg(final String msg, boolean isUi) {
        if (isUi) {
            CustomizeToast.toast(MainActivity.getInstance(), msg);
        } else {
            MainActivity.getInstance().runOnUiThread(new Runnable() {

                public void run() {
                    CustomizeToast.toast(MainActivity.getInstance(), msg);
                }
            });

        }
    }

    /**
     * Focus starts on the first tile's tag.
     */
    public String getDefaultFocus() {
        return "st-0";
    }

    /**
     * Linear search of tiles by package name, returning the first match or null; pn must be
     * non-null.
     */
    public SynItemTile findTile(String pn) {
        SynItemTile tile = null;
        for (SynItemTile item : tiles) {
            if (pn.equals(item.getPn())) {
                tile = item;
                break;
            }
        }
        return tile;
    }

    public void onStart(String pn, long len) {

    }

    /**
     * Forwards the downloaded size to the matching tile; unknown packages are ignored.
     */
    public void onDownloadSize(String pn, long len) {
        SynItemTile resume = findTile(pn);
        if (resume != null) {
            resume.onDownloadSize(len);
        }
    }

    /**
     * Forwards the end of a download to the matching tile; unknown packages are ignored.
     */
    public void onEnd(String pn) {
        SynItemTile resume = findTile(pn);
        if (resume != null) {
            resume.onEnd();
        }
    }

    /**
     * flag sets the panel's menu indicator, and the number is recomputed from the selection.
     */
    public void synItemNum(boolean flag) {
        if (synAllItem != null) {
            synAllItem.setShowMenu(flag);
            synAllItem.setNum(getSynItemNum());
            synAllItem.postInvalidate();
        }

    }

    /**
     * Counts the packages in toSelTag whose tile exists and is still selected, so names whose tile
     * is missing or deselected are not counted.
     */
    public String getSynItemNum() {
        int count = 0;
        for (Iterator<String> i = toSelTag.iterator(); i.hasNext(); ) {
            String pn = i.next();
            SynItemTile item = findTile(pn);
            if (item != null && item.isSelected()) {
                count++;
            }
        }
        return String.valueOf(Math.max(0, count));
    }

    /**
     * Shows the delete confirmation for one tile unless the popup is already on screen. The
     * 785×466 popup and its two buttons are built once. Each showing resets focus to the confirm
     * button and installs a new key handler bound to this item.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showMenu(final SynItemTile item) {
        if (menu == null || !menu.isShown()) {
            if (menu == null) {
                MainActivity mainActivity = MainActivity.getInstance();
                menu = new RelativeLayout(mainActivity);
                menu.setBackgroundResource(R.drawable.it_bg);

                TextTile tt_title = new TextTile(mainActivity);
                tt_title.setTextSize(45);
                tt_title.setText(lang[AppConfig.errorCount][17]);
                RelativeLayout.LayoutParams tt_titleParam = RelativeLayoutHelper
                        .createSizedLayoutParams(0, 50, 785, 80, false);
                menu.addView(tt_title, tt_titleParam);

                FButton5 db_del = new FButton5(mainActivity);
                db_del.setTag("db-0");
                db_del.setFs(40);
                db_del.setCx(0.4924925F);
                db_del.setCy(0.61538464F);
                db_del.setType(Typeface.DEFAULT_BOLD);
                db_del.setBack("db1_1.png");
                db_del.setFront("db1_2.png");
                db_del.setText(lang[AppConfig.errorCount][16]);
                RelativeLayout.LayoutParams db_delParam = RelativeLayoutHelper
                        .createSizedLayoutParams(226, 150, 333, 130, false);
                menu.addView(db_del, db_delParam);
                db_del.setOnTouchListener(new View.OnTouchListener() {

                    // A press focuses the touched button, records it in menuCur, and runs the same
                    // ok path as the confirm key.
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ((FButton5) findViewWithTag("db-0")).focusChanged(true);
                            ((FButton5) findViewWithTag("db-1")).focusChanged(false);

                            menuCur = "db-0";
                            menuKey.ok();
                        }
                        return true;
                    }
                });

                FButton5 db_not = new FButton5(mainActivity);
                db_not.setTag("db-1");
                db_not.setFs(40);
                db_not.setCx(0.4924925F);
                db_not.setCy(0.61538464F);
                db_not.setType(Typeface.DEFAULT_BOLD);
                db_not.setBack("db1_1.png");
                db_not.setFront("db1_2.png");
                db_not.setText(lang[AppConfig.errorCount][1]);
                RelativeLayout.LayoutParams db_notParam = RelativeLayoutHelper
                        .createSizedLayoutParams(226, 300, 333, 130, false);
                menu.addView(db_not, db_notParam);
                db_not.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ((FButton5) findViewWithTag("db-0")).focusChanged(false);
                            ((FButton5) findViewWithTag("db-1")).focusChanged(true);
                            menuCur = "db-1";
                            menuKey.ok();
                        }
                        return true;
                    }
                });

            }

            // Focus always starts on confirm, even if cancel had focus when the popup last closed.
            menuCur = "db-0";
            FButton5 db_del = menu.findViewWithTag("db-0");
            db_del.focusChanged(true);
            db_del.invalidate();

            FButton5 db_not = menu.findViewWithTag("db-1");
            db_not.focusChanged(false);


            menuKey = new KeyListener() {

                // Confirm deletes the bound tile; both choices close the popup.
                public void ok() {
                    if (menuCur.equals("db-0")) {
                        ItemDelete(item);
                    } else if (menuCur.equals("db-1")) {

                    }
                    removePopView(menu, menuKey);
                }

                // Up and down switch between the two stacked buttons; left, right and menu do
                // nothing.
                public void up() {
                    if (menuCur.equals("db-1")) {
                        ((FButton5) findViewWithTag("db-0")).focusChanged(true);
                        ((FButton5) findViewWithTag("db-1")).focusChanged(false);
                        menuCur = "db-0";
                    }
                }

                public void down() {
                    if (menuCur.equals("db-0")) {
                        ((FButton5) findViewWithTag("db-0")).focusChanged(false);
                        ((FButton5) findViewWithTag("db-1")).focusChanged(true);
                        menuCur = "db-1";
                    }
                }

                public void right() {

                }

                public void left() {

                }

                public void menu() {

                }

                public void back() {
                    removePopView(menu, menuKey);

                }
            };
            // Centered: on a 1920×1080 screen the popup sits at (567, 307).
            super.addPopView(menu, RelativeLayoutHelper
                    .createSizedLayoutParams((AppConfig.screenWidth - 785) / 2, (AppConfig.screenHeight - 466) / 2, 785, 466,
                            false), menuKey);
        }

    }

}
