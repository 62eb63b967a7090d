/*
 * Traffic monitor screen: two tiles show live download and upload rates. A one-column grid holds
 * three rows that open per-app statistics, switch a floating window on or off, and pick the
 * window's corner. initViews starts TrafficMonitorService and registers a TrafficReceiver whose
 * updates refresh the tiles, then a worker thread sums every app's received and sent bytes into
 * the first row's hint. The on/off and corner choices are saved to shared preferences under
 * "traffic_monitor_toggle_off" and "traffic_monitor_window_pos" and announced by broadcast.
 * Opening the statistics row or quitting sends the monitor-end broadcast and unregisters the
 * receiver.
 */
package com.dalvino.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import base.callback.BoundsListener;
import base.callback.TouchListener;
import base.nview.NScrollView;
import base.nview.PaintableView;

import com.dalsaria.www.okhttp.Utils.ServiceUtil;
import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.service.TrafficReceiver;
import com.dalvino.service.TrafficMonitorService;
import com.dalvino.view.BackgroundImageView;
import com.dalvino.view.DividerView;
import com.dalvino.view.FocusGridView;
import com.dalvino.view.TrafficMonitorSettingTile;
import com.dalvino.view.TrafficMonirorStatusTile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TrafficMonitorScreen extends base.screen.PopLayout {
    private TrafficMonirorStatusTile upTile, downTile;
    private FocusGridView gridView;
    /**
     * When set, onQuit opens this activity class instead of the main tab and then clears the
     * field.
     */
    public Class nextActivity;

    private PaintableView statusGraphView;
    /**
     * Sums filled in by loadTrafficTotals on its worker thread. They start at zero and that method
     * does not reset them.
     */
    private long totalUpBytes;
    private long totalDownBytes;

    /**
     * One row per AppConfig.language value, so language must be 0 or 1. Columns: 0 is the screen
     * title, 1 to 3 are the labels of the three grid rows, 4 and 5 are the download and upload
     * prefixes, and 6 is the prefix for today's download total.
     */
    private String titleAnyway[][] = {{"流量监控", "应用流量统计", "流量监控悬浮窗", "悬浮窗位置", "下载  : ", "上传 : ", "今日下载  : "},
            {"流量監控", "應用流量統計", "流量監控懸浮窗", "懸浮窗位置", "下載 : ", "上傳 : ", "今日下載 : "}

    };

    public TrafficMonitorScreen(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The views below are built with the current activity instance rather than the
        // constructor's context.
        final CurrentActivity context = CurrentActivity.getInstance();

        // *返回键
        BackgroundImageView b = new BackgroundImageView(context);
        b.setImageResources(R.drawable.liebiao_top_back, -1);
        super.addView(b, LayoutUtils.createParams(60, 50, 20, 32, false));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        TextView title = new TextView(context);
        title.setText(titleAnyway[AppConfig.language][0]);
        title.setTextSize(ScaleUtils.scale(46) / dm.scaledDensity);
        title.setTextColor(Color.WHITE);
        super.addView(title, LayoutUtils.createParams(90, 30, 600, 55, false));

        // *分割线
        DividerView dividerView = new DividerView(context);
        dividerView.setColor(0x66ffffff);
        super.addView(dividerView, LayoutUtils.createParams(0, 120, AppConfig.screenWidth, 2, false));

        // *上传下载状态
        downTile = new TrafficMonirorStatusTile(context);
        downTile
                .setTrafficMonirorStatusType(TrafficMonirorStatusTile.TrafficMonirorStatusType.trafficMoniror_Status_down);
        // The tiles show a zero rate until the first traffic broadcast arrives.
        downTile.setTrafficStr(this.titleAnyway[AppConfig.language][4] + "0.0KB/s");
        super.addView(downTile, LayoutUtils.createParams(580, 250, 345, 72, false));
        upTile = new TrafficMonirorStatusTile(context);
        upTile.setTrafficMonirorStatusType(TrafficMonirorStatusTile.TrafficMonirorStatusType.trafficMoniror_Status_up);
        upTile.setTrafficStr(this.titleAnyway[AppConfig.language][5] + "0.0KB/s");
        super.addView(upTile, LayoutUtils.createParams(1000, 250, 345, 72, false));

        LayoutInflater inflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        statusGraphView = new PaintableView(context);
        super.addView(statusGraphView);

        NScrollView ns = (NScrollView) inflater_.inflate(R.layout.sv, null);
        // Touching or scrolling the list hides the grid's focus. The listeners read the gridView
        // field when they fire, not when they are registered; the field is assigned below from gv.
        ns.setTouched(new TouchListener() {
            @Override
            public boolean onTouch(MotionEvent event) {
                gridView.setHide(true);
                return false;
            }
        });
        ns.setScrolled(new BoundsListener() {
            @Override
            public void onBoundsChanged(int l, int t, int dx, int dy) {
                gridView.setHide(true);
            }
        });
        super.addView(ns, LayoutUtils.createParams(310, 400, 1300, AppConfig.screenHeight - 400 - 20, false));

        FocusGridView gv = new FocusGridView(CurrentActivity.getInstance());
        gv.setTag("grid");
        gv.setCol(1);
        gv.setShowRow(3);
        gv.setFv(statusGraphView);
        gv.setShowFocusContext(false);
        ns.addView(gv);
        this.gridView = gv;

        // **item
        TrafficMonitorSettingTile itemView = new TrafficMonitorSettingTile(context);
        String[][] lang = {{"查看"}, {"查看"}};
        itemView.setTag("set-0");
        itemView.setTitle(titleAnyway[AppConfig.language][1]);
        itemView.setHideLeftArrow(true);
        itemView.setLang(lang);
        itemView.setEnable(true);
        // The three rows differ only in their second value, 0, 140 and 280, and each has 140 as
        // its last value, so they stack one row-height apart.
        gv.addItem(itemView, new int[]{80, 0, 1140, 140});

        itemView = new TrafficMonitorSettingTile(context);
        String[][] lang2 = {{"已开启", "已关闭"}, {"已開啟", "已關閉"}};
        itemView.setTag("set-1");
        itemView.setTitle(titleAnyway[AppConfig.language][2]);
        itemView.setLang(lang2);
        itemView.setMustHignLight(true);

        String toggleValue = com.dalvino.helper.SharePreferenceSaveHelper.getString2(context,
                "traffic_monitor_toggle_off");
        // index 0 is "on": only an explicit "false" for the toggle-off key switches the window on
        int off = 1;
        if (toggleValue != null && !Boolean.parseBoolean(toggleValue))
            off = 0;

        // The same off value enables this row and, further down, the position row, so the corner
        // can be changed only while the window is on.
        itemView.setEnable(off == 0);
        itemView.setCheckItemIndex(off);
        gv.addItem(itemView, new int[]{80, 140, 1140, 140});

        itemView = new TrafficMonitorSettingTile(context);
        String[][] lang3 = {{"左上角", "右上角", "左下角", "右下角"}, {"左上角", "右上角", "左下角", "右下角"}};
        itemView.setTag("set-2");
        itemView.setTitle(titleAnyway[AppConfig.language][3]);
        itemView.setLang(lang3);

        // The stored long is narrowed to an int and used directly as the index into the four
        // corners of lang3. With nothing saved it defaults to 0, the top-left corner.
        int posIndex = (int) com.dalvino.helper.SharePreferenceSaveHelper.getLong2(context,
                "traffic_monitor_window_pos", 0L);

        itemView.setEnable(off == 0);
        itemView.setCheckItemIndex(posIndex);
        gv.addItem(itemView, new int[]{80, 280, 1140, 140});

        statusGraphView.invalidate();

        // *开启流量数据服务
        ServiceUtil.startService(CurrentActivity.getInstance(),
                new Intent(CurrentActivity.getInstance(), TrafficMonitorService.class)
                        .putExtra("activity_traffic_show", TrafficMonitorScreen.class.getSimpleName()));

        HashSet<String> actions = new HashSet<String>();
        actions.add("com.dangbeimarekt.receiver.traffic.action.act.monitor");
        // Only traffic updates are handled. The first string goes to the download tile and the
        // second to the upload tile, each behind its language's prefix. postInvalidate lets the
        // redraw be requested from whatever thread delivers the callback.
        TrafficReceiver.register(CurrentActivity.getInstance(), new TrafficReceiver.TrafficListener() {
            @Override
            public void onMonitorBegin() {
            }

            @Override
            public void onWindowShow(int resultCode) {

            }

            @Override
            public void onTrafficUpdate(String traffic, String downHeat) {
                downTile.setTrafficStr(titleAnyway[AppConfig.language][4] + traffic);
                upTile.setTrafficStr(titleAnyway[AppConfig.language][5] + downHeat);

                downTile.postInvalidate();
                upTile.postInvalidate();
            }

            @Override
            public void onWindowHide() {
            }

            @Override
            public void onMonitorEnd() {
            }
        }, actions);

        loadTrafficTotals();
    }

    // *今日下载二级application获取
    private void loadTrafficTotals() {

        // Reads every app's uid on a worker thread and adds up the bytes each uid has received and
        // sent. It then writes both totals into the hint of the statistics row.
        new Thread(new Runnable() {

            @Override
            public void run() {
                CurrentActivity context = CurrentActivity.getInstance();
                HashSet<String> nameHs = new HashSet<String>();
                nameHs.add("uid");
                List<HashMap<String, Object>> installedApps = base.utils.PackageUtils.getInstance().getAppInfos(context, false, true, nameHs, null, -1);
                for (HashMap<String, Object> hashMap : installedApps) {
                    int uid = (Integer) hashMap.get("uid");
                    long ration_rx = base.utils.NetTraffic.getInstance().getUidRxBytes(uid);

                    // A negative count is treated as zero so it cannot lower the total. For
                    // example, rx values 500, -1 and 200 sum to 700.
                    if (ration_rx < 0) {
                        ration_rx = 0;
                    }

                    long ration_tx = base.utils.NetTraffic.getInstance().getUidTxBytes(uid);
                    if (ration_tx < 0) {
                        ration_tx = 0;
                    }

                    totalDownBytes += ration_rx;
                    totalUpBytes += ration_tx;
                }
                // The row is looked up by tag from this worker thread, and the new text is shown
                // through postInvalidate. The hint is the today's-download prefix, the formatted
                // download total, three spaces, then column 5's upload prefix and the upload
                // total.
                View item = findViewWithTag("set-0");
                if (item != null) {
                    TrafficMonitorSettingTile itemView = (TrafficMonitorSettingTile) item;
                    String format = titleAnyway[AppConfig.language][6] + base.utils.NetTraffic.getInstance().formatSize(totalDownBytes) + "   "
                            + titleAnyway[AppConfig.language][5]
                            + base.utils.NetTraffic.getInstance().formatSize(totalUpBytes);
                    itemView.setHint(format);
                    item.postInvalidate();
                }
                statusGraphView.postInvalidate();
            }
        }).start();
    }

    @Override
    public void onUp() {
        // getCur gives the tag of the focused row; with nothing focused the key is ignored.
        String c = getCur();
        if (c == null)
            return;

        // Before leaving for the statistics page, monitoring is ended and the receiver
        // unregistered, the same steps onQuit takes.
        if (c.equals("set-0")) {
            CurrentActivity.onEvent("liuliang_tongji");
            sendBroadcastAction("com.dangbeimarekt.receiver.traffic.action.act.monitor.end");
            TrafficReceiver.unregister(CurrentActivity.getInstance());
            ActivityLauncher.openTrafficMonitorDetail();
        } else if (c.equals("set-1")) {
            TrafficMonitorSettingTile itemView = this.findViewWithTag(c);
            // After the flip, the position row is enabled or disabled to match, so corners can be
            // cycled only while the window is on.
            itemView.toggleEnable();
            itemView.doRight();

            TrafficMonitorSettingTile itemView3 = this.findViewWithTag("set-2");
            boolean enable = itemView.isEnable();
            itemView3.setEnable(enable);
            itemView3.invalidate();

            // The preference stores the inverse of the on state, "false" when on, which initViews
            // reads back as on. Commit returns whether the write succeeded; if it failed, nothing
            // is broadcast.
            boolean sueccess = com.dalvino.helper.SharePreferenceSaveHelper.putStringWithMethod(
                    CurrentActivity.getInstance(), "traffic_monitor_toggle_off", itemView.isEnable() ? "false" : "true",
                    com.dalvino.helper.SharePreferenceSaveHelper.SharedPreferencesApplyMethod.method_commit);

            if (sueccess) {
                // Switching on also records the corner's event and saves the current corner, so
                // the stored position matches the one sent in the broadcast.
                if (itemView.isEnable()) {
                    CurrentActivity.onEvent("liuliang_kaiqi");
                    dispatchPopKey(itemView3.getCheckItemIndex());

                    com.dalvino.helper.SharePreferenceSaveHelper.putLongWithMethod(CurrentActivity.getInstance(),
                            "traffic_monitor_window_pos", itemView3.getCheckItemIndex(),
                            com.dalvino.helper.SharePreferenceSaveHelper.SharedPreferencesApplyMethod.method_commit);
                }
                // Both the show and hide broadcasts carry the corner index under
                // "traffic_window_pos".
                sendWindowBroadcast(
                        itemView.isEnable() ? "com.dangbeimarekt.receiver.traffic.action.window.show"
                                : "com.dangbeimarekt.receiver.traffic.action.window.hide",
                        "traffic_window_pos", itemView3.getCheckItemIndex());
            }
        } else if (c.equals("set-2")) {
            // Confirm on the position row acts exactly as the right key does.
            onRight();
        }
    }

    // **送事件
    private void dispatchPopKey(int checkItemIndex) {

        // Maps corner index 0 to 3 to its statistics event name; any other index records nothing.
        String code = null;

        switch (checkItemIndex) {
            case 0:
                code = "liuliang_zuoshang";
                break;
            case 1:
                code = "liuliang_youshang";
                break;
            case 2:
                code = "liuliang_zuoxia";
                break;
            case 3:
                code = "liuliang_youxia";
                break;
        }

        if (code != null)
            CurrentActivity.onEvent(code);
    }

    @Override
    public void onDown() {
        gridView.moveNext();
    }

    @Override
    public void onLeft() {
        gridView.moveLeft();
    }

    @Override
    public void onRight() {
        String c = getCur();
        if (c == null)
            return;

        // Right on the first two rows behaves like the confirm key. On the position row it
        // advances the corner only while the row is enabled, then records the corner. It
        // broadcasts show with the new index only when the commit succeeds.
        if (c.equals("set-1") || c.equals("set-0")) {
            onUp();
        } else if (c.equals("set-2")) {
            TrafficMonitorSettingTile itemView = this.findViewWithTag(c);
            if (itemView.isEnable()) {
                itemView.doRight();
                int checkItemIndex = itemView.getCheckItemIndex();
                dispatchPopKey(checkItemIndex);

                boolean saved = com.dalvino.helper.SharePreferenceSaveHelper.putLongWithMethod(
                        CurrentActivity.getInstance(), "traffic_monitor_window_pos", checkItemIndex,
                        com.dalvino.helper.SharePreferenceSaveHelper.SharedPreferencesApplyMethod.method_commit);

                if (saved) {
                    sendWindowBroadcast("com.dangbeimarekt.receiver.traffic.action.window.show",
                            "traffic_window_pos", checkItemIndex);
                }
            }
        }
    }

    @Override
    public void onMenu() {
        String c = getCur();
        if (c == null)
            return;

        // Menu mirrors onRight but calls doLeft instead of doRight. On the statistics row it does
        // nothing.
        if (c.equals("set-1")) {
            onUp();
        } else if (c.equals("set-2")) {
            TrafficMonitorSettingTile itemView = this.findViewWithTag(c);
            if (itemView.isEnable()) {
                itemView.doLeft();
                int checkItemIndex = itemView.getCheckItemIndex();
                dispatchPopKey(checkItemIndex);

                boolean saved = com.dalvino.helper.SharePreferenceSaveHelper.putLongWithMethod(
                        CurrentActivity.getInstance(), "traffic_monitor_window_pos", checkItemIndex,
                        com.dalvino.helper.SharePreferenceSaveHelper.SharedPreferencesApplyMethod.method_commit);

                if (saved) {
                    sendWindowBroadcast("com.dangbeimarekt.receiver.traffic.action.window.show",
                            "traffic_window_pos", checkItemIndex);
                }
            }
        }
    }

    @Override
    public void onHome() {
        super.onHome();
    }

    @Override
    public void onQuit() {
        // Monitoring ends and the receiver is unregistered before any navigation. With
        // nextActivity set, that class is started with the zoom transition and the field is
        // cleared; otherwise the main tab opens. The current activity is finished in both cases.
        sendBroadcastAction("com.dangbeimarekt.receiver.traffic.action.act.monitor.end");
        TrafficReceiver.unregister(CurrentActivity.getInstance());
        if (nextActivity != null) {
            CurrentActivity c = CurrentActivity.getInstance();
            Intent intent = new Intent(CurrentActivity.getInstance(), nextActivity);
            CurrentActivity.getInstance().startActivity(intent);
            c.overridePendingTransition(R.anim.zoomin, R.anim.fade);
            c.finish();
            nextActivity = null;
        } else {
            CurrentActivity c = CurrentActivity.getInstance();
            ActivityLauncher.openMainTabDefault(false);
            c.finish();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Makes the graph view visible again whenever this screen is shown while the graph is
        // hidden.
        if (visibility == View.VISIBLE && statusGraphView.getVisibility() != View.VISIBLE) {
            statusGraphView.setVisibility(View.VISIBLE);
            statusGraphView.invalidate();
        }
    }


    private void sendBroadcastAction(String action) {
        CurrentActivity.getInstance().sendBroadcast(new Intent(action));
    }

    private void sendWindowBroadcast(String action, String tag, int checkItemIndex) {
        // The index is sent as an int extra under the given key.
        CurrentActivity.getInstance().sendBroadcast(new Intent(action).putExtra(tag, checkItemIndex));
    }

    @Override
    public String getDefaultFocus() {
        // Focus starts on the statistics row.
        return "set-0";
    }
}
