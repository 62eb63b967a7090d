/*
 * Button view drawn from three cached images, with its text centered over them: front while
 * focused, light while highlighted, back otherwise. Each image setter registers its name with the
 * current screen through addCommonImage, naming this view as listener. imageLoaged then asks for a
 * redraw, and onDraw reads the bitmaps by name from the screen's image cache, skipping any that
 * are not there yet. Focus arrives through focusChanged, and postAdd lets code on any thread
 * attach the button to a layout.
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
import android.widget.TextView;

import base.main.MainActivity;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;

public class FButton3 extends View implements FocusListener, ImageLoadListener {
    private boolean focuzed;
    private String front;
    private String back;
    private boolean highlight;
    private String light;
    private TextView txt;
    private Rect dst = new Rect();
    protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 抗锯齿
    private boolean enable = true;

    private String text;

    public FButton3(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    @Override
    public void focusChanged(boolean focuzed) {
        this.focuzed = focuzed;
        // invalidate, not postInvalidate, so focus changes are expected on the UI thread.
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
    /**
     * Text baseline height before scaling, shared by all three states.
     */
    int offsetY = 88;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(pfd);
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();

        // Focus is tested before highlight, so a button that is focused and highlighted shows
        // front.
        if (this.focuzed) {
            Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(front);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
            // 文字
            if (text != null) {
                paint.setTextSize(ScreenAdapter.scaleMin(40));
                paint.setColor(Color.WHITE);
                int length = (int) paint.measureText(text);
                // Centered horizontally: width 300 and text 100 wide give x = 100; the baseline is
                // offsetY scaled by screen height.
                canvas.drawText(text, (super.getWidth() - length) / 2, ScreenAdapter.scaleHeight(offsetY), paint);
            }
        } else if (highlight) {
            Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(light);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
            // 文字
            if (text != null) {
                paint.setTextSize(ScreenAdapter.scaleMin(40));
                paint.setColor(Color.WHITE);
                int length = (int) paint.measureText(text);
                canvas.drawText(text, (super.getWidth() - length) / 2, ScreenAdapter.scaleHeight(offsetY), paint);
            }
        } else {
            Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(back);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
            // 文字
            if (text != null) {
                paint.setTextSize(ScreenAdapter.scaleMin(40));
                // In the plain state the text is drawn in translucent white so it looks dimmed.
                paint.setColor(Color.parseColor("#60ffffff"));
                int length = (int) paint.measureText(text);
                canvas.drawText(text, (super.getWidth() - length) / 2, ScreenAdapter.scaleHeight(offsetY), paint);
            }
        }

    }

    public void add(RelativeLayout layout, int x, int y, int w, int h) {
        // Positions the view at x, y with size w, h using the project's sized layout params.
        layout.addView(this, RelativeLayoutHelper.createSizedLayoutParams(x, y, w, h, false));
    }

    public void postAdd(final RelativeLayout rl, final int x, final int y, final int w, final int h) {
        // addView must run on the UI thread, so the add is posted there and this can be called
        // from any thread.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FButton3.this.add(rl, x, y, w, h);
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

    @Override
    public void imageLoaged() {
        // postInvalidate can be called from any thread, so the redraw does not depend on which
        // thread reports the load.
        super.postInvalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
