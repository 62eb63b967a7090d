/*
 * Provides logging and toast helpers. The log methods forward to android Log, or to standard
 * output for Debug, only while isDebug is true. One static Toast is shared by every show method:
 * the first call creates it from the application context with its duration and gravity. Later
 * calls only change its text and show it again, so a new message replaces the visible one instead
 * of stacking. show(Context, CharSequence, int) and both showToast methods ignore isDebug.
 */
package com.tv.filemanager.tools;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class L {

	/**
	 * Tag used by the one-argument log methods.
	 */
	private static final String TAG = "com.tv.filemanager";
	/**
	 * Public and mutable; false silences all logging and every toast helper except show(Context,
	 * CharSequence, int) and showToast.
	 */
	public static boolean isDebug = true;
	/**
	 * Created by whichever show call runs first and reused after that.
	 */
	private static Toast toast;
	
	public static void i(String msg) {
		if (L.isDebug)
			Log.i(TAG, msg);
	}


	public static void d(String msg) {
		if (L.isDebug)
			Log.d(TAG, msg);
	}


	public static void e(String msg) {
		if (L.isDebug)
			Log.e(TAG, msg);
	}


	public  static void v(String msg) {
		if (L.isDebug)
			Log.v(TAG, msg);
	}

	public static void Debug(String msg){
		if (L.isDebug)
			System.out.println(msg);
	}


	public static void i(String tag, String msg) {
		if (L.isDebug)
			Log.i(tag, msg);
	}


	public static void d(String tag, String msg) {
		if (L.isDebug)
			Log.i(tag, msg);
	}


	public static void e(String tag, String msg) {
		if (L.isDebug)
			Log.i(tag, msg);
	}


	public static void v(String tag, String msg) {
		if (L.isDebug)
			Log.i(tag, msg);
	}

	public static void Debug(String tag, String msg){
		if (L.isDebug)
			System.out.println(tag+"  "+msg);
	}
	
	
	public static void showShort(Context context, CharSequence msg) {
		if (L.isDebug) {
			if (toast == null) {
				// The only creation path without setGravity, so a toast first made here keeps the
				// system default position.
				toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			} else {
				// Only the text changes; a showLong after a first showShort stays short.
				toast.setText(msg);
			}
			toast.show();
		}
	}

	public static void showShort(Context context, int resId) {
		if (L.isDebug) {
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			} else {
				toast.setText(resId);
			}
			toast.show();
		}
	}

	public static void showLong(Context context, CharSequence msg) {
		if (L.isDebug) {
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}

	public static void showLong(Context context, int resId) {
		if (L.isDebug) {
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			} else {
				toast.setText(resId);
			}
			toast.show();
		}
	}
	
	

	/**
	 * Shows even when isDebug is false.
	 */
	public static void show(Context context, CharSequence msg, int duration) {

		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, duration);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void show(Context context, int resId, int duration) {
		if (L.isDebug) {
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), resId, duration);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			} else {
				toast.setText(resId);
			}
			toast.show();
		}
	}
	
	/**
	 * Cancels only while isDebug is true.
	 */
	public static void hideToast(){
		if (toast != null && isDebug) {
			toast.cancel();
		}
	}
	
	
	
	/**
	 * Shows regardless of isDebug; the duration applies only if this call creates the toast.
	 */
	public static void showToast(Context context, int resId) {

		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}
	
	public static void showToast(Context context, CharSequence msg) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
