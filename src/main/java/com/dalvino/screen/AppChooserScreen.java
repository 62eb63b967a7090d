/*
 * Shows a pop-up grid of launchable apps, five per row, with this app's own entry placed first,
 * and acts on the one the user clicks. initViews builds the frame, title and grid, then starts
 * loadAppList. loadAppList reads the package list on a worker thread and passes each finished row
 * to handler, so rows are added to the adapter on handler's thread. A click reads the package name
 * from the row's AppIconView, then either saves it under the current AppChooseDialog title or
 * launches it, and dismisses the dialog. Each time the window becomes visible, the layout and
 * title are reset from that dialog's index and subtitle.
 */
package com.dalvino.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.nview.ViewListAdapter;
import base.screen.PopLayout;
import base.utils.PackageUtils;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.ui.main.my.MyAppRecents;
import com.dalvino.view.AppChooseDialog;
import com.dalvino.view.AppIconView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppChooserScreen extends PopLayout {
    private GridView gridView;
    private ViewListAdapter appAdapter;
    private Context context;
    private TextView titleView;
    private RelativeLayout container;

    public AppChooserScreen(Context context) {
        super(context);
        this.setNoSKin(true);
        this.context = context;
    }

    @Override
    public void initViews() {
        super.initViews();
        // ARGB value: black with a high alpha, so the screen behind shows through dimly.
        this.setBackgroundColor(0xdd000000);
        container = new RelativeLayout(context);
        // The container sits 100 units in from every edge. On a 1920x1080 AppConfig screen it
        // spans 1720x880 starting at (100, 100). onWindowVisibilityChanged later restores or
        // replaces this same geometry.
        super.addView(container, LayoutUtils.createParams(100, 100, AppConfig.screenWidth - 200, AppConfig.screenHeight - 200, false));

        ImageView bkg = new ImageView(context);
        bkg.setBackgroundResource(R.drawable.home_watch_choose_bg);
        container.addView(bkg, LayoutUtils.createParams(0, 0, -2, -2, false));

        titleView = new TextView(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // setTextSize takes sp, so dividing the scaled pixel size by scaledDensity makes the text
        // render at ScaleUtils.scale(40) pixels on any density.
        titleView.setTextSize(ScaleUtils.scale(40) / dm.scaledDensity);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Color.WHITE);
        container.addView(titleView, LayoutUtils.createParams(160, 20, 400, 50, false));

        gridView = new GridView(context);
        // Five columns across the 1500-wide grid give each cell 300 units, the same 300x300 size
        // loadAppList gives each icon.
        gridView.setNumColumns(5);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setBackgroundResource(android.R.color.transparent);
        gridView.setSelector(R.drawable.dialog_appchoose_selector);
        appAdapter = new ViewListAdapter();
        gridView.setAdapter(appAdapter);

        container.addView(gridView, LayoutUtils.createParams(140, 100, 1500, 780, false));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are the row layouts built in loadAppList. The icon inside a row is
                // found by the id loadAppList sets on every AppIconView, and a row without it is
                // ignored.
                View target = (View) appAdapter.getItem(position);
                if (target != null) {
                    View v = target.findViewById(0x3e8);
                    if (v != null) {
                        AppIconView appIcon = (AppIconView) v;
                        AppChooseDialog dialog = AppChooseDialog.getInstance(context);

                        // Without a live dialog instance the click does nothing, and the dialog is
                        // not dismissed.
                        if (dialog == null)
                            return;

                        String key = dialog.getTitle();

                        // with a key the choice is stored, otherwise the chosen app is launched
                        if (key != null && key.length() > 0) {
                            SharePreferenceSaveHelper.putString(context, dialog.getTitle(), appIcon.getPn());
                        } else {
                            launchApp(appIcon.getPn());
                        }

                        // The dialog is dismissed after either branch, so one click ends the
                        // choice.
                        dialog.dismiss();
                    }
                }
            }
        });
        loadAppList();
    }

    /**
     * Records the package as recently used before trying to start it, so it is recorded even when
     * nothing can be launched. The package's launch intent is used when it has one. Otherwise, if
     * the package is installed, the first activity in it that answers MAIN with CATEGORY_HOME is
     * started; if none answers, nothing happens.
     */
    private void launchApp(String pn) {
        MyAppRecents.recordRecentApp(pn, CurrentActivity.getInstance());
        Intent intent = null;
        if ((intent = context.getPackageManager().getLaunchIntentForPackage(pn)) != null) {
            // NEW_TASK is required when startActivity is called from a context that is not an
            // Activity, and context here is whatever the screen was built with.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } else {
            PackageInfo info = null;

            try {
                // getPackageInfo throws for a package that is not installed; the exception is
                // logged and the null info then ends the method.
                info = context.getPackageManager().getPackageInfo(pn, 0);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (info == null) {
                return;
            }

            // 创建一个类别为CATEGORY_HOME的意图
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_HOME);

            // Limiting the query to this package keeps home activities of other apps out of the
            // results.
            resolveIntent.setPackage(info.packageName);

            // 通过getPackageManager()的queryIntentActivities方法遍历,得到所有能打开的app的类名
            List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            if (resolveinfoList.size() > 0) {
                // When the package declares several matching activities, only the first is used.
                ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                if (resolveinfo != null) {
                    String packageName = resolveinfo.activityInfo.packageName;
                    String className = resolveinfo.activityInfo.name;
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName(packageName, className);
                    intent.setComponent(cn);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Builds one grid row per installed app on a new thread. The host app's own entry is inserted
     * at index 0 under the same three map keys the loop reads, so it appears first in the grid.
     * Each row is tagged "app-" plus its position: the host app is "app-0" and the first installed
     * app is "app-1".
     */
    private void loadAppList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<HashMap<String, Object>> installedApps = new PackageUtils().getInstalledApps(context, false);
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    HashMap<String, Object> launcherInfo = new HashMap<String, Object>();
                    launcherInfo.put("loadIcon", ai.loadIcon(context.getPackageManager()));
                    launcherInfo.put("loadLabel", ai.loadLabel(context.getPackageManager()));
                    launcherInfo.put("PackageName", context.getPackageName());
                    installedApps.add(0, launcherInfo);

                    Iterator<HashMap<String, Object>> it = installedApps.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        HashMap<String, Object> hashMap = it.next();
                        final RelativeLayout row = new RelativeLayout(context);
                        row.setTag("app-" + i);

                        final AppIconView icon = new AppIconView(context);
                        // The click listener looks up this id to find the icon inside a row.
                        icon.setId(0x3e8);
                        icon.setImageIndex(0);
                        icon.setPn((String) hashMap.get("PackageName"));
                        icon.setName((String) hashMap.get("loadLabel"));
                        icon.setIcon(BitmapUtils2.toBitmap((Drawable) hashMap.get("loadIcon")));

                        // Views are built on this worker thread but added to the adapter on the
                        // thread that owns handler.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                row.addView(icon, LayoutUtils.createParams(0, 0, 300, 300, false));
                                appAdapter.addView(row);
                                appAdapter.notifyDataSetChanged();
                            }

                        });
                        // The 20 ms pause between rows spreads the posts out; with 50 apps the
                        // list takes at least about one second to fill. An exception on any entry
                        // ends the loop, and rows already posted stay in place.
                        Thread.sleep(20);
                        i++;
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        }).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this screen.
     * handleMessage adds nothing here; loadAppList uses the handler to post rows onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // gridView is null until initViews has run, so earlier visibility changes are ignored.
        // Selection returns to the first app each time the window is shown.
        if (visibility == View.VISIBLE && gridView != null) {
            gridView.setSelection(0);

            AppChooseDialog dialog = AppChooseDialog.getInstance(context);
            if (dialog != null) {
                // Index 0 gives a full-screen layout with the grid centred horizontally. On a
                // 1920x1080 screen that puts the grid at x = (1920 - 1500) / 2 = 210 with height
                // 1080 - 250 = 830, and the title at (250, 60). Any other index restores the
                // framed geometry set in initViews.
                if (dialog.getIndex() == 0) {
                    updateViewLayout(container, LayoutUtils.createParams(0, 0, -2, -2, false));
                    container.updateViewLayout(gridView,
                            LayoutUtils.createParams((AppConfig.screenWidth - 1500) / 2, 150, 1500, AppConfig.screenHeight - 150 - 100, false));
                    container.updateViewLayout(titleView, LayoutUtils.createParams(250, 60, 400, 50, false));
                } else {
                    updateViewLayout(container,
                            LayoutUtils.createParams(100, 100, AppConfig.screenWidth - 200, AppConfig.screenHeight - 200, false));
                    container.updateViewLayout(gridView, LayoutUtils.createParams(140, 100, 1500, 780, false));
                    container.updateViewLayout(titleView, LayoutUtils.createParams(160, 20, 400, 50, false));
                }

                // A null subtitle keeps whatever title text was set before.
                if (dialog.getSubtitle() != null) {
                    titleView.setText(dialog.getSubtitle());
                }
            }
        }
    }

}
