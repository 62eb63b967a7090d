/*
 * Runs as a foreground service that listens for external storage being mounted or removed. It
 * keeps a static count and path of the last medium, and forwards each accepted change to the
 * manager's first view as a handler message: 35 on mount, 36 on removal. A mount, unless the
 * channel is listed by ChannelChecker, shows a tip and may open a system-alert dialog with one
 * button per file category. Opening the dialog starts a background scan that clears and then sets
 * FileConfig.isReadEnd; a button press records the category, and OnTimer waits on that flag before
 * listing files and opening FileManagerActivity. Mount and removal handling share time_start and
 * time_end so that events within 50 ms of the previous one are ignored.
 */
package com.tv.filemanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.Logger;
import base.utils.PackageUtils;

import com.dalsaria.www.okhttp.Utils.ServiceUtil;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.ChannelChecker;
import com.dalvino.helper.PageTracker;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.TipHelper;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.view.ManagerView;
import com.tv.filemanager.view.ThirdView;

/**
 * Instances take ManagerView's singleton views at construction, so ManagerView must be available
 * before the system creates the service.
 */
public class UsbStartService extends Service {

    /**
     * Category indices used by usb_type, by the event-name and empty-message arrays in OnTimer and
     * by FileConfig.total; the order of those arrays has to follow these values.
     */
    public final int CNT_USB_ALL = 0;
    public final int CNT_USB_APK = 1;
    public final int CNT_USB_VIDEO = 2;
    public final int CNT_USB_PIC = 3;
    public final int CNT_USB_MUSIC = 4;

    /**
     * Replaced by the dialog's loading view in showDialog; OnTimer shows it while the scan runs
     * and hides it once FileConfig.isReadEnd is true.
     */
    private ImageView iv_loading; // 加载动画

    private View layout;

    private AlertDialog alertDialog;

    /**
     * Indexed as lang[AppConfig.language][k], with row 0 in simplified and row 1 in traditional
     * Chinese, so language must be 0 or 1. Index 8 is the tip shown on mount, 9 the dialog title,
     * and 10 to 14 the labels of buttons b1 to b5.
     */
    private String[][] lang = {{"startReceive()启动异常",
            "弹出对话框异常", "请稍等...", "数据加载中.....", "无图片资源", "无安装包资源", "无音乐资源", "无视频资源",
            "检测到外接设备", "已检测到外接设备", "全部", "图片", "视频", "音乐", "安装包"}, {"startReceive()啟動異常",
            "彈出對話框異常", "請稍等...", "數據加載中.....", "無圖片資源", "無安裝包資源", "無音樂資源", "無視頻資源",
            "檢測到外接設備", "已檢測到外接設備", "全部", "圖片", "視頻", "音樂", "安裝包"}};


    private ManagerView view;
    private ThirdView thirdView;
    /**
     * Handler of the manager's first view, taken once at construction; mount messages go here,
     * while removal fetches the handler again.
     */
    private Handler handler;

    /**
     * Every received broadcast stamps time_end, including USB_STATE ones that match no case,
     * except a removal skipped by handleMediaRemove.
     */
    private long time_end;

    private long time_start;

    public int usb_type;
    /**
     * Static, so the count and the last mounted or removed path outlive this instance; usb_num
     * goes up on each accepted mount and down on each accepted removal.
     */
    public static int usb_num;
    public static String path;

    /**
     * Set in onCreate; showDialog and the toast in OnTimer take their context through it.
     */
    public UsbStartService instance;
    /**
     * One receiver registered under two filters; it stays null until startReceive runs, which lets
     * onStartCommand avoid registering twice.
     */
    BroadcastReceiver mReceiver;

    /**
     * Runs before onCreate, so the view handles come from ManagerView's singleton rather than from
     * this service's context.
     */
    public UsbStartService() {
        view = ManagerView.getInstance();
        thirdView = view.getThirdView();
        handler = view.getFirstView().getHandler();
    }

    @Override
    public void onCreate() {
        Logger.error("initTrace", "UsbStartService onCreate");
        super.onCreate();

        ServiceUtil.startForegroundService(this);

        instance = this;

        try {
            // A placeholder until showDialog swaps in the dialog's view, so the null check in
            // OnTimer passes even before the dialog exists.
            iv_loading = new ImageView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // When the check fails the service stays alive but reacts to no media events, unless
            // onStartCommand later registers the receiver.
            if (!isStartUSBReceive())
                return;
            startReceive();
        } catch (Exception e) {
        }
    }

    public void onEvent(String event) {
        PageTracker.track(event);
    }

    /**
     * 检查是否启动监听U盘插播
     */
    private boolean isStartUSBReceive() {
        // Both gates, the brand and PackageUtils.isCustomChannel, must pass for onCreate to
        // register the receiver.
        if ("Dalsaria".equals(Build.BRAND)) {
            return false;
        }

        if (!PackageUtils.isCustomChannel()) {
            return false;
        }

        return true;
    }

    public void startReceive() { // 注册广播，监听U盘插入广播
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.logDebug("UsbStartService BroadcastReceiver");
                String action = intent.getAction();
                // Actions other than the four media ones, such as USB_STATE, fall through the
                // switch and only stamp time_end.
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case Intent.ACTION_MEDIA_MOUNTED:
                            try {
                                handleMediaMounted(context, intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case Intent.ACTION_MEDIA_REMOVED:
                        case Intent.ACTION_MEDIA_UNMOUNTED:
                        case Intent.ACTION_MEDIA_EJECT:
                            // A true result means the removal came within the 50 ms window;
                            // returning here leaves time_end untouched.
                            if (handleMediaRemove(intent)) {
                                return;
                            }
                            break;
                    }
                }
                // Stamped after handling, so the next event measures its gap from the end of this
                // one.
                time_end = System.currentTimeMillis();
            }
        };// 广播接受者，接收系统发出的广播
        IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file URI of the mount point, so the filter needs this scheme
        // for the four actions to match; both handlers read that URI's path.
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter); // 注册广播
        // A second filter with no data scheme, because USB_STATE carries no URI; the priority only
        // orders receivers of ordered broadcasts.
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.setPriority(1000);
        intentFilter1.addAction("android.hardware.usb.action.USB_STATE");
        registerReceiver(mReceiver, intentFilter1);
    }

    /**
     * 检查是否处理移除U盘的操作
     *
     * @param data 收到的广播 Intent
     * @return 返回为true的话，表示不做处理
     */
    private boolean handleMediaRemove(Intent data) {
        // Fetched anew here, unlike the mount path, which uses the handler taken in the
        // constructor.
        final Handler handler = ManagerView.getInstance().getFirstView().getHandler();
        time_start = System.currentTimeMillis();
        Logger.logDebug("UsbStartService ACTION_MEDIA_REMOVED");
        // Negative counts are reset to 0 here, before the decrement below.
        if (usb_num <= 0) {
            usb_num = 0;
        }
        // For example, with time_end at 1000 a removal at 1030 gives 30 and is skipped, while one
        // at 1100 gives 100 and is processed.
        if (time_start - time_end > 50) {
            Logger.logDebug("UsbStartService ACTION_MEDIA_REMOVED usb_num--");
            usb_num -= 1;
            // The mount point path from the data URI; its last segment, e.g. usb1 for /mnt/usb1,
            // keys the disk's cached entries in FileConfig.disk_Map.
            path = data.getData().getPath();
            String[] info = path.split("/");
            String last = info[info.length - 1];
            if (FileConfig.disk_Map.get(last) != null) {
                FileConfig.disk_Map.get(last).clear();
            }

            Message msg = new Message();
            msg.obj = path;
            // 36 is the removal code the first view receives, with the path in obj.
            msg.what = 36;
            handler.sendMessage(msg);

            // 关闭提示框
            dismissDialog();
        } else {
            // Inside the window: report true so onReceive returns early.
            return true;
        }
        return false;
    }

    // 关闭提示框
    private void dismissDialog() {
        // Does nothing when no dialog has been built yet or it is already hidden.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Handles a mount: outside the 50 ms window it reads the medium, sends message 35, counts it
     * and may prompt the user.
     */
    private void handleMediaMounted(Context context, Intent data) {
        Logger.logDebug("UsbStartService", "UsbStartService path:" + path + ", usb_num " + usb_num);
        if (usb_num <= 0) {
            usb_num = 0;
        }
        time_start = System.currentTimeMillis();
        Logger.logDebug("UsbStartService", "time_start - time_end:" + (time_start - time_end) + ", usb_num " + usb_num + ", time_start" + time_start + ", time_end" + time_end);
        if (time_start - time_end > 50) {
            path = data.getData().getPath();
            Logger.logDebug("UsbStartService", "path:" + path);
            FileConfig.readUsb(path);

            Message msg = new Message();
            msg.obj = path;
            msg.what = 35;
            handler.sendMessage(msg);

            usb_num += 1;

            // Channels listed by ChannelChecker get neither the tip nor the dialog; the channel is
            // read through CurrentActivity's instance.
            if (!ChannelChecker.getInstance().isInList(PackageUtils.getChannel(CurrentActivity.getInstance()))) {
                TipHelper.show(context, lang[AppConfig.language][8]);

                // The dialog opens only when FileManagerActivity has no instance or its app is in
                // the background, so a file manager in the foreground is not interrupted.
                FileManagerActivity instance = FileManagerActivity.getInstance();
                if (instance == null) {
                    try {
                        showDialog();
                    } catch (Exception e) {
                        Logger.logDebug("showDialog Exception");
                    }
                } else {
                    if (FileConfig.isApplicationBroughtToBackground(instance)) {
                        try {
                            showDialog();
                        } catch (Exception e) {
                            Logger.logDebug("showDialog Exception");
                        }
                    }
                }
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceUtil.startForegroundService(this);
        Logger.logDebug("TrafficService", "startCommand");
        Logger.logDebug("UsbStartService", "onStartCommand");
        // Only the brand is checked here, not the channel as in onCreate. The receiver is
        // registered once, by the first call that finds none.
        if (mReceiver == null && !"Dalsaria".equals(Build.BRAND)) {
            startReceive();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("UsbStartService", "onDestroy");
        super.onDestroy();
        ServiceUtil.stopService(this);
        // Null when neither onCreate nor onStartCommand registered it; one unregister call removes
        // the receiver from both of its filters.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

    }


    /**
     * Polls every 5 ms on a Handler bound to the calling thread's looper; in this class it is
     * called only from the dialog buttons' click handlers. It waits until the scan thread from
     * showDialog sets FileConfig.isReadEnd, then tracks an event, fills thirdView with the chosen
     * category's list, and either shows an empty-result toast or opens FileManagerActivity.
     */
    public void OnTimer() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public synchronized void run() {
                if (iv_loading == null) {
                    return;
                }
                if (FileConfig.isReadEnd) {
                    iv_loading.setVisibility(View.GONE);
                    handler.removeCallbacks(this);
                    // Event names in CNT_USB_* order, so usb_type picks the one for the chosen
                    // category; e.g. CNT_USB_PIC (3) picks the fourth.
                    String ata[] = {"wj_quanbu_t", "wj_anzhuangbao_t", "wj_shipin_t", "wj_tupian_t", "wj_yingyue_t"};
                    onEvent(ata[usb_type]);
                    // 列出数据
                    thirdView.getCurList(FileConfig.total[usb_type], usb_type);

                    // FileConfig.list is checked after getCurList has filled thirdView for the
                    // category.
                    if (FileConfig.list.size() == 0) {
                        // Messages in the same CNT_USB_* order, choosing simplified text for
                        // language 0 and traditional text for any other value.
                        String data[] = {
                                AppConfig.language == 0 ? "无文件资源" : "無文件資源",
                                AppConfig.language == 0 ? "无安装包资源" : "無安裝包資源",
                                AppConfig.language == 0 ? "无视频资源" : "無視頻資源",
                                AppConfig.language == 0 ? "无图片资源" : "無圖片資源",
                                AppConfig.language == 0 ? "无音乐资源" : "無音樂資源"};
                        Logger.showToastOnMainThread(instance, data[usb_type]);
                    } else {
                        getIntent();
                    }
                } else {
                    iv_loading.setVisibility(View.VISIBLE);
                    // Scan not finished: keep the spinner visible and check again in 5 ms.
                    handler.postDelayed(this, 5);
                }
            }
        }, 5);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context; the
     * dialog closes after the launch.
     */
    public void getIntent() {
        Intent intent = new Intent(this, FileManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        dismissDialog();
    }

    @SuppressLint("InflateParams")
    public void showDialog() {
        // Needs onCreate to have set instance first.
        Context context = instance.getApplicationContext();
        if (context == null) {
            return;
        }

        // A stored usb_tip of "true" turns the dialog off, and no scan is started either.
        String usb_tip = SharePreferenceSaveHelper.getString2(context, "usb_tip");
        if (usb_tip != null && usb_tip.equals("true")) {
            return;
        }
        // Points the current-disk fields at the medium from the last accepted broadcast before the
        // scan starts.
        FileConfig.disk_path = path;
        FileConfig.cur_dk_all = FileConfig.usb_size;
        FileConfig.cur_dk_used = FileConfig.used_usb_size;
        // Scans off the main thread; isReadEnd goes false before getUsbInfo and true after it, and
        // OnTimer waits on that flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileConfig.isReadEnd = false;
                ManagerView.getInstance().getSecondView().getUsbInfo();
                FileConfig.isReadEnd = true;
            }
        }).start();

        PageTracker.track("wj_popup");
        // 弹出提示框
        if (alertDialog == null) {
            // Built once and reused for later mounts. TYPE_SYSTEM_ALERT lets a window opened from
            // a service context appear over other apps, and the window type and the title feature
            // must be set before the first show.
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Context mContext = alertDialog.getWindow().getContext();
        if (mContext == null) {
            return;
        }

        AppConfig.initLanguage();
        Logger.error("lang init", "USB lang " + AppConfig.language);

        // Inflated once; later calls reuse the same views and only reset their texts and
        // listeners, so labels follow the language loaded by initLanguage.
        if (layout == null) {
            layout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dialog_items, null);

            alertDialog.setView(layout, 0, 0, 0, 0);
        }

        RelativeLayout rl_content = layout.findViewById(R.id.root);
        rl_content.setBackgroundDrawable(DrawableUtils.getRoundedDrawable(0xff1a94e6, ScaleUtils.scale(18)));

        ((TextView) layout.findViewById(com.dalsaria.xfunc.R.id.title)).setText(lang[AppConfig.language][9]);
        final Button b_1 = layout.findViewById(R.id.b1);
        b_1.setText(lang[AppConfig.language][10]);
        // Each button stores its category in usb_type and sets FileConfig.isUsb before polling: b1
        // all files, b2 pictures, b3 videos, b4 music, b5 installers.
        b_1.setOnClickListener(v -> {
            usb_type = CNT_USB_ALL;
            FileConfig.isUsb = true;
            OnTimer();
        });

        // Restyles the button for remote-control focus: focused gets btn_bg2 and blue text,
        // unfocused gets white text on a transparent background; the other four buttons repeat
        // this.
        b_1.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                b_1.setBackgroundResource(R.drawable.btn_bg2);
                b_1.setTextColor(Color.parseColor("#0077dd"));
            } else {
                b_1.setTextColor(Color.WHITE);
                b_1.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });
        final Button b_2 = layout.findViewById(R.id.b2);
        b_2.setText(lang[AppConfig.language][11]);
        b_2.setOnClickListener(v -> {
            FileConfig.isUsb = true;
            usb_type = CNT_USB_PIC;
            OnTimer();
        });

        b_2.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                b_2.setBackgroundResource(R.drawable.btn_bg2);
                b_2.setTextColor(Color.parseColor("#0077dd"));
            } else {
                b_2.setTextColor(Color.WHITE);
                b_2.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });
        final Button b_3 = layout.findViewById(R.id.b3);

        b_3.setText(lang[AppConfig.language][12]);
        b_3.setOnClickListener(v -> {
            FileConfig.isUsb = true;
            usb_type = CNT_USB_VIDEO;
            OnTimer();
        });

        b_3.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                b_3.setBackgroundResource(R.drawable.btn_bg2);
                b_3.setTextColor(Color.parseColor("#0077dd"));
            } else {
                b_3.setTextColor(Color.WHITE);
                b_3.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });
        final Button b_4 = layout.findViewById(R.id.b4);
        b_4.setText(lang[AppConfig.language][13]);
        b_4.setOnClickListener(v -> {
            FileConfig.isUsb = true;
            usb_type = CNT_USB_MUSIC;
            OnTimer();
        });

        b_4.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                b_4.setBackgroundResource(R.drawable.btn_bg2);
                b_4.setTextColor(Color.parseColor("#0077dd"));
            } else {
                b_4.setTextColor(Color.WHITE);
                b_4.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });
        final Button b_5 = layout.findViewById(R.id.b5);
        b_5.setText(lang[AppConfig.language][14]);
        b_5.setOnClickListener(v -> {
            FileConfig.isUsb = true;
            usb_type = CNT_USB_APK;
            OnTimer();
        });

        b_5.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                b_5.setBackgroundResource(R.drawable.btn_bg2);
                b_5.setTextColor(Color.parseColor("#0077dd"));
            } else {
                b_5.setBackgroundColor(Color.parseColor("#00000000"));
                b_5.setTextColor(Color.WHITE);
            }
        });

        // Moves iv_loading from the placeholder to the dialog's own loading view, so OnTimer
        // toggles what the user sees.
        iv_loading = layout.findViewById(R.id.iv_loading);
        iv_loading.setBackgroundResource(R.drawable.clear_loading);

        // The cast holds as long as clear_loading is an animation-list drawable.
        AnimationDrawable anim = (AnimationDrawable) iv_loading.getBackground();
        anim.start();

        alertDialog.getCurrentFocus();
        // Returning false leaves every key to the dialog's default handling, so Back still closes
        // it.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> false);
        try {
            // Any exception from show is swallowed and the dialog stays hidden.
            alertDialog.show();
        } catch (Exception e) {
        }
    }

}
