/*
 * Hosts a BaseScreen as the dialog content, passes keys to it first and moves focus between its
 * tagged views. A static instance is set on create and on start and cleared on dismiss, and
 * getInstance makes a new dialog on MainActivity when none is held. waitFocus queues tags with
 * delays for a background thread, which focuses the head tag on the UI thread once its view is
 * shown, for as long as the dialog stays started.
 */
package com.dalvino.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import base.config.AppConfig;
import base.device.PrefsUtil;
import base.device.ScreenAdapter;
import base.event.FocusListener;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaseDialog extends AlertDialog {
	private static BaseDialog instance = null;
	public Context context = null;
	private BaseScreen curDialogScr;
	/**
	 * True between onStart and onStop; the focus thread loops only while it holds.
	 */
	private boolean running = true;
	/**
	 * tags and delays are parallel queues, read and changed under this dialog's lock.
	 */
	private ArrayList<String> tags;
	private ArrayList<Integer> delays;
	private Thread focusThread;
    private final String mPageName = "BaseDialog";

	protected BaseDialog(Context context) {
		super(context,R.style.dialog);
		this.context = context;
	}

	protected BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initData();
	}
    
    /**
     * 初始化界面和缓存路径
     */
    private void initData(){
    	// A stored "lang" value becomes AppConfig.errorCount, which selects the label row in
    	// AutoUpdate.
    	ScreenAdapter.initScreen(getContext());
        AppConfig.initCachePath(getContext());
        String data = PrefsUtil.getString(getContext(), "lang");
        if (data != null) {
        	AppConfig.errorCount = Integer.parseInt(data);
        }
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		instance = this;
		running = true;
		// Analytics page and session tracking, ended again in onStop.
		MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(context);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		running = false;
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(context);
	}
	
	/**
	 * 获取单例
	 * @return
	 */
	public static BaseDialog getInstance(){
		if(instance==null){
			instance = new BaseDialog(MainActivity.getInstance());
		}
		return instance;
	}
	
	public void setDialogScr(BaseScreen scr){
		this.curDialogScr = scr;
		super.setContentView(curDialogScr);
	}
	
	/**
	 * @return the curDialogScr
	 */
	public BaseScreen getDialogScr() {
		return curDialogScr;
	}

	public void waitFocus(String focusId){
		waitFocus(focusId,10);
	}
	
	/**
	 * 在延迟delay后，对指定id的控件获得焦点
	 * @param id控件id
	 * @param delay延迟
	 */
	public void waitFocus(final String id,final int delay){
		synchronized(this){
		if(tags == null){
			tags = new ArrayList<String>();
			delays = new ArrayList<Integer>();
		}
			
		tags.add(id);
		delays.add(delay);
		}
		// Only one focus thread runs at a time; later calls just add to the queue.
		if(focusThread==null){
			focusThread = new Thread(new Runnable(){
				private int delay;
				private String tag;
				boolean remove;
				@Override
				public void run() {
					try{
						while(running){
							if(tags.size()>0){
								synchronized(BaseDialog.this){
									delay = delays.get(0);
									tag = tags.get(0);
								}
								// The head entry waits its own delay before each try.
								Thread.sleep(delay);
								MainActivity.getInstance().runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if(curDialogScr!=null){
											android.view.View v = curDialogScr.findViewWithTag(tag);
											if(v!=null&&v.isShown()){
												//该控件只需要获得焦点即可
												setFocus(tag);
												remove = true;
											}
										}
									}});
								// remove is read right after the post, so the UI-thread result may
								// only be seen on a later pass, and until then the head entry is
								// tried again. A view that never shows keeps its entry at the
								// head.
								if(remove){
									remove = false;
									synchronized(BaseDialog.this){
										tags.remove(0);
										delays.remove(0);
									}
								}
							}
							Thread.sleep(50);
						}
						// Cleared when onStop ends the loop, so the next waitFocus starts a new
						// thread, which picks up the entries still queued.
						focusThread = null;
					}catch(Exception e){
						e.printStackTrace();
					}
				}});
			focusThread.start();
		}
	}
	
	/**
	 * 设置焦点
	 * @param tag
	 * @return
	 */
	public boolean setFocus(String tag){
		synchronized(this){
			try{
				synchronized(this){
		            // Returns false for a null tag, a tag with no view, or a view that is not a
		            // FocusListener; any exception, such as no screen being set, also gives false.
		            if(tag == null){
		                return false;
		            }
		            View target = curDialogScr.findViewWithTag(tag);
		            if(target == null){
		                return false;
		            }
		            if(!(target instanceof FocusListener)){
		                return false;
		            }
		            
		            String curTag = curDialogScr.getCur();
		            View current = curDialogScr.findViewWithTag(curTag);
		            // The old view loses focus only when it differs from the target; a target that
		            // is already current returns true unchanged.
		            if (curTag != null && current != null) {
		                if (target.equals(current)) {
		                    return true;
		                }
		                ((FocusListener) current).focusChanged(false);
		            }
		            ((FocusListener) target).focusChanged(true);
		            curDialogScr.setCur(tag);
		            return true;
		        }
			}catch(Exception e){
				e.printStackTrace();
			}
	        return false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(curDialogScr!=null&&curDialogScr.onKey(keyCode,event))
				return true;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// With the instance cleared, the next getInstance builds a new dialog.
		instance = null;
	}
}
