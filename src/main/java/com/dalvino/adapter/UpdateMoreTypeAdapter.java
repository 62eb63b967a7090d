/*
 * Shows a list of strings as uniformly sized buttons and highlights one according to the public
 * selectedPosition, defaultPosition and focused fields. Recycled rows keep their
 * UpdateMoreViewHolder in the view's tag. Each bind resets the text, text size, background and
 * params.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.provider.dal.util.collection.ListUtils;

import java.util.List;

public class UpdateMoreTypeAdapter extends BaseAdapter {

	private List<String> items;
	public int selectedPosition = 0;
	Context context;
	public int defaultPosition = 1;
	public boolean focused;

	public UpdateMoreTypeAdapter(Context context, List<String> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView never indexes into it.
		return items != null ? (items.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.get(items, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UpdateMoreViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.update_more_type_adapter_item, null);
			holder = new UpdateMoreViewHolder();
			holder.skinLayout = (RelativeLayout) convertView
					.findViewById(R.id.skin);
			holder.buttonText = convertView.findViewById(R.id.bt);
			convertView.setTag(holder);
		} else {
			holder = (UpdateMoreViewHolder) convertView.getTag();
		}
		holder.buttonText.setVisibility(View.VISIBLE);

		holder.buttonText.setLayoutParams(LayoutUtils.createParams(0, 0, -1,
				-1, false));

		// Dividing by scaledDensity cancels the sp conversion of setTextSize(float), so the
		// scaleFont result is drawn as pixels.
		holder.buttonText.setTextSize(ScaleUtils.scaleFont(40)
				/ context.getResources().getDisplayMetrics().scaledDensity);

		holder.buttonText.setText(items.get(position));

		if (position == selectedPosition && focused) {

			holder.skinLayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.liebiao_button));

		} else {
			// 0xffffff has zero alpha, which gives a transparent background and clears any
			// highlight left on a recycled row.
			holder.skinLayout.setBackgroundColor(0xffffff);
		}
		// Checked last, so it can add a second highlight: with the defaults selectedPosition 0 and
		// defaultPosition 1, row 1 is highlighted while unfocused, and once focused is true, row 0
		// is highlighted as well.
		if (position == defaultPosition && selectedPosition == 0)
			holder.skinLayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.liebiao_button));
		holder.skinLayout.setLayoutParams(LayoutUtils.createParams(0, 0, 240,
				80, false));
		// Each row is fixed at a scaled 240 by 80, which replaces whatever params the recycled
		// view held.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils
				.scale(240), ScaleUtils.scale(80)));
		return convertView;
	}

	static class UpdateMoreViewHolder {
		RelativeLayout skinLayout;
		TextView buttonText;

	}

}
