/*
 * Draws the storage picker screen: a row of disk tiles for internal storage and each FAT partition
 * found in the mount table, with a focus frame over the selected tile. The constructor fills the
 * shared FileConfig.tank_list, then starts a worker thread whose run loop reads a key bitmask
 * every 80 ms and moves, ejects or opens the selected disk. Key callbacks on the UI thread only
 * record key bits, while touch callbacks act on a touched tile directly. The worker changes
 * positions and focus and requests redraws through postInvalidate. The state these paths share is
 * tank_list, cur_num (the selected index) and focus_left (the logical x of the focus frame);
 * tank_list is locked during drawing, removal and touch handling.
 */
package com.tv.filemanager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import base.utils.Logger;
import base.utils.TypeConvertUtil;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.helper.MusicHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.FtpActivity;
import com.tv.filemanager.bean.Disk;
import com.tv.filemanager.tools.FileConfig;
import com.tv.ftp.FtpConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The view is its own Runnable, so the thread made in StartThread runs run() on this instance; run
 * is synchronized, so only one loop executes at a time per instance.
 */
public class ViewTank extends View implements Runnable {

	/**
	 * Worker running run(); StartThread recreates it only when it is null or has finished.
	 */
	private Thread thread;
	/**
	 * Created hidden; drawFocus2 moves it to the middle of the focus frame each time the frame is
	 * drawn.
	 */
	public ImageView iv_loading; 
	
	/**
	 * Each logical key below owns one bit of a long, so a set of pressed keys fits in one value:
	 * digits use bits 0-9, letters 10-35, the D-pad 36-40, and the remaining keys higher bits up
	 * to 58.
	 */
	public static final int K_KEY_INVALID = -1;
	public static final long K_KEYCODE_BACK = 70368744177664L;
	public static final long K_KEYCODE_DPAD_LEFT = 274877906944L;
	public static final long K_KEYCODE_DPAD_RIGHT = 549755813888L;
	public static final long K_KEYCODE_DPAD_UP = 68719476736L;
	public static final long K_KEYCODE_DPAD_DOWN = 137438953472L;
	public static final long K_KEYCODE_VOLUME_UP = 562949953421312L;
	public static final long K_KEYCODE_VOLUME_DOWN = 1125899906842624L;
	public static final long K_KEYCODE_DPAD_CENTER = 1099511627776L;
	public static final long K_KEYCODE_STAR = 2199023255552L;
	public static final long K_KEYCODE_POUND = 4398046511104L;
	public static final long K_KEYCODE_0 = 1;
	public static final long K_KEYCODE_1 = 2;
	public static final long K_KEYCODE_2 = 4;
	public static final long K_KEYCODE_3 = 8;
	public static final long K_KEYCODE_4 = 16;
	public static final long K_KEYCODE_5 = 32;
	public static final long K_KEYCODE_6 = 64;
	public static final long K_KEYCODE_7 = 128;
	public static final long K_KEYCODE_8 = 256;
	public static final long K_KEYCODE_9 = 512;
	public static final long K_KEYCODE_A = 1024;
	public static final long K_KEYCODE_B = 2048;
	public static final long K_KEYCODE_C = 4096;
	public static final long K_KEYCODE_D = 8192;
	public static final long K_KEYCODE_E = 16384;
	public static final long K_KEYCODE_F = 32768;
	public static final long K_KEYCODE_G = 65536L;
	public static final long K_KEYCODE_H = 131072L;
	public static final long K_KEYCODE_I = 262144L;
	public static final long K_KEYCODE_J = 524288L;
	public static final long K_KEYCODE_K = 1048576L;
	public static final long K_KEYCODE_L = 2097152L;
	public static final long K_KEYCODE_M = 4194304L;
	public static final long K_KEYCODE_N = 8388608L;
	public static final long K_KEYCODE_O = 16777216L;
	public static final long K_KEYCODE_P = 33554432L;
	public static final long K_KEYCODE_Q = 67108864L;
	public static final long K_KEYCODE_R = 134217728L;
	public static final long K_KEYCODE_S = 268435456L;
	public static final long K_KEYCODE_T = 536870912L;
	public static final long K_KEYCODE_U = 1073741824L;
	public static final long K_KEYCODE_V = 2147483648L;
	public static final long K_KEYCODE_W = 4294967296L;
	public static final long K_KEYCODE_X = 8589934592L;
	public static final long K_KEYCODE_Y = 17179869184L;
	public static final long K_KEYCODE_Z = 34359738368L;
	public static final long K_KEYCODE_DEL = 144115188075855872L;
	public static final long K_KEYCODE_MENU = 288230376151711744L;
	public static final long K_KEYCODE_SOFT_LEFT = 8796093022208L;
	public static final long K_KEYCODE_SOFT_RIGHT = 17592186044416L;
	public static final long K_KEYCODE_HOME = 35184372088832L;
	public static final long K_KEYCODE_CALL = 140737488355328L;
	public static final long K_KEYCODE_ENDCALL = 281474976710656L;
	public static final long K_KEYCODE_POWER = 2251799813685248L;
	public static final long K_KEYCODE_CAMERA = 4503599627370496L;
	public static final long K_KEYCODE_CLEAR = 9007199254740992L;
	public static final long K_KEYCODE_TAB = 18014398509481984L;
	public static final long K_KEYCODE_ENTER = 36028797018963968L;
	public static final long K_KEYCODE_SPACE = 72057594037927936L;
	
	/**
	 * keyPressed is the snapshot the worker tests during one pass; curKeyPressed collects bits
	 * from onKeyDown until updateKey moves it into keyPressed and clears it. All four are static,
	 * so every instance shares them.
	 */
	private static long keyPressed;
	private static long curKeyPressed;
	private static long curKeyReleased;
	/**
	 * Gains a key's bit in logicKeyPressed and loses it in onKeyUp, so it holds the keys currently
	 * down.
	 */
	private static long curKeyState;
	/**
	 * Equals the count of bit constants above, which occupy bits 0 through 58.
	 */
	public static final int nKEY_NUM = 59;
	
	
	/**
	 * Offsets that center a disk background inside the focus frame: half the size difference of
	 * the two bitmaps, plus one unit vertically.
	 */
	private static int p_dx, p_dy; 
	private boolean isRun=false;
	private Bitmap  bm_bg[];
	/**
	 * Logical origin of the row; every x and y here is in design units that FileConfig.scaleX and
	 * scaleY turn into pixels when drawing or hit testing.
	 */
	private int     bg_x0=60, bg_y0=80;
	/**
	 * Horizontal distance between adjacent disk tiles, and how far the focus frame moves per
	 * selection step.
	 */
	private int     foucs_d=500;
	/**
	 * Rows are indexed by AppConfig.language; the columns are the available/total separator, the
	 * too-many-USB toast, the no-network toast and the eject hint.
	 */
	private String  lang[][]={
			{"可用/共","最多支持两个USB设备","网络连接异常，请检查网络连接！！！","  按上键安全弹出设备"},
			{"可用/共","最多支持倆個USB設備","網絡連接異常，請檢查網絡連接！！！","  按上鍵安全彈出設備"}
	};
	int d = 0;
	
	/**
	 * Index into FileConfig.tank_list of the selected disk.
	 */
	public int  cur_num;
	/**
	 * Sizes of the disk background and remote icon bitmaps, used as hit-test boxes in
	 * onTouchEvent.
	 */
	private int usb_w,usb_h,remote_w;
	private Paint 		paint=new Paint();
	private PaintFlagsDrawFilter pfd ;
	private Bitmap bm_bg0, bm_focus, bm_info;
	/**
	 * Logical x of the focus frame's left edge; setPos, updateLeft, updateRight, move and touch
	 * handling keep it in step with cur_num.
	 */
	private int focus_left=0;
	
	/**
	 * Order matters: the bitmaps must load before getList and getTankList, which size entries from
	 * bm_focus and bm_bg0, and the list must be filled before the worker's run calls setPos.
	 */
	public ViewTank(Context context) {
		super(context);
		pfd=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		paint.setColor(Color.WHITE);
		bm_focus=ImageLoader2.loadBitmapFromResource(R.drawable.bg_light);
		bm_bg0  =ImageLoader2.loadBitmapFromResource(R.drawable.u_bg);
		bm_info =ImageLoader2.loadBitmapFromResource(R.drawable.foucs_info);
		Bitmap bm_remote =ImageLoader2.loadBitmapFromResource(R.drawable.remote_1);
		cur_num=0;
		focus_left=bg_x0;
		iv_loading=new ImageView(context);
		iv_loading.setVisibility(View.GONE);
		
		usb_w=bm_bg0.getWidth();
		usb_h=bm_bg0.getHeight();
		remote_w=bm_remote.getWidth();
		getList();
		getTankList(GetAllSDPath());
		StartThread();
	}
	
	/**
	 * Starts a fresh worker only if none exists or the last one has ended, for example after the
	 * loop exited because the window was hidden; isRun is set before start so the new loop does
	 * not exit at once.
	 */
	public void StartThread() {
		if (thread == null || thread.isAlive() == false) {
			isRun = true;
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public Bitmap[] getBm_bg() {
		return bm_bg;
	}
	public void   setBm_bg(Bitmap[] bm_bg) {
		this.bm_bg = bm_bg;
	}
	
	// 第六部分：其他功能函数
	// 添加内置存储项
	public void getList() {
		Logger.logDebug("getList() size:"+ FileConfig.tank_list.size());
		String usb_path=FileConfig.getSDPath();
		
		String[] ss_path=usb_path.split("/");
		String key_path=ss_path[ss_path.length-1];
		if( FileConfig.disk_Map.get(key_path)!=null){
			FileConfig.disk_Map.get(key_path).clear();
		}
		
		Disk dk=new Disk();
		Bitmap diskBg=ImageLoader2.loadBitmapFromResource(R.drawable.u_bg);
		Bitmap diskIcon=ImageLoader2.loadBitmapFromResource(R.drawable.l_icon);
		String info=FileConfig.getDiskInfo(usb_path);
		String[] infoParts=info.split("-");
		String info_text=infoParts[0]+lang[AppConfig.language][0]+infoParts[1];
		dk.setTank_info(info);
		dk.setInfo(info_text);
		dk.setIcon(diskIcon);
		dk.setBm(diskBg);
		dk.setPath(usb_path);
		// Example: a 520-wide frame over a 480-wide disk background gives p_dx 20, so the disk
		// sits 20 units right of the frame, which is itself centered on FileConfig.width.
		p_dx = (this.bm_focus.getWidth()-bm_bg0.getWidth())/2;
		p_dy = (this.bm_focus.getHeight()-bm_bg0.getHeight())/2+1;
		focus_left=(FileConfig.width-bm_focus.getWidth())/2;
		dk.setX(focus_left+p_dx);
		dk.setY(bg_y0+p_dy);
		dk.setFocus(true);

		boolean isHave = isHaveDk(dk);
		if( isHave == false){
			FileConfig.tank_list.add(dk);
		}
		
	}

	
	
	/**
	 * Runs the mount command and returns the mount points of FAT partitions as one ';'-terminated
	 * string, such as "/mnt/usb1;/mnt/usb2;". Lines containing any of the listed markers are
	 * skipped, as is any line without "fat"; the second space-separated field is taken as the
	 * path. On an exception it returns the paths found so far, and it returns an empty string if
	 * none were found.
	 */
	public static String GetAllSDPath(){
		Process process = null;
		BufferedReader br = null;
		String sdcard_path=""; 
		try{		
		InputStream is = null;
		InputStreamReader isr = null;
		String line = null;
		process = Runtime.getRuntime().exec("mount");// 运行mount命令，获取命令的输出，得到系统中挂载的所有目录
		is = process.getInputStream();
		isr = new InputStreamReader(is);
		br = new BufferedReader(isr);
		while ((line = br.readLine()) != null) {// 读取命令执行后的每行返回值
			if (line.contains("secure"))
				continue;
			if (line.contains("asec"))
				continue;
			if (line.contains("asec"))
				continue;
			if (line.contains("legacy"))
				continue;
			if(line.contains("shell"))
				continue;
			if(line.contains("private"))
				continue;
			if(line.contains("obb"))
				continue;
			if(line.contains("media"))
				continue;
			if(line.contains("smb"))
				continue;
			if(line.contains("smb"))
				continue;
			if(line.contains("Boot0loader"))
				continue;
			if(line.contains("Reserve"))
				continue;
			if(line.contains("on"))
				continue;
			
			if (line.contains("fat")) {// 保存有fat的分区名
				String[] parts = line.split(" ");
				if (parts == null)
					continue;
				if (parts.length > 1) {
					// A substring test against the string built so far keeps each path to one
					// occurrence.
					if (sdcard_path.contains(parts[1]) == false) {
						sdcard_path += parts[1] + ";";
					} else
						continue;

				}
			}else{
				continue;
			}
			
		}
		}catch(Exception e){
		  	ThrowableExtension.printStackTrace(e);
		}
		
		finally{
			if(br!=null){
				try{
					br.close();
				}catch(Exception e){
					ThrowableExtension.printStackTrace(e);
				}
			}
			if(process!=null){
				process.destroy();
			}
		}
		
		return sdcard_path;
}
	
	//获取实例列表
	public void getTankList(String usb_path){
		if(usb_path==null||usb_path.trim().length()<=0){
			return;
		}
		String[] pathList = usb_path.split(";");
		for(String item : pathList){
			item = item.trim();
			if(item==null||item.trim().length()<=0){
				continue;
			}
			Disk dk=new Disk();
			Bitmap diskBg=ImageLoader2.loadBitmapFromResource(R.drawable.u_bg);
			Bitmap diskIcon=ImageLoader2.loadBitmapFromResource(R.drawable.l_icon);
			Logger.logDebug("getList() path:" + item);
			String info=FileConfig.getDiskInfo(item);
			String[] infoParts=info.split("-");
			String info_text=infoParts[0]+lang[AppConfig.language][0]+infoParts[1];
			String disk_name=item;
			String[] ss_name=disk_name.split("/");
			disk_name=ss_name[ss_name.length-1];
			dk.setTank_info(info);
			dk.setInfo(info_text);
			dk.setIcon(diskIcon);
			dk.setBm(diskBg);
			dk.setPath(item);
			dk.setName(disk_name);
			p_dx = (this.bm_focus.getWidth()-bm_bg0.getWidth())/2;
			p_dy = (this.bm_focus.getHeight()-bm_bg0.getHeight())/2+1;
			focus_left=(FileConfig.width-bm_focus.getWidth())/2;
			dk.setX(focus_left+p_dx);
			dk.setY(bg_y0+p_dy);
			dk.setFocus(true);

			boolean isHave = isHaveDk(dk);
			if( isHave == false){
				FileConfig.tank_list.add(dk);
			}
		}
		
	}
	
	
	/**
	 * Two disks count as the same when their paths end in the same segment, so /mnt/usb1 and
	 * /storage/usb1 match; an empty list gives false.
	 */
	public static boolean isHaveDk(Disk new_dk){
		for (int i = 0; i < FileConfig.tank_list.size(); i++) {
			Disk old_dk = FileConfig.tank_list.get(i);
			String old_path = old_dk.getPath();
			String[] oldSegments=old_path.split("/");
			old_path=oldSegments[oldSegments.length-1];
			
			String new_path = new_dk.getPath();
			String[] newSegments=new_path.split("/");
			new_path=newSegments[newSegments.length-1];
			if(new_path.equals(old_path)){
				return  true;
			}
		}
		
		return false;
	}
	
	/**
	 * Lays out the row and selects the first disk. One disk is centered, two start at a quarter of
	 * the free width plus 100, and three or more start at an eighth; each later disk sits foucs_d
	 * to the right of the one before. Example with width 1920 and a 480-wide frame: two disks put
	 * the frame at 460 and the disks at 460+p_dx and 960+p_dx. focus_left ends over the first
	 * disk, matching cur_num 0.
	 */
	public void setPos(){
		 cur_num = 0;
		int size = FileConfig.tank_list.size();
		for (int i = 0; i < size; i++) {
			Disk disk = FileConfig.tank_list.get(i);
			if(size==1){
				focus_left=(FileConfig.width-bm_focus.getWidth())/2;
				disk.setX(focus_left+p_dx);
				disk.setY(bg_y0+p_dy);			
				
			}else if(size==2){
				focus_left=(FileConfig.width-bm_focus.getWidth())/4+100;
				if(i==0){
					disk.setX(focus_left+p_dx);
					disk.setY(bg_y0+p_dy);
				}else{
					disk.setX(FileConfig.tank_list.get(i-1).getX()+foucs_d);
					disk.setY(bg_y0+p_dy);
				}
					
			} else {
				focus_left=(FileConfig.width-bm_focus.getWidth())/8;
				if(i==0){
					disk.setX(focus_left+p_dx);
					disk.setY(bg_y0+p_dy);
				}else{
					disk.setX(FileConfig.tank_list.get(i-1).getX()+foucs_d);
					disk.setY(bg_y0+p_dy);
				}
			}
			
		}
		setFocus();
	}
	
	
	/**添加一个U盘项*/
	public void addItem(Disk dk) {
		int size = FileConfig.tank_list.size();
		if (size <= 3) {
			dk.setX(FileConfig.tank_list.get(size - 1).getX() + foucs_d);
			dk.setY(bg_y0);
			FileConfig.tank_list.add(dk);
			setPos();
		} else {
			Logger.showToast(FileManagerActivity.getInstance(), lang[AppConfig.language][1], 1);
		}

	}
	
	/** 移除指定位置的U盘项，并通知第一页 */
	public void delItem2(int position) {
		synchronized (FileConfig.tank_list) {

			Disk dk = TypeConvertUtil.getListItem(FileConfig.tank_list, position);
			// 内置存储不移除
			if (dk == null || dk.getPath().equals(FileConfig.getSDPath())) {
				return;
			}

			FileConfig.tank_list.remove(position);
			Handler handler = ManagerView.getInstance().getFirstView().getHandler();
			final Message removedMessage = new Message();
			removedMessage.obj = dk.getPath();
			removedMessage.what = 36;
			handler.sendMessage(removedMessage);
			setPos();
		}

	}
	
	/**
	 * 更新
	 * @param ms
	 */
	public void refresh(long ms){
		try {
			Thread.sleep(ms);
			postInvalidate();
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	// 第一部分:View的生命周期
	// 绘图控制函数onDraw
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);
		
		drawDisk2(canvas);
	}
	
	
	/**
	 * Up first takes the selected disk out of network mode if it is in it; otherwise it ejects the
	 * selected disk through delItem2, which ignores internal storage, and then sets focus again.
	 */
	public void updateUp(){
		Disk dk = TypeConvertUtil.getListItem(FileConfig.tank_list,cur_num);
		if(dk!=null&&dk.isRemote()){
			dk.setRemote(false);
			refresh(210);
			return;
		}
		
	    delItem2(cur_num);
	    setFocus();
	}
	
	/**
	 * Opens the selected disk. A local disk sends message 1 to FileConfig.pd_handler, calls
	 * FileConfig.readUsb on the calling thread and switches to the second screen. A disk in
	 * network mode opens FtpActivity for its path, or shows the no-network toast when nothing is
	 * connected. Activity and toast work is posted to the UI thread because this method often runs
	 * on the worker.
	 */
	public void updateOk(){
		Disk dk = FileConfig.tank_list.get(cur_num);
		if(!dk.isRemote()){
			String path = FileConfig.tank_list.get(cur_num).getPath();
			Message msg = new Message();
			msg.what = 1;
			FileConfig.pd_handler.sendMessage(msg);
			FileConfig.readUsb(path);
			
			
			
			toSecond(path);
		}else{
			if(!isNetworkConnected(FileManagerActivity.getInstance())){
			   FileManagerActivity.getInstance().runOnUiThread(new Runnable() {
	               public void run() {
	            	   Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][2]);
	               }
	           });
			  return;
			}
			
			
			
			FileManagerActivity.getInstance().runOnUiThread(new Runnable() {
	               public void run() {
	                	FtpConfig.sharePath=dk.getPath();
	            		Context ctx =FileManagerActivity.getInstance();
	            		Intent intent = new Intent();
	            		intent.setClass(ctx, FtpActivity.class);
	            		ctx.startActivity(intent);
	               }
	           });
		}
		
	}
	/**
	 * 验证网络连接
	 * @param ctx
	 * @return
	 */
	public boolean isNetworkConnected(Context ctx) {
        boolean result = false;
        if (ctx != null) {
            ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info != null) {
                result = info.isAvailable();
            }
        }
        return result;
    }
	
	/**
	 * Takes the selected disk out of network mode when cur_num is a valid index, then redraws
	 * after 10 ms.
	 */
	public void clearRemote(){
		Logger.logDebug("clearRemote cur_num:"+cur_num);
		if(FileConfig.tank_list!=null&&FileConfig.tank_list.size()>0&&cur_num>=0&&FileConfig.tank_list.size()>cur_num)
		FileConfig.tank_list.get(cur_num).setRemote(false);
		refresh(10 );
	}
	
	/**
	 * Stores the path, then splits the displayed info text on the language's separator to get back
	 * the two sizes: "3G可用/共16G" gives "3G" available and "16G" total. Handing over the index,
	 * sending message 56 to the second view and switching screens all happen on the UI thread.
	 */
	public void toSecond(String path){
		
		FileConfig.disk_path=path;
		
		String[] langTexts=this.lang[AppConfig.language];
		String tank_info=FileConfig.tank_list.get(cur_num).getInfo();
		String[] tank_info_ss=tank_info.split(langTexts[0]);
		FileConfig.availsd_usb_size=tank_info_ss[0];
		FileConfig.usb_size=tank_info_ss[1];
		
		FileManagerActivity.getInstance().runOnUiThread(() -> {
			SecondView secondView = ManagerView.getInstance().getSecondView();
			secondView.setNum(cur_num);
			View view = secondView.getView();
			Message msg=new Message();
			msg.what=56;
			ManagerView.getInstance().getSecondView().getHandler().sendMessage(msg);
			FileManagerActivity.getInstance().setCurScreen(view, 2);
		});
	}
	
	
	/**
	 * Animates a one-tile scroll over foucs_d/4 = 125 frames. When the frame already sits at the
	 * edge (bg_x0 for left, bg_x0+1000 for right), only the disks move, 4 units a frame and 500 in
	 * all. Otherwise the disks move 3 units and the frame 1 unit the opposite way, so the relative
	 * shift is still 500. Each frame sleeps about 1 ms per disk plus 1 ms, and the call blocks its
	 * thread for the whole animation.
	 */
	public void move(boolean isLeft){
		
		int x_dif;
		int focus_step;
		int edge = isLeft ? bg_x0 : bg_x0+foucs_d/2*4;
		
		// 焦点已在边缘时只移动磁盘项
		if(focus_left==edge){
			focus_step=0;
			x_dif=4;
		}else{
			focus_step=1;
			x_dif=3;
		}
		
		
		for(int t=0;t<foucs_d/4;t++){
			  
	 		   for(int i=0;i<FileConfig.tank_list.size();i++){
	 			   Disk dk=(Disk)FileConfig.tank_list.get(i);
	 				int diskX=dk.getX();
		 			diskX = isLeft ? diskX+x_dif : diskX-x_dif;
		 			dk.setX(diskX);
		 			refresh(1 );
		 		}

	 		   if(isLeft){
	 			   focus_left-=focus_step;
	 		   }else{
		 			  focus_left+=focus_step;
		 		   }
	 		   refresh(1 );
	 	}
	
	}
	
	/**
	 * At the first disk, or when there is only one disk, the selection stays at 0 and is only
	 * redrawn; otherwise both the index and the frame step one tile left.
	 */
	public void updateLeft() {
		clearRemote();
		if (cur_num <= 0 || FileConfig.tank_list.size() == 1) {
			cur_num = 0;
			setFocus();
			return;
		}
		
		cur_num--;
	    focus_left-=foucs_d;
		setFocus();
	}
	
	/**
	 * At the last disk the index is clamped and nothing is redrawn; otherwise both the index and
	 * the frame step one tile right.
	 */
	public void updateRight(){
		clearRemote();
          int len=FileConfig.tank_list.size();
          int max=len-1;
          if(cur_num >=max || FileConfig.tank_list.size()==1){
        	  cur_num=max;
        	  return;
          }
          cur_num++;
    	  focus_left+=foucs_d;
		  setFocus();
	}
	
	
	// 第二部分：生命周期
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Hiding the window clears isRun, so the worker loop ends after its current pass; showing
		// it sets isRun and takes key focus. A loop that has already ended is restarted by
		// StartThread on the next key press.
		super.onWindowVisibilityChanged(visibility);
		if(visibility==VISIBLE){
			isRun=true;
			requestFocus();
			setFocusable(true);
		}else{
			isRun=false;
		}
	}
	// 第四部分：View绘制
	
	/**
	 * 第二版绘制
	 * @param canvas
	 */
	public void drawDisk2(Canvas canvas){
		synchronized (FileConfig.tank_list) {
		for(int i=0;i<FileConfig.tank_list.size();i++){
			Disk dk =FileConfig.tank_list.get(i);
			if(dk.isFocus()&&!dk.isRemote()){
				drawFocus2(canvas);
			}
			drawItem(canvas,dk);
		}
		}
	}
	
	/**
	 * 消除焦点
	 */
	@Override
	public void clearFocus(){
		for(int i=0;i<FileConfig.tank_list.size();i++){
			Disk dk = FileConfig.tank_list.get(i);
			dk.setFocus(false);
			dk.setRemote(false);
		}
	}
	
	/**
	 * 设置焦点
	 */
	public void setFocus(){
		
		clearFocus();
		if(FileConfig.tank_list!=null&&FileConfig.tank_list.size()>cur_num&&cur_num>=0&&cur_num<FileConfig.tank_list.size())
		FileConfig.tank_list.get(cur_num).setFocus(true);
		refresh(10 );
	}
	
	/**
	 * Every position is logical and passes through FileConfig.scaleX or scaleY. The background
	 * fills its scaled box, and the icon is centered horizontally and placed 65 units above the
	 * background's vertical center. The name starts 40 units in, at 7/8 of the background height;
	 * the info line sits text_h+10 below it, at half the name's text size.
	 */
	public void drawItem(Canvas canvas,Disk dk){
		// 绘制背景
		Bitmap bm=dk.getBm();
		int bm_w=bm.getWidth();
		int bm_h=bm.getHeight();
		int _x=dk.getX(),_y=dk.getY();
			
		int left=FileConfig.scaleX(_x);
		int top=FileConfig.scaleY(_y);
		int right=FileConfig.scaleX(_x+bm_w);
		int bottom=FileConfig.scaleY(_y+bm_h);
		Rect ret = new Rect(left,top,right,bottom);
		canvas.drawBitmap(bm, null ,ret, paint);

		// 绘制图标 
		Bitmap bm_icon=dk.getIcon();
		int icon_w=bm_icon.getWidth();
		int icon_h=bm_icon.getHeight();
		int   x0=dk.getX()+(bm_w-icon_w)/2;
		int   y0=dk.getY()+(bm_h-icon_h)/2-65;
		
		left=FileConfig.scaleX(x0);
		top=FileConfig.scaleY(y0);
		right=FileConfig.scaleX(x0+icon_w);
		bottom=FileConfig.scaleY(y0+icon_h);
		Rect ret_icon = new Rect(left,top,right,bottom);
		canvas.drawBitmap(bm_icon, null ,ret_icon, paint);
		
		// 绘制名称 
		int dialog_x_text=40;
		paint.setTextSize(FileConfig.scaleY(50));
		float dx = FileConfig.scaleX(_x+dialog_x_text);
		float dy = FileConfig.scaleY(_y+bm_h*7/8 );
		canvas.drawText(dk.getName(), dx, dy, paint);
		
		Rect r = new Rect();
        paint.getTextBounds(dk.getName(), 0, dk.getName().length(), r);
        int text_h = r.height();
		
		// 绘制信息
   	int size=FileConfig.scaleY(25);//缩小两倍
		paint.setTextSize(size);
		float dx2 = FileConfig.scaleX(_x+dialog_x_text);
		float dy2 = FileConfig.scaleY(_y+bm_h*7/8+(text_h+10) );
		canvas.drawText(dk.getInfo(), dx2, dy2,paint);
	}
	
	
	/**
	 * 绘制焦点框
	 * @param canvas
	 */
	public void drawFocus(Canvas canvas){
		int offx=26,offy=23;
		     int x0=focus_left,                y0=bg_y0-offy;
        int x1=focus_left+404+offx,y1=y0+594+45;
    	
		 int left=FileConfig.scaleX(x0);
		 int top=FileConfig.scaleX(y0);
		 int right=FileConfig.scaleX(x1);
		 int bottom=FileConfig.scaleX(y1);
		 
		Rect ret = new Rect(left,top,right,bottom);
		canvas.drawBitmap(bm_focus, null ,ret, paint);
		
		if(cur_num!=0 ){
			   int text_x=FileConfig.scaleX(focus_left);
			   int text_y=FileConfig.scaleX(y0);
			   text_y+=30;
			   paint.setTextSize(12);
			   canvas.drawText(	lang[AppConfig.language][3], text_x, text_y, paint);
		}
	}
	
	
	/** 第二版 */
	@SuppressLint("NewApi")
	public void drawFocus2(Canvas canvas){

		// 绘制焦点框并定位加载图标
		int loading_w = bm_focus.getWidth();
		int loading_h = bm_focus.getHeight();
		int _x=focus_left;
		int _y=bg_y0+1;
		
		int left=FileConfig.scaleX(_x);
		int top=FileConfig.scaleY(_y);
		int right=FileConfig.scaleX(_x+loading_w);
		int bottom=FileConfig.scaleY(_y+loading_h);
		Rect ret = new Rect(left,top,right,bottom);
		canvas.drawBitmap(bm_focus, null ,ret, paint);
		iv_loading.setX(FileConfig.scaleX(_x)+loading_w/2);
		iv_loading.setY(FileConfig.scaleY(_y)+loading_h/2);
		iv_loading.invalidate();
		
		// 非内置存储时绘制弹出提示
		if(!FileConfig.tank_list.get(cur_num).getPath().equals(FileConfig.getSDPath())){
			int offx = 25, offy = 13;
			int x0 = focus_left + offx, y0 = bg_y0 - offy, x1 = x0+bm_info.getWidth(), y1 = y0+bm_info.getHeight();
			left = FileConfig.scaleX(x0);
			top = FileConfig.scaleY(y0);
			right = FileConfig.scaleX(x1);
			bottom = FileConfig.scaleY(y1);
			Rect ret_info = new Rect(left, top, right, bottom);
			canvas.drawBitmap(bm_info, null, ret_info, paint);
		}
		
	}
		
	 /**
	  * Maps an Android key code to its bit. In "1L << iKeyCode - 7" the subtraction binds tighter
	  * than the shift, so KEYCODE_0 (7) gives bit 0 and KEYCODE_9 (16) gives bit 9. KEYCODE_A (29)
	  * gives 1024 and KEYCODE_Z (54) gives 1024<<25, which equals K_KEYCODE_Z; DPAD_UP (19)
	  * through DPAD_CENTER (23) give bits 36 to 40. Other codes go through the switch, and unknown
	  * ones return 0, which sets no bit.
	  */
	 public long getLogicKeyByKeyCode(int iKeyCode)
	    {
	        if (iKeyCode >= 7 && iKeyCode <= 16)
	        {
	            return 1L << iKeyCode - 7;
	        }
	        if (iKeyCode >= 29 && iKeyCode <= 54)
	        {
	            return 1024L << iKeyCode - 29;
	        }
	        if (iKeyCode >= 19 && iKeyCode <= 23)
	        {
	            return 68719476736L << iKeyCode - 19;
	        }
	        switch (iKeyCode)
	        {
	        case KeyEvent.KEYCODE_BACK: // 4
	            return K_KEYCODE_BACK;
	        case KeyEvent.KEYCODE_MENU: // 82
	            return K_KEYCODE_MENU;
	        case KeyEvent.KEYCODE_VOLUME_UP: // 24
	            return K_KEYCODE_VOLUME_UP;
	        case KeyEvent.KEYCODE_VOLUME_DOWN: // 25
	            return K_KEYCODE_VOLUME_DOWN;
	        case KeyEvent.KEYCODE_DPAD_CENTER: // 23
	            return K_KEYCODE_DPAD_CENTER;
	        case KeyEvent.KEYCODE_STAR: // 17
	            return K_KEYCODE_STAR;
	        case KeyEvent.KEYCODE_POUND: // 18
	            return K_KEYCODE_POUND;
	        case KeyEvent.KEYCODE_DEL: // 67
	            return K_KEYCODE_DEL;
	        case KeyEvent.KEYCODE_TAB: // 61
	            return K_KEYCODE_TAB;
	        case KeyEvent.KEYCODE_SPACE: // 62
	            return K_KEYCODE_SPACE;
	        case KeyEvent.KEYCODE_ENTER: // 66
	            return K_KEYCODE_ENTER;
	        case KeyEvent.KEYCODE_SOFT_LEFT: // 1
	            return K_KEYCODE_SOFT_LEFT;
	        case KeyEvent.KEYCODE_SOFT_RIGHT: // 2
	            return K_KEYCODE_SOFT_RIGHT;
	        case KeyEvent.KEYCODE_HOME: // 3
	            return K_KEYCODE_HOME;
	        case KeyEvent.KEYCODE_CALL: // 5
	            return K_KEYCODE_CALL;
	        case KeyEvent.KEYCODE_ENDCALL: // 6
	            return K_KEYCODE_ENDCALL;
	        case KeyEvent.KEYCODE_CAMERA: // 27
	            return K_KEYCODE_CAMERA;
	        case KeyEvent.KEYCODE_POWER: // 26
	            return K_KEYCODE_POWER;
	        case KeyEvent.KEYCODE_CLEAR: // 28
	            return K_KEYCODE_CLEAR;
	        default:
	            return 0L;
	        }
	    }
	    
	    /**
	     * Tests the snapshot rather than curKeyPressed, so one pass sees a stable key set; a mask
	     * of several keys is true if any one of them is pressed.
	     */
	    public boolean isKeyPressed(long iKeys)
	    {
	        return (keyPressed & iKeys) != 0L;
	    }
	    
	    /**
	     * Takes the keys pressed since the last pass and clears the accumulators. It holds the
	     * class lock that logicKeyPressed also takes, so a press arriving in between is not lost,
	     * and each press is handled in exactly one pass.
	     */
	    public void updateKey()
	    {
	        synchronized (ViewTank.class) {
	        keyPressed = curKeyPressed;
	        curKeyPressed = 0;
	        curKeyReleased = 0;
	        }
	    }
	    
	    public void updatePointer()
	    {
	    }
	    
	    /**
	     * Runs on the UI thread and ORs the key's bit into the pending set for the worker.
	     */
	    public void logicKeyPressed(int iKeyCode)
	    {
	        long iKey = getLogicKeyByKeyCode(iKeyCode);
	        synchronized (ViewTank.class) {
	        curKeyPressed |= iKey;
	        curKeyState |= iKey;
	        }
	    }
	    
	    
	    /**
	     * Worker loop: lays out the row once, then every 80 ms takes the pending keys and handles
	     * at most one action, checked in the order up, down, left, right, OK, back. Down only
	     * plays a sound.
	     */
	    @Override
	    public synchronized void run() {
	    	setPos();
	    	while (isRun) {
	    		
	    		// 更新物理按键
	    		updateKey();
	    		// 更新鼠标，触摸屏信息
	    		updatePointer();
	    		
	    		if (isKeyPressed(K_KEYCODE_DPAD_UP) )
	            {
	    			MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
	    		   
	    		    updateUp();
	    		    
	    		}else if (isKeyPressed(K_KEYCODE_DPAD_DOWN) )
	            {
	    			MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
	            }else if (isKeyPressed(K_KEYCODE_DPAD_LEFT) )
	            {
	            	MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
	            	updateLeft();   		
	            }
	            else if (isKeyPressed(K_KEYCODE_DPAD_RIGHT) )
	            {
	            	MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
	            	updateRight();
	            }
	            else if (isKeyPressed(K_KEYCODE_DPAD_CENTER) ||
	            	isKeyPressed(K_KEYCODE_ENTER)
	            	)
	            {
	    			Logger.logDebug("K_KEYCODE_DPAD_CENTER");
	    			MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
	    			updateOk();
	            }
	            else if (isKeyPressed(K_KEYCODE_BACK) )
	            {
	    			Logger.logDebug("K_KEYCODE_BACK*****");
	    			MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
	    			
	        		// Clears the internal storage entry in disk_Map before finishing the activity,
	        		// as exitFileManager does.
	        		String usb_path=FileConfig.getSDPath();
	        		String[] ss_path=usb_path.split("/");
	        		String key_path=ss_path[ss_path.length-1];
	        		if( FileConfig.disk_Map.get(key_path)!=null){
	        			FileConfig.disk_Map.get(key_path).clear();
	        		}
	                 FileManagerActivity.getInstance().finish();
				
	            }
	            
	            
	    		
	    		try {
	    			Thread.sleep(80);
	    		} catch (InterruptedException e) {
	    			 ThrowableExtension.printStackTrace(e);
	    		}
	    		
	    	}
	    }

	    // 第三部分：键盘和触屏消息函数
	    @Override
	    public boolean onKeyDown(int iKeyCode, KeyEvent event)  
	    {
	    	// Restarts the worker if it has stopped, then queues navigation, OK and menu keys for
	    	// it. Back and escape exit at once on the UI thread, and other keys fall through to
	    	// View.
	    	StartThread();
	        switch (iKeyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: // 66
		case KeyEvent.KEYCODE_MENU:{ // 82
			logicKeyPressed(iKeyCode);
			return true;
		}
		case KeyEvent.KEYCODE_BACK: // 4
		case KeyEvent.KEYCODE_ESCAPE:{ // 111
			exitFileManager();
			return true;
		}

	      }

	        return super.onKeyDown(iKeyCode, event);  
	    }  
	    
	    /**
	     * Clears the disk_Map entry keyed by the last segment of the internal storage path, then
	     * finishes the activity.
	     */
	    private void exitFileManager(){
			String usb_path=FileConfig.getSDPath();
    		String[] ss_path=usb_path.split("/");
    		String key_path=ss_path[ss_path.length-1];
    		if( FileConfig.disk_Map.get(key_path)!=null){
    			FileConfig.disk_Map.get(key_path).clear();
    		}
	      
			FileManagerActivity.getInstance().finish();
	    }

	    @Override
	    public boolean onKeyUp(int iKeyCode, KeyEvent event)
	    {
	            // Records the release and drops the key from the held set; returning true consumes
	            // every key-up, including keys that onKeyDown passed on.
	            long iKey = getLogicKeyByKeyCode(iKeyCode);
	            curKeyReleased |= iKey;
	            curKeyState &= ~iKey;
	        
	        return true;
	    }

	    @SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			synchronized (FileConfig.tank_list) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	            int x = (int) ev.getX();
	            int y = (int) ev.getY();
	            Logger.logDebug("onTouchEvent");
	            for( int i=0;i<FileConfig.tank_list.size();i++){
	            	 Disk dk = FileConfig.tank_list.get(i);
	            	 int dk_x=dk.getX();
	            	 int dk_y=dk.getY();
	            	 
	            	 Logger.logDebug("onTouchEvent:"+i);
	            	 if( x<FileConfig.scaleX(dk_x + usb_w) && x>FileConfig.scaleX(dk_x)){
	            		 if( y<FileConfig.scaleY(dk_y+usb_h) && y>FileConfig.scaleY(dk_y)){
	            			 for(int j=0;j<FileConfig.tank_list.size();j++){
	    					   Disk otherDisk = FileConfig.tank_list.get(j);
	    					   otherDisk.setFocus(false);
	    					   otherDisk.setRemote(false);
	            			 }
	            			 
	                 	    // Moves the frame by whole tiles: going from index 0 to a touch on
	                 	    // index 2 shifts it 1000 units right.
	                 	    focus_left+=foucs_d*(i-cur_num);
	                 	    cur_num=i;
	                 	    Logger.logDebug("onTouchEvent: run ok");
	                 	    
	                 	    dk.setFocus(true);;
	                 	    invalidate();
	            			 updateOk();
		            		 return true;
	            		 }
	            	 } 
	            	 
	            	 // 网络设置
	            	 int remote_x = dk.getX() + (usb_w - remote_w) / 2;
						int remote_y = dk.getY() + usb_h + 30;
						int remote_x2 = remote_x + remote_w;
						int remote_y2 = remote_y + remote_w;
						if (x < FileConfig.scaleX(remote_x2) && x > FileConfig.scaleX(remote_x)) {
							if (y < FileConfig.scaleY(remote_y2) && y > FileConfig.scaleY(remote_y)) {
								for (int j = 0; j < FileConfig.tank_list.size(); j++) {
									Disk otherDisk = FileConfig.tank_list.get(j);
									otherDisk.setFocus(false);
									otherDisk.setRemote(false);
								}

								focus_left += foucs_d * (i - cur_num);
								cur_num = i;
								dk.setRemote(true);
								invalidate();
								updateOk();
								return true;
							}
	            	 }
	            	  
	            }
	         
			}


			}
	        return true;

	    }
	    
	    

}
