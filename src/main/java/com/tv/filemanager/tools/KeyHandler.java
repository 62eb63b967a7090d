/*
 * Key-action contract; handle(keyCode) returns whether a key was consumed.
 */
package com.tv.filemanager.tools;

public interface KeyHandler {

	public  void ok();
	public  void down();
	public  void up();
	public  void right();
	public  void left();
	public  void back();
	public  void menu();
	public  boolean handle(int keyCode);

}
