/*
 * Builds a traffic statistics screen with a header, four counters for this boot's and the
 * cumulative download and upload, hint tiles, and a scrolling one-column list of per-app tiles.
 * initViews lays out the fixed views and ends by calling loadTrafficData. On a background thread,
 * loadTrafficData reads each installed app's byte counters, folds them into cumulative totals
 * stored in shared preferences, and fills the counters and the sorted list. The hasTraffic flag it
 * sets decides which hints show, whether the grid is filled, and whether onDown and onLeft move
 * the grid focus.
 */
package com.dalvino.screen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import base.callback.BoundsListener;
import base.callback.TouchListener;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.device.InstalledAppLoader;
import base.utils.NetTraffic;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.view.TrafficMonirorStatusTile;
import com.dalvino.view.BackgroundImageView;
import com.dalvino.view.DividerView;
import com.dalvino.view.FocusGridView;
import com.dalvino.view.TextTile;
import com.dalvino.view.TrafficMonitorAppDetailTile;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Pop-up screen whose key callbacks drive the app grid; onQuit leaves the activity instead of
 * closing the pop-up.
 */
public class TrafficStatsScreen extends base.screen.PopLayout {

    /**
     * App tiles kept sorted by this boot's download, largest first; the list is dropped and set to
     * null when the load finds no boot download.
     */
    private LinkedList<TrafficMonitorAppDetailTile> appList = new LinkedList<>();
    private TextTile emptyHint;
    private TrafficMonirorStatusTile bootDownloadTile;
    private TrafficMonirorStatusTile bootUploadTile;
    private TextTile bootDownloadHint;
    private TrafficMonirorStatusTile totalDownloadTile;
    private TrafficMonirorStatusTile totalUploadTile;
    private TextTile totalDownloadHint;

    private FocusGridView appGrid;
    private PaintableView focusView;

    /**
     * Sums over every app in the load of the clamped boot counters; they feed the two "this boot"
     * tiles.
     */
    private long bootRxTotal;
    private long bootTxTotal;
    /**
     * Sums over every app of the stored cumulative totals after this load's increment; they feed
     * the two "total" tiles.
     */
    private long totalRxSum;
    private long totalTxSum;

    /**
     * Starts true, so onDown and onLeft act on the grid before the load ends; the load then sets
     * it from the boot download sum alone.
     */
    private boolean hasTraffic = true;

    /**
     * Rows are chosen by AppConfig.language and columns by meaning: 0 is the title, 1 the list
     * caption, 2 and 3 the hint tiles, 4 to 7 the counter prefixes, and 8 the empty message.
     */
    private String[][] labels = {
            {
                    "流量统计",
                    "全部应用 :",
                    "本次开机下载",
                    "累计下载",
                    "本次开机下载 : ",
                    "本次开机上传 : ",
                    "累计下载 : ",
                    "累计上传 : ",
                    "该设备暂不支持流量详情统计喔~"
            },
            {
                    "流量統計",
                    "全部應用 :",
                    "本次開機下載",
                    "累計下載",
                    "本次開機下載 : ",
                    "本次開機上傳 : ",
                    "累計下載 : ",
                    "累計上傳 : ",
                    "該設備暫不支持流量詳情統計喔~"
            }
    };

    public TrafficStatsScreen(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Every view is built from the CurrentActivity instance, not the constructor's context.
        final Context context = CurrentActivity.getInstance();

        BackgroundImageView btn_back = new BackgroundImageView(context);
        btn_back.setImageRes(R.drawable.liebiao_top_back, -1);
        super.addView(btn_back, LayoutUtils.createParams(60, 50, 20, 32, false));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TextView title = new TextView(context);
        title.setText(labels[AppConfig.language][0]);
        // setTextSize takes sp, so dividing the scaled pixel size by scaledDensity makes the drawn
        // size equal the scaled value.
        title.setTextSize(ScaleUtils.scale(46) / dm.scaledDensity);
        title.setTextColor(0xffffffff);
        super.addView(title, LayoutUtils.createParams(90, 30, 600, 55, false));

        DividerView divider = new DividerView(context);
        divider.setColor(0x66ffffff);
        // The divider spans the full configured screen width just below the header.
        super.addView(divider, LayoutUtils.createParams(0, 120, AppConfig.screenWidth, 2, false));

        TextView tvTrafficText = new TextView(context);
        tvTrafficText.setText(labels[AppConfig.language][1]);
        tvTrafficText.setTextSize(ScaleUtils.scale(40) / dm.scaledDensity);
        tvTrafficText.setGravity(Gravity.CENTER_VERTICAL);
        tvTrafficText.setTextColor(0xffffffff);
        super.addView(tvTrafficText, LayoutUtils.createParams(420, 185, 200, 55, false));

        bootDownloadTile = new TrafficMonirorStatusTile(context);
        bootDownloadTile.setTrafficMonirorStatusType(TrafficMonirorStatusTile.TrafficMonirorStatusType.trafficMoniror_Status_down);
        bootDownloadTile.setTrafficStr(labels[AppConfig.language][4]);
        bootDownloadTile.setTagImgSize(50);
        bootDownloadTile.setLeftAlignment(true);
        bootDownloadTile.setTextSize(30);
        super.addView(bootDownloadTile, LayoutUtils.createParams(650, 180, 410, 72, false));

        totalDownloadTile = new TrafficMonirorStatusTile(context);
        totalDownloadTile.setTrafficMonirorStatusType(TrafficMonirorStatusTile.TrafficMonirorStatusType.trafficMoniror_Status_down);
        // This text is replaced when loadTrafficData finishes, with label 6 plus the formatted
        // cumulative download.
        totalDownloadTile.setTrafficStr("xx");
        totalDownloadTile.setTagImgSize(50);
        totalDownloadTile.setLeftAlignment(true);
        totalDownloadTile.setTextSize(30);
        super.addView(totalDownloadTile, LayoutUtils.createParams(1100, 180, 360, 72, false));

        bootUploadTile = new TrafficMonirorStatusTile(context);
        bootUploadTile.setTrafficMonirorStatusType(TrafficMonirorStatusTile.TrafficMonirorStatusType.trafficMoniror_Status_up);
        // Index 5 is only initial text; the load replaces it with index 5 plus the size.
        bootUploadTile.setTrafficStr(labels[AppConfig.language][5]);
        bootUploadTile.setTagImgSize(50);
        bootUploadTile.setLeftAlignment(true);
        bootUploadTile.setTextSize(30);
        super.addView(bootUploadTile, LayoutUtils.createParams(650, 240, 410, 72, false));

        totalUploadTile = new TrafficMonirorStatusTile(context);
        totalUploadTile.setTrafficMonirorStatusType(TrafficMonirorStatusTile.TrafficMonirorStatusType.trafficMoniror_Status_up);
        // Replaced after loading with label 7 plus the formatted cumulative upload.
        totalUploadTile.setTrafficStr("xx");
        totalUploadTile.setTagImgSize(50);
        totalUploadTile.setLeftAlignment(true);
        totalUploadTile.setTextSize(30);
        super.addView(totalUploadTile, LayoutUtils.createParams(1100, 240, 360, 72, false));

        emptyHint = new TextTile(context);
        emptyHint.setTextSize(46);
        emptyHint.setCenterVertical(true);
        emptyHint.setText(labels[AppConfig.language][8]);
        addView(emptyHint, LayoutUtils.createParams(560, 580, 800, 69, false));
        // Hidden until the load finds no boot download.
        emptyHint.setVisibility(View.INVISIBLE);

        bootDownloadHint = new TextTile(context);
        bootDownloadHint.setmBackImg("tm_tile_tj1.png");
        bootDownloadHint.setTextSize(26);
        bootDownloadHint.setText(labels[AppConfig.language][2]);
        bootDownloadHint.setPaddingTop(8);
        addView(bootDownloadHint, LayoutUtils.createParams(1100, 330, 200, 69, false));
        // Both hint tiles stay hidden until the load reports a boot download above zero.
        bootDownloadHint.setVisibility(View.INVISIBLE);

        totalDownloadHint = new TextTile(context);
        totalDownloadHint.setmBackImg("tm_tile_tj2.png");
        totalDownloadHint.setTextSize(26);
        totalDownloadHint.setText(labels[AppConfig.language][3]);
        totalDownloadHint.setPaddingTop(8);
        addView(totalDownloadHint, LayoutUtils.createParams(1350, 330, 140, 69, false));
        totalDownloadHint.setVisibility(View.INVISIBLE);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        focusView = new PaintableView(context);
        super.addView(focusView);

        // The scroll view comes from R.layout.sv; any touch or scroll calls setHide(true) on the
        // grid.
        NScrollView sv = (NScrollView) mInflater.inflate(R.layout.sv, null);
        sv.setTouched(new TouchListener() {
            @Override
            public boolean onTouch(MotionEvent event) {
                appGrid.setHide(true);
                return false;
            }
        });
        sv.setScrolled(new BoundsListener() {
            @Override
            public void onBoundsChanged(int l, int t, int oldl, int oldt) {
                appGrid.setHide(true);
            }
        });
        // The list starts at y 430 and its height runs to the bottom of the configured screen
        // height.
        super.addView(sv, LayoutUtils.createParams(310, 430, 1300, AppConfig.screenHeight - 430, false));

        appGrid = new FocusGridView(CurrentActivity.getInstance());
        appGrid.setTag("grid");
        // One column with four visible rows; focus drawing goes to focusView, which is added
        // before the scroll view.
        appGrid.setCol(1);
        appGrid.setShowRow(4);
        appGrid.setFv(focusView);
        appGrid.setShowFocusContext(false);
        sv.addView(appGrid);

        // Started last, after every field the background thread writes to has been assigned.
        loadTrafficData();
    }

    /**
     * Each key is prefixed with the app's uid, so uid 10023 stores its cumulative download under
     * "10023traffic_total_rx_uid".
     */
    private final String rxRealTimeKey = "traffic_real_time_rx_uid";
    private final String txRealTimeKey = "traffic_real_time_tx_uid";
    private final String rxTotalKey = "traffic_total_rx_uid";
    private final String txTotalKey = "traffic_total_tx_uid";

    private void loadTrafficData() {
        // All querying, preference I/O and tile building runs off the UI thread; any exception is
        // only logged and ends the load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CurrentActivity.getInstance();
                    HashSet<String> keys = new HashSet<>();
                    keys.add("loadIcon");
                    keys.add("loadLabel");
                    keys.add("uid");
                    keys.add("PackageName");
                    // Each returned map is read for exactly the four requested keys: icon, label,
                    // uid and package name.
                    List<HashMap<String, Object>> list = InstalledAppLoader.getInstance().queryApps(context, false, true, keys, null, 1);
                    for (HashMap<String, Object> map : list) {
                        TrafficMonitorAppDetailTile item = new TrafficMonitorAppDetailTile(context);
                        item.setAppIcon(BitmapUtils2.toBitmap((Drawable) map.get("loadIcon")));
                        item.setLabel((String) map.get("loadLabel"));

                        // Unboxing a missing uid throws, and the outer catch then ends the whole
                        // load, so later apps are skipped.
                        int uid = (int) map.get("uid");
                        long rx = NetTraffic.getInstance().getUidRxBytes(uid);
                        // Negative counter readings are treated as zero before they are summed or
                        // stored.
                        rx = rx < 0 ? 0 : rx;
                        long tx = NetTraffic.getInstance().getUidTxBytes(uid);
                        tx = tx < 0 ? 0 : tx;

                        bootRxTotal += rx;
                        bootTxTotal += tx;
                        // The tile keeps this boot's download, which the insertion sort below
                        // compares against.
                        item.setTodayRx(rx);

                        HashMap<String, Long> data = new HashMap<>();
                        data.put(uid + rxRealTimeKey, 0L);
                        data.put(uid + rxTotalKey, 0L);
                        data.put(uid + txRealTimeKey, 0L);
                        data.put(uid + txTotalKey, 0L);
                        // Each entry is seeded with 0, so an entry that getLongs leaves unchanged
                        // reads back as no saved traffic.
                        SharePreferenceSaveHelper.getLongs(context, data);

                        // a counter below the saved value was reset, so the whole current value is new traffic
                        long lastRxReal =  (Long) data.get(uid + rxRealTimeKey);
                        long lastRxTotal =  (Long) data.get(uid + rxTotalKey);
                        // With a saved reading of 500 and a total of 2000, a reading of 800 gives
                        // a diff of 300 and a total of 2300. A reading of 200 gives a negative
                        // diff, so the total becomes 2200.
                        long diff = rx - lastRxReal;
                        if (diff >= 0) {
                            lastRxTotal += diff;
                        } else {
                            lastRxTotal += rx;
                        }

                        long lastTxReal =  (Long) data.get(uid + txRealTimeKey);
                        long lastTxTotal =  (Long) data.get(uid + txTotalKey);
                        diff = tx - lastTxReal;
                        if (diff >= 0) {
                            lastTxTotal += diff;
                        } else {
                            lastTxTotal += tx;
                        }

                        // The current raw readings become the baseline that the next load diffs
                        // against.
                        data.put(uid + rxRealTimeKey, rx);
                        data.put(uid + rxTotalKey, lastRxTotal);
                        data.put(uid + txRealTimeKey, tx);
                        data.put(uid + txTotalKey, lastTxTotal);
                        SharePreferenceSaveHelper.putLongs(context, data);

                        // The tile shows only the cumulative download; the cumulative upload goes
                        // only into totalTxSum.
                        item.setTotalRx(lastRxTotal);

                        totalRxSum += lastRxTotal;
                        totalTxSum += lastTxTotal;

                        // keep the list ordered by this boot's download, largest first
                        int index = 0;
                        for (TrafficMonitorAppDetailTile before : appList) {
                            // Strict comparison puts a new tile ahead of earlier ones with equal
                            // download. For example, 500 inserted into [900, 500] lands at index
                            // 1.
                            if (before.getTodayRx() > rx) {
                                index++;
                            } else {
                                break;
                            }
                        }
                        appList.add(index, item);
                    }

                    // Set from the worker thread, with postInvalidate asking the UI thread to
                    // redraw.
                    bootDownloadTile.setTrafficStr(labels[AppConfig.language][4] + NetTraffic.getInstance().formatSize(bootRxTotal));
                    bootUploadTile.setTrafficStr(labels[AppConfig.language][5] + NetTraffic.getInstance().formatSize(bootTxTotal));
                    bootDownloadTile.postInvalidate();
                    bootUploadTile.postInvalidate();

                    totalDownloadTile.setTrafficStr(labels[AppConfig.language][6] + NetTraffic.getInstance().formatSize(totalRxSum));
                    totalUploadTile.setTrafficStr(labels[AppConfig.language][7] + NetTraffic.getInstance().formatSize(totalTxSum));
                    totalDownloadTile.postInvalidate();
                    totalUploadTile.postInvalidate();

                    // Upload is ignored here, so a boot with only upload traffic counts as empty.
                    hasTraffic = bootRxTotal > 0;

                    // Visibility changes are posted to the UI thread; the grid filling below does
                    // not wait for them.
                    CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bootDownloadHint.setVisibility(hasTraffic ? View.VISIBLE : View.INVISIBLE);
                            totalDownloadHint.setVisibility(hasTraffic ? View.VISIBLE : View.INVISIBLE);
                            emptyHint.setVisibility(hasTraffic ? View.INVISIBLE : View.VISIBLE);
                        }
                    });
                    if (hasTraffic) {
                        for (TrafficMonitorAppDetailTile item : appList) {
                            // Taking i from the grid's count numbers the tiles from app-0,
                            // matching getDefaultFocus. Tile i fills the rectangle at x 80, y
                            // 140*i, 1140 wide and 140 high, so i = 2 sits at y 280.
                            int i = appGrid.getCount();
                            item.setTag("app-" + i);
                            appGrid.addItemAsync(item, new int[]{
                                    80, 140 * i, 1140, 140
                            });
                            // Pauses 30 ms between tiles, so the list fills in gradually.
                            Thread.sleep(30);
                        }
                        focusView.postInvalidate();
                    } else {
                        // With no boot download, the tiles are never added to the grid.
                        appList.clear();
                        appList = null;
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    @Override
    public String getDefaultFocus() {
        // Names the first tile added, which is the app with the largest boot download.
        return "app-0";
    }

    @Override
    public void onUp() {
        super.onUp();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onDown() {
        // Down moves grid focus to the next tile only when there is traffic; up is left to the
        // base class.
        if (hasTraffic) {
            appGrid.moveNext();
        }
    }

    @Override
    public void onMenu() {

    }

    @Override
    public void onLeft() {
        // Left moves grid focus to the previous tile, again only when there is traffic.
        if (hasTraffic) {
            appGrid.movePrev();
        }
    }

    @Override
    public void onHome() {
        super.onHome();

    }

    @Override
    public void onQuit() {
        // Quitting calls ActivityLauncher.openTrafficMonitorWithFlag(false) and then finishes the
        // current activity.
        CurrentActivity context = CurrentActivity.getInstance();
        ActivityLauncher.openTrafficMonitorWithFlag(false);
        context.finish();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // On becoming visible with traffic present, the focus view is shown and redrawn if
        // something hid it.
        if (visibility == View.VISIBLE) {
            if (hasTraffic && focusView != null && focusView.getVisibility() != View.VISIBLE) {
                focusView.setVisibility(View.VISIBLE);
                focusView.invalidate();
            }
        }
    }
}
