/*
 * Pages a fixed list of prebuilt views: instantiateItem attaches the stored view and returns it as
 * its own key, and destroyItem detaches it while keeping it in the list for reuse.
 */
package com.dalvino.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	List<View> views ;
	/**
	 * 添加下个View
	 * @param view
	 */
	public void addView(View view){
		// The list is created on the first addView, so getCount needs at least one such call
		// before the pager asks for pages.
		if(views==null){
			views = new ArrayList<>();
		}
		views.add(view);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
