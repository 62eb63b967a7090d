/*
 * Builds and drives a storage summary screen: a header with title and file count, one large tile
 * for all files, four tiles for installers, videos, pictures and music, a usage bar and size
 * labels. Message 56 starts a worker thread that walks the disk into the per-disk cache
 * FileConfig.disk_Map and FileConfig's shared media lists. Message 52 then refreshes the header,
 * ThirdView's top-level list and the media lists on the handler thread, signals
 * FileConfig.pd_handler, and queues 57, which labels the tiles with counts. getView must run
 * first, since the tiles exist only after it.
 */
package com.tv.filemanager.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.Logger;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.UsbStartService;
import com.tv.filemanager.bean.DiskBean;
import com.tv.filemanager.bean.FileBean;
import com.tv.filemanager.screen.MainScreen;
import com.tv.filemanager.tools.Factory;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.tools.MultiMediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*二级目录*/
public class SecondView {

    /**
     * Root container, created on the first getView call; once it is non-null, getView refreshes
     * instead of building.
     */
    private RelativeLayout view;

    /**
     * Focus index mapping used by the click listeners and updateView: 0 is di_all, 1 di_apk, 2
     * di_video, 3 di_pic, 4 di_music.
     */
    private DiskItem 
    di_all,
    di_apk,
    di_video,
    di_pic,
    di_music;

    private MainScreen ms;

    /**
     * Header that shows the disk title and the total file count set by allUpdate.
     */
    private ShareView shareView;

    /**
     * Progress is the used share of the disk as a whole percent from 0 to 100, set by allUpdate.
     */
    private BarProgressView bar;

    private TextView used_memory;

    private TextView all_memory;

    /**
     * Gap between neighbouring tiles; with 0 each tile starts exactly where the one to its left
     * ends.
     */
    private final int dx=0,dy=0;

    private int x0=(FileConfig.width-404)/2,y0=(FileConfig.height-594)/2;

    private int x1=(FileConfig.width-808)/3,y1=(FileConfig.height-594)/2

    ,x2=(FileConfig.width-808)*2/3+404,y2=(FileConfig.height-594)/2;

    /**
     * The whole tile grid is anchored here; for a 1920x1080 screen this gives all_x = 240 and
     * all_y = 1080/5 + 25 = 241.
     */
    private final int  	all_x=FileConfig.width/8,all_y=FileConfig.height/5+25;
    
    /**
     * Mutable: updateView and delViewFoucs overwrite these, but the final positions below read
     * them only once, at field initialization, so later changes resize tiles without moving the
     * grid.
     */
    private int all_w=460,all_h=650;
    
    /**
     * Installer tile sits right of the large tile; with the 240 example, apk_x = 240 + 460 + 0 =
     * 700.
     */
    private final int apk_x=all_x+all_w+dx,apk_y=all_y;
    
    /**
     * Size shared by all four small tiles; the final coordinates below keep the initial 496 and
     * 338 even after these change.
     */
    private int apk_w=496,apk_h=338;
    
    /**
     * Video tile sits right of the installer tile; in the example video_x = 700 + 496 = 1196.
     */
    private final int video_x=apk_x+apk_w+dx,video_y=all_y;
    
    private final int video_w=apk_w,video_h=apk_h;
    
    /**
     * The lower row overlaps the upper by 25 pixels; in the example pic_y = 241 + 338 - 25 = 554.
     */
    private final int pic_x=apk_x,pic_y=all_y+video_h-25;
    
    private final int pic_w=apk_w,pic_h=apk_h;
    
    /**
     * Music tile sits under the video tile, at the picture row's height.
     */
    private final int music_x=video_x,music_y=pic_y;
    
    private final int music_w=apk_w,music_h=apk_h;

    /**
     * Size labels sit 40 pixels in from the grid, near the bottom seventh of the screen; for a
     * height of 1080, 1080*6/7 truncates to 925, so availmemory_y = 895.
     */
    private final int availmemory_x=all_x+40,availmemory_y=FileConfig.height*6/7-30;

    private final int availmemory_w=FileConfig.width;

    /**
     * The 300-wide total size label ends at all_x + 1360, while the 1404-wide bar spans all_x + 40
     * to all_x + 1444.
     */
    private final int tools_size_x=all_x+1410-350,tools_size_y=availmemory_y;

    /**
     * Bar sits 40 pixels below the size labels, sharing their left edge.
     */
    private final int par_x=availmemory_x,par_y=availmemory_y+40;

    /**
     * Index of the focused tile, 0 to 4; any other value makes updateView only reset the tiles.
     */
    private int foucsCur=0;

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that built this
     * object; that thread must have one, and the text and layout changes made in handleMessage
     * need it to be the UI thread.
     */
    private Handler second_hdr;

    /**
     * All files found on the current disk, taken from the FileConfig.disk_Map cache; scan_run sets
     * it to a non-null list before sending message 52.
     */
    private List<File> all_list;
    
    /**
     * Row is chosen by AppConfig.language, so only 0 and 1 are valid; row 0 is simplified and row
     * 1 traditional Chinese. Columns: 0 to 4 tile names, 5 local disk title, 6 no files, 7 and 8
     * wrap the file count, 9 and 10 used and total prefixes, then empty label and count suffix
     * pairs for pictures (11, 12), installers (13, 14), music (15, 16) and videos (17, 18).
     */
    private String[][] lang={{"全部文件","安装包","视频","图片","音乐","本地磁盘","无文件","共","个文件","已使用: ","共有: ","无图片","张图片","无安装包","个安装包","无音乐","首音乐","无视频","个视频"},{"全部文件","安裝包","視頻","圖片","音樂","本地磁盤","無文件","共","個文件","已使用: ","共有: ","無圖片","張圖片","無安裝包","個安裝包","無音樂","首音樂","無視頻","個視頻"}};

    /**
     * Only the handler is created here; views wait for getView.
     */
    public SecondView(){
        second_hdr=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Scan finished: refresh synchronously, then queue dis_run and message 57 in
                    // that order, so pd_handler is signalled before refresh_run recomputes the
                    // header and sets the tile counts.
                    case 52:
                        synaUpdate();
                        getHandler().post(dis_run);
                        Message m=new Message();
                        m.what=57;
                        getHandler().sendMessage(m);
                        break;
                    // The walk runs on a new thread so this Looper is not held while the whole
                    // disk is recursed.
                    case 56:
                        new Thread(scan_run).start();
                        break;
                    case 57:
                        getHandler().post(refresh_run);
                        break;
                    default:break;
                }
            }
        };
    }

    /**
     * Zero makes allUpdate show the local disk title; any other value shows the last path segment
     * of FileConfig.disk_path.
     */
    private int num;

    /**
     * First call builds the whole screen; later calls only refresh the large tile's size info from
     * FileConfig and return the same layout.
     */
    public View getView() {

        if (view == null) {

            FileManagerActivity ma = FileManagerActivity.getInstance();

            view = new RelativeLayout(ma);

            shareView = new ShareView(ma);

            view.addView(shareView, Factory.createRelativeLayoutParams(0, 0, FileConfig.width, -1));

            DiskBean di = new DiskBean();

            di.setDisk(lang[AppConfig.language][0]);
            
            di.setBg(R.drawable.u_bg);
            
            di.setFocus_bg(R.drawable.bg_light);

            // This setBg call follows the one above, so u_bg2 is the value passed last, the same
            // one the refresh branch sets.
            di.setBg(R.drawable.u_bg2);

            di.setSize(FileConfig.usb_size);

            di.setAvail__size(FileConfig.availsd_usb_size);

            di_all = new DiskItem(ma, di);

            di_all.setBg_dx(23);

            di_all.setBg_dy(32);
            
            // The large tile starts focused, matching foucsCur's initial 0.
            di_all.setFocus(true);

            di_all.setIcon_x(35);

            di_all.setIcon_w(244);

            di_all.setIcon_h(225);

            di_all.setVisibility(View.VISIBLE);

            di_all.setName_dy(50);

            di_all.setName_x(0.3);

            di_all.setName_y(0.7);

            di_all.setInfo_x(0.16);

            di_all.setInfo_y(0.9);

            di_all.invalidate();

            // Each tile's listener repeats this sequence with its own index: clear focus on all
            // five tiles, focus the clicked one, record the index, then call MainScreen.ok() with
            // foucsCur already pointing at this tile.
            di_all.setOnClickListener(dv -> {
                DiskItem clickedItem = (DiskItem) dv;
                delFocus();
                clickedItem.setFocus(true);
                setFoucsCur(0);
                clickedItem.invalidate();
                ManagerView.getInstance().getMainScreen().ok();
            });

            // Placed at the initial 460x650 size; the first updateView switches to the 404x594
            // rest size.
            view.addView(di_all, Factory.createRelativeLayoutParams(all_x, all_y, all_w, all_h));

            DiskBean apk = new DiskBean();

            apk.setDisk(lang[AppConfig.language][1]);

            apk.setBg(R.drawable.apk_bg);

            apk.setFocus_bg(R.drawable.bg_light_small);

            di_apk = new DiskItem(ma, apk);

            di_apk.setFocus(false);
            
            // The small tiles start with empty info; RefreshItem fills in counts after a scan.
            String sisize = "";

            di_apk.setInfo(sisize);

            di_apk.setIcon_h(146);

            di_apk.setIcon_w(145);

            di_apk.setName_x(0.56);

            di_apk.setName_y(0.45);

            di_apk.setInfo_x(0.56);

            di_apk.setInfo_y(0.6);

            di_apk.setVisibility(View.VISIBLE);

            di_apk.invalidate();

            di_apk.setOnClickListener(dv -> {
                DiskItem clickedItem = (DiskItem) dv;
                delFocus();
                clickedItem.setFocus(true);
                setFoucsCur(1);
                clickedItem.invalidate();
                ManagerView.getInstance().getMainScreen().ok();
            });

            view.addView(di_apk, Factory.createRelativeLayoutParams(apk_x, apk_y, apk_w, apk_h));

            DiskBean video = new DiskBean();

            video.setDisk(lang[AppConfig.language][2]);

            video.setBg(R.drawable.video_bg);

            video.setFocus_bg(R.drawable.bg_light_small);

            di_video = new DiskItem(ma, video);

            di_video.setFocus(false);

            di_video.setInfo("");

            di_video.setVisibility(View.VISIBLE);

            di_video.invalidate();

            di_video.setIcon_w(157);

            di_video.setIcon_h(149);

            di_video.setName_x(0.56);

            di_video.setName_y(0.45);

            di_video.setInfo_x(0.56);

            di_video.setInfo_y(0.6);

            di_video.setOnClickListener(dv -> {
                DiskItem clickedItem = (DiskItem) dv;
                delFocus();
                clickedItem.setFocus(true);
                setFoucsCur(2);
                clickedItem.invalidate();
                ManagerView.getInstance().getMainScreen().ok();
            });

            // apk_w and apk_h here equal video_w and video_h, since both come from the initial
            // 496x338.
            view.addView(di_video, Factory.createRelativeLayoutParams(video_x, video_y, apk_w,
                    apk_h));

            DiskBean pic = new DiskBean();

            pic.setDisk(lang[AppConfig.language][3]);

            pic.setBg(R.drawable.pic_bg);

            pic.setFocus_bg(R.drawable.bg_light_small);

            di_pic = new DiskItem(ma, pic);

            di_pic.setFocus(false);
            
            String pisize = "";

            di_pic.setInfo(pisize);

            di_pic.setIcon_h(142);

            di_pic.setIcon_w(131);

            di_pic.setName_x(0.56);

            di_pic.setName_y(0.45);

            di_pic.setInfo_x(0.56);

            di_pic.setInfo_y(0.6);

            di_pic.setVisibility(View.VISIBLE);

            di_pic.invalidate();

            di_pic.setOnClickListener(dv -> {
                DiskItem clickedItem = (DiskItem) dv;
                delFocus();
                clickedItem.setFocus(true);
                setFoucsCur(3);
                clickedItem.invalidate();
                ManagerView.getInstance().getMainScreen().ok();
            });


            view.addView(di_pic, Factory.createRelativeLayoutParams(pic_x, pic_y, apk_w, apk_h));

            DiskBean music = new DiskBean();

            music.setDisk(lang[AppConfig.language][4]);

            music.setBg(R.drawable.music_bg);

            music.setFocus_bg(R.drawable.bg_light_small);

            di_music = new DiskItem(ma, music);

            di_music.setFocus(false);

            di_music.setInfo("");

            di_music.setIcon_w(93);

            di_music.setIcon_h(133);

            di_music.setName_x(0.56);

            di_music.setName_y(0.45);

            di_music.setInfo_x(0.56);

            di_music.setInfo_y(0.6);

            di_music.setVisibility(View.VISIBLE);

            di_music.invalidate();

            di_music.setOnClickListener(dv -> {
                DiskItem clickedItem = (DiskItem) dv;
                delFocus();
                clickedItem.setFocus(true);
                setFoucsCur(4);
                clickedItem.invalidate();
                ManagerView.getInstance().getMainScreen().ok();
            });

            view.addView(di_music, Factory.createRelativeLayoutParams(music_x, music_y, apk_w,
                    apk_h));

            bar = new BarProgressView(ma);

            bar.setLayoutParams(Factory.createRelativeLayoutParams(par_x,
                    par_y, 1404, 25));
            bar.setbackbg(R.drawable.progress_clip, R.drawable.pb_dark);

            bar.setup(ma);

            view.addView(bar);

            used_memory = new TextView(ma);

            used_memory.setTextColor(Color.WHITE);

            used_memory.setLayoutParams(Factory.createRelativeLayoutParams(availmemory_x, availmemory_y, availmemory_w, 50));

            view.addView(used_memory);

            all_memory = new TextView(ma);

            all_memory.setTextColor(Color.WHITE);

            all_memory.setLayoutParams(Factory.createRelativeLayoutParams(tools_size_x, tools_size_y, 300, 50));

            // Right gravity keeps the total size text against the right edge of its 300-wide box.
            all_memory.setGravity(Gravity.RIGHT);

            view.addView(all_memory);

        } else {

            // Refresh path: the large tile's bean is updated in place, and its info text is the
            // available size, 可用/共 (available of total), then the total size.
            DiskBean di = di_all.getBean();
            
            di.setBg(R.drawable.u_bg2);

            di.setSize(FileConfig.usb_size);

            di.setAvail__size(FileConfig.availsd_usb_size);
            
            String sizeString = FileConfig.availsd_usb_size+"可用/共"+FileConfig.usb_size;

            di_all.setBean(di);
            
            di_all.setInfo(sizeString);

            di_all.invalidate();
        }
        
        return view;
    }

    /*设置view获得焦点所需的变化*/
    public void updateView() {
    	
    	/*先去掉之前的焦点*/
    	delViewFoucs();
    	
        // The reset runs first so only one tile is enlarged. The focused tile moves 40 pixels up
        // and left and grows: the large one to 500x710, a small one to 540x366, 100 wider and 84
        // taller than its 440x282 rest size, so it grows roughly around its centre. view and the
        // tiles are used without null checks, so getView must have run.
        switch(foucsCur){
            case 0:
            	
            	all_w=500;
            	
            	all_h=710;
            	
                // The enlarged large tile uses a name offset of 20; delViewFoucs sets it back to
                // 60.
                di_all.setName_dy(20);
                
                di_all.invalidate();
                
                view.updateViewLayout(di_all, Factory.createRelativeLayoutParams(all_x-40, all_y-40,all_w, all_h));
                
                break;
            case 1:
            	
            	// apk_w and apk_h are shared by all four small tiles, but only the focused tile is
            	// laid out with them here; the next delViewFoucs call resets them.
            	apk_w=540;
            	
            	apk_h=366;
            	
            	di_apk.invalidate();
            	
            	view.updateViewLayout(di_apk, Factory.createRelativeLayoutParams(apk_x-40, apk_y-40, apk_w, apk_h));
            	
            	break;
            case 2:
            	
            	apk_w=540;
            	
            	apk_h=366;
            	
            	di_video.invalidate();
            	
            	view.updateViewLayout(di_video, Factory.createRelativeLayoutParams(video_x-40, video_y-40, apk_w, apk_h));
            	
            	break;
            case 3:
            	
            	apk_w=540;
            	
            	apk_h=366;
            	
            	di_pic.invalidate();
            	
            	view.updateViewLayout(di_pic, Factory.createRelativeLayoutParams(pic_x-40, pic_y-40, apk_w, apk_h));

            	break;
            case 4:
            
            	apk_w=540;
            	
            	apk_h=366;
            	
            	di_music.invalidate();
            	
            	view.updateViewLayout(di_music, Factory.createRelativeLayoutParams(music_x-40, music_y-40, apk_w, apk_h));
            	
            	break;
            default:break;
        }

    }
    
    /*初始化view的所有item到最初的状态*/
    private void delViewFoucs()
    {
    	// Puts every tile back at its grid position with rest sizes 404x594 and 440x282, smaller
    	// than the 460x650 and 496x338 that getView uses; positions still come from the final
    	// fields computed with the larger initial widths.
    	all_w=404;
    	
    	all_h=594;
    	
    	apk_w=440;
    	
    	apk_h=282;
    			
        di_all.setName_dy(60);
        
        di_all.invalidate();
    	
    	view.updateViewLayout(di_all, Factory.createRelativeLayoutParams(all_x, all_y, all_w, all_h));
    	
    	di_apk.invalidate();
    	
    	view.updateViewLayout(di_apk, Factory.createRelativeLayoutParams(apk_x, apk_y, apk_w, apk_h));
    	
    	di_video.invalidate();
    	
    	view.updateViewLayout(di_video, Factory.createRelativeLayoutParams(video_x, video_y, apk_w, apk_h));
    	
    	di_pic.invalidate();
    	
    	view.updateViewLayout(di_pic, Factory.createRelativeLayoutParams(pic_x, pic_y, apk_w, apk_h));
    	
    	di_music.invalidate();
    	
    	view.updateViewLayout(di_music, Factory.createRelativeLayoutParams(music_x, music_y, apk_w, apk_h));
    	
    }

    /*获取文件夹内所有文件*/
    public void getAllFiles(File directory, List<File> files) 
    {

        // Depth-first walk that adds each non-directory to files and also appends it to
        // FileConfig's shared media lists without clearing them, so callers clear those lists
        // first or rebuild them afterwards. The four type checks are independent, so a file
        // matching several lands in several lists. A directory whose listFiles returns null is
        // skipped.
        if (directory.isDirectory()) {
            File[] fileList = directory.listFiles();
            if(fileList != null){
                for (File file : fileList) {
                    getAllFiles(file, files);
                }
            }
        } else if (directory != null) {

            files.add(directory);

            if(fileType.isImageFile(directory)){

                FileBean fb=new FileBean();

                fb.setFile(directory);

                fb.setName(directory.getName());

                FileConfig.pic_list.add(fb);
            }

            if(fileType.isApkFile(directory)){

                FileBean fb=new FileBean();

                fb.setFile(directory);

                fb.setName(directory.getName());

                FileConfig.apk_list.add(fb);

            }

            if(fileType.isAudioFile(directory)){

                FileBean fb=new FileBean();

                fb.setFile(directory);

                fb.setName(directory.getName());

                FileConfig.music_list.add(fb);
            }

            if(fileType.isVideoFile(directory)){

                FileBean fb=new FileBean();

                fb.setFile(directory);

                fb.setName(directory.getName());

                FileConfig.vedio_list.add(fb);

            }

        }
    }

    /**
     * One type checker shared by the walk and both classification passes.
     */
    private MultiMediaType fileType=new MultiMediaType();
    
    /*点击U盘元素的时候，刷新获取U盘里面的文件*/

    public void getUsbInfo() {
        // Cache key is the last segment of UsbStartService.path; String.split drops trailing empty
        // strings, so /mnt/usb/sda1 and /mnt/usb/sda1/ both give sda1. The walk below reads
        // FileConfig.disk_path, not this path.
        String path = UsbStartService.path;
        String[] fields = path.split("/");
        
        String diskName=fields[fields.length-1];

        // Walks only when the cache has nothing for this key; a walk that throws leaves the key
        // unset, so the next call walks again.
        if(FileConfig.disk_Map.get(diskName)==null||FileConfig.disk_Map.get(diskName).isEmpty()){
            List<File> files = Collections.synchronizedList(new ArrayList<>());

            try {
                File file = new File(FileConfig.disk_path);
                getAllFiles(file, files);

                FileConfig.disk_Map.put(diskName,files);

            }catch (Throwable e){
            	ThrowableExtension.printStackTrace(e);
            }
        }
        
        all_list=FileConfig.disk_Map.get(diskName);
        if(all_list==null)all_list=Collections.synchronizedList(new ArrayList<>());

        FileConfig.all_first_list.clear();

        File file = new File(path);
        File[] fileList = file.listFiles();
        // An unlistable path returns here, so the media lists keep what the walk above appended,
        // or their earlier contents if no walk ran.
        if (fileList == null) {
            return;
        }

        // Top-level entries only: ThirdView's items are cleared, each entry goes through sortFile,
        // then firstList is called once all are in.
        ThirdView tv = ManagerView.getInstance().getThirdView();
        tv.clearListItem();

        for (File f : fileList) {
            if(f==null)continue;
            FileBean fb = new FileBean();
            fb.setFile(f);
            fb.setName(f.getName());
            tv.sortFile(fb);
        }

        tv.firstList();

        // Rebuilt from the cache, which also discards what getAllFiles appended during a walk
        // above, so no file is counted twice.
        FileConfig.apk_list.clear();
        FileConfig.vedio_list.clear();
        FileConfig.pic_list.clear();
        FileConfig.music_list.clear();

        for(int i=0;i<all_list.size();i++){
            File f = ListUtils.get(all_list,i);
            if(f==null)continue;

            if(fileType.isApkFile(f)){

                FileBean fb = new FileBean();
                fb.setFile(f);
                fb.setName(f.getName());

                FileConfig.apk_list.add(fb);
            }

            String postfir = f.getAbsolutePath();

            // Video, picture and music are exclusive here through else-if, so a file matching more
            // than one goes only to the first; installers are checked separately. otherUpdate uses
            // four independent checks, so counts can differ between the two passes.
            if(fileType.isVideoFile(f)){
                FileBean fb = new FileBean();
                fb.setFile(f);
                fb.setName(f.getName());

                FileConfig.vedio_list.add(fb);
            }else if(fileType.isImageFile(f)){

                FileBean fb = new FileBean();
                fb.setFile(f);
                fb.setName(f.getName());

                FileConfig.pic_list.add(fb);
            }else if(fileType.isAudioFile(f)){

                FileBean fb = new FileBean();
                fb.setFile(f);
                fb.setName(f.getName());

                FileConfig.music_list.add(fb);

            }
        }
    }

    public Handler getHandler() {
        return second_hdr;
    }

    private void synaUpdate()
    {
        // Runs on the handler thread in this order: header and usage, ThirdView's top-level list,
        // then the media lists from all_list.
        allUpdate();

        allFirstUpdate();

        otherUpdate();
    }

    private void allUpdate()
    {
        String[] fields = FileConfig.disk_path.split("/");

        String diskName=fields[fields.length-1];

        // num selects the title: zero shows the local disk label, otherwise the last segment of
        // FileConfig.disk_path.
        if(num==0)
        {
            shareView.setTitle(lang[AppConfig.language][5]);
        }else {
            shareView.setTitle(fields[fields.length - 1]);
        }

        // Example: 12 cached files with row 0 shows 共12个文件; a null or empty list shows 无文件.
        if(all_list!=null&&all_list.size()!=0)
            shareView.setSize(lang[AppConfig.language][7]+all_list.size()+lang[AppConfig.language][8]);
        else
            shareView.setSize(lang[AppConfig.language][6]);

        shareView.postInvalidate();

        // readUsb is called with the current disk path before used_usb_size and usb_size are read
        // into the labels.
        FileConfig.readUsb(FileConfig.disk_path);
        used_memory.setText(String.format("%s%s",lang[AppConfig.language][9],FileConfig.used_usb_size));
        used_memory.postInvalidate();

        all_memory.setText(String.format("%s%s", lang[AppConfig.language][10],FileConfig.usb_size));
        all_memory.postInvalidate();

        // Prevents division by zero below; it writes 1 back into the shared FileConfig.disk_size.
        if(FileConfig.disk_size ==0)FileConfig.disk_size =1;

        // avail*1000/size/10 is the free percent, subtracted from 100. Example: avail 300 of size
        // 1000 gives 300*1000/1000/10 = 30 free, so 70 used. A result of zero or below, as when
        // avail exceeds size, puts the bar at 0.
        int usedPercent = (int)(100 - FileConfig.disk_avail * 1000 / FileConfig.disk_size/10);
        int barPercent;
        if(100 - FileConfig.disk_avail * 1000/ FileConfig.disk_size/10<=0)
            barPercent=0;
        else barPercent=usedPercent;
        bar.setProgress(barPercent);
        bar.setMax(100);
    }

    private void allFirstUpdate()
    {
        // Same top-level listing as getUsbInfo but for FileConfig.disk_path; an unlistable
        // directory returns after all_first_list is cleared, leaving ThirdView's items as they
        // were.
        FileConfig.all_first_list.clear();

        File file = new File(FileConfig.disk_path);
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return;
        }

        ThirdView tv = ManagerView.getInstance().getThirdView();
        Logger.log("allFirstUpdate thirdView:"+tv);
        tv.clearListItem();

        for (File f : fileList) {
            FileBean fb = new FileBean();
            fb.setFile(f);
            fb.setName(f.getName());
            tv.sortFile(fb);
        }

        tv.firstList();
    }

    /**
     * This is the background scan. A disk whose cached list is missing or empty is scanned again,
     * so an empty disk is walked on every run. If the walk throws, nothing is cached and all_list
     * takes whatever the map already held, or an empty list if it held nothing.
     */
    private Runnable scan_run=new Runnable() {
        @Override
        public void run() {
            String[] fields = FileConfig.disk_path.split("/");

            String diskName=fields[fields.length-1];

            if(FileConfig.disk_Map.get(diskName)==null||FileConfig.disk_Map.get(diskName).isEmpty()){
                // Cleared only when a walk follows, because getAllFiles appends to them; on a
                // cache hit otherUpdate rebuilds them after message 52.
                FileConfig.pic_list.clear();
                FileConfig.apk_list.clear();
                FileConfig.music_list.clear();
                FileConfig.vedio_list.clear();

                List<File> files = Collections.synchronizedList(new ArrayList<>());

                try {
                    File file = new File(FileConfig.disk_path);
                    getAllFiles(file, files);

                    FileConfig.disk_Map.put(diskName,files);

                }catch (Throwable e){
                	ThrowableExtension.printStackTrace(e);
                }
            }

            all_list=FileConfig.disk_Map.get(diskName);
            if(all_list==null)all_list=Collections.synchronizedList(new ArrayList<>());

            // Hands control back to the handler thread; all_list is non-null by now, which
            // otherUpdate depends on.
            Message m=new Message();
            m.what=52;
            getHandler().sendMessage(m);
        }
    };

    private Runnable dis_run=new Runnable() {
        @Override
        public void run() {
            // obtainMessage sets pd_handler as the target; it receives what=2 once the scan's
            // synchronous refresh has run.
            Message m=FileConfig.pd_handler.obtainMessage();
            m.what=2;
            FileConfig.pd_handler.sendMessage(m);
        }
    };

    private Runnable refresh_run=new Runnable() {
        @Override
        public void run() {
            // Runs after message 57, so header and usage are recomputed once more before the tiles
            // get their counts.
            allUpdate();
            RefreshItem();
        }
    };

    private void RefreshItem()
    {
    	// Each small tile shows its list size with a suffix, or the empty label when the list is
    	// null or empty; for example 3 pictures with row 0 reads 3张图片. postInvalidate is used
    	// because it may be called from any thread.
    	if(FileConfig.pic_list!=null&&FileConfig.pic_list.size()!=0)
            di_pic.setInfo(FileConfig.pic_list.size()+lang[AppConfig.language][12]);
        else
            di_pic.setInfo(lang[AppConfig.language][11]);
    	
        di_pic.postInvalidate();

    	if(FileConfig.apk_list!=null&&FileConfig.apk_list.size()!=0)
            di_apk.setInfo(FileConfig.apk_list.size()+lang[AppConfig.language][14]);
        else
            di_apk.setInfo(lang[AppConfig.language][13]);
    	
		di_apk.postInvalidate();
		
		if(FileConfig.music_list!=null&&FileConfig.music_list.size()!=0)
            di_music.setInfo(FileConfig.music_list.size()+lang[AppConfig.language][16]);
        else
            di_music.setInfo(lang[AppConfig.language][15]);
            
        di_music.postInvalidate();
        
        if(FileConfig.vedio_list!=null&&FileConfig.vedio_list.size()!=0)
            di_video.setInfo(FileConfig.vedio_list.size()+lang[AppConfig.language][18]);
        else
            di_video.setInfo(lang[AppConfig.language][17]);
        
		di_video.postInvalidate();

    }

    private void otherUpdate() {
    	
        // Rebuilds the four shared media lists from all_list with independent checks, so one file
        // can appear in several; all_list must be non-null, which scan_run ensures before message
        // 52.
        FileConfig.pic_list.clear();

        FileConfig.apk_list.clear();

        FileConfig.music_list.clear();

        FileConfig.vedio_list.clear();

        for (int i=0;i<all_list.size();i++) {

            File file = ListUtils.get(all_list,i);

            if(file==null)continue;

            String postfir = file.getAbsolutePath();

            if(fileType.isImageFile(file)){

                FileBean fb = new FileBean();

                fb.setFile(file);

                fb.setName(file.getName());

                FileConfig.pic_list.add(fb);
            }

            if(fileType.isApkFile(file)){

                FileBean fb = new FileBean();

                fb.setFile(file);

                fb.setName(file.getName());

                FileConfig.apk_list.add(fb);
            }

            if(fileType.isAudioFile(file)){

                FileBean fb = new FileBean();

                fb.setFile(file);

                fb.setName(file.getName());

                FileConfig.music_list.add(fb);

            }

            if(fileType.isVideoFile(file)){

                FileBean fb = new FileBean();

                fb.setFile(file);

                fb.setName(file.getName());

                FileConfig.vedio_list.add(fb);
            }
        }
    }
    
    public int getFoucsCur() {
        return foucsCur;
    }

    /**
     * No range check; a value outside 0 to 4 makes updateView enlarge nothing.
     */
    public void setFoucsCur(int foucsCur) {
        this.foucsCur = foucsCur;
    }
    
    public DiskItem getDi_all() {
    	
        return di_all;
    }

    public void setDi_all(DiskItem di_all) {
    	
        // This and the other tile setters only replace the field; the tile added to the layout in
        // getView stays there, while later updates go to the new object.
        this.di_all = di_all;
    }

    public DiskItem getDi_apk() {
    	
        return di_apk;
    }

    public void setDi_apk(DiskItem di_apk) {
    	
        this.di_apk = di_apk;
    }

    public DiskItem getDi_video() {
    	
        return di_video;
    }

    public void setDi_video(DiskItem di_video) {
    	
        this.di_video = di_video;
    }

    public DiskItem getDi_pic() {
    	
        return di_pic;
    }

    public void setDi_pic(DiskItem di_pic) {
    	
        this.di_pic = di_pic;
    }

    public DiskItem getDi_music() {
    	
        return di_music;
    }

    public void setDi_music(DiskItem di_music) {
    	
        this.di_music = di_music;
    }

    public void delFocus(){

        // Each tile is checked for null so this can run before getView; it clears focus flags only
        // and leaves sizes to delViewFoucs.
        if(di_all!=null){
            di_all.setFocus(false);
            di_all.invalidate();
        }
        if(di_apk!=null){
            di_apk.setFocus(false);
            di_apk.invalidate();
        }
        if(di_video!=null){
            di_video.setFocus(false);
            di_video.invalidate();
        }
        if(di_pic!=null){
            di_pic.setFocus(false);
            di_pic.invalidate();
        }
        if(di_music!=null){
            di_music.setFocus(false);
            di_music.invalidate();
        }
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        // Zero selects the local disk title in allUpdate; other values show the disk's folder
        // name.
        this.num = num;
    }
}
