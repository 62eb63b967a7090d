package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;

/**
 * Update list tile: box background, the app's icon, its name, the installed and the new version,
 * the size, the download state (or "ignored") and a progress bar while its update downloads.
 */
public class UpdateTile extends Tile {
    private Rect dst = new Rect();
    private Rect src = new Rect();
    private Paint paint = new Paint();

    private UpdateAppDetailBean mAppDetailBean;
    private Bitmap iconBmp;
    private String oldVer;
    private boolean ignored;
    /** Set while the user has asked this tile's update to run; the status then shows the percent. */
    private boolean speek;
    private String status = "";
    private int now;
    private int max;

    private String[][] lang = {
            {"版本:", "已忽略"},
            {"版本:", "已忽略"}};

    public UpdateTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
        dst.set(0, 0, super.getWidth(), super.getHeight());
        Bitmap bmp = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_box.png");
        if (bmp != null) {
            canvas.drawBitmap(bmp, null, dst, null);
        }
        if (!isDataVailed()) {
            return;
        }
        // The 130 icon is centred vertically; the same margin is its left inset.
        int x = (super.getHeight() - ScreenAdapter.scaleMin(130)) / 2;
        if (iconBmp != null && !iconBmp.isRecycled()) {
            dst.set(x, x, x + ScreenAdapter.scaleMin(130), x + ScreenAdapter.scaleMin(130));
            canvas.drawBitmap(iconBmp, null, dst, null);
        }
        int tx = x + ScreenAdapter.scaleMin(140);
        int maxWidth = super.getWidth() - tx - 28;
        canvas.save();
        canvas.clipRect(tx, 0, tx + maxWidth, super.getHeight());
        if (mAppDetailBean.getApptitle() != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScreenAdapter.scaleMin(38));
            canvas.drawText(mAppDetailBean.getApptitle(), tx, x + Math.abs(paint.ascent()), paint);
        }
        paint.setTextSize(ScreenAdapter.scaleMin(24));
        paint.setColor(0x99ffffff);
        float h = Math.abs(paint.ascent());
        int tY = x + ScreenAdapter.scaleHeight(58);
        String ver = lang[AppConfig.errorCount][0] + (oldVer == null ? "" : oldVer + " -> ")
                + (mAppDetailBean.getBanben() == null ? "" : mAppDetailBean.getBanben());
        canvas.drawText(ver, tx, tY + h, paint);
        canvas.restore();

        tY += ScreenAdapter.scaleHeight(43);
        String state = ignored ? lang[AppConfig.errorCount][1] : status;
        if (speek && max > 0 && now < max) {
            state = (int) (100f * now / max) + "%";
        }
        if (state != null) {
            canvas.drawText(state, super.getWidth() - ScreenAdapter.scaleWidth(132), tY + h, paint);
        }
        if (max > 0) {
            // Filled part in step with now / max, cut from the 295x20 fill image.
            Bitmap bg = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_1.png");
            dst.set(tx, tY, tx + ScreenAdapter.scaleMin(240), tY + ScreenAdapter.scaleMin(20));
            if (bg != null) {
                canvas.drawBitmap(bg, null, dst, null);
            }
            Bitmap p = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_2.png");
            dst.right = tx + (int) ((float) ScreenAdapter.scaleMin(240) * now / max);
            src.set(0, 0, (int) (295f * now / max), 20);
            if (p != null) {
                canvas.drawBitmap(p, src, dst, null);
            }
        } else if (mAppDetailBean.getAppsize() != null) {
            canvas.drawText(mAppDetailBean.getAppsize(), tx, tY + h, paint);
        }
    }

    /**
     * Reads the state of this tile's app again (installed, downloading, paused, downloaded) and
     * the progress of its download, if any.
     */
    public void updateStatus() {
        if (!isDataVailed()) {
            return;
        }
        int id = parseId();
        status = DownloadAppStatusUtils.getInstance().getAppStatusText(getPn(), id, null);
        DownloadEntry entry = DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance())
                .queryDownloadEntry(mAppDetailBean.getAppid());
        if (entry != null) {
            now = entry.currentLength;
            max = entry.totalLength;
        } else {
            now = 0;
            max = 0;
        }
        postInvalidate();
    }

    private int parseId() {
        try {
            return Integer.parseInt(mAppDetailBean.getAppid());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void copy(Tile tile) {
        super.copy(tile);
        UpdateTile t = (UpdateTile) tile;
        mAppDetailBean = t.mAppDetailBean;
        iconBmp = t.iconBmp;
        oldVer = t.oldVer;
        ignored = t.ignored;
        speek = t.speek;
        status = t.status;
        now = t.now;
        max = t.max;
        super.postInvalidate();
    }

    @Override
    public String getPn() {
        return isDataVailed() ? mAppDetailBean.getPackname() : "";
    }

    public boolean isDataVailed() {
        return mAppDetailBean != null;
    }

    public UpdateAppDetailBean getmAppDetailBean() {
        return mAppDetailBean;
    }

    /** Takes the app's details, starts loading its icon and reads its state. */
    public void setmAppDetailBean(UpdateAppDetailBean mAppDetailBean) {
        this.mAppDetailBean = mAppDetailBean;
        ImageLoader2.getInstance().loadBitmap(mAppDetailBean.getAppico(), this, new BitmapCallback() {
            @Override
            public void bitmapCallBack(Bitmap bitmap) {
                iconBmp = bitmap;
                postInvalidate();
            }
        });
        updateStatus();
    }

    public Bitmap getIconBmp() {
        return iconBmp;
    }

    public void setOldVer(String oldVer) {
        this.oldVer = oldVer;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setSpeek(boolean speek) {
        this.speek = speek;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
