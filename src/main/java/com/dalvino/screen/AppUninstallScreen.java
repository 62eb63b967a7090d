/*
 * Builds a screen that lists installed apps as tiles in a three-column grid and lets the user
 * uninstall one app, or select several and uninstall them in a batch. init lays out the fixed
 * views and starts load, which fetches the app list off the UI thread and then builds tiles on the
 * UI thread. Remote-control keys reach ok, up, down, left, right, back and menu, which dispatch on
 * the focused tag: "ut-N" for tiles, "a-0" for the UninstallAll view and "bk-0" for the back
 * button. The multi flag and the toRemove list together hold the batch state, and toggleMulti, ok
 * and back keep the tile checkmarks in step with them.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import com.tv.filemanager.tools.FileConfig;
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
import base.device.AppManager;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.event.ScrollListener;
import base.event.TouchListener;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;
import com.dalvino.download.receiver.AppInstallOrUnInstallReceiver;
import com.dalvino.view.FButton5;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.ScrollRelativeLayout;
import com.dalvino.view.Tile;
import com.dalvino.view.UninstallAll;
import com.dalvino.view.UninstallTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class AppUninstallScreen extends BaseScreen {
    /**
     * Activity class that back() opens when it is set and space_shortage is false; back() clears
     * it after starting that activity.
     */
    public static Class clazz;

    private ScrollRelativeLayout grid;

    private TextView selete;

    /**
     * Maps package name to its tile, filled in load and read by removeNext; a repeated package
     * name replaces the earlier entry.
     */
    private HashMap<String ,UninstallTile>tiles=new HashMap<String, UninstallTile>();
    /**
     * True while batch mode is on; in that mode ok() on a tile toggles its selection instead of
     * uninstalling it.
     */
    private boolean multi;
    /**
     * Tag of the tile that had focus when left() moved focus out of the grid; right() uses it to
     * return there.
     */
    private String last;

    /**
     * Set only by the two-argument constructor; when true, back() just finishes the activity.
     */
    private boolean space_shortage=false;
    private UninstallAll ua;
    private FButton5 back;
    private TextView tip;

    private NProgressBar pb;

    /**
     * Package names queued for batch uninstall, in the order they were selected; ok() keeps each
     * name at most once.
     */
    private ArrayList<String> toRemove = new ArrayList<String>();

    /**
     * Set only while multiDelete() runs, so that ok() ignores the key during that time.
     */
    private boolean multiDelete;

    /**
     * Passed to the grid through setFv so the grid can paint its focus there.
     */
    private PaintableView focusView;

    /**
     * Number of loaded apps.
     */
    private int totalcount;

    public AppUninstallScreen(Context context) {
        super(context);
    }

    public AppUninstallScreen(Context context, boolean space_shortage) {
        super(context);
        this.space_shortage=space_shortage;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    /**
     * Display strings, one row per language, with the row picked by AppConfig.errorCount; each use
     * reads a fixed column, and column 4 is a format string that takes a size in megabytes.
     */
    private String[][] lang = {
            {"应用卸载", "暂无应用可卸载", "返回", "版本:", "空间占用%.2fM", "个", "已经选择", "确认卸载", "按菜单键批量卸载", "批量卸载", "行"},
            {"應用卸載", "暫無應用可卸載", "返回", "版本:", "空間佔用%.2fM", "個", "已經選擇", "確認卸載", "按菜單鍵批量卸載", "批量卸載", "行"}
    };

    /**
     * Adds the fixed views in order, with the title, divider, scroll area, empty tip, back button
     * and UninstallAll view; it then starts load and adds the row counter and the loading view
     * last. Every view except the scroll content is added straight to this screen.
     */
    @Override
    @SuppressLint("InflateParams")
    public void init() {
        super.init();
        final Context context = MainActivity.getInstance();

        addCommonImage(new ImageRequest("liebiao_focus_light.png", this));
        addCommonImage(new ImageRequest("liebiao_focus.png", this));
        addCommonImage(new ImageRequest("liebiao_box.png", this));
        addCommonImage(new ImageRequest("sel.png", this));
        addCommonImage(new ImageRequest("usel.png", this));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Image image = new Image(context);
        image.setImg("liebiao_top_back.png", -1);
        super.addView(
                image,
                RelativeLayoutHelper.createSizedLayoutParams(60,
                        50,
                        20,
                        32, false));

        TextView tv = new TextView(context);
        tv.setText(lang[AppConfig.errorCount][0]);
        // setTextSize takes sp, so the scaled pixel size is divided by scaledDensity to keep it
        // the same on screen.
        float size =ScreenAdapter.scaleMin(46);
        size = size / dm.scaledDensity;
        tv.setTextSize(size);
        tv.setTextColor(Color.WHITE);
        super.addView(
                tv,
                RelativeLayoutHelper.createSizedLayoutParams(
                        90, 30,
                        600, 55, false));

        Line line = new Line(context);
        line.setColor(0x66FFFFFF);
        super.addView(line, RelativeLayoutHelper.createSizedLayoutParams(
                0, 120, AppConfig.screenWidth, 2, false));

        focusView = new PaintableView(context);
        super.addView(focusView);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NScrollView sv = (NScrollView) inflater.inflate(R.layout.sv, null);
        // Touching or scrolling the list hides the grid through setHide(true); the listener
        // returns false.
        sv.setTouched(new TouchListener() {
            @Override
            public boolean touched(MotionEvent event) {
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

        super.addView(
                sv,
                RelativeLayoutHelper.createSizedLayoutParams(360, 160,
                        AppConfig.screenWidth - 232 + 10, AppConfig.screenHeight - 160, false));

        // The grid takes three columns, shows four rows and uses a 28 gap on each axis; load
        // places its tiles with a 480 by 200 step that matches this three-column layout.
        grid = new ScrollRelativeLayout(MainActivity.getInstance());
        grid.setTag("grid");
        grid.setCol(3);
        grid.setShowRow(4);
        grid.setFv(focusView);
        grid.setHs(28);
        grid.setVs(28);
        sv.addView(grid);

        tip = new TextView(context);
        tip.setText(lang[AppConfig.errorCount][1]);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(ScreenAdapter.scaleMin(50) / dm.scaledDensity);
        tip.setGravity(Gravity.CENTER);
        // Hidden until the load finishes; it shows only when no app was loaded.
        tip.setVisibility(INVISIBLE);

        super.addView(
                tip,
                RelativeLayoutHelper.createSizedLayoutParams(0, AppConfig.screenHeight / 2 - 50,
                        AppConfig.screenWidth, 100, false));

        back = new FButton5(context);
        // The tag "bk-0" is what ok() checks for, and load and showTip give it focus when the list
        // is empty.
        back.setTag("bk-0");
        back.setFs(45);
        back.setCx(0.4924925F);
        back.setCy(0.61538464F);
        back.setType(Typeface.DEFAULT_BOLD);
        back.setBack("db1_1.png");
        back.setFront("db1_2.png");
        back.setText(lang[AppConfig.errorCount][2]);
        back.setVisibility(INVISIBLE);
        super.addView(
                back,
                RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 326) / 2, AppConfig.screenHeight / 2 + 100,
                        326, 146, false));

        ua = new UninstallAll(context);
        // The tag "a-0" is what ok(), left() and right() check for.
        ua.setTag("a-0");
        ua.setBack("liebiao_update.png");
        ua.setFront("liebiao_update_focus.png");
        ua.setMenu("liebiao_menu.png");
        // At this point the count reflects whatever tiles the grid already holds.
        ua.setNum(getUninstallNum());
        ua.setVisibility(INVISIBLE);
        super.addView(
                ua,
                RelativeLayoutHelper.createSizedLayoutParams(0, 122,
                        356, 437, false));
        // Runs before the row counter and the loading view exist; their setup finishes on this
        // thread before load posts any UI work.
        load();

        selete = new TextView(context);
        selete.setText("");
        selete.setTextColor(Color.WHITE);
        selete.setTextSize(ScreenAdapter.scaleMin(38) / dm.scaledDensity);

        RelativeLayout layout=new RelativeLayout(context);
        // The counter is aligned to the right edge of its own wrapper layout so the text ends at
        // the same spot whatever its length.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(selete, params);
        super.addView(
                layout,
                RelativeLayoutHelper.createSizedLayoutParams(1680, 55,
                    180, 55, false));

        pb=new NProgressBar(context);
        // Shown while apps load; the load callback hides it.
        pb.setVisibility(VISIBLE);
        addView(pb, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false));
    }

    /**
     * Starts a background thread that asks InstalledAppLoader for the apps, leaving out the
     * loader's excluded packages plus one more. The finish callback hops to the UI thread, builds
     * one tile per app and then toggles the empty-state views. Exceptions thrown while starting
     * the request are only printed.
     */
    public void load(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    final Context context = MainActivity.getInstance();

                    // Keys of each app record that the loader should fill; the tile setup below
                    // reads all six, and a missing "Size" would fail the Long unboxing.
                    HashSet<String> keyNeedSet=new HashSet<String>();
                    keyNeedSet.add("loadIcon");
                    keyNeedSet.add("loadLabel");
                    keyNeedSet.add("PackageName");
                    keyNeedSet.add("Size");
                    keyNeedSet.add("VersionCode");
                    keyNeedSet.add("VersionName");

                    HashSet<String> excludedPackages =InstalledAppLoader.getInstance().getExcludedPackages();
                    excludedPackages.add("com.android.launcher1905");
                    InstalledAppLoader.getInstance().loadAppsAsync(context, false, false, keyNeedSet, excludedPackages,
                            -1, new InstalledAppLoader.OnFinishListener() {
                                @Override
                                public void onFinishGetApp(final ArrayList<HashMap<String, Object>> map) {
                                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d("test",map.size()+" "+map.toString());
                                            pb.setVisibility(INVISIBLE);

                                            totalcount=map.size();

                                            // Each tile's tag and cell come from the grid's count
                                            // before it is added. For example, with count 4 the
                                            // tag is "ut-4" and the cell is x = (4 % 3) * 480 =
                                            // 480, y = (4 / 3) * 200 = 200.
                                            for (HashMap<String, Object> hashMap : map) {
                                                UninstallTile tile = new UninstallTile(context);
                                                tile.setImageIndex(0);
                                                int c = grid.getCount();
                                                tile.setTag("ut-" + c);
                                                int x = (c % 3) * 480;
                                                int y = (c / 3) * 200;
                                                String p = (String) hashMap.get("PackageName");
                                                tiles.put(p, tile);
                                                tile.setPn(p);
                                                tile.setName((String) hashMap.get("loadLabel"));
                                                // Drawables that are not bitmaps are drawn into a
                                                // new bitmap first.
                                                tile.setIcon(FileConfig.drawableToBitmap((Drawable) hashMap.get("loadIcon")));
                                                tile.setVer(lang[AppConfig.errorCount][3] + (String) hashMap.get("VersionName"));
                                                // Size is in bytes and is shown in megabytes with
                                                // two decimals, so 5,242,880 bytes becomes 5.00.
                                                tile.setSize(String.format(lang[AppConfig.errorCount][4], ((Long) hashMap.get("Size")) / 1024f / 1024f));
                                                grid.postAdd(tile, new int[]{x, y, 480, 200});
                                            }
                                            // After the loop the grid count decides the empty
                                            // state. With zero apps, focus moves to the back
                                            // button and the tip shows; otherwise only the
                                            // UninstallAll view shows.
                                            int num = grid.getCount();
                                            if (num == 0) {
                                                MainActivity.getInstance().setFocus("bk-0");
                                            }
                                            tip.setVisibility(num == 0 ? VISIBLE : INVISIBLE);
                                            back.setVisibility(num == 0 ? VISIBLE : INVISIBLE);
                                            ua.setVisibility(num != 0 ? VISIBLE : INVISIBLE);
                                        }
                                    });
                                }
                            });

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Reads the grid count on the calling thread, then sets the same empty-state visibility and
     * focus as the end of load, but on the UI thread.
     */
    public void showTip() {
        final int num = grid.getCount();

        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (num == 0) {
                    MainActivity.getInstance().setFocus("bk-0");
                }
                tip.setVisibility(num == 0 ? VISIBLE : INVISIBLE);
                back.setVisibility(num == 0 ? VISIBLE : INVISIBLE);
                ua.setVisibility(num != 0 ? VISIBLE : INVISIBLE);
            }
        });
    }

    /**
     * A null or empty package name is ignored. Otherwise the tile is handed to
     * AppInstallOrUnInstallReceiver under its package name, and the system uninstall is requested
     * with the application context.
     */
    public void remove(Tile tile, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        AppInstallOrUnInstallReceiver.putUninstall(packageName, tile);
        AppManager.requestUninstall((Context)MainActivity.getInstance().getApplication(), packageName);
    }

    /**
     * Requests the uninstall of only the first queued package and leaves toRemove unchanged; an
     * empty queue does nothing. The tile is looked up in tiles, so a name missing from that map
     * passes a null tile to remove.
     */
    public void removeNext() {
        //开始移除
        if (toRemove.size() > 0) {
            boolean one = true;
            for (String pn : toRemove) {
                if (one) {
                    remove(tiles.get(pn), pn);
                    one = false;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Removes the tile for the package from the grid on the UI thread; tiles and toRemove are not
     * changed here.
     */
    public void delete(final String pn) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                grid.remove(pn);
            }
        });
    }

    @Override
    public void appInstalled( String pn) {

    }

    /**
     * The flag is set only for this synchronous call, so ok() returns early if it runs while the
     * flag is on.
     */
    private void multiDelete() {
        multiDelete = true;
        removeNext();
        multiDelete = false;
    }

    /**
     * Acts on the focused tag. On a tile it either toggles the selection in batch mode or
     * uninstalls that app at once. On "a-0" it turns batch mode on, or, when batch mode is on with
     * a non-empty queue, starts the batch. On "bk-0" it returns to the main activity and finishes
     * this one.
     */
    @Override
    public void ok() {
        if (cur == null) {
            return;
        }
        if(multiDelete){
            return;
        }
        if (cur.startsWith("ut-")) {
            if (multi) {
                UninstallTile uninstallTile = findViewWithTag(cur);
                uninstallTile.setSelect(!uninstallTile.isSelect());
                uninstallTile.invalidate();
                // Removing first and then adding only when selected keeps each package in the
                // queue at most once and drops it on deselect.
                toRemove.remove(uninstallTile.getPn());
                if (uninstallTile.isSelect()) {
                    toRemove.add(uninstallTile.getPn());
                }
                uninstallNum();
            } else {
                UninstallTile uninstallTile = findViewWithTag(cur);
                remove(uninstallTile, uninstallTile.getPn());
            }
        } else if (cur.equals("a-0")) {
            MainActivity.onEvent("uninstall_batch");
            // With batch mode off, or with nothing queued, this key toggles the mode; pressing it
            // in batch mode with an empty queue therefore turns batch mode off.
            if (!multi || toRemove.size() <= 0) {
                toggleMulti();
            } else {
                multiDelete();
            }
        } else if (cur.equals("bk-0")) {
            MainActivity main = MainActivity.getInstance();
            Manager.toMainActivity(false);
            main.finish();
        }
    }

    /**
     * Up and down move only within the grid, and only while a tile has focus.
     */
    @Override
    public void down() {
        if (cur != null && cur.startsWith("ut-")) {
            if (grid != null) {
                grid.down();
            }
        }
    }

    @Override
    public void up() {
        if (cur != null && cur.startsWith("ut-")) {
            if (grid != null) {
                grid.up();
            }
        }
    }

    /**
     * Inside the grid the key moves right. From "a-0" it shows the grid again and returns focus to
     * last, clamped to the final tile when apps were removed; for example, last "ut-7" with five
     * tiles becomes "ut-4". If no view has that tag, focus goes to "ut-0".
     */
    @Override
    public void right() {
        if (cur != null) {
            if (cur.startsWith("ut-")) {
                if (grid != null) {
                    grid.right();
                }
            } else if (cur.equals("a-0")) {
                grid.setHide(false);
                View view = findViewWithTag(last);
                if (view != null) {
                    // The tag index is the number after the dash, as written by load.
                    int index=Integer.parseInt(last.split("-")[1]);
                    int c=grid.getCount();
                    if(index>=grid.getCount()){
                        last="ut-"+Math.max(0,c-1);
                    }
                    MainActivity.getInstance().setFocus(last);
                } else {
                    MainActivity.getInstance().setFocus("ut-0");
                }
            }
        }

    }

    /**
     * When grid.left() returns false, the tile tag is saved in last, the grid is hidden and focus
     * moves to "a-0"; otherwise the grid handled the move.
     */
    @Override
    public void left() {
        if (cur != null && cur.startsWith("ut-")) {
            if (grid != null) {
                if(!grid.left()){
                    last = cur;
                    grid.setHide(true);
                    MainActivity.getInstance().setFocus("a-0");
                }
            }
        }
    }

    @Override
    public void back() {
        // Back leaves the screen only when not in batch mode and nothing is queued. Otherwise it
        // clears every selection and leaves batch mode.
        if (!multi && toRemove.size() <= 0) {
            if (!space_shortage) {
                if (clazz != null) {
                    MainActivity main = MainActivity.getInstance();
                    Intent intent = new Intent(MainActivity.getInstance(), clazz);
                    MainActivity.getInstance().startActivity(intent);
                    main.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                    main.finish();
                    clazz = null;
                } else {
                    MainActivity main = MainActivity.getInstance();
                    Manager.toMainActivity(false);
                    main.finish();
                }
            } else {
                MainActivity.getInstance().finish();
            }
        } else {
            // The cast assumes every grid child is an UninstallTile; null children are skipped.
            int num=grid.getCount();
            for(int i=0;i<num;i++){
                UninstallTile tile=(UninstallTile) grid.getChild(i);
                if(tile!=null){
                    if(tile.isSelect()){
                        tile.setSelect(false);
                    }
                }
            }
            toRemove.clear();
            // Only toggles when batch mode is on, so the mode always ends up off.
            if (multi) {
                toggleMulti();
            }
        }
    }

    /**
     * The menu key always flips batch mode without touching the queue or the selections.
     */
    @Override
    public void menu() {
        toggleMulti();
    }

    @Override
    public String getDefaultFocus() {
        // The first tile built by load is tagged "ut-0".
        return "ut-0";
    }

    /**
     * Posts a refresh of the UninstallAll view to the UI thread, with the menu hint hidden and the
     * selected count plus columns 5, 6 and 7 of lang. It does nothing when that view has not been
     * created yet.
     */
    public void uninstallNum() {
        if (ua != null) {
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ua.setShowMenu(false);
                    ua.setNum(getUninstallNum());
                    ua.setUnit(lang[AppConfig.errorCount][5]);
                    ua.setInfo(lang[AppConfig.errorCount][6]);
                    ua.setName(lang[AppConfig.errorCount][7]);
                    ua.invalidate();
                }
            });
        }
    }

    /**
     * The mode flips right away on the caller's thread. Tile updates run on the UI thread. Errors
     * are only printed.
     */
    private void toggleMulti() {
        multi=!multi;
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Shows or hides each tile's selection mark to match the new mode; null
                    // children are skipped.
                    int num = grid.getCount();
                    for (int i = 0; i < num; i++) {
                        UninstallTile tile=(UninstallTile) grid.getChild(i);
                        if(tile!=null){
                            if(multi){
                                tile.setShowSel(true);
                            }else{
                                tile.setShowSel(false);
                            }
                        }
                    }

                    if (multi) {
                        // This posts a second task to the UI thread, so the count refresh runs
                        // after this one.
                        uninstallNum();
                    } else {
                        // setShowMenu and setInfo are called here on the UI thread, and
                        // postInvalidate is used to redraw.
                        ua.setShowMenu(true);
                        ua.setInfo(lang[AppConfig.errorCount][8]);
                        ua.setName(lang[AppConfig.errorCount][9]);
                        ua.postInvalidate();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts the selected tiles in the grid, not the toRemove list, and returns the count as text.
     * Each child is cast to UninstallTile without a null check.
     */
    public String getUninstallNum() {
        int uninstallnum=0;
        int num=grid.getCount();
        for(int i=0;i<num;i++){
            UninstallTile tile=(UninstallTile) grid.getChild(i);
            if(tile.isSelect()){
                uninstallnum++;
            }
        }
        int n=Math.max(0, uninstallnum);
        return String.valueOf(n);
    }


    public ArrayList<String> getToRemove() {
        return toRemove;
    }

    /**
     * Replaces the list reference that ok(), back() and removeNext read from then on.
     */
    public void setToRemove(ArrayList<String> toRemove) {
        this.toRemove = toRemove;
    }

    public UninstallAll getUa() {
        return ua;
    }

    public void setUa(UninstallAll ua) {
        this.ua = ua;
    }

    /**
     * Stores the number through the superclass, then on the UI thread shows the current row over
     * the total row count, based on three columns.
     */
    @Override
    public void setCheckednumber(final int checkednumber){
        super.setCheckednumber(checkednumber);
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // current row / total rows of the three-column grid
                    int total = grid.getCount();
                    // Rows round up, so 7 tiles give 7 / 3 = 2 plus 1 for the remainder, which is
                    // 3 rows. Checked item 4 is on row 4 / 3 + 1 = 2, so the text reads "2/3"
                    // followed by the unit in column 10.
                    int rows = total / 3 + (total % 3 > 0 ? 1 : 0);
                    selete.setText((checkednumber / 3 + 1) + "/" + rows + lang[AppConfig.errorCount][10]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
