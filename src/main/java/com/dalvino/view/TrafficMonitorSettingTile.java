/*
 * Draws one row of a settings list: a separator, a title, an optional hint, and, on the right, a
 * value from a string table placed between a left and a right arrow. The enabled flag picks bright
 * or dim colors and the focus or default arrow images. doLeft and doRight step the chosen value
 * with wrap-around and then redraw. The line and arrow images are requested in the constructor,
 * and each is drawn only once the current screen's image cache holds it.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import base.main.MainActivity;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

public class TrafficMonitorSettingTile extends Tile {
    private Rect dst = new Rect();
    private Paint paint = new Paint();

    private String title;
    private boolean isEnable; // 该设置项是否可用
    private boolean isHideLeftArrow = false;
    private boolean isMustHignLight = false;
    /**
     * Column index into lang. doLeft and doRight keep it between 0 and lang[0].length - 1.
     * setCheckItemIndex stores its argument as given, so callers must pass an index inside that
     * range for onDraw's lookup.
     */
    private int checkItemIndex = 0;
    /**
     * Rows of option labels. onDraw reads the row at AppConfig.errorCount, while the option count
     * comes from row 0, so every row that is read needs at least that many entries.
     */
    private String[][] lang;
    private String hint;

    public TrafficMonitorSettingTile(Context context) {
        super(context);
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("line.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("tm_arrow_left_def.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("tm_arrow_left_focus.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("tm_arrow_right_def.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("tm_arrow_right_focus.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tileWidth = super.getWidth();
        int tileHeight = super.getHeight();

        // line
        Bitmap line = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("line.png");
        if (line != null) {
            dst.left = 0;
            dst.right = tileWidth;
            dst.top = tileHeight - ScreenAdapter.scaleHeight(2);
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(2);
            canvas.drawBitmap(line, null, dst, null);
        }
        if (title != null) {
            // The title stays bright while the row is disabled if isMustHignLight is set. The hint
            // always uses the dim color.
            paint.setColor(isEnable || isMustHignLight ? 0xffffffff : 0xff6989c7);
            paint.setTextSize(ScreenAdapter.scaleMin(42));
            int top = (int) ((tileHeight + Math.abs(paint.ascent())) / 2 - 2);
            canvas.drawText(title, ScreenAdapter.scaleWidth(60), top, paint);
        }

        if (hint != null) {
            paint.setColor(0xff6989c7);
            paint.setTextSize(ScreenAdapter.scaleMin(25));
            int top = (int) ((tileHeight + Math.abs(paint.ascent())) / 2 - 2);
            canvas.drawText(hint, ScreenAdapter.scaleWidth(380), top, paint);
        }

        if (!isHideLeftArrow) {
            Bitmap leftArrow = MainActivity.getInstance().getCurScr()
                    .getImageCache().getBitmap(
                            isEnable ? "tm_arrow_left_focus.png" : "tm_arrow_left_def.png");
            if (leftArrow != null) {
                // The left arrow is 19 wide and starts 250 from the right edge. The right arrow
                // below is 19 wide and starts 100 from it. Both are 34 high and centered
                // vertically, all in scaled units.
                dst.left = tileWidth - ScreenAdapter.scaleWidth(250);
                dst.right = dst.left + ScreenAdapter.scaleWidth(19);
                dst.top = (tileHeight - ScreenAdapter.scaleHeight(34)) / 2;
                dst.bottom = dst.top + ScreenAdapter.scaleHeight(34);
                canvas.drawBitmap(leftArrow, null, dst, null);
            }
        }

        Bitmap rightArrow = MainActivity.getInstance().getCurScr()
                .getImageCache().getBitmap(
                        isEnable ? "tm_arrow_right_focus.png" : "tm_arrow_right_def.png");
        if (rightArrow != null) {
            dst.left = tileWidth - ScreenAdapter.scaleWidth(100);
            dst.right = dst.left + ScreenAdapter.scaleWidth(19);
            dst.top = (tileHeight - ScreenAdapter.scaleHeight(34)) / 2;
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(34);
            canvas.drawBitmap(rightArrow, null, dst, null);
        }

        // Without a table the value is an empty string, so the value text is skipped.
        String selectText = lang == null ? "" : lang[AppConfig.errorCount][checkItemIndex];
        if (selectText != null && !TextUtils.isEmpty(selectText)) {
            paint.setColor(isEnable ? 0xffffffff : 0xff6989c7);
            paint.setTextSize(ScreenAdapter.scaleMin(30));
            int length = (int) paint.measureText(selectText);
            // Centers the value in the box from 231 to 100 before the right edge, which is exactly
            // the gap between the two arrows.
            int start = tileWidth - ScreenAdapter.scaleWidth(231);
            int end = start + ScreenAdapter.scaleWidth(131);
            canvas.drawText(selectText, start + (end - start - length) / 2,
                    (int) ((tileHeight + Math.abs(paint.ascent())) / 2 - 2), paint);
        }
    }

    public void doLeft() {
        if (lang == null) {
            return;
        }
        if (checkItemIndex > 0) {
            checkItemIndex--;
        } else {
            // Stepping left from the first option wraps to the last one: with three options, 0
            // goes to 2. In doRight the modulo wraps 2 back to 0.
            checkItemIndex = lang[0].length - 1;
        }
        checkItemIndex = checkItemIndex % lang[0].length;
        invalidate();
    }

    public void doRight() {
        if (lang == null) {
            return;
        }
        checkItemIndex++;
        checkItemIndex = checkItemIndex % lang[0].length;
        invalidate();
    }

    public int getCheckItemIndex() {
        return checkItemIndex;
    }

    public void setCheckItemIndex(int checkItemIndex) {
        this.checkItemIndex = checkItemIndex;
    }

    public String[][] getLang() {
        return lang;
    }

    public void setLang(String[][] lang) {
        this.lang = lang;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHideLeftArrow(boolean isHideLeftArrow) {
        this.isHideLeftArrow = isHideLeftArrow;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Unlike setEnable, this also redraws the row so the colors and arrows follow the new state.
     */
    public void toggleEnable() {
        setEnable(!isEnable);
        invalidate();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMustHignLight(boolean isMustHignLight) {
        this.isMustHignLight = isMustHignLight;
    }
}
