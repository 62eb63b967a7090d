/*
 * Builds a cloud-sync screen with a header, a button tagged "fb-0", a scrolling account label
 * "at-0" and a horizontally scrolling SynFlagment whose items carry "sn-" tags. Login state comes
 * back through a LoginUtil callback, which stores userName and uid and swaps the button label.
 * Down from the button reveals the fragment and focuses "sn-0". Up from any "sn-" item, or left
 * from "sn-0", hides the fragment and refocuses "fb-0". The static last field records the tag that
 * had focus before each move and drives getDefaultFocus, while the static clazz decides where
 * back() goes.
 */
package com.dalvino.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.TextView;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NHorizontalScrollView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.LoginUtil;
import com.dalvino.Tool.LoginUtilAbs;
import com.dalvino.activity.Manager;
import com.dalvino.flagment.SynFlagment;
import com.dalvino.view.FButton5;
import com.dalvino.view.Image;
import com.dalvino.view.Line;

public class SynScreen extends BaseScreen{
	/**
	 * When non-null, back() starts this activity class and then clears it; when null, back()
	 * returns to the main activity.
	 */
	public static Class clazz;
	private FButton5 log;
	private TextView acct;
	private String userName,uid;
	private SynFlagment syn;
	private long lastKeyPressedTime;
	/**
	 * The row is picked by AppConfig.errorCount, so that value must be 0 or 1. Column 0 is the
	 * header, column 1 is the label shown when logged out, and column 2 is the label shown when
	 * logged in.
	 */
	private String[][] lang={{"云同步","用户登录","退出账号"},
			{"云同步","用戶登錄","退出帳號"}};
	/**
	 * Static, so one value is shared by all instances and outlives a single screen;
	 * getDefaultFocus reads it.
	 */
	private static String last="fb-0";
	public SynScreen(Context ctx){
		super(ctx);
	}
	@Override public void init(){
		super.init();
		Context ctx=MainActivity.getInstance();
		addCommonImage(new ImageRequest("focus.png",this));
		DisplayMetrics dm=ctx.getResources().getDisplayMetrics();
		Image back=new Image(ctx);
		back.setImg("liebiao_top_back.png", -1);
		super.addView(back, RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32,false));
		
		TextView heade=new TextView(ctx);
		heade.setText(lang[AppConfig.errorCount][0]);
		// setTextSize(float) treats its argument as sp, so dividing the scaled pixel size by
		// scaledDensity keeps the final pixel size equal to ScreenAdapter's value.
		heade.setTextSize(ScreenAdapter.scaleMin(46)/dm.scaledDensity);
		heade.setTextColor(0xffffffff);
		super.addView(heade, RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55,false));
		
		Line c=new Line(ctx);
		c.setColor(0x66ffffff);
		super.addView(c, RelativeLayoutHelper.createSizedLayoutParams(0,120, AppConfig.screenWidth, 2,false));
		
		log=new FButton5(ctx);
		log.setTag("fb-0");
		log.setText(lang[AppConfig.errorCount][1]);
		log.setBack("db1_1.png");
		log.setFront("db1_2.png");
		log.setFs(42);
		log.setType(Typeface.DEFAULT_BOLD);
		log.setCx(0.5F);
		log.setCy(0.6F);
		super.addView(log, RelativeLayoutHelper.createSizedLayoutParams(40,156,326,146,false));
		
		acct=new TextView(ctx);
		acct.setTag("at-0");
		acct.setTextSize(ScreenAdapter.scaleMin(48)/dm.scaledDensity);
		acct.setSingleLine(true);
		// A repeat limit of -1 makes the marquee repeat indefinitely. The marquee only runs while
		// the view is focused, which is why onUserInfo requests focus.
		acct.setMarqueeRepeatLimit(-1);
		acct.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		acct.setFocusable(true);
		addView(acct, RelativeLayoutHelper.createSizedLayoutParams(367,206,400,80,false));
		
		syn=new SynFlagment(ctx);
		
		LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		NHorizontalScrollView nh;
		try{
			// If inflation or the cast fails, a plain NHorizontalScrollView is built instead, so
			// nh is never null below.
			nh=(NHorizontalScrollView)inflater.inflate(R.layout.hsv, null);
		}catch(Exception ex){
			nh=new NHorizontalScrollView(ctx);
		}
		nh.addView(syn);
		super.addView(nh, RelativeLayoutHelper.createSizedLayoutParams(0, 280, AppConfig.screenWidth, 650,false));
		// This must run last in init, because the callback writes to log and acct, which only
		// exist at this point.
		checkHasLogin();
	}

	public void checkHasLogin(){
		LoginUtil.getInstance().isAlreadyLogin(new LoginUtilAbs.IUserInfoListener(){

			@Override
			public void onUserInfo(String username, String uid,
					String usercookie, boolean lostAcc) {
				userName=username;
				SynScreen.this.uid=uid;
				log.setText(lang[AppConfig.errorCount][2]);
				log.invalidate();
				acct.setText(username);
				// Focusing the account label starts its marquee for long user names.
				acct.requestFocus();
			}

			@Override
			public void onNoUserInfo() {
				userName=null;
				uid=null;
				log.setText(lang[AppConfig.errorCount][1]);
				log.invalidate();
				acct.setText("");
			}
		});
	}
	
	
	@Override public void setCur(String dst){
		super.setCur(dst);
		if(dst.startsWith("sn-")){
			// The fragment scrolls to the item only after the base class has recorded the new tag.
			syn.moveto(dst);
		}
	}
	

	@Override public void ok(){
		if(checkKeyPressVaild()){
			if(this.cur.startsWith("sn-")){
				// The event name is chosen from the current screen's focus tag as read from
				// MainActivity, not from this.cur.
				String ncur=MainActivity.getInstance().getCurScr().getCur();
				if(ncur.equals("sn-0")){
					MainActivity.onEvent("cloud_backup");
				}
				else if(ncur.equals("sn-1")){
					MainActivity.onEvent("cloud_regain");
				}
				else if(ncur.equals("sn-2")){
					MainActivity.onEvent("cloud_delete");
				}
				// When no user is logged in, any sync item opens the login activity instead of
				// acting.
				if(userName==null){
					//to login activity;
					Manager.toLoginActivity();
				}else{
					syn.ok();
				}
			}else if(this.cur.equals("fb-0")){
				MainActivity.onEvent("cloud_log");
				// The button opens the login activity in both login states.
				Manager.toLoginActivity();
			}			
		}
	}

	@Override public void down(){
		if(cur.equals("fb-0")){
			syn.setHide(false);
			MainActivity.getInstance().setFocus("sn-0");
			// last keeps the value cur had when the key arrived, before the focus moved.
			last=cur;
		}
	}

	@Override public void up(){
		if(cur.startsWith("sn-")){
			syn.setHide(true);
			MainActivity.getInstance().setFocus("fb-0");
			last=cur;
		}
	}

	@Override public void right(){
		if(checkKeyPressVaild()){
			if(cur.startsWith("sn-")){
				syn.right();
				last=cur;
			}
			
		}
	}

	@Override public void left(){
		if(checkKeyPressVaild()){
			if(cur.startsWith("sn-")){
				if(cur.equals("sn-0")){
					syn.setHide(true);
					MainActivity.getInstance().setFocus("fb-0");
				}else{
					syn.left();
				}
				last=cur;
			}
			
		}
	}
	@Override public void back(){
		if(clazz!=null){
			//to other activity;
			MainActivity m=MainActivity.getInstance();
			Intent intent = new Intent(MainActivity.getInstance(),clazz);
			MainActivity.getInstance().startActivity(intent);
			m.overridePendingTransition(R.anim.zoomin, R.anim.fade);
			m.finish();
			
			clazz=null;
		}else{
			MainActivity m=MainActivity.getInstance();
			Manager.toMainActivity(false);
			m.finish();
		}
	}
	
	@Override
	public String getDefaultFocus() {
		// A remembered "sn-" tag wins, for example "sn-2" returns "sn-2". Otherwise the result is
		// "sn-0" when LoginUtil reports a user name, and "fb-0" when it does not.
		return (last.startsWith("sn-")?last:
				LoginUtil.getInstance().getUserName()!=null?"sn-0":"fb-0");
	}
	
	// ignores key presses that follow the previous one within 165 ms
	private boolean checkKeyPressVaild(){
		long cur=System.currentTimeMillis();
		// A rejected press does not move the timestamp. For example, presses at 1000 ms and 1100
		// ms accept only the first, and a press at 1170 ms is then accepted because 170 is greater
		// than 165.
		if(cur-lastKeyPressedTime>165){
			lastKeyPressedTime=cur;
			return true;
		}
		return false;
	}
	
	public static String getLast() {
		return last;
	}	

}
