/*
 * Builds a fixed-size poster tile from four stacked children, added in drawing order: a rounded
 * poster image, a rounded border overlay, a single-line title strip near the bottom and an app
 * icon. The children are public, so the caller fills in the image, title and icon directly after
 * construction.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;
import com.dalvino.leanbackmodule.mixDetail.RoundedLabelView;

/**
 * 宣传海报标题控件
 */
public class PosterItemView extends RelativeLayout {

	private Context context;

    /**
     * 宣传海报图标
     */
    public RoundRectImageView image;

	/**
	 * 框选背景
	 */
	public RoundedLabelView backgroundView;

	/**
	 * 游戏标题
	 */
	public TextView titleView;

	/**
	 * 游戏图标
	 */
	public ImageView iconView;

	/**
	 * 控件焦点图
	 */
	private Drawable focusDrawable;

	public PosterItemView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {
		// AbsListView.LayoutParams is the type a list or grid parent expects for its item views;
		// the tile is 700 by 346 scaled px.
		setLayoutParams(new AbsListView.LayoutParams (ScaleUtils.scaleX(700), ScaleUtils.scaleY(346)));
		focusDrawable = this.context.getResources().getDrawable(R.drawable.phonegames_focus);

		image = new RoundRectImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setCornerR(18);
		addView(image, LayoutUtils.createLayoutParams(0, 0, -2, -2, false));
		
		backgroundView = new RoundedLabelView(context);
		backgroundView.setCornerR(16);
		backgroundView.setBorder(0x00ffffff, 0xff041e41, 0x100);
		// The overlay is added after the image, so its border draws on top of it.
		addView(backgroundView, LayoutUtils.createLayoutParams(0, 0, -2, -2, false));

		titleView = new TextView(context);
		titleView.setTextSize(ScaleUtils.scaleTextSize(32));
		titleView.setTextColor(0xffffffff);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setSingleLine(true);
		titleView.setPadding(ScaleUtils.scaleX(30), 0, ScaleUtils.scaleX(30), 0);
		// MARQUEE with a repeat limit of -1 scrolls an overflowing title without end, but a
		// TextView only runs its marquee while it is selected.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setMarqueeRepeatLimit(-1);
		// The strip starts 256 units down and is 90 tall, so it ends at 346, the tile's bottom
		// edge, over the lower part of the image.
		addView(titleView, LayoutUtils.createLayoutParams(0, 256, -2, 90, false));

		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(iconView, LayoutUtils.createLayoutParams(289, 84, 120, 120, false));
	}
}
