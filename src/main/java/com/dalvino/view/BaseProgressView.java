package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Progress button drawn from drawable resources (FProgress draws from asset names): a back image
 * (or the front image while focused), a track and a bar clipped to progress / max, and one line of
 * text centred on (cx, cy) as fractions of the view.
 */
public class BaseProgressView extends Tile {
    protected boolean focused;

    private final Rect dst = new Rect();
    private final Rect src = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long max = 100;
    private long progress = 0;
    private int front = -1;
    private int back = -1;
    private int track = -1;
    private int bar = -1;
    private boolean showBack = true;
    private boolean progressEnabled = true;
    /** Bar offset in unscaled units, applied to x and y. */
    private int startPos = 34;
    private int iw;
    private int ih;
    private String text;
    private int fs = 30;
    private float cx = 0.5f;
    private float cy = 0.6f;

    public BaseProgressView(Context context) {
        super(context);
    }

    @Override
    public void focusChanged(boolean focuzed) {
        focused = focuzed;
        super.focusChanged(focuzed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dst.set(0, 0, getWidth(), getHeight());
        if (focused && front != -1) {
            drawRes(canvas, front, dst);
        } else if (shouldDrawBack()) {
            drawRes(canvas, back, dst);
        }
        if (progressEnabled && max > 0) {
            src.left = ScaleUtils.scaleX(startPos);
            src.top = ScaleUtils.scaleY(startPos);
            src.right = src.left + ScaleUtils.scaleX(iw);
            src.bottom = src.top + ScaleUtils.scaleY(ih);
            if (track != -1 && progress > 0) {
                drawRes(canvas, track, src);
            }
            if (bar != -1) {
                float p = Math.min(1f, (float) progress / max);
                dst.set(src.left, src.top, src.left + (int) (src.width() * p), src.bottom);
                canvas.save();
                canvas.clipRect(dst);
                drawRes(canvas, bar, src);
                canvas.restore();
            }
        }
        if (text != null) {
            paint.setTextSize(ScaleUtils.scaleY(fs));
            paint.setColor(Color.WHITE);
            int w = (int) paint.measureText(text);
            canvas.drawText(text, getWidth() * cx - w / 2, getHeight() * cy, paint);
        }
    }

    private void drawRes(Canvas canvas, int res, Rect bounds) {
        if (res == -1) {
            return;
        }
        Drawable d = getResources().getDrawable(res);
        if (d != null) {
            d.setBounds(bounds);
            d.draw(canvas);
        }
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getFront() {
        return front;
    }

    public void setFront(int front) {
        this.front = front;
    }

    public int getBack() {
        return back;
    }

    /** back: the unfocused image; track: drawn under the bar once there is progress. */
    public void setBackgrounds(int back, int track) {
        this.back = back;
        this.track = track;
    }

    public void setBackRes(int back, int track) {
        setBackgrounds(back, track);
    }

    public int getBar() {
        return bar;
    }

    public void setBar(int bar) {
        this.bar = bar;
    }

    public boolean shouldDrawBack() {
        return showBack && back != -1;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /** Size of the bar in unscaled units. */
    public void setSize(int w, int h) {
        iw = w;
        ih = h;
    }

    public void setButtonSize(int w, int h) {
        setSize(w, h);
    }

    public int getIw() {
        return iw;
    }

    public int getIh() {
        return ih;
    }

    public Rect getDst() {
        return dst;
    }

    public Rect getSrc() {
        return src;
    }

    public Paint getPaint() {
        return paint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFs() {
        return fs;
    }

    public void setFs(int fs) {
        this.fs = fs;
    }

    public float getCx() {
        return cx;
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public float getCy() {
        return cy;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public void setType(Typeface type) {
        paint.setTypeface(type);
    }
}
