/*
 * Wraps one UpdateItemView as a focusable row of the update list and fills it from a
 * NewUpdateBean. setAppBean copies the app details into the row and, when the bean carries a
 * DownloadEntry, hands it to updateDownloadState. That method maps each download status to
 * progress-bar visibility, progress and status text, and it is public so it can be called again
 * with a newer entry. Pressing the menu key on the row reports the bound bean to the
 * UpdateActionListener. The bean set last is used by key handling and by the no-entry branch of
 * updateDownloadState, so setAppBean must come first.
 */
package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

/**
 * 升级列表数据view
 */
public class UpdateAppContainer extends LeanbackRelativeLayout {

    int itemWidth = 836;
    int itemHeight = 204;
    UpdateItemView itemView;

    UpdateActionListener menuCallback;
    private NewUpdateBean appBean;

    public UpdateAppContainer(Context context, UpdateActionListener menuCallback) {
        super(context);
        this.menuCallback = menuCallback;
        itemView = new UpdateItemView(getContext());
        // The row is offset 45 from the left and sized from itemWidth and itemHeight.
        addView(itemView, LayoutUtils.createParams(45, 0, itemWidth, itemHeight, false));
        initFocus(FOCUSTYPE.TYPE_ALL_CHILD_GAINFOCUS, 1.1f, null, true);
        setCallback(cursorHub);
    }

    public void setAppBean(NewUpdateBean appBean) {
        this.appBean = appBean;

        itemView.setIcon(appBean.getAppIcon());
        itemView.setAppNameText(this.appBean.getAppTitle());
        itemView.setPfen(this.appBean.getPfen());
        // A local version counts as absent when it is empty or the literal text "null"; for local
        // "1.0" and online "1.2" the row reads "1.0 升级到 1.2", otherwise just "升级到 1.2".
        if (!TextUtils.isEmpty(this.appBean.getLocalVersion()) && !"null".equals(this.appBean.getLocalVersion())) {
            itemView.setVersionText(this.appBean.getLocalVersion() + " 升级到 " + this.appBean.getOnlineVersion());
        } else {
            itemView.setVersionText("升级到 " + this.appBean.getOnlineVersion());
        }
        itemView.setSizeText(this.appBean.getAppSize());
        itemView.setUpdateDate(this.appBean.getUpdateTime());

        // Without an entry the status text is cleared and the info row is shown in place of the
        // bar.
        if (appBean.downloadEntry == null) {
            itemView.setProgressBarShow(false);
            itemView.setDownStatusTxt("");
        } else {
            updateDownloadState(appBean.downloadEntry);
        }
    }


    @Override
    protected void onFocusGained(View view) {
    }

    @Override
    protected void onFocusLost(View view) {
    }

    /**
     * 显示详情箭头
     */
    public void showDetailIcon() {
        itemView.setDetailIcoShow(true);
    }

    /**
     * 隐藏详情箭头
     */
    public void hideDetailIcon() {
        itemView.setDetailIcoShow(false);
    }


    //UpdateItem菜单项功能按钮
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-down of MENU is handled; it is consumed even when there is no listener, and
        // -1 is passed as the first argument together with the bound bean.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (menuCallback != null) {
                menuCallback.onUpdateItemAction(-1, appBean);
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public NewUpdateBean getAppBean() {
        return appBean;
    }

    /**
     * 更新ItemView的下载进度 状态等UI
     */
    public void updateDownloadState(DownloadEntry entry) {
        if (entry != null) {
            switch (entry.status) {
                case connecting:
                    itemView.setProgressBarShow(true);
                    itemView.setProgress(0, 100f);
                    itemView.setDownStatusTxt("正在连接");
                    break;
                case completed:
                    itemView.setProgressBarShow(true);
                    itemView.setProgress(entry.currentLength, entry.totalLength);
                    itemView.setDownStatusTxt("安装");
                    break;
                case downloading:
                    itemView.setProgressBarShow(true);
                    itemView.setProgress(entry.currentLength, entry.totalLength);
                    // Before any bytes arrive the grey connecting text is kept; afterwards the
                    // percentage is shown in green, so a progress of 42.5 becomes "42.50 %".
                    if (entry.currentLength < 1) {
                        itemView.setDownStatusTxt("正在连接");
                    } else {
                        itemView.setProgressBarStatus(String.format("%.2f %s", (entry.progress), "%"));
                    }
                    break;
                case paused:
                    itemView.setProgressBarShow(true);
                    itemView.setProgress(entry.currentLength, entry.totalLength);
                    itemView.setDownStatusTxt("已暂停");
                    break;
                case pauseding:
                    // This status only changes the text; bar visibility and progress keep whatever
                    // the previous status set.
                    itemView.setDownStatusTxt("正在暂停");
                    break;
                case waiting:
                    itemView.setProgressBarShow(true);
                    itemView.setProgress(entry.currentLength, entry.totalLength);
                    itemView.setDownStatusTxt("等待中");
                    break;
            }
        } else if (!TextUtils.isEmpty(appBean.getOnlineVersion())) {
            if (DownloadAppStatusHelper.getInstance().isApkDownloaded(getContext(), appBean.getAppPackName(), appBean.getOnlineVersion())) {
                itemView.setProgressBarShow(false);
                itemView.setProgress(100f, 100f);
            } else {
                itemView.setProgressBarShow(true);
                itemView.setProgress(0, 100f);
            }
        } else {

            // With no online version to check against, an empty bar is shown.
            itemView.setProgressBarShow(true);
            itemView.setProgress(0, 100f);
        }
    }
}
