/*
 * Draws a thin rounded progress track along the bottom of the view, with a bitmap marker above it
 * that carries a rounded percentage label. Callers set colors, corner radius, alpha and text size
 * through setters, then call setProgress with the current and maximum values. onDraw recomputes
 * every shape from those fields on each pass. One Paint and one RectF are reused for the track,
 * the clipped fill, the marker bitmap and the text, so each drawing step resets the rectangle and
 * color it needs.
 */
package com.dalvino.ui.main.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class DiscoverProgressView extends View {

    private int backColor;//背景颜色
    private int frontColor;//进度颜色
    private int textColor = 0;//文字颜色
    /**
     * -1 makes the corner radius half the view height, which gives fully round ends. Any other
     * value is passed through ScaleUtils.scaleSize.
     */
    private int cornerRadius = -1;//PB圆角半径 默认为圆角
    private int textSize = 17;//文字大小

    /**
     * -1 means unset. When set, this color replaces backColor for the track while progress is at
     * or below 0, and replaces frontColor once progress reaches the maximum.
     */
    private int initColor = -1;
    /**
     * -1 leaves the paint alpha alone. Any other value is multiplied by 255, and it applies only
     * to the initColor track drawn while progress is at or below 0.
     */
    private float colorAlpha = -1f;//设置画PB 的透明度 默认-1 不透明

    private String text = "";

    private float progress = -1;//当前进度
    /**
     * While this stays 0, that is until setProgress is called, the fill block in onDraw is skipped
     * entirely.
     */
    private float maxProgress = 0;//最大进度

    /**
     * Despite the name, this paint draws every shape as well as the label.
     */
    private Paint textPaint;

    private RectF progressRect;

    public DiscoverProgressView(Context context) {
        super(context);
        initView();
        initPaint();
    }


    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);


        progressRect = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 背景
         * 进度条
         * 端点外的背景效果是 初始状态 或者回退到初始状态的时候，背景必须是一样的显示效果
         * 即小于初始的时候，不再显示进度条特效
         */
        if (progress < maxProgress) {
            // Below the maximum, an initColor track (optionally faded) is drawn only before any
            // progress; otherwise the backColor track is drawn.
            if (initColor != -1 && progress <= 0) {
                progressRect.left = 0;
                // The track is a full-width strip from scaleWidth(4) above the bottom edge down to
                // one pixel above it.
                progressRect.top = getHeight() - ScaleUtils.scaleWidth(4);
                progressRect.right = getWidth();
                progressRect.bottom = getHeight() - 1;
                textPaint.setColor(initColor);
                if (colorAlpha != -1) {
                    textPaint.setAlpha((int) (colorAlpha * 255));
                }
                if (cornerRadius == -1) {
                    canvas.drawRoundRect(progressRect, getHeight() / 2, getHeight() / 2, textPaint);
                } else {
                    canvas.drawRoundRect(progressRect, ScaleUtils.scaleSize(cornerRadius), ScaleUtils.scaleSize(cornerRadius), textPaint);
                }
                if (colorAlpha != -1) {
                    textPaint.setAlpha(255);
                }
            } else {
                progressRect.left = 0;
                progressRect.top = getHeight() - ScaleUtils.scaleWidth(4);
                progressRect.right = getWidth();
                progressRect.bottom = getHeight() - 1;
                textPaint.setColor(backColor);
                if (cornerRadius == -1) {
                    canvas.drawRoundRect(progressRect, getHeight() / 2, getHeight() / 2, textPaint);
                } else {
                    canvas.drawRoundRect(progressRect, ScaleUtils.scaleSize(cornerRadius), ScaleUtils.scaleSize(cornerRadius), textPaint);
                }
            }

        }
        // The fill is the same strip in frontColor, clipped to the first
        // width*progress/maxProgress pixels, so its right end is cut square. For example, width
        // 400, progress 30 and max 120 clip at x = 100.
        if (maxProgress != 0) {
            if (progress < maxProgress) {
                // The save/restore pair confines the clip to the fill; without restore, the marker
                // and label drawn below would be clipped too.
                canvas.save();
                textPaint.setColor(frontColor);
                progressRect.left = 0;
                progressRect.top = getHeight() - ScaleUtils.scaleWidth(4);
                progressRect.right = getWidth();
                progressRect.bottom = getHeight() - 1;
                canvas.clipRect(0, 0, (getWidth() * progress / maxProgress), getHeight(), Region.Op.INTERSECT);
                if (cornerRadius == -1) {
                    canvas.drawRoundRect(progressRect, getHeight() / 2, getHeight() / 2, textPaint);
                } else {
                    canvas.drawRoundRect(progressRect, ScaleUtils.scaleSize(cornerRadius), ScaleUtils.scaleSize(cornerRadius), textPaint);
                }
                canvas.restore();
            } else {
                // At or past the maximum, a whole unclipped strip is drawn, in initColor when one
                // is set and otherwise in frontColor.
                if (initColor != -1) {
                    textPaint.setColor(initColor);
                    progressRect.left = 0;
                    progressRect.top = getHeight() - ScaleUtils.scaleWidth(4);
                    progressRect.right = getWidth();
                    progressRect.bottom = getHeight() - 1;
                    if (cornerRadius == -1) {
                        canvas.drawRoundRect(progressRect, getHeight() / 2, getHeight() / 2, textPaint);
                    } else {
                        canvas.drawRoundRect(progressRect, ScaleUtils.scaleSize(cornerRadius), ScaleUtils.scaleSize(cornerRadius), textPaint);
                    }
                } else {
                    textPaint.setColor(frontColor);
                    progressRect.left = 0;
                    progressRect.top = getHeight() - ScaleUtils.scaleWidth(4);
                    progressRect.right = getWidth();
                    progressRect.bottom = getHeight() - 1;
                    if (cornerRadius == -1) {
                        canvas.drawRoundRect(progressRect, getHeight() / 2, getHeight() / 2, textPaint);
                    } else {
                        canvas.drawRoundRect(progressRect, ScaleUtils.scaleSize(cornerRadius), ScaleUtils.scaleSize(cornerRadius), textPaint);
                    }
                }

            }
        }
        // The label is rounded to a whole percent, so 1 of 3 gives 33.33 and "33%". This
        // overwrites any text passed to setText.
        text = (int) Math.round((double) progress / maxProgress * 100.0) + "%";
        if (!TextUtils.isEmpty(text)) {
            textPaint.setTextSize(ScaleUtils.scaleSize(textSize));
            textPaint.setColor(textColor);

            float obtainViewWidth;//箭头指示的位置
            // The marker is scaleWidth(64) wide and is centred on the progress point by
            // subtracting half its width; near either end it is clamped inside the view. Taking
            // the scaled values as 32 and 64 with width 1000: ratio 0.02 gives 0, ratio 0.5 gives
            // 468, and ratio 0.99 gives 936.
            if (progress / maxProgress < (float) ScaleUtils.scaleWidth(32) / (float) getWidth()) {
                obtainViewWidth = 0;
            } else if (progress / maxProgress > (float) (getWidth() - ScaleUtils.scaleWidth(32)) / (float) getWidth()) {
                obtainViewWidth = getWidth() - ScaleUtils.scaleWidth(64);
            } else {
                obtainViewWidth = (progress / maxProgress) * getWidth() - ScaleUtils.scaleWidth(32);
            }

            // The bitmap is fetched on every draw. When it is null, the marker is skipped but the
            // label is still drawn.
            Bitmap arrow = ImageLoader2.loadBitmapFromResource(R.drawable.discover_pb_arrow);
            if (arrow != null) {
                progressRect.left = obtainViewWidth;
                progressRect.top = 0;
                progressRect.right = (obtainViewWidth + ScaleUtils.scaleWidth(64));
                progressRect.bottom = ScaleUtils.scaleHeight(37);
                canvas.drawBitmap(arrow, null, progressRect, null);
            }

            int textLength = measureTextWidth(text);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // The baseline centres the text in the top scaleHeight(32) band, because fm.top is
            // negative. With band 32, top -18 and bottom 4, the baseline is (32 - 4 + 18) / 2 =
            // 23.
            float yOffset = (ScaleUtils.scaleHeight(32) - fm.bottom - fm.top) / 2;
            // The label is centred horizontally inside the marker's width.
            canvas.drawText(text, obtainViewWidth + (ScaleUtils.scaleWidth(64) - textLength) / 2.0F, yOffset, textPaint);
        }
    }

    private void initView() {

    }


    /**
     * Both values are stored as given, with no range check, and the view is redrawn.
     */
    public void setProgress(float progress, float maxProgress) {
        this.progress = progress;
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public void setFrontColor(int frontColor) {
        this.frontColor = frontColor;
        invalidate();
    }

    /**
     * This setter does not invalidate, nor do setTextSize, setCornerR, setInitColor and
     * setColorAlph; their changes appear on the next redraw triggered elsewhere.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private int measureTextWidth(String content) {
        return (int) textPaint.measureText(content);
    }


    public void setText(String content) {
        // The value is visible only until the next onDraw, which replaces it with the percentage.
        text = content;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public int getCornerR() {
        return cornerRadius;
    }

    public void setCornerR(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getInitColor() {
        return initColor;
    }

    public void setInitColor(int initColor) {
        this.initColor = initColor;
    }

    /**
     * @param colorAlpha 0-1f
     */
    public void setColorAlph(@FloatRange(from = 0, to = 1) float colorAlpha) {
        // Used in onDraw as an alpha of colorAlpha*255, only for the initColor track at zero
        // progress.
        this.colorAlpha = colorAlpha;
    }


}
