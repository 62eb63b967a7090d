package com.tv.filemanager.bean;

/**
 * One cell of DbGridView: where its item bitmap is drawn, in screen pixels.
 */
public class GridBean {

	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
