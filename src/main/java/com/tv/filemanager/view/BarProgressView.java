/*
 * Shows progress by clipping an image: the inflated layout gives a track image and a progress
 * image whose background must be a ClipDrawable, and setProgress sets its level from value over
 * max.
 */
package com.tv.filemanager.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvino.R;

/**
 * 简单的progress
 * 
 */  
public class BarProgressView extends RelativeLayout {
	
	private double max = 100;
	private ImageView progressDrawableImageView;
	private ImageView trackDrawableImageView;
	
	
	public BarProgressView(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.bar_progress, this);
		progressDrawableImageView = findViewById(R.id.progress_drawable_image_view);
		trackDrawableImageView = findViewById(R.id.track_image_view);
	}
	
	public int getMax() {
		return new Double(max).intValue();
	}
	public double getMaxDouble(){
		return max;
	}
	
	public void setMax(int max) {
		this.max = new Integer(max).doubleValue();
	}
	
	
	public void setMax(double d){
		this.max = d;
	}
	
	/**
	 * A progress background that is not a ClipDrawable makes setProgress throw ClassCastException.
	 */
	public void setbackbg(int progress,int trackdrawable){
		progressDrawableImageView.setBackgroundResource(progress);
		trackDrawableImageView.setBackgroundResource(trackdrawable);
	}
	
	public void setup(Context context) {
		this.addView(new ProgressBar(context));
	}
	
	public void setProgress(Integer integer){
		// The int widens to double and selects the double overload, so this does not call itself.
		this.setProgress(integer.intValue());
	}
	
	/**
	 * ClipDrawable levels run 0 to 10000, so with max 100 a value of 37 gives level 3700 and shows
	 * 37% of the image.
	 */
	public void setProgress(double value) {
		((ClipDrawable)progressDrawableImageView.getBackground()).setLevel((int)Math.floor((value / max) * 10000));
		
	}
	
	

}
