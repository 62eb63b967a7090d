/*
 * Draws a rescan tile. When num is set it shows the update count with a caption, and when num is
 * null it shows a retry image. A title at the bottom and a divider line are drawn in both cases.
 * Touches and D-pad keys are forwarded to the ViewListener passed to setOnViewListener. The
 * setters only store values, which appear on the next onDraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import base.callback.ViewListener;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 重新扫描
 */
public class UpdateScanView extends View {

    private ViewListener listener;
    private RectF rect = new RectF();
    private int backColor = 0;//背景色
    private int cornerRadius;//圆角半径
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint paint = new Paint();
    private Rect srcRect = new Rect();
    //可更新个数，为空时显示重新扫描图片
    private String num;
    //扫描标题
    private String[][] labels = {
            {
                    "个应用可更新", "重新扫描"
            },
            {
                    "個應用可更新", "重新掃描"
            }
    };
    /**
     * This works because field initialisers run in declaration order, so labels already exists
     * here. AppConfig.language is read once at construction, so a later language change does not
     * alter the title.
     */
    private String title = labels[AppConfig.language][1];

    public UpdateScanView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        super.setFocusable(true);
        super.setFocusableInTouchMode(true);
        // A touch down reports a click. Returning false leaves the touch to normal view handling.
        super.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onViewClick(UpdateScanView.this);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // A backColor of 0 skips the background entirely.
        if (backColor != 0) {
            paint.setColor(backColor);
            rect.left = 0;
            rect.top = 0;
            rect.right = super.getWidth();
            rect.bottom = super.getHeight();
            // A cornerRadius of -1 uses half the height as the radius, which gives a pill shape.
            // Any other value, including the default 0, is passed through ScaleUtils.scale.
            if (cornerRadius == -1) {
                canvas.drawRoundRect(rect, super.getHeight() / 2, super.getHeight() / 2, paint);
            } else {
                canvas.drawRoundRect(rect, ScaleUtils.scale(cornerRadius), ScaleUtils.scale(cornerRadius), paint);
            }
        }
        paint.setColor(0xffffffff);
        //num
        if (num != null) {
            paint.setTextSize(ScaleUtils.scale(130));
            paint.setFakeBoldText(true);
            int width = (int) paint.measureText(num);
            int x = (super.getWidth() - width) / 2;
            // Baseline plus ascent puts the top of the number about 60 scaled units below the top
            // edge. The caption below is placed the same way at 216.
            int y = ScaleUtils.scaleHeight(60) + (int) Math.abs(paint.ascent());
            canvas.drawText(num, x, y, paint);
            paint.setTextSize(ScaleUtils.scale(30));
            // Bold is switched off again because the paint is shared and would otherwise carry
            // over into the caption.
            paint.setFakeBoldText(false);
            //应用可更新
            String text2 = labels[AppConfig.language][0];
            int w = (int) paint.measureText(text2);
            canvas.drawText(text2, (super.getWidth() - w) / 2, ScaleUtils.scaleHeight(216) + (int) Math.abs(paint.ascent()), paint);
        } else {
            //重新扫描图片
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.icon_update_retry);
            // srcRect is used here as the destination rectangle. The whole retry image is
            // stretched into a 130 by 120 scaled box, centred horizontally and raised 30 scaled
            // units above the vertical centre.
            srcRect.left = (super.getWidth() - ScaleUtils.scale(130)) / 2;
            srcRect.top = (super.getHeight() - ScaleUtils.scale(120)) / 2 - ScaleUtils.scaleHeight(30);
            srcRect.right = srcRect.left + ScaleUtils.scale(130);
            srcRect.bottom = srcRect.top + ScaleUtils.scale(120);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, srcRect, null);
            }
        }
        paint.setColor(0xffffffff);
        paint.setTextSize(ScaleUtils.scale(36));
        paint.setFakeBoldText(true);
        int w = (int) paint.measureText(title);
        int x = (super.getWidth() - w) / 2;
        // The title is centred like the other text, with its baseline 20 scaled units above the
        // bottom edge.
        int y = super.getHeight() - ScaleUtils.scaleHeight(20);
        canvas.drawText(title, x, y, paint);

        // The divider is a line one scaled unit thick across the full width at 265 scaled units.
        // It is drawn last, over everything else.
        paint.setColor(0xff0a5e40);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(ScaleUtils.scaleHeight(1));
        canvas.drawLine(0, ScaleUtils.scaleHeight(265), super.getWidth(), ScaleUtils.scaleHeight(265), paint);
    }

    public void setOnViewListener(ViewListener listener) {
        this.listener = listener;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setCornerR(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
    
    @Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			int keyCode=event.getKeyCode();
			// D-pad keys become FOCUS_UP (33), FOCUS_DOWN (130), FOCUS_LEFT (17) and FOCUS_RIGHT
			// (66), and center and enter become clicks. Every event still goes on to super.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(listener!=null){
					listener.back(this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if(listener!=null){
					listener.onItemFocus(33, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(listener!=null){
					listener.onItemFocus(130, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(listener!=null){
					listener.onItemFocus(17, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(listener!=null){
					listener.onItemFocus(66, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if(listener!=null){
					listener.onViewClick(this);
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
				if(listener!=null){
					listener.onViewClick(this);
				}
				break;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
