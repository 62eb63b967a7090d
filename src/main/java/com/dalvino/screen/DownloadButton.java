/*
 * Button that paints its own layers in onDraw over a transparent background: the front image while
 * focused, the back image in RECORD, an optional progress bar clipped to progress / max over a
 * base image, and one white text line. Setters only store resource ids, sizes and positions;
 * setProgress, setText and setState also request a redraw through refresh. Touch downs and D-pad
 * keys go to an ItemClickListener, with touch clicks limited to one per 150 ms.
 */
package com.dalvino.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class DownloadButton extends Button {

    public enum State {
        FOCUS, UNFOCUS, RECORD,
    }

    private long max = 100;

    /**
     * Not clamped; values at or above max just show the whole bar, since the bitmap is only drawn
     * inside src.
     */
    private long progress = 0;
    //背景
    private int backRes;
    //前景
    private int frontRes;
    //进度条底图
    private int bjRes;
    //进度条
    private int barRes;
    //按钮尺寸
    private Rect dst = new Rect();
    //图片尺寸原尺寸
    private Rect src = new Rect();
    //画笔
    private Paint paint = new Paint();
    //文字
    private String text;
    //文字横坐标评估
    private float cx = 0.5f;
    //文字纵坐标坐标
    private float cy = 0.45f;
    //文字大小
    private int fs = 24;
    //图片尺寸
    private int iw;
    private int ih;
    //进度条起始位置
    private int startPos = 34;
    //按钮的状态
    private State state = State.UNFOCUS;

    public DownloadButton(Context context) {
        super(context);
        setBackgroundResource(R.color.transparent);

    }

    /**
     * postInvalidate queues a redraw and may be called from a non-UI thread.
     */
    private void refresh() {
        switch (state) {
            case UNFOCUS:
            case FOCUS:
            case RECORD: {
                postInvalidate();
                break;
            }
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
        this.refresh();
    }


    /**
     * Scaled left offset of the progress layer; its top uses startPos - 1.
     */
    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }


    public void setBackAndBj(@DrawableRes int back, @DrawableRes int bj) {
        this.backRes = back;
        this.bjRes = bj;
    }

    public void setFront(@DrawableRes int front) {
        this.frontRes = front;
    }

    public int getBar() {
        return barRes;
    }

    /**
     * Zero means no bar: onDraw skips both the base image and the progress layer.
     */
    public void setBar(int bar) {
        this.barRes = bar;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Null hides the text; the string is kept in its own field and drawn by onDraw, not by
     * TextView.
     */
    public void setText(String text) {
        this.text = text;
        this.refresh();
    }

    public void setFs(int fs) {
        this.fs = fs;
    }


    /**
     * Text centre as a fraction of view width; setCy sets the baseline as a fraction of height.
     */
    public void setCx(float cx) {
        this.cx = cx;
    }


    public void setCy(float cy) {
        this.cy = cy;
    }

    public void setType(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // So RECORD only survives a focus loss if it was set after the view gained focus;
        // otherwise FOCUS replaces it and losing focus leads to UNFOCUS.
        if (gainFocus) {
            setState(State.FOCUS);
        } else {
            if (state == State.RECORD) {
                setState(State.RECORD);
            } else {
                setState(State.UNFOCUS);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // dst is reset to the whole view on every draw because the progress step below
            // rewrites it as the clip rectangle.
            dst.left = 0;
            dst.right = super.getWidth();
            dst.top = 0;
            dst.bottom = super.getHeight();
            Bitmap bitmap;
            //画背景
            switch (state) {
                case UNFOCUS:
                    break;
                case FOCUS:
                    //画前景
                    bitmap = ImageLoader2.loadBitmapFromResource(frontRes);
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, dst, null);
                    }
                    break;
                case RECORD:
                    //画背景
                    bitmap = ImageLoader2.loadBitmapFromResource(backRes);
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, dst, null);
                    }
                    break;
            }

            //如果存在进度条
            if (barRes != 0) {
                bitmap = ImageLoader2.loadBitmapFromResource(barRes);
                //底层
                if (bitmap != null && max > 0) {
                    // The base image uses the fixed scaled offset 34,34 with the scaled iw by ih
                    // size, whatever startPos is.
                    src.left = ScaleUtils.scaleX(34);
                    src.top = ScaleUtils.scaleY(34);
                    src.right = src.left + ScaleUtils.scaleX(iw);
                    src.bottom = src.top + ScaleUtils.scaleY(ih);
                    Bitmap bitmap_bj = ImageLoader2.loadBitmapFromResource(bjRes);
                    if (bitmap_bj != null) {
                        canvas.drawBitmap(bitmap_bj, null, src, null);
                    }
                }

                //绘制进度
                if (bitmap != null && max > 0) {
                    //计算横向的进度
                    float p = progress / (float) max;

                    //设置目标区域的大小
                    src.left = ScaleUtils.scaleX(startPos);
                    src.top = ScaleUtils.scaleY(startPos - 1);

                    src.right = src.left + ScaleUtils.scaleX(iw);
                    src.bottom = src.top + ScaleUtils.scaleY(ih);

                    //截取原始图片0 - progress范围的区域
                    dst.left = src.left;
                    dst.top = src.top;
                    // Only the width follows progress: with progress 25, max 100 and scaleX(iw)
                    // returning 200, p is 0.25 and the clip spans the first 50 pixels from
                    // src.left.
                    dst.right = src.left + (int) (ScaleUtils.scaleX(iw) * p);
                    dst.bottom = src.bottom;

                    //进度条
                    canvas.save();
                    // The whole bar is drawn into src and the clip shows only its left part;
                    // restore keeps the clip off the text drawn afterwards.
                    canvas.clipRect(dst);
                    canvas.drawBitmap(bitmap, null, src, null);
                    canvas.restore();
                }
            }

            //如果文字不为空，则绘制
            if (text != null) {
                paint.setTextSize(ScaleUtils.scaleY(fs));
                paint.setColor(0xFFFFFFFF);
                int x = (int) paint.measureText(text);
                // Centres the text on width * cx: width 200, cx 0.5 and a measured width of 61
                // give x / 2 = 30 by integer division, so drawing starts at 70.
                canvas.drawText(text, super.getWidth() * cx - x / 2, super.getHeight() * cy, paint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * On a touch down, notifies onItemClick at most once per 150 ms; a throttled down is consumed
     * and never reaches super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isClickAllowed()) return true;
            if (listener != null) {
                listener.onItemClick(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * D-pad arrows become the matching View.FOCUS_* value for onItemSelected2, and ENTER or
     * DPAD_CENTER become onItemClick; keys are not throttled and every event still goes to super.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (listener != null) {
                        listener.onItemSelected2(View.FOCUS_UP, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (listener != null) {
                        listener.onItemSelected2(View.FOCUS_DOWN, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (listener != null) {
                        listener.onItemSelected2(View.FOCUS_LEFT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (listener != null) {
                        listener.onItemSelected2(View.FOCUS_RIGHT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    if (listener != null) {
                        listener.onItemClick(this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null) {
                        listener.onItemClick(this);
                    }
                    break;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Unscaled bar image size; until it is set, iw and ih are zero and the bar rects have no area.
     */
    public void setSize(int iw, int ih) {
        this.iw = iw;
        this.ih = ih;
    }

    public int getBack() {
        return backRes;
    }

    public int getFront() {
        return frontRes;
    }

    public int getBj() {
        return bjRes;
    }

    public Rect getDst() {
        return dst;
    }

    public Rect getSrc() {
        return src;
    }

    public int getIw() {
        return iw;
    }

    public int getIh() {
        return ih;
    }

    public float getCx() {
        return cx;
    }

    public float getCy() {
        return cy;
    }

    public int getFs() {
        return fs;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        refresh();
    }

    private base.callback.ItemClickListener listener;

    public void setOnItemListener(base.callback.ItemClickListener listener) {
        this.listener = listener;
    }

    private long lastClickTime = 0;

    /**
     * Passes only when more than 150 ms separate now from the last passed click, which it then
     * records: taps at 5000, 5100 and 5160 ms give allowed, blocked, allowed.
     */
    private boolean isClickAllowed() {
        long cur = System.currentTimeMillis();
        if (cur - lastClickTime > 150) {
            lastClickTime = cur;
            return true;
        }
        return false;
    }
}
