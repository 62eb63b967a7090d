/*
 * A navigation tab tile. When focused it draws a focus background, and when highlighted a
 * highlight background, with a larger variant chosen by big. It then draws either a centred icon
 * or centred name text, and an optional dot. A touch release moves focus to the tab's tag and
 * calls ok on the current screen. On MainScreen2 it also switches the tab to the number after '-'
 * in the tag. The dot image is requested in setShowDot, and for the tab tagged "na-4" the dot is
 * refreshed from the update count whenever the window becomes visible.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.screen.BaseScreen;

import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.screen.MainScreen2;

public class Tab extends Tile {
    private String name;
    private boolean highLight;
    private String icon;
    private Rect dst = new Rect();
    private Paint paint = new Paint();
    private boolean showDot;
    private boolean big;

    @SuppressLint("ClickableViewAccessibility")
    public Tab(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ScreenAdapter.scaleMin(50));
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A release acts like selecting the tab. A move returns false so it is not
                // consumed, and any other action is consumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MainActivity.getInstance().setFocus((String) Tab.this.getTag());
                    MainActivity.getInstance().getCurScr().ok();
                    BaseScreen curScr = MainActivity.getInstance().getCurScr();
                    if (curScr instanceof MainScreen2) {
                        String tag = (String) Tab.this.getTag();
                        // The tag must have the form "prefix-N": "na-4" gives tab 4. A tag without
                        // '-' or with a non-numeric part throws.
                        String[] sp = tag.split("-");
                        int newTab = Integer.parseInt(sp[1]);
                        ((MainScreen2) curScr).setCurTab(newTab);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();
        Bitmap bitmap;
        // Focus takes priority over highlight, so a focused tab never shows the highlight
        // background.
        if (super.isFocuzed() && MainActivity.getInstance().getCurScr() != null) {
            bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap((big) ? "nav_focus_2.png" : "nav_focus.png");
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        } else if (highLight && MainActivity.getInstance().getCurScr() != null) {
            bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap((big) ? "t_f2.png" : "nav_focus2.png");
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        }
        // An icon name replaces the text, even while the icon is still loading.
        if (icon != null && MainActivity.getInstance().getCurScr() != null) {
            bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(icon);
            if (bitmap != null) {
                // The icon is drawn at its bitmap size scaled for the screen and centred in the
                // tile.
                dst.left = (super.getWidth() - ScreenAdapter.scaleWidth(bitmap.getWidth())) / 2;
                dst.top = (super.getHeight() - ScreenAdapter.scaleHeight(bitmap.getHeight())) / 2;
                dst.right = dst.left + ScreenAdapter.scaleWidth(bitmap.getWidth());
                dst.bottom = dst.top + ScreenAdapter.scaleHeight(bitmap.getHeight());
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        } else if (name != null) {
            int textWidth = (int) paint.measureText(name);
            int startx = (super.getWidth() - textWidth) / 2;
            // This centres the text box vertically. With height 100, ascent 40 and descent 10, the
            // baseline is 50 - 10 + 25 = 65, so the glyphs span 25 to 75.
            int starty = super.getHeight() / 2 - (int) Math.abs(paint.descent()) + (int) (Math.abs(paint.ascent()) + Math.abs(paint.descent())) / 2;
            canvas.drawText(name, startx, starty, paint);
        }
        if (showDot && MainActivity.getInstance().getCurScr() != null) {
            int iconw = ScreenAdapter.scaleWidth(17);
            // A 17-unit square dot placed 70 units from the right edge and 50 units down.
            dst.left = super.getWidth() - iconw - ScreenAdapter.scaleWidth(70);
            dst.top = ScreenAdapter.scaleHeight(50);
            dst.right = dst.left + iconw;
            dst.bottom = dst.top + iconw;
            bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("guanli_dot.png");
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, paint);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    //是否大尺寸
    public void setBig(boolean big) {
        this.big = big;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
        // Queues the dot image through addCommonImage so it can be drawn. The repaint below
        // happens whether or not the dot is shown.
        if (showDot && MainActivity.getInstance().getCurScr() != null) {
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("guanli_dot.png", this));
        }
        super.postInvalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // The tag must be a String. Only this tab shows the dot, and only while the update
            // count is something other than "0".
            if (((String) super.getTag()).equals("na-4")) {
                this.setShowDot(!AppUpdateUtil.getInstance().getUpdateNum().equals("0"));
            }
        }
    }
}
