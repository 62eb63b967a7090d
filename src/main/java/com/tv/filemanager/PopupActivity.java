/*
 * Shows a transparent pop-up menu of file actions over the file manager screen: paste, copy, cut,
 * delete, new, rename and rescan. It carries them out on the shared FileConfig lists. Which
 * buttons appear depends on whether the third view's empty-text view is visible and on the second
 * view's focus index. Copy and cut only record a source in static fields that outlive the pop-up.
 * A later paste copies that source on a worker thread, which posts to ok_hdr so the lists and grid
 * are updated on the main thread. Most actions call finish() first and show their dialogs on
 * FileManagerActivity's instance instead.
 */
package com.tv.filemanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import base.utils.Logger;
import base.utils.TypeConvertUtil;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.helper.MusicHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.bean.FileBean;
import com.tv.filemanager.tools.Factory;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.tools.FileTool;
import com.tv.filemanager.tools.MultiMediaType;
import com.tv.filemanager.view.ManagerView;
import com.tv.filemanager.view.SecondView;
import com.tv.filemanager.view.ThirdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each action reads the grid position from the third view, changes FileConfig.list in place and
 * asks the grid adapter to redraw. The category lists (pic, apk, music, video) and all_list are
 * patched alongside, partly on background threads.
 */
public class PopupActivity extends CurrentActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    private RelativeLayout rootLayout;
    private Button paste;//粘贴键
    private Button copy;//复制键
    private Button cut;//剪切键
    private Button del;//删除键
    private Button newfile;//新建键
    private Button rename;//重命名键
    private Button rescan;

    /**
     * Row in FileConfig.list the last action worked on. Most actions refresh it from
     * third.getCurPos() before use, and scan_run reads it to find the folder to re-list.
     */
    private int index;//当前序列号
    /**
     * Folder the paste goes into, taken from the third view when paste starts. The worker threads
     * pass it to getNewFile as the place to check for clashing names.
     */
    private File nowDirectory;
    /**
     * Source picked by copy or cut. It is static so that a later popup instance, created after
     * this one finishes, can still paste it. Only copy and cut set it, so it always holds the
     * clipboard source.
     */
    public static File temp;
    /**
     * Where the pasted copy ends up. pasteFile first sets it to the source's name inside the
     * target folder, the worker replaces it with getNewFile's result, and ok_hdr reads it to build
     * the new list entry. It must therefore be set before the message is sent.
     */
    private static File targetFile;
    /**
     * Read by pasteFile to choose between copying and moving. Nothing in this class resets it, so
     * after a copy another paste copies the same source again.
     */
    private static int state;//0 null; 1 copy; 2 cut
    /**
     * Decides whether getView shows the paste button. Copy and cut set it and only a finished cut
     * clears it; being static, it carries across pop-up instances.
     */
    private static boolean isShowPaste = false;
    private ProgressDialog progressDialog;

    private SecondView second;
    private ThirdView third;
    private ThirdView.GridAdapter gridAdapter;

    /**
     * Button view ids. onFocusChange and onClick switch on them, so each must be unique among the
     * buttons.
     */
    private static final int CNT_ID_PASTE = 17;
    private static final int CNT_ID_COPY = 18;
    private static final int CNT_ID_CUT = 19;
    private static final int CNT_ID_DEL = 20;
    private static final int CNT_ID_NEWFILE = 21;
    private static final int CNT_ID_RENAME = 22;
    private static final int CNT_ID_RESCEN = 23;

    /**
     * The what codes the paste worker threads send to ok_hdr.
     */
    private static final int CNT_COPY_MSG = 1;
    private static final int CNT_CUT_MSG = 2;

    /**
     * Two rows of UI texts, with AppConfig.language as the row index. The code uses columns 0 to
     * 22, so both rows must keep the same 23 entries in the same order. For example, column 22 is
     * the toast after a paste, and columns 20 and 21 are put in front of the file name in
     * deleteAll's errors.
     */
    private static String lang[][] = {{"提示", "正在扫描...", "重命名", "请输入新名字",
            "确定", "取消", "新建", "请输入新建文件/文件夹名字", "文件创建成功", "文件夹创建成功", "文件夹已存在",
            "是否删除", "文件删除失败", "剪切成功", "复制成功", "没有进行复制或剪切操作", "此文件不存在", "是否创建同名文件/文件夹",
            "正在复制...","正在剪切...","指定目录不存在:","无法删除:","粘贴成功"},{
        "提示", "正在掃描...", "重命名",
            "請輸入新名字","確定",
            "取消","新建",
            "請輸入新建文件/文件夾名字",
            "文件創建成功",
            "文件夾創建成功",
            "文件夾已存在","是否刪除",
            "文件刪除失敗",
            "剪切成功",
            "複製成功",
            "沒有進行複製或剪切操作",
            "此文件不存在",
            "是否創建同名文件/文件夾",
            "正在複製...",
            "正在剪切...",
            "指定目錄不存在:","無法刪除:",
            "黏貼成功"
}};

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // A fully transparent background lets the file screen behind show through around the
        // buttons.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // getView reads second and third, so these must be fetched before setContentView builds
        // the layout.
        second = ManagerView.getInstance().getSecondView();
        third = ManagerView.getInstance().getThirdView();
        gridAdapter = third.getGridAdapter();

        setContentView(getView());
        // The disk key is the last path segment. For a disk_path of /mnt/usb/sda1 the key is sda1,
        // and since split drops trailing empty strings, /mnt/usb/sda1/ gives sda1 too; all_list is
        // then pointed at that disk's list in disk_Map.
        String disk_name_tip[] = FileConfig.disk_path.split("/");
        String disk_name = disk_name_tip[disk_name_tip.length - 1];
        FileConfig.all_list = FileConfig.disk_Map.get(disk_name);
    }

    public RelativeLayout getView() {
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(FileConfig.scaleX(AppConfig.screenWidth),
                FileConfig.scaleY(AppConfig.screenHeight));
        rootLayout.setLayoutParams(par);

        // The buttons are built in code with no layout resource. Their ids come from the CNT_ID
        // constants so the shared listeners can tell them apart.
        paste = new Button(context);
        copy = new Button(context);
        cut = new Button(context);
        del = new Button(context);
        newfile = new Button(context);
        rename = new Button(context);
        rescan = new Button(context);

        paste.setId(CNT_ID_PASTE);
        copy.setId(CNT_ID_COPY);
        cut.setId(CNT_ID_CUT);
        del.setId(CNT_ID_DEL);
        newfile.setId(CNT_ID_NEWFILE);
        rename.setId(CNT_ID_RENAME);
        rescan.setId(CNT_ID_RESCEN);

        paste.setBackgroundResource(com.dalvino.R.drawable.aa);
        copy.setBackgroundResource(com.dalvino.R.drawable.bb);
        cut.setBackgroundResource(com.dalvino.R.drawable.cc);
        del.setBackgroundResource(com.dalvino.R.drawable.dd);
        newfile.setBackgroundResource(com.dalvino.R.drawable.nn);
        rename.setBackgroundResource(com.dalvino.R.drawable.ee);
        rescan.setBackgroundResource(com.dalvino.R.drawable.ff);

        // Paste is offered only when a source is recorded and the second view's focus index is 0.
        // Without paste, copy gets the gg picture instead of bb, and onFocusChange keeps to the
        // same pairing.
        if (isShowPaste == true && second.getFoucsCur() == 0) {
            paste.setVisibility(View.VISIBLE);
            copy.setBackgroundResource(com.dalvino.R.drawable.bb);
        } else {
            paste.setVisibility(View.INVISIBLE);
            copy.setBackgroundResource(com.dalvino.R.drawable.gg);
        }
        // Every button gets both listeners, even one that no layout case below adds to the view.
        paste.setOnFocusChangeListener(this);
        copy.setOnFocusChangeListener(this);
        cut.setOnFocusChangeListener(this);
        del.setOnFocusChangeListener(this);
        newfile.setOnFocusChangeListener(this);
        rename.setOnFocusChangeListener(this);
        rescan.setOnFocusChangeListener(this);

        paste.setOnClickListener(this);
        copy.setOnClickListener(this);
        cut.setOnClickListener(this);
        del.setOnClickListener(this);
        newfile.setOnClickListener(this);
        rename.setOnClickListener(this);
        rescan.setOnClickListener(this);

        // There are three layouts: an empty listing (empty-text view visible), a non-empty listing
        // with focus index above 0, and everything else. Rows step down by 111 from 200, so
        // dropping a button from a case means shifting the ones below it.
        if (third.getTv_none() != null && third.getTv_none().getVisibility() == View.VISIBLE) {

            if (second.getFoucsCur() == 0) {


                // Paste is added even while invisible, so it keeps its slot and the rows under it
                // stay in place.
                rootLayout.addView(paste, Factory.createRelativeLayoutParams(0, 200, 486, 111));
                rootLayout.addView(newfile, Factory.createRelativeLayoutParams(0, 311, 486, 111));

                rootLayout.addView(rescan, Factory.createRelativeLayoutParams(0, 422, 486, 111));
            } else {

                // With focus index above 0, an empty listing shows only rescan, using the f1
                // picture, in the second row.
                rescan.setBackgroundResource(com.dalvino.R.drawable.f1);

                rootLayout.addView(rescan, Factory.createRelativeLayoutParams(0, 311, 486, 111));
            }
        } else if (third.getTv_none() != null && third.getTv_none().getVisibility() == View.INVISIBLE && second.getFoucsCur() > 0) {

            // This case has no new button, so rename and rescan sit one row higher than in the
            // full layout.
            rootLayout.addView(paste, Factory.createRelativeLayoutParams(0, 200, 486, 111));
            rootLayout.addView(copy, Factory.createRelativeLayoutParams(0, 311, 486, 111));
            rootLayout.addView(cut, Factory.createRelativeLayoutParams(0, 422, 486, 111));
            rootLayout.addView(del, Factory.createRelativeLayoutParams(0, 533, 486, 111));


            rootLayout.addView(rename, Factory.createRelativeLayoutParams(0, 644, 486, 111));
            rootLayout.addView(rescan, Factory.createRelativeLayoutParams(0, 755, 486, 111));
        } else {
            // Also reached when the third view has no empty-text view; all seven buttons are
            // shown.
            rootLayout.addView(paste, Factory.createRelativeLayoutParams(0, 200, 486, 111));
            rootLayout.addView(copy, Factory.createRelativeLayoutParams(0, 311, 486, 111));
            rootLayout.addView(cut, Factory.createRelativeLayoutParams(0, 422, 486, 111));
            rootLayout.addView(del, Factory.createRelativeLayoutParams(0, 533, 486, 111));
            rootLayout.addView(newfile, Factory.createRelativeLayoutParams(0, 644, 486, 111));

            rootLayout.addView(rename, Factory.createRelativeLayoutParams(0, 755, 486, 111));
            rootLayout.addView(rescan, Factory.createRelativeLayoutParams(0, 866, 486, 111));
        }


        return rootLayout;
    }

    /**
     * Swaps each button between its focused and unfocused picture. The pairs must match what
     * getView chose, or the picture changes style when focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Button btn = (Button) v;
        Logger.logDebug("btn.getId():" + btn.getId());
        switch (btn.getId()) {
            case CNT_ID_PASTE:
                btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.a : com.dalvino.R.drawable.aa);
                break;
            case CNT_ID_COPY:
                // Paste being invisible means getView gave copy the gg picture, so the g/gg pair
                // is used.
                if (paste.getVisibility() == View.INVISIBLE) {
                    btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.g : com.dalvino.R.drawable.gg);
                } else {
                    btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.b : com.dalvino.R.drawable.bb);
                }

                break;
            case CNT_ID_CUT:
                btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.c : com.dalvino.R.drawable.cc);
                break;
            case CNT_ID_DEL:
                btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.d : com.dalvino.R.drawable.dd);
                break;
            case CNT_ID_NEWFILE:
                btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.n : com.dalvino.R.drawable.nn);
                break;
            case CNT_ID_RENAME:
                btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.e : com.dalvino.R.drawable.ee);
                break;
            case CNT_ID_RESCEN:
                // Mirrors getView: rescan shown alone in an empty listing with focus index above 0
                // uses the f1/ff1 pair.
                if (third.getTv_none().getVisibility() == View.VISIBLE) {


                    if (second.getFoucsCur() == 0) {

                        btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.f : com.dalvino.R.drawable.ff);
                    } else {

                        btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.f1 : com.dalvino.R.drawable.ff1);
                    }

                } else {
                    btn.setBackgroundResource(hasFocus ? com.dalvino.R.drawable.f : com.dalvino.R.drawable.ff);
                }

                break;


        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from an action is printed and swallowed, so a bad index or file does not
        // bring down the pop-up.
        try {
            switch (v.getId()) {
                case CNT_ID_PASTE:// 粘贴
                    pasteFile();
                    break;
                case CNT_ID_COPY:// 复制
                    copyFile();
                    break;
                case CNT_ID_CUT:// 剪切
                    cutFile();
                    break;
                case CNT_ID_DEL:// 删除
                    delFile();
                    break;
                case CNT_ID_NEWFILE:// 新建
                    newFile();
                    break;
                case CNT_ID_RENAME:// 重命名
                    reNameFile();
                    break;
                case CNT_ID_RESCEN:
                    // The pop-up closes first and the progress dialog is shown on
                    // FileManagerActivity. scan_run dismisses it on both its success and failure
                    // paths.
                    finish();
                    progressDialog = ProgressDialog.show(FileManagerActivity.getInstance(), lang[AppConfig.language][0], lang[AppConfig.language][1], true);
                    new Thread(scan_run).start();
                    break;
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Rebuilds the disk's file lists off the main thread. It then switches to the main thread to
     * point FileConfig.list at the rebuilt list and redraw.
     */
    private Runnable scan_run = new Runnable() {

        @Override
        public void run() {
            try{
            String disk_name_tip[] = FileConfig.disk_path.split("/");
            String disk_name = disk_name_tip[disk_name_tip.length - 1];
            // The shared lists are emptied in place rather than replaced, so anything holding one
            // of these list objects, such as FileConfig.list, sees it empty from here on.
            FileConfig.all_list.clear();
            FileConfig.pic_list.clear();
            FileConfig.apk_list.clear();
            FileConfig.music_list.clear();
            FileConfig.vedio_list.clear();
            // Files are collected into a synchronized list. A failure partway through the walk is
            // printed, and the files found so far are still stored.
            final List<File> files = (List) Collections.synchronizedList(new ArrayList());
            try {
                second.getAllFiles(new File(FileConfig.disk_path), files);
            }catch (Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
            // disk_Map is cleared first, so after a rescan it holds only the current disk.
            FileConfig.disk_Map.clear();
            FileConfig.disk_Map.put(disk_name, files);
            FileConfig.all_list = FileConfig.disk_Map.get(disk_name);
            // Focus index 0 re-lists a folder through dirOperate2. With an empty list that is the
            // third view's current folder; otherwise it is the parent of the entry at index.
            final int type = second.getFoucsCur();
            if (type == 0) {

                if (FileConfig.list.size() == 0) {
                    index = third.getCurPos();
                    third.dirOperate2(third.getParentFile());
                } else {
                    // index is this instance's field, and the rescan click does not set it. For a
                    // pop-up that went straight to rescan it is still 0, so the parent of the
                    // first entry is re-listed.
                    File file = FileConfig.list.get(index).getFile().getParentFile();
                    third.dirOperate2(file);
                }
            }
            FileManagerActivity.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Focus index 1 to 4 selects the apk, video, picture or music list as the
                    // grid's source. Any other value leaves FileConfig.list as dirOperate2 or
                    // earlier code set it.
                    switch (type) {
                        case 1:
                            FileConfig.list = FileConfig.apk_list;
                            break;
                        case 2:
                            FileConfig.list = FileConfig.vedio_list;
                            break;
                        case 3:
                            FileConfig.list = FileConfig.pic_list;
                            break;
                        case 4:
                            FileConfig.list = FileConfig.music_list;
                            break;
                        default:
                            break;
                    }
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();

                    }
                }
            });
            }catch (Exception e){
                // On failure the grid is still refreshed and the progress dialog dismissed on the
                // main thread, so the scanning dialog does not stay up.
                ThrowableExtension.printStackTrace(e);
                FileManagerActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (gridAdapter != null) {
                            gridAdapter.notifyDataSetChanged();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                
            }
        }
    };

    /**
     * Builds an OK/Cancel dialog that back cannot dismiss. It is attached to FileManagerActivity
     * so it can outlive this finishing pop-up.
     */
    private void confirmDialog(String title, String msg, DialogInterface.OnClickListener ok_listener, DialogInterface.OnClickListener cancel_listenr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FileManagerActivity.getInstance());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, ok_listener);
        builder.setNegativeButton(android.R.string.cancel, cancel_listenr);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a one-button notice whose OK cancels it. Because it is not cancelable, back does not
     * close it.
     */
    private void showMessageDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FileManagerActivity.getInstance());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Suffix counter for getNewFile. It is reset to 0 before each paste and raised once per
     * getNewFile call, recursive ones included. ok_hdr also adds it to the grid position when
     * placing a copy.
     */
    private int num = 0;

    /**
     * Returns a File in dst whose name avoids dst's entries, starting from targetFile's name. Each
     * clash builds a name from target's own name plus (num): with num 1, song.mp3 becomes
     * song(1).mp3 and a.b.txt becomes a.b(1).txt. A directory, or a name without dots, just gets
     * (1) appended. If dst cannot be listed, targetFile comes back unchanged.
     */
    public File getNewFile(File dst, File target, File targetFile) {
        File files[] = dst.listFiles();
        if (files != null) {
            num++;
            File tarFile = targetFile;
            // The loop goes on after a clash, so later entries are compared against the new
            // candidate as well.
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().equals(tarFile.getName())) {
                    if (target.isDirectory()) {
                        tarFile = new File(target.getName() + "(" + num + ")");
                    } else {
                        // Splitting on dots and adding the suffix to the second-last piece puts it
                        // before the last extension only.
                        String name_tip[] = target.getName().split("\\.");
                        // A name made only of dots splits into no pieces, so the suffix is
                        // appended to the whole name.
                        if (name_tip.length == 0) {
                            String tip_name = target.getName();
                            tarFile = new File(tip_name + "(" + num + ")");
                        } else {
                            String tip_name = "";
                            for (int j = 0; j < name_tip.length; j++) {

                                if (name_tip.length > 1) {
                                    if (j == name_tip.length - 2) {
                                        name_tip[j] = name_tip[j] + "(" + num + ")";
                                    }
                                    if (j == name_tip.length - 1) {
                                        tip_name += name_tip[j];
                                    } else {
                                        tip_name += name_tip[j] + ".";
                                    }
                                } else {
                                    tip_name = name_tip[j] + "(" + num + ")";
                                }
                            }
                            tarFile = new File(tip_name);
                        }
                    }
                    // tarFile is a bare name here. When renameTo fails and some entry in dst ends
                    // with that name, the call recurses with num one higher. Because the name is
                    // rebuilt from target each time, the next try is song(2).mp3, not
                    // song(1)(2).mp3.
                    boolean isRenamed = tarFile.renameTo(tarFile);
                    if (!isRenamed && isSameFile(dst, tarFile)) {
                        tarFile = getNewFile(dst, target, tarFile);
                    }
                }
            }
            // The chosen bare name is resolved inside dst.
            targetFile = new File(dst, tarFile.getName());
        }
        return targetFile;

    }

    /**
     * Tests by suffix, not by equality: a folder holding my song(1).mp3 counts as holding
     * song(1).mp3.
     */
    public boolean isSameFile(File dir, File file) {

        File[] files = dir.listFiles();
        for (int x = 0; x < files.length; x++) {

            if (files[x].getName().endsWith(file.getName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Created while the activity is constructed, so it is bound to the main looper. Its handling
     * runs on the main thread even though the paste threads send the messages, and messages still
     * arrive after this pop-up has finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler ok_hdr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CNT_COPY_MSG:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    FileBean fb = new FileBean();
                    fb.setFile(targetFile);
                    fb.setName(targetFile.getName());
                    if (FileConfig.list.size() == 0) {
                        FileConfig.list.add(fb);
                    } else {
                        // The copy goes num places after the current grid position, clamped to an
                        // append. With position 3 and num 1 it lands at 4; with position 3, num 2
                        // and a 4-entry list, 5 is clamped to 4 and the copy is appended.
                        int add_post = third.getCurPos() + num;
                        if (add_post >= FileConfig.list.size()) {
                            add_post = FileConfig.list.size();
                        }
                        FileConfig.list.add(add_post, fb);
                    }
                    // Only the copy path registers the new file in all_list and the category
                    // lists.
                    addList(fb.getFile());
                    gridAdapter.notifyDataSetInvalidated();
                    gridAdapter.notifyDataSetChanged();
                    // gridShow pairs with the gridNotShow that delFile calls when a listing
                    // empties.
                    third.gridShow();
                    Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][22]);
                    break;
                case CNT_CUT_MSG:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    FileBean movedBean = new FileBean();
                    movedBean.setFile(targetFile);
                    movedBean.setName(targetFile.getName());
                    // cutList swaps the category entries on its own thread. The moved file is then
                    // appended to the end of the current list rather than placed at the cursor.
                    cutList(temp, movedBean);
                    FileConfig.list.add(movedBean);
                    gridAdapter.notifyDataSetInvalidated();
                    gridAdapter.notifyDataSetChanged();
                     third.gridShow();
                    // The paste flag is cleared only after a cut. A source that could not be
                    // deleted is still there, and deleteAll's toast saying so stays in view.
                    isShowPaste = false;
                    // The success toast appears only if the source is really gone. temp keeps the
                    // old path, so a later paste of the same cut finds no file and shows the
                    // not-exists notice.
                    if (!temp.exists()) {
                        Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][22]);
                    }
                    break;
            }
        }

    };

    /**
     * Asks for a new name in a dialog and renames the selected file. A blank or whitespace-only
     * name, or a renameTo that returns false, leaves everything unchanged.
     */
    private void reNameFile() {
        // This check uses the value index held before it is refreshed from the grid below. On a
        // new pop-up that value is 0, so the check returns only for an empty list.
        if (index < 0 || index >= FileConfig.list.size()) {
            return;
        }

        // The pop-up closes before the dialog opens; the dialog lives on FileManagerActivity.
        finish();

        index = third.getCurPos();

        FileBean fb = FileConfig.list.get(index);
        final File src = FileConfig.list.get(index).getFile();

        EditText edit = new EditText(FileManagerActivity.getInstance());

        //兼容android8.0
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Keeps autofill from offering suggestions in the name field; the call exists only
            // from API 26.
            edit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        }

        edit.setText(fb.getName());
        new AlertDialog.Builder(FileManagerActivity.getInstance()).
                setTitle(lang[AppConfig.language][2]).setMessage(lang[AppConfig.language][3]).setView(edit).
                setPositiveButton(lang[AppConfig.language][4], new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tmp_name = edit.getText().toString().trim();
                        if (!tmp_name.equals("")) {
                            // The new name is resolved against the absolute form of the old file's
                            // folder.
                            File file = new File(src.getParentFile().getAbsoluteFile(), tmp_name);
                            boolean renamed = src.renameTo(file);
                            if (renamed) {
                                // fb is the same object stored in FileConfig.list, so updating it
                                // in place is enough for the grid once notified. all_list is not
                                // touched here.
                                fb.setFile(file);
                                fb.setName(tmp_name);
                                Logger.logDebug("rename temp name:" + file.getName());
                                // A File object never changes its path, so src still holds the
                                // old name that editList searches for.
                                editList(src, fb);// edit cur list
                                gridAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                }).setNegativeButton(lang[AppConfig.language][5], null).show();

    }

    /**
     * Creates a file or folder next to the selected entry, or inside the current folder when the
     * listing is empty. A name that splits on dots into more than one piece becomes a file:
     * notes.txt and .hidden make files. Names like photos, or a. (one piece once the trailing
     * empty string is dropped), make folders.
     */
    private void newFile() {

        finish();
        index = third.getCurPos();
        // With a non-empty list, temp_file is the selected entry and its parent is the target
        // folder. With an empty list it is the folder itself, which is why both branches below
        // switch to temp_file's own path in that case.
        File temp_file = FileConfig.list.size() == 0 ? third.getParentFile() : FileConfig.list.get(index).getFile();
        final EditText new_edit = new EditText(FileManagerActivity.getInstance());
        new_edit.setText("");
        new AlertDialog.Builder(FileManagerActivity.getInstance()).
                setTitle(lang[AppConfig.language][6]).setMessage(lang[AppConfig.language][7]).setView(new_edit).
                setPositiveButton(lang[AppConfig.language][4], new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tmp_name = new_edit.getText().toString().trim();
                        if (!tmp_name.equals("")) {
                            if (tmp_name.split("\\.").length > 1) {
                                Logger.logDebug("tmp_name.length>1");
                                File file_new = new File(temp_file.getParentFile().getAbsolutePath() + "/" + tmp_name);
                                if (FileConfig.list.size() == 0) {
                                    file_new = new File(temp_file.getAbsolutePath() + "/" + tmp_name);
                                }
                                // A failed create is logged and no list entry is added.
                                try {
                                    if (!file_new.createNewFile()) {
                                        return;
                                    }
                                } catch (IOException e) {
                                    ThrowableExtension.printStackTrace(e);
                                    return;
                                }
                                Logger.logDebug("file path:" + file_new.getPath());
                                FileBean fb = new FileBean();
                                fb.setFile(file_new);
                                fb.setName(file_new.getName());
                                // The new entry goes right after the cursor; in an empty list the
                                // cursor is moved to 0 first. Only FileConfig.list gets the entry,
                                // not all_list or the category lists.
                                if (FileConfig.list.size() == 0) {
                                    third.setCurPos(0);
                                    FileConfig.list.add(third.getCurPos(), fb);
                                } else {
                                    FileConfig.list.add(third.getCurPos() + 1, fb);
                                }

                                gridAdapter.notifyDataSetChanged();
                                gridAdapter.notifyDataSetInvalidated();
                                third.gridShow();
                                Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][8]);
                            } else {
                                File file_new = new File(temp_file.getParentFile(), tmp_name);
                                if (FileConfig.list.size() == 0) {
                                    file_new = new File(temp_file.getAbsolutePath() + "/" + tmp_name);
                                }
                                // If the name already exists, only a toast is shown and nothing is
                                // added.
                                if (!file_new.exists()) {
                                    file_new.mkdir();
                                    FileBean fb = new FileBean();
                                    fb.setFile(file_new);
                                    fb.setName(file_new.getName());
                                    if (FileConfig.list.size() == 0) {
                                        third.setCurPos(0);
                                        FileConfig.list.add(third.getCurPos(), fb);
                                    } else {
                                        FileConfig.list.add(third.getCurPos() + 1, fb);
                                    }
                                    gridAdapter.notifyDataSetChanged();
                                    gridAdapter.notifyDataSetInvalidated();
                                    third.gridShow();

                                    Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][9]);
                                } else {
                                    Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][10]);
                                }

                            }


                        }
                    }
                }).setNegativeButton(lang[AppConfig.language][5], null).show();
    }

    /**
     * Deletes the selected entry after a confirm dialog. It then removes the entry from the
     * current list and, on a background thread, from all_list and each category list.
     */
    private void delFile() {
        finish();
        index = third.getCurPos();
        FileBean fb = TypeConvertUtil.getListItem(FileConfig.list, index);
        // A null bean means there is nothing to delete, and no dialog is shown.
        if (fb == null) {
            return;
        }
        final File f = fb.getFile();
        new AlertDialog.Builder(FileManagerActivity.getInstance()).setTitle(lang[AppConfig.language][0]).setMessage(lang[AppConfig.language][11]).
                setPositiveButton(lang[AppConfig.language][4], new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (f != null) {
                            // The list removals that follow run whatever FileTool.deleteAll did on
                            // disk.
                            FileTool.deleteAll(f);
                            if (FileConfig.list.size() > index) {
                                FileConfig.list.remove(index);
                            }
                            // The cursor is clamped to the new last entry. Deleting entry 5 of 6
                            // leaves 5 entries, so the cursor moves to 4; an emptied list hides
                            // the grid instead.
                            if (FileConfig.list.size() > 0) {
                                if (index > FileConfig.list.size() - 1) {
                                    index = FileConfig.list.size() - 1;
                                }
                                third.setCurPos(index);
                                gridAdapter.notifyDataSetChanged();
                            } else if (FileConfig.list.size() == 0) {
                                third.gridNotShow();
                            }
                            // Only the first entry with a matching path is removed from each list.
                            // all_list holds File objects while the category lists hold FileBean,
                            // hence the two ways of reading the path.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // delete file in global list
                                    if (FileConfig.all_list != null) {
                                        String path = "";
                                        for (int i = 0; i < FileConfig.all_list.size(); i++) {
                                            path = FileConfig.all_list.get(i).getPath();
                                            if (f.getPath().equals(path)) {
                                                FileConfig.all_list.remove(i);
                                                System.out.println("del all_list:" + FileConfig.all_list.size());
                                                break;
                                            }
                                        }
                                    }
                                    if (FileConfig.pic_list != null) {
                                        String path = "";
                                        for (int i = 0; i < FileConfig.pic_list.size(); i++) {
                                            path = FileConfig.pic_list.get(i).getFile().getPath();
                                            if (f.getPath().equals(path)) {
                                                FileConfig.pic_list.remove(i);

                                                break;
                                            }
                                        }
                                    }
                                    if (FileConfig.apk_list != null) {
                                        String path = "";
                                        for (int i = 0; i < FileConfig.apk_list.size(); i++) {
                                            path = FileConfig.apk_list.get(i).getFile().getPath();
                                            if (f.getPath().equals(path)) {
                                                FileConfig.apk_list.remove(i);

                                                break;
                                            }
                                        }
                                    }
                                    if (FileConfig.music_list != null) {
                                        String path = "";
                                        for (int i = 0; i < FileConfig.music_list.size(); i++) {
                                            path = FileConfig.music_list.get(i).getFile().getPath();
                                            if (f.getPath().equals(path)) {
                                                FileConfig.music_list.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    if (FileConfig.vedio_list != null) {
                                        String path = "";
                                        for (int i = 0; i < FileConfig.vedio_list.size(); i++) {
                                            path = FileConfig.vedio_list.get(i).getFile().getPath();
                                            if (f.getPath().equals(path)) {
                                                FileConfig.vedio_list.remove(i);
                                                break;
                                            }
                                        }
                                    }

                                }
                            }).start();

                        } else {
                            Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][12]);
                        }
                    }
                }).setNegativeButton(lang[AppConfig.language][5], null).show();


    }

    /**
     * Records the selected entry as a move source; no file is touched until paste. The paste
     * visibility set here is short-lived, since finish() follows and the next pop-up recomputes it
     * in getView.
     */
    private void cutFile() {
        index = third.getCurPos();
        isShowPaste = true;
        if (isShowPaste == true && second.getFoucsCur() == 0) {
            paste.setVisibility(View.VISIBLE);
            copy.setBackgroundResource(com.dalvino.R.drawable.bb);
        } else {
            paste.setVisibility(View.INVISIBLE);
            copy.setBackgroundResource(com.dalvino.R.drawable.gg);
        }
        // temp is a new File built from the absolute path, so it does not share the list entry's
        // object.
        temp = new File(FileConfig.list.get(index).getFile().getAbsolutePath());
        state = 2;
        finish();
        Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][13]);

    }

    /**
     * Records the selected entry as a copy source. If index is outside the list, temp keeps
     * whatever source it held before, while state still becomes 1.
     */
    private void copyFile() {
        index = third.getCurPos();
        isShowPaste = true;

        if (isShowPaste == true && second.getFoucsCur() == 0) {
            paste.setVisibility(View.VISIBLE);
            copy.setBackgroundResource(com.dalvino.R.drawable.bb);
        } else {
            paste.setVisibility(View.INVISIBLE);
            copy.setBackgroundResource(com.dalvino.R.drawable.bb);
        }

        if (FileConfig.list.size() > index) {

            temp = FileConfig.list.get(index).getFile();
        }
        state = 1;
        finish();
        Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][14]);
    }

    /**
     * Checks that a source is recorded and exists, then copies it into the third view's current
     * folder on a worker thread. A cut also deletes the source after a good copy. The outcome
     * reaches ok_hdr as a message.
     */
    private void pasteFile() {
        if (temp == null) {
            showMessageDialog(lang[AppConfig.language][0], lang[AppConfig.language][15]);
        } else {
            if (!temp.exists()) {
                showMessageDialog(lang[AppConfig.language][0], lang[AppConfig.language][16]);
            } else {

                nowDirectory = third.getParentFile();
                String targetPath = nowDirectory.getPath();
                targetFile = new File(targetPath, temp.getName());
                if (state == 1) {// copy action
                    // When the target is the source's own folder, the user must confirm that a
                    // second copy under a new name is wanted before any work starts.
                    if (targetPath.equals(temp.getParentFile().getPath())) {
                        new AlertDialog.Builder(FileManagerActivity.getInstance()).
                                setTitle(lang[AppConfig.language][0]).setMessage(lang[AppConfig.language][17]).
                                setPositiveButton(lang[AppConfig.language][4], new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressDialog = ProgressDialog.show(FileManagerActivity.getInstance(), lang[AppConfig.language][0], lang[AppConfig.language][18], true);
                                        Thread myCopy = new Thread(new Runnable() {
                                            public void run() {
                                                // num is reset so that the first clash gives (1).
                                                num = 0;
                                                targetFile = getNewFile(nowDirectory, temp, targetFile);
                                                try {
                                                    FileTool.copyFile(temp, targetFile);
                                                } catch (RuntimeException e) {
                                                    pasteFailed(e);
                                                    return;
                                                }
                                                // The thread gets a Looper and asks it to quit
                                                // before loop(), so loop() returns at once and the
                                                // thread ends after sending. ok_hdr handles the
                                                // message on the main thread.
                                                Looper.prepare();
                                                Message msg = ok_hdr.obtainMessage(CNT_COPY_MSG);

                                                ok_hdr.sendMessage(msg);
                                                Looper.myLooper().quit();
                                                Looper.loop();

                                            }
                                        });
                                        myCopy.start();
                                    }
                                }).setNegativeButton(lang[AppConfig.language][5], null).show();

                    } else {// different directory

                        progressDialog = ProgressDialog.show(FileManagerActivity.getInstance(), lang[AppConfig.language][0], lang[AppConfig.language][18], true);

                        Thread myCopy = new Thread(new Runnable() {
                            public void run() {
                                num = 0;
                                // If getNewFile throws, targetFile keeps the plain name inside the
                                // target folder set above. A different folder can still hold a
                                // same-named file, which is why getNewFile is called here too.
                                try {
                                    targetFile = getNewFile(nowDirectory, temp, targetFile);
                                } catch (Exception e) {
                                }
                                try {
                                    FileTool.copyFile(temp, targetFile);
                                } catch (RuntimeException e) {
                                    pasteFailed(e);
                                    return;
                                }
                                Looper.prepare();
                                Message msg = ok_hdr.obtainMessage(CNT_COPY_MSG);

                                ok_hdr.sendMessage(msg);
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        });
                        myCopy.start();

                    }
                } else if (state == 2) {//剪切

                    progressDialog = ProgressDialog.show(FileManagerActivity.getInstance(), lang[AppConfig.language][0], lang[AppConfig.language][19], true);

                    Thread moveFile = new Thread(new Runnable() {
                        public void run() {
                            System.out.println("cut temp path:" + temp.getPath());
                            System.out.println("cut targetFile path:" + targetFile.getPath());
                            // The source is deleted only after the copy has succeeded.
                            targetFile = getNewFile(nowDirectory, temp, targetFile);
                            try {
                                FileTool.copyFile(temp, targetFile);
                            } catch (RuntimeException e) {
                                pasteFailed(e);
                                return;
                            }
                            // This calls the class's own deleteAll, which reports failures in a
                            // toast instead of throwing. CNT_CUT_MSG is therefore sent even when
                            // the source could not be removed.
                            deleteAll(temp);
                            Looper.prepare();
                            Message msg = ok_hdr.obtainMessage(CNT_CUT_MSG);
                            ok_hdr.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    moveFile.start();

                }
                // Runs right after the worker starts, not after it finishes; the progress dialog
                // and ok_hdr carry on after the pop-up closes.
                finish();
            }
        }
    }

    /**
     * A copy that failed: the progress dialog goes and the error is shown; nothing is added to
     * the lists and a cut source stays.
     */
    private void pasteFailed(RuntimeException e) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Shows the cause's message when there is a cause, and otherwise the exception's own
        // toString.
        Logger.showToastOnMainThread(FileManagerActivity.getInstance(), e.getCause() != null ? e.getCause().getMessage() : e.toString());
    }

    /**
     * Tries a plain delete first. If that fails, as it does for a non-empty directory, the
     * children are removed recursively and the delete is retried. Both IOExceptions are shown in
     * a toast, but the caller still gets no return value.
     */
    public static void deleteAll(File file) {
        try {
            // A missing file is reported with the not-exists text followed by its name.
            if (!file.exists()) {
                throw new IOException(lang[AppConfig.language][20] + file.getName());
            } else {
                boolean deleted = file.delete();
                if (!deleted) {
                    // Only subdirectories are recursed into; every child, file or folder, then
                    // gets a direct delete. For a folder holding a.txt and sub/b.txt, the first
                    // delete fails and the recursion removes b.txt and sub. Then a.txt is deleted
                    // and the retry removes the folder; the second delete on sub simply returns
                    // false.
                    File files[] = file.listFiles();
                    if (files != null) {
                        for (int i = 0; i <= files.length - 1; i++) {
                            if (files[i].isDirectory()) { // 判断是否为文件夹
                                deleteAll(files[i]);
                            }
                            files[i].delete();
                        }
                    }
                    deleted = file.delete();
                }

                // Each recursive call that fails shows its own toast, so one stubborn tree can
                // produce several.
                if (!deleted) {
                    throw new IOException(lang[AppConfig.language][21] + file.getName());
                }
            }
        } catch (IOException e) {
            Logger.showToastOnMainThread(FileManagerActivity.getInstance(), e.getMessage());
        }
    }

    /**
     * Registers one new file: always in all_list, plus a separate FileBean in each category whose
     * type test it passes.
     */
    public void addList(File tip) {

        FileConfig.all_list.add(tip);

        MultiMediaType type = new MultiMediaType();

        if (type.isImageFile(tip)) {
            FileBean fb = new FileBean();
            fb.setFile(tip);
            fb.setName(tip.getName());
            FileConfig.pic_list.add(fb);
        }
        if (type.isApkFile(tip)) {
            FileBean fb = new FileBean();
            fb.setFile(tip);
            fb.setName(tip.getName());
            FileConfig.apk_list.add(fb);
        }
        if (type.isAudioFile(tip)) {
            FileBean fb = new FileBean();
            fb.setFile(tip);
            fb.setName(tip.getName());
            FileConfig.music_list.add(fb);
        }
        if (type.isVideoFile(tip)) {
            FileBean fb = new FileBean();
            fb.setFile(tip);
            fb.setName(tip.getName());
            FileConfig.vedio_list.add(fb);
        }
    }

    /**
     * Runs on its own thread. Each category entry whose path equals the old file's path is
     * replaced by the bean.
     */
    public void cutList(final File file, final FileBean bean) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                File currentFile = bean.getFile();
                MultiMediaType type = new MultiMediaType();
                if (type.isImageFile(currentFile)) {
                    for (int i = 0; i < FileConfig.pic_list.size(); i++) {
                        if (FileConfig.pic_list.get(i).getFile().getPath().equals(file.getPath())) {
                            FileConfig.pic_list.set(i, bean);
                        }
                    }
                }
                if (type.isApkFile(currentFile)) {
                    for (int i = 0; i < FileConfig.apk_list.size(); i++) {
                        if (FileConfig.apk_list.get(i).getFile().getPath().equals(file.getPath())) {
                            FileConfig.apk_list.set(i, bean);
                        }
                    }
                }
                if (type.isAudioFile(currentFile)) {
                    for (int i = 0; i < FileConfig.music_list.size(); i++) {
                        if (FileConfig.music_list.get(i).getFile().getPath().equals(file.getPath())) {
                            FileConfig.music_list.set(i, bean);
                        }
                    }
                }
                if (type.isVideoFile(currentFile)) {
                    for (int i = 0; i < FileConfig.vedio_list.size(); i++) {
                        if (FileConfig.vedio_list.get(i).getFile().getPath().equals(file.getPath())) {
                            FileConfig.vedio_list.set(i, bean);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Works like cutList but matches by file name only, so same-named files from other folders in
     * a category list are replaced too. The category is chosen by the new name: renaming a.jpg to
     * a.mp3 searches music_list for a.jpg and leaves pic_list unchanged.
     */
    public void editList(final File srcFile, final FileBean bean) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                File currentFile = bean.getFile();
                MultiMediaType type = new MultiMediaType();
                if (type.isImageFile(currentFile)) {
                    for (int i = 0; i < FileConfig.pic_list.size(); i++) {
                        if (FileConfig.pic_list.get(i).getFile().getName().equals(srcFile.getName())) {
                            FileConfig.pic_list.set(i, bean);
                        }
                    }
                }
                if (type.isApkFile(currentFile)) {
                    for (int i = 0; i < FileConfig.apk_list.size(); i++) {
                        if (FileConfig.apk_list.get(i).getFile().getName().equals(srcFile.getName())) {
                            FileConfig.apk_list.set(i, bean);
                        }
                    }
                }
                if (type.isAudioFile(currentFile)) {
                    for (int i = 0; i < FileConfig.music_list.size(); i++) {
                        if (FileConfig.music_list.get(i).getFile().getName().equals(srcFile.getName())) {
                            FileConfig.music_list.set(i, bean);
                        }
                    }
                }
                if (type.isVideoFile(currentFile)) {
                    for (int i = 0; i < FileConfig.vedio_list.size(); i++) {
                        if (FileConfig.vedio_list.get(i).getFile().getName().equals(srcFile.getName())) {
                            FileConfig.vedio_list.set(i, bean);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Only ACTION_DOWN plays a sound, so releasing a key is silent. Arrows, back and the confirm
     * keys each have their own sound type, and other keys have none. The event always goes on to
     * super, so focus moves and clicks still happen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 播放按键音
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }
}
