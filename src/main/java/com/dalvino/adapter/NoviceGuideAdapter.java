/*
 * Binds a RecyclerView of recommended apps for a guide dialog in which the user toggles which apps
 * to pick. Each bind shows the icon, name, select marker and a status badge, and reports an
 * exposure event. Each click flips the bean's select flag, updates the markers right away,
 * notifies the NoviceGuideActionListener and reports a click event. currentPage is shared state
 * set from outside and only feeds the reported page number.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.utils.PackageUtils;
import base.utils.device.StatisticsReporter;

import com.dalvino.R;
import com.dalvino.activity.support.focus.FocusResourceHelper;
import com.dalvino.activity.noviceguide.listener.NoviceGuideActionListener;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.bean.NoviceGuideRecommendBean;
import com.dalvino.control.view.XImageView;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.control.view.XRoundRectImageView;
import com.dalvino.control.view.XTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoviceGuideAdapter extends RecyclerView.Adapter {
    private List<NoviceGuideRecommendBean.ItemsBean.ApplistBean> applist = new ArrayList<>();
    private Context context;
    private NoviceGuideActionListener actionListener;
    /**
     * Zero-based page index, reported as currentPage + 1.
     */
    private int currentPage = 0;

    public NoviceGuideAdapter(Context context, NoviceGuideActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }


    public void setCurrentPage(int pos) {
        this.currentPage = pos;
    }

    /**
     * Replaces the list by reference. A different previous list is cleared first, so any caller
     * still holding it sees it emptied. A null list makes getItemCount return 0.
     */
    public void setApplist(List<NoviceGuideRecommendBean.ItemsBean.ApplistBean> applist) {
        if (this.applist != applist && this.applist.size() > 0) {
            this.applist.clear();
        }
        this.applist = applist;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates without a parent, so the item's root layout parameters from XML are not applied
        // against the RecyclerView.
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_novice_guide_item, null, false);
        NoviceGuideViewHolder noviceGuideViewHolder = new NoviceGuideViewHolder(item);
        noviceGuideViewHolder.root = item.findViewById(R.id.dialog_novice_guide_recommend_root);
        noviceGuideViewHolder.status = item.findViewById(R.id.dialog_novice_guide_recommend_app_statu);
        noviceGuideViewHolder.name = item.findViewById(R.id.dialog_novice_guide_recommend_app_name);
        noviceGuideViewHolder.icon = item.findViewById(R.id.dialog_novice_guide_recommend_icon);
        noviceGuideViewHolder.selectIcon = item.findViewById(R.id.dialog_novice_guide_recommend_select);
        noviceGuideViewHolder.unselectIcon = item.findViewById(R.id.dialog_novice_guide_recommend_unselect);
        noviceGuideViewHolder.root.setOnFocusBgRes(FocusResourceHelper.getFocusBgRes());
        return noviceGuideViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are attached again on every bind and capture this bind's position and bean. A
        // view that is rebound gets listeners for its new item.
        final  NoviceGuideRecommendBean.ItemsBean.ApplistBean applistBean = applist.get(position);
        final NoviceGuideViewHolder viewHolder = (NoviceGuideViewHolder) holder;
        ImageLoader.displayImage(applistBean.getAppico(), viewHolder.icon, R.drawable.tui6, true);
        viewHolder.name.setText(applistBean.getApptitle());
        if (applistBean.isSelect()) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.unselectIcon.setVisibility(View.GONE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.unselectIcon.setVisibility(View.VISIBLE);
        }
        // State 2 shows an update badge. State 3 shows an installed badge and hides both select
        // markers, because installed apps cannot be toggled. Any other state clears the badge, and
        // resource 0 removes the background.
        if (applistBean.getState() == 2) {
            viewHolder.status.setBackgroundResource(R.drawable.novice_guide_statu_update_bg);
            viewHolder.status.setText("更新");
        } else if (applistBean.getState() == 3) {
            viewHolder.status.setBackgroundResource(R.drawable.novice_guide_statu_installed_bg);
            viewHolder.status.setText("已安装");
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.unselectIcon.setVisibility(View.GONE);
        } else {
            viewHolder.status.setBackgroundResource(0x00);
            viewHolder.status.setText("");
        }
        //点击并统计
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an installed app sends action 2 without changing the selection and
                // without a click report. Other apps toggle, sending 0 when newly selected and 1
                // when deselected.
                if (applistBean.getState() == 3) {
                    if (actionListener != null) {
                        actionListener.onItemAction(position, applistBean, 2);
                    }
                } else {
                    if (!applistBean.isSelect()) {
                        // Changes the bean itself, so the choice persists when the row is rebound,
                        // since onBindViewHolder reads isSelect back.
                        applistBean.setSelect(true);
                        ((NoviceGuideViewHolder) holder).selectIcon.setVisibility(View.VISIBLE);
                        ((NoviceGuideViewHolder) holder).unselectIcon.setVisibility(View.GONE);
                        if (actionListener != null) {
                            actionListener.onItemAction(position, applistBean, 0);
                        }
                    } else {
                        applistBean.setSelect(false);
                        ((NoviceGuideViewHolder) holder).selectIcon.setVisibility(View.GONE);
                        ((NoviceGuideViewHolder) holder).unselectIcon.setVisibility(View.VISIBLE);
                        if (actionListener != null) {
                            actionListener.onItemAction(position, applistBean, 1);
                        }
                    }
                    HashMap<String, String> stringStringHashMap = StatisticsReporter.popupParams("1", applistBean.getAppid(), applistBean.getPackname(), applistBean.getApptitle(), "1");
                    // Reported after the toggle, so is_select holds the new state.
                    stringStringHashMap.put("is_select", applistBean.isSelect() ? "1" : "0");
                    stringStringHashMap.put("page",(currentPage+1) + "");

                    StatisticsReporter.reportEvent("dbsc_popup", "click", System.currentTimeMillis(), stringStringHashMap);
                }
            }
        });
        //焦点变化处理
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((NoviceGuideViewHolder) holder).name.startFocusEffect();
                } else {
                    ((NoviceGuideViewHolder) holder).name.stopFocusEffect();
                }
            }
        });
        viewHolder.itemView.setTag(position);
        //曝光
        HashMap<String, String> stringStringHashMap = StatisticsReporter.popupParams(PackageUtils.isPackageInstalled(holder.itemView.getContext(), applistBean.getPackname()) ? "0" : "1", applistBean.getAppid(), applistBean.getPackname(), applistBean.getApptitle(), "1");
        stringStringHashMap.put("is_select", applistBean.isSelect() ? "1" : "0");
        stringStringHashMap.put("page", (currentPage+1) + "");

        StatisticsReporter.reportEvent("dbsc_popup", "show", System.currentTimeMillis(), stringStringHashMap);
    }


    @Override
    public int getItemCount() {
        return applist == null ? 0 : applist.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ((NoviceGuideViewHolder) holder).icon.setImageDrawable(null);
    }

    private class NoviceGuideViewHolder extends RecyclerView.ViewHolder {
        public XRelativeLayout root;
        public XTextView name;
        public XTextView status;
        public XRoundRectImageView icon;
        public XImageView selectIcon;
        public XImageView unselectIcon;

        public NoviceGuideViewHolder(View itemView) {
            super(itemView);
        }
    }
}
