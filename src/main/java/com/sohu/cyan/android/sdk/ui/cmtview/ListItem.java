/*
 * Builds one comment row as a vertical LinearLayout. A header RelativeLayout holds a 30-unit
 * avatar, a bold nickname with the time beneath it, an optional read-only star rating, a bold
 * count and an icon at the top right. Below the header, a bottom-ruled block holds the comment
 * text. Each construction also loads three asset icons into static fields shared by all rows,
 * tinting two of them with the configured before and after click colors and replacing whatever
 * earlier rows stored there.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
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
import com.sohu.cyan.android.sdk.util.ImageUtil;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 评论默认样式
 */
public class ListItem extends LinearLayout {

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
	 * These fields are static and reassigned on every construction, so the last row built decides
	 * which Bitmap every reader sees; ico20 is tinted with before_clk and ico21 with after_clk.
	 */
	public static Bitmap ico20;
	public static Bitmap ico21;

	/**
	 * Also static, and replaced from ico22.png on each construction.
	 */
	public static Drawable ico22;

	@SuppressWarnings("deprecation")
	public ListItem(Context context) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		/** 顶部处理 */
		RelativeLayout content = new RelativeLayout(context);
		LinearLayout.LayoutParams layRLContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layRLContent.setMargins(0, WidgetUtil.dip2px(context, 15), WidgetUtil.dip2px(context, 10),
				0);
		
		// Side value 3 makes BorderLineLinearLayout draw its rule along the bottom edge of the
		// text block.
		BorderLineLinearLayout foot = new BorderLineLinearLayout(context, 3);
		LinearLayout.LayoutParams layRLFoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		layRLFoot.setMargins(0, WidgetUtil.dip2px(context, 15), WidgetUtil.dip2px(context, 10),
				WidgetUtil.dip2px(context, 10));
		foot.setId(FOOT_LAYOUT);
		foot.setOrientation(LinearLayout.VERTICAL);
		
		this.addView(content, layRLContent);
		// The header is added first and the foot second, so the vertical orientation set at the
		// end stacks the text block under the header.
		this.addView(foot, layRLFoot);
		
		ImageView imageUser = new ImageView(context);
		imageUser.setId(USER_ID);
		TextView tvContent = new TextView(context);
		tvContent.setId(CONTENT_ID);
		TextView nicknameView = new TextView(context);
		nicknameView.setId(NICKNAME_ID);
		TextView timeView = new TextView(context);
		timeView.setId(TIME);
		TextView countView = new TextView(context);
		countView.setId(COUNT);
		ImageView dingImage = new ImageView(context);
		dingImage.setId(DING);
		
		RelativeLayout.LayoutParams LResIcon = new RelativeLayout.LayoutParams(WidgetUtil.dip2px(context, 30), WidgetUtil.dip2px(context, 30));
		LResIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		InputStream ico22Stream = readPicture(context, "ico22.png");
		try {
			// createFromStream is Drawable's static method, reached through PictureDrawable, and
			// it yields whatever Drawable the stream decodes to; the finally block closes the
			// stream even if decoding throws, and tolerates a null stream.
			ico22 = PictureDrawable.createFromStream(ico22Stream, "ico22");
		} finally {
			closeStream(ico22Stream);
		}
		content.addView(imageUser, LResIcon);
		
		RelativeLayout.LayoutParams lpTvNick = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTvNick.setMargins(10, 0, 0, 0);
		lpTvNick.addRule(RelativeLayout.RIGHT_OF, USER_ID);
		nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		nicknameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nicknameView.getPaint().setFakeBoldText(true);
		content.addView(nicknameView, lpTvNick);
		
		RelativeLayout.LayoutParams lpTvTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// BELOW together with ALIGN_LEFT on the nickname stacks the time under the nickname,
		// sharing its left edge.
		lpTvTime.addRule(RelativeLayout.BELOW, NICKNAME_ID);
		lpTvTime.addRule(RelativeLayout.ALIGN_LEFT, NICKNAME_ID);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		timeView.setTextColor(Color.GRAY);
		content.addView(timeView, lpTvTime);
		
		RelativeLayout.LayoutParams laytvtitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		laytvtitle.setMargins(0, 5, 10, 0);
		// The count is anchored to the icon, to its left with bottoms aligned, so moving or
		// resizing the icon moves the count too.
		laytvtitle.addRule(RelativeLayout.LEFT_OF, DING);
		laytvtitle.addRule(RelativeLayout.ALIGN_BOTTOM, DING);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		countView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		countView.getPaint().setFakeBoldText(true);
		countView.setTextColor(CyanSdk.config.ui.before_clk);
		content.addView(countView, laytvtitle);
		
		ico20 = decodePicture(context, "ico20.png");
		// The decoded bitmap is replaced by what ImageUtil.setBitmapColor returns for the
		// configured before_clk color, and both icons are decoded again for every row.
		ico20 = ImageUtil.setBitmapColor(ico20, CyanSdk.config.ui.before_clk);
		ico21 = decodePicture(context, "ico21.png");
		ico21 = ImageUtil.setBitmapColor(ico21, CyanSdk.config.ui.after_clk);
		
		RelativeLayout.LayoutParams lpDing = new RelativeLayout.LayoutParams(WidgetUtil.dip2px(context, 20), WidgetUtil.dip2px(context, 20));
		dingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		lpDing.setMargins(0, 5, 20, 0);
		lpDing.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpDing.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		content.addView(dingImage, lpDing);
		
		if (CyanSdk.config.comment.showScore) {
			RatingBar rating = new RatingBar(context);
			rating.setId(SCORE);
			Bitmap ico = decodePicture(context, "ico25.png");
			// ico25.png is decoded twice, so the background and secondary-progress layers each own
			// a separate Bitmap for their shaders.
			Bitmap ico1 = decodePicture(context, "ico25.png");
			Bitmap ico2 = decodePicture(context, "ico26.png");
			Bitmap[] bmps = { ico, ico1, ico2 };
			// The bar is five icon widths by one icon height in bitmap pixels: a 24x24 icon gives
			// 120x24.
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
				// REPEAT tiles the star horizontally across the bar, and CLAMP fills the height
				// from the edge pixels.
				BitmapShader bs = new BitmapShader(bmps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
				sd.getPaint().setShader(bs);
				ClipDrawable cd = new ClipDrawable(sd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				// Layer 0 is the unclipped background; layers 1 and 2 are left-gravity
				// ClipDrawables, so a rating of 2 of 5 reveals their left 40%.
				if (i == 0) {
					layers[i] = sd;
				} else {
					layers[i] = cd;
				}
			}
			LayerDrawable ld = new LayerDrawable(layers);
			for (int i = 0; i < bmps.length; i++) {
				// Binds layers 0, 1 and 2 to the background, secondaryProgress and progress IDs
				// that the RatingBar looks up in its progress drawable.
				ld.setId(i, colorId[i]);
			}
			rating.setProgressDrawable(ld);
			// Added without params, so the LayoutParams set above, with the RIGHT_OF nickname
			// rule, are kept.
			content.addView(rating);
		}
		
		RelativeLayout.LayoutParams laytvcontent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 10-unit top padding separates the text from the header, and the 20-unit bottom
		// padding keeps it off the foot's bottom rule.
		tvContent.setPadding(0, WidgetUtil.dip2px(context, 10), 0, WidgetUtil.dip2px(context, 20));
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		foot.addView(tvContent, laytvcontent);
		
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Opens a named asset; on IOException it prints the trace and returns null, which
	 * decodePicture and closeStream both accept.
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
	 * Decodes the asset stream into a Bitmap, and the finally block closes the stream whether
	 * decoding succeeds or throws.
	 */
	private Bitmap decodePicture(Context context, String name) {
		InputStream is = readPicture(context, name);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			closeStream(is);
		}
	}
	
	/**
	 * Closes the stream if one exists; null returns at once, and a failure while closing only
	 * prints its trace.
	 */
	private void closeStream(InputStream is) {
		if (is == null) {
			return;
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
