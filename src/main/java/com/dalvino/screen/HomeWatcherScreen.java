/*
 * Builds a full-screen popup with four top tabs, a 2×5 grid of app tiles and a button that turns
 * the desktop helper off. Focus is tracked by view tags ("hometab-0".."hometab-3",
 * "apps-0".."apps-9", "bt"), and the key handlers move it by building the neighbouring tag and
 * passing it to the tab controller. onUp then acts on whichever tag holds focus. An update check
 * fills a map of packages with pending updates that drives the badge on "hometab-2", and
 * refreshUpdates prunes that map each time the window becomes visible. A main-looper handler hides
 * the memory-clean toast, closes the clean overlay and runs the delayed hide.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.DialogListener;
import base.screen.PopLayout;
import base.utils.Logger;

import com.dalvino.R;
import com.dalvino.Tool.Tools;
import com.dalvino.activity.Main;
import com.dalvino.activity.NewAppUpdateActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.PageTracker;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.service.HomeCatchService;
import com.dalvino.view.AccelerateView;
import com.dalvino.view.AppChooseDialog;
import com.dalvino.view.AppTile;
import com.dalvino.view.ButtonView;
import com.dalvino.view.ChoiceDialogView;
import com.dalvino.view.DividerView;
import com.dalvino.view.TabController;
import com.dalvino.view.TabItemView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class HomeWatcherScreen extends PopLayout {

    private Context context;

    private TabController tabController;

    /**
     * Tab icons, indexed in step with the titles rows and the "hometab-N" tags that buildTabs
     * assigns.
     */
    private int[] icons = new int[]{
            R.drawable.home_watch_icon_sys,
            R.drawable.home_watch_icon_clean,
            R.drawable.home_watch_icon_update,
            R.drawable.home_watch_icon_more
    };
    /**
     * Each row holds two variants of one text, and the second index is AppConfig.language, so that
     * value must be 0 or 1.
     */
    private String[][] titles = new String[][]{
            {"系统桌面", "系統桌面"},
            {"内存清理", "內存清理"},
            {"应用更新", "應用更新"},
            {"应用市场", "應用市場"}
    };

    /**
     * Row 0 names the first grid tile, row 1 is the close button text, row 2 is the grid heading
     * and row 3 is the note beside the button.
     */
    private String[][] labels = new String[][]{
            {" 全部应用", "全部應用"},
            {"关闭桌面小助手", "關閉桌面小助手"},
            {"常用应用", "常用應用"},
            {"关闭后,不再出现该界面,可在设置中恢复.", "關閉後,不再出現該界面,可在設置中恢復."}
    };

    /**
     * Holds grid tiles 1 to 9 at index i - 1; tile 0, the all-apps entry, is not kept.
     * refreshUpdates walks every slot, so it relies on buildAppGrid having run.
     */
    private AppTile[] appTiles = new AppTile[9];
    private AccelerateView accelerateView;
    private View toastView;
    private RelativeLayout accelerateLayout;
    /**
     * Maps a package name to the version offered for it. Its size is the count shown on the update
     * tab's badge.
     */
    private HashMap<String, UpdateInfo> updateApps = new HashMap<>();

    public HomeWatcherScreen(Context context, TabController tabController) {
        super(context);
        this.context = context;
        this.tabController = tabController;
        super.setNoSKin(false);
    }


    @Override
    public void initViews() {

        View bg = new View(context);
        bg.setBackgroundColor(0xff22273d);
        // Plain background covering the whole screen, added first so every later view draws over
        // it.
        super.addView(bg, LayoutUtils.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));

        buildTabs(context);

        DividerView dividerView = new DividerView(context);
        dividerView.setColor(0x66ffffff);
        // The x offset centres the 1650-wide divider horizontally.
        super.addView(dividerView, LayoutUtils.createParams((AppConfig.screenWidth - 1650) / 2, 305, 1650, 2, false));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TextView textView = new TextView(context);
        textView.setText(labels[2][AppConfig.language]);
        // setTextSize takes sp, so dividing the scaled pixel size by scaledDensity makes the drawn
        // text come out at ScaleUtils.scale(34) pixels.
        textView.setTextSize(ScaleUtils.scale(34) / dm.scaledDensity);
        super.addView(textView, LayoutUtils.createParams(236, 320, 200, 60, false));

        buildAppGrid(context);

        // Tagged "bt" so that onUp, onDown, onLeft, onRight and onMenu can recognise it through
        // curName.
        ButtonView buttonView = new ButtonView(context, this);
        buttonView.setTag("bt");
        buttonView.setFs(28);
        buttonView.setCx(0.4924925F);
        buttonView.setCy(0.5923077F);
        buttonView.setBack(R.drawable.home_watch_button);
        buttonView.setFront(R.drawable.home_watch_button_focus);
        buttonView.setText(labels[1][AppConfig.language]);
        super.addView(buttonView, LayoutUtils.createParams(165, 930, 380, 140, false));

        TextView noteView = new TextView(context);
        noteView.setText(labels[3][AppConfig.language]);
        noteView.setTextSize(ScaleUtils.scale(28) / dm.scaledDensity);
        noteView.setTextColor(0xffb1bed7);
        noteView.setGravity(Gravity.CENTER);
        super.addView(noteView, LayoutUtils.createParams(550, 975, 500, 50, false));

        // Runs after the tabs exist, because the callback looks up "hometab-2" to put the number
        // of found updates on its badge.
        checkUpdates(new CheckCallback() {
            @Override
            public void onChecked() {
                if (updateApps == null || updateApps.size() == 0)
                    return;

                View view = findViewWithTag("hometab-2");
                if (view != null) {
                    TabItemView tabItemView = (TabItemView) view;
                    tabItemView.setBadge(true, updateApps.size());
                }
            }
        });
    }

    /**
     * Each update the helper reports is stored under its package name, so a repeated package
     * overwrites its earlier entry. The callback fires on success and on failure alike, so the
     * badge reflects whatever was collected before either ending.
     */
    private void checkUpdates(final CheckCallback callback) {
        AppUpdateHelper.getInstance().checkUpdatesWithCallback(context, new AppUpdateHelper.UpdateCallback() {
            @Override
            public void onUpdateFound(UpdateAppBean updateAppBean) {
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.setVersionName(updateAppBean.getBanben());
                // Falls back to 0 when the app code can't be converted, and refreshUpdates then
                // compares the installed version code against that 0.
                updateInfo.setVersionCode(Tools.toInt(updateAppBean.getAppcode(), 0));
                updateApps.put(updateAppBean.getBaoming(), updateInfo);
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onChecked();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onChecked();
                }
            }
        });
    }

    private interface CheckCallback {
        void onChecked();
    }

    /**
     * The four tabs sit side by side, 300 wide each, inside a 1200-wide strip that starts at x
     * 360.
     */
    private void buildTabs(Context context) {
        RelativeLayout tabLayout = new RelativeLayout(context);
        super.addView(tabLayout, LayoutUtils.createParams(360, 0, 1200, 300, false));

        for (int i = 0; i < 4; i++) {
            TabItemView itemView = new TabItemView(context);
            itemView.setTag("hometab-" + i);
            itemView.setItem(icons[i], titles[i][AppConfig.language]);
            tabLayout.addView(itemView, LayoutUtils.createParams(i * 300, 0, 300, 300, false));
        }
    }

    /**
     * Creates ten tiles in two rows of five. For i = 7 the tile lands at x (7 % 5) * 300 = 600 and
     * y (7 / 5) * 300 = 300.
     */
    private void buildAppGrid(Context context) {
        RelativeLayout appLayout = new RelativeLayout(context);
        super.addView(appLayout, LayoutUtils.createParams(210, 360, 1500, 600, false));

        for (int i = 0; i < 10; i++) {
            AppTile tile = new AppTile(context);
            tile.setImageIndex(0);
            tile.setTag("apps-" + i);
            tile.setType(i);

            final int x = (i % 5) * 300;
            final int y = (i / 5) * 300;

            if (i != 0) {
                // Top-row tiles get even positions and bottom-row tiles odd ones. i = 1 gives
                // "app2", i = 4 gives "app8", i = 5 gives 2 * (0 + 1) - 1 = "app1" and i = 9 gives
                // "app9".
                tile.setPosition("app" + (2 * ((i % 5) + (i / 5)) - (i / 5 == 0 ? 0 : 1)));
                appTiles[i - 1] = tile;
            } else {
                tile.setName(labels[0][AppConfig.language]);
            }
            appLayout.addView(tile, LayoutUtils.createParams(x, y, 300, 300, false));
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onUp() {
        super.onUp();
        if (curName == null)
            return;

        if (curName.equals("hometab-1")) { //加速

            showAccelerate();

        } else if (curName.contains("apps-")) {
            openApp();
        } else if (curName.equals("hometab-0")) { //系统
            reportStat("zhuomian_xitong");
            onQuit();
        } else if (curName.equals("hometab-2")) { //更新
            context.startActivity(new Intent().setClass(context.getApplicationContext(), NewAppUpdateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            reportStat("zhuomian_gx");
            hideLater();
        } else if (curName.equals("hometab-3")) { //更多
            context.startActivity(new Intent().setClass(context.getApplicationContext(), Main.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            reportStat("zhuomian_gd");
            hideLater();
        } else if (curName.equals("bt")) { //关闭桌面
            // Stores "false" under "desktopTool" before stopping HomeCatchService, then quits the
            // screen.
            SharePreferenceSaveHelper.putString(context, "desktopTool", String.valueOf(false));
            context.stopService(new Intent().setClass(context, HomeCatchService.class));
            reportStat("zhuomian_gb");
            onQuit();
        }
    }

    /**
     * The stat index is one above the tile index, so "apps-3" is reported as "zhuomian_4". A parse
     * failure only skips the stat. When the tile has no package the screen stays open; otherwise
     * it is hidden after the delay.
     */
    private void openApp() {
        AppTile tile = super.findViewWithTag(curName);
        tile.bindScreen(this);
        try {
            reportStat("zhuomian_" + (Integer.parseInt(curName.split("-")[1]) + 1));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (tile.getPn() == null)
            return;
        hideLater();
    }

    /**
     * Message 1 hides the toast after its display time. Message 2 closes the clean overlay through
     * toastListener, and does nothing once onConfirm has set that listener to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.error("home", "HomeWatcherScreen handleMessage msg.what" + msg.what);
            switch (msg.what) {
                case 1:
                    if (toastView != null) {
                        toastView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (toastListener != null)
                        toastListener.onConfirm();
                    break;
                default:
                    break;
            }
        }
    };


    private DialogListener toastListener;

    /**
     * Builds a dimmed overlay holding the clean view and a hidden toast, and pushes it as a pop
     * view with toastListener handling its keys. The fields it assigns are reused by the handler
     * and by the listener callbacks.
     */
    private void showAccelerate() {

        accelerateLayout = new RelativeLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(0xdd000000);
        accelerateLayout.addView(imageView, LayoutUtils.createParams(0, 0, -2, -2, false));

        accelerateView = new AccelerateView(context, this);
        accelerateView.setBack(R.drawable.home_watch_jiasu_bg);
        accelerateView.setCallBack(new AccelerateView.AccelerateCallback() {
            @Override
            public void onToast(final String text) {
                // Posted to handler so the text is set on the main thread whatever thread reports
                // it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) toastView.findViewById(R.id.toast_text)).setText(text);
                        toastView.setVisibility(View.VISIBLE);
                        // Each toast stays up for 1200 ms, and then message 1 makes it invisible
                        // again.
                        handler.sendEmptyMessageDelayed(1, 1200);
                    }
                });
            }
        });
        // Centres the 746×868 clean view on the screen.
        accelerateLayout.addView(accelerateView, LayoutUtils.createParams((AppConfig.screenWidth - 746) / 2, (AppConfig.screenHeight - 868) / 2, 746, 868, false));

        toastView = LayoutInflater.from(context).inflate(R.layout.toast_item, null);
        TextView toastText = toastView.findViewById(R.id.toast_text);
        toastText.setGravity(Gravity.CENTER);
        toastText.setTextSize(ScaleUtils.scale(30) / context.getResources().getDisplayMetrics().scaledDensity);
        toastView.setVisibility(INVISIBLE);
        accelerateLayout.addView(toastView, LayoutUtils.createParams((AppConfig.screenWidth - 300) / 2, 760, 300, 170, false));

        toastListener = new DialogListener() {
            @Override
            public void onUp() {

            }

            @Override
            public void onDown() {

            }

            @Override
            public void onLeft() {

            }

            @Override
            public void onRight() {

            }

            @Override
            public void onBack() {
                // While the clean view reports it is running, back schedules message 2 250 ms
                // later, which closes the overlay through onConfirm.
                if (accelerateView.isRunning()) {
                    handler.sendEmptyMessageDelayed(2, 250);
                } else {
                    if (accelerateView != null) {
                        accelerateView.stop();
                    }
                }
            }

            @Override
            public void onMenu() {

            }

            @Override
            public void onConfirm() {

                // Empties and removes the overlay, then clears the listener so a pending message 2
                // finds nothing to call.
                if (accelerateLayout != null) {
                    accelerateLayout.removeAllViews();
                    removePopView(accelerateLayout, toastListener);
                    toastListener = null;
                }
            }
        };
        addPopView(accelerateLayout, LayoutUtils.createParams(0, 0, -2, -2, false), toastListener);

        reportStat("zhuomian_nc");
    }

    /**
     * From any tab focus goes to "apps-0", from the top grid row to the tile below it ("apps-2" to
     * "apps-7"), and from the bottom row to "bt". Pressing down on "bt" does nothing.
     */
    @Override
    public void onDown() {
        super.onDown();
        if (curName == null || curName.equals("bt"))
            return;
        if (curName.contains("hometab")) {
            tabController.selectTag("apps-0");
        } else if (curName.contains("apps-")) {
            try {
                String[] ss = curName.split("-");
                int idx = Integer.parseInt(ss[1]);
                if (idx > 4) {
                    tabController.selectTag("bt");
                } else {
                    tabController.selectTag(ss[0] + "-" + (idx + 5));
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * "bt" goes to "apps-5", a bottom-row tile to the tile above it ("apps-8" to "apps-3"), and
     * any top-row tile to "hometab-0".
     */
    @Override
    public void onLeft() {
        super.onLeft();
        if (curName == null)
            return;
        if (curName.contains("bt")) {
            tabController.selectTag("apps-5");
        } else if (curName.contains("apps-")) {
            try {
                String[] ss = curName.split("-");
                int idx = Integer.parseInt(ss[1]);
                if (idx > 4) {
                    tabController.selectTag(ss[0] + "-" + (idx - 5));
                } else {
                    tabController.selectTag("hometab-0");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Steps to index + 1 within the same group and stops at a row end. For "apps-4", (4 + 1) % 5
     * == 0, so focus stays put. For the tabs, "hometab-3" is the last stop.
     */
    @Override
    public void onRight() {
        super.onRight();
        if (curName == null || curName.equals("bt"))
            return;
        try {
            if (curName.contains("-")) {
                String[] ss = curName.split("-");
                int idx = Integer.parseInt(ss[1]);
                if ((curName.contains("hometab") && idx == 3) ||
                        (curName.contains("apps") && (idx + 1) % 5 == 0))
                    return;
                tabController.selectTag(ss[0] + "-" + (idx + 1));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Steps to index - 1 within the group and stops at 0. This also crosses rows, so "apps-5"
     * moves to "apps-4".
     */
    @Override
    public void onMenu() {
        super.onMenu();
        if (curName == null || curName.equals("bt"))
            return;
        try {
            if (curName.contains("-")) {
                String[] ss = curName.split("-");
                int idx = Integer.parseInt(ss[1]);
                if (idx == 0)
                    return;
                tabController.selectTag(ss[0] + "-" + (idx - 1));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Only a grid tile that holds a package opens the choice dialog. The primary action opens the
     * app chooser titled with the tile's position, and the secondary action clears the tile.
     */
    @Override
    public void onHome() {
        super.onHome();
        if (curName == null)
            return;
        if (curName.contains("apps-")) {
            final AppTile tile = super.findViewWithTag(curName);
            if (tile.getPn() == null)
                return;

            ChoiceDialogView dialogView = new ChoiceDialogView(context, tabController.getContentView());
            dialogView.setClickCallback(new ChoiceDialogView.ClickCallback() {
                @Override
                public void onPrimaryAction() {
                    AppChooseDialog dialog = AppChooseDialog.getInstance(context);
                    dialog.setTitle(tile.getPosition());
                    dialog.setIndex(1);
                    dialog.show();
                }

                @Override
                public void onSecondaryAction() {
                    tile.clearApp();
                }
            });
            dialogView.showDialog();
        }
    }

    @Override
    public void onQuit() {
        // Besides the base quit, the tab controller is dismissed.
        super.onQuit();
        tabController.dismiss();
    }

    /**
     * Each time the window becomes visible, tiles are refreshed and updates installed since the
     * check drop off the badge.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            refreshUpdates();
        }
    }

    /**
     * Refreshes every tile, then removes each package whose installed version already meets the
     * offer. That is the case when AppUpdateHelper.isNewerVersion returns true for the installed
     * and offered names, or when the installed code is at least the offered code; installed 120
     * against offered 120 is removed.
     */
    public void refreshUpdates() {
        for (AppTile appTile : appTiles) {
            appTile.refresh();
        }

        if (updateApps == null || updateApps.size() == 0)
            return;
        // Removals are gathered first and applied after the loop, because removing from a HashMap
        // while iterating its entrySet throws ConcurrentModificationException.
        HashSet<String> needRemove = new HashSet<>();
        for (Map.Entry<String, UpdateInfo> entry : updateApps.entrySet()) {
            try {
                String packageName = entry.getKey();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (packageInfo != null) {
                    String vName = packageInfo.versionName;
                    int vCode = packageInfo.versionCode;
                    if (AppUpdateHelper.isNewerVersion(null, null, vName, entry.getValue().getVersionName()) ||
                            vCode >= entry.getValue().getVersionCode()) {
                        needRemove.add(packageName);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                //当找不到该包的时候，也从列表中移除，并修改Badge
                needRemove.add(entry.getKey());
            }
        }
        for (String s : needRemove) {
            updateApps.remove(s);
        }
        View view = findViewWithTag("hometab-2");
        if (view != null) {
            TabItemView tabItemView = (TabItemView) view;
            // An empty map turns the badge off with a count of 0.
            tabItemView.setBadge(!updateApps.isEmpty(), updateApps.size());
        }
    }

    private void reportStat(String name) {
        PageTracker.track(name);
    }

    @Override
    public String getDefaultFocus() {
        return "hometab-0";
    }

    /**
     * Hides through the tab controller 450 ms later on the main looper, instead of quitting, so
     * the screen is not dismissed.
     */
    public void hideLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabController.hide();
            }
        }, 450);
    }

    /**
     * Offered version name and code for one package, filled by checkUpdates and read by
     * refreshUpdates.
     */
    private class UpdateInfo {
        private String versionName;

        String getVersionName() {
            return versionName;
        }

        void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        int getVersionCode() {
            return versionCode;
        }

        void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        private int versionCode;
    }
}
