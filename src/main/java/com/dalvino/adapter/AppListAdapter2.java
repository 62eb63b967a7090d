/*
 * Backs a list of recommended apps, turning each UpdateAppDetailBean.TjApp into one row with an
 * icon, title, size, download count, five-star rating and an optional badge or colored text tag.
 * getView inflates a row, then bindViews looks up its children into an AppViewHolder and gives
 * them scaled layout params. bindData then fills those views from the app at that position,
 * calling setTagStyle for the colored tag and setStars for the rating. The app list is held by
 * reference, not copied, and a null list counts as empty.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.provider.dal.util.collection.ListUtils;

import java.util.List;

public class AppListAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount treats null as an empty list.
	 */
	List<UpdateAppDetailBean.TjApp> apps;
	private LayoutInflater inflater;
	public int selectedPosition = 1;

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public AppListAdapter2(Context context, List<UpdateAppDetailBean.TjApp> apps) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.get(apps, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are built on every call instead of reusing convertView, so no
		// badge, visibility or star state from an earlier row can carry over into this one.
		AppViewHolder holder = new AppViewHolder();
		convertView = inflater.inflate(R.layout.app_item_view, null);
		bindViews(holder, convertView);
		bindData(holder, position);
		return convertView;
	}

	private void bindViews(AppViewHolder holder, View itemView) {
		holder.tagIcon = itemView.findViewById(R.id.iv_tag);
		holder.icon = itemView.findViewById(R.id.iv_icon);
		holder.goldIcon = itemView.findViewById(R.id.iv_gold);
		holder.titleText = itemView.findViewById(R.id.tv_title);
		holder.subtitleText = itemView.findViewById(R.id.tv_stitle);
		holder.contentLayout = itemView.findViewById(R.id.ll_content);
		holder.tagLayout = itemView.findViewById(R.id.ll_tag);
		holder.tagText = itemView.findViewById(R.id.tv_tag);
		holder.sizeText = itemView.findViewById(R.id.tv_size);
		holder.lineView = itemView.findViewById(R.id.Line);
		holder.downloadText = itemView.findViewById(R.id.tv_download);
		holder.starsLayout = itemView.findViewById(R.id.ll_starts);

		// The content layout and tag layout receive the same first two arguments, and bindData
		// shows exactly one of the two for any row.
		holder.tagIcon.setLayoutParams(LayoutUtils
				.createParams(385, 3, 90, 36, false));
		holder.goldIcon.setLayoutParams(LayoutUtils
				.createParams(2, 0, -1, -1, false));
		holder.icon.setLayoutParams(LayoutUtils.createParams(30, 45, 130,
				130, false));
		holder.titleText.setLayoutParams(LayoutUtils.createParams(180, 50,
				286, -1, false));
		holder.contentLayout.setLayoutParams(LayoutUtils.createParams(180,
				143, -1, -1, false));
		holder.subtitleText.setLayoutParams(LayoutUtils.createParams(180, 110,
				280, -1, false));
		holder.tagLayout.setLayoutParams(LayoutUtils.createParams(180, 143,
				-1, 30, false));

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				ScaleUtils.scaleWidth(1), ScaleUtils.scaleHeight(24));

		lineParams.setMargins(ScaleUtils.scale(16), 0, ScaleUtils.scale(16), 0);
		holder.lineView.setLayoutParams(lineParams);
		holder.starsLayout.setLayoutParams(LayoutUtils.createParams(180, 112,
				-1, -1, false));
		// Needed because the row was inflated with a null parent, which drops the root's layout
		// params from XML, so the row has no list params of its own.
		itemView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils
				.scale(480), ScaleUtils.scale(220)));
		itemView.setTag(holder);
	}

	private void bindData(AppViewHolder holder, int position) {
		// setTextSize(float) reads its argument as sp, so dividing by scaledDensity cancels that
		// conversion and the scaleFont result is drawn as pixels; for example, 57 on a
		// scaledDensity of 1.5 gives 38 sp, which renders as 57 px.
		holder.titleText.setTextSize(ScaleUtils.scaleFont(38)
				/ context.getResources().getDisplayMetrics().scaledDensity);
		holder.sizeText.setTextSize(ScaleUtils.scaleFont(24)
				/ context.getResources().getDisplayMetrics().scaledDensity);
		holder.downloadText.setTextSize(ScaleUtils.scaleFont(24)
				/ context.getResources().getDisplayMetrics().scaledDensity);
		holder.tagText.setTextSize(ScaleUtils.scaleFont(20)
				/ context.getResources().getDisplayMetrics().scaledDensity);

		// Positions at or beyond the list size leave the freshly inflated row with its XML
		// defaults.
		if (apps.size() > position) {
			holder.goldIcon.setVisibility(View.GONE);
			UpdateAppDetailBean.TjApp app = apps.get(position);
			// A text tag needs both a color and a description; if either is empty, the normal
			// content block is shown instead of the tag.
			if (TextUtils.isEmpty(app.getTagColor())
					|| TextUtils.isEmpty(app.getTagDesc())) {
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.tagLayout.setVisibility(View.GONE);
			} else {
				holder.contentLayout.setVisibility(View.GONE);
				holder.tagLayout.setVisibility(View.VISIBLE);
				String color = app.getTagColor();
				String tag = app.getTagDesc();
				setTagStyle(holder, color, tag);
			}
			ImageLoader.load(app.getAppico(), holder.icon, R.drawable.tui6);
			holder.titleText.setText(app.getApptitle());
			holder.subtitleText.setVisibility(View.GONE);
			holder.sizeText.setText(app.getSize());
			holder.downloadText.setText(app.getDownNum());

			holder.starsLayout.setVisibility(View.VISIBLE);
			setStars(holder.starsLayout, app.getScore());

			// The literal string "null" is handled like an empty tag and hides the badge, while a
			// tag outside the five known names leaves the badge visible with its inflated
			// background.
			if (TextUtils.isEmpty(app.getTag()) || "null".equals(app.getTag())) {
				holder.tagIcon.setVisibility(View.GONE);
			} else {
				holder.tagIcon.setVisibility(View.VISIBLE);
				if (app.getTag().equals("jp"))
					holder.tagIcon.setBackgroundResource(R.drawable.jp);
				else if (app.getTag().equals("hot"))
					holder.tagIcon.setBackgroundResource(R.drawable.hot);
				else if (app.getTag().equals("first"))
					holder.tagIcon.setBackgroundResource(R.drawable.first);
				else if (app.getTag().equals("new"))
					holder.tagIcon.setBackgroundResource(R.drawable.new1);
				else if (app.getTag().equals("only"))
					holder.tagIcon.setBackgroundResource(R.drawable.only);
			}
			// These checks run after the tag mapping and overwrite it, and the update check comes
			// last, so an installed app that also needs an update shows tag_up.
			if (app.isInstalled()) {
				holder.tagIcon.setVisibility(View.VISIBLE);
				holder.tagIcon.setBackgroundResource(R.drawable.tag_in);
			}

			if (app.isNeedUpdate()) {
				holder.tagIcon.setVisibility(View.VISIBLE);
				holder.tagIcon.setBackgroundResource(R.drawable.tag_up);
			}
		}
	}

	// Five stars; every two score points fill one star, an odd remainder shows a half star.
	private void setStars(LinearLayout starsLayout, int score) {
		// Clearing first ensures exactly five star views remain in the layout.
		starsLayout.removeAllViews();

		for (int i = 1; i < 6; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ScaleUtils.scale(23), ScaleUtils.scale(22));
			params.setMargins(0, 0, (int) ScaleUtils.scaleFont(6), 0);

			ImageView starImage = new ImageView(context);
			// With score 7: 7/2 is 3, so stars 1 to 3 are full; 7 is odd and (7+1)/2 is 4, so star
			// 4 is half; star 5 is empty. Any score of 10 or more fills all five.
			if (score / 2 >= i) {
				starImage.setBackgroundResource(R.drawable.liebiao_star1);
			} else if ((score % 2 != 0) && ((score + 1) / 2 == i)) {
				starImage.setBackgroundResource(R.drawable.liebiao_star3);
			} else {
				starImage.setBackgroundResource(R.drawable.liebiao_star2);
			}
			starImage.setScaleType(ImageView.ScaleType.FIT_XY);
			starImage.setLayoutParams(params);
			starsLayout.addView(starImage);
		}
	}

	private void setTagStyle(AppViewHolder holder, String color, String tag) {
		// Descriptions longer than ten characters are cut to their first ten, so a 14-character
		// tag shows only characters 0 to 9.
		if (tag.length() > 10) {
			tag = tag.substring(0, 10);
		}
		holder.tagText.setText(tag);
		// mutate() gives this view its own drawable state, so recoloring one tag does not change
		// other views that share the same background resource; the cast requires that background
		// to be a GradientDrawable.
		GradientDrawable myGrad = (GradientDrawable) holder.tagLayout
				.getBackground().mutate();

		// Color names other than the five checked here also keep the background's own color; the
		// values set below are opaque ARGB ints.
		if (color.equals("red")) {
			// red keeps the background's own color
		} else if (color.equals("blue")) {
			myGrad.setColor(0xff0c91e6);
		} else if (color.equals("orange")) {

			myGrad.setColor(0xffcf4d14);
		} else if (color.equals("pink")) {

			myGrad.setColor(0xffbf37b1);
		} else if (color.equals("green")) {

			myGrad.setColor(0xff2d9409);
		}

	}

	/**
	 * Holds the child views found in bindViews and is stored as the row's tag.
	 */
	public static class AppViewHolder {
		ImageView tagIcon;
		ImageView icon;
		ImageView goldIcon;
		TextView titleText;
		TextView subtitleText;
		LinearLayout contentLayout;
		RelativeLayout tagLayout;
		TextView tagText;
		TextView sizeText;
		View lineView;
		TextView downloadText;
		LinearLayout starsLayout;
	}
}
