/*
 * Builds one list row as a RelativeLayout. The constructor sets a bitmap background, and initViews
 * adds an icon, three text lines and two check markers that overlap. Callers then fill the row
 * through the setters, which only change the child views created in initViews. setShowSel switches
 * between the checked and unchecked markers, and setShowSelection hides both.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class AppInfoLayout extends RelativeLayout {
	private ImageView icon;
	private TextView labelView;
	private TextView versionView;
	private TextView sizeView;
	//勾选
	private ImageView selView;
	//未勾选
	private ImageView unselView;

	public AppInfoLayout(Context context) {
		super(context);
		Bitmap bitmap=ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_box);
		setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		initViews(context);
	}

	/**
	 * Creates the children in a fixed order and adds each one with explicit layout params from
	 * LayoutUtils. Both markers start GONE, so a new row shows neither until setShowSel is called.
	 */
	private void initViews(Context context) {
		icon = new ImageView(context);
		RelativeLayout.LayoutParams lp = LayoutUtils.createLayoutParams(30, 45, 130, 130, false);
		super.addView(icon, lp);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);

		labelView = new TextView(context);
		lp = LayoutUtils.createLayoutParams(180, 44, 260, -1, false);
		super.addView(labelView, lp);
		labelView.setGravity(Gravity.LEFT);
		labelView.setTextColor(super.getResources().getColor(R.color.white));
		labelView.setSingleLine(true);
		// A repeat limit of -1 keeps the marquee scrolling without end when the single-line title
		// is too long to fit.
		labelView.setMarqueeRepeatLimit(-1);
		labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		versionView = new TextView(context);
		lp = LayoutUtils.createLayoutParams(180, 100, -1, -1, false);
		super.addView(versionView, lp);
		versionView.setGravity(Gravity.LEFT);
		// ARGB 0x99ffffff is white at about 60% opacity, which dims the version and size lines
		// against the white title.
		versionView.setTextColor(0x99ffffff);
		versionView.setSingleLine(true);
		versionView.setMarqueeRepeatLimit(-1);
		versionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		sizeView = new TextView(context);
		lp = LayoutUtils.createLayoutParams(180, 140, -1, -1, false);
		super.addView(sizeView, lp);
		sizeView.setGravity(Gravity.LEFT);
		sizeView.setTextColor(0x99ffffff);

		selView = new ImageView(getContext());
		Bitmap sel=ImageLoader2.loadBitmapFromResource(R.drawable.sel);
		selView.setImageBitmap(sel);
		selView.setScaleType(ImageView.ScaleType.FIT_XY);
		selView.setVisibility(View.GONE);
		addView(selView, LayoutUtils.createLayoutParams(422, 5, 53, 54, false));
		// Uses the same layout arguments as selView, so both markers sit in the same place and
		// setShowSel keeps at most one of them visible.
		unselView = new ImageView(getContext());
		unselView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap usel=ImageLoader2.loadBitmapFromResource(R.drawable.usel);
		unselView.setImageBitmap(usel);
		unselView.setVisibility(View.GONE);
		addView(unselView, LayoutUtils.createLayoutParams(422, 5, 53, 54, false));
	}

	public void setIcon(Drawable drawable) {
		if (icon != null) {
			icon.setImageDrawable(drawable);
			icon.postInvalidate();
		}
	}

	public void setLabelText(String text) {
		if (labelView != null) {
			labelView.setText(text);
		}
	}

	public void setLabelTextSize(int size) {
		if (labelView != null) {
			// setTextSize takes scaled-pixel units, so the scaled pixel size is divided by the
			// density to turn it back into those units. At a font scale of 1 the text ends up
			// scale(size) pixels high.
			labelView.setTextSize(ScaleUtils.scale(size) / ScaleUtils.getDensity());
		}
	}

	public void setVersionText(String text) {
		if (versionView != null) {
			versionView.setText(text);
		}
	}

	public void setVersionTextSize(int size) {
		if (versionView != null) {
			versionView.setTextSize(ScaleUtils.scale(size) / ScaleUtils.getDensity());
		}
	}

	public void setSizeText(String text) {
		if (sizeView != null) {
			sizeView.setText(text);
		}
	}

	public void setSizeTextSize(int size) {
		if (sizeView != null) {
			sizeView.setTextSize(ScaleUtils.scale(size) / ScaleUtils.getDensity());
		}
	}

	//显示勾选
	public void setShowSel(boolean show){
		// true shows the checked marker and hides the unchecked one, and false does the reverse,
		// so exactly one marker is visible afterwards.
		if(show){
			if(selView!=null&&unselView!=null){
				selView.setVisibility(View.VISIBLE);
				unselView.setVisibility(View.GONE);
			}
		}else {
			if(selView!=null&&unselView!=null){
				selView.setVisibility(View.GONE);
				unselView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Hides both markers, which puts the row back in the state it had after construction.
	 */
	public void setShowSelection(boolean showall){
		if(selView!=null&&unselView!=null){
			selView.setVisibility(View.GONE);
			unselView.setVisibility(View.GONE);
		}
	}
	
}
