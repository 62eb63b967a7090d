/*
 * Binds SearchDataBean results to poster tiles with a title bar, each 260 by 364 design units
 * scaled to the screen. A tile is inflated from film_item_view only when there is no recycled
 * view, then sized and cached through a ViewHolder tag. Each bind sets the title's size and text,
 * then loads the poster with Picasso or falls back to a built-in drawable.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalvino.bean.SearchDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FilmSearchAdapter extends BaseAdapter {
    private Context context;
    List<SearchDataBean> mData;
    private LayoutInflater inflater;

    public FilmSearchAdapter(Context context, List<SearchDataBean> data) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns the position boxed as an Integer rather than the SearchDataBean at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchDataBean data = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.film_item_view, null);
            holder = new ViewHolder();
            holder.iv_bg = convertView.findViewById(R.id.iv_bg);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.rl_bottom = convertView.findViewById(R.id.rl_bottom);
            // The bottom bar and tile sizes are set only on inflation, and recycled tiles keep
            // them.
            RelativeLayout.LayoutParams bottom = RelativeLayoutHelper.createSizedLayoutParams(0, 297, 260, 67, false);
            holder.rl_bottom.setLayoutParams(bottom);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenAdapter.scale(260), ScreenAdapter.scale(364));
            convertView.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Divided by scaledDensity because setTextSize(float) takes sp, so the title draws at the
        // scaled pixel size. A URL made only of spaces also counts as blank once trimmed.
        holder.tv_title.setTextSize(ScreenAdapter.scaleMin(38) / context.getResources().getDisplayMetrics().scaledDensity);
        holder.tv_title.setText(data.getTitle());

        // A blank poster URL skips loading and shows the fallback poster instead.
        if (data.getPic() != null && !"".equals(data.getPic().trim())) {

            //load image
            Picasso.with(context).load(data.getPic()).error(R.drawable.tui1).into(holder.iv_bg);

        } else {
            // Cancelling any pending Picasso request for this recycled view stops an image from
            // its previous item from landing over the fallback poster.
            Picasso.with(context).cancelRequest(holder.iv_bg);
            holder.iv_bg.setImageResource(R.drawable.tui1);
        }

        return convertView;
    }


    static class ViewHolder {
        ImageView iv_bg;

        TextView tv_title;

        RelativeLayout rl_bottom;
    }
}
