package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import base.device.ScreenAdapter;

import com.dalvino.bean.HotSearchDataBean;

import java.util.List;

/**
 * The hot words of the search page: one line of text per word, in the server's order; the item is
 * the HotSearchDataBean.HotSearchData whose modtitle a click searches for.
 */
public class HotSearchAdapter extends BaseAdapter {
    private final Context context;
    private final List<HotSearchDataBean.HotSearchData> mData;

    public HotSearchAdapter(Context context, List<HotSearchDataBean.HotSearchData> data) {
        this.context = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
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
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv.setSingleLine(true);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(ScreenAdapter.scaleMin(32) / context.getResources().getDisplayMetrics().scaledDensity);
            tv.setLayoutParams(new AbsListView.LayoutParams(ScreenAdapter.scale(260), ScreenAdapter.scale(64)));
        }
        tv.setText(mData.get(position).modtitle);
        return tv;
    }
}
