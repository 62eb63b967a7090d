/*
 * Builds one task tile for the rewards screen from a CanteenVM. The tile is a PointsTileView, a
 * download progress bar that starts hidden, and a title strip. bindData runs from the constructor
 * and again from setAllTaskFinish. It finds the download entry for the task's app, pushes the
 * finished flags into the tile and decides whether the bar stays visible. updateDownloadProgress
 * is the entry point for later download events. It changes the bar only for the download id that
 * bindData would look up.
 */
package com.dalvino.ui.main.fuli;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.helper.AppInstallHelper;
import com.dalvino.leanbackmodule.mixDetail.PureColorRoundRectProgressBar;
import com.dalvino.ui.main.fuli.vm.CanteenVM;
import com.dalvino.view.PointsTileView;

public class CanteenMissionItemView extends RelativeLayout {

    public PointsTileView missionView;
    public PureColorRoundRectProgressBar progressBar;
    public TextView titleView;
    public boolean allTaskFinish = false;
    public Context context;

    private CanteenVM mission;

    public CanteenMissionItemView(Context context, CanteenVM mission) {
        super(context);
        this.context = context;
        this.mission = mission;
        initViews();
    }

    private void initViews() {
        missionView = new PointsTileView(context);
        addView(missionView, LayoutUtils.createParams(0, 0, 310, 382, false));

        // The bar is built with the activity from CurrentActivity, not the context passed to this
        // view.
        progressBar = new PureColorRoundRectProgressBar(CurrentActivity.getInstance());
        progressBar.setBackColor(0xff000000);
        progressBar.setFrontColor(0xff22d4ff);
        progressBar.setCornerR(0);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, LayoutUtils.createParams(0, 272, 310, 10, false));

        //标题
        titleView = new TextView(context);
        titleView.setBackgroundDrawable(DrawableUtils.getCornerDrawable(0x3245afe2, 0, 0, ScaleUtils.scaleX(18), ScaleUtils.scaleX(18)));
        titleView.setTextColor(0xffffffff);
        // setTextSize(float) takes sp. Dividing the scaled pixel size by scaledDensity makes the
        // text render at ScaleUtils.scaleX(36) pixels.
        titleView.setTextSize(ScaleUtils.scaleX(36) / getResources().getDisplayMetrics().scaledDensity);
        titleView.setSingleLine(true);
        titleView.setPadding(ScaleUtils.scaleY(34), 0, ScaleUtils.scaleY(34), 0);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while the view is focused or selected. That is why the title is
        // made focusable and horizontally scrolling, then cleared so it does not take focus on
        // creation.
        titleView.setMarqueeRepeatLimit(10000);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.setHorizontallyScrolling(true);
        titleView.clearFocus();
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, LayoutUtils.createParams(0, 282, 310, 100, false));

        bindData();
    }

    /**
     * When AppInstallHelper maps this task's appid to a mission app, the download is looked up
     * under that app's id. Otherwise the task's own appid is used. Later steps may only hide the
     * bar: a zero downloaded length, a finished task with nonzero points, or an installed app each
     * override what updateDownloadProgress showed.
     */
    private void bindData() {
        if (mission == null || mission.getModel() == null) return;
        DownloadEntry entry;
        if (AppInstallHelper.getInstance().containsMission(mission.getModel().getAppid())) {
            String missionId = AppInstallHelper.getInstance().getMissionApp(mission.getModel().getAppid()).getAppid();
            entry = DownloadManager.getInstance(CurrentActivity.getInstance()).getEntry(missionId);
        } else {
            entry = DownloadManager.getInstance(CurrentActivity.getInstance()).getEntry(mission.getModel().getAppid());
        }
        titleView.setText(mission.getModel().getAppname());
        missionView.setAllTaskFinish(allTaskFinish);
        missionView.setMissionFinished(mission.isMissionFinished());
        if (entry != null) {
            updateDownloadProgress(entry);
            if (entry.currentLength == 0) {//如果现在的下载量为0将下载界面隐藏掉
                progressBar.setVisibility(View.GONE);
            }
        }

        // getRpoints() must not be null here, or equals throws.
        if (mission.getModel().getRpoints().equals("0")) {
            missionView.setRpoints("0");
        } else {
            if (mission.isMissionFinished()) {
                progressBar.setVisibility(View.GONE);
            }

        }
        if (AppInstallHelper.getInstance().isInstalled(CurrentActivity.getInstance(), mission.getModel().getPackname(), mission.getModel().getAppid())) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is stored before bindData because bindData reads allTaskFinish into the tile. The
     * tile is then given the flag once more directly.
     */
    public void setAllTaskFinish(boolean isFinish) {
        this.allTaskFinish = isFinish;
        if (missionView != null) {
            bindData();
            missionView.setAllTaskFinish(isFinish);
        }
    }

    /**
     * Ignores null entries, entries with no id and entries for other downloads. Any change always
     * starts from a hidden bar. Paused, connecting, resumed, downloading, pauseding and waiting
     * show it with the current progress. Completed keeps it hidden but still updates progress, and
     * any other status leaves it hidden.
     */
    public void updateDownloadProgress(DownloadEntry entry) {
        if (entry == null || entry.id == null || mission == null) {
            return;
        }
        // Only entries whose id equals this mission's appid, or its mapped mission app's id, change the bar.
        String expectedId = mission.getModel().getAppid();
        if (AppInstallHelper.getInstance().containsMission(expectedId)) {
            expectedId = AppInstallHelper.getInstance().getMissionApp(expectedId).getAppid();
        }
        if (!TextUtils.equals(entry.id, expectedId)) {
            return;
        }
        if (progressBar == null) return;
        progressBar.setVisibility(View.GONE);
        switch (entry.status) {
            case paused:
                progressBar.setVisibility(View.VISIBLE);
                setProgress(entry.currentLength, entry.totalLength);
                break;
            case connecting:
                progressBar.setVisibility(View.VISIBLE);
                setProgress(entry.currentLength, entry.totalLength);
                break;
            case resumed:
            case downloading:
                progressBar.setVisibility(View.VISIBLE);
                setProgress(entry.currentLength, entry.totalLength);
                break;
            case pauseding:
                progressBar.setVisibility(View.VISIBLE);
                setProgress(entry.currentLength, entry.totalLength);
                break;
            case waiting:
                progressBar.setVisibility(View.VISIBLE);
                setProgress(entry.currentLength, entry.totalLength);
                break;
            case completed:
                progressBar.setVisibility(View.GONE);
                setProgress(entry.currentLength, entry.totalLength);
                break;
            default:
                break;
        }
    }

    /**
     * A zero total is sent as 0 of 100 rather than passing zero as the total. Otherwise the raw
     * lengths go through unchanged, for example 512 of 2048.
     */
    private void setProgress(float l, float count) {
        if (count == 0) {
            progressBar.updateProgress(0, 100);
        } else {
            progressBar.updateProgress(l, count);
        }
    }

}
