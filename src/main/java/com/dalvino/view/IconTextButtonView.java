/*
 * Implements a button view that draws a background bitmap and then either a text label or an icon.
 * The background is the front image while the button is focused and the back image otherwise.
 * Focus arrives through onSwitchChanged, which focusChanged and setFocusedState also route
 * through. It stores the flag and redraws. A touch-down hands focus to this button through the
 * current activity, using the view's tag, and notifies the current screen. Each background or icon
 * bitmap is loaded from its resource id on first use and kept afterwards. A drawable id is used
 * only as a fallback when that load fails.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import base.callback.SwitchListener;
import base.event.FocusListener;
import base.screen.PopLayout;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class IconTextButtonView extends View implements SwitchListener, FocusListener {
    protected String text;

    protected Rect rect = new Rect();
    /**
     * Turns on anti-aliasing and bitmap filtering for every draw on the canvas, so that bitmaps
     * scaled into rect come out smooth.
     */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean enabled = true;
    protected Paint paint = new Paint();
    /**
     * These are fractions of the view size that set where the label or icon is anchored. The
     * default 0.5 by 0.45 places it at the horizontal middle, a little above the vertical middle.
     */
    protected float centerX = 0.5f;
    protected float centerY = 0.45f;
    /**
     * This is a design size; it is scaled on each draw, just before the text is measured.
     */
    protected int textSize = 24;
    protected boolean focused;
    protected boolean showBack = true;

    private int textColor = Color.WHITE;

    protected int frontResId;
    protected int backResId;
    protected int iconResId;
    protected int iconWidth;
    protected int iconHeight;

    /**
     * These bitmaps are loaded lazily on draw and kept afterwards. Changing frontResId, backResId
     * or iconResId after a bitmap has loaded does not replace it, so set them before the first
     * draw.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private Bitmap iconBitmap;

    /**
     * -1 means none. Only ids greater than zero are drawn, and only when the matching bitmap
     * failed to load.
     */
    private int backDrawableId = -1;
    private int frontDrawableId = -1;

    public IconTextButtonView(Context context) {
        super(context);
        paint.setAntiAlias(true);

        // On ACTION_DOWN, the view's tag is cast to String to name the focus target, and the
        // current screen is cast to PopLayout. Any other tag or screen type throws here.
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CurrentActivity instance = CurrentActivity.getInstance();
                        if (instance != null) {
                            instance.setFocus((String) getTag());
                            PopLayout curScr = (PopLayout) instance.getCurScr();
                            if (curScr != null) {
                                curScr.onUp();
                            }
                        }
                }
                // Returning true for every action consumes the whole gesture, so this listener
                // receives the later events of the touch as well.
                return true;
            }
        });
    }

    @Override
    public void onSwitchChanged(boolean b) {
        this.focused = b;
        // invalidate redraws only when called on the UI thread, while setText's postInvalidate can
        // be called from any thread.
        super.invalidate();
    }

    public void setBack(int res) {
        this.backResId = res;
    }

    public void setFront(int res) {
        this.frontResId = res;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        rect.left = 0;
        rect.top = 0;
        rect.right = super.getWidth();
        rect.bottom = super.getHeight();
        // The front image is shown while focused. When unfocused, the back image is shown only if
        // showBack is set, so clearing it leaves the background empty.
        if (focused) {
            if (frontBitmap == null) {
                // If the load returns null, frontBitmap stays null and the load is tried again on
                // the next focused draw. Meanwhile frontDrawableId is drawn, if one is set.
                frontBitmap = ImageLoader2.loadBitmapFromResource(frontResId);
            }
            if (frontBitmap != null) {
                canvas.drawBitmap(frontBitmap, null, rect, null);
            } else {
                if (frontDrawableId > 0) {
                    Drawable drawable = getResources().getDrawable(frontDrawableId);
                    if (drawable != null) {
                        drawable.setBounds(rect);
                        drawable.draw(canvas);
                    }
                }
            }
        } else if (showBack) {
            if (backBitmap == null) {
                backBitmap = ImageLoader2.loadBitmapFromResource(backResId);
            }
            if (backBitmap != null) {
                canvas.drawBitmap(backBitmap, null, rect, null);
            }else {
                if (backDrawableId > 0) {
                    Drawable drawable = getResources().getDrawable(backDrawableId);
                    if (drawable != null) {
                        drawable.setBounds(rect);
                        drawable.draw(canvas);
                    }
                }
            }
        }

        // Text takes priority over the icon: the icon is drawn only while text is null.
        if (text != null) {
            paint.setTextSize(ScaleUtils.scaleY(textSize));
            paint.setColor(textColor);
            int strWidth = (int) paint.measureText(text);
            // centerX marks the middle of the string. For a width of 200, centerX 0.5 and a string
            // 60 wide, x = 100 - 30 = 70. centerY gives the baseline, not the vertical middle of
            // the text.
            float x = super.getWidth() * centerX - strWidth / 2;
            float y = super.getHeight() * centerY;
            canvas.drawText(text, x, y, paint);
        } else if (iconResId != 0) {
            // Centres the scaled icon on the same anchor point, in both axes.
            int x = (int) (super.getWidth() * centerX - ScaleUtils.scaleX(iconWidth) / 2);
            int y = (int) (super.getHeight() * centerY - ScaleUtils.scaleY(iconHeight) / 2);

            rect.left = x;
            rect.top = y;
            rect.right = rect.left + ScaleUtils.scaleX(iconWidth);
            rect.bottom = rect.top + ScaleUtils.scaleY(iconHeight);
            if (iconBitmap == null) {
                iconBitmap = ImageLoader2.loadBitmapFromResource(iconResId);
            }
            if (iconBitmap != null) {
                canvas.drawBitmap(iconBitmap, null, rect, null);
            }
        }
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean isSwitchOn() {
        return focused;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public int getIcon() {
        return iconResId;
    }

    public void setFs(int fs) {
        this.textSize = fs;
    }

    public void setCx(float cx) {
        this.centerX = cx;
    }

    public void setCy(float cy) {
        this.centerY = cy;
    }

    public void setType(Typeface tf) {
        paint.setTypeface(tf);
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackDrawableId() {
        return backDrawableId;
    }

    public void setBackDrawableId(int backDrawableId) {
        this.backDrawableId = backDrawableId;
    }

    public int getFrontDrawableId() {
        return frontDrawableId;
    }

    public void setFrontDrawableId(int frontDrawableId) {
        this.frontDrawableId = frontDrawableId;
    }

    /** Shows the button focused or not, as the focus moving onto it or off it would. */
    public void setFocusedState(boolean focused) {
        onSwitchChanged(focused);
    }

    /** The screen's focus (its tag) moved to this button, or away: shown as the switch's state. */
    @Override
    public void focusChanged(boolean focuzed) {
        onSwitchChanged(focuzed);
    }

    /**
     * Reports the same focused flag as isSwitchOn.
     */
    @Override
    public boolean isFocuzed() {
        return isSwitchOn();
    }
}
