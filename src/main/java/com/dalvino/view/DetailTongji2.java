/*
 * Draws one row of detail badges: five rating stars, an optional official-certification mark, a
 * security-certification mark that is always shown, and an optional like count. Each group after
 * the stars is led by a one-pixel divider. Every bitmap is queued at construction with this view
 * as listener and read from the current screen's image cache at draw time; missing ones are
 * skipped, and the load callback redraws. A single Rect is advanced from left to right, so each
 * group's position depends on everything drawn before it.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.event.ImageLoadListener;
import base.main.MainActivity;

public class DetailTongji2 extends View implements ImageLoadListener {
    /**
     * This field is static and holds the default color for instances built without a color.
     */
    private static int mFontColor = 0xffb0b0b0;

    private Rect dst = new Rect();

    protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Paint paint = new Paint();

    private int star;
    private String good;

    /**
     * The two rows hold the official and security certification labels, in simplified and then
     * traditional characters. AppConfig.errorCount picks the row, so it must be 0 or 1.
     */
    private String[][] lang = {  {"官方认证","安全认证"},{"官方認證","安全認證"}};
    /**
     * When set, the official-certification group is drawn between the stars and the security
     * group.
     */
    private boolean guan;

    public DetailTongji2(Context context) {
        this(context, mFontColor);
    }

    /**
     * Font size and color are set before any draw. The current screen is dereferenced without a
     * check, so it must exist at construction.
     */
    public DetailTongji2(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setTextSize(ScreenAdapter.scaleHeight(32));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("star1.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("star2.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("star3.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("vl.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("zhan2.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("attes_v.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("attes_s.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        dst.left = 0;
        // Star cells are a scaled 45 wide, with the top at height minus scaled 45 and the bottom
        // fixed at scaled 43.
        dst.top = super.getHeight() - ScreenAdapter.scaleHeight(45);
        dst.right = dst.left + ScreenAdapter.scaleHeight(45);
        dst.bottom = ScreenAdapter.scaleHeight(43);

        Bitmap cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("star1.png");
        // star counts half stars out of ten. Star 7 gives 3 full star1 cells and one star3 for the
        // odd half; the last loop then runs 5 minus 4, so 1 empty star2 cell.
        for (int i = 0; i < star/2; i++) {
            if (cache != null) {
                canvas.drawBitmap(cache, null, dst, null);
            }


            dst.left += ScreenAdapter.scaleHeight(45);
            dst.right = dst.left + ScreenAdapter.scaleHeight(45);
        }
        if(star % 2 > 0){
            cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("star3.png");
            if (cache != null) {
                canvas.drawBitmap(cache, null, dst, null);
            }

            dst.left += ScreenAdapter.scaleHeight(45);
            dst.right = dst.left + + ScreenAdapter.scaleHeight(45);
        }
        cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("star2.png");
        for (int i = 0; i < 5 - (star/2  + (star % 2 > 0 ? 1 : 0)); i++) {
            if (cache != null) {
                canvas.drawBitmap(cache, null, dst, null);
            }

            dst.left += ScreenAdapter.scaleHeight(45);
            dst.right = dst.left + ScreenAdapter.scaleHeight(45);
        }
        //判断是否是官方认证
        if(guan){
            dst.left += 15;
            cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("vl.png");
            dst.right = dst.left + 1;
            if (cache != null) {
                canvas.drawBitmap(cache, null, dst, null);
            }
            /***官方认证***/
            dst.left += 16;
            dst.right = dst.left + ScreenAdapter.scaleHeight(40);
            // The icon box is a scaled 40 square aligned to the bottom edge, and it replaces the
            // star cell's vertical extent for every later item.
            dst.top = super.getHeight() - ScreenAdapter.scaleHeight(40);
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(40);
            cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("attes_v.png");
            if (cache != null) {
                canvas.drawBitmap(cache, null, dst, null);
            }
            // The label starts a scaled 50 plus 5 past the icon's left edge, which leaves a gap
            // after the 40-wide icon. Its baseline sits 4 pixels below the descent line.
            dst.left +=  ScreenAdapter.scaleHeight(50) + 5;
            String temp = lang[AppConfig.errorCount][0];
            canvas.drawText(temp, dst.left, super.getHeight() - Math.abs(paint.descent()) +4, paint);
            // dst.left is an int, so the compound assignment truncates the float text width.
            dst.left += paint.measureText(temp) + 5;
        }
        /***安全认证***/
        dst.left += 15;
        // The divider takes its height from the box last set: the star cell when guan is false,
        // and the 40-high icon box when it is true.
        cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("vl.png");
        dst.right = dst.left + 1;
        if (cache != null) {

            canvas.drawBitmap(cache, null, dst, null);
        }
        /***安全认证***/
        dst.left += 16;
        dst.right = dst.left + ScreenAdapter.scaleHeight(40);
        dst.top = super.getHeight() - ScreenAdapter.scaleHeight(40);
        dst.bottom = dst.top + ScreenAdapter.scaleHeight(40);
        cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("attes_s.png");

        if (cache != null) {
            canvas.drawBitmap(cache, null, dst, null);
        }
        dst.left +=  ScreenAdapter.scaleHeight(50) + 5;
        String temp = lang[AppConfig.errorCount][1];
        canvas.drawText(temp, dst.left, super.getHeight() - Math.abs(paint.descent()) +4, paint);
        dst.left += paint.measureText(temp) + 5;

        // The like group is drawn only when a like text has been set.
        if (good != null) {
            dst.left += 15;
            cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("vl.png");
            dst.right = dst.left + 1;
            if (cache != null) {

                canvas.drawBitmap(cache, null, dst, null);
            }
            /**赞**/
            dst.left += 16;
            dst.right = dst.left + ScreenAdapter.scaleHeight(40);
            dst.top = super.getHeight() - ScreenAdapter.scaleHeight(40);
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(40);
            cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("zhan2.png");
            if (cache != null) {
                canvas.drawBitmap(cache, null, dst, null);
            }
            dst.left += ScreenAdapter.scaleHeight(50) + 5;
            canvas.drawText(good, dst.left, super.getHeight() - Math.abs(paint.descent()) +4, paint);
        }
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public int getStar() {
        return star;
    }

    /**
     * Setters only store the value; the view is redrawn only once it is invalidated.
     */
    public void setStar(int star) {
        this.star = star;
    }

    @Override
    public void imageLoaged() {
        postInvalidate();
    }

    public boolean isGuan() {
        return guan;
    }

    public void setGuan(boolean guan) {
        this.guan = guan;
    }
}
