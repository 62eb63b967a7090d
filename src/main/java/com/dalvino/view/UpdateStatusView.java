/*
 * Draws a focusable tile over a focused or unfocused background bitmap. When a count is set it
 * shows a large number with a unit after it and a caption below; when no count is set it shows a
 * centred icon. A title is drawn at the bottom in both cases. onFocusChanged stores the focus
 * state for onDraw. Touch-down and key events go to the ViewListener in the same way as in
 * FocusableTextButton.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import base.callback.ViewListener;
import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;

public class UpdateStatusView extends View {
    private PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean focused = false;
    private ViewListener listener;
    private Paint paint;
    private String num;
    private Rect frameRect;
    private Rect drawRect;
    /**
     * Row is AppConfig.language; in onDraw, column 0 is the caption and column 2 the unit after
     * the number.
     */
    private String[][] labels = {{"应用可以更新", "一键更新", "个", "为你节省", "秒"}, {"應用可以更新", "一鍵更新", "個", "為妳節省", "秒"}};
    /**
     * Chosen once, when the view is built; setTitle replaces it.
     */
    private String title = labels[AppConfig.language][1];

    public UpdateStatusView(Context context) {
        super(context);
        paint = new Paint();
        setFocusable(true);
        setFocusableInTouchMode(true);
        frameRect = new Rect();
        drawRect = new Rect();
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null)
                        listener.onViewClick(UpdateStatusView.this);
                    // Both branches return false, so the touch is never consumed.
                    return false;
                }
                return false;
            }
        });
        paint.setAntiAlias(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focused = gainFocus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(filter);

        // Opaque white, used for the bitmaps and for all the text.
        paint.setColor(-1);
        if (focused) {
            // The bitmap is chosen by focus and stretched over the whole view; if it is null the
            // background is skipped.
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_update_focus);
            if (null != bitmap) {
                drawRect.left = 0;
                drawRect.top = 0;
                drawRect.right = super.getWidth();
                drawRect.bottom = super.getHeight();

                canvas.drawBitmap(bitmap, null, drawRect, paint);
            }
        } else {
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_update);
            if (bitmap != null) {
                drawRect.left = 0;
                drawRect.top = 0;
                drawRect.right = super.getWidth();
                drawRect.bottom = super.getHeight();
                canvas.drawBitmap(bitmap, null, drawRect, paint);
            }
        }

        // Only null switches to the icon; an empty string still takes the number branch.
        if (num != null) {

            //数字
            paint.setTextSize(ScaleUtils.scaleX(180));
            int width = (int) paint.measureText(num);
            int x = (super.getWidth() - width) / 2;
            // Adding |ascent| to the offset places the tops of the tallest glyphs about scaleY(30)
            // below the top edge. An ascent of -170 gives a baseline at scaleY(30)+170.
            int fontHeight = ScaleUtils.scaleY(30) + (int) Math.abs(paint.ascent());
            canvas.drawText(num, x, fontHeight, paint);

            //个
            paint.setTextSize(ScaleUtils.scaleX(28));
            int y = ScaleUtils.scaleY(185);
            // The unit starts right where the number ends (x + width) and sits on a fixed
            // baseline.
            canvas.drawText(labels[AppConfig.language][2], x + width, y, paint);

            String temp = labels[AppConfig.language][0];
            // Measured at the 28 size still set on the paint, then centred.
            width = (int) paint.measureText(temp);
            x = (super.getWidth() - width) / 2;
            canvas.drawText(temp, x, ScaleUtils.scaleY(270), paint);

        } else {
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.icon_chongzhi);
            drawRect.left = (super.getWidth() - ScaleUtils.scaleX(160)) / 2;
            // The height also uses scaleX so the icon stays square. It is centred horizontally and
            // raised scaleY(40) above the vertical centre; a 400-wide view with scaleX(160)=160
            // gives left 120 and right 280.
            drawRect.top = (super.getHeight() - ScaleUtils.scaleX(160)) / 2 - ScaleUtils.scaleY(40);
            drawRect.right = drawRect.left + ScaleUtils.scaleX(160);
            drawRect.bottom = drawRect.top + ScaleUtils.scaleX(160);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, drawRect, null);
        }

        // The title is drawn in every case, centred, with its baseline scaleY(70) above the
        // bottom.
        paint.setTextSize(ScaleUtils.scaleX(40));
        int width = (int) paint.measureText(title);
        int x = (super.getWidth() - width) / 2;
        int y = super.getHeight() - ScaleUtils.scaleY(70);
        canvas.drawText(title, x, y, paint);
    }

    /**
     * Keys are forwarded like in FocusableTextButton; the callbacks never consume the event,
     * because the super result is returned.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    if (listener != null)
                        listener.onViewClick(this);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null)
                        listener.back(this);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null)
                        listener.onViewClick(this);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (listener != null)
                        listener.onItemFocus(View.FOCUS_LEFT, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (listener != null)
                        listener.onItemFocus(View.FOCUS_RIGHT, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (listener != null)
                        listener.onItemFocus(View.FOCUS_UP, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (listener != null)
                        listener.onItemFocus(View.FOCUS_DOWN, this);
                    break;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnViewListener(ViewListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unused")
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        // No redraw is requested; the value shows at the next draw.
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // No redraw is requested; the new title shows at the next draw.
        this.title = title;
    }
}
