/*
 * Button view whose background and content are picked on each draw: front while focused, back
 * otherwise unless showBack is off, then either its text or, when no text is set, an icon centered
 * on the fractional point (cx, cy). Bitmaps are fetched by name from assets through CustomUtil at
 * draw time, while the setters still register the same names with the current screen so
 * imageLoaged can request a redraw. A touch-down sets focus by this view's tag and calls the
 * current screen's ok(), so touching the button both focuses it and runs that action. Fields are
 * protected so subclasses can change layout and state.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.main.MainActivity;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;

import com.dalvino.utils.CustomUtil;

public class FButton5 extends View implements FocusListener, ImageLoadListener {
    protected boolean focuzed;
    protected String front;
    protected String back;
    protected String icon;

    protected int dw;
    protected int dh;

    protected Rect dst = new Rect();
    protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 抗锯齿
    private boolean enable = true;

    protected String text;

    protected Paint paint = new Paint();

    /**
     * Center of the text or icon as fractions of width and height; by default slightly above the
     * middle.
     */
    protected float cx = 0.5f;
    protected float cy = 0.45f;

    /**
     * Text size before scaling by screen height.
     */
    protected int fs = 24;

    /**
     * When false, an unfocused button draws no background.
     */
    protected boolean showBack = true;

    private int textColor = Color.WHITE;

    public FButton5(Context context) {
        super(context);
        paint.setAntiAlias(true);
        super.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The tag is cast to String for setFocus; a tag of another type throws
                    // ClassCastException here.
                    MainActivity.getInstance().setFocus((String) getTag());
                    MainActivity.getInstance().getCurScr().ok();
                }
                // Returning true consumes every touch event, so the view's own touch handling
                // never runs.
                return true;
            }
        });
    }

    @Override
    public void focusChanged(boolean focuzed) {
        this.focuzed = focuzed;
        super.invalidate();
    }

    public void setBack(String back) {
        this.back = back;

        try {
            // With no current screen the registration is skipped, and any exception is swallowed,
            // so a background can be set before a screen exists.
            if (MainActivity.getInstance().getCurScr() != null) {
                MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(back, this));
            }
        } catch (Exception e) {

        }


    }

    public void setFront(String front) {
        this.front = front;
        try {
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(front, this));
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(pfd);
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();

        Bitmap bitmap;

        if (this.focuzed) {
            // Loaded from assets on every draw, not from the screen's image cache.
            bitmap = CustomUtil.getBitmapFromAsset(getContext(), front, true);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        } else {
            if (showBack) {
                bitmap = CustomUtil.getBitmapFromAsset(getContext(), back, true);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, dst, null);
                }
            }

        }
        // Text takes precedence; the icon is drawn only when text is null.
        if (text != null) {
            paint.setTextSize(ScreenAdapter.scaleHeight(fs));
            paint.setColor(textColor);
            int length = (int) paint.measureText(text);
            // Centered on cx: width 200 and text 60 wide give x = 70; the baseline, not the middle
            // of the text, sits at cy of the height.
            canvas.drawText(text, super.getWidth() * cx - length / 2, super.getHeight() * cy, paint);
        } else if (icon != null) {
            // Icon box of scaled dw × dh centered on (cx, cy). Example: a 200 × 100 view, a 40 ×
            // 40 box after scaling and the default center give px = 80, py = 25.
            int px = (int) (super.getWidth() * cx - ScreenAdapter.scaleWidth(dw) / 2);
            int py = (int) (super.getHeight() * cy - ScreenAdapter.scaleHeight(dh) / 2);
            dst.left = px;
            dst.top = py;
            dst.right = dst.left + ScreenAdapter.scaleWidth(dw);
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(dh);
            bitmap = CustomUtil.getBitmapFromAsset(getContext(), icon, true);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        }
    }

    public void add(RelativeLayout layout, int x, int y, int w, int h) {
        // Uses createLayoutParams rather than the sized variant the other buttons use.
        layout.addView(this, RelativeLayoutHelper.createLayoutParams(x, y, w, h));
    }

    public void postAdd(final RelativeLayout rl, final int x, final int y, final int w, final int h) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FButton5.this.add(rl, x, y, w, h);
            }
        });
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isFocuzed() {
        return focuzed;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // postInvalidate lets the text be changed from any thread.
        postInvalidate();
    }

    public String getIcon() {
        return icon;
    }

    /**
     * dw and dh are unscaled, and onDraw scales them; registration here needs a current screen,
     * since it is not guarded.
     */
    public void setIcon(String icon, int dw, int dh) {
        this.icon = icon;
        this.dw = dw;
        this.dh = dh;
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(this.icon, this));
    }

    public void setFs(int fs) {
        this.fs = fs;
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public void setType(Typeface typeface) {
        this.paint.setTypeface(typeface);
    }

    @Override
    public void imageLoaged() {
        this.postInvalidate();
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
