/*
 * Mutable model of one disk entry, holding display name and info text, x/y position, focus and
 * remote flags, a path and two bitmaps. The constructor picks default labels from
 * AppConfig.language. Both bitmaps load lazily from drawables and reload when missing or recycled.
 */
package com.tv.filemanager.bean;

import android.graphics.Bitmap;

import com.coocaa.dalvino.R;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.uploadfile.tool.BitmapLoader;

public class Disk {
	 private String name = "本地磁盘";
	 private String info= "磁盘信息";
	 private int x, y;
	 private int id;
	 private boolean isFocus;
	 private Bitmap bm ;
	 private Bitmap icon ; 
	 private String tank_info; 
	 private String path;
	 
	 boolean isRemote = false;
	 
	 public Disk()
	 { 
		 // The label pair is chosen once, from language 0 or any other value; a later change to
		 // AppConfig.language does not update existing instances.
		 name = AppConfig.language == 0?"本地磁盘":"本地磁盤";
		 info= AppConfig.language == 0?"磁盘信息":"磁盤信息";
	 }
	 
	public Bitmap getBm() {
		// Reloads on first use and whenever the cached bitmap was recycled, instead of returning
		// the recycled one.
		if(bm == null || bm.isRecycled()) {
			bm =BitmapLoader.loadBitmap(DalsaRiaStoreApplication.getContext(), R.drawable.u_bg);
		}
		return bm;
	}

	public Bitmap getIcon() {
		// Same lazy reload as getBm, using the icon drawable.
		if(icon == null || icon.isRecycled()) {
			icon =BitmapLoader.loadBitmap(DalsaRiaStoreApplication.getContext(), R.drawable.u_icon); 
		}
		return icon;
	}
	public int getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}


	public String getTank_info() {
		return tank_info;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isFocus() {
		return isFocus;
	}

	public boolean isRemote() {
		return isRemote;
	}

	public void setBm(Bitmap bm) {
		// Null or a recycled bitmap set here is replaced by the drawable on the next getBm call.
		this.bm = bm;
	}

	public void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}
	public void setInfo(String info) {
		this.info = info;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}
	public void setTank_info(String tank_info) {
		this.tank_info = tank_info;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
	

}
