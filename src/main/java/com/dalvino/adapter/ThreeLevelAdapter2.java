/*
 * Feeds a classification list in which position 0 is drawn as a header with an icon, title and
 * divider. Every other position is drawn as a selectable button labelled with that item's type
 * name. The public selectedPosition, defaultPosition and focused fields are only read here, and
 * they decide which button gets the liebiao_button highlight on the next redraw. Rows are recycled
 * through a ThreeLevelViewHolder, so each bind resets visibility, layout params and background for
 * the kind of row its position needs.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.bean.AppClassificationThreeLevelBean;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

import java.util.List;

public class ThreeLevelAdapter2 extends BaseAdapter {

	private List<AppClassificationThreeLevelBean> items;
	public int selectedPosition = 1;
	Context context;
	public int defaultPosition = 1;
	public boolean focused;

	public ThreeLevelAdapter2(Context context,
			List<AppClassificationThreeLevelBean> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for position 0, for any position past the end and for a null list, so
		// callers never get the header item back.
		if (items != null) {
			if (position > 0 && position < items.size())
				return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreeLevelViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.three_level_adapter_item, null);
			holder = new ThreeLevelViewHolder();
			holder.skinLayout = (RelativeLayout) convertView
					.findViewById(R.id.skin);
			holder.buttonText = convertView.findViewById(R.id.bt);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl);
			holder.icon = convertView.findViewById(R.id.iv);
			holder.titleText = convertView.findViewById(R.id.tv);
			holder.lineView = convertView.findViewById(R.id.Line);
			convertView.setTag(holder);
		} else {
			holder = (ThreeLevelViewHolder) convertView.getTag();
		}
		// The header branch sets only visibility, sizes and params and never reads items.get(0);
		// its title text is not set here.
		if (0 == position) {
			holder.buttonText.setVisibility(View.GONE);
			holder.rootLayout.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);

			holder.icon.setLayoutParams(LayoutUtils.createParams(34, 18, 44,
					48, false));
			holder.lineView.setLayoutParams(LayoutUtils.createLineParams(0, 90,
					270, 1, false));
			holder.titleText.setLayoutParams(LayoutUtils.createParams(108, 16,
					-1, -1, false));
			// Dividing by scaledDensity offsets the sp conversion done by setTextSize(float), so
			// the scaled value is shown as pixels.
			holder.titleText.setTextSize(ScaleUtils.scaleFont(40)
					/ context.getResources().getDisplayMetrics().scaledDensity);
			holder.rootLayout.setLayoutParams(LayoutUtils.createParams(0, 0,
					240, 95, false));
			convertView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils
					.scale(240), ScaleUtils.scale(95)));

		} else {

			holder.buttonText.setVisibility(View.VISIBLE);
			// Hiding the header parts is needed because a recycled view may have been the header
			// row.
			holder.rootLayout.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);

			holder.buttonText.setLayoutParams(LayoutUtils.createParams(0, 0, -1,
					-1, false));

			holder.buttonText.setTextSize(ScaleUtils.scaleFont(40)
					/ context.getResources().getDisplayMetrics().scaledDensity);
			holder.buttonText.setText(items.get(position).getTypename());

			if (position == selectedPosition && focused) {

				holder.skinLayout.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.liebiao_button));

			} else {
				// 0xffffff has a zero alpha byte, so the unhighlighted background is fully
				// transparent; this also clears a highlight left on a recycled row.
				holder.skinLayout.setBackgroundColor(0xffffff);
			}
			// This check runs after the branch above and can override it: when selectedPosition is
			// 0 (the header), the button at defaultPosition, 1 unless changed, is highlighted even
			// without focus.
			if (position == defaultPosition && selectedPosition == 0)
				holder.skinLayout.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.liebiao_button));

			holder.skinLayout.setLayoutParams(LayoutUtils.createParams(0, 0,
					240, 80, false));
			convertView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils
					.scale(240), ScaleUtils.scale(80)));

		}
		return convertView;
	}

	static class ThreeLevelViewHolder {
		RelativeLayout skinLayout;
		TextView buttonText;
		RelativeLayout rootLayout;
		ImageView icon;
		TextView titleText;
		ImageView lineView;
	}

}
