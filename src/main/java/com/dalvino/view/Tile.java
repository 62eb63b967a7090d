/*
 * Serves as the base view for the tiles: an ImageView that turns a touch release into a focus
 * change plus the current screen's ok action, keeps a focus flag, and redraws when focus changes
 * or an image finishes loading. Its onDraw only installs an anti-aliasing and bitmap-filtering
 * draw filter and does not call ImageView's drawing. Any drawable set on the view is therefore not
 * painted, so subclasses call it first and then paint their own content. It also holds a grid
 * position, an image index and empty hooks that subclasses may override.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.main.MainActivity;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.layout.RelativeLayoutHelper;

import com.dalvino.bean.AppDetailBean;

import org.json.JSONObject;

public class Tile extends ImageView implements FocusListener, ImageLoadListener, PositionedView {
    protected boolean focuzed;

    private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int[] pos;

    public Tile(Context context) {
        super(context);
        // A release moves focus to the entry named by this view's tag, which must be a String, and
        // then calls ok on the current screen. Move events return false, so they are not consumed.
        // Every other event returns true, including one whose handling threw; the exception is
        // printed.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                try {
                    if (evt.getAction() == MotionEvent.ACTION_UP) {
                        MainActivity.getInstance().setFocus((String) Tile.this.getTag());
                        MainActivity.getInstance().getCurScr().ok();
                    } else if (evt.getAction() == MotionEvent.ACTION_MOVE) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 在主线程中将自身添加到布局
     */
    public void postAdd(final RelativeLayout rl, final int leftMargin, final int topMargin, final int width, final int height, final boolean fullfill) {
        // Android lets views be added only from the UI thread, so the add is posted there. The
        // tile is attached some time after this method returns, not before.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl.addView(Tile.this, RelativeLayoutHelper.createSizedLayoutParams(leftMargin, topMargin, width, height, fullfill));
            }
        });
    }

    public void setData(JSONObject obj) {
    }

    public void setData(AppDetailBean appDetailBean) {
    }

    @Override
    public void focusChanged(boolean focuzed) {
        this.focuzed = focuzed;
        // postInvalidate rather than invalidate, so focus changes may arrive from any thread; the
        // redraw then reads the new flag.
        postInvalidate();
    }

    public boolean isFocuzed() {
        return focuzed;
    }

    @Override
    public void imageLoaged() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
    }

    public void big() {

    }

    public void small() {
    }

    public void copy(Tile tile) {

    }

    public int[] getPos() {
        return pos;
    }

    public void setPos(int[] pos) {
        this.pos = pos;
    }

    private int imageIndex;

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getUrl() {
        return null;
    }

    public String getPn() {
        return null;
    }
}
