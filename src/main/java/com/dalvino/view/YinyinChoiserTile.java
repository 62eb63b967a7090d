/*
 * Draws one row of the chooser: a focus background when focused, the app icon and title, an
 * installed badge, and a download progress bar when a total length is known. setData parses the
 * row's JSON into mAppInfo and starts loading the icon; everything drawn after the focus
 * background needs mAppInfo. The owning YinyinChoiser feeds max and now from download events. A
 * touch release copies this row's tag into that chooser's cur and runs its ok handler.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.event.KeyListener;
import base.main.MainActivity;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.bean.AppPackageInfo;
import com.dalvino.bean.SearchDataBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class YinyinChoiserTile extends Tile {

    /**
     * Registered on SearchDataBean through registOnClickListener.
     */
    public interface ChoiserOnClicklistener {
        void onClik();
    }


    public static final String CYKEW_DETAIL = "cykew://detail?showid=";


    /**
     * Total and current download lengths. The bar is drawn only while max > 0, and both are reset
     * to 0 when drawing finds the app installed.
     */
    private long max;
    private long now;
    private Rect dst = new Rect();
    private Rect src = new Rect();
    private Paint paint = new Paint();

    private SearchDataBean mSearchData;
    private AppPackageInfo mAppInfo;
    /**
     * Stays unknown until updateAppStatus runs with parsed app info.
     */
    private DownloadAppStatusUtils.EnumAppStatus mAppStatus = DownloadAppStatusUtils.EnumAppStatus.AppStatus_unknow;//初始化APP状态 为AppStatus_unknow


    @SuppressLint("ClickableViewAccessibility")
    public YinyinChoiserTile(Context context) {
        super(context);
        // On release, when a pop-up is registered, sets the chooser's cur to this tag and calls ok
        // on the first pop-up listener, the same path as the remote's ok key. Moves return false,
        // leaving them unconsumed; other actions are consumed.
        setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent e) {
                try {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        String tag = (String) getTag();
                        ArrayList<KeyListener> pop = MainActivity.getInstance().getCurScr().getPop();
                        if (tag != null && pop.size() > 0) {
                            ((YinyinChoiser) MainActivity.getInstance().getCurScr().findViewWithTag("pop")).setCur(tag);
                            pop.get(0).ok();
                        }
                    } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        return false;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return true;
            }
        });

    }

    private Bitmap iconBmp;

    @Override
    protected void onDraw(Canvas canvas) {
        // The focus background fills the whole tile.
        if (this.focuzed) {
            this.dst.left = 0;
            this.dst.top = 0;
            this.dst.right = super.getWidth();
            this.dst.bottom = super.getHeight();
            Bitmap b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("s_d_f.png");
            if (b != null) canvas.drawBitmap(b, null, dst, null);
        }

        if (!isDataInVailed()) {
            return;
        }

        if (iconBmp != null) {

            //icon
            int iconsize = ScreenAdapter.scaleMin(110);
            dst.left = ScreenAdapter.scaleWidth(40);
            dst.top = (super.getHeight() - iconsize) / 2;
            dst.right = dst.left + iconsize;
            dst.bottom = dst.top + iconsize;
            canvas.drawBitmap(iconBmp, null, dst, null);

        }
        if (mAppInfo.getApptitle() != null) {
            paint.setColor(0xffffffff);
            paint.setTextSize(ScreenAdapter.scaleMin(38));
            // The title starts after the icon: a scaled 50 for the margin plus the 110 icon width.
            int textX = ScreenAdapter.scaleWidth(50) + ScreenAdapter.scaleMin(110);
            // Centres the text vertically. With height 160, ascent 35 and descent 9, the baseline
            // is 80 + 35 - 22 = 93.
            int textY = super.getHeight() / 2 + (int) Math.abs(paint.ascent()) - (int) (Math.abs(paint.ascent()) + Math.abs(paint.descent())) / 2;
            canvas.drawText(mAppInfo.getApptitle(), textX, textY, paint);
        }

        //角标
        int tw = ScreenAdapter.scaleWidth(90);
        int th = ScreenAdapter.scaleHeight(36);
        // Badge box, 90 by 36, placed 30 from the right edge and 25 from the top.
        dst.left = super.getWidth() - tw - ScreenAdapter.scaleHeight(30);
        dst.top = ScreenAdapter.scaleHeight(25);
        dst.right = dst.left + tw;
        dst.bottom = dst.top + th;
        if (!TextUtils.isEmpty(mAppInfo.getPackname()) && InstalledAppLoader.isPackageInstalled(mAppInfo.getPackname())) {//已安装
            Bitmap b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("tag_in.png");
            if (b != null) canvas.drawBitmap(b, null, dst, null);

            // Clearing progress for an installed app keeps the bar from being drawn.
            max = 0;
            now = 0;


        }
        int progress_Xposition = ScreenAdapter.scaleMin(160);
        int progress_Yposition = ScreenAdapter.scaleMin(105);
        if (max > 0) {//未安装，就如果正在下载，就显示进度
            Bitmap s = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_1.png");
            dst.left = progress_Xposition;
            dst.top = progress_Yposition;
            dst.right = dst.left + ScreenAdapter.scaleMin(255);
            dst.bottom = dst.top + ScreenAdapter.scaleMin(20);
            if (s != null) canvas.drawBitmap(s, null, dst, null);
            Bitmap n = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_2.png");
            dst.left = progress_Xposition;
            dst.top = progress_Yposition;
            // The fill is now / max of the 255-wide track. With now 50 and max 200 at a scale of
            // 1, it is 63 wide, and src keeps 73 of the 295-wide source.
            dst.right = dst.left + (int) ((float) ScreenAdapter.scaleMin(255) * now / max);
            dst.bottom = dst.top + ScreenAdapter.scaleMin(20);
            src.left = 0;
            src.top = 0;
            src.right = (int) (295.0F * now / max);
            src.bottom = 20;

            if (n != null) canvas.drawBitmap(n, src, dst, null);

        }

    }


    @Override
    public void setData(JSONObject j) {
        try {
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("d_p_1.png", this));
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("d_p_2.png", this));
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("tag_in.png", this));

            // If parsing throws, mAppInfo stays null and the tile draws only its focus background.
            mAppInfo = AppPackageInfo.getAppPackageInfoFromJson(j);

            ImageLoader2.getInstance().loadImage(mAppInfo.getAppico(), this, ScreenAdapter.scaleMin(130), ScreenAdapter.scaleMin(130), new BitmapCallback() {
                @Override
                public void bitmapCallBack(Bitmap b) {
                    iconBmp = b;
                    postInvalidate();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getPn() {
        // Returns an empty string when no app info was parsed.
        return isDataInVailed() ? mAppInfo.getPackname() : "";
    }

    @Override
    public void focusChanged(boolean c) {
        super.focusChanged(c);
        super.requestLayout();
    }

    /**
     * Opens the result through the given package only when search data is set and the package name
     * is non-empty.
     */
    public void startView(String pn) {

        if (mSearchData != null && pn != null && pn.length() > 0) {
            mSearchData.startVideo(pn);
        }
    }


    public long getNow() {
        return now;
    }


    public void setNow(long now) {
        this.now = now;
    }


    public long getMax() {
        return max;
    }


    public void setMax(long max) {
        this.max = max;
    }

    public static void registOnClickListener(ChoiserOnClicklistener onClicklistener) {
        SearchDataBean.setOnClickListener(onClicklistener);
    }


    public SearchDataBean getSearchData() {
        return mSearchData;
    }

    public void setSearchData(SearchDataBean mSearchData) {
        this.mSearchData = mSearchData;
    }


    /**
     * True when app info was parsed.
     */
    public boolean isDataInVailed() {
        return mAppInfo != null ? true : false;
    }

    public void updateAppStatus() {

        if (isDataInVailed()) {
            // The appid string is parsed to int. A finished download task sets progress to 100 of
            // 100, so the bar draws full.
            mAppStatus = DownloadAppStatusUtils.getInstance().getAppStatus(mAppInfo.getPackname(), Integer.parseInt(mAppInfo.getAppid()));
            if (mAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_downloaded) {
                this.setNow(100);
                this.setMax(100);
            }
            this.invalidate();
        }

    }

    public AppPackageInfo getmAppInfo() {
        return mAppInfo;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Refreshes the app status each time the window becomes visible.
        if (visibility == VISIBLE)
            this.updateAppStatus();
    }

}
