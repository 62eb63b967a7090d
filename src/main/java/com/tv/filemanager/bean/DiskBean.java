/*
 * Plain data holder with int values bg, focus_bg and icon, a focus flag, and the strings disk,
 * size and avail__size. Each is read and written through a getter and setter that store the value
 * as given, with no checks.
 */
package com.tv.filemanager.bean;

public class DiskBean {

	private int bg;
	private int focus_bg;
	private boolean isFocus;
	private int icon;
	private String disk;
	/**
	 * size and avail__size are kept as text, so any formatting happens wherever they are set.
	 */
	private String size;
	private String avail__size;
	public int getBg() {
		return bg;
	}
	public void setBg(int bg) {
		this.bg = bg;
	}
	public int getFocus_bg() {
		return focus_bg;
	}
	public void setFocus_bg(int focus_bg) {
		this.focus_bg = focus_bg;
	}
	public boolean isFocus() {
		return isFocus;
	}
	public void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getDisk() {
		return disk;
	}
	public void setDisk(String disk) {
		this.disk = disk;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getAvail__size() {
		return avail__size;
	}
	public void setAvail__size(String avail__size) {
		this.avail__size = avail__size;
	}
}
