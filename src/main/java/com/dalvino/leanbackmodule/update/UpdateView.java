/*
 * Builds a TV update screen with a single-column grid of app updates on the left, a detail panel
 * on the right, and an optional ad image loaded asynchronously. setDatas reorders the list through
 * UpdateManager.arrangeIgnored and refreshes the adapter. Each bean's itemType selects its row
 * kind: 1 and 3 become app rows and 2 a text header. Selecting a row fills and shows the detail
 * panel, notifies the listener and moves the detail icon to that row. Download progress reaches a
 * row through holderIds, which the adapter refreshes on every bind.
 */
package com.dalvino.leanbackmodule.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.SystemUtil;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.DalsariaADInfo;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.helper.AdInfoHelper;
import com.dalvino.helper.AppInstallHelper;
import com.dalvino.leanbackmodule.common.LeanbackGridView;
import com.dalvino.leanbackmodule.common.LeanbackKeyListener;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;
import com.dalvino.leanbackmodule.leanbacksource.OnChildSelectedListener;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;
import com.dalvino.provider.support.usage.Callback2;

import java.util.HashMap;
import java.util.List;

public class UpdateView extends LeanbackRelativeLayout {

    LeanbackGridView listView;
    UpdateAdapter adapter;
    AppUpdateDetailView detailView;
    /**
     * Unscaled layout units. The detail panel sits at 836 + 45 + 45 = 926, the list's width. The
     * ad image adds another 45 and sits at 971.
     */
    int contentLeft = 836;
    private List<NewUpdateBean> appBeans;
    LeanbackKeyListener keyListener;
    // Each bound holder mapped to the app id it currently shows
    private HashMap<UpdateAdapter.AppViewHolder, String> holderIds;

    public UpdateView(Context context, UpdateCallback callback, UpdateActionListener listener, LeanbackKeyListener keyListener) {
        super(context);
        this.keyListener = keyListener;
        this.holderIds = new HashMap<>();
        initViews(callback, listener);
    }


    /**
     * Row currently showing the detail icon. It is hidden before the newly selected row shows its
     * icon, so selection leaves one row marked.
     */
    private UpdateAppContainer selectedHolder;

    private void initViews(final UpdateCallback callback, final UpdateActionListener listener) {
        listView = new LeanbackGridView(getContext());
        listView.setId(R.id.new_app_update_list_view);
        listView.setColumnWidth(ScaleUtils.scaleWidth(926));
        listView.setNumColumns(1);
        listView.setVerticalMargin(ScaleUtils.scaleHeight(30));
        listView.setPadding(ScaleUtils.scaleWidth(0), ScaleUtils.scaleHeight(50), ScaleUtils.scaleWidth(0), ScaleUtils.scaleHeight(50));
        listView.setClipChildren(false);
        listView.setClipToPadding(false);
        this.addView(listView, LayoutUtils.createParams(0, 0, 926, ViewGroup.LayoutParams.WRAP_CONTENT, false));
        // Only the transition to idle is reported to the callback. onScrolled adds nothing to the
        // default behaviour.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (callback != null) {
                        callback.onScrollIdle(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        listView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                // The bounds and null checks keep a stale selection from reading past the list.
                // Header rows are beans in appBeans too, so this check alone does not exclude
                // them.
                if (detailView != null && appBeans != null && position < appBeans.size() && SystemUtil.getItemAt(appBeans, position) != null) {
                    detailView.setVisibility(VISIBLE);
                    detailView.setAppBean(appBeans.get(position));
                    listener.onUpdateItemSelected(position, appBeans.get(position));
                }
                // Only app rows are UpdateAppContainer instances. Selecting the header TextView
                // leaves the icon on the previous row.
                if (view instanceof UpdateAppContainer) {
                    if (selectedHolder != null) {
                        selectedHolder.hideDetailIcon();
                    }
                    UpdateAppContainer holder = (UpdateAppContainer) view;
                    holder.showDetailIcon();
                    selectedHolder = holder;
                }
            }


        });
        adapter = new UpdateAdapter(callback, listener);
        listView.setAdapter(adapter);

        // Hidden until the first row selection makes it visible.
        detailView = new AppUpdateDetailView(getContext(), callback, keyListener);
        detailView.setVisibility(INVISIBLE);
        detailView.setOnItemClickListener(new AppUpdateDetailView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View parent, View v, UpdateAppDetailBean.TjApp bean) {
                listener.onDetailItemClick(pos, parent, v, bean);
            }
        });
        addView(detailView, LayoutUtils.createParams(contentLeft + 45 + 45, 0, 580, 950, false));

        // If the ad info or its update picture is missing, no image view is added at all.
        AdInfoHelper.getInstance().loadAdInfo(getContext(), new Callback2<DalsariaADInfo>() {
            @Override
            public void accept(DalsariaADInfo dalsariaADInfo) {
                if (dalsariaADInfo == null || dalsariaADInfo.getUpdateYes() == null || dalsariaADInfo.getUpdateYes().getPic() == null) {
                    return;
                }
                ImageView imageView = new ImageView(getContext());
                addView(imageView, LayoutUtils.createDefaultParams(contentLeft + 45 + 45 + 45, 638, 530, 200));
                String pic = dalsariaADInfo.getUpdateYes().getPic();
                // A .gif suffix picks the animated loader. Any other URL goes to the static image
                // loader.
                if (pic.endsWith(".gif")) {
                    ImageLoader.loadGif(DalsaRiaStoreApplication.getInstance(), pic, imageView);
                } else {
                    ImageLoader.loadImage(pic, imageView, -1, 20);
                }
            }
        });

        initFocusMode(FOCUSTYPE.TYPE_SOME_CHILD_GAINFOCUS, 1.1f, new View[]{listView, detailView}, false);
    }

    /**
     * The rearranged list replaces the old one. The full refresh rebinds every visible row, which
     * also rewrites holderIds.
     */
    public void setDatas(List<NewUpdateBean> datas) {
        this.appBeans = UpdateManager.arrangeIgnored(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the row currently bound to the entry's id is found, because rebinding a holder
     * overwrites its map value. The bean check skips a holder whose content no longer matches,
     * unless that app still has an install mission.
     */
    public void updateDownload(DownloadEntry downloadEntry) {
        if (adapter != null && downloadEntry.id != null) {
            UpdateAdapter.AppViewHolder holder = SystemUtil.findKeyByValue(holderIds, downloadEntry.id);
            if (holder != null && holder.itemView.getAppBean() != null) {
                if (downloadEntry.id.equals(holder.itemView.getAppBean().getAppId()) ||
                        AppInstallHelper.getInstance().containsMission(holder.itemView.getAppBean().getAppId())) {
                    holder.itemView.updateDownloadState(downloadEntry);
                }
            }
        }
    }

    /**
     * Detail panel progress is handled apart from the list rows and is not routed through
     * holderIds.
     */
    public void updateDetailDownload(DownloadEntry downloadEntry) {
        if (detailView != null) {
            detailView.updateDownloadState(downloadEntry);
        }
    }

    public void onDownloadChanged(DownloadEntry entry) {
        updateDownload(entry);
    }

    public void setTjApps(List<UpdateAppDetailBean.TjApp> tjApps) {
        if (detailView != null) {
            detailView.setTjAppList(tjApps);
        }
    }

    /**
     * Only the detail panel's list is reordered. The left grid keeps its order until setDatas is
     * called again.
     */
    public void updateAppState(String appId, boolean ignore) {
        if (detailView != null) {
            detailView.moveAppToEnd(appId, ignore);
        }
    }

    @Override
    protected void onChildFocused(View view) {

    }

    @Override
    protected void onChildUnfocused(View view) {

    }

    /**
     * Reads appBeans and keyListener from the enclosing view. It also writes holderIds on each
     * app-row bind.
     */
    class UpdateAdapter extends RecyclerView.Adapter {
        UpdateCallback callback;
        UpdateActionListener listener;

        UpdateAdapter(UpdateCallback callback, UpdateActionListener listener) {
            this.callback = callback;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 1 and 3 share the same row view. Type 2 is the ignored-apps header. Any other
            // value, including the 0 that getItemViewType gives for a missing item, reaches the
            // null return.
            switch (viewType) {
                case 1:
                case 3:
                    UpdateAppContainer view = new UpdateAppContainer(getContext(), listener);
                    view.setLeanbackLayoutKeyListener(keyListener);
                    view.setCallback(callback);
                    return new AppViewHolder(view);
                case 2:
                    TextView header = new TextView(getContext());
                    header.setText("\u5df2\u88ab\u5ffd\u7565\u7684\u5e94\u7528\uff1a");
                    header.setGravity(Gravity.BOTTOM);
                    header.setPadding(ScaleUtils.scaleWidth(40), ScaleUtils.scaleHeight(10), 0, 0);
                    header.setTextSize(ScaleUtils.scaleTextSize(30));
                    header.setTextColor(0xffe4e4e9);
                    header.setBackgroundColor(0x1ca757);
                    return new IgnoredHeaderHolder(header);
            }
            return null;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            switch (getItemViewType(position)) {
                case 1:
                case 3:
                    AppViewHolder appViewHolder = (AppViewHolder) holder;
                    appViewHolder.itemView.setAppBean(appBeans.get(position));
                    appViewHolder.itemView.setTag(appBeans.get(position).getAppId());
                    // The click first moves grid selection to this position, so onChildSelected
                    // updates the detail panel before the listener hears of the click.
                    appViewHolder.itemView.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.setSelectedPosition(position);
                            if (listener != null) {
                                listener.onUpdateItemClick(position, SystemUtil.getItemAt(appBeans, position));
                            }
                        }
                    });
                    // Keeps one holder per app id. For example, if app A was shown by holder H1
                    // and is now bound into H2, H1→A is dropped and H2→A is added. findKeyByValue
                    // then returns the visible row.
                    holderIds.remove(SystemUtil.findKeyByValue(holderIds, appBeans.get(position).getAppId()));
                    holderIds.put(appViewHolder, appBeans.get(position).getAppId());
                    break;
                case 2:

                    break;
            }
        }

        @Override
        public int getItemCount() {
            return appBeans != null ? appBeans.size() : 0;
        }

        /**
         * Returns true at the first bean flagged isIgnore. A null or empty list gives false.
         */
        boolean hasIgnoredApps() {
            if (SystemUtil.isNotEmpty(appBeans)) {
                for (NewUpdateBean bean : appBeans) {
                    if (bean.isIgnore) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the bean's own itemType. When getItemAt yields null for the
            // position, the type is 0.
            return SystemUtil.getItemAt(appBeans, position) != null ? ((NewUpdateBean) SystemUtil.getItemAt(appBeans, position)).itemType : 0;
        }

        private class AppViewHolder extends RecyclerView.ViewHolder {
            UpdateAppContainer itemView;

            AppViewHolder(UpdateAppContainer itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        private class IgnoredHeaderHolder extends RecyclerView.ViewHolder {
            IgnoredHeaderHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
