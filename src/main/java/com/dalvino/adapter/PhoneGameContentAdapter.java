/*
 * Supplies poster tiles to a list widget from a list of content items, each showing a picture and
 * a subtitle. Each new tile is a PosterItemView, and its image and title views are cached in a
 * holder stored as the view's tag.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;
import com.dalvino.view.PosterItemView;

import java.util.List;

public class PhoneGameContentAdapter extends BaseAdapter {
    private Context context;

    public List<PhoneGameContentBean.ItemsBean> items;
    public int position;

    public PhoneGameContentAdapter(Context context,
                                   List<PhoneGameContentBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, the position itself is returned as the item.
        return items == null ? position : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentItemHolder holder;
        View view;

        if (convertView == null) {
            holder = new ContentItemHolder();
            view = new PosterItemView(context);
            holder.view = (PosterItemView) view;

            holder.image = holder.view.image;
            holder.title = holder.view.titleView;
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Reads the holder back on both paths. A recycled view must therefore have been created by
        // this adapter, because only those views carry a ContentItemHolder tag.
        holder = (ContentItemHolder) view.getTag();

        PhoneGameContentBean.ItemsBean itemsBean = items.get(position);
        ImageLoader.loadImage(itemsBean.getPic(), holder.image, R.drawable.gamelist_item_default_bg);
        holder.title.setText(itemsBean.getSubtitle());
        return view;
    }

    static class ContentItemHolder {
        RoundRectImageView image;
        PosterItemView view;
        TextView title;
    }
}
