/*
 * Converts sizes laid out for a 1920x1080 screen into this device's pixels using the system
 * display size, read once when the class loads. Integer division truncates: scaleWidth(100) on a
 * 1280-wide screen gives 128000/1920=66.
 */
package com.dalsaria.update.util;

import android.content.res.Resources;

public class ScaleUtil {

	private static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	private static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
	
	public static int scale(int size) {
		int result=size;
		result=size*Math.min(screenWidth, screenHeight)/Math.min(1920, 1080);
		return result;
	}

	public static int scaleWidth(int size) {
		int result=size;
		result = size*screenWidth/1920;
		return result;
	}

	public static int scaleHeight(int size) {
		int result=size;
		result = size*screenHeight/1080;
		return result;
	}
	

}
