/*
 * Binds a list of movie-theme entries into RecyclerView rows, each showing a rounded thumbnail.
 * Binding a row reports a show event, built from the page and section tags and from whether the
 * entry's app package is installed. It then loads the image and wires click and focus handlers
 * that scale the row and forward to an optional listener. Tags and listener are read at bind time,
 * so values set later reach only rows bound afterwards.
 */
package com.dalvino.ui.topic.movietheme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.utils.PackageUtils;
import base.utils.device.StatisticsReporter;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.commonview.baseview.FitRoundRectImageView;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;

import java.util.List;

public class MovieThemeAdapter extends RecyclerView.Adapter {
    private List<MovieThemeResponse.DataBean.ListBean> items;
    private Context context;
    /**
     * Empty until setPageTag or setSectionTag is called; both tags go into every show event.
     */
    private String pageTag = "";
    private String sectionTag = "";
    private OnItemActionListener itemListener;

    public MovieThemeAdapter(List<MovieThemeResponse.DataBean.ListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieThemeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_theme_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MovieThemeResponse.DataBean.ListBean item = items.get(position);
        MovieThemeViewHolder itemHolder = (MovieThemeViewHolder) holder;
        // A null entry returns early and leaves the recycled row as it was, keeping its last
        // image, listeners and tag.
        if (item == null) {
            return;
        }
        MovieThemeResponse.DataBean.ListBean.AppinfoBean appinfoBean = item.getAppinfo();
        //<--统计分析
        boolean appExists = PackageUtils.isPackageInstalled(context, appinfoBean.getPackname());
        // The install flag is "0" when the package is installed and "1" when not; the event fires
        // on every bind, including rebinds after scrolling.
        StatisticsReporter.reportEvent("dbsc_sec_nav", "show", System.currentTimeMillis(),
                StatisticsReporter.topicRightContentParams(pageTag, sectionTag, "0",
                        appinfoBean.getPackname(), appExists ? "0" : "1", item.getYsid(),
                        item.getYstitle(), appinfoBean.getApptitle()));
        //统计分析-->

        // An empty URL shows the placeholder image; either way the view's earlier load is dropped.
        ImageLoader.displayImage(item.getYsimg(), itemHolder.thumbnailView, R.drawable.tui5);

        // Both lambdas capture this bind's item and position, and a later bind of the same row
        // replaces them, so clicks always report the entry currently shown.
        holder.itemView.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onItemClicked(item, position);
            }
        });

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Focus scales the row up by 1.05 and losing focus scales it back down with the
                // same factor; the listener hears only the gain of focus.
                ScaleAnimator.scaleUp(view, 1.05f);
                if (itemListener != null) {
                    itemListener.onItemFocused(position);
                }
            } else {
                ScaleAnimator.scaleDown(view, 1.05f);
            }
        });

        itemHolder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return items == null ? 0 : items.size();
    }


    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setSectionTag(String sectionTag) {
        this.sectionTag = sectionTag;
    }

    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface OnItemActionListener {
        void onItemFocused(int position);

        void onItemClicked(MovieThemeResponse.DataBean.ListBean item, int position);
    }

    private class MovieThemeViewHolder extends RecyclerView.ViewHolder {
        private FitRoundRectImageView thumbnailView;

        MovieThemeViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.item_movie_theme_list_img);
            thumbnailView.setCornerR(20);
        }
    }
}
