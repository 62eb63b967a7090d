/*
 * Draws one row of a download list on a Tile: a background box, the entry's icon, its name, its
 * formatted size, a status string, a progress bar scaled by currentLength over totalLength, and an
 * optional selected or unselected mark. Data arrives through setDownloadBean, which also starts
 * the icon load and formats the size, and copy takes all of this from another tile. When the name
 * is wider than its slot and the tile is focused, onDraw scrolls two copies of it in a loop,
 * keeping the scroll position in the delay and x fields. startupdate runs a thread that keeps
 * requesting redraws while focus lasts. Only the background is drawn until a bean is set.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.main.MainActivity;
import base.device.ScreenAdapter;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.Tool.Tools;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;

public class DownloadTile extends Tile {
    /**
     * Destination rectangle reused for every bitmap drawn; each block sets all four sides before
     * drawing, so no values carry over between blocks.
     */
    private Rect dst = new Rect();
    /**
     * 下载的bean
     */
    private DownloadEntry downloadBean;
    /**
     * 是否被选择
     */
    private boolean select;
    /**
     * 是否显示选择
     */

    private boolean showSel;
    /**
     * 文件大小
     */

    private String fileSize;

    /**
     * 状态
     */
    private String status = "";

    /**
     * 图标
     */
    private Bitmap iconBmp;

    /**
     * Source rectangle used only to crop the progress fill bitmap by the same fraction as the
     * bar's on-screen width.
     */
    private Rect src = new Rect();

    /**
     * Shared paint; each text block sets its own size and color first, because the name, size and
     * status lines use different values.
     */
    private Paint paint = new Paint();

    public DownloadTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());

        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();

        // A missing background bitmap is simply skipped, and the tile is still drawn.
        Bitmap bmp = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_box.png");
        if (bmp != null) {
            canvas.drawBitmap(bmp, null, dst, null);
        }

        if (isDataVailed()) {
            // Inset that centers the square icon vertically; it is reused as the left margin and
            // as the top of the name text. Example: height 200 and a scaled icon of 130 give x =
            // 35.
            int x = (super.getHeight() - ScreenAdapter.scaleMin(130)) / 2;
            // 左边图标
            if (iconBmp != null) {
                dst.left = x;
                dst.top = dst.left;
                dst.right = dst.left + ScreenAdapter.scaleMin(130);
                dst.bottom = dst.top + ScreenAdapter.scaleMin(130);
                canvas.drawBitmap(iconBmp, null, dst, null);
            }

            // 添加文字
            int tx = x + ScreenAdapter.scaleMin(140);
            if (downloadBean.name != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(ScreenAdapter.scaleMin(38));
                // Room for the name, from the text column to 28 px short of the right edge; a
                // longer name is clipped to this span.
                int maxWidth = super.getWidth() - tx - 28;
                int width = (int) paint.measureText(downloadBean.name);

                // Only a focused tile with an overflowing name scrolls; otherwise the else branch
                // draws the name once at tx and resets delay, so the next scroll starts again with
                // its pause.
                if (width > maxWidth && super.isFocuzed()) {
                    // delay == 0 marks the first scrolling frame: delay1 records when scrolling
                    // began, and the two copies are placed one name width plus a 40 px gap apart.
                    if (delay == 0) {
                        delay = System.currentTimeMillis();
                        delay1 = delay;
                        x1 = tx;
                        x2 = tx + 40 + width;
                    } else {
                        // For the first second both copies are held at their start so the
                        // beginning of the name can be read.
                        if (System.currentTimeMillis() - delay1 <= 1000) {
                            x1 = tx;
                            x2 = tx + 40 + width;
                        } else if ((System.currentTimeMillis() - delay > 200) && super.isFocuzed()) {
                            delay = System.currentTimeMillis();
                            x1 -= 10;
                            x2 -= 10;
                            // A copy that has scrolled past tx - width is moved behind the other,
                            // width + 40 further right, so the two copies leapfrog and the name
                            // loops. Example: width 300 and tx 175 move x1 to x2 + 340 once it
                            // drops below -125.
                            if (x1 < tx - width) {
                                x1 = x2 + 40 + width;
                            }
                            if (x2 < tx - width) {
                                x2 = x1 + 40 + width;
                            }
                        } else if (!super.isFocuzed()) {
                            x1 = tx;
                            x2 = tx + 40 + width;
                        }
                    }
                    canvas.save();
                    // Clip to the text slot so the copies vanish at its edges; save and restore
                    // keep this clip to the name only.
                    canvas.clipRect(tx, 0, tx + maxWidth, super.getHeight());
                    // Baseline at x plus the ascent puts the top of the glyphs level with the top
                    // of the icon.
                    canvas.drawText(downloadBean.name, x1, x + Math.abs(paint.ascent()), paint);
                    canvas.drawText(downloadBean.name, x2, x + Math.abs(paint.ascent()), paint);
                    canvas.restore();
                    // Keeps redraws coming while focused; a thread is only created if none is
                    // running.
                    startupdate();
                } else {
                    delay = 0;
                    canvas.save();
                    canvas.clipRect(tx, 0, tx + maxWidth, super.getHeight());
                    canvas.drawText(downloadBean.name, tx, x + Math.abs(paint.ascent()), paint);
                    canvas.restore();
                }
            }
            canvas.clipRect(0, 0, super.getWidth(), super.getHeight());

            paint.setTextSize(ScreenAdapter.scaleMin(24));
            paint.setColor(0x99ffffff);
            float h = Math.abs(paint.ascent());
            // Size and status share a row 58 scaled px below the icon's top; status sits 132
            // scaled px from the right edge.
            int tY = x + ScreenAdapter.scaleHeight(58);
            if (fileSize != null) {
                canvas.drawText(fileSize, tx, tY + h, paint);
            }

            if (status != null) {
                canvas.drawText(status, super.getWidth() - ScreenAdapter.scaleWidth(132), tY + h, paint);
            }

            tY += ScreenAdapter.scaleHeight(43);
            // The bar is drawn only for a positive total, which also keeps both divisions below
            // from dividing by zero.
            if (downloadBean.totalLength > 0) {

                Bitmap bg = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_1.png");
                dst.left = tx;
                dst.top = tY;
                dst.right = dst.left + ScreenAdapter.scaleMin(240);
                dst.bottom = dst.top + ScreenAdapter.scaleMin(20);
                if (bg != null) {
                    canvas.drawBitmap(bg, null, dst, null);
                }

                Bitmap p = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_2.png");
                dst.left = tx;
                dst.top = tY;
                // Multiplying by the float width first keeps the ratio fractional. Example: 30 of
                // 120 with a scaled width of 240 gives a fill 60 wide.
                dst.right = dst.left + (int) ((float) ScreenAdapter.scaleMin(240) * downloadBean.currentLength / downloadBean.totalLength);
                dst.bottom = dst.top + ScreenAdapter.scaleMin(20);

                src.left = 0;
                src.top = 0;
                // The source crop shrinks by the same fraction: 30 of 120 gives 295 × 0.25 =
                // 73.75, truncated to 73.
                src.right = (int) (295f * downloadBean.currentLength / downloadBean.totalLength);
                src.bottom = 20;

                if (p != null) {
                    canvas.drawBitmap(p, src, dst, null);
                }
            }

            // Selection mark in the top-right corner; select picks the checked or unchecked image.
            if (showSel) {
                dst.left = super.getWidth() - ScreenAdapter.scaleMin(58);
                dst.top = ScreenAdapter.scaleWidth(5);
                dst.right = dst.left + ScreenAdapter.scaleMin(53);
                dst.bottom = dst.top + ScreenAdapter.scaleMin(54);

                Bitmap sel = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(select ? "sel.png" : "usel.png");
                if (sel != null) {
                    canvas.drawBitmap(sel, null, dst, null);
                }
            }
        }
    }

    /**
     * Time of the last scroll step, 0 while the name is not scrolling.
     */
    private long delay = 0;
    /**
     * Time the current scroll began, used for the one-second hold.
     */
    private long delay1 = 0;
    /**
     * X positions of the two copies of the scrolling name.
     */
    private int x1;
    private int x2;

    /**
     * Volatile so the clear done by the worker thread is seen by the drawing thread before it
     * checks whether to start another.
     */
    private volatile Thread update;

    /**
     * Starts at most one worker. It calls postInvalidate about every 100 ms while the tile is
     * focused, then clears the field so a later focus can start it again, and calls it once more
     * so the final state is drawn.
     */
    private void startupdate() {
        if (update == null) {
            update = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        while (isFocuzed()) {
                            postInvalidate();
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    update = null;
                    postInvalidate();
                }
            });

            update.start();
        }
    }

    @Override
    public String getPn() {
        // Entry id, or an empty string while no bean is set.
        return isDataVailed() ? downloadBean.id : "";
    }

    private void setIcon(String url) {
        // The callback stores the icon and uses postInvalidate, which can be called from any
        // thread.
        ImageLoader2.getInstance().loadBitmap(url, this, new BitmapCallback() {
            @Override
            public void bitmapCallBack(Bitmap bitmap) {
                iconBmp = bitmap;
                postInvalidate();
            }
        });
    }

    @Override
    public void copy(Tile tile) {
        super.copy(tile);
        // tile must be a DownloadTile or the cast throws; fields are taken by reference, so both
        // tiles share the same bean and icon bitmap.
        DownloadTile downloadTile = (DownloadTile) tile;
        downloadBean = downloadTile.downloadBean;
        select = downloadTile.select;
        showSel = downloadTile.showSel;
        iconBmp = downloadTile.iconBmp;
        fileSize = downloadTile.fileSize;
        status = downloadTile.status;
        super.postInvalidate();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
        super.postInvalidate();
    }

    public boolean isShowSel() {
        return showSel;
    }

    public void setShowSel(boolean showSel) {
        this.showSel = showSel;
    }

    public void toggleShowSel() {
        this.showSel = !this.showSel;
        super.postInvalidate();
    }

    public void setDownloadBean(DownloadEntry downloadBean) {
        this.downloadBean = downloadBean;
        // The bean must not be null; its icon load starts here and its size is formatted once from
        // totalLength.
        setIcon(this.downloadBean.icon);
        this.fileSize = Tools.FormetFileSize(this.downloadBean.totalLength);
    }

    public String getmFormatedFileSize() {
        return fileSize;
    }

    public void setmFormatedFileSize(int fileSize) {
        this.fileSize = Tools.FormetFileSize(this.downloadBean.totalLength);
    }

    public boolean isDataVailed() {
        return downloadBean != null;
    }

    public boolean isDownloaded() {
        // Both status checks return false while no bean is set.
        return isDataVailed() && downloadBean.status == DownloadStatus.completed;
    }

    public boolean isDownloadInPause() {
        return isDataVailed() && downloadBean.status== DownloadStatus.paused;
    }

    public DownloadEntry getmDownloadBean() {
        return downloadBean;
    }

    public String getmStatusText() {
        return status;
    }

    public void setmStatusText(String status) {
        this.status = status;
    }
}
