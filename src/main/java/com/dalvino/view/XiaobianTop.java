/*
 * Draws the item chosen by Xiaobian in a taller layout: icon at scaled top 104, title from 115,
 * description from 163, with the icon drawn before the text. It does not call super.onDraw, so
 * neither Xiaobian's drawing nor any drawing of its ancestors runs. Item choice and icon loading
 * still come from Xiaobian.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;

import base.device.ScreenAdapter;

public class XiaobianTop extends Xiaobian {

	public XiaobianTop(Context context) {
		super(context);	
	}

	@Override
	protected void onDraw(Canvas canvas) {		
		if (super.isDataVailed()) {
			if (super.getImgBitmap() != null) {
				// The rect fields are inherited, so changing them here reuses the same objects
				// Xiaobian draws with.
				dst.left = ScreenAdapter.scaleWidth(50);
				dst.top = ScreenAdapter.scaleHeight(104);
				dst.right = dst.left + super.getIconWidth();
				dst.bottom = dst.top + super.getIconHeight();
				canvas.drawBitmap(super.getImgBitmap(), null, dst, null);
			}
			if (super.getDataBean().getApptitle() != null) {
				paint.setColor(0xFFFFFFFF);
				paint.setTextSize(ScreenAdapter.scaleMin(32));
				int nX = ScreenAdapter.scaleWidth(170);
				int nY =  ScreenAdapter.scaleHeight(115) + (int)Math.abs(paint.ascent());
				canvas.drawText(super.getDataBean().getApptitle(), nX, nY, paint);
			}
			if (super.getDataBean().getTjdes() != null) {
				paint.setColor(0x99FFFFFF);
				paint.setTextSize(ScreenAdapter.scaleMin(24));
				int nX = ScreenAdapter.scaleWidth(170);
				int nY =  ScreenAdapter.scaleHeight(163) + (int)Math.abs(paint.ascent());
				canvas.drawText(super.getDataBean().getTjdes(), nX, nY, paint);
			}
		}
		
	}
	

}
