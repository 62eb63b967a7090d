/*
 * Binds a list of SearchAppBean.AppData entries to fixed-size rows, each showing an icon, a title,
 * a size, a download count, a five-star rating and an optional badge. getView inflates
 * app_item_view only when there is no recycled row. It caches the children in a ViewHolder stored
 * as the view's tag and sizes them through RelativeLayoutHelper and ScreenAdapter so they scale
 * with the screen. Every bind then rewrites the text, badge, stars and icon from the item at that
 * position. The constructor's list is kept by reference, so later changes to it show after
 * notifyDataSetChanged.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalsaria.www.image.ImageLoader;
import com.dalvino.bean.SearchAppBean;

import java.util.List;

public class AppSearchAdapter extends BaseAdapter {


    /**
     * Backing list shared with the caller. getCount and getItem call it directly, so it must be
     * non-null before the adapter is attached.
     */
    List<SearchAppBean.AppData> mData;


    private LayoutInflater inflater;

    private Context context;

    public AppSearchAdapter(Context context, List<SearchAppBean.AppData> data) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        mData = data;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_item_view, null);
            holder = new ViewHolder();
            holder.iv_tag = convertView.findViewById(R.id.iv_tag);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.ll_content = convertView.findViewById(R.id.ll_content);
            holder.tv_size = convertView.findViewById(R.id.tv_size);
            holder.line = convertView.findViewById(R.id.Line);
            holder.tv_download = convertView.findViewById(R.id.tv_download);
            holder.ll_starts = convertView.findViewById(R.id.ll_starts);


            // Child sizes and positions are given in design units and applied only when a row is
            // first inflated. Recycled rows keep these params as they are.
            holder.iv_tag.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(454, 5, 90, 36, false));
            holder.iv_icon.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(32, 32, 158, 158, false));
            holder.tv_title.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(218, 50, 286, -1, false));
            holder.ll_content.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(218, 150, -1, -1, false));
            // The divider is a 1 by 24 strip with 16 units of margin on each side, all passed
            // through ScreenAdapter.scale.
            LinearLayout.LayoutParams rulep = new LinearLayout.LayoutParams(ScreenAdapter.scale(1), ScreenAdapter.scale
                    (24));
            rulep.setMargins(ScreenAdapter.scale(16), 0, ScreenAdapter.scale(16), 0);
            holder.line.setLayoutParams(rulep);

            holder.ll_starts.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(218, 116, -1, -1, false));


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // TextView.setTextSize(float) takes sp, so the scaled pixel size is divided by
        // scaledDensity to draw at that many pixels. If scaleMin returned 57 and scaledDensity
        // were 1.5, the size set is 38 sp, which renders at 57 px.
        holder.tv_title.setTextSize(ScreenAdapter.scaleMin(38) / context.getResources().getDisplayMetrics().scaledDensity);
        holder.tv_size.setTextSize(ScreenAdapter.scaleMin(24) / context.getResources().getDisplayMetrics().scaledDensity);
        holder.tv_download.setTextSize(ScreenAdapter.scaleMin(24) / context.getResources().getDisplayMetrics().scaledDensity);

        SearchAppBean.AppData data = (SearchAppBean.AppData) getItem(position);
        holder.tv_title.setText(data.apptitle);
        holder.tv_size.setText(data.appsize);
        holder.tv_download.setText(data.downnum);
        initStarts(holder.ll_starts, data.score);

        // A null tag, an empty tag or the literal text "null" hides the badge. Each of the five
        // known tag strings picks its own drawable.
        if (!TextUtils.isEmpty(data.tag) && !"null".equals(data.tag)) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            // An unknown tag hides the badge, so a recycled row never shows the background it
            // last had.
            if (data.tag.equals("jp")) {
                holder.iv_tag.setBackgroundResource(R.drawable.jp);
            } else if (data.tag.equals("hot")) {
                holder.iv_tag.setBackgroundResource(R.drawable.hot);
            } else if (data.tag.equals("first")) {
                holder.iv_tag.setBackgroundResource(R.drawable.first);
            } else if (data.tag.equals("new")) {
                holder.iv_tag.setBackgroundResource(R.drawable.new1);
            } else if (data.tag.equals("only")) {
                holder.iv_tag.setBackgroundResource(R.drawable.only);
            } else {
                holder.iv_tag.setVisibility(View.GONE);
            }
        } else {
            holder.iv_tag.setVisibility(View.GONE);
        }

        // The installed and needupdate checks run after the tag choice and override it. needupdate
        // runs last, so an app with both flags shows tag_up.
        if (data.installed) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setBackgroundResource(R.drawable.tag_in);
        }

        if (data.needupdate) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setBackgroundResource(R.drawable.tag_up);
        }

        ImageLoader.getInstance().load(data.appico,  holder.iv_icon);


        // The row size is reset on every bind to 546 by 222 scaled units. This is needed because
        // the row was inflated with a null parent, so the layout file's root params were not kept.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenAdapter.scale(546), ScreenAdapter.scale(222));
        convertView.setLayoutParams(lp);


        return convertView;
    }


    /**
     * Clears the container and adds five new ImageViews, counting two points of score per star:
     * star1 for each whole pair, star3 for a leftover odd point, and star2 for the rest. For score
     * 7, i = 1 to 3 satisfy 7/2 = 3 >= i and get star1, i = 4 equals (7+1)/2 and gets star3, and i
     * = 5 gets star2. A score of 10 or more gives five star1, and zero or a negative score gives
     * five star2.
     */
    private void initStarts(LinearLayout ll_starts, int score) {
        // Removing the old children first is required because a recycled container still holds the
        // previous item's five stars.
        ll_starts.removeAllViews();
        for (int i = 1; i <= 5; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenAdapter.scale(23), ScreenAdapter.scale(22));
            // Each star is 23 by 22 scaled units with a right margin of 6 from scaleMin.
            params.setMargins(0, 0, ScreenAdapter.scaleMin(6), 0);
            ImageView start = new ImageView(context);
            if (score / 2 >= i) {

                start.setBackgroundResource(R.drawable.liebiao_star1);
            } else if (score % 2 != 0 && ((score + 1) / 2) == i) {

                start.setBackgroundResource(R.drawable.liebiao_star3);
            } else {
                start.setBackgroundResource(R.drawable.liebiao_star2);
            }

            start.setScaleType(ImageView.ScaleType.FIT_XY);
            start.setLayoutParams(params);
            ll_starts.addView(start);
        }

    }

    /**
     * Caches the row's child views so rebinding a recycled row skips findViewById. ll_content and
     * line are only sized, never filled.
     */
    static class ViewHolder {
        ImageView   iv_tag;
        ImageView   iv_icon;
        TextView    tv_title;
        LinearLayout ll_content;
        TextView tv_size;
        View        line;
        TextView tv_download;
        LinearLayout ll_starts;
    }


}
