/*
 * Shows film search results as poster tiles in an adapter view, each with a title and a poster
 * loaded by URL. getView inflates film_item_view only when no recycled view is offered, and caches
 * its child views in a FilmViewHolder tag. On every bind it rebuilds the rounded, semi-transparent
 * backgrounds and sets the title and poster. addItems and clear change the list given to the
 * constructor in place, so that list is shared with the caller.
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

import com.coocaa.dalvino.R;
import com.dalvino.base.utils.layout.LayoutUtils;
import base.device.ScreenAdapter;
import com.dalvino.bean.SearchDataBean;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;

import java.util.List;

/**
 * 影视搜索适配器
 */
public class FilmListAdapter extends BaseAdapter {

	List<SearchDataBean> items;
	private LayoutInflater inflater;

	public FilmListAdapter(Context context, List<SearchDataBean> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void clear() {
		if (items != null && items.size() != 0) {
			items.clear();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}


	@Override
	public Object getItem(int i) {
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilmViewHolder holder;
		// Unlike getItem, this line reads the list directly, so getView expects a non-null list.
		SearchDataBean dataBean = items.get(position);
		if(convertView == null){
			convertView=inflater.inflate(R.layout.film_item_view, null);
			holder=new FilmViewHolder();
			holder.icon=convertView.findViewById(R.id.iv_bg);
			holder.title=convertView.findViewById(R.id.tv_title);
			holder.title.setTextSize(ScreenAdapter.scaleFont(34));
			holder.root = convertView.findViewById(R.id.film_root_rl);
			holder.bottom=convertView.findViewById(R.id.rl_bottom);
			// The bottom title bar is placed at y 370, 312 wide and 67 high, inside the tile sized
			// a few lines below.
			holder.bottom.setLayoutParams(LayoutUtils.createParams(
					0, 370, 312, 67, false));
			convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenAdapter.scaleWidth(312), ScreenAdapter .scaleWidth(436)));
			convertView.setTag(holder);
		}else{
			holder=(FilmViewHolder) convertView.getTag();
		}

		// The root and the bottom bar get the same semi-transparent black rounded background. It
		// is created anew on every bind and is not cached in the holder.
		holder.root.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(0x4d000000, 0.0F, 0.0F,
				ScreenAdapter.scaleSize(18),ScreenAdapter.scaleSize(18)));
		holder.bottom.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(0x4d000000, 0.0F, 0.0F,
				ScreenAdapter.scaleSize(18),ScreenAdapter.scaleSize(18)));
		holder.title.setText(dataBean.getTitle());
		// Null, empty or whitespace-only poster URLs skip loading and show the placeholder image.
		if(null!=dataBean.getPic()&&!"".equals(dataBean.getPic().trim())){
	            ImageLoader.load(dataBean.getPic(), holder.icon, R.drawable.tui1);

		}else{
			holder.icon.setImageResource(R.drawable.tui1);
		}


		return convertView;
	}

	public void addItems(List<SearchDataBean> items) {
		// A null or empty argument is ignored. Otherwise the results are appended to the held
		// list, which must be non-null and mutable.
		if (items != null && items.size() != 0) {
			this.items.addAll(items);
		}
	}

	static class FilmViewHolder {

		ImageView icon;
		TextView title;
		RelativeLayout root;
		RelativeLayout bottom;

	}

}
