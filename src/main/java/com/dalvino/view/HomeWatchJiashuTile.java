/*
 * Shows a memory-cleaning panel: a ring whose swept angle and a centred number give the share of
 * RAM in use, plus a button image with a label. update() reads total memory from /proc/meminfo and
 * free memory from ActivityManager, sums the private dirty memory of background processes, and
 * stores the arc angle and the percent. startTimer() then kills background packages on one thread
 * while a second thread animates the arc down to zero and back up to the share expected after
 * cleaning, calling postInvalidate at each step. When the last leg ends, the button text switches
 * and the callback gets a result message.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Debug;
import android.view.View;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.screen.BaseScreen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeWatchJiashuTile extends Tile {

    private Rect rect = new Rect();
    /**
     * Current sweep of the ring in degrees, from 0 to LEN. It is written by update() and by the
     * animation thread, and read by onDraw.
     */
    private int cur;
    private RectF dst = new RectF();
    /**
     * Start angle for the sweep. Canvas angles run clockwise from three o'clock, so -90 starts the
     * arc at twelve o'clock.
     */
    private int from = -90;
    private Paint paint = new Paint();
    private Paint arcPaint = new Paint();
    private BaseScreen scr;
    private Context context;
    private Thread updater;
    private final int LEN = 360;
    /**
     * Loop flag for the animation thread. That thread clears it itself when the last leg finishes.
     */
    protected boolean running;
    /**
     * Paired queues with one entry per animation leg: targetAngles holds the arc angle to reach
     * and top holds the percent shown on arrival. Both are always added and removed together, so
     * index 0 of each describes the same leg.
     */
    private ArrayList<Integer> targetAngles = new ArrayList<Integer>();
    private ArrayList<Integer> top = new ArrayList<Integer>();
    private int percent;
    /**
     * Memory figures in MB, set by update(). totle is the divisor for both cur and percent.
     */
    private long totle;
    private long availMemory;
    private long clean;
    private String back;
    private CleanDoneCallBack callBack;
    /**
     * Set after the first completed clean. It changes the message passed to the callback on later
     * runs.
     */
    private boolean cleared;
    /**
     * Text table whose rows are the title, the button start label and the button done label. The
     * column is chosen by AppConfig.errorCount, so that value has to be 0 or 1.
     */
    private String [] [] lang={{"内存清理","內存清理"},{"开始清理","開始清理"},{"完成","完成"}};
    private String btStr;

    public HomeWatchJiashuTile(Context context, BaseScreen scr) {
        super(context);
        paint.setColor(Color.WHITE);
        this.scr = scr;
        this.context = context;
        // The button starts with the start label; the animation thread swaps it for the done
        // label.
        btStr=lang[1][AppConfig.errorCount];

        // The button image is queued through the screen. Until it is in the cache, onDraw skips
        // both the button and its label.
        scr.addCommonImage(new ImageRequest("home_watch_jiasu_button_qingli.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rect.left = 0;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();
        // back is null until setBack is called, and the background is drawn only once the cache
        // holds it.
        Bitmap bitmap = scr.getImageCache().getBitmap(back);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null);
        }

        // Outer disc: a 438-unit square centred horizontally and 150 units from the top, all
        // scaled to the screen.
        dst.left = (getWidth() - ScreenAdapter.scaleWidth(438)) / 2;
        dst.top = ScreenAdapter.scaleHeight(150);
        dst.right = dst.left + ScreenAdapter.scaleWidth(438);
        dst.bottom = dst.top + ScreenAdapter.scaleHeight(438);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xff218400);
        // A full disc is drawn as the track, then the used share as a pie slice of cur degrees
        // starting from the top.
        canvas.drawArc(dst, 0, 360, true, arcPaint);
        arcPaint.setColor(0xffeaff00);
        canvas.drawArc(dst, from, cur, true, arcPaint);

        // The inner disc is inset 25 on each side (438 - 2*25 = 388). It covers the centre of the
        // slice, so only a ring of the slice stays visible.
        dst.left += ScreenAdapter.scaleWidth(25);
        dst.top += ScreenAdapter.scaleHeight(25);
        dst.right = dst.left + ScreenAdapter.scaleWidth(388);
        dst.bottom = dst.top + ScreenAdapter.scaleHeight(388);
        arcPaint.setColor(0xff3faa19);
        canvas.drawArc(dst, 0, 360, true, arcPaint);

        String s="";
        s=lang[0][AppConfig.errorCount];


        paint.setColor(Color.WHITE);
        paint.setTextSize(ScreenAdapter.scaleHeight(45));

        canvas.drawText(s, ScreenAdapter.scaleWidth(50), ScreenAdapter.scaleHeight(80), paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(ScreenAdapter.scaleHeight(160));
        // Caps the shown number at 99 so it stays two digits; the field itself is overwritten, not
        // just the text.
        percent = Math.min(percent, 99);
        String stPercent = String.valueOf(percent);

        int measure1Text = (int) paint.measureText(stPercent);
        // Centres the number, shifted 10 scaled units left to leave room for the smaller % sign
        // drawn at its right edge.
        int mTextx = (getWidth() - measure1Text) / 2 - ScreenAdapter.scaleWidth(10);
        int mTexty = ScreenAdapter.scaleHeight(270);
        // drawText takes a baseline, so adding |ascent| places the top of the digits at mTexty.
        canvas.drawText(stPercent, mTextx, mTexty + Math.abs(paint.ascent()), paint);

        paint.setTextSize(ScreenAdapter.scaleHeight(80));
        canvas.drawText("%", measure1Text + mTextx, ScreenAdapter.scaleHeight(350) + Math.abs(paint.ascent()), paint);

        Bitmap b = scr.getImageCache().getBitmap("home_watch_jiasu_button_qingli.png");
        if (b != null) {
            dst.left = (getWidth() - ScreenAdapter.scaleWidth(306)) / 2;
            dst.top = ScreenAdapter.scaleHeight(700);
            dst.right = dst.left + ScreenAdapter.scaleWidth(306);
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(146);
            canvas.drawBitmap(b, null, dst, null);


            paint.setColor(Color.WHITE);
            paint.setTextSize(ScreenAdapter.scaleHeight(40));
            float measureText = paint.measureText(btStr);

            // Centres the button label horizontally over the button, which spans the same middle
            // of the view.
            float tx = (getWidth() - measureText) / 2.0f;
            canvas.drawText(btStr, tx, ScreenAdapter.scaleHeight(750) + Math.abs(paint.ascent()), paint);
        }
    }


    /**
     * Stores the background image name and queues it for loading through the screen; onDraw picks
     * it up from the cache once it is loaded.
     */
    public void setBack(String back) {
        this.back = back;
        scr.addCommonImage(new ImageRequest(this.back, this));
    }

    /**
     * Fills the memory fields and sets cur and percent to the current used share. clean2 takes the
     * larger of background private memory and total minus free. Example: totle 2048, availMemory
     * 512 and clean 300 give clean2 1536, cur 360*1536/2048 = 270 and percent 75. A totle of 0
     * makes the division throw, and the catch then leaves cur and percent unchanged.
     */
    public void update() {
        try {
            //获取内存值
            totle = getTotalMemory() / 1024 / 1024;
            // Converts both totals from bytes to MB. getTaskMemory already returns KB, so clean
            // needs only one division.
            availMemory = getAvailMemory() / 1024 / 1024;
            clean = getTaskMemory() / 1024;
            long clean2 = Math.max(clean, totle - availMemory);
            //当前扇形值
            cur = (int) (LEN * clean2 / totle);
            percent = (int) (clean2 * 100 / totle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前可用内存大小
     */
    private long getAvailMemory() {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns free RAM in bytes, as reported by ActivityManager.MemoryInfo.availMem.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem;
    }

    /**
     * 清理进程
     */
    @SuppressLint("NewApi")
    private void killTask() {
        // Runs on its own thread so drawing and the animation are not held up. The thread is not
        // joined, so the animation may finish before the kills do.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> procList = activityManger.getRunningAppProcesses();
                for (RunningAppProcessInfo appProcInfo : procList) {
                    // Importance above 300 (IMPORTANCE_SERVICE) covers processes ranked below
                    // services, such as cached ones; foreground and visible processes are left
                    // alone.
                    if (appProcInfo.importance > 300) {
                        String[] pkgNameList = appProcInfo.pkgList;
                        // Every package in the process is killed unless its name contains one of
                        // the two hard-coded fragments.
                        for (String pkgName : pkgNameList) {
                            if (pkgName.indexOf("com.dalsaria.tvlauncher") >= 0) {
                                continue;
                            }
                            if (pkgName.indexOf("com.coocaa.dalvino") >= 0) {
                                continue;
                            }
                            activityManger.killBackgroundProcesses(pkgName);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 获取后台进程占用内存大小（KB）
     */
    private long getTaskMemory() {
        // Sums the private dirty memory, in KB, of each process ranked below services. A process
        // is skipped only when its first package contains the first hard-coded fragment, whereas
        // killTask checks every package against two fragments.
        long size = 0;
        ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = activityManger.getRunningAppProcesses();
        for (int i = 0; i < procList.size(); i++) {
            RunningAppProcessInfo appProcInfo = procList.get(i);
            if (appProcInfo.importance > 300) {
                String[] pkgNameList = appProcInfo.pkgList;
                if (pkgNameList[0].indexOf("com.dalsaria.tvlauncher") >= 0) {
                    continue;
                }
                // Makes one query per process; Debug.MemoryInfo reports getTotalPrivateDirty in
                // KB.
                Debug.MemoryInfo[] memoryInfo = activityManger.getProcessMemoryInfo(new int[]{appProcInfo.pid});
                size += memoryInfo[0].getTotalPrivateDirty();
            }

        }
        return size;
    }


    /**
     * 获取系统总内存
     */
    private long getTotalMemory() {
        // Reads the first line of /proc/meminfo, such as "MemTotal: 2097152 kB", takes the second
        // whitespace-separated field and multiplies it by 1024 to return bytes. On an IOException
        // it returns 0, which update() then cannot divide by.
        long totalMemSize = 0;
        String strMemPath = "/proc/meminfo";
        // 系统内存信息文件
        String strMemSize = "";
        // 用来保存从返回的行信息
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(strMemPath);
            bufferedReader = new BufferedReader(fileReader, 8192);
            strMemSize = bufferedReader.readLine();
            // 读取meminfo第一行，系统总内存大小
            totalMemSize = Integer.valueOf(strMemSize.split("\\s+")[1]).intValue() * 1024L;
            bufferedReader.close();

            return totalMemSize;
        } catch (IOException e) {
            return totalMemSize;
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The memory figures are refreshed each time the window becomes visible, and this is what
        // supplies startTimer with totle, availMemory and clean.
        if (visibility == View.VISIBLE) {
            update();
        }
    }

    /**
     * Starts one clean-and-animate run; a call while updater is non-null does nothing. It queues
     * two legs: a sweep to 0, then a sweep up to the share expected after cleaning, max(0, totle -
     * availMemory - clean). With update's example numbers, 2048 - 512 - 300 = 1236 MB gives a
     * target of 360*1236/2048 = 217 degrees and a percent of 1236*100/2048 = 60.
     */
    public void startTimer() {
        if (this.updater == null) {
            targetAngles.clear();
            top.clear();
            targetAngles.add(0);
            targetAngles.add((int) (LEN * Math.max(0, (totle - availMemory - clean)) / totle));
            top.add(0);
            top.add((int) (Math.max(0, (totle - availMemory - clean)) * 100 / totle));
            // running must be set before the thread starts, or its loop would exit at once.
            running = true;
            killTask();
            this.updater = new Thread(new Runnable() {
                // old and oldp hold the angle and percent at the start of the current leg; ei is
                // the step in degrees per 20 ms tick.
                int old = 0;
                int oldp = 0;
                int ei = 8;
                boolean first = true;

                @Override
                public void run() {
                    try {
                        while (running) {
                            if (targetAngles.size() > 0) {
                                // At the start of each leg the current values are captured, so the
                                // per-tick percent step is computed against a fixed span.
                                if (first) {
                                    old = cur;
                                    oldp = percent;
                                    first = false;
                                }
                                int target = targetAngles.get(0);
                                if (old > target) {
                                    cur = (cur - ei);
                                    // inc is the number of ticks the leg takes and perinc is the
                                    // percent change per tick. Example: old 270 and target 0 give
                                    // inc 270/8 = 33, and going from 75 to 0 gives perinc 75/33 =
                                    // 2. Because of integer division, percent is snapped to top on
                                    // arrival.
                                    int inc = (old - target) / ei;
                                    int perinc = inc==0?0:((oldp - top.get(0)) / inc);
                                    percent = percent - perinc;
                                    // Overshoot is clamped to the target, the leg is dequeued, and
                                    // first is reset so the next leg captures fresh start values.
                                    if (cur <= target) {
                                        cur = target;
                                        percent = top.get(0);
                                        targetAngles.remove(0);
                                        top.remove(0);
                                        first = true;
                                        // After the last leg the thread ends its loop, clears
                                        // updater so startTimer can run again, switches the button
                                        // text and reports the result. The callback runs on this
                                        // worker thread, not the UI thread.
                                        if (targetAngles.size() == 0) {
                                            running = false;
                                            updater = null;
                                            btStr=lang[2][AppConfig.errorCount];
                                            if (callBack != null) {
                                                // The first clean reports the freed memory as clean
                                                // MB; once cleared is true, the other message is
                                                // sent instead.
                                                String st = cleared ? "已清理至最佳状态" : "已腾出" + clean + "MB内存";
                                                callBack.onback(st);
                                            }
                                            cleared = true;
                                        }
                                    }
                                    postInvalidate();
                                } else if (old < target) {
                                    cur = cur + ei;
                                    int inc = (target - old) / ei;
                                    int perinc = inc==0?0:((top.get(0) - oldp) / inc);
                                    percent = perinc + percent;
                                    if (cur >= target) {
                                        cur = target;
                                        percent = top.get(0);
                                        targetAngles.remove(0);
                                        top.remove(0);
                                        first = true;
                                        if (targetAngles.size() == 0) {
                                            running = false;
                                            updater = null;
                                            btStr=lang[2][AppConfig.errorCount];
                                            if (callBack != null) {
                                                String st = cleared ? "已清理至最佳状态" : "已腾出" + clean + "MB内存";
                                                callBack.onback(st);
                                            }
                                            cleared = true;
                                        }
                                    }
                                    postInvalidate();
                                } else {
                                    // If the arc already equals the target, the leg is removed
                                    // at once.
                                    percent = top.get(0);
                                    targetAngles.remove(0);
                                    top.remove(0);
                                    first = true;
                                    if (targetAngles.size() == 0) {
                                        running = false;
                                        updater = null;
                                        btStr=lang[2][AppConfig.errorCount];
                                        if (callBack != null) {
                                            String st = cleared ? "已清理至最佳状态" : "已腾出" + clean + "MB内存";
                                            callBack.onback(st);
                                        }
                                        cleared = true;
                                    }
                                    postInvalidate();
                                }

                            }
                            // The thread ticks every 20 ms even while no leg is queued; once
                            // running is false, the loop stops after this sleep.
                            Thread.sleep(20);
                        }
                    } catch (Exception e) {
                        // Any exception, including an interrupt during the sleep, ends the loop
                        // after being printed.
                        e.printStackTrace();
                    }
                }
            });
            this.updater.start();

        }
    }

    public boolean isCleared() {
        return cleared;
    }

    /**
     * Lets callers reset cleared so that the next run reports the freed memory again.
     */
    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }

    /**
     * Receives the result message when the animation's last leg ends; it is called from the
     * animation thread.
     */
    public interface CleanDoneCallBack {
        public void onback(String s);
    }

    public CleanDoneCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CleanDoneCallBack callBack) {
        this.callBack = callBack;
    }
}
