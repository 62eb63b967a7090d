/*
 * Builds a panel that shows an app's update notes and a row of at most three recommended apps.
 * Each tile shows the app's icon and name, plus either an installed badge or the live state of its
 * download. setAppBean fills the notes, and setTjAppList stores the list, shows a button that
 * opens the full list in UpdateMoreAppActivity, and creates the adapter on first use. Binding a
 * tile records which download id it shows in entryHolderMap. updateDownloadState, called from
 * binding or from outside with a DownloadEntry, uses that map to find the tile to repaint, and
 * moveAppToEnd reorders the shared list and refreshes the row.
 */
package com.dalvino.leanbackmodule.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.SystemUtil;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.UpdateMoreAppActivity;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.helper.AppInstallHelper;
import com.dalvino.leanbackmodule.common.DalsariaHorizontalRecyclerView;
import com.dalvino.leanbackmodule.common.LeanbackKeyListener;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;
import com.dalvino.leanbackmodule.leanbacksource.GridLayoutManager;
import com.dalvino.leanbackmodule.mixDetail.PureColorRoundRectProgressBar;
import com.dalvino.leanbackmodule.mixDetail.RoundedLabelView;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppUpdateDetailView extends LeanbackRelativeLayout {

    //“更新说明”标题
    TextView titleView;
    //更新内容
    TextView contentView;
    //“用户还下载了”标签
    TextView downloadedLabel;
    /**
     * Horizontal row holding the recommended tiles, laid out below downloadedLabel and moreButton.
     */
    DalsariaHorizontalRecyclerView appList;
    LeanbackKeyListener keyListener;
    /**
     * Called on every tile click and tile-title click, so it must be set through
     * setOnItemClickListener before a bound tile is clicked.
     */
    OnItemClickListener itemClickListener;
    private TextView moreButton;
    /**
     * List shared with the adapter: getItemCount and onBindViewHolder read it on each pass, so
     * changes show after notifyDataSetChanged. It is null until setTjAppList runs.
     */
    private List<UpdateAppDetailBean.TjApp> tjAppList;
    private final UpdateCallback callback;
    private TjAppAdapter adapter;
    /**
     * Maps each bound tile holder to the download id it shows. HashMap keys are unique, so a
     * rebound holder replaces its old id, and binding also drops the holder found for the same id.
     */
    private final HashMap<TjAppAdapter.TjAppViewHolder, String> entryHolderMap;

    /**
     * One row per language, picked by AppConfig.language, so that value must be 0 or 1. The
     * columns are the notes title, the recommendations title and the more-button text.
     */
    public String[][] labels = {
            {"更新说明：", "用户还下载了：", "查看更多"},
            {"更新說明：", "用戶還下載了：", "查看更多"},
    };

    /**
     * The callback is handed to the base layout here and kept for the tiles, which pass it on in
     * AppItemView and onCreateViewHolder. keyListener must be set before initViews, which installs
     * it.
     */
    public AppUpdateDetailView(Context context, UpdateCallback callback, LeanbackKeyListener keyListener) {
        super(context);
        setCallback(callback);
        this.callback = callback;
        this.keyListener = keyListener;
        this.entryHolderMap = new HashMap();
        this.initViews();
    }
    /**
     * Places four text views and the row at fixed positions through LayoutUtils. The more button
     * stays hidden until setTjAppList gets a non-empty list.
     */
    private void initViews() {
        this.titleView = new TextView(this.getContext());
        this.titleView.setTextSize(ScaleUtils.scaleFontSize(30));
        this.titleView.setTextColor(-1776407);
        this.titleView.setText(this.labels[AppConfig.language][0]);
        this.addView(this.titleView, LayoutUtils.createLayoutParams(45, 50, -1, -1, false));
        this.contentView = new TextView(this.getContext());
        this.contentView.setLineSpacing(1.0F, 1.2F);
        this.contentView.setTextSize(ScaleUtils.scaleFontSize(28));
        this.contentView.setPadding(ScaleUtils.scaleWidth(0), ScaleUtils.scaleHeight(24), ScaleUtils.scaleWidth(8), ScaleUtils.scaleHeight(40));
        this.contentView.setTextColor(2143144445);
        // Long notes are cut to five lines, with an ellipsis at the end.
        this.contentView.setMaxLines(5);
        this.contentView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(this.contentView, LayoutUtils.createLayoutParams(45, 80, -1, -1, false));
        this.downloadedLabel = new TextView(this.getContext());
        this.downloadedLabel.setTextSize(ScaleUtils.scaleFontSize(30));
        this.downloadedLabel.setText(this.labels[AppConfig.language][1]);
        this.downloadedLabel.setTextColor(-1776407);
        this.addView(this.downloadedLabel, LayoutUtils.createLayoutParams(45, 315, -1, -1, false));
        this.moreButton = new TextView(this.getContext());
        this.moreButton.setId(R.id.new_app_update_detail_more);
        this.moreButton.setTextSize(ScaleUtils.scaleFontSize(30));
        this.moreButton.setTextColor(Color.WHITE);
        this.moreButton.setText(this.labels[AppConfig.language][2]);
        this.moreButton.setVisibility(View.GONE);
        this.addView(this.moreButton, LayoutUtils.createLayoutParams(400, 315, -1, -1, false));
        this.moreButton.setPadding(ScaleUtils.scaleWidth(20), 0, ScaleUtils.scaleWidth(20), 0);
        // Opens the whole stored list, not just the three tiles the row shows.
        this.moreButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UpdateMoreAppActivity.start(AppUpdateDetailView.this.getContext(), AppUpdateDetailView.this.tjAppList);
            }
        });
        this.appList = new DalsariaHorizontalRecyclerView(this.getContext());
        this.appList.setId(R.id.new_app_update_detail_list);
        this.appList.setRowHeight(ScaleUtils.scaleHeight(186));
        this.appList.setPadding(ScaleUtils.scaleWidth(20), ScaleUtils.scaleHeight(24), ScaleUtils.scaleWidth(0), ScaleUtils.scaleHeight(24));
        this.appList.setHorizontalMargin(ScaleUtils.scaleWidth(18));
        this.appList.setClipChildren(false);
        this.appList.setClipToPadding(false);
        // The extra layout setting is applied only when the row uses the module's
        // GridLayoutManager.
        if (this.appList.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager)this.appList.getLayoutManager()).b(true, false);
        }

        this.addView(this.appList, LayoutUtils.createLayoutParams(25, 345, -2, -2, false));
        this.setLeanbackLayoutKeyListener(this.keyListener);
        super.setFocusMode(FOCUSTYPE.TYPE_SOME_CHILD_GAINFOCUS, 1.1F, new View[]{this.moreButton}, false);
    }

    /**
     * The notes text is set only when the bean and its detail bean are both present; otherwise the
     * previous text stays.
     */
    public void setAppBean(NewUpdateBean newUpdateBean) {
        if (newUpdateBean != null && newUpdateBean.getUpdateAppDetailBean() != null) {
            this.contentView.setText(String.valueOf(newUpdateBean.getUpdateContent()));
        }

    }

    /**
     * An empty or null list is replaced by a new empty list and the more button is hidden, so the
     * adapter never reads null. The adapter is created once and reused, and the refresh is posted
     * to run 10 ms later rather than called at once.
     */
    public void setTjAppList(List<UpdateAppDetailBean.TjApp> tjAppList) {
        if (SystemUtil.isNotEmpty(tjAppList)) {
            this.tjAppList = tjAppList;
            this.moreButton.setVisibility(View.VISIBLE);
        } else {
            this.tjAppList = new ArrayList();
            this.moreButton.setVisibility(View.GONE);
        }

        if (this.adapter == null) {
            this.adapter = new TjAppAdapter();
            this.appList.setAdapter(this.adapter);
        }

        this.postDelayed(new Runnable() {
            public void run() {
                AppUpdateDetailView.this.adapter.notifyDataSetChanged();
            }
        }, 10L);
    }

    /**
     * Moves the first app whose package name matches to the tail of the list, e.g. [A, B, C] with
     * B's package gives [A, C, B]. Since only three tiles show, a moved app can drop out of the
     * row. Nothing happens unless needNotify is true and a list has been set.
     */
    public void moveAppToEnd(String packageName, boolean needNotify) {
        if (this.tjAppList != null && needNotify) {
            Iterator iterator = this.tjAppList.iterator();

            while(iterator.hasNext()) {
                UpdateAppDetailBean.TjApp tjApp = (UpdateAppDetailBean.TjApp)iterator.next();
                if (tjApp != null && TextUtils.equals(tjApp.getPackName(), packageName)) {
                    this.tjAppList.remove(tjApp);
                    this.tjAppList.add(tjApp);
                    // Leaving the loop right after the remove and add means the iterator is never
                    // advanced over the changed list.
                    break;
                }
            }

            // The row is refreshed even when no app matched.
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Finds the tile whose mapped id equals entry.id and repaints its status label and progress
     * bar. When no bound tile shows that id, nothing changes.
     */
    public void updateDownloadState(DownloadEntry entry) {
        if (this.adapter != null && entry != null && entry.id != null) {
            TjAppAdapter.TjAppViewHolder holder = (TjAppAdapter.TjAppViewHolder)SystemUtil.findKeyByValue(this.entryHolderMap, entry.id);
            if (holder != null && holder.app != null) {
                // Both are hidden first, so a status that falls to default leaves the tile with
                // neither shown.
                holder.statusLabel.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                switch(entry.status) {
                    case waiting:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.setProgress(entry.currentLength, entry.totalLength);
                        this.setWhiteLabel(holder.statusLabel, "等待中");
                        break;
                    case connecting:
                        this.setWhiteLabel(holder.statusLabel, "正在连接");
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.setProgress(entry.currentLength, entry.totalLength);
                        break;
                    case downloading:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // With an unknown total, the label shows plain text. Otherwise
                        // entry.progress is printed with two decimals, e.g. 42.5 gives "42.50 %".
                        if (entry.totalLength == 0L) {
                            this.setWhiteLabel(holder.statusLabel, "下载中..");
                        } else {
                            this.setBlueLabel(holder.statusLabel, String.format("%.2f %s", Double.valueOf(entry.progress), "%"));
                        }

                        holder.setProgress(entry.currentLength, entry.totalLength);
                        break;
                    case completed:
                        this.setWhiteLabel(holder.statusLabel, "安装");
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.setProgress(entry.currentLength, entry.totalLength);
                        break;
                    case pauseding:
                        this.setWhiteLabel(holder.statusLabel, "正在暂停");
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.setProgress(entry.currentLength, entry.totalLength);
                        break;
                    case paused:
                        this.setWhiteLabel(holder.statusLabel, "已暂停");
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.setProgress(entry.currentLength, entry.totalLength);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Makes the label visible if needed and writes the text in white; setBlueLabel does the same
     * in the color used for the percentage.
     */
    private void setWhiteLabel(RoundedLabelView statusLabel, String text) {
        if (statusLabel.getVisibility() != View.VISIBLE) {
            statusLabel.setVisibility(View.VISIBLE);
        }

        statusLabel.setTextColor(Color.WHITE);
        statusLabel.setText(text);
    }

    private void setBlueLabel(RoundedLabelView statusLabel, String text) {
        if (statusLabel.getVisibility() != View.VISIBLE) {
            statusLabel.setVisibility(View.VISIBLE);
        }

        statusLabel.setTextColor(-15345006);
        statusLabel.setText(text);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onFocusGained(View view) {
    }

    @Override
    protected void onFocusLost(View view) {
    }

    /**
     * Receives the tile position captured at bind time, null as coverView, the clicked view (the
     * tile or its title) and the app.
     */
    interface OnItemClickListener {
        void onItemClick(int remainOrder, View coverView, View parent, UpdateAppDetailBean.TjApp data);
    }

    /**
     * One tile, 164 by 186 in unscaled units. The size is scaled by ScaleUtils for the tile's own
     * layout params, while child positions are given to LayoutUtils in those same units.
     */
    public class AppItemView extends LeanbackRelativeLayout {
        protected int itemWidth = 164;
        protected int itemHeight = 186;
        protected int iconWidth = 92;
        protected int iconHeight = 92;
        protected int nameHeight = 48;
        public ImageView icon;
        public RoundedLabelView statusLabel;
        public PureColorRoundRectProgressBar progressBar;
        public TextView nameView;
        public ImageView cornerBadge;

        public AppItemView(Context context) {
            super(context);
            this.setLayoutParams(new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(this.itemWidth), ScaleUtils.scaleHeight(this.itemHeight)));
            RoundedLabelView bg = new RoundedLabelView(this.getContext());
            bg.setCornerR(18);
            // The border call gets 186 - 48 = 138, the height above the name strip.
            bg.setBorder(-14275720, -13354356, this.itemHeight - this.nameHeight);
            this.addView(bg, LayoutUtils.createLayoutParams(0, 0, -2, -2, false));
            this.icon = new ImageView(this.getContext());
            this.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            // The icon is centred horizontally, at 164 / 2 - 92 / 2 = 36, and starts 22 down.
            this.addView(this.icon, LayoutUtils.createLayoutParams(this.itemWidth / 2 - this.iconWidth / 2, 22, this.iconWidth, this.iconHeight, false));
            this.statusLabel = new RoundedLabelView(this.getContext());
            this.statusLabel.setCornerR(18);
            this.statusLabel.setTextSize(24);
            this.statusLabel.setTextColor(Color.WHITE);
            this.statusLabel.setBackColor(-1275068416);
            this.statusLabel.setVisibility(View.GONE);
            this.statusLabel.setTextParddingTop(ScaleUtils.scaleHeight(25));
            this.addView(this.statusLabel, LayoutUtils.createLayoutParams(0, 0, -2, -2, false));
            this.progressBar = new PureColorRoundRectProgressBar(this.getContext());
            this.progressBar.setBackColor(-15592376);
            this.progressBar.setFrontColor(-15345006);
            this.progressBar.setCornerR(-1);
            this.progressBar.setVisibility(View.GONE);
            // The progress bar sits 8 below the icon, at 92 + 22 + 8 = 122; it is as wide as the
            // icon and 8 high.
            this.addView(this.progressBar, LayoutUtils.createLayoutParams(this.itemWidth / 2 - this.iconWidth / 2, this.iconHeight + 22 + 8, this.iconWidth, 8, false));
            this.nameView = new TextView(this.getContext());
            this.nameView.setGravity(Gravity.CENTER);
            this.nameView.setTextColor(-1184016);
            this.nameView.setTextSize(ScaleUtils.scaleFontSize(24));
            this.nameView.setSingleLine(true);
            this.nameView.setMarqueeRepeatLimit(-1);
            // The name stays on one line and, when too long, scrolls with no repeat limit, since
            // -1 means forever for setMarqueeRepeatLimit.
            this.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.nameView.setPadding(ScaleUtils.scaleWidth(10), 0, ScaleUtils.scaleWidth(10), 0);
            // The name strip fills the bottom 48 of the tile, starting at 186 - 48 = 138.
            this.addView(this.nameView, LayoutUtils.createLayoutParams(0, this.itemHeight - this.nameHeight, -2, this.nameHeight, false));
            this.cornerBadge = new ImageView(this.getContext());
            this.cornerBadge.setScaleType(ImageView.ScaleType.FIT_XY);
            // The badge is a 60 by 60 square in the top right corner, at x = 164 - 60 = 104.
            this.addView(this.cornerBadge, LayoutUtils.createLayoutParams(this.itemWidth - 60, 0, 60, 60, false));
            super.setFocusMode(FOCUSTYPE.TYPE_SOME_CHILD_GAINFOCUS, 1.1F, new View[]{this.nameView}, true);
            this.setCallback(AppUpdateDetailView.this.callback);
        }

        @Override
        protected void onFocusGained(View view) {
        }

        @Override
        protected void onFocusLost(View view) {
        }
    }

    /**
     * Shows at most three apps from tjAppList and records, for each bound holder, which download
     * id it tracks.
     */
    private class TjAppAdapter extends RecyclerView.Adapter {

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Qualified creation is needed because AppItemView is an inner class tied to this
            // panel.
            AppItemView itemView = AppUpdateDetailView.this.new AppItemView(parent.getContext());
            itemView.setId(R.id.new_app_update_detail_item);
            itemView.setLeanbackLayoutKeyListener(AppUpdateDetailView.this.keyListener);
            itemView.setCallback(AppUpdateDetailView.this.callback);
            return new TjAppViewHolder(itemView);
        }

        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
            // getItemAt reads the shared list by position. Nothing is bound for a missing app or
            // one without an app id.
            final UpdateAppDetailBean.TjApp app = (UpdateAppDetailBean.TjApp)SystemUtil.getItemAt(AppUpdateDetailView.this.tjAppList, position);
            if (app != null && app.getAppid() != null) {
                final TjAppViewHolder vh = (TjAppViewHolder)holder;
                // The badge is reset first because holders are reused across positions.
                vh.badgeView.setVisibility(View.GONE);
                ImageLoader.loadImage(app.getAppico(), vh.iconView, R.drawable.avatar_default_small);
                vh.titleView.setText(app.getApptitle());
                vh.itemView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        AppUpdateDetailView.this.itemClickListener.onItemClick(position, null, ((TjAppViewHolder)holder).itemView, app);
                    }
                });
                vh.titleView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        AppUpdateDetailView.this.itemClickListener.onItemClick(position, null, ((TjAppViewHolder)holder).titleView, app);
                    }
                });
                vh.app = app;
                String id;
                // When an install mission exists for the app, the id comes from the mission's app;
                // otherwise the app's own id is used. Either way the holder is remapped and the
                // current download entry is fetched for that id.
                if (AppInstallHelper.getInstance().containsMission(app.getAppid())) {
                    id = AppInstallHelper.getInstance().getMissionApp(app.getAppid()).getAppid();
                    // The holder found for this id is dropped before this one is mapped, so the id
                    // points at this tile.
                    AppUpdateDetailView.this.entryHolderMap.remove(SystemUtil.findKeyByValue(AppUpdateDetailView.this.entryHolderMap, id));
                    AppUpdateDetailView.this.entryHolderMap.put(vh, id);
                    app.downloadEntry = DownloadManager.getInstance(CurrentActivity.getInstance()).getEntry(id);
                } else {
                    id = app.getAppid();
                    AppUpdateDetailView.this.entryHolderMap.remove(SystemUtil.findKeyByValue(AppUpdateDetailView.this.entryHolderMap, id));
                    AppUpdateDetailView.this.entryHolderMap.put(vh, id);
                    app.downloadEntry = DownloadManager.getInstance(CurrentActivity.getInstance()).getEntry(id);
                }

                // When an entry exists, the status is drawn by updateDownloadState, which finds
                // this holder through the map just updated. Otherwise the label and bar are
                // hidden, and the installed badge shows only for an installed app with a non-empty
                // version.
                if (app.downloadEntry != null) {
                    AppUpdateDetailView.this.updateDownloadState(app.downloadEntry);
                } else {
                    vh.statusLabel.setVisibility(View.GONE);
                    vh.progressBar.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(app.getBanben()) && AppInstallHelper.getInstance().isInstalled(AppUpdateDetailView.this.getContext(), app.getPackName(), app.getAppid())) {
                        vh.badgeView.setVisibility(View.VISIBLE);
                        vh.badgeView.setImageDrawable(ImageLoader2.getDrawable(AppUpdateDetailView.this.getContext(), R.drawable.jiaobiao_yianzhuagn));
                    }
                }

            }
        }

        public int getItemCount() {
            // Capped at three, e.g. five apps give three tiles; the rest are reached through the
            // more button.
            return SystemUtil.isEmpty(AppUpdateDetailView.this.tjAppList) ? 0 : Math.min(AppUpdateDetailView.this.tjAppList.size(), 3);
        }

        /**
         * Keeps direct references to an AppItemView's children, so the item view must be an
         * AppItemView. app is the last app bound to it.
         */
        private class TjAppViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            RoundedLabelView statusLabel;
            View itemView;
            PureColorRoundRectProgressBar progressBar;
            ImageView badgeView;
            UpdateAppDetailBean.TjApp app;

            TjAppViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                AppUpdateDetailView.AppItemView itemContent = (AppUpdateDetailView.AppItemView)itemView;
                this.iconView = itemContent.icon;
                this.titleView = itemContent.nameView;
                this.progressBar = itemContent.progressBar;
                this.statusLabel = itemContent.statusLabel;
                this.badgeView = itemContent.cornerBadge;
            }

            /**
             * A zero total is drawn as 0 of 100, an empty bar, so the bar is never given a zero
             * total.
             */
            private void setProgress(float currentLength, float totalLength) {
                if (totalLength == 0.0F) {
                    this.progressBar.setProgress(0.0F, 100.0F);
                } else {
                    this.progressBar.setProgress(currentLength, totalLength);
                }
            }
        }
    }
}
