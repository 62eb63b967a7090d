/*
 * Button view that draws front, light or back from the current screen's image cache, depending on
 * focus and highlight, then puts one centered white caption on top. Image names given to the
 * setters are registered with the current screen with this view as listener, and imageLoaged
 * requests a redraw when one arrives. Until then the bitmap is skipped and only the text shows.
 * postAdd attaches the button to a layout from any thread by posting to the UI thread.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import base.main.MainActivity;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;

public class FButton33 extends View implements FocusListener, ImageLoadListener {
    private boolean focuzed;
    private String front;
    private String back;
    private boolean highlight;
    private String light;
    private Rect dst = new Rect();
    protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 抗锯齿
    private boolean enable = true;

    private String text;

    public FButton33(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    @Override
    public void focusChanged(boolean focuzed) {
        this.focuzed = focuzed;
        // Uses invalidate, so focus changes are expected on the UI thread.
        super.invalidate();
    }

    public void setBack(String back) {
        this.back = back;
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(back, this));
    }

    public void setFront(String front) {
        this.front = front;
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(front, this));
    }

    private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(pfd);
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();

        // Focus is tested before highlight, so a button that is focused and highlighted draws
        // front.
        if (this.focuzed) {
            Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(front);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        } else if (highlight) {
            Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(light);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        } else {
            Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(back);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        }

        // Unlike the background, the caption looks the same in every state: white, size 38 scaled,
        // baseline at 85 scaled. Example: width 300 and text 120 wide start it at x = 90.
        if (text != null) {
            paint.setTextSize(ScreenAdapter.scaleMin(38));
            paint.setColor(Color.WHITE);
            int length = (int) paint.measureText(text);
            canvas.drawText(text, (super.getWidth() - length) / 2, ScreenAdapter.scaleHeight(85), paint);
        }
    }

    public void add(RelativeLayout layout, int x, int y, int w, int h) {
        layout.addView(this, RelativeLayoutHelper.createSizedLayoutParams(x, y, w, h, false));
    }

    public void postAdd(final RelativeLayout rl, final int x, final int y, final int w, final int h) {
        // Views may only be attached on the UI thread, so the add is posted there.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FButton33.this.add(rl, x, y, w, h);
            }
        });
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        // Only stored; drawing ignores it.
        this.enable = enable;
    }

    public boolean isFocuzed() {
        return focuzed;
    }

    public void setLight(String light) {
        this.light = light;
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(light, this));
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        super.invalidate();
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void imageLoaged() {
        // postInvalidate can be called from any thread, so the redraw does not depend on which
        // thread reports the load.
        super.postInvalidate();
    }

}
