/*
 * BaseAdapter over a list of ready-made views. getView ignores the recycled view and returns the
 * stored one, out-of-range positions yield null, and access to the list is synchronized on the
 * adapter.
 */
package base.nview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ViewListAdapter extends BaseAdapter {
	private ArrayList<View> views;

	public ViewListAdapter() {
		views = new ArrayList<View>();
	}

	/**
	 * Keeps the given list itself, so later changes to that list show through the adapter.
	 */
	public ViewListAdapter(ArrayList<View> list) {
		this.views = list;
	}

	@Override
	public int getCount() {
		synchronized (this) {
			return views.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			if (position < 0 || position >= views.size()) {
				return null;
			}
			return views.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		synchronized (this) {
			if (position < 0 || position >= views.size()) {
				return null;
			}
			return views.get(position);
		}
	}

	public void addView(View view) {
		synchronized (this) {
			views.add(view);
		}
	}

}
