/*
 * Builds a ranking screen with a logo, a header, a divider and a TopFlagment. The screen passes
 * every focus change and directional or OK key straight to that fragment. back() either starts the
 * activity held in the static clazz or returns to the main activity. Images are reloaded or
 * dropped as the window's visibility changes.
 */
package com.dalvino.screen;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;
import com.dalvino.flagment.TopFlagment;
import com.dalvino.view.Image;
import com.dalvino.view.Line;

public class TopScreen extends BaseScreen{
	/**
	 * Consumed and reset to null by back(); while it is null, back() goes to the main activity.
	 */
	public static Class clazz;
	private TopFlagment top;
	/**
	 * The row is picked by AppConfig.errorCount; both rows hold a single header string.
	 */
	private String[][] lang={{"排行榜"},
			{"排行榜"}};
	public TopScreen(Context ctx){
		super(ctx);
	}
	
	@Override public void init(){
		super.init();
		addCommonImage(new ImageRequest("focus.png",this));
		Context ctx=MainActivity.getInstance();
		DisplayMetrics dm=ctx.getResources().getDisplayMetrics();
		Image logo=new Image(ctx);
		logo.setImg("logo.png", -1);
		super.addView(logo, RelativeLayoutHelper.createSizedLayoutParams(1645,22,221, 35,false));
		
		Image back=new Image(ctx);
		back.setImg("liebiao_top_back.png", -1);
		super.addView(back, RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32,false));
		
		TextView heade=new TextView(ctx);
		heade.setText(lang[AppConfig.errorCount][0]);
		heade.setTextSize(ScreenAdapter.scaleMin(46)/dm.scaledDensity);
		heade.setTextColor(0xffffffff);
		super.addView(heade, RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55,false));
		
		Line c=new Line(ctx);
		c.setColor(0x66ffffff);
		super.addView(c, RelativeLayoutHelper.createSizedLayoutParams(0,120, AppConfig.screenWidth, 2,false));
		
		top=new TopFlagment(ctx);
		super.addView(top, RelativeLayoutHelper.createSizedLayoutParams(0, 140, AppConfig.screenWidth, 880,false));
	}
	
	@Override public void setCur(String dst){
		// Focus changes are ignored until init has created the fragment, and the fragment moves
		// before the base class records the tag.
		if(top!=null){
			top.moveto(dst);
			super.setCur(dst);
		}
	}

	@Override public void ok(){
		// Every key handler checks top first, so keys that arrive before init do nothing.
		if(top!=null)
			top.ok();
	}

	@Override public void down(){
		if(top!=null)
			top.down();
	}

	@Override public void up(){
		if(top!=null)
			top.up();

	}

	@Override public void right(){
		if(top!=null)
			top.right();
	}

	@Override public void left(){
		if(top!=null)
			top.left();
	}
	@Override public void back(){
		if(clazz!=null){
			//to other activity;
			MainActivity m=MainActivity.getInstance();
			Intent intent = new Intent(MainActivity.getInstance(),clazz);
			MainActivity.getInstance().startActivity(intent);
			m.overridePendingTransition(R.anim.zoomin, R.anim.fade);
			m.finish();
			
			// Clearing clazz makes a later back() on another instance fall through to the main
			// activity.
			clazz=null;
		}else{
			MainActivity m=MainActivity.getInstance();
			Manager.toMainActivity(false);
			m.finish();
		}
		
	}

	@Override
	public String getDefaultFocus() {
		// A fixed tag, so every visit to the screen starts on the same fragment item.
		return "ft-400";
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Images are reloaded whenever the window becomes visible and released whenever it becomes
		// hidden.
		if(visibility==View.VISIBLE)
			this.reloadImage(0);
		else this.removeImage(0);
	}

}
