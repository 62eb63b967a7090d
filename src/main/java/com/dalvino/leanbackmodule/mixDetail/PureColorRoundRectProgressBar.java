package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.view.View;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * A rounded rectangle of one colour that fills with the front colour as its progress grows, its
 * text centred on it: the detail page's buttons (download, history, evaluate…) and the update and
 * mission progress bars. At no progress it shows the init colour when one is set (at the given
 * alpha), else the back colour. A corner radius of -1 rounds the ends fully.
 */
public class PureColorRoundRectProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int backColor;
    private int frontColor;
    private int textColor;
    private int initColor = -1;
    private float colorAlpha = -1;
    private int textSize = 17;
    private int cornerRadius;
    private float progress;
    private float maxProgress;
    private String text;

    public PureColorRoundRectProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = cornerRadius == -1 ? getHeight() / 2f : ScaleUtils.scaleSize(cornerRadius);
        rect.set(0, 0, getWidth(), getHeight());
        boolean started = maxProgress > 0 && progress > 0;
        paint.setColor(!started && initColor != -1 ? initColor : backColor);
        if (!started && initColor != -1 && colorAlpha != -1) {
            paint.setAlpha((int) (colorAlpha * 255));
        }
        canvas.drawRoundRect(rect, r, r, paint);
        if (started) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * Math.min(progress / maxProgress, 1f), getHeight());
            paint.setColor(frontColor);
            canvas.drawRoundRect(rect, r, r, paint);
            canvas.restore();
        }
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(textColor);
            paint.setTextSize(ScaleUtils.scaleSize(textSize));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, (getHeight() - fm.ascent - fm.descent) / 2f, paint);
        }
    }

    /** The bar filled to progress of maxProgress. */
    public void setProgress(float progress, float maxProgress) {
        this.progress = progress;
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void updateProgress(float progress, float maxProgress) {
        setProgress(progress, maxProgress);
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public void setFrontColor(int frontColor) {
        this.frontColor = frontColor;
        invalidate();
    }

    public void setInitColor(int initColor) {
        this.initColor = initColor;
        invalidate();
    }

    /** The alpha (0 to 1) of the init colour. */
    public void setColorAlph(@FloatRange(from = 0, to = 1) float colorAlpha) {
        this.colorAlpha = colorAlpha;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /** In design units, scaled to the screen. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setCornerR(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }
}
