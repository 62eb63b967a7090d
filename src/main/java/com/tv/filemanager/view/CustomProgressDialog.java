/*
 * Shows a centered loading dialog with an animated image and an optional message. createDialog
 * builds the dialog with its own style and layout and stores it in a static field, which
 * setMessage and onWindowFocusChanged then read. dismiss clears that field, so those methods rely
 * on createDialog having run first.
 */
package com.tv.filemanager.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.coocaa.dalvino.R;

public class CustomProgressDialog extends Dialog {

	/**
	 * Holds the most recently created dialog; each createDialog call replaces it.
	 */
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	/**
	 * 
	 * [Summary] setTitile 标题
	 * 
	 */
	public CustomProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * 
	 * [Summary] setMessage 提示内容
	 * 
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the shared reference makes a later focus change return early.
		customProgressDialog=null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		// The layout must give the loading image an AnimationDrawable background; it is started
		// here, once the window has focus, rather than at creation.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}
}
