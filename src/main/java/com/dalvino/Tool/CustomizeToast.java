/*
 * Shows toasts with a custom layout, holding either a line of text or an image, and keeps the
 * latest one in a static field so hideToast can cancel it. The text variants catch every
 * exception; the image variant catches only those raised while configuring and showing.
 */
package com.dalvino.Tool;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coocaa.dalvino.R;

public class CustomizeToast {

	/**
	 * Holds only the most recent toast; an earlier toast still showing is not cancelled when a new
	 * one replaces it here.
	 */
	private static Toast curShowToast;
	
	/**
	 * 默认显示时间 短的
	 * @param context
	 * @param text
	 */
	public static void toast(Context context,String text){
		try{
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(R.layout.toast_item, null);
			TextView info_toast = contentView.findViewById(R.id.toast_text);
			info_toast.setText(text);
			Toast toast = new Toast(context);
			if(toast != null){
				toast.setDuration(Toast.LENGTH_SHORT);
				// Centered with offsets 17 and 280, while the duration overload uses 17 and 17 and
				// the image one uses 17 and 220.
				toast.setGravity(Gravity.CENTER, 17, 280);
				toast.setView(contentView);
				toast.show();
				// Every overload tracks the toast it shows, so hideToast can cancel it.
				curShowToast = toast;
			}
		}catch (Exception e){

		}
	}

	/**
	 * duration goes straight to Toast, e.g. Toast.LENGTH_LONG.
	 */
	public static void toast(Context context, String text, int duration){
		try{
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(R.layout.toast_item, null);
			TextView info_toast = contentView.findViewById(R.id.toast_text);
			info_toast.setText(text);
			Toast toast = new Toast(context);
			if(toast != null){
				toast.setDuration(duration);
				toast.setGravity(Gravity.CENTER, 17, 17);
				toast.setView(contentView);
				toast.show();
				curShowToast = toast;
			}
		}catch (Exception e){

		}
	}
	
	/**
	 * Inflation and the image lookup sit outside the try, so an invalid resId or layout error
	 * propagates to the caller.
	 */
	public static void toast(Context context, int resId){
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.toast_item2, null);
		ImageView info_toast = contentView.findViewById(R.id.toast_img);
		info_toast.setBackgroundResource(resId);
		Toast toast = new Toast(context);
		if(toast != null){
            try {
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 17, 220);
                toast.setView(contentView);
                toast.show();
                curShowToast = toast;
            }catch (Exception e){}

		}
	}
	
	public static void hideToast(){
        try {
            if(curShowToast != null){
                curShowToast.cancel();
            }
            // Cleared even when nothing was showing, so a second call does nothing.
            curShowToast = null;
        } catch (Exception e){}
		
	}
}
