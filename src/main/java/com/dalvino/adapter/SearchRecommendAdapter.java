/*
 * Feeds film search recommendations into a RecyclerView and handles their clicks and focus itself.
 * Each item view created in onCreateViewHolder gets this adapter as its click and focus listener.
 * A click looks up the view's adapter position, reports a statistics event with the current
 * keyword and the 1-based position, and opens PlaySourceAppActivity for that item. A focus change
 * shows or hides the item's image and switches the title between a scrolling marquee and an end
 * ellipsis. Positions and holders are looked up through the RecyclerView given to the constructor,
 * so it must be the view this adapter is attached to.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.coocaa.dalvino.R;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalvino.activity.PlaySourceAppActivity;
import com.dalvino.bean.SearchDataBean;
import base.device.ScreenAdapter;
import com.dalvino.helper.AppLauncher;

import java.util.List;

public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.SearchViewHolder> implements View.OnFocusChangeListener, View.OnClickListener {

    private Context context;
    private List<SearchDataBean> items;
    private RecyclerView recyclerView;
    /**
     * Search keyword included in click statistics. It stays null until setKeyword is called.
     */
    private String keyword;

    public SearchRecommendAdapter(Context context, RecyclerView recyclerView, List<SearchDataBean> items) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        // The range check rejects views with no adapter position, for which RecyclerView returns
        // NO_POSITION (-1), and positions beyond the current list.
        if (position >= 0 && position < items.size()) {
            SearchDataBean searchDataBean = items.get(position);
            AppLauncher.statsSource = "10";
            base.utils.device.StatisticsReporter.reportEvent("dbsc_search", "click", System.currentTimeMillis(), base.utils.device.StatisticsReporter.homeResWithTypeParams(keyword, "", "影视", null, searchDataBean.getAid(), searchDataBean.getTitle(), null, (position + 1) + "", "1", "2"));
            SearchDataBean bean = items.get(position);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The activity receives an origin value of 1 and the clicked SearchDataBean as a
            // Parcelable in its extras.
            bundle.putInt("PlaySourceAppIntent_intent_params_key_from", 1);
            bundle.putParcelable("PlaySourceAppIntent_intent_params_key_bean", bean);
            intent.putExtras(bundle);
            intent.setClass(context, PlaySourceAppActivity.class);
            context.startActivity(intent);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused view is the item root set up in onCreateViewHolder. If the containing lookup
        // returns null, getChildViewHolder is tried instead.
        SearchViewHolder viewHolder = (SearchViewHolder) recyclerView.findContainingViewHolder(v);
        if (viewHolder == null) {
            viewHolder = (SearchViewHolder) recyclerView.getChildViewHolder(v);
        }
        if (viewHolder != null && viewHolder.image != null) {
            if (hasFocus) {
                // The title must be selected for the marquee to scroll. Losing focus deselects it
                // and returns it to an end ellipsis.
                viewHolder.title.setSelected(true);
                viewHolder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.image.setVisibility(View.VISIBLE);
            } else {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.title.setSelected(false);
                viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Only the title is bound here. The image's visibility is left to focus changes.
        SearchDataBean dataBean = items.get(position);
        holder.title.setText(dataBean.getTitle());
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_film_recommend_view, parent, false);
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        return new SearchViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        public GonTextView title;
        public GonImageView image;
        public SearchViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv);
            image = itemView.findViewById(R.id.image);
            // Unit 0 is pixels, so the scaled size is applied with no further density scaling.
            title.setTextSize(0,ScreenAdapter.scaleSize(36));
        }
    }
}
