package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import base.main.MainActivity;
import base.device.ScreenAdapter;
import base.device.AppManager;
import base.screen.PopLayout;

import com.coocaa.dalvino.R;
import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.helper.SharePreferenceSaveHelper;

/**
 * 应用图块
 */
public class AppTile extends BaseAppTile {

	/** In the home helper's grid: 0 the "all apps" tile, else a slot of a chosen app. */
	private int type;
	/** The home helper slot ("app1".."app9"): the preference key the chosen package is kept under. */
	private String position;

	public AppTile(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
		refresh();
	}

	/**
	 * The tile was chosen on the given screen: the "all apps" tile opens the app chooser to start an
	 * app, a slot holding an app starts it, an empty slot opens the chooser to pick its app.
	 */
	public void bindScreen(PopLayout screen) {
		if (type != 0 && pn != null && AppManager.launchApp(pn)) {
			return;
		}
		AppChooseDialog dialog = AppChooseDialog.getInstance(screen.getContext());
		dialog.setTitle(type == 0 ? null : position);
		dialog.setIndex(type == 0 ? 0 : 1);
		dialog.show();
	}

	/** Empties the slot: the chosen app is forgotten. */
	public void clearApp() {
		SharePreferenceSaveHelper.putString(getContext(), position, null);
		refresh();
	}

	/** Shows the app kept for the slot, or nothing when none is kept or it is no longer installed. */
	public void refresh() {
		String kept = position == null ? null : SharePreferenceSaveHelper.getString(getContext(), position);
		pn = null;
		name = null;
		icon = null;
		if (kept != null) {
			try {
				PackageManager pm = getContext().getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(kept, 0);
				pn = kept;
				name = String.valueOf(ai.loadLabel(pm));
				icon = BitmapUtils2.toBitmap(ai.loadIcon(pm));
			} catch (PackageManager.NameNotFoundException e) {
				// not installed any more: the slot shows empty
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.clipRect(0,0,super.getWidth(),super.getHeight());

		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.liebiao_box);
		if(bmp!=null)
			canvas.drawBitmap(bmp, null, dst, null);
		
		int startX = (super.getHeight() - ScreenAdapter.scaleMin(160)) / 2;
		//图标
		if(icon!=null){
			dst.left = startX;
			dst.top = dst.left;
			dst.right = dst.left + ScreenAdapter.scaleMin(160);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(160);
		
			canvas.drawBitmap(icon, null, dst, null);
		}
		
		int startX2 = startX + ScreenAdapter.scaleMin(170);
		//名称
		if(name!=null){
			paint.setColor(Color.WHITE);
			paint.setTextSize(ScreenAdapter.scaleMin(38));
			int maxWidth = super.getWidth() - startX2-10;
			
			int ssw = (int)paint.measureText(name);
			if(ssw>maxWidth&&super.isFocuzed()){
				int distance = 40;
				if(delay == 0){
					delay = System.currentTimeMillis();
					delay1 = delay;
					x1 = startX2;
					x2 = startX2+distance+ssw;
				}else if(System.currentTimeMillis() - delay1 <= 1000){
					x1 = startX2;
					x2 = startX2+distance+ssw;
				}else if(System.currentTimeMillis() - delay<=200||!super.isFocuzed()){
					if(!super.isFocuzed()){
						x1 = startX2;
						x2 = startX2+distance+ssw;
					}
				}else{
					delay = System.currentTimeMillis();
					x1-=10;
					x2-=10;
					if(x1<startX2-ssw){
						x1 = x2+distance+ssw;
					}
					if(x2<startX2-ssw){
						x2 = x1+distance+ssw;
					}
				}
				
				canvas.clipRect(startX2,0,startX2+maxWidth,super.getHeight());
				canvas.drawText(name, x1, startX + Math.abs(paint.ascent()), paint);
				canvas.drawText(name, x2, startX + Math.abs(paint.ascent()), paint);
				startupdate();
			}else{
				delay = 0;
				canvas.drawText(name, startX2, startX + Math.abs(paint.ascent()), paint);
			}
		}
		//绘制其他文字
		canvas.clipRect(0,0,super.getWidth(),super.getHeight());
		paint.setTextSize(ScreenAdapter.scaleMin(24));
		paint.setColor(0x99FFFFFF);
		
		int startY = startX + ScreenAdapter.scaleHeight(60);
		//版本
		if(ver!=null){
			float value = Math.abs(paint.ascent());
			canvas.drawText(ver, startX2, startY+value, paint);
		}
		startY+=ScreenAdapter.scaleHeight(50);
		//大小
		if(size!=null){
			float value = Math.abs(paint.ascent());
			canvas.drawText(size, startX2, startY+value, paint);
		}
	}
	
	@Override
	public void copy(Tile tile){
		super.copy(tile);
		AppTile at = (AppTile)tile;
		icon = at.icon;
		name = at.name;
		size = at.size;
		pn = at.pn;
		ver = at.ver;
		super.postInvalidate();
	}

}
