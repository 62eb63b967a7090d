/*
 * Builds the disk-selection screen of the file manager, in two layouts: getView lays out at most
 * two fixed disk cards (local plus one USB host), and getView4 builds a scrollable ViewTank row
 * fed from FileConfig.tank_list. The shared RelativeLayout rl, ShareView header and ViewTank are
 * created lazily and reused, and the handler returned by getHandler edits them on mount, unmount
 * and loading messages. The header's device count is rebuilt from lang plus a number after each
 * change. getView or getView4 must run before messages arrive, since the handler dereferences
 * these fields.
 */
package com.tv.filemanager.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.utils.Logger;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.UsbStartService;
import com.tv.filemanager.bean.Disk;
import com.tv.filemanager.bean.DiskBean;
import com.tv.filemanager.tools.Factory;
import com.tv.filemanager.tools.FileConfig;

public class FirstView{

	private RelativeLayout rl;
	public HorizontalScrollView scroll;
	private ImageView iv_loading;
	private ShareView shareView;
	
	/**
	 * Card positions: with a 1920x1080 screen, x0 = (1920-506)/2 = 707 and y0 = (1080-715)/2 = 182
	 * centre a single card; x1 = 1112/3 = 370 and x2 = 1112*2/3+404 = 1145 place two cards side by
	 * side.
	 */
	private int x0 = (FileConfig.width - 506)/2;
	private int y0 = (FileConfig.height - 715)/2;
	private int x1 = (FileConfig.width-808)/3;
	private int y1 = (FileConfig.height-594)/2;
	private int x2 = (FileConfig.width-808)*2/3+404;
	private int y2 = (FileConfig.height-594)/2;
	
	private DiskItem di_1,di_2;
	private ViewTank tank;
	
	private int w = 506;
	private int h = 715;
	
	/**
	 * 0 selects di_1 in getFocus; any other value selects di_2.
	 */
	private int foucsCur = 0;
	
	
	public int getFoucsCur() {
		return foucsCur;
	}

	public void setFoucsCur(int foucsCur) {
		this.foucsCur = foucsCur;
	}
		
	/**
	 * Row picked by AppConfig.language (0 simplified, 1 traditional Chinese); columns are the
	 * local disk name, the available/total separator, and the prefix and suffix wrapped around the
	 * device count.
	 */
	private String[][] lang = new String[][]{
			{"本地磁盘", "可用/共","共有", "设备"},
			{"本地磁盤", "可用/共", "共有", "設備"}
	};
	
	/**
	 * Builds a fresh layout each call, replacing rl: the header, the local card centred at x0,y0
	 * and a hidden second card waiting for message 33.
	 */
	public View getView(){
		Logger.logDebug("FirstView --getView()");
		FileManagerActivity instance = FileManagerActivity.getInstance();
		rl = new RelativeLayout(instance);
		shareView = new ShareView(instance);
		rl.addView(shareView,Factory.createRelativeLayoutParams(0, 0,FileConfig.width, FileConfig.height));
		
		DiskBean bean = new DiskBean();
		bean.setDisk(lang[AppConfig.language][0]);
		bean.setBg(R.drawable.u_bg);
		bean.setFocus_bg(R.drawable.bg_light);
		bean.setIcon(R.drawable.l_icon);
		bean.setSize(FileConfig.usb_size);
		bean.setAvail__size(FileConfig.availsd_usb_size);
		di_1 = new DiskItem(instance, bean);
		di_1.setIcon_w(275);
		di_1.setIcon_h(326);
		di_1.setFocus(true);
		di_1.setName_x(0.3);
		di_1.setName_y(0.85);
		di_1.setInfo_x(0.2);
		di_1.setInfo_y(0.90);
		di_1.setVisibility(View.VISIBLE);
		rl.addView(di_1,Factory.createRelativeLayoutParams(x0, y0, w, h));//刚开始只有一个
		
		
		DiskBean bean2 = new DiskBean();
		bean2.setDisk("UHOST 1");
		bean2.setBg(R.drawable.u_bg);
		bean2.setFocus_bg(R.drawable.bg_light);
		bean2.setSize(FileConfig.usb_size);
		bean2.setIcon(R.drawable.u_icon);
		bean2.setAvail__size(FileConfig.availsd_usb_size);
		
		di_2 = new DiskItem(instance,bean2);
		di_2.setIcon_w(275);
		di_2.setIcon_h(326);
		di_2.setFocus(false);
		di_2.setVisibility(View.GONE);
		di_2.setName_x(0.3);
		di_2.setName_y(0.85);
		di_2.setInfo_x(0.2);
		di_2.setInfo_y(0.90);
		rl.addView(di_2,Factory.createRelativeLayoutParams(x2,y2, w+10, h+10));
		
		// Needs both di_1 and di_2 built, so it must come after they are created.
		getFocus();
		return rl;
	}
	
	/**
	 * Returns 1 + usb_num cards: index 0 is the local disk, index i is named "UHOST i"; each card
	 * is also stored in FileConfig.first_Map under "first_" + i.
	 */
	public View[] getItemView(){
		FileManagerActivity instance = FileManagerActivity.getInstance();
		
		int num = 1+UsbStartService.usb_num;
		View[] v = new View[num];
		for(int i = 0;i < num;i++){
			DiskBean bean = new DiskBean();
			if(i == 0){
				bean.setDisk(lang[AppConfig.language][0]);
				bean.setBg(R.drawable.u_bg);
				bean.setIcon(R.drawable.l_icon);
			}else{
				bean.setDisk("UHOST "+i);
				bean.setBg(R.drawable.u_bg);
				bean.setIcon(R.drawable.u_icon);
			}
			bean.setFocus(false);
			DiskItem di = new DiskItem(instance, bean);
			FileConfig.first_Map.put("first_"+i, di);
			v[i] = di;
		}
		return v;
	}
	
	/**
	 * Builds the layout once; if rl exists but tank is null (for example after getView), it
	 * rebuilds everything. Later calls only restore focus and restart the tank thread.
	 */
	public RelativeLayout getView4(){
		if(rl == null || tank == null){
			FileManagerActivity instance = FileManagerActivity.getInstance(); 
			rl = new RelativeLayout(instance);
			rl.setFocusable(true);
			shareView = new ShareView(instance);
			rl.addView(shareView,Factory.createRelativeLayoutParams(0, 0,FileConfig.width, -1));
			tank = new ViewTank(instance);
			tank.setFocusable(true);
			tank.requestFocus();
			rl.addView(tank,Factory.createRelativeLayoutParams(0, 150,FileConfig.width, FileConfig.height));
			
			iv_loading = new ImageView(instance);
			iv_loading.setBackgroundResource(R.drawable.clear_loading);
			rl.addView(iv_loading, Factory.createRelativeLayoutParams(0, 200, 36, 36));
			((RelativeLayout.LayoutParams)iv_loading.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
			
			
		}else{
			rl.setFocusable(true);
			rl.requestFocus();
			tank.setFocusable(true);
			tank.requestFocus();
			tank.StartThread();
		}
		// Runs on every call, so the loading spinner is hidden until message 54 shows it.
		iv_loading.setVisibility(View.GONE);
		if(shareView != null){
			if(FileConfig.tank_list!=null){
				String size = lang[AppConfig.language][2]+FileConfig.tank_list.size()+lang[AppConfig.language][3];
				shareView.setSize(size);
				shareView.invalidate();
			}
		}
		return rl;
	}
	public void getBitmap(){
	}
	
	/**
	 * The path's disk info is split on "-" into available and total, so "1.2G-8G" gives
	 * "1.2G可用/共8G"; the name is the last path segment, so "/mnt/usb/sda1" gives "sda1". It needs
	 * at least two parts.
	 */
	private void addItem(String dk){//增加一项按钮
		Bitmap bm = ImageLoader2.loadBitmapFromResource(R.drawable.u_bg);
		Bitmap bm_icon = ImageLoader2.loadBitmapFromResource(R.drawable.u_icon);
		
		String dk_info = FileConfig.getDiskInfo(dk);
		String[] StrArray = dk_info.split("-");
		String text = StrArray[0]+lang[AppConfig.language][1]+StrArray[1];
		String[] path_item = dk.split("/");
		String name = path_item[path_item.length-1];
		
		Disk disk = new Disk();
		disk.setTank_info(dk_info);
		disk.setBm(bm);
		disk.setInfo(text);
		disk.setIcon(bm_icon);
		disk.setPath(dk);
		disk.setName(name);
		
		// Without a tank the disk goes straight into tank_list for a later getView4; otherwise the
		// tank adds it. Both branches skip paths ViewTank.isHaveDk already reports.
		if(tank == null){
			if(!ViewTank.isHaveDk(disk)){
				FileConfig.tank_list.add(disk);
			}
		}else{
			if(!ViewTank.isHaveDk(disk)){
				tank.addItem(disk);
			}
			
		}
		String size = lang[AppConfig.language][2]+FileConfig.tank_list.size()+lang[AppConfig.language][3];
		if(shareView != null){
			shareView.setSize(size);
			shareView.invalidate();
		}
				
	}
	
	private void getFocus(){
		if(foucsCur == 0){
			di_1.setFocus(true);
			di_2.setFocus(false);
		}else{
			di_1.setFocus(false);
			di_2.setFocus(true);
		}
		di_1.invalidate();
		di_2.invalidate();
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructed FirstView. what 32 shows one card, 33 two cards, 35 adds a disk path, 36 removes
	 * one, 54/55 show and hide the spinner.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String dk = (String)msg.obj;
			Logger.logDebug("mHandler path:"+dk);
			// Used only by 32 and 33, which count devices as usb_num + 1; 35 and 36 count
			// tank_list instead.
			String size = lang[AppConfig.language][2]+(UsbStartService.usb_num+1)+lang[AppConfig.language][3];
			if(msg.what == 32){
				shareView.setSize(size);
				shareView.invalidate();
				di_1.setInfo(FileConfig.availsd_usb_size+lang[AppConfig.language][1]+FileConfig.usb_size);
				di_1.setVisibility(View.VISIBLE);
				di_1.invalidate();
				// The centred x0,y0 position is used only while a single card is shown.
				rl.updateViewLayout(di_1, Factory.createRelativeLayoutParams(x0, y0, w+10, h+10));
				
				di_2.setVisibility(View.GONE);
				di_2.invalidate();
				rl.updateViewLayout(di_2, Factory.createRelativeLayoutParams(x2, y2, w+10, h+10));
				rl.invalidate();
				
			}else if(msg.what == 33){
				shareView.setSize(size);
				shareView.invalidate();
				di_1.setVisibility(View.VISIBLE);
				di_1.invalidate();
				rl.updateViewLayout(di_1, Factory.createRelativeLayoutParams(x1, y1, w+10, h+10));
				
				di_2.setInfo(FileConfig.availsd_usb_size+lang[AppConfig.language][1]+FileConfig.usb_size);
				di_2.setName("UHOST 1");
				
				di_2.setVisibility(View.VISIBLE);
				di_2.invalidate();
				rl.updateViewLayout(di_2, Factory.createRelativeLayoutParams(x2, y2, w+10, h+10));
				
				rl.invalidate();
				
			}
			
			if(msg.what == 35){
				dk = (String)msg.obj;
				// added once some listed disk has a different path
				boolean isNew = false;
				for(Disk d:FileConfig.tank_list){
					if(!d.getPath().equals(dk.trim())){
						isNew = true;
						break;
					}
				}
				if(isNew){
					addItem(dk);
				}
				
			}
			
			if(msg.what == 36){
				// index 0 is never removed
				for(int i = 1;i < FileConfig.tank_list.size();i++){
					// The first entry whose path equals dk is removed through the tank, so tank
					// must already exist here.
					if(dk.equals(FileConfig.tank_list.get(i).getPath())){
						tank.delItem2(i);
						break;
					}
				}
				String size_2 = lang[AppConfig.language][2]+FileConfig.tank_list.size()+lang[AppConfig.language][3];
				if(shareView != null){
					shareView.setSize(size_2);
					shareView.invalidate();
					
				}
				
			}
			if(msg.what == 54){
				((AnimationDrawable)iv_loading.getBackground()).start();
				iv_loading.setVisibility(View.VISIBLE);
				iv_loading.invalidate();
			}
			if(msg.what == 55){
				iv_loading.setVisibility(View.GONE);
				iv_loading.invalidate();
			}
		};
	};
	
	public Handler getHandler(){
		return mHandler;
	}

	public DiskItem getDi_1() {
		return di_1;
	}

	public void setDi_1(DiskItem di_1) {
		this.di_1 = di_1;
	}

	public DiskItem getDi_2() {
		return di_2;
	}

	public void setDi_2(DiskItem di_2) {
		this.di_2 = di_2;
	}
	
	
	
}
