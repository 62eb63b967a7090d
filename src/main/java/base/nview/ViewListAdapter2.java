/*
 * Serves prebuilt Views from a list. It returns each stored View itself and ignores convertView,
 * so rows are never recycled. It locks on this adapter around access to the list.
 */
package base.nview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ViewListAdapter2 extends BaseAdapter {
	private ArrayList<View> views;

	public ViewListAdapter2() {
		views = new ArrayList<View>();
	}

	public ViewListAdapter2(ArrayList<View> views) {
		// The given list is kept, not copied, so outside changes to it show through.
		this.views = views;
	}

	public void addItem(View view) {

		synchronized (this) {
			views.add(view);
		}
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
			// A position outside the list yields null instead of throwing.
			if (position >= 0 && position < views.size()) {
				return views.get(position);
			}
			return null;
		}
	}

	@Override
	public long getItemId(int position) {

		// Item ids are simply positions, so they shift when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		synchronized (this) {
			if (position >= 0 && position < views.size()) {
				return views.get(position);
			}
			return null;
		}
	}

}
