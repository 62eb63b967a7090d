/*
 * Draws multi-line text that wraps inside the view's width, with an optional label prefix in its
 * own color and typeface. The prefix runs up to a colon, ASCII or full-width. The rest uses the
 * second color and typeface and continues on the first line right after the prefix. A line breaks
 * at a carriage return, at a newline, or when the next character would not fit, and each line
 * moves down by the font's ascent plus descent plus the spacing. vaildTextWidth shortens the
 * stored text with an ellipsis, so it should run once the text, font size and width are known.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.view.View;

import base.device.ScreenAdapter;

public class TitleText extends View {
    protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);
    private String text;
    private int fontSize;
    private int color1 = 0xff9097a1;
    private int color2 = 0xffffffff;
    /**
     * Extra pixels between lines. setSpace scales its argument, while setFontSize stores its value
     * as given, in pixels.
     */
    private int space = 2;
    private Typeface tf1 = Typeface.DEFAULT, tf2 = Typeface.DEFAULT;
    private Paint paint = new Paint();

    public TitleText(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            canvas.setDrawFilter(pfd);
            paint.setTextSize(fontSize);
            int controlHeight = (int) (Math.abs(paint.ascent()) + Math.abs(paint.descent())) + space;
            int prefixIndex1 = text.indexOf(':');
            int prefixIndex2 = text.indexOf('：');
            // Takes the later of the first ASCII colon and the first full-width colon. In "a:b：c"
            // these are at 1 and 3, so the prefix is "a:b：". The result is -1 when neither colon
            // occurs, and then no prefix is drawn.
            int prefixIndex = Math.max(prefixIndex1, prefixIndex2);

            int startDrawPos = 0;
            int startWidth = 0;
            int currentWidth = 0;
            int startIndex = 0;
            if (prefixIndex >= 0) {
                paint.setColor(color1);
                paint.setTypeface(tf1);
                String t = text.substring(0, prefixIndex + 1);
                canvas.drawText(t, startWidth, startDrawPos + Math.abs(
                        paint.ascent()), paint);
                // The rest of the first line starts right after the prefix. The width is measured
                // before switching to tf2.
                startWidth = startWidth + (int) paint.measureText(t);
                paint.setColor(color2);
                paint.setTypeface(tf2);
                startIndex = prefixIndex + 1;
            } else {
                paint.setColor(color2);
                paint.setTypeface(tf2);
            }

            for (int i = startIndex; i < text.length(); i++) {
                if (text.charAt(i) == '\r') {
                    canvas.drawText(text.substring(startIndex, i), startWidth, startDrawPos + Math.abs(paint.ascent()), paint);
                    startDrawPos += controlHeight;
                    // The next segment starts after the '\r'; a '\n' right after it is skipped,
                    // so a "\r\n" pair is taken as one break.
                    if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    startIndex = i + 1;
                    startWidth = 0;
                    currentWidth = 0;
                } else if (text.charAt(i) == '\n') {
                    canvas.drawText(text.substring(startIndex, i), startWidth, startDrawPos + Math.abs(paint.ascent()), paint);
                    startDrawPos += controlHeight;
                    currentWidth = 0;
                    // The next segment starts after the newline.
                    startIndex = i + 1;
                    startWidth = 0;
                } else {
                    int w = (int) paint.measureText(text, i, i + 1);
                    currentWidth = currentWidth + w;
                    // Draws the pending run once it comes within one character width of the right
                    // edge, or at the last character. For example, with width 100, 10-pixel glyphs
                    // and a start at x 0, the ninth character gives 90 >= 90, so those nine are
                    // drawn and the next line begins at x 0.
                    if (startWidth + currentWidth >= super.getWidth() - w
                            || i == text.length() - 1) {
                        canvas.drawText(text.substring(startIndex, i + 1), startWidth, startDrawPos + Math.abs(paint.ascent()), paint);
                        startIndex = i + 1;
                        startDrawPos += controlHeight;
                        currentWidth = 0;
                        startWidth = 0;
                    }
                }
            }
        }

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setcolor(int color1, int color2) {
        this.color1 = color1;
        this.color2 = color2;
    }

    public void setSpace(int space) {
        this.space = ScreenAdapter.scaleHeight(space);
    }

    public void setFont(Typeface tf1, Typeface tf2) {
        this.tf1 = tf1;
        this.tf2 = tf2;
    }

    /**
     * 验证文字长度，过长显示省略号
     *
     */
    public void vaildTextWidth(int vaildLength) {
        if (text == null || paint == null || fontSize == 0) {
            return;
        }

        try {
            paint.setTextSize(fontSize);
            int textWidth = (int) paint.measureText(text);
            // 左右各预留5 的空隙
            int totalWidth = (super.getWidth() == 0 ? super.getLayoutParams().width : super.getWidth()) - ScreenAdapter.scaleWidth(10);
            if (textWidth > totalWidth) {
                // The starting kept length is vaildLength, or all but the last character when the
                // text is not longer than vaildLength. The loop below only makes it longer. For
                // example, a 5-character text with vaildLength 8 starts at 4.
                int realVaildLength = text.length() > vaildLength ? vaildLength : text.length() - 1;
                String postfix = "...";
                int postfixLength = (int) paint.measureText(postfix);
                String vaildText = text.substring(0, realVaildLength);
                // Grows the kept prefix while one more char and "..." still fit, always leaving at
                // least one char cut off.
                while (((int) paint.measureText(text, 0, realVaildLength + 1)) <= totalWidth - postfixLength && text.length() > (realVaildLength + 1)) {
                    realVaildLength++;
                    vaildText = text.substring(0, realVaildLength);
                }
                // Overwrites text in place and does not redraw. Any exception, such as missing
                // layout params, is swallowed and leaves text as it was, since this assignment is
                // the last step.
                text = vaildText + postfix;
            }
        } catch (Exception e) {
        }
    }
}
