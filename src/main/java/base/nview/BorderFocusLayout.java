/*
 * Draws a nine-slice focus border around this layout's own bounds and passes touch and remote-key
 * input on to a ViewListener. setFrame must run first: it decodes the border bitmap and adds a
 * FocusDrawView child whose draw callback is drawFrame. After that, onFocusChanged shows or hides
 * that child. drawFrame reads the width recorded by onMeasure, the bottom anchor from setRb, and
 * the corner size, bitmap size and outward offsets from setFrame each time the child redraws. Key
 * handling runs before the input method and can be cut short with setBlockEvent.
 */
package base.nview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.callback.ViewListener;

import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 边框焦点布局
 */
public class BorderFocusLayout extends RelativeLayout {

    /**
     * 资源ID
     */
    private int frameResId;
    /**
     * 边框图片
     */
    private Bitmap frameBitmap;
    /**
     * 角size
     */
    private int cornerSize;
    /**
     * 整个框大小
     */
    private int frameWidth;
    /**
     * Height in pixels of the border bitmap; drawFrame takes the bottom corners and bottom edge
     * from its last cornerSize rows.
     */
    private int frameHeight;
    /**
     * 对边框的补偿
     */
    private int offsetX;
    /**
     * 对边框的补偿
     */
    private int offsetY;
    /**
     * 焦点View
     */
    private FocusDrawView focusView;
    /**
     * 左、上、宽、下边界
     */
    private int viewLeft, viewTop, viewWidth, rb;
    /**
     * 有焦点
     */
    private boolean focused = false;

    /**
     * Receives clicks, back presses and D-pad moves; each call site checks for null, so with no
     * listener the events only go through normal dispatch.
     */
    private ViewListener viewListener;

    /**
     * Pixels added beyond viewWidth and rb so the right and bottom pieces of the border extend
     * past the layout's edge; set only through setFrame.
     */
    private int extraWidth, extraHeight;

    /**
     * When true, dispatchKeyEventPreIme consumes every key after the back and click callbacks, so
     * D-pad moves are neither reported nor passed on to children.
     */
    private boolean blockEvent = false;

    /**
     * Only creates the layout; no border child exists until setFrame is called.
     */
    public BorderFocusLayout(Context context) {
        super(context);
    }

    /**
     * The border's left and top anchors are pinned to 0 and its right anchor to the width from the
     * spec, not the measured width; the bottom anchor comes from setRb instead.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewLeft = 0;
        viewTop = 0;
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * 焦点改变
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus makes the border child INVISIBLE, while hideFocus uses GONE. focusView must
        // already exist here, so setFrame has to run before the first focus change.
        if (gainFocus) {
            this.focused = gainFocus;
            focusView.setVisibility(View.VISIBLE);
            focusView.postInvalidate();
        } else {
            focusView.setVisibility(View.INVISIBLE);
            focusView.postInvalidate();
        }
    }

    /**
     * 初始化
     */
    private void initFrame(int resId) {
        this.frameResId = resId;
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameResId);
        // The decoded bitmap is kept for drawFrame; the child starts GONE so nothing shows until
        // focus arrives, and its draw callback below routes to drawFrame.
        focusView = new FocusDrawView(getContext());
        focusView.setBackgroundResource(R.color.transparent);
        focusView.setVisibility(View.GONE);
        addView(focusView);
        focusView.setIFocusView(new FocusDrawer() {

            @Override
            public void draw(Canvas canvas) {
                drawFrame(canvas);
            }
        });

    }

    /**
     * A press counts as a click: the listener hears it on ACTION_DOWN, before children see the
     * event, and the event still continues through normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (viewListener!=null)
            viewListener.onViewClick(this);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs before the input method sees the key. Back and Enter/D-pad-center presses are reported
     * even while blockEvent is set; blockEvent only skips the direction reports and the normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (viewListener!=null){
                viewListener.back(this);
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                if (viewListener != null)
                    viewListener.onViewClick(this);
            }
        }

        if (blockEvent) return true;


        // Each D-pad press is mapped to the matching View.FOCUS_* constant for onItemFocus; the
        // key is still dispatched afterwards, so the listener is informed and normal focus search
        // still runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (viewListener != null)
                        this.viewListener.onItemFocus(View.FOCUS_LEFT, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (viewListener != null)
                        this.viewListener.onItemFocus(View.FOCUS_RIGHT, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (viewListener != null)
                        this.viewListener.onItemFocus(View.FOCUS_UP, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (viewListener != null)
                        this.viewListener.onItemFocus(View.FOCUS_DOWN, this);
                    break;
            }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 绘制边框
     */
    private void drawFrame(Canvas canvas) {
        // 左上
        Rect srcRect = new Rect();
        // Nine-slice drawing: each corner copies an unscaled cornerSize square from the bitmap,
        // and each edge stretches the strip between two corners to fill the gap. Left and top
        // pieces shift outward by offsetX/offsetY; right and bottom pieces end at viewWidth +
        // extraWidth and rb + extraHeight. Example: cornerSize 20, offsetX 10, extraWidth 10 and
        // viewWidth 200 put the top-left corner at x -10..10 and the top-right at 190..210, and
        // stretch the top edge over 10..190.
        Rect dstRect = new Rect();

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = viewLeft - offsetX;
        dstRect.top = viewTop - offsetY;
        dstRect.right = cornerSize + viewLeft - offsetX;
        dstRect.bottom = cornerSize + viewTop - offsetY;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

        // 右上
        srcRect.left = frameWidth - cornerSize;
        srcRect.top = 0;
        srcRect.right = frameWidth;
        srcRect.bottom = cornerSize;

        dstRect.left = viewWidth - cornerSize + extraWidth;
        dstRect.top = viewTop - offsetY;
        dstRect.right = viewWidth + extraWidth;
        dstRect.bottom = cornerSize + viewTop - offsetY;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

        // 左下
        srcRect.left = 0;
        srcRect.top = frameHeight - cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = frameHeight;

        dstRect.left = viewLeft - offsetX;
        dstRect.top = rb - cornerSize + extraHeight;
        dstRect.right = cornerSize + viewLeft - offsetX;
        dstRect.bottom = rb + extraHeight;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

        // 右下
        srcRect.left = frameWidth - cornerSize;
        srcRect.top = frameHeight - cornerSize;
        srcRect.right = frameWidth;
        srcRect.bottom = frameHeight;

        dstRect.left = viewWidth - cornerSize + extraWidth;
        dstRect.top = rb - cornerSize + extraHeight;
        dstRect.right = viewWidth + extraWidth;
        dstRect.bottom = rb + extraHeight;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

        // 左侧
        srcRect.left = 0;
        srcRect.top = cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = frameHeight - cornerSize;

        dstRect.left = viewLeft - offsetX;
        dstRect.top = viewTop + cornerSize - offsetY;
        dstRect.right = viewLeft + cornerSize - offsetX;
        dstRect.bottom = rb - cornerSize + extraHeight;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

        // 上侧
        srcRect.left = cornerSize;
        srcRect.top = 0;
        srcRect.right = frameWidth - cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = viewLeft + cornerSize - offsetX;
        dstRect.top = viewTop - offsetY;
        dstRect.right = viewWidth - cornerSize + extraWidth;
        dstRect.bottom = viewTop + cornerSize - offsetY;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

        // 右侧
        srcRect.left = frameWidth - cornerSize;
        srcRect.top = cornerSize;
        srcRect.right = frameWidth;
        srcRect.bottom = frameHeight - cornerSize;

        dstRect.left = viewWidth - cornerSize + extraWidth;
        dstRect.top = viewTop + cornerSize - offsetY;
        dstRect.right = viewWidth + extraWidth;
        dstRect.bottom = rb - cornerSize + extraHeight;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

        // 下侧
        srcRect.left = cornerSize;
        srcRect.top = frameHeight - cornerSize;
        srcRect.right = frameWidth - cornerSize;
        srcRect.bottom = frameHeight;

        dstRect.left = viewLeft + cornerSize - offsetX;
        dstRect.top = rb - cornerSize + extraHeight;
        dstRect.right = viewWidth - cornerSize + extraWidth;
        dstRect.bottom = rb + extraHeight;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);

    }

    /**
     * 设置焦点框
     */
    public void setFrame(int resId, int cornerSize, int frameWidth,
                         int frameHeight, int offsetX, int offsetY, int extraWidth, int extraHeight) {
        // initFrame adds a border child and decodes the bitmap before the geometry is stored; no
        // draw reads these fields in between, because the child starts GONE.
        initFrame(resId);
        this.cornerSize = cornerSize;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.extraWidth = extraWidth;
        this.extraHeight = extraHeight;
    }

    /**
     * Returns the child to the GONE state initFrame starts in; the next focus gain makes it
     * visible again.
     */
    public void hideFocus() {
        focusView.setVisibility(View.GONE);
    }


    public void setOnViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public int getRb() {
        return rb;
    }

    /**
     * The stored bottom anchor is the result of ScaleUtils.scale, so getRb returns that value
     * rather than the argument.
     */
    public void setRb(int rb) {
        this.rb = ScaleUtils.scale(rb);
    }

    public void setBlockEvent(boolean blockEvent) {
        this.blockEvent = blockEvent;
    }
}
