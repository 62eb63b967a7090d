/*
 * Holds the application's view objects in a single shared instance: the constructor registers
 * itself as that instance, creates the MainScreen with itself as owner, sets FileConfig.state to
 * 1, then creates the first, second and third views. shareView starts null and is filled only
 * through setShareView.
 */
package com.tv.filemanager.view;

import com.tv.filemanager.screen.MainScreen;
import com.tv.filemanager.tools.FileConfig;

public class ManagerView {
	
	private static ManagerView instance ;
	private ShareView shareView;
	private MainScreen mainScreen;
	private FirstView firstView;
	private SecondView secondView;
	private ThirdView thirdView;
	
	/**
	 * Assigns instance before anything else, so even a direct new call replaces the shared
	 * instance.
	 */
	public ManagerView(){
		instance = this;
		mainScreen = new MainScreen(this);
		FileConfig.state = 1;
		
		firstView = new FirstView();
		secondView = new SecondView();
		thirdView = new ThirdView();
		
	}
	
	public ShareView getShareView() {
		return shareView;
	}
	public void setShareView(ShareView shareView) {
		this.shareView = shareView;
	}
	public FirstView getFirstView() {
		return firstView;
	}
	public void setFirstView(FirstView firstView) {
		this.firstView = firstView;
	}
	public SecondView getSecondView() {
		return secondView;
	}
	public void setSecondView(SecondView secondView) {
		this.secondView = secondView;
	}
	public ThirdView getThirdView() {
		return thirdView;
	}
	public void setThirdView(ThirdView thirdView) {
		this.thirdView = thirdView;
	}
	public MainScreen getMainScreen() {
		return mainScreen;
	}
	public void setMainScreen(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}
	
	/**
	 * Creates the instance lazily on first call; later calls return the same object.
	 */
	public static ManagerView getInstance(){
		if(instance == null){
			instance = new ManagerView();
		}
		return instance;
	}
	
	
	
}
