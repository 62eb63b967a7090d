/*
 * Custom-drawn tag chip showing a truncated name and an optional bracketed count; when hasEvaluate
 * is false it shows a select or not-select icon instead of the count. All of it is painted with
 * one shared Paint. bindBean fills text, subText and selected from a TagItem. measureWidth
 * computes textWidth and subTextWidth, which onDraw reuses for x positions, so correct drawing
 * needs an earlier width measure that was not exact. Touch-down, DPAD center/enter and the arrow
 * keys are forwarded to the ViewListener set through setOnViewListener.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

import base.callback.ViewListener;
import base.utils.TypeConvertUtil;

public class MixDetailTagView extends View {

    private MixDetailBean.TagItem bean;
    private String text; //标签名称
    private String subText; //标签热度
    /**
     * Set only by measureWidth when the width spec is not EXACTLY. onDraw reads it to place the
     * count and icon, so under an exact width it keeps its previous value, zero at first.
     */
    private int textWidth; //文字占用宽度
    private int subTextWidth; //文字占用宽度
    private boolean selected; //选中标志
    /**
     * Applied to the canvas in onDraw to turn on anti-aliasing and bitmap filtering for every draw
     * call, the select icon bitmap included.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF bounds;
    private ViewListener viewListener;
    private Rect textBounds = new Rect();
    private Paint paint = new Paint();

    private int textColor = 0xffffffff;
    private int subTextColor = 0xffffffff;
    /**
     * Raw pixel sizes handed to Paint unscaled, unlike the ScaleUtils-scaled offsets used around
     * them.
     */
    private int textSize = 24;
    private int subTextSize = 24;
    private int backColor = 0x00000000;
    /**
     * -1 draws a pill whose radius is half the height; any other value is scaled through
     * ScaleUtils.scale.
     */
    private int cornerRadius;
    /**
     * When false the view shows the select icon instead of the count, and the measured height
     * grows to at least 30 scaled units to fit that icon.
     */
    private boolean hasEvaluate = true;
    /**
     * The count text is measured and drawn only when both this and hasEvaluate are true.
     */
    private boolean tagNumShow = false;

    public MixDetailTagView(Context context) {
        super(context);

        setFocusableInTouchMode(true);
        paint.setAntiAlias(true);

        // Only ACTION_DOWN is handled, and it is consumed only when a listener is set; with no
        // listener the event falls through to default handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (viewListener != null) {
                        viewListener.onViewClick(MixDetailTagView.this);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = measureWidth(widthMeasureSpec);
        int mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);// 模式
        int specSize = MeasureSpec.getSize(measureSpec);// 尺寸
        paint.setTextSize(Math.max(textSize, subTextSize));
        // With a null argument getFontMetricsInt returns the font's recommended line spacing,
        // sized here from the larger of the two text sizes.
        int height = paint.getFontMetricsInt(null);//*****内容所需的高度
        if (!hasEvaluate) {
            height = Math.max(height, ScaleUtils.scaleHeight(30));
        }

        if (specMode == MeasureSpec.EXACTLY)// 明确指定了
        {
            height = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST)// 一般为WRAP_CONTENT
            {
                height = Math.min(height, specSize);// 取较小值
            }
        }
        return height;
    }

    /**
     * Example at scale 1 with a 100-pixel name: with tagNumShow off and hasEvaluate on, width is
     * 20 + 100 + 12 + 0 + 20 = 152; with hasEvaluate off, the 30 icon slot is added for 182.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);// 模式
        int specSize = MeasureSpec.getSize(measureSpec);// 尺寸
        int width = 0;
        if (specMode == MeasureSpec.EXACTLY) { // 明确指定了
            width = specSize;
        } else {
            if (!TextUtils.isEmpty(text)) {
                paint.setTextSize(textSize);
                paint.setColor(textColor);
                textWidth = (int) paint.measureText(text);
            }
            if (tagNumShow && hasEvaluate && !TextUtils.isEmpty(subText)) {
                paint.setTextSize(subTextSize);
                paint.setColor(subTextColor);
                subTextWidth = (int) paint.measureText("(" + subText + ")");
            }
            // The 3-unit gap comes before the count and the 12-unit gap before the select icon,
            // matching the x offsets onDraw uses.
            int textExtra = tagNumShow ? ScaleUtils.scaleWidth(3) : ScaleUtils.scaleWidth(12);
            int subTextWidthHasEvaluate = tagNumShow ? subTextWidth : 0;
            int selectIconWidth = 30;
            width = ScaleUtils.scaleWidth(20)
                    + textWidth
                    + textExtra
                    + (hasEvaluate ? subTextWidthHasEvaluate : ScaleUtils.scaleWidth(selectIconWidth))
                    + ScaleUtils.scaleWidth(20);

            if (specMode == MeasureSpec.AT_MOST) { // 一般为WRAP_CONTENT
                width = Math.min(width, specSize);// 取较小值
            }

        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        paint.setColor(Color.WHITE);

        // A fully transparent backColor, the default, skips the background fill entirely.
        if (backColor != 0x00000000) {
            if (bounds == null)
                bounds = new RectF();
            paint.setColor(backColor);
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = getWidth();
            bounds.bottom = getHeight();
            if (cornerRadius == -1) {
                canvas.drawRoundRect(bounds, getHeight() / 2, getHeight() / 2, paint);
            } else {
                canvas.drawRoundRect(bounds, ScaleUtils.scale(cornerRadius), ScaleUtils.scale(cornerRadius), paint);
            }

        }

        if (!TextUtils.isEmpty(text)) {
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            // The baseline sits at half the height plus half the ascent, which roughly centers the
            // glyphs vertically. x starts at the same scaled 20 that measureWidth counts as left
            // space.
            canvas.drawText(text, ScaleUtils.scaleWidth(20)
                    , getHeight() / 2 + (int) Math.abs(paint.ascent()) / 2, paint);
        }
        if (hasEvaluate) {
            if (tagNumShow) {
                if (!TextUtils.isEmpty(subText)) {
                    paint.setTextSize(subTextSize);
                    paint.setColor(subTextColor);
                    int textX = ScaleUtils.scaleWidth(20) + textWidth + ScaleUtils.scaleWidth(3);
                    canvas.drawText("(" + subText + ")", textX,
                            getHeight() / 2 + (int) Math.abs(paint.ascent()) / 2, paint);
                }
            }
        } else {//如果没有评价状态 显示选择状态
            // The bitmap is fetched through ImageLoader2 on every draw; a null result just leaves
            // the icon out.
            Bitmap select = ImageLoader2.loadBitmapFromResource(selected ? R.drawable.select :
                    R.drawable.notselect);
            if (select != null) {
                textBounds.left = ScaleUtils.scaleWidth(20) + textWidth + ScaleUtils.scaleWidth(12);
                // A 30 by 30 scaled square, vertically centered, starting 12 scaled units after
                // the name.
                textBounds.top = getHeight() / 2 - ScaleUtils.scaleHeight(30) / 2;
                textBounds.right = ScaleUtils.scaleWidth(20) +
                        textWidth + ScaleUtils.scaleWidth(12) + ScaleUtils.scaleWidth(30);
                textBounds.bottom = getHeight() / 2 + ScaleUtils.scaleHeight(30) / 2;
                canvas.drawBitmap(select, null, textBounds, paint);
            }


        }

    }

    /**
     * 绑定数据
     */
    public void bindBean(MixDetailBean.TagItem bean, boolean isHot) {
        // A null bean is ignored and the previous content kept. Nothing here invalidates or
        // requests layout, so the new text appears on the next measure and draw pass.
        if (bean == null) return;
        this.bean = bean;
        text = truncate(bean.name, 11);
        int count = TypeConvertUtil.parseIntOrDefault(bean.count, 0);
        // isHot adds one before formatting: a count of "9999" with isHot becomes 10000 and shows
        // as "1万". An unparsable count becomes 0.
        subText = formatCount(isHot ? count + 1 : count);
        selected = bean.selected; //选择状态
    }

    public MixDetailBean.TagItem getBean() {
        return bean;
    }

    /**
     * 是否有评价状态
     */
    public void setHasEvaluate(boolean hasEvaluate) {
        this.hasEvaluate = hasEvaluate;
    }

    /**
     * 标签数印显示
     */
    public void setTagNumShow(boolean show) {
        this.tagNumShow = show;
    }

    /**
     * 设置字体
     */
    public void setTypeface(Typeface tf) {
        // The typeface goes onto the shared paint, so it affects both measuring and drawing of the
        // name and the count.
        paint.setTypeface(tf);
    }


    /**
     * 设置文字颜色
     */
    public void setTextColors(int textColor, int subTextColor) {
        // Stores colors only; like setTextSizes, setBackColor and setCornerR, it triggers no
        // redraw.
        this.textColor = textColor;
        this.subTextColor = subTextColor;
    }

    /**
     * 设置文字大大小
     */
    public void setTextSizes(int textSize, int subTextSize) {
        this.textSize = textSize;
        this.subTextSize = subTextSize;
    }

    /**
     * 设置背景颜色
     */
    public void setBackColor(int color) {
        this.backColor = color;
    }

    /**
     * 设置圆角大小
     */
    public void setCornerR(int r) {
        this.cornerRadius = r;
    }

    /**
     * 外部设置选中状态
     */
    public void setSelect(boolean select) {
        // Unlike the other setters this schedules a redraw, through postInvalidate, which may be
        // called from any thread.
        this.selected = select;
        postInvalidate();
    }

    /**
     * 字符过长截断
     */
    private String truncate(String text, int length) {
        // Null or empty text is returned unchanged. Text longer than length keeps length - 1
        // characters, so a 12-character name becomes its first 10.
        if (TextUtils.isEmpty(text) || text.length() <= length) return text;
        return "" + text.substring(0, length - 1);
    }

    private String formatCount(int count) {
        // Uses integer division by 10000: 20000 gives "2万" and 25300 gives "2万+". Anything below
        // 10000, zero or negative goes to formatInteger.
        if (((count / 10000) > 0) && ((count % 10000) == 0)) {
            return (count / 10000) + "万";
        }
        if (((count / 10000) > 0) && ((count % 10000) > 0)) {
            return (count / 10000) + "万+";
        }

        return TypeConvertUtil.formatInteger(count);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Handles only ACTION_DOWN and never consumes the event: after notifying the listener it
        // always returns the superclass result, so normal key dispatch still runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    if (viewListener != null)
                        viewListener.onViewClick(this);
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (viewListener != null)
                        viewListener.onItemFocus(View.FOCUS_DOWN, this);
                }
                break;
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (viewListener != null)
                        viewListener.onItemFocus(View.FOCUS_UP, this);
                }
                break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (viewListener != null)
                        viewListener.onItemFocus(View.FOCUS_LEFT, this);
                }
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (viewListener != null)
                        viewListener.onItemFocus(View.FOCUS_RIGHT, this);
                }
                break;
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

}
