/*
 * Header bar drawn on the file manager screens: a title at the left, a device-count text at the
 * right and a thin line image across the full width. FirstView creates its own ShareView and
 * replaces the count text through setSize followed by invalidate.
 */
package com.tv.filemanager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.tools.Factory;
import com.tv.filemanager.tools.FileConfig;

@SuppressLint("DrawAllocation")
public class ShareView extends View {

	public ShareView instance;
	private String title;
	private RelativeLayout rl;
	private Paint paint;
	private PaintFlagsDrawFilter pfd;
	private Rect line_rect;
	private Bitmap bm_line;
	
	
	private Typeface font;
	
	private String size;
	
	public ShareView(Context context) {
		super(context);
		title = "文件管理器";
		// Default count text reads one device, with the language choosing simplified or
		// traditional characters.
		size = AppConfig.language==0?"共1个设备":"共1個設備";
		font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);		
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		paint.setTypeface(font);
		paint.setTextSize(30);
		
		if(bm_line == null){
			bm_line = ImageLoader2.loadBitmapFromResource(R.drawable.line);
		}
		
		setBackgroundResource(R.drawable.skin);
	}
	
	/**
	 * Wraps the ShareView held by ManagerView, not this object, in a full-screen layout built on
	 * the first call and reused afterwards.
	 */
	public View getView(){
		if(rl == null){
			FileManagerActivity instance = FileManagerActivity.getInstance();
			rl = new RelativeLayout(instance);
			ShareView sv = ManagerView.getInstance().getShareView();
			rl.addView(sv,Factory.createRelativeLayoutParams(0, 0,FileConfig.width, FileConfig.height));
		}
		return rl;
	}
	
	/**
	 * Lazy per-object copy, created on the first call with the activity as context.
	 */
	public ShareView getInstance(){
		if(instance == null){
			instance = new ShareView(FileManagerActivity.getInstance());
		}
		return instance;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);
		if(bm_line != null){
			// The line starts at scaled y 122 and is scaled 2 tall, stretched across the view's
			// width.
			int top = FileConfig.scaleY(122);
			int left = 0;
			int right = left+super.getWidth();
			int bottom =  top+FileConfig.scaleY(2);
			line_rect = new Rect(left, top,right, bottom);
			canvas.drawBitmap(bm_line, null, line_rect, paint);
		}
		
		// 标题文字
		
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(FileConfig.scaleY(44));
		canvas.drawText(title, FileConfig.scaleX(65), FileConfig.scaleY(90), paint);
		
		// 大小信息文字
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.RIGHT);
		Rect bound = new Rect();
		paint.getTextBounds(size, 0, 1, bound);
		paint.setTextSize(FileConfig.scaleY(30));
		// Right-aligned, so the text ends at the width minus scaled 72, further moved left by the
		// measured bound width.
		canvas.drawText(size,  super.getWidth()-FileConfig.scaleX(72)-bound.width(), FileConfig.scaleY(100), paint);
		
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
	

}
