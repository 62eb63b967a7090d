package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import base.event.FocusListener;

import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * A button of a popup: a background picture (one for normal, one for focused) with its name
 * centred on it. The popup moves the focus to it by its tag (BaseDialog.setFocus).
 */
public class PopupButton extends View implements FocusListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();
    private String name;
    private int backImgNormal;
    private int backImgFocused;
    private boolean focused;

    public PopupButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dst.set(0, 0, getWidth(), getHeight());
        Bitmap back = ImageLoader2.loadBitmapFromResource(focused ? backImgFocused : backImgNormal);
        if (back != null) {
            canvas.drawBitmap(back, null, dst, null);
        }
        if (name != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scale(34));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(name, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    public void setName(String name) {
        this.name = name;
        invalidate();
    }

    public String getName() {
        return name;
    }

    public void setBackImgNormal(int resId) {
        backImgNormal = resId;
        invalidate();
    }

    public void setBackImgFocused(int resId) {
        backImgFocused = resId;
        invalidate();
    }

    /** Shows the focused or the normal background. */
    public void setFocused(boolean focused) {
        this.focused = focused;
        invalidate();
    }

    @Override
    public void focusChanged(boolean focuzed) {
        setFocused(focuzed);
    }

    @Override
    public boolean isFocuzed() {
        return focused;
    }
}
