/*
 * Shows a topic page of film items in a horizontal scroller, loaded from a URL given at
 * construction. initViews builds the scroller, a centered spinner and a hidden error image, then
 * loadData serves the page from JsonCache or posts the request and caches the reply. Data goes to
 * the film fragment and an optional "bgimg" changes the skin. Remote keys move within the fragment
 * or open a player screen for the focused "fm-" item. While the error image is visible, OK and
 * Back only dismiss it and the other keys only redraw it.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import base.cache.JsonCache;
import base.nview.NHorizontalScrollView;
import base.screen.PopLayout;
import base.utils.Logger;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.PlaySourceAppActivity;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.history.NavigationHistory;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.bean.SearchDataBean;
import com.dalvino.download.Complete;
import com.dalvino.download.JSONDownloader;
import com.dalvino.flagment.FilmZtFlagment;
import com.dalvino.view.BackgroundImageView;
import com.dalvino.view.FilmTitleView;
import com.dalvino.view.NProgressBar;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

public class FilmZtScreen extends PopLayout {
	/**
	 * The constructor always overwrites this default, even with null.
	 */
	private String url = URLs.FILMZTSCREEN_TAG_URL;
	private FilmZtFlagment filmFragment;
	private JSONObject screenData;
	private NProgressBar progressBar;
	private BackgroundImageView errorView;
	private Context context;
	public FilmZtScreen(String url,Context context) {
		super(context);
		this.context=context;
		this.url=url;
	}

	@SuppressLint("InflateParams")
	@Override
	public void initViews() {
		super.initViews();
		filmFragment = new FilmZtFlagment(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		NHorizontalScrollView parent=null;
		try {
			// Any failure, including the inflated root not being an NHorizontalScrollView, falls
			// back to a plain scroller.
			parent=(NHorizontalScrollView) inflater.inflate(R.layout.hsv, null);
		} catch (Exception e) {
			parent=new NHorizontalScrollView(context);
		}
		parent.addView(filmFragment);
		super.addView(parent, LayoutUtils.createParams(0, 480, AppConfig.screenWidth, AppConfig.screenHeight - 564, false));
		progressBar = new NProgressBar(context);
		progressBar.setVisibility(View.VISIBLE);
		addView(progressBar, LayoutUtils.createParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false));
		errorView = new BackgroundImageView(context);
		errorView.setImage(R.drawable.nerror, 0xFFFFFFFF);
		errorView.setVisibility(View.INVISIBLE);
		addView(errorView, LayoutUtils.createParams((AppConfig.screenWidth - 580) / 2, (AppConfig.screenHeight - 254) / 2, 580, 254, false));
		// Must run after the spinner, error view and fragment exist, since a cache hit uses them
		// at once.
		loadData();
	}
	
	private void loadData(){
		// With no URL nothing loads and the spinner stays visible.
		if(TextUtils.isEmpty(url)){
			return;
		}
		
		int index=url.lastIndexOf('?');
		String tempUrl=url,tempParam=url;
		if(url!=null&&url.length()>0 && index>0){
			tempUrl=url.substring(0,index);
			tempParam=url.substring(index+1);
		}
		// The cache key is the full URL, so a hit skips the request entirely.
		JSONObject jsonObject=JsonCache.getJson(url, 0);
		if(jsonObject!=null){
			screenData=jsonObject;
			setData(jsonObject);
			applyBackground(jsonObject);
			return;
		}
		Logger.error("filmscreen zt", tempUrl+" === "+tempParam);
		JSONDownloader.post(tempUrl, tempParam, new Complete() {
			
			@Override
			public void complete(Object obj) {
				if(obj==null){
					// The error switch is posted only when the context is an Activity; otherwise a
					// failed load leaves the spinner shown.
					if (context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//未获取到数据:显示错误加载图片，隐藏进度条
								errorView.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
					return;
				}
				try{
					screenData=(JSONObject) obj;
					// Cached before use, so later visits to the same URL skip the request.
					JsonCache.putJson(url, 0, screenData);
					setData(screenData);
					applyBackground(screenData);
				}catch(Exception ex){
					ThrowableExtension.printStackTrace(ex);
				}
				
			}
		});
	}
	
	private void applyBackground(JSONObject jsonObject){
		try{
			if(jsonObject.has("bgimg")){
				//背景更换
				super.setNewSkin(jsonObject.getString("bgimg"));
			}
		}catch(Exception ex){
			ThrowableExtension.printStackTrace(ex);
		}
	}
	
	/**
	 * Only the spinner change is posted to the UI thread; filmFragment.setData runs on the
	 * caller's thread.
	 */
	public void setData(final JSONObject jsonObject){
		if (jsonObject == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
		filmFragment.setData(jsonObject);
	}
	
	/**
	 * Returns 0 when no data has loaded or "appid" is missing or not an integer.
	 */
	public int getAppid(){
		int appid=0;
		try{
			if(screenData!=null){
				appid=Integer.parseInt(screenData.getString("appid"));
			}
		}catch(Exception ex){
			ThrowableExtension.printStackTrace(ex);
		}
		return appid;
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	public void onUp() {		
		if(isErrorShown()){
			hideError();
			return;
		}
		
		// Records this screen under its URL before leaving for the player.
		NavigationHistory.save(url,this);
		String cur = getCur();
		if (cur.startsWith("fm-")) {
			try {
				// For "fm-2" the index is 2 and the event is "video2_3"; any parse error, missing
				// view or launch failure is printed and nothing opens.
				int id = Integer.parseInt(cur.split("-")[1]);
				CurrentActivity.onEvent("video2_" + (id + 1));
				FilmTitleView v = super.findViewWithTag(cur);
				SearchDataBean data = v.getSearchData();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("PlaySourceAppIntent_intent_params_key_from", 1);
				b.putParcelable("PlaySourceAppIntent_intent_params_key_bean", data);
				i.putExtras(b);
				i.setClass(CurrentActivity.getInstance(), PlaySourceAppActivity.class);

				CurrentActivity.getInstance().startActivity(i);
			} catch (Exception ex) {
				ThrowableExtension.printStackTrace(ex);
			}
		}
	}

	
	@Override
	public void onDown() {
		if(isErrorShown()){
			errorView.invalidate();
			return;
		}
		
	}

	@Override
	public void onLeft() {
		if(isErrorShown()){
			errorView.invalidate();
			return;
		}
		
	}
	
	
	@Override
	public void onRight() {
		if(isErrorShown()){
			errorView.invalidate();
			return;
		}
		String cur = getCur();
		if (cur.startsWith("fm-")) {
			filmFragment.right();
		} else if (cur.startsWith("db-")) {
			// Any "db-" focus moves to "db-1".
			CurrentActivity.getInstance().setFocus("db-1");
		}
	}
	
	@Override
	public void onMenu() {
		if(isErrorShown()){
			errorView.invalidate();
			return;
		}
		
		String cur = getCur();
		if (cur.startsWith("fm-")) {
			// Menu moves the fragment left, as Right moves it right.
			filmFragment.left();
		}
	}
	
	@Override
	public void onQuit() {
		if(isErrorShown()){
			hideError();
			return;
		}
		
		// Drops this URL from the history before returning to the main tab, so it will not be
		// restored.
		NavigationHistory.remove(url);
		CurrentActivity c = CurrentActivity.getInstance();
		ActivityLauncher.openMainTabDefault(false);
		c.finish();

	}
	
	@Override
	public void setCur(String tag) {
		if(tag.startsWith("fm-")){
			// Scrolls the fragment to the item before the base class records the new focus.
			filmFragment.moveto(tag);
		}
		super.setCur(tag);
	}
	

	@Override
	public String getDefaultFocus() {
		return "fm-0";
	}
	
	
	public boolean isErrorShown(){
		// Null-safe so key handlers can run before initViews has created the error view.
		return errorView!=null&&errorView.getVisibility()==View.VISIBLE;
	}
	public void hideError(){
		errorView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onTimed(String tag,long time) {
		
	}
}
