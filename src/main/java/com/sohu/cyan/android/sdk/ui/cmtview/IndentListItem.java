/*
 * Builds one comment row as a horizontal LinearLayout. A 48-unit avatar sits on the left, beside a
 * vertical column. The column holds a header RelativeLayout (time, bold nickname, an optional star
 * rating, a bold count and a small icon at the right) above a block holding the comment text. When
 * the SDK config enables scores, a read-only RatingBar is skinned with asset bitmaps loaded
 * through readPicture and decodePicture, and onDraw paints a light gray rule across the row's
 * bottom edge. No comment data is bound here.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 评论默认样式
 */
public class IndentListItem extends LinearLayout {
	
	/**
	 * The ID values match the same-named constants in ListItem.
	 */
	public static int FOOT_LAYOUT = 9010;
	
	public static int USER_ID = 9002;
	
	public static int CONTENT_ID = 9003;
	
	public static int NICKNAME_ID = 9004;
	
	public static int TIME = 9005;
	
	public static int TITLE_ID = 9006;
	
	public static int COUNT = 9007;
	
	public static int DING = 9008;
	
	public static int REPLY_ID = 9009;
	
	public static int SCORE = 9017;
	
	/**
	 * The paint for the bottom rule, reused across draws and reconfigured in every onDraw.
	 */
	Paint mPaint = new Paint();
	
	private Context context;
	
	@SuppressWarnings("deprecation")
	public IndentListItem(final Context context){
		super(context);
		this.context = context;
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// The background makes this LinearLayout draw itself, which is what lets onDraw add the
		// bottom rule.
		this.setBackgroundColor(Color.WHITE);
		this.setPadding(0, WidgetUtil.dip2px(context, 10), 0, 0);
		
		LinearLayout llFoot = new LinearLayout(context);
		
		/** 顶部 */
		RelativeLayout rlAvatar = new RelativeLayout(context);
		LinearLayout.LayoutParams layAvatar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Side value 1 matches neither case in BorderLineLinearLayout.onDraw, so this block draws
		// no rule of its own.
		BorderLineLinearLayout llContent = new BorderLineLinearLayout(context, 1);
		LinearLayout.LayoutParams layContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layContent.setMargins(0, 0, WidgetUtil.dip2px(context, 10), 0);
		llContent.setId(FOOT_LAYOUT);
		llContent.setOrientation(LinearLayout.VERTICAL);
		
		llFoot.addView(rlAvatar, layAvatar);
		llFoot.addView(llContent, layContent);
		
		llFoot.setOrientation(LinearLayout.VERTICAL);
		
		ImageView imageViewAvatar = new ImageView(context);
		imageViewAvatar.setId(USER_ID);
		TextView tvContent = new TextView(context);
		tvContent.setId(CONTENT_ID);
		TextView tvNick = new TextView(context);
		tvNick.setId(NICKNAME_ID);
		TextView tvTime = new TextView(context);
		tvTime.setId(TIME);
		TextView tvTitle = new TextView(context);
		tvTitle.setId(COUNT);
		ImageView imageViewDing = new ImageView(context);
		imageViewDing.setId(DING);
		
		
		LinearLayout.LayoutParams lpImageAvatar = new LinearLayout.LayoutParams(WidgetUtil.dip2px(context, 48), WidgetUtil.dip2px(context, 48));
		lpImageAvatar.setMargins(0, WidgetUtil.dip2px(context, 5), WidgetUtil.dip2px(context, 10), 0);
		// The avatar is added to this row before llFoot, which is only attached at the end of the
		// constructor, so the avatar sits to the left of the column.
		addView(imageViewAvatar, lpImageAvatar);
		
		RelativeLayout.LayoutParams lpTvTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTvTime.addRule(RelativeLayout.RIGHT_OF, USER_ID);
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tvTime.setTextColor(Color.GRAY);
		rlAvatar.addView(tvTime, lpTvTime);
		
		RelativeLayout.LayoutParams laytvnick = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		laytvnick.setMargins(10, 0, 0, 0);
		// Chained RIGHT_OF rules place the nickname after the time label and the rating, when
		// present, after the nickname.
		laytvnick.addRule(RelativeLayout.RIGHT_OF, TIME);
		tvNick.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tvNick.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvNick.getPaint().setFakeBoldText(true);
		rlAvatar.addView(tvNick, laytvnick);
		
		RelativeLayout.LayoutParams laytvtitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		laytvtitle.setMargins(0, 5, 0, 0);
		// The count label is positioned from the icon, to its left with bottoms aligned, so it
		// moves with the icon's size and right margin.
		laytvtitle.addRule(RelativeLayout.LEFT_OF, DING);
		laytvtitle.addRule(RelativeLayout.ALIGN_BOTTOM, DING);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(CyanSdk.config.ui.before_clk);
		rlAvatar.addView(tvTitle, laytvtitle);
		
		RelativeLayout.LayoutParams lpDing = new RelativeLayout.LayoutParams(WidgetUtil.dip2px(context, 15), WidgetUtil.dip2px(context, 15));
		imageViewDing.setScaleType(ImageView.ScaleType.CENTER_CROP);
		lpDing.setMargins(0, 5, 20, 0);
		lpDing.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpDing.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlAvatar.addView(imageViewDing, lpDing);
		
		// The flag is read only at construction, so a row built while it is false never gets a
		// rating view.
		if (CyanSdk.config.comment.showScore) {
			RatingBar rating = new RatingBar(context);
			rating.setId(SCORE);
			Bitmap ico = decodePicture(context, "ico25.png");
			// ico25.png is decoded twice, so the background layer and the secondary-progress layer
			// each get their own Bitmap for their shaders.
			Bitmap ico1 = decodePicture(context, "ico25.png");
			Bitmap ico2 = decodePicture(context, "ico26.png");
			Bitmap[] bmps = { ico, ico1, ico2 };
			// The bar measures five icon widths by one icon height in bitmap pixels: a 20x20 icon
			// gives 100x20.
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ico.getWidth() * 5, ico.getHeight());
			rlParams.setMargins(WidgetUtil.dip2px(context, 5), 0, 0, 0);
			rlParams.addRule(RelativeLayout.RIGHT_OF, NICKNAME_ID);
			rating.setLayoutParams(rlParams);
			rating.setIsIndicator(true);
			int[] colorId = { android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress };
			float[] roundedCorners = { 5, 5, 5, 5, 5, 5, 5, 5 };
			Drawable[] layers = new Drawable[bmps.length];
			for (int i = 0; i < bmps.length; i++) {
				ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
				// REPEAT tiles the star across the bar's width, while CLAMP repeats the edge
				// pixels vertically, so one bitmap draws a whole row of stars.
				BitmapShader bs = new BitmapShader(bmps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
				sd.getPaint().setShader(bs);
				ClipDrawable cd = new ClipDrawable(sd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				// Layer 0 stays whole as the background. Layers 1 and 2 are wrapped in a
				// left-gravity horizontal ClipDrawable, so the drawable's level reveals them from
				// the left: 3 of 5 stars shows the left 60%.
				if (i == 0) {
					layers[i] = sd;
				} else {
					layers[i] = cd;
				}
			}
			LayerDrawable ld = new LayerDrawable(layers);
			for (int i = 0; i < bmps.length; i++) {
				// Layer i gets colorId[i], which binds the layers in order to the background,
				// secondaryProgress and progress IDs that the RatingBar looks up.
				ld.setId(i, colorId[i]);
			}
			rating.setProgressDrawable(ld);
			// addView without params keeps the LayoutParams already set on the rating, including
			// its RIGHT_OF rule.
			rlAvatar.addView(rating);
		}
		
		RelativeLayout.LayoutParams laytvcontent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 20-unit bottom padding keeps the text clear of the rule drawn along the row's
		// bottom.
		tvContent.setPadding(0, 0, 0, WidgetUtil.dip2px(context, 20));
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		llContent.addView(tvContent, laytvcontent);
		
		LinearLayout.LayoutParams laytvfoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		laytvfoot.setMargins(0, 0, 0, WidgetUtil.dip2px(context, 5));
		this.addView(llFoot, laytvfoot);
		
		this.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Opens a named asset from the app's assets; on IOException it prints the trace and returns
	 * null.
	 */
	private InputStream readPicture(Context context, String name) {
		AssetManager assManager = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = assManager.open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * Decodes the asset into a Bitmap and closes the stream in finally, even if decoding throws; a
	 * null stream is skipped by the close step.
	 */
	private Bitmap decodePicture(Context context, String name) {
		InputStream is = readPicture(context, name);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Width and color are reapplied on each draw, and the color parses the same hex component
		// for red, green and blue, giving a neutral gray.
		int strokeWidth = WidgetUtil.dip2px(getContext(), 1);
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		
		mPaint.setColor(Color.rgb(Integer.parseInt("ED", 16), Integer.parseInt("ED", 16), Integer.parseInt("ED", 16)));
		
		// super.onDraw runs first, so the rule lands over the background; the line is centered on
		// y = getHeight(), so only its upper half is visible.
		super.onDraw(canvas);
		
		canvas.drawLine(0, getHeight(), getWidth() - 1, getHeight(), mPaint);
	}
}
