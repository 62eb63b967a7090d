/*
 * Adapter over a prepared list of views. getView returns the stored view for a position and
 * ignores convertView, so views are never recycled. Reads lock on the adapter instance.
 */
package com.selrirex.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ViewListAdapter extends BaseAdapter {

    private ArrayList<View> views;

    public ViewListAdapter(ArrayList<View> viewList) {
        this.views = viewList;
    }

    @Override
    public int getCount() {
        synchronized (this) {
            // A null list counts as empty.
            return this.views != null ? this.views.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (this) {
        	Object v=null;
        	// Out-of-range positions give null; unlike getCount, this needs a non-null list.
        	if(position>=0&&position<views.size()){
        		v=this.views.get(position);
        	}
        	return v;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        synchronized (this) {
        	
        	View v=null;
        	if(position>=0&&position<views.size()){
        		v=this.views.get(position);
        	}
            return v;
        }
    }
    public void clear(){
    	if(this.views!=null){
    		// Empties the list given to the constructor, the same object, and does not notify
    		// observers.
    		this.views.clear();
    	}
    }
}
