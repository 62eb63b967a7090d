/*
 * Renders a list of strings as fixed 240 by 80 rows. The row at selectedPosition gets white text
 * and, when highlighted or checked is set, a button background. Those public fields are read on
 * each getView, and rows are recycled through a holder stored as the view tag.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

import java.util.List;

public class ThreeLevelAdapter extends BaseAdapter {
	/**
	 * Starts at 1, so the second row is the selected one until a caller changes it.
	 */
	public int selectedPosition = 1;	
	public int pageSize = 1;
	private LayoutInflater inflater;
	private List<String> items ;
	public boolean highlighted;
	public boolean checked;
	Context context;
	public ThreeLevelAdapter(Context context,List<String> data){
		inflater = LayoutInflater.from(context);
		items = data;
		this.context = context;
		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreeLevelHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.three_level_adapter_item,
					null);
			holder = new ThreeLevelHolder();
			holder.skin = convertView.findViewById(R.id.skin);
			holder.text = convertView.findViewById(R.id.bt);
			convertView.setTag(holder);
		} else {
			holder = (ThreeLevelHolder) convertView.getTag();
		}
		holder.text.setVisibility(View.VISIBLE);
		holder.text.setLayoutParams(LayoutUtils.createLayoutParams(0, 0, -1, -1,
				false));
		holder.text
				.setTextSize((float) ScaleUtils.scaleTextPx(40)
						/ context.getResources().getDisplayMetrics().scaledDensity);
		holder.text.setText(items.get(position));
		if( position == selectedPosition ){
			holder.text.setTextColor(Color.WHITE);
		}else{
			holder.text.setTextColor(0xff627282);
		}
		// 0xffffff has a zero alpha byte, so rows not marked get a transparent background. The
		// checked test runs after this, so a selected row that is checked but not highlighted
		// first goes transparent and then gets the button background.
		if( position == selectedPosition && highlighted ){
			holder.skin.setBackgroundResource(R.drawable.liebiao_button);
		}else{
			holder.skin.setBackgroundColor(0xffffff);
		}
		if( position == selectedPosition && checked ){
			holder.skin.setBackgroundResource(R.drawable.liebiao_button);
		}
		holder.skin.setLayoutParams(LayoutUtils.createLayoutParams(0, 0, 240, 80,
				false));
		// Both row dimensions go through scaleX, so the 240 by 80 ratio stays fixed whatever the
		// vertical scale.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				ScaleUtils.scaleX(240),
				ScaleUtils.scaleX(80)));
		return convertView;
	}

	static class ThreeLevelHolder {
		RelativeLayout skin;
		TextView text;
	}

}
